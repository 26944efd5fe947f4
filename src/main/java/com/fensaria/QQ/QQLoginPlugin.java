/*
 * Drives QQ login and profile fetches for Unity through one shared instance from getInst. Building
 * that instance registers a callback with ArkMainActivity that hands activity results to mTencent.
 * mTencent is null until doLogin creates it, so doLogin must run before doLogout or before a
 * result is forwarded. Login replies go through BaseUiListener to LoginCallback, while user info
 * replies go to UserInfoCallback on the same Unity object.
 */
package com.fensaria.QQ;

import android.content.Intent;

import com.fensaria.ArkMainActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginPlugin {

	static QQLoginPlugin inst;

	Tencent mTencent;

	UserInfo info = null;

	BaseUiListener m_listener = new BaseUiListener();

	public void registerCallBack() {
		ArkMainActivity
				.registerOnActivityResultCallBack(new ArkMainActivity.cbEvent() {
					public void cbEvent(int requestCode, int resultCode,
							Intent data) {
						mTencent.onActivityResult(requestCode, resultCode, data);
					}
				});
	}
	
	public QQLoginPlugin() {
		this.registerCallBack();
	}

	public static QQLoginPlugin getInst() {
		// Created lazily on the first call and reused afterwards, so the result callback is
		// registered only once.
		if (inst == null) {
			inst = new QQLoginPlugin();
		}

		return inst;
	}

	/**
	 * 登入
	 */
	void doLogin(String appId, String scope) {

		System.out.println("QQLoginPlugin App_ID" + appId);
		mTencent = Tencent.createInstance(appId, ArkMainActivity.mContext);
		// A still-valid session skips the login screen, so in that case m_listener is not called
		// and Unity gets no LoginCallback.
		if (!mTencent.isSessionValid()) {
			mTencent.login(ArkMainActivity.mActivity, scope,
					m_listener);
		}
	}

	/**
	 * 登出
	 */
	void doLogout() {
		mTencent.logout(ArkMainActivity.mContext);
	}

	/**
	 * 获取使用者资料
	 */
	void getUserInfo() {
		// Without a valid session nothing is requested and Unity receives no UserInfoCallback at
		// all.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				public void onError(UiError e) {
					try {
						UnityPlayer.UnitySendMessage(m_listener.QQTag,
								"UserInfoCallback", m_listener.jsonErrorResult(e));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				public void onComplete(final Object response) {
					// The reply is sent from a new thread rather than from the thread that called
					// onComplete.
					Thread thread = new Thread() {
						public void run() {

							JSONObject json = (JSONObject) response;
							// 取得使用者资料成功时传回解析后的 json
							UnityPlayer.UnitySendMessage(
									m_listener.QQTag,
									"UserInfoCallback", json.toString());
						}
					};
					thread.start();
				}

				// A cancelled user info request sends nothing to Unity.
				public void onCancel() {
				}
			};
			// Built from the token of the current session, so the profile belongs to whoever
			// logged in through the latest doLogin.
			info = new UserInfo(ArkMainActivity.mContext,
					mTencent.getQQToken());
			info.getUserInfo(listener);
		}
	}
}
