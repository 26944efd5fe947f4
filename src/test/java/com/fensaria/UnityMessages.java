/*
 * Lets tests check Unity's messages in logging order.
 */
package com.fensaria;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What Unity received: the UnityPlayer stand-in logs each message under tag "Unity" as "object.method: text". */
public class UnityMessages {

	public static List<String> all() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits up to five seconds for count messages, for those sent from another thread. */
	public static List<String> await(int count) throws InterruptedException {
		// At most 100 polls of 50 ms; if fewer than count arrive, the shorter list is returned and
		// a caller's get can throw.
		for (int i = 0; i < 100 && all().size() < count; i++) {
			Thread.sleep(50);
		}
		return all();
	}
}
