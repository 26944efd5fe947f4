// Stand-in for the Unity engine's UnityPlayer: a message to a Unity scene object is printed and logged under tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String msg) {
		String line = obj + "." + method + ": " + msg;
		System.out.println("Unity <- " + line);
		Log.i("Unity", line);
	}
}
