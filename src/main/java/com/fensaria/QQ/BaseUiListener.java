/*
 * Relays the outcome of a QQ login to the Unity object named by QQTag, with every outcome going to
 * its LoginCallback method as one JSON string. A success passes the response text through
 * doComplete. An error becomes an object with onError, code, msg and detail keys built by
 * jsonErrorResult. A cancel sends an object holding only Cancel set to true, so the Unity side
 * tells the three apart by key.
 */
package com.fensaria.QQ;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener{
	
	/**
	 * Name of the Unity object that receives each message; QQLoginPlugin also reads it for its
	 * user info replies.
	 */
	String QQTag = "ArkObject";

	// 假如登入成功
	public void onComplete(JSONObject response) {
		System.out.println(response.toString());
		doComplete(response);
	}

	protected void doComplete(JSONObject values) {
		System.out.println(values.toString());
		// 将登入成功json字串传回 Unity
		UnityPlayer.UnitySendMessage(QQTag, "LoginCallback",
				values.toString());
	}

	// 假如登入出错
	public void onError(UiError e) {
		System.out.println("onError:" + "," + "code:" + e.errorCode + ","
				+ " msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		// 将登入出错信息传回给 Unity
		String rtn = "";
		try {
			// If building the JSON throws, rtn stays empty and Unity still gets a LoginCallback,
			// with an empty string as its argument.
			rtn = jsonErrorResult(e);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(QQTag, "LoginCallback",
				rtn);
	}

	// 假如使用者取消登入
	public void onCancel() {
		System.out.println("onCancel");
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("Cancel", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 将取消登入的信息传回给 Unity
		UnityPlayer.UnitySendMessage(QQTag, "LoginCallback",
				jObject.toString());
	}

	@Override
	public void onComplete(Object arg0) {
		// The cast expects the SDK to deliver a JSONObject; any other type throws
		// ClassCastException here.
		doComplete((JSONObject)arg0);
	}
	
	/**
	 * 解析登入出错资讯的 json
	 */
	public String jsonErrorResult(UiError e) throws JSONException{
		JSONObject jObject = new JSONObject();
		System.out.println("onError:" + "," + "code:" + e.errorCode + ","
				+ " msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		// The onError flag lets Unity tell this reply from a success, since both arrive on the
		// same LoginCallback method.
		jObject.put("onError", true);
		jObject.put("code", e.errorCode);
		jObject.put("msg", e.errorMessage);
		jObject.put("detail", e.errorDetail);
		return jObject.toString();
	}

}
