package com.ixviro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 公共方法：网络状态与输入校验。
 */
public class CommonMethod {

	/** 当前可用的网络，没有时返回 null */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/** 值为空时提示 msg 并返回 false */
	public static boolean verification(Context context, String value, String msg) {
		return verificationNotNull(value, msg, context);
	}

	/** 值为空时提示 msg 并返回 false */
	public static boolean verificationNotNull(String value, String msg, Context context) {
		if (TextUtils.isEmpty(value.trim())) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
