/*
 * Stand-in for the push service's client SDK (not the real SDK): a registration id kept for this
 * install, push that can be stopped and resumed, and deliver(), which hands the app an intent as the
 * push service would when a message arrives or a notification is opened.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean stopped;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static String getRegistrationID(Context context) {
		String id = prefs(context).getString("rid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString("rid", id).commit();
		}
		return id;
	}

	/**
	 * Empty here; in the JPush SDK onResume and onPause feed its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Sends the app action with extras, unless push is stopped; false when it is. */
	public static boolean deliver(Context context, String action, Bundle extras) {
		if (stopped)
			return false;
		Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtras(extras);
		context.sendBroadcast(intent);
		return true;
	}
}
