// Stand-in for the WeChat SDK: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	// Writes the request's fields into the extras of the Intent handed to WeChat.
	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
