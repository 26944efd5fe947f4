/*
 * Receives a push message, copies every bundle entry into a JSON object, forwards it to the Unity
 * scene, then reads display fields from it to show a notification.
 */
package com.fensaria.push.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerService extends GcmListenerService {
	private static final String TAG = "GCMListenerService";

	@Override
	public void onMessageReceived(String from, Bundle data) {

		Log.d(TAG, "From: " + from);
		Set<String> keys = data.keySet();
		JSONObject jsonData = new JSONObject();
		try {
			for(String key : keys) {
				Log.v(TAG, key + ": " + data.get(key));
				jsonData.put(key, data.get(key));
			}

			// Forwarded before the field reads, so Unity still gets the message when a display
			// field is missing.
			ArkGCM.sendToUnityScene("GCMOnMessage", ArkGCM.ArkObjectFormat(0, jsonData));

			String ticker = jsonData.getString("ticker");
			String message = jsonData.getString("content");
			String title = jsonData.getString("title");
			// Only the exact string true enables an option; any other value disables it.
			boolean isLight = jsonData.getString("light").equals("true");
			boolean isSound = jsonData.getString("sound").equals("true");
			boolean isVibrate = jsonData.getString("vibrate").equals("true");

			GCMNotification.showNotification(this, title, message, ticker, isLight, isSound, isVibrate);

		} catch(JSONException e) {
			e.printStackTrace();
		}

		if (from.startsWith("/topics/")) {

		} else {

		}
	}
}
