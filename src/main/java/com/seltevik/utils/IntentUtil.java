package com.seltevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class IntentUtil {

	/** Starts cls and finishes the calling screen. */
	public static void start_activity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Whether the link leaves the site of the screen's own page (own): a web address of another
	 * site opens in the browser, so only the site's own pages are loaded beside the JS bridge.
	 */
	public static boolean openOutside(Activity activity, String own, String link) {
		// Same host, or both hosts null, keeps the link inside: false.
		if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(own).getHost()))
			return false;
		// Only http and https open the browser; other schemes still return true but start nothing.
		if (URLUtil.isNetworkUrl(link))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		return true;
	}
}
