/*
 * Reads every image from MediaStore's external store, newest first, and groups each row that has a
 * path into an ImageBucket keyed by album name. The LinkedHashMap keeps albums in the order their
 * newest picture was found. getImagesBucketList scans once and reuses the result until
 * refreshornot(true) clears the flag. getImageItemList flattens the buckets into one list, and
 * getallImagepath turns those items into their paths.
 */
package com.galriren.store.util.photo.until;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galriren.store.util.photo.bean.ImageBucket;
import com.galriren.store.util.photo.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Scans MediaStore's pictures into albums; the scan is kept until a refresh is asked for. */
public class AlbumHelper {
    private final ContentResolver resolver;
    /**
     * LinkedHashMap allows a null key, so pictures with no album name all go into one bucket whose
     * name is null.
     */
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
    private boolean scanned = false;

    public AlbumHelper(Context context) {
        resolver = context.getContentResolver();
    }

    /** With true, the next read scans MediaStore again. */
    public void refreshornot(boolean refresh) {
        if (refresh) {
            scanned = false;
        }
    }

    public ArrayList<ImageBucket> getImagesBucketList() {
        if (!scanned) {
            scan();
        }
        // The list is new on each call, but the ImageBucket objects in it are shared with the map,
        // not copied.
        return new ArrayList<ImageBucket>(buckets.values());
    }

    public ArrayList<ImageItem> getImageItemList(ArrayList<ImageBucket> bucketList) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (ImageBucket bucket : bucketList) {
            items.addAll(bucket.imageList);
        }
        return items;
    }

    public ArrayList getallImagepath(ArrayList<ImageItem> items) {
        ArrayList<String> paths = new ArrayList<String>();
        for (ImageItem item : items) {
            paths.add(item.imagePath);
        }
        return paths;
    }

    private void scan() {
        // Clearing first makes a rescan replace the old albums rather than add duplicates to them.
        buckets.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows with no file path are skipped, so no ImageItem gets a null path.
                    if (path == null) {
                        continue;
                    }
                    String name = cursor.getString(2);
                    ImageBucket bucket = buckets.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket(name);
                        buckets.put(name, bucket);
                    }
                    bucket.imageList.add(new ImageItem(cursor.getString(0), path));
                }
            } finally {
                cursor.close();
            }
        }
        // This is set even when the query returned null, so a failed query gives empty albums
        // until the next refresh.
        scanned = true;
    }
}
