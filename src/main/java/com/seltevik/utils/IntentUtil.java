package com.seltevik.utils;

import android.app.Activity;
import android.content.Intent;

public class IntentUtil {

	/** Starts cls and finishes the calling screen. */
	public static void start_activity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.finish();
	}
}
