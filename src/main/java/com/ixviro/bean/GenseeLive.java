package com.ixviro.bean;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;

/**
 * Starts a live class through the live SDK.
 */
public class GenseeLive {

	public static void startLive(Context context, GSFastConfig config, InitParam param) {
		com.gensee.fastsdk.GenseeLive.startLive(context, config, param);
	}
}
