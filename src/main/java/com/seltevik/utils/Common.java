/*
 * Unrelated static helpers; extractMiniThumb depends on MD5 for its copy's file name and on
 * FileUtil.getCacheDir for its folder, and several helpers answer a fallback value (an empty
 * string, the original path, 0) instead of throwing.
 */
package com.seltevik.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileOutputStream;
import java.security.MessageDigest;

public class Common {

	/** Lower-case hex MD5 of s; "" for null. */
	public static String MD5(String s) {
		if (s == null)
			return "";
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			// b & 0xff makes each byte 0 to 255, so byte -1 prints as ff; the 16 digest bytes give
			// 32 hex characters.
			for (byte b : d)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The file path behind a file: or content: uri. */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A file: uri, or one with no scheme, is taken as a plain path.
		if (!"content".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst())
				path = c.getString(0);
			c.close();
		}
		return path;
	}

	/** Writes a copy of the picture at most 640 pixels wide or high and returns its path. */
	public static String extractMiniThumb(Context context, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// For a 3000 by 2000 picture: 3000, 1500 and 750 exceed 640 but 375 does not, so scale
		// ends at 8 and the decode is about 375 by 250.
		while (Math.max(opts.outWidth, opts.outHeight) / scale > 640)
			scale *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A file that cannot be decoded is returned unchanged.
		if (bitmap == null)
			return path;
		// Named after the MD5 of the source path, so shrinking the same picture again overwrites
		// the same file.
		String mini = FileUtil.getCacheDir(context) + MD5(path) + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(mini);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return mini;
		} catch (Exception e) {
			LogUtil.e("Common", e.toString());
			return path;
		}
	}

	/** The device id, or the Android id where the device id can't be read. */
	public static String getimei(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (id != null)
				return id;
		} catch (Exception e) {
			LogUtil.e("Common", e.toString());
		}
		// Reached when the device id is null or reading it throws, for example without the phone
		// permission.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
