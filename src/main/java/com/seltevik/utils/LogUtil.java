package com.seltevik.utils;

import android.util.Log;

/** Log with a message that may be null. */
public class LogUtil {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
