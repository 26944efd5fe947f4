// Stand-in for Google Play services' GCM topic subscriptions, kept on this device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
	private static GcmPubSub instance;

	private final Set<String> subscriptions = new HashSet<String>();

	public static synchronized GcmPubSub getInstance(Context context) {
		if (instance == null) {
			instance = new GcmPubSub();
		}
		return instance;
	}

	public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
		// Kept in memory only; Play services registers subscriptions with the GCM server.
		subscriptions.add(token + " " + topic);
	}

	public synchronized void unsubscribe(String token, String topic) throws IOException {
		if (!subscriptions.remove(token + " " + topic)) {
			throw new IOException("Not subscribed: " + topic);
		}
	}
}
