/*
 * Unity's host activity: onCreate stores the running instance in two statics for plug-ins, and
 * onActivityResult hands each result, after the superclass has it, to every registered callback in
 * the order added.
 */
package com.fensaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class ArkMainActivity extends UnityPlayerActivity {

	/**
	 * Null until the first onCreate; after that they hold the instance created last.
	 */
	public static Context mContext;
	public static Activity mActivity;

	// 各插件登记的 onActivityResult 回调
	static List<cbEvent> callBacks = new ArrayList<cbEvent>();

	public interface cbEvent {
		void cbEvent(int requestCode, int resultCode, Intent data);
	}

	public static void registerOnActivityResultCallBack(cbEvent cb) {
		// Callbacks are never removed, and one added twice runs twice per result.
		callBacks.add(cb);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
	}

	// 将结果转给每个登记的回调 (如 QQ 登入)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (cbEvent cb : callBacks) {
			cb.cbEvent(requestCode, resultCode, data);
		}
	}
}
