package com.ixviro.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框。
 */
public class ProgressDialogUtils {

	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		return progressDialog;
	}
}
