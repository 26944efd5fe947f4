/*
 * Receives callbacks from the WeChat SDK. onCreate builds an API handle with the plugin's app id
 * and passes it the launching intent, which dispatches to onReq or onResp; a response goes to the
 * login listener.
 */
package com.fensaria.poolace.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fensaria.WeChat.Login.WeChatLoginListener;
import com.fensaria.WeChat.Login.WeChatLoginPlugin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, WeChatLoginPlugin.getAPPID(), false);
        api.handleIntent(getIntent(), this);
    }


	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		WeChatLoginListener.WeChatLoginfinish(resp);
		
		// Closes this short-lived screen once the result is delivered.
		finish();
		
	}

}
