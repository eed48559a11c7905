/* Stand-in for the Gensee live SDK entry point (com.gensee.fastsdk), written from this app's callers (not the vendor's code).
 * Nothing streams: startLive opens the stand-in LiveActivity naming room, nickname, mode and domain. */
package com.gensee.fastsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.fastsdk.ui.LiveActivity;

public class GenseeLive {

	public static void startLive(Context context, GSFastConfig config, InitParam param) {
		Intent intent = new Intent(context, LiveActivity.class);
		intent.putExtra(LiveActivity.EXTRA_NUMBER, param.getNumber());
		intent.putExtra(LiveActivity.EXTRA_NICKNAME, param.getNickName());
		intent.putExtra(LiveActivity.EXTRA_DOMAIN, param.getDomain());
		intent.putExtra(LiveActivity.EXTRA_PUBLISH, config.isPublish());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
