/*
 * Builds and posts a notification when a scheduled alarm fires, using the extras written by
 * LocalNotificationActivity.Add: title, text, icon name, sound and vibration flags, and
 * requestCode. Tapping the notification opens an activity class looked up by name. The requestCode
 * serves both as the PendingIntent code and as the notification id, so a later alarm with the same
 * code replaces the notification already shown.
 */
package com.test.tw.test;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String iconSmall = intent.getStringExtra("iconSmall");
        int requestCode = intent.getIntExtra("requestCode", 0);
        boolean bSound = intent.getBooleanExtra("bSound", false);
        boolean bVibrate = intent.getBooleanExtra("bVibrate", false);

        Class activityClass = null;

        try {
            activityClass = Class.forName("com.fensaria.ArkMainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent startIntent = new Intent(context, activityClass);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this requestCode before
        // creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Resolves the small icon by drawable resource name; getIdentifier returns 0 when no such
        // resource exists.
        int icon = context.getResources().getIdentifier(iconSmall, "drawable", context.getPackageName());

        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext());

        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setContentIntent(contentIntent);

        notificationBuilder.setAutoCancel(true);

        if (bVibrate) {
            // The first value is a delay, then times alternate between on and off: wait 500 ms,
            // vibrate 500 ms, then pause 1000 ms.
            long[] vibraPattern = {500, 500, 1000};
            notificationBuilder.setVibrate(vibraPattern);
        }

        if (bSound) {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // Below Android 8.0 notifications need no channel. From 8.0 on they must name one, so the
        // channel is created and attached before posting; creating it again with the same id is
        // allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(requestCode, notificationBuilder.build());
        } else {
            NotificationChannel notificationChannel = new NotificationChannel("service_channel", "Sync Service", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("Service Name");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder.setChannelId("service_channel");

            notificationManager.notify(requestCode, notificationBuilder.build());
        }
    }
}
