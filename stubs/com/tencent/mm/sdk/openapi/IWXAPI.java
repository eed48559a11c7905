/* Stand-in for the WeChat SDK IWXAPI (com.tencent.mm.sdk.openapi), written from this app's callers (not the vendor's code). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** False: there is no WeChat app to open. */
	boolean openWXApp();

	/** False: no intent here comes from WeChat. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
