/*
 * Checks that launching ArkMainActivity fills both statics and UnityPlayer.currentActivity, and
 * that a result for a started request reaches a registered callback with its codes and data.
 */
package com.fensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArkMainActivityTest {

	@Test
	public void launchSetsContextsAndActivityResultsReachRegisteredCallbacks() {
		ArkMainActivity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
		assertSame(activity, ArkMainActivity.mContext);
		assertSame(activity, ArkMainActivity.mActivity);
		assertSame(activity, UnityPlayer.currentActivity);

		final StringBuilder results = new StringBuilder();
		ArkMainActivity.registerOnActivityResultCallBack((requestCode, resultCode, data) -> results.append(requestCode + " " + resultCode + " " + data.getStringExtra("answer")));
		Intent request = new Intent("some.app.ACTION");
		activity.startActivityForResult(request, 42);
		// receiveResult matches the started request and calls onActivityResult with request code
		// 42.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("answer", "yes"));
		// RESULT_OK is -1, so the callback writes "42 -1 yes".
		assertEquals("42 -1 yes", results.toString());
	}
}
