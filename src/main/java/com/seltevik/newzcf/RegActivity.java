/*
 * Registration screen with two pages, Reguser and Regjjr, in a ViewPager, chosen by swiping or by
 * tapping the two tab labels. A coloured bar under the tabs slides to the selected page. onCreate
 * sets translucent system bars and the keyboard workaround, finds the views, wires the tab clicks,
 * creates the fragment adapter, and then sizes and attaches the bar. getxy and getuserxy open the
 * two agreement pages in HtmlActivity.
 */
package com.seltevik.newzcf;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevik.adapter.FragmentViewPagerAdapter;
import com.seltevik.utils.AndroidBug5497Workaround;
import com.seltevik.utils.Config;
import com.seltevik.utils.MoveBg;
import com.seltevik.view.Regjjr;
import com.seltevik.view.Reguser;

import java.util.ArrayList;

public class RegActivity extends FragmentActivity {
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	private FragmentViewPagerAdapter mAdapter;
	/**
	 * The indicator's current x position, used as the start of the next slide animation.
	 */
	private int offset;
	private int bmpW;
	private int startLeft;
	/**
	 * The number of tab slots the screen width is split into; the indicator width is screenW / fg,
	 * e.g. 540 px on a 1080 px screen.
	 */
	private int fg = 2;
	private ImageView img;
	private TextView tuser, tjjr;
	private Reguser fuser;
	private Regjjr fjjr;
	private RelativeLayout bar, bar_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		setNotificationBar();
		AndroidBug5497Workaround.assistActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		iniview();
		inidata();
		InitViewPager();
		InitImageView();
	}

	private void iniview() {
		viewPager = (ViewPager) findViewById(R.id.reg_viewpager);
		tuser = (TextView) findViewById(R.id.reg_user);
		tjjr = (TextView) findViewById(R.id.reg_jjr);
		bar = (RelativeLayout) findViewById(R.id.reg_bar);
		bar_img = (RelativeLayout) findViewById(R.id.reg_content_img);
	}

	private void inidata() {
		// mAdapter has not been created yet here; InitViewPager sets the real adapter afterwards.
		viewPager.setAdapter(mAdapter);
		tuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		tjjr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		// The indicator is created in code here and is sized and attached in InitImageView, which
		// must run after this.
		img = new ImageView(this);
		img.setBackgroundColor(Color.parseColor("#80d37d"));
	}

	/**
	 * 装载fragment
	 */
	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		fuser = new Reguser();
		fjjr = new Regjjr();
		fragmentsList.add(fuser);
		fragmentsList.add(fjjr);
		mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public void getback(View v) {
		this.finish();
	}

	/**
	 * 底部图片的初始化
	 */
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		startLeft = screenW / fg;
		// One slot wide and 8 px high.
		img.setLayoutParams(new RelativeLayout.LayoutParams(startLeft, 8));
		// Clears the container so it holds only this indicator.
		bar_img.removeAllViews();
		bar_img.addView(img);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNotificationBar() {
		// The translucent status and navigation flags exist from API 19, so they are only set
		// there and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	public void getxy(View v) {
		Intent mainIntent = new Intent(RegActivity.this, HtmlActivity.class);
		mainIntent.putExtra("url", Config.jjrxy);
		mainIntent.putExtra("title", "注册协议");
		startActivity(mainIntent);
	}
	public void getuserxy(View v) {
		Intent mainIntent = new Intent(RegActivity.this, HtmlActivity.class);
		mainIntent.putExtra("url", Config.yhxy);
		mainIntent.putExtra("title", "注册协议");
		startActivity(mainIntent);
	}

	/**
	 * ViewPager滑动监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides the indicator from its current offset to page index × startLeft, then stores
			// that as the new offset; e.g. on a 1080 px screen, selecting page 1 animates from 0
			// to 540.
			switch (arg0) {
			case 0:
				MoveBg.moveFrontBg(img, offset, 0, 0, 0);
				offset = 0;
				break;
			case 1:
				MoveBg.moveFrontBg(img, offset, startLeft, 0, 0);
				offset = startLeft;
				break;
			case 2:
				MoveBg.moveFrontBg(img, offset, startLeft * 2, 0, 0);
				offset = startLeft * 2;
				break;
			}
		}
	}
}
