package com.galriren.store.util;

import java.util.regex.Pattern;

/** Tells whether a text is a mainland mobile number: 11 digits, 1 then 3 to 9 first. */
public class JudgePhoneNum {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean judgePhoneNums(String phoneNums) {
        // Surrounding spaces are ignored, and null gives false instead of throwing.
        return phoneNums != null && MOBILE.matcher(phoneNums.trim()).matches();
    }
}
