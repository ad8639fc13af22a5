/*
 * Shows the activity_fzlp screen only to a stored user. It reads the user fields from the private
 * "user" preferences and, when no uid is stored, opens LoginActivity and closes itself.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class FzlpActivity extends BaseActivity{
	// 声明变量
	private String u_uid, u_type, u_username, u_img,u_rz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzlp);
		iniView(); // 加载控件
		iniData();
	}

	private void iniView() {
	}

	private void iniData() {
		// 获取用户的信息
		SharedPreferences userpreferences = getApplicationContext()
				.getSharedPreferences("user", MODE_PRIVATE);
		u_uid = userpreferences.getString("uid", " ");
		u_username = userpreferences.getString("name", " ");
		u_type = userpreferences.getString("type", " ");
		u_img = userpreferences.getString("user_img", " ");
		u_rz = userpreferences.getString("rz", " ");
		u_rz = userpreferences.getString("rz", " ");
		// A single space is the default for each read, so it marks a uid that was never stored; a
		// stored empty uid would not match this check.
		if(u_uid.equals(" ")){
			// 跳转到登录页面
			Intent mainIntent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(mainIntent);
			finish();
		}
	}
	
	public void getback(View v){
		finish();
	}
}
