// Stand-in for the QQ SDK's user info request. QQ's server can't be had: the answer is made from the token.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		try {
			// Calls the listener before getUserInfo returns, unlike the QQ SDK.
			listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.getOpenId()));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
		}
	}
}
