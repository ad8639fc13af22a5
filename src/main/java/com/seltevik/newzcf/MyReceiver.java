package com.seltevik.newzcf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

/*
 * Push receiver: a message reloads the messages tab and marks its tab button, unless a chat is in
 * front (its polling shows the line); an opened notification opens that chat. The push's extras
 * (JPushInterface.EXTRA_EXTRA) are a JSON text with the chat's ids as MsgFragment hands them to
 * ChartActivity: {"mid":"<conversation id>","tuid":"<sender uid>","title":"<sender name>"}.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Returns before setting ispush, so the tab icon is not marked either.
			if (ChartActivity.isForeground)
				return;
			// 新消息：消息页重新加载，消息标签显示新消息图标
			MainActivity.ispush = true;
			// The action must match the filter the messages tab registers. A local broadcast
			// reaches only this process.
			Intent refresh = new Intent("Android.intent.action.CART_BROADCAST");
			refresh.putExtra("data", "refresh");
			LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 打开通知：进入对话，返回时回到首页
			try {
				// A missing or malformed extra, or a missing key, lands in the catch and nothing
				// opens.
				JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				Intent chat = new Intent(context, ChartActivity.class);
				chat.putExtra("mid", extra.getString("mid"));
				chat.putExtra("tuid", extra.getString("tuid"));
				chat.putExtra("title", extra.getString("title"));
				chat.putExtra("push", "1");
				// Needed because the receiver's context is not an activity.
				chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(chat);
			} catch (Exception e) {
				Log.e(TAG, "" + e);
			}
		}
	}
}
