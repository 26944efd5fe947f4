/*
 * Runs one session through every plug-in in a single Robolectric test and asserts nothing: its
 * printed output shows the order of calls and answers. Each step prints a heading first. Answers
 * from the other apps and Android are made with Robolectric shadows, and script calls go through
 * call by reflection.
 */
package com.fensaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fensaria.QQ.QQLoginPlugin;
import com.fensaria.WeChat.Login.WeChatLoginListener;
import com.fensaria.WeChat.Login.WeChatLoginPlugin;
import com.fensaria.poolace.wxapi.WXEntryActivity;
import com.fensaria.push.gcm.GCMListenerService;
import com.fensaria.push.gcm.GCMPlugin;
import com.fensaria.push.gcm.GCMRegistrationIntentService;
import com.test.tw.test.LocalNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Plays Android, Unity's scripts and the QQ and WeChat apps once for each plug-in call. "Unity <- ..." is what Unity receives. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	// Unity's AndroidJavaObject.Call reaches package-private methods too.
	static void call(Object target, String name, Object... args) throws Exception {
		// Every declared method of the target's own class with this name and argument count runs.
		// Overloads with the same count all run, inherited methods are never found, and an unknown
		// name does nothing.
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				method.invoke(target, args);
			}
		}
	}

	static void step(String text) throws InterruptedException {
		Thread.sleep(300); // answers sent from other threads print first
		System.out.println("== " + text);
	}

	@Test
	public void run() throws Exception {
		step("Android launches ArkMainActivity");
		Activity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();

		step("QQ login; the QQ app answers; user info; logout; user info (nothing comes)");
		QQLoginPlugin qq = QQLoginPlugin.getInst();
		call(qq, "doLogin", "100371282", "get_user_info");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0,\"openid\":\"8F3A21\"}"));
		call(qq, "getUserInfo");
		// Lets the user info, sent from another thread, arrive before the logout.
		Thread.sleep(300);
		call(qq, "doLogout");
		call(qq, "getUserInfo");

		step("WeChat login code; WeChat answers by starting WXEntryActivity");
		// A package named com.tencent.mm makes WeChat count as installed; without it the plug-in
		// answers "WeChat is not installed".
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		// The last argument is how long to wait for WeChat before GetCodeFailed: PluginTimeout.
		WeChatLoginPlugin.getInst().getCodeWeChat("wx5e1f0a", "snsapi_userinfo", 5000);
		// WeChat must echo this state; a different state on success is reported as csrf_attack.
		String state = shadowOf(activity).getNextStartedActivity().getStringExtra("state");
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("code", "071aBc").putExtra("state", state)).setup();

		step("WeChat share text to a chat, then a web page to the timeline, cancelled in WeChat");
		// Scene 1 reaches WeChat as WXSceneSession (0), a chat; 0 goes as WXSceneTimeline (1).
		WeChatLoginPlugin.getInst().shareThings("wx5e1f0a", "Come and play pool!", 1);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
		WeChatLoginPlugin.getInst().shareWebSite("wx5e1f0a", "https://example.com/poolace", "Pool Ace", "A game of pool", "share_thumb.png", 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		// thumbData comes from the asset share_thumb.png; without that asset the extra is null and
		// .length throws here.
		System.out.println("handed to WeChat: " + page.getStringExtra("webpageUrl") + ", thumbnail of " + page.getByteArrayExtra("thumbData").length + " bytes");
		// errCode -2 is the SDK's ERR_USER_CANCEL.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
		step("WeChat response JSON: " + WeChatLoginListener.ResponseToJSON(0, "0", "ok"));

		step("GCM start; Android runs the registration service; unsubscribe from news");
		GCMPlugin.getInst().initGCM("482935710264", "news,events");
		// Robolectric only records started services, so the service is built here and run with the
		// intent that initGCM started.
		Robolectric.buildService(GCMRegistrationIntentService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		Thread.sleep(300);
		// The registration result is the last message, and the regex keeps just the token value.
		String registered = UnityMessages.all().get(UnityMessages.all().size() - 1);
		GCMPlugin.getInst().unSubscribe(registered.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1"), "news");

		step("A GCM push arrives");
		// Options count only as exactly "true". With one of these values missing, as GCMPluginTest
		// shows for vibrate, no notification is shown.
		Robolectric.buildService(GCMListenerService.class, new Intent().putExtra("from", "/topics/events").putExtra("title", "Pool Ace").putExtra("content", "Tournament starts now")
				.putExtra("ticker", "Tournament").putExtra("light", "true").putExtra("sound", "true").putExtra("vibrate", "false")).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("notification: " + shadowOf(notifications).getAllNotifications().get(0).extras);

		step("Local notifications in 60 s (code 7) and 120 s (code 8); code 8 cancelled; Android fires the alarm");
		// Arguments: seconds ahead, title, text, two flags, the icon's drawable name, and the
		// request code that keys both the alarm and the notification.
		LocalNotificationActivity.Add(60, "Pool Ace", "Your daily chips are ready", true, true, "app_icon", 7);
		LocalNotificationActivity.Add(120, "Pool Ace", "Come back", false, false, "app_icon", 8);
		// Removing code 8's alarm leaves code 7's as the next scheduled one.
		LocalNotificationActivity.Cancel(8);
		// Sending the alarm's PendingIntent and idling the main looper let the broadcast be
		// handled and the notification posted.
		shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("notification 7: " + shadowOf(notifications).getNotification(7).extras);
	}
}
