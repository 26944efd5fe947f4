// Stand-in for the WeChat SDK: requests go to the WeChat app as Intents; its answer is the Intent that starts WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

	/**
	 * checkSignature is ignored in this stub; the real factory uses it to decide whether the
	 * WeChat app's signature is checked.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			public boolean registerApp(String id) {
				registeredAppId = id;
				// Always true in this stub, without contacting WeChat; the real registerApp can
				// return false.
				return true;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent().setPackage("com.tencent.mm").putExtra("appId", registeredAppId).putExtra("transaction", req.transaction);
				if (req instanceof SendAuth.Req) {
					intent.putExtra("scope", ((SendAuth.Req) req).scope).putExtra("state", ((SendAuth.Req) req).state);
				} else if (req instanceof SendMessageToWX.Req) {
					WXMediaMessage message = ((SendMessageToWX.Req) req).message;
					intent.putExtra("scene", ((SendMessageToWX.Req) req).scene).putExtra("title", message.title).putExtra("description", message.description).putExtra("thumbData", message.thumbData);
					if (message.mediaObject instanceof WXTextObject) {
						intent.putExtra("text", ((WXTextObject) message.mediaObject).text);
					} else if (message.mediaObject instanceof WXWebpageObject) {
						intent.putExtra("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
					}
				}
				context.startActivity(intent);
				// Always true here; the real sendReq returns false when the request fails its
				// argument checks.
				return true;
			}

			// A login answer carries its state; any other is a plain answer.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				if (intent.hasExtra("state")) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("code");
					auth.state = intent.getStringExtra("state");
					resp = auth;
				}
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
