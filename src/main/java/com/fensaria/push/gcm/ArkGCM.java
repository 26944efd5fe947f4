/*
 * Shared helpers for the GCM classes: Unity gets each result through UnitySendMessage on the scene
 * object ArkObject, whose method named by event receives the JSON built here.
 */
package com.fensaria.push.gcm;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ArkGCM {

	static String ArkMonitorObj = "ArkObject";

	static void sendToUnityScene(String event, String msg) {
		UnityPlayer.UnitySendMessage(ArkMonitorObj, event, msg);
	}

	// {"code":<code>,"data":<data>}
	static String ArkObjectFormat(int code, JSONObject data) {
		JSONObject js = new JSONObject();
		try {
			js.put("code", code);
			// A null data removes the key, so only code is left.
			js.put("data", data);
			return js.toString();
		} catch (JSONException e) {
			System.out.println(e.getMessage());
			return "{}";
		}
	}
}
