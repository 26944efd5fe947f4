// Stand-in for Google Play services' instance id: a token is made from the sender id and this instance's id.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static InstanceID instance;

	private final String id = UUID.randomUUID().toString();

	public static synchronized InstanceID getInstance(Context context) {
		if (instance == null) {
			instance = new InstanceID();
		}
		return instance;
	}

	// A sender id is a numeric project number.
	public String getToken(String authorizedEntity, String scope) throws IOException {
		// Only this check fails here; Play services also fails on network errors.
		if (!authorizedEntity.matches("[0-9]+")) {
			throw new IOException("INVALID_SENDER");
		}
		return id + ":" + scope + ":" + authorizedEntity;
	}
}
