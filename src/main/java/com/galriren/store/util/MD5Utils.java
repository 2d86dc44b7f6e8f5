package com.galriren.store.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 digest that passwords travel as: 32 lower-case hex digits of the UTF-8 text. */
public class MD5Utils {
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff keeps negative bytes positive, and %02x pads, so 0x0a gives "0a", not
                // "a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to be
            // reached. A null text throws NullPointerException earlier.
            throw new IllegalStateException(e);
        }
    }
}
