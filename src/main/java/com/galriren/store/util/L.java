package com.galriren.store.util;

import android.util.Log;

/** The app's log: one tag for every message. */
public class L {
    private static final String TAG = "store";

    public static void e(String msg) {
        // valueOf logs a null message as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
