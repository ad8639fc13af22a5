/*
 * Chooses the app's cache folder, names a download after the last part of its url, and streams the
 * url into that file.
 */
package com.seltevik.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

	/** The app's folder for pictures and downloads, ending in "/". */
	public static String getCacheDir(Context context) {
		// External cache when storage is mounted, else internal; getExternalCacheDir can still
		// return null, hence the second check.
		File dir = Common.sdCardIsAvailable() ? context.getExternalCacheDir() : context.getCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** Where downFile puts the file of url. */
	public static String getfilepath(Context context, String url) {
		return getCacheDir(context) + url.substring(url.lastIndexOf('/') + 1);
	}

	/** Downloads url to getfilepath; false when it fails. */
	public static boolean downFile(Context context, String url) {
		File file = new File(getfilepath(context, url));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			LogUtil.e("FileUtil", e.toString());
			// Removes a partly written file so a failed download leaves nothing behind.
			file.delete();
			return false;
		}
	}
}
