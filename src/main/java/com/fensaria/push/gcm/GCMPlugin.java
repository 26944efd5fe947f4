/*
 * Holds one shared instance that stores the sender id and comma-separated topics in static fields,
 * starts the registration service with those topics, and can unsubscribe a token from each listed
 * topic.
 */
package com.fensaria.push.gcm;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.fensaria.ArkMainActivity;

import java.io.IOException;

import org.json.JSONObject;

public class GCMPlugin {

	private static final String TAG = GCMPlugin.class.getSimpleName();
	static GCMPlugin inst = null;

	static String SENDER_ID = "";

	static String TOPICS = "";

	public static GCMPlugin getInst() {
		if (inst == null) {
			inst = new GCMPlugin();
		}

		return inst;
	}

	public void initGCM(String _sender_id, String topics) {
		Log.v(TAG, "initGCM");

		// An empty or null sender id leaves the static fields untouched and sends no init
		// callback.
		if (TextUtils.isEmpty(_sender_id)) {
			return;
		}

		SENDER_ID = _sender_id;
		TOPICS = topics;

		register();

		// Sent right after the service start request, not after registration finishes.
		ArkGCM.sendToUnityScene("GCMInitCallback", ArkGCM.ArkObjectFormat(0, new JSONObject()));
	}

	public void register() {
		Log.v(TAG, "register");
		Intent intent = new Intent(ArkMainActivity.mContext, GCMRegistrationIntentService.class);
		intent.putExtra("Topics", TOPICS);
		ArkMainActivity.mContext.startService(intent);
	}



	public void unSubscribe(String token, String topics) throws IOException {
		Log.v(TAG, "Unsubscribe Topic");

		String[] topicsArray = topics.split(",");
		GcmPubSub pubSub = GcmPubSub.getInstance(ArkMainActivity.mContext);
		for (String topic : topicsArray) {
			Log.d(TAG, "Unsubscribe " + topic);
			// For example, "news,sport" unsubscribes /topics/news then /topics/sport; an
			// IOException stops the loop and skips the rest.
			pubSub.unsubscribe(token, "/topics/" + topic);
		}
	}
}
