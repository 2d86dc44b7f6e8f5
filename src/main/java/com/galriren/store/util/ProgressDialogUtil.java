/*
 * Builds a spinner-style progress dialog with the given message, shows it at once and returns it
 * so the caller can dismiss it later.
 */
package com.galriren.store.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

	/**
	 * 显示一个进度对话框并返回它
	 */
	public static ProgressDialog getProgressDialog(Context context, String message) {
		// 初始化进度条
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.show();
		return progressDialog;
	}
}
