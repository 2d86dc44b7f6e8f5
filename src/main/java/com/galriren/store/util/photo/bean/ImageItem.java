package com.galriren.store.util.photo.bean;

/** One picture of the album: its MediaStore id and file path. */
public class ImageItem {
    /**
     * Kept as text, as AlbumHelper reads it with Cursor.getString.
     */
    public String imageId;
    public String imagePath;

    public ImageItem(String imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }
}
