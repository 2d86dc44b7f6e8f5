/*
 * Shows the given text as a short toast.
 */
package com.galriren.store.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context context,String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
