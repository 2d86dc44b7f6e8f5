package com.galriren.store.util.photo.bean;

import java.util.ArrayList;

/** One album (a MediaStore bucket) with its pictures. */
public class ImageBucket {
    public String bucketName;
    /**
     * Starts empty; AlbumHelper's scan appends pictures in the order it reads them.
     */
    public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();

    public ImageBucket(String bucketName) {
        this.bucketName = bucketName;
    }
}
