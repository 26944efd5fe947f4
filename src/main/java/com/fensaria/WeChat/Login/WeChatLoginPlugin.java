/*
 * Starts WeChat login and share requests from Unity and holds, in static fields, the state that
 * WeChatLoginListener reads when the answer returns. That state is the app ID, the action name,
 * the anti-forgery state token and the reported-once flag. Each request records the app ID and
 * action first, then checks that the WeChat package is installed. If it is, the request goes out
 * through a freshly registered IWXAPI; otherwise failure is reported to Unity at once. Only login
 * can arm a timer that reports PluginTimeout, and because the fields are static a newer request
 * overwrites the state of one still waiting.
 */
package com.fensaria.WeChat.Login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fensaria.ArkMainActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class WeChatLoginPlugin {

	public static String tag = "WeChatLoginPlugin";

	public static String _appID;
	public static String _csrfToken;

	public static String ArkMonitorObj = "ArkObject";

	/**
	 * Login or Share once a request starts; while it is null the listener ignores every response.
	 */
	public static String action;
	
    /**
     * True once the current request has been reported to Unity; setting it to either value also
     * cancels the timer.
     */
    private static boolean isCallbacked;

	// Times out the latest login; each answer or new request stops it.
	private static Timer timer;
	
	private IWXAPI api;

	boolean isWeChatInstalled;

	static WeChatLoginPlugin _instance;

	/**
	 * Builds a fresh plugin on each call, so instance fields such as api are not carried from one
	 * call to the next.
	 */
	public static WeChatLoginPlugin getInst() {
		_instance = new WeChatLoginPlugin();

		return _instance;
	}
	
	public static void setLoginIntent() {
		WeChatLoginPlugin.setIsCallbacked(false);
		WeChatLoginPlugin.action = "Login";
	}
	
	public static void setShareIntent() {
		WeChatLoginPlugin.setIsCallbacked(false);
		WeChatLoginPlugin.action = "Share";
	}
	
	public static void setIsCallbacked(boolean cb) {
		WeChatLoginPlugin.isCallbacked = cb;
		// A cancelled Timer cannot be scheduled again, which is why getCodeWeChat creates a new
		// one for each login.
		if (timer != null) timer.cancel();
	}

	public static boolean getIsCallbacked() {
		return WeChatLoginPlugin.isCallbacked;
	}

	public static String getAPPID() {
		return _appID;
	}

	public void getCodeWeChat(String AppID, String Scope, int timeout) {
		Log.i(tag, "getCodeWeChat");
		_appID = AppID;
		// A new token per login; the listener compares it with the state field of the response.
		_csrfToken = getRnd();
		setLoginIntent();

		// Zero disables the timeout; otherwise the delay is in milliseconds, so 30000 reports
		// PluginTimeout after 30 seconds without an answer.
		if (timeout != 0) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.i(tag, "Is callbacked? " + WeChatLoginPlugin.isCallbacked);
					synchronized (WeChatLoginListener.class) { // the lock WeChatLoginfinish holds
						// Whichever of the timer and the listener sets the flag first reports, and
						// the other then sees true and stays silent.
						if(WeChatLoginPlugin.getIsCallbacked() != true) {
							WeChatLoginPlugin.setIsCallbacked(true);
							UnityPlayer.UnitySendMessage(WeChatLoginPlugin.ArkMonitorObj, "GetCodeFailed", "PluginTimeout");
						}
					}
				}
			}, timeout);
		}

		isWeChatInstalled = isPackageInstalled("com.tencent.mm",
				ArkMainActivity.mContext);

		if (isWeChatInstalled == true) {

			api = WXAPIFactory.createWXAPI(ArkMainActivity.mActivity,
					getAPPID(), false);
			api.registerApp(getAPPID());
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = Scope;
			// WeChat returns this value unchanged in the response, which lets the listener match
			// the answer to this request.
			req.state = _csrfToken;
			api.sendReq(req);

			Log.i(tag, "getCodeWeChat sendReq");
		} else {

			UnityPlayer.UnitySendMessage(ArkMonitorObj, "GetCodeFailed",
					"WeChat is not installed");

		}
	}

	private String getRnd() {

		final String sym = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

		StringBuilder randStr = new StringBuilder();

		SecureRandom rand = new SecureRandom();

		// Ten characters from 36 symbols give 36^10 possible tokens.
		while (randStr.length() < 10) {
			// nextFloat lies in [0, 1), so the index runs from 0 to 35; for example 0.5 * 36 gives
			// index 18, the letter S.
			char ch = sym.charAt((int) (rand.nextFloat() * sym.length()));
			randStr.append(ch);
		}
		return randStr.toString();
	}

	public void shareThings(String AppID, String text, int scene) {

		_appID = AppID;
		// Shares are never timed out, because only getCodeWeChat arms the timer.
		setShareIntent();
		isWeChatInstalled = isPackageInstalled("com.tencent.mm",
				ArkMainActivity.mContext);

		if (isWeChatInstalled == true) {

			api = WXAPIFactory.createWXAPI(ArkMainActivity.mActivity,
					getAPPID(), false);
			api.registerApp(getAPPID());
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// 发送文本消息
			msg.description = text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = getRnd(); // transaction字段用于唯一标识一个请求
			req.message = msg;

			// Any scene other than 0, 1 or 2 leaves req.scene at the SDK default.
			if (scene == 0) {
				// 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

			} else if (scene == 1) {
				// 分享到聊天界面
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (scene == 2) {
				// 分享到微信收藏
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
			}
			api.sendReq(req);
		} else {

			UnityPlayer.UnitySendMessage(ArkMonitorObj, "ShareFailed",
					"WeChat is not installed");

		}
	}

	public void shareWebSite(String AppID, String url, String title,
			String desc, String imgpath, int scene) {

		_appID = AppID;
		setShareIntent();
		isWeChatInstalled = isPackageInstalled("com.tencent.mm",
				ArkMainActivity.mContext);

		if (isWeChatInstalled == true) {

			api = WXAPIFactory.createWXAPI(ArkMainActivity.mActivity,
					getAPPID(), false);
			api.registerApp(getAPPID());

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;
			Bitmap thumb;
			try {
				// imgpath names a file inside the app's assets; if opening it throws IOException
				// the message is sent without a thumbnail.
				InputStream thumbStream = UnityPlayer.currentActivity.getAssets().open(imgpath);
				thumb = BitmapFactory.decodeStream(thumbStream);
				thumbStream.close();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 does not change the bytes.
				thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
				msg.thumbData = baos.toByteArray();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = getRnd(); // transaction字段用于唯一标识一个请求
			req.message = msg;

			if (scene == 0) {
				// 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

			} else if (scene == 1) {
				// 分享到聊天界面
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (scene == 2) {
				// 分享到微信收藏
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
			}
			api.sendReq(req);
		} else {

			UnityPlayer.UnitySendMessage(ArkMonitorObj, "ShareFailed",
					"WeChat is not installed");

		}
	}

	/**
	 * The context only serves the null check; the package manager comes from
	 * ArkMainActivity.mActivity.
	 */
	private boolean isPackageInstalled(String _packageName, Context context) {
		if (context == null)
			return false;

		PackageManager pm = ArkMainActivity.mActivity.getPackageManager();
		boolean installed = false;
		try {
			// Any successful lookup counts as installed, and NameNotFoundException counts as
			// missing.
			pm.getPackageInfo(_packageName, PackageManager.GET_SIGNATURES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;

		}
		return installed;
	}
}
