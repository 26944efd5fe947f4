/*
 * Runs on the IntentService worker thread once per started intent. It gets a token for
 * GCMPlugin.SENDER_ID and subscribes it to each topic in the "Topics" extra. It then sends Unity's
 * GCMRegisterCallback code 0 with the token, or code 1 with the error message.
 */
package com.fensaria.push.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMRegistrationIntentService extends IntentService {
	private static final String TAG = "GCMRegIntentService";

	public GCMRegistrationIntentService() {
		// TAG also names the worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// "GCM" is the scope of a GCM registration token.
			String token = InstanceID.getInstance(this).getToken(GCMPlugin.SENDER_ID, "GCM");
			Log.i(TAG, "GCM Registration Token: " + token);

			// Topics are split as unSubscribe splits them.
			GcmPubSub pubSub = GcmPubSub.getInstance(this);
			// Topics are not trimmed: "t1, t2" subscribes "/topics/t1" and "/topics/ t2".
			for (String topic : intent.getStringExtra("Topics").split(",")) {
				pubSub.subscribe(token, "/topics/" + topic, null);
			}
			sendToUnity(0, "token", token);
		} catch (IOException e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			// A subscribe failing after the token was got skips the later topics and sends code 1,
			// while earlier topics stay subscribed.
			sendToUnity(1, "msg", e.getMessage());
		}
	}

	private void sendToUnity(int code, String key, String value) {
		JSONObject data = new JSONObject();
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArkGCM.sendToUnityScene("GCMRegisterCallback", ArkGCM.ArkObjectFormat(code, data));
	}
}
