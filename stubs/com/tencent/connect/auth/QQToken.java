// Stand-in for the QQ SDK: the session that a QQ login gave.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private final String openId;

	public QQToken(String appId, String openId) {
		this.appId = appId;
		this.openId = openId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}
}
