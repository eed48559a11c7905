/* Stand-in for the WeChat SDK WXAPIFactory (com.tencent.mm.sdk.openapi), written from this app's callers (not the vendor's code).
 * There is no WeChat app here: registration is accepted, opening WeChat and handling its intents answer false. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
