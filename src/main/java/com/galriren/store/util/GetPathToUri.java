/*
 * Document Uris from Android 4.4 on are told apart by their provider authority, and their document
 * id splits on ":" into a kind and a key. Primary-storage paths are joined to the external storage
 * folder. Downloads are looked up by numeric id in the public downloads table, and media documents
 * in the matching MediaStore table by _ID. Plain content Uris are queried directly for the DATA
 * column, and file Uris give their path as is.
 */
package com.galriren.store.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri that a camera or picture picker hands back into the picture's file path: file
 * Uris, media store content Uris, and the document Uris of the storage, downloads and media
 * providers. Returns null when the Uri names no file.
 */
public class GetPathToUri {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, imageUri)) {
			String docId = DocumentsContract.getDocumentId(imageUri);
			// For example, "image:42" splits into "image" and "42", and "primary:DCIM/a.jpg" into
			// "primary" and "DCIM/a.jpg".
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
				// Only the primary volume is mapped; a document on any other volume falls through
				// to null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
				// The downloads document id is parsed as a number; an id that is not numeric
				// throws NumberFormatException.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// The images table's _ID name is the same BaseColumns column in the video and
				// audio tables, so one selection fits all three.
				return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.Images.Media.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			// An empty result, or no cursor at all, gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			// The cursor is closed even when getColumnIndexOrThrow throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
