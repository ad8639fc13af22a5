/*
 * Writes a bitmap as a new PNG in the shared pictures folder, through MediaStore or a direct file
 * depending on the Android version.
 */
package com.seltevik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtil {

	/**
	 * Saves bitmap as a PNG picture in the pictures folder (through MediaStore from Android 10
	 * on). A null bitmap saves nothing.
	 */
	public static void savewebImage(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The millisecond timestamp keeps names apart between saves.
		String name = "img_" + System.currentTimeMillis() + ".png";
		OutputStream out = null;
		File file = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// On Android 10 and later the picture is placed through MediaStore, so no direct
				// path to shared storage is needed.
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
				Uri uri = context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri == null) {
					return;
				}
				out = context.getContentResolver().openOutputStream(uri);
			} else {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				dir.mkdirs();
				file = new File(dir, name);
				out = new FileOutputStream(file);
			}
			if (out != null) {
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			LogUtil.e("ImageUtil", e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		// Only the direct-file branch sets file; the scan makes that picture show in the gallery,
		// while MediaStore inserts are indexed already.
		if (file != null) {
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		}
	}
}
