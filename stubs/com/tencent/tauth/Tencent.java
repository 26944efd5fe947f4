// Stand-in for the QQ SDK's entry: login hands over to the QQ app, whose answer comes back through onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final int REQUEST_LOGIN = 11101;

	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

	private final String appId;
	private IUiListener loginListener;
	private QQToken token;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		if (!instances.containsKey(appId)) {
			instances.put(appId, new Tencent(appId));
		}
		return instances.get(appId);
	}

	public boolean isSessionValid() {
		// Any token counts as valid in this stub, however old; the real isSessionValid also needs
		// an access token that has not expired.
		return token != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token = null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		loginListener = listener;
		Intent intent = new Intent("com.tencent.mobileqq.LOGIN").setPackage("com.tencent.mobileqq");
		intent.putExtra("appId", appId).putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
		return 0;
	}

	// The QQ app answers "response" (JSON with "openid"), or "errorCode", "errorMessage", "errorDetail".
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = loginListener;
		if (requestCode != REQUEST_LOGIN || listener == null) {
			return false;
		}
		loginListener = null;
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
		} else if (data.hasExtra("errorCode")) {
			listener.onError(new UiError(data.getIntExtra("errorCode", -1), data.getStringExtra("errorMessage"), data.getStringExtra("errorDetail")));
		} else {
			try {
				JSONObject response = new JSONObject(data.getStringExtra("response"));
				token = new QQToken(response.getString("openid"));
				listener.onComplete(response);
			} catch (JSONException e) {
				listener.onError(new UiError(-4, e.getMessage(), data.getStringExtra("response")));
			}
		}
		return true;
	}
}
