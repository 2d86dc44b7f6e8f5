/*
 * getCacheSize walks a folder recursively, sums its file lengths and formats the total with a
 * unit. clearAllCache empties the internal cache folder, and the external one only while external
 * storage is mounted. It deletes the files and subfolders and leaves the two cache folders
 * themselves in place.
 */
package com.galriren.store.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/** Measures and clears the app's caches (the internal cache dir and the external one). */
public class DataCleanManager {

    /** The size of everything under the folder, as "0B", "12.50KB", "3.20MB" or "1.05GB". */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        // The external cache is touched only while storage is mounted; deleteContents also returns
        // quietly on a null folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // A folder that cannot be listed adds 0 rather than failing.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The contents go first because File.delete does not remove a folder that still has
            // entries.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is GB. For example, 3,355,443 bytes
        // becomes 3276.78 KB and then 3.1999 MB, which rounds to "3.20MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes are shown as the whole count, with no decimals.
        if (unit == 0) {
            return size + "B";
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
