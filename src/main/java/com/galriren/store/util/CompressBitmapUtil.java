package com.galriren.store.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file at a reduced size, so that large photos fit in memory and in an upload.
 */
public class CompressBitmapUtil {

	/**
	 * Decodes the file with the largest power-of-two sample size that still keeps the picture at
	 * least width x height, e.g. 4000x3000 with 800x1000 decodes at 1/2 (2000x1500). Returns null
	 * when the file cannot be decoded.
	 */
	public static Bitmap getBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: this fills outWidth and outHeight without allocating pixels, and returns
		// null.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For an unreadable file both sizes are -1, so the loop ends at once and sample stays 1.
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
