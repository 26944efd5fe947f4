/*
 * Turns a WeChat SDK response into one Unity message on the ArkObject object, reporting at most
 * once per request. The once-only rule rests on WeChatLoginPlugin's isCallbacked flag, which
 * setLoginIntent or setShareIntent clears and this method sets. The plugin's timeout task checks
 * the flag under the same class lock, so a late response and a timeout cannot both report. The
 * plugin's action field picks the failure event name and how ERR_OK is handled.
 */
package com.fensaria.WeChat.Login;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginListener {

	public static String tag = "WeChatLoginListener";
	
	public static String ArkMonitorObj = "ArkObject";
	
	public static synchronized void WeChatLoginfinish(BaseResp resp) {
		// Does nothing when this request was already reported or no request was ever started;
		// setting the flag also cancels any pending timeout.
		if(WeChatLoginPlugin.getIsCallbacked() == false && WeChatLoginPlugin.action != null) {
			WeChatLoginPlugin.setIsCallbacked(true);
			Log.i(tag, "action" + WeChatLoginPlugin.action);
			Log.i(tag, "islogin" + WeChatLoginPlugin.action.equals("Login"));
			Log.i(tag, "isshare" + WeChatLoginPlugin.action.equals("Share"));
			Log.i(tag, (resp.errCode) + "" + resp.errStr);
			// With an action other than Login or Share the event name stays empty.
			String event = "";
			if(WeChatLoginPlugin.action.equals("Login")) {
				event = "GetCodeFailed";
			} else if(WeChatLoginPlugin.action.equals("Share")) {
				event = "ShareFailed";
			}
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "denied");
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "failed");
				break;
			case BaseResp.ErrCode.ERR_COMM:
				UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "common_error");
				break;
			case BaseResp.ErrCode.ERR_OK:
				if(WeChatLoginPlugin.action.equals("Login")) {
					// Only login requests produce a SendAuth.Resp, which is why the cast sits
					// inside the Login branch.
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					// The state must echo the random token sent with the request; on a mismatch
					// the code is withheld and csrf_attack is reported instead.
					if (authResp.state.equals(WeChatLoginPlugin._csrfToken)) {
						UnityPlayer.UnitySendMessage(ArkMonitorObj, "GetCodeSuccessful", authResp.code);
						Log.i(tag, "success:" + authResp.code);
					} else {
						UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "csrf_attack");
					}
				} else if(WeChatLoginPlugin.action.equals("Share")) {
					UnityPlayer.UnitySendMessage(ArkMonitorObj, "ShareSuccessful", "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "cancel");
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "failed");
				break;
			default:
				UnityPlayer.UnitySendMessage(ArkMonitorObj, event, "unknown");
				break;
			}
		}
	}
	
	public static String ResponseToJSON(int status, String code, String msg) {
		String rtn = "";
		JSONObject js = new JSONObject();
		try {
		    js.put("type", "WeChatLogin");
		    
		    // Both branches put the same keys, so status does not change the output; for example
		    // (0, "42", "ok") yields type WeChatLogin, code 42, msg ok.
		    if(status == 0) {
			    // Integer.valueOf throws NumberFormatException for a non-numeric code, and that
			    // escapes the method because only JSONException is caught.
			    js.put("code", Integer.valueOf(code));
			    js.put("msg", msg);
		    } else {
			    js.put("code", Integer.valueOf(code));
			    js.put("msg", msg);
		    }
			
			rtn = js.toString();
		} catch (JSONException e) {
			System.out.println(e.getMessage());
			// On a JSON failure callers get an empty object rather than null.
			rtn = "{}";
		}
		
		return rtn;
	}

}
