/*
 * Shows a not-logged-in prompt. Back closes the screen, and gotologin opens LoginActivity while
 * leaving this screen on the stack.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*
 * 非登录提示页面
 */
public class FLoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flogin);
	}
	public void getback(View v) {
		finish();
	}
	public void gotologin(View v){
		// 跳转到登录页面
		Intent mainIntent = new Intent(FLoginActivity.this,
				LoginActivity.class);
		startActivity(mainIntent);
	}
}
