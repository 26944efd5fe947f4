/*
 * Tests WeChatLoginPlugin. Its request to WeChat is the next activity started toward
 * com.tencent.mm, and WeChat's answer is played by launching WXEntryActivity with errCode, code
 * and state extras. installWeChat runs before each test, so WeChat counts as installed unless a
 * test deletes it.
 */
package com.fensaria.WeChat.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fensaria.ArkMainActivity;
import com.fensaria.UnityMessages;
import com.fensaria.poolace.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginPluginTest {
	/**
	 * Built first so ArkMainActivity's statics are filled before the plug-in is used.
	 */
	private Activity activity = Robolectric.buildActivity(ArkMainActivity.class).setup().get();
	private WeChatLoginPlugin plugin = WeChatLoginPlugin.getInst();

	@Before
	public void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
	}

	// Plays the WeChat app: takes the request; answers by starting WXEntryActivity.
	private Intent weChatGets() {
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		return request;
	}

	private Activity weChatAnswers(int errCode, String code, String state) {
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode).putExtra("code", code).putExtra("state", state)).setup().get();
	}

	@Test
	public void loginCodeSentWhenStateMatchesAndOnlyFirstAnswerCounts() {
		plugin.getCodeWeChat("wx1", "snsapi_userinfo", 0);
		Intent request = weChatGets();
		assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
		// isFinishing shows that WXEntryActivity closes itself after handling the answer.
		assertTrue(weChatAnswers(0, "C0DE", request.getStringExtra("state")).isFinishing());
		// A second answer after the first one was handled adds no message.
		weChatAnswers(-2, null, null);
		assertEquals(Arrays.asList("ArkObject.GetCodeSuccessful: C0DE"), UnityMessages.all());
	}

	@Test
	public void loginFailuresByErrorCodeAndState() {
		// OTHERSTATE never matches, yet only errCode 0 becomes csrf_attack. The rest map -4
		// denied, -3 failed, -1 common_error, -2 cancel and -5 failed, and -9, which no ErrCode
		// names, maps to unknown.
		for (int errCode : new int[] {0, -4, -3, -1, -2, -5, -9}) {
			plugin.getCodeWeChat("wx1", "snsapi_userinfo", 0);
			weChatAnswers(errCode, "C0DE", "OTHERSTATE");
		}
		assertEquals(Arrays.asList("csrf_attack", "denied", "failed", "common_error", "cancel", "failed", "unknown"),
				Arrays.asList(String.join("\n", UnityMessages.all()).replace("ArkObject.GetCodeFailed: ", "").split("\n")));
	}

	@Test
	public void loginTimesOutWhenWeChatDoesNotAnswer() throws Exception {
		// With no answer, the 50 wait ends in PluginTimeout, sent from another thread, hence
		// await.
		plugin.getCodeWeChat("wx1", "snsapi_userinfo", 50);
		assertEquals(Arrays.asList("ArkObject.GetCodeFailed: PluginTimeout"), UnityMessages.await(1));
	}

	@Test
	public void finishedLoginsTimerDoesNotAnswerTheNextRequest() throws Exception {
		plugin.getCodeWeChat("wx1", "snsapi_userinfo", 100);
		weChatAnswers(0, "C0DE", weChatGets().getStringExtra("state"));
		// The login was already answered, so its 100 timer runs out during the sleep without
		// failing this share.
		plugin.shareThings("wx1", "hi", 1);
		Thread.sleep(300);
		weChatAnswers(0, null, null);
		assertEquals(Arrays.asList("ArkObject.GetCodeSuccessful: C0DE", "ArkObject.ShareSuccessful: "), UnityMessages.all());
	}

	@Test
	public void answerWithNoRequestInThisProcessIsDropped() {
		// Clearing action and the callback flag plays a fresh process: WXEntryActivity still
		// finishes but sends Unity nothing.
		WeChatLoginPlugin.action = null; // a new process: nothing set
		WeChatLoginPlugin.setIsCallbacked(false);
		assertTrue(weChatAnswers(0, "C0DE", "S").isFinishing());
		assertEquals(0, UnityMessages.all().size());
	}

	@Test
	public void notInstalledIsSentToArkObject() {
		// With WeChat removed, the login and both shares each answer at once with the
		// not-installed reason.
		shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mm");
		plugin.getCodeWeChat("wx1", "snsapi_userinfo", 0);
		plugin.shareThings("wx1", "hi", 1);
		plugin.shareWebSite("wx1", "https://example.com", "t", "d", "share_thumb.png", 1);
		assertEquals(Arrays.asList("ArkObject.GetCodeFailed: WeChat is not installed", "ArkObject.ShareFailed: WeChat is not installed",
				"ArkObject.ShareFailed: WeChat is not installed"), UnityMessages.all());
	}

	@Test
	public void shareTextGoesToSceneAndAnswerIsSent() {
		String scenes = "";
		// Scenes 0, 1 and 2 reach WeChat as 1, 0 and 2, so the plug-in swaps 0 and 1; -1 would
		// mean no scene extra.
		for (int scene = 0; scene < 3; scene++) {
			plugin.shareThings("wx1", "Come and play", scene);
			Intent request = weChatGets();
			scenes += request.getStringExtra("text") + " " + request.getIntExtra("scene", -1) + ",";
		}
		assertEquals("Come and play 1,Come and play 0,Come and play 2,", scenes);
		// One answer after three shares gives one ShareSuccessful with empty text; -3 then gives
		// ShareFailed: failed.
		weChatAnswers(0, null, null);
		plugin.shareThings("wx1", "Come and play", 1);
		weChatAnswers(-3, null, null);
		assertEquals(Arrays.asList("ArkObject.ShareSuccessful: ", "ArkObject.ShareFailed: failed"), UnityMessages.all());
	}

	@Test
	public void shareWebPageCarriesPageAndThumbnailWhenAssetExists() {
		plugin.shareWebSite("wx1", "https://example.com/p", "Pool", "A game", "share_thumb.png", 2);
		Intent request = weChatGets();
		assertEquals("https://example.com/p Pool A game", request.getStringExtra("webpageUrl") + " " + request.getStringExtra("title") + " " + request.getStringExtra("description"));
		// Bytes 1 to 3 of every PNG file spell PNG, so the thumbnail is PNG data.
		assertEquals("PNG", new String(request.getByteArrayExtra("thumbData"), 1, 3));
		plugin.shareWebSite("wx1", "https://example.com/p", "Pool", "A game", "missing.png", 2);
		// A missing asset still sends the share, only without thumbData.
		assertNull(weChatGets().getByteArrayExtra("thumbData"));
		weChatAnswers(0, null, null);
		assertEquals(Arrays.asList("ArkObject.ShareSuccessful: "), UnityMessages.all());
	}

	@Test
	public void responseToJson() {
		// Type 1 gives WeChatLogin, and the code string becomes a JSON number.
		assertEquals("{\"type\":\"WeChatLogin\",\"code\":-2,\"msg\":\"cancel\"}", WeChatLoginListener.ResponseToJSON(1, "-2", "cancel"));
	}
}
