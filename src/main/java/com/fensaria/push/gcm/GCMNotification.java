/*
 * Posts the system notification for a GCM push. Title, message and ticker become its text, and a
 * tap brings ArkMainActivity forward and dismisses the notification. The three flags choose the
 * device's default light, sound and vibration, and on Android 8.0 and later the channel is created
 * before posting.
 */
package com.fensaria.push.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fensaria.ArkMainActivity;

public class GCMNotification {

	// A later push replaces the notification of the one before.
	static final int NOTIFICATION_ID = 0;

	static void showNotification(Context context, String title, String message, String ticker, boolean isLight, boolean isSound, boolean isVibrate) {
		Intent startIntent = new Intent(context, ArkMainActivity.class);
		// If ArkMainActivity is already on top of its task, that instance is reused instead of
		// starting another.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT drops the PendingIntent that the previous push left under this
		// request code and makes a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext());
		notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setTicker(ticker);
		notificationBuilder.setContentIntent(contentIntent);
		notificationBuilder.setAutoCancel(true);

		// Example: isLight and isVibrate true with isSound false give DEFAULT_LIGHTS |
		// DEFAULT_VIBRATE; all false give 0, so no default is used.
		int defaults = 0;
		if (isLight) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		if (isSound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (isVibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		notificationBuilder.setDefaults(defaults);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8.0 and later need a channel: the one LocalNotificationReceiver uses.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Recreating the channel on every push leaves its importance as it was.
			notificationManager.createNotificationChannel(new NotificationChannel("service_channel", "Sync Service", NotificationManager.IMPORTANCE_HIGH));
			notificationBuilder.setChannelId("service_channel");
		}
		notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
	}
}
