package com.galriren.store.util;

/**
 * Base64 for the pictures and keys sent to the server, on one line without wrapping.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP inserts no line breaks and adds no trailing newline.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
