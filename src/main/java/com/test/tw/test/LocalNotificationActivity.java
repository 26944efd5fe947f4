/*
 * Schedules and cancels local notifications for Unity code. Add packs the notification text and
 * options into a broadcast intent aimed at LocalNotificationReceiver and sets a one-shot alarm for
 * it. Cancel removes a pending alarm. The requestCode links the two, since both build their
 * PendingIntent from it and the same receiver class.
 */
package com.test.tw.test;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class LocalNotificationActivity extends UnityPlayerActivity {
    /**
     * Scheduling runs on the UI thread of Unity's current activity. second is an offset from now,
     * so 60 sets the alarm one minute ahead.
     */
    public static void Add(final int second, final String title, final String content, final boolean bSound, final boolean bVibrate, final String iconSmall, final int requestCode) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlarmManager manager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
                Intent broadcastIntent = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);

                broadcastIntent.putExtra("title", title);
                broadcastIntent.putExtra("content", content);
                broadcastIntent.putExtra("bVibrate", bVibrate);
                broadcastIntent.putExtra("bSound", bSound);
                broadcastIntent.putExtra("iconSmall", iconSmall);
                broadcastIntent.putExtra("requestCode", requestCode);

                // With FLAG_UPDATE_CURRENT, reusing a requestCode overwrites the extras of the
                // existing PendingIntent, and an alarm set for an equal PendingIntent replaces the
                // earlier one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, requestCode, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.SECOND, second);

                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        });
    }

    public static void Cancel(int requestCode) {
        AlarmManager manager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);
        // PendingIntent matching ignores extras, so this bare intent with the same requestCode
        // matches the one scheduled by Add.
        PendingIntent pIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pIntent);
    }
}
