/*
 * Full-screen photo preview: Picasso loads the image from the "url" extra into a PhotoView, and
 * the back button closes the screen.
 */
package com.seltevik.newzcf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.seltevik.widget.PhotoView;

import java.io.File;

public class ReportActivity extends Activity {
	private ImageView img;
	private Uri photoUri;
	private String TAG = "ReportActivity";
	private ImageButton img_ok, img_del;
	private File s;
	private String tid = "", filename, fileurl, url;
	private PhotoView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mPhotoView = (PhotoView) findViewById(R.id.previewPic);
		url = getIntent().getStringExtra("url");
		// Picasso loads asynchronously, and default_banner is shown if the load fails.
		Picasso.with(this).load(url).error(R.drawable.default_banner)
				.into(mPhotoView);
	}

	public void getback(View v) {
		this.finish();
	}
}
