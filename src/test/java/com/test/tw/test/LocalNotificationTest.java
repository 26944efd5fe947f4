/*
 * Tests LocalNotificationActivity's static Add and Cancel. Add schedules an RTC_WAKEUP alarm the
 * given seconds ahead, keyed by its request code. fire plays Android: it sends the alarm's
 * PendingIntent and runs the main looper, so the notification is posted under that same code.
 */
package com.test.tw.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.fensaria.ArkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private ArkMainActivity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
	private ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

	// Plays Android: fires the alarm; returns the notification that it posted.
	private Notification fire(int requestCode) throws Exception {
		// getNextScheduledAlarm also removes the alarm, and idling the main looper lets the
		// broadcast be handled before the lookup.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(requestCode);
	}

	@Test
	public void alarmFiresNotificationThatOpensGame() throws Exception {
		long now = System.currentTimeMillis();
		LocalNotificationActivity.Add(60, "Chips", "Ready", true, true, "app_icon", 5);
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type);
		// 60 s gives now + 60000 ms; the 5000 ms slack covers the time between now and Add.
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 5000);

		Notification shown = fire(5);
		assertEquals("Chips Ready", shown.extras.get(Notification.EXTRA_TITLE) + " " + shown.extras.get(Notification.EXTRA_TEXT));
		// The icon name is looked up as a drawable in the app's own package.
		assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()), shown.getSmallIcon().getResId());
		// Both flags true give this vibration pattern and sound as the only default.
		assertArrayEquals(new long[] {500, 500, 1000}, shown.vibrate);
		assertEquals(Notification.DEFAULT_SOUND, shown.defaults);
		assertEquals(ArkMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void secondAddWithSameCodeReplacesFirst() throws Exception {
		LocalNotificationActivity.Add(60, "First", "1", true, true, "app_icon", 6);
		LocalNotificationActivity.Add(90, "Second", "2", false, false, "app_icon", 6);
		// With the same request code, the second alarm replaces the first.
		assertEquals(1, alarms.getScheduledAlarms().size());
		Notification shown = fire(6);
		assertEquals("Second", shown.extras.get(Notification.EXTRA_TITLE));
		// Both flags false give no vibration pattern.
		assertNull(shown.vibrate);
	}

	@Test
	public void cancelRemovesAlarm() {
		LocalNotificationActivity.Add(60, "Chips", "Ready", true, true, "app_icon", 7);
		LocalNotificationActivity.Cancel(7);
		assertNull(alarms.getNextScheduledAlarm());
	}
}
