package com.galriren.store.util.photo.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of works and reviews: parses the server's "yyyy-MM-dd HH:mm:ss" and tells how long ago
 * a time was ("刚刚", "5分钟前", "3小时前", "2天前", or the date itself after a week).
 */
public class compareTime {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date getnowDate() {
        return new Date();
    }

    /** The time the server sent, or null when it cannot be read. */
    public static Date recdate(String time) {
        if (time == null) {
            return null;
        }
        try {
            // SimpleDateFormat is not thread-safe, so each call makes its own.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String comparetime(Date now, Date time) {
        // Neither date may be null; recdate's null would throw here. Whole minutes, cut toward
        // zero: 59 s gives 0, so "刚刚"; a future time is negative and also gives "刚刚".
        long minutes = (now.getTime() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 60 * 24) {
            // 150 minutes gives 150 / 60 = 2, so "2小时前".
            return minutes / 60 + "小时前";
        }
        if (minutes < 60 * 24 * 7) {
            // 9000 minutes gives 6天前; from 10080 minutes (seven days) the date is shown instead.
            return minutes / (60 * 24) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }
}
