/*
 * Shows three rows: the name and password rows each open their own screen, and the cache row
 * clears the request cache and shows the size clearfile returns in a toast.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.utils.RequestCacheUtil;

/**
 * 设置：修改昵称、修改密码、清除缓存
 */
public class SettingActivity extends BaseActivity {
	private TextView tname, tpassword, tcache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// iniView must run first, since iniData attaches listeners to the views it looks up.
		iniView();
		iniData();
	}

	private void iniView() {
		tname = (TextView) findViewById(R.id.set_name);
		tpassword = (TextView) findViewById(R.id.set_password);
		tcache = (TextView) findViewById(R.id.set_cache);
	}

	private void iniData() {
		tname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(SettingActivity.this,
						NameActivity.class);
				startActivity(mainIntent);
			}
		});
		tpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(SettingActivity.this,
						PasswordActivity.class);
				startActivity(mainIntent);
			}
		});
		tcache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The returned long goes to formatFileSize as a byte count, so 1536 shows as
				// roughly 1.5 KB in the toast.
				long size = RequestCacheUtil.clearfile(SettingActivity.this);
				Toast.makeText(SettingActivity.this,
						"已清除缓存" + Formatter.formatFileSize(SettingActivity.this, size),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Public and taking a View, so it can serve as a click handler for a back button.
	 */
	public void getback(View v) {
		finish();
	}
}
