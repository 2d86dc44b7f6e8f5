package com.galriren.store.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date arithmetic on the server's "yyyy-MM-dd" dates. */
public class DataAndTimeUtil {

    /** The days from sj2 to sj1 as a string ("0" the same day, "1" sj1 is the next day), "" when either fails to parse. */
    public static String getTwoDay(String sj1, String sj2) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            // Integer division truncates. Across a 23-hour daylight-saving day, two dates two days
            // apart give 1.
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            return "";
        }
        return day + "";
    }
}
