/*
 * Asks whether to install a new version. On confirmation it downloads an APK whose name is built
 * from the "val" extra and hands the file to the system installer. The download runs on a plain
 * thread and posts its result through handler, which was created with the activity on the main
 * thread. That way setup or the failure dialog runs on the UI thread. Cancelling opens
 * MainActivity instead.
 */
package com.seltevik.newzcf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevik.utils.Config;
import com.seltevik.utils.FileUtil;
import com.seltevik.utils.IntentUtil;
import com.seltevik.widget.MaterialDialog;

import java.io.File;

public class UpdateActivity extends BaseActivity {
	private Handler handler = new Handler();
	private static final String TAG = "Update";
	private String val, url;
	public ProgressDialog pBar;
	private LinearLayout l_tip;
	private TextView txt;
	private MaterialDialog mMaterialDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		l_tip = (LinearLayout) findViewById(R.id.view_tip);
		txt = (TextView) findViewById(R.id.tip_txt);
		val = getIntent().getStringExtra("val");
		// For example, a val of "12" gives Config.update followed by "newzcf_12.apk".
		url = Config.update + "newzcf_" + val + ".apk";
		txt.setText("正在下载中...请稍候");
		mMaterialDialog = new MaterialDialog(this);
		showgo("发现新版本是否立即更新？");
	}

	private void downFile(final String url) {
		// The "downloading" tip is shown before the thread starts and is not hidden again here.
		l_tip.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				if (FileUtil.downFile(UpdateActivity.this, url)) {
					handler.post(new Runnable() {
						public void run() {
							setup();
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							showtip("升级文件下载失败！");
						}
					});
				}
			}
		}.start();
	}

	private void setup() {
		// The local path is rebuilt from the same url that was downloaded, so FileUtil.getfilepath
		// must map it to the place where FileUtil.downFile saved it.
		File file = new File(FileUtil.getfilepath(UpdateActivity.this, url));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The Android package MIME type makes the system hand the file to its package installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void showtip(String msg) {
		// Replaces the dialog created in onCreate with a new one that shows the failure message.
		mMaterialDialog = new MaterialDialog(this);
		LayoutInflater layoutInflater = LayoutInflater.from(UpdateActivity.this);
		View view = layoutInflater.inflate(R.layout.loading_tip, null);
		TextView messageView = (TextView) view.findViewById(R.id.tip_txt);
		messageView.setText(msg);
		mMaterialDialog.setCanceledOnTouchOutside(true);
		mMaterialDialog.setView(view).show();
	}

	private void showgo(String msg) {
		final MaterialDialog alertDialog = new MaterialDialog(this);
		alertDialog.setMessage(msg).setPositiveButton("升级", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is dismissed before the download starts, leaving the tip view visible
				// underneath.
				alertDialog.dismiss();
				downFile(url);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				IntentUtil.start_activity(UpdateActivity.this, MainActivity.class);
			}
		}).show();
	}
}
