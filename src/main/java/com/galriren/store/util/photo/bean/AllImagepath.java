package com.galriren.store.util.photo.bean;

import java.util.ArrayList;

/** A snapshot of the album scan: the albums, every picture, and every picture's path. */
public class AllImagepath {
    public final ArrayList<ImageBucket> buckets;
    public final ArrayList<ImageItem> images;
    /**
     * Raw list type, so nothing here checks what its elements are.
     */
    public final ArrayList paths;

    /**
     * Keeps the given lists themselves without copying, so later changes to them show here.
     */
    public AllImagepath(ArrayList<ImageBucket> buckets, ArrayList<ImageItem> images, ArrayList paths) {
        this.buckets = buckets;
        this.images = images;
        this.paths = paths;
    }
}
