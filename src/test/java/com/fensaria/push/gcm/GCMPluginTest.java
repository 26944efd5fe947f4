/*
 * Tests GCMPlugin with GCMRegistrationIntentService and GCMListenerService. register plays Android
 * by running the registration service with the intent that initGCM started. push plays a GCM
 * delivery by starting GCMListenerService with the payload as extras. Unity's messages come back
 * through UnityMessages, GCMInitCallback first.
 */
package com.fensaria.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fensaria.ArkMainActivity;
import com.fensaria.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GCMPluginTest {
	private ArkMainActivity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
	private ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

	// Plays Android: runs the service that initGCM started; returns what the service sent Unity.
	private String register(String senderId, String topics) throws Exception {
		GCMPlugin.getInst().initGCM(senderId, topics);
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMRegistrationIntentService.class, started).create().startCommand(0, 1);
		// Index 1 because GCMInitCallback comes first; the result arrives from the service's
		// worker thread, hence await.
		return UnityMessages.await(2).get(1);
	}

	private String token(String registered) {
		// On a message without a token, as after a failed registration, nothing matches and the
		// whole message comes back.
		return registered.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void initSubscribesTokenToTopicsAndSendsIt() throws Exception {
		String token = token(register("482935710264", "t1,t2"));
		assertEquals("ArkObject.GCMInitCallback: {\"code\":0,\"data\":{}}", UnityMessages.all().get(0));
		assertEquals("ArkObject.GCMRegisterCallback: {\"code\":0,\"data\":{\"token\":\"" + token + "\"}}", UnityMessages.all().get(1));
		// The order need not match: both topics were subscribed, so nothing throws.
		GCMPlugin.getInst().unSubscribe(token, "t2,t1");
	}

	@Test
	public void registrationFailureIsSentToUnity() throws Exception {
		// InstanceID takes only an all-digit sender id, so getToken throws INVALID_SENDER and code
		// 1 carries that message.
		assertEquals("ArkObject.GCMRegisterCallback: {\"code\":1,\"data\":{\"msg\":\"INVALID_SENDER\"}}", register("not-a-number", "t1"));
	}

	@Test
	public void emptySenderIdDoesNothing() {
		// An empty sender id stops initGCM before any service or message, GCMInitCallback
		// included.
		GCMPlugin.getInst().initGCM("", "t1");
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		assertEquals(0, UnityMessages.all().size());
	}

	@Test
	public void unsubscribeEndsSubscriptionsUntrimmedAndStopsAtFirstFailure() throws Exception {
		String token = token(register("1234", "a,b,c"));
		// "a" is removed, then " b", with its space, was never subscribed and throws, so "c" is
		// not reached. "b,c" then succeeds, and "a" throws because it is already gone.
		assertThrows(IOException.class, () -> GCMPlugin.getInst().unSubscribe(token, "a, b,c"));
		GCMPlugin.getInst().unSubscribe(token, "b,c");
		assertThrows(IOException.class, () -> GCMPlugin.getInst().unSubscribe(token, "a"));
	}

	// Plays Android: delivers a push with these payload keys, whose values are the keys' own names but for the options.
	private void push(String light, String sound, String vibrate, String... keys) {
		Intent intent = new Intent().putExtra("from", "/topics/t1").putExtra("light", light).putExtra("sound", sound).putExtra("vibrate", vibrate);
		for (String key : keys) {
			intent.putExtra(key, key);
		}
		Robolectric.buildService(GCMListenerService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void messageIsSentToUnityAndShownWithExactlyTrueOptions() {
		// Sound is "True", not "true", so it stays off: the defaults are lights and vibration
		// only.
		push("true", "True", "true", "ticker", "content", "title");
		assertTrue(UnityMessages.all().get(0).startsWith("ArkObject.GCMOnMessage: {\"code\":0,\"data\":{"));
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("title content ticker", shown.extras.get(Notification.EXTRA_TITLE) + " " + shown.extras.get(Notification.EXTRA_TEXT) + " " + shown.tickerText);
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, shown.defaults);
		assertEquals(ArkMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void messageWithoutAllKeysShowsNoNotification() {
		// vibrate is null: Unity still gets the message, but no notification is shown.
		push("true", "true", null, "ticker", "content", "title");
		assertEquals(1, UnityMessages.all().size());
		assertEquals(0, notifications.size());
	}
}
