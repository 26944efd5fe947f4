/*
 * Tests QQLoginPlugin. The plug-in's request is the next activity recorded as started toward the
 * QQ app, and qqAnswers returns an answer through ArkMainActivity's onActivityResult. What Unity
 * got is read back with UnityMessages.
 */
package com.fensaria.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fensaria.ArkMainActivity;
import com.fensaria.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QQLoginPluginTest {
	private Activity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
	private QQLoginPlugin plugin = QQLoginPlugin.getInst();

	// Plays the QQ app: answers the login request that the plugin started.
	private void qqAnswers(int resultCode, Intent data) {
		// getNextStartedActivity takes the oldest started request, so each answer uses one up; it
		// is null when none was started.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", request.getPackage());
		shadowOf(activity).receiveResult(request, resultCode, data);
	}

	private void login(String appId) {
		plugin.doLogin(appId, "get_user_info");
		// Deriving the openid from the app id, "101" giving "OPEN-101", keeps each test's session
		// apart.
		qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0,\"openid\":\"OPEN-" + appId + "\"}"));
	}

	@Test
	public void loginSendsResponseAndNoSecondLoginWhileSessionValid() {
		login("101");
		assertEquals(Arrays.asList("ArkObject.LoginCallback: {\"ret\":0,\"openid\":\"OPEN-101\"}"), UnityMessages.all());
		plugin.doLogin("101", "get_user_info");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loginErrorAndCancelAreSentAsJson() {
		plugin.doLogin("102", "all");
		qqAnswers(Activity.RESULT_OK, new Intent().putExtra("errorCode", -6).putExtra("errorMessage", "bad appid").putExtra("errorDetail", "d"));
		plugin.doLogin("102", "all");
		qqAnswers(Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("ArkObject.LoginCallback: {\"onError\":true,\"code\":-6,\"msg\":\"bad appid\",\"detail\":\"d\"}",
				"ArkObject.LoginCallback: {\"Cancel\":true}"), UnityMessages.all());
	}

	@Test
	public void userInfoIsSentFromAnotherThread() throws Exception {
		login("103");
		plugin.getUserInfo();
		// Index 1 because the login message comes first; await allows for user info sent from
		// another thread.
		assertEquals("ArkObject.UserInfoCallback: {\"ret\":0,\"openid\":\"OPEN-103\"}", UnityMessages.await(2).get(1));
	}

	@Test
	public void logoutEndsSession() throws Exception {
		login("104");
		plugin.doLogout();
		plugin.getUserInfo();
		// The wait lets a late message from another thread show up before counting.
		Thread.sleep(200);
		assertEquals(1, UnityMessages.all().size());
		login("104");
		assertEquals(2, UnityMessages.all().size());
	}
}
