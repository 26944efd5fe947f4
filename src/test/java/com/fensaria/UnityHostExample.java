package com.fensaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.fensaria.QQ.QQLoginPlugin;
import com.fensaria.WeChat.Login.WeChatLoginListener;
import com.fensaria.WeChat.Login.WeChatLoginPlugin;
import com.fensaria.poolace.wxapi.WXEntryActivity;
import com.fensaria.push.gcm.GCMListenerService;
import com.fensaria.push.gcm.GCMPlugin;
import com.fensaria.push.gcm.GCMRegistrationIntentService;
import com.test.tw.test.LocalNotificationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;

/**
 * The start: plays the hosts' part (Android, Unity's scripts, the QQ and WeChat apps) once for each job.
 * Each line "Unity <- ..." is what Unity receives. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	// Unity's AndroidJavaObject.Call reaches package-private methods too.
	static void call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				method.invoke(target, args);
			}
		}
	}

	// Plays the WeChat app: shows the request it was handed (the thumbnail by its size).
	static Intent weChatGets(Activity activity) {
		Intent request = shadowOf(activity).getNextStartedActivity();
		Bundle extras = new Bundle(request.getExtras());
		byte[] thumb = extras.getByteArray("thumbData");
		if (thumb != null) {
			extras.putString("thumbData", thumb.length + " bytes");
		}
		System.out.println("handed to WeChat: " + extras);
		return request;
	}

	static void step(String text) throws InterruptedException {
		Thread.sleep(300); // lets answers sent from other threads print first
		System.out.println("== " + text);
	}

	@Test
	public void run() throws Exception {
		step("Android launches ArkMainActivity");
		Activity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();

		step("QQ login; the QQ app answers");
		QQLoginPlugin qq = QQLoginPlugin.getInst();
		call(qq, "doLogin", "100371282", "get_user_info");
		Intent qqRequest = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(qqRequest, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0,\"openid\":\"8F3A21\",\"access_token\":\"T0K3N\"}"));
		step("QQ user info");
		call(qq, "getUserInfo");
		step("QQ logout, then user info (nothing comes)");
		call(qq, "doLogout");
		call(qq, "getUserInfo");

		step("WeChat login code while WeChat is not installed");
		WeChatLoginPlugin.getInst().getCodeWeChat("wx5e1f0a", "snsapi_userinfo", 0);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		step("WeChat login code; WeChat answers by starting WXEntryActivity");
		WeChatLoginPlugin.getInst().getCodeWeChat("wx5e1f0a", "snsapi_userinfo", 5000);
		Intent authRequest = weChatGets(activity);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("code", "071aBc").putExtra("state", authRequest.getStringExtra("state"))).setup();
		step("WeChat share text to a chat; WeChat answers");
		WeChatLoginPlugin.getInst().shareThings("wx5e1f0a", "Come and play pool!", 1);
		weChatGets(activity);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
		step("WeChat share web page to the timeline; the user cancels in WeChat");
		WeChatLoginPlugin.getInst().shareWebSite("wx5e1f0a", "https://example.com/poolace", "Pool Ace", "A game of pool", "share_thumb.png", 0);
		weChatGets(activity);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
		step("WeChat response JSON: " + WeChatLoginListener.ResponseToJSON(0, "0", "ok"));

		step("GCM start; Android runs the registration service");
		GCMPlugin.getInst().initGCM("482935710264", "news,events");
		Robolectric.buildService(GCMRegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		step("GCM unsubscribe from news");
		String registered = UnityMessages.all().get(UnityMessages.all().size() - 1);
		GCMPlugin.getInst().unSubscribe(new JSONObject(registered.substring(registered.indexOf('{'))).getJSONObject("data").getString("token"), "news");
		System.out.println("unsubscribed");
		step("A GCM push arrives");
		Robolectric.buildService(GCMListenerService.class, new Intent().putExtra("from", "/topics/events").putExtra("title", "Pool Ace").putExtra("content", "Tournament starts now").putExtra("ticker", "Tournament").putExtra("light", "true").putExtra("sound", "true").putExtra("vibrate", "false")).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("notification: " + shadowOf(notifications).getAllNotifications().get(0).extras);

		step("Local notification in 60 s, code 7, and one in 120 s, code 8, then code 8 cancelled");
		LocalNotificationActivity.Add(60, "Pool Ace", "Your daily chips are ready", true, true, "app_icon", 7);
		LocalNotificationActivity.Add(120, "Pool Ace", "Come back", false, false, "app_icon", 8);
		LocalNotificationActivity.Cancel(8);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		System.out.println("alarms set: " + alarms.getScheduledAlarms().size());
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("notification 7: " + shadowOf(notifications).getNotification(7).extras);
	}
}
