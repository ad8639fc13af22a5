/*
 * Each subclass adds itself to a shared static list on create and leaves it on destroy, which lets
 * exit() finish every open screen and then end the process.
 */
package com.seltevik.newzcf;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：记下每个打开的界面，以便 exit() 一次关闭整个应用。
 */
public class BaseActivity extends Activity {
	// 所有还开着的界面
	private static List<BaseActivity> activities = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/** 关闭本界面，不加退出动画（调用者自己设置切换动画） */
	public void defaultFinish() {
		super.finish();
	}

	/** 关闭所有界面，退出应用 */
	public void exit() {
		// Loops over a copy so removals from the list during finishing cannot disturb the
		// iteration.
		for (BaseActivity a : new ArrayList<BaseActivity>(activities)) {
			a.finish();
		}
		activities.clear();
		System.exit(0);
	}
}
