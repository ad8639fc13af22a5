/*
 * Opens the url from the intent in a WebView under the title from the intent. Before loading,
 * synCookies copies the stored zlp_auth session into the WebView's cookie store for Config.ip, so
 * pages on that host see the logged-in user. Links load in the same WebView, the callbacks switch
 * the loading and failure views, and Back walks the page history first.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevik.utils.Config;

/**
 * 视频页面：以 title 为标题，带登录 cookie 打开 url
 */
public class VideoHtmlActivity extends BaseActivity {
	private WebView wv;
	private String title, url;
	private LinearLayout nonet, load;
	private TextView t_title;
	private boolean err = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_html);
		url = getIntent().getStringExtra("url");
		// title must be read before iniView, which puts it into the header.
		title = getIntent().getStringExtra("title");
		iniView();
		load.setVisibility(View.VISIBLE);
		// Cookies are synced before loadUrl so the very first request carries the session.
		synCookies(this, Config.ip);
		wv.loadUrl(url);
	}

	private void iniView() {
		t_title = (TextView) findViewById(R.id.main_title);
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		t_title.setText(title);
		wv = (WebView) findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setUseWideViewPort(true);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				nonet.setVisibility(View.GONE);
				load.setVisibility(View.VISIBLE);
				// Loads the link here and returns true, so it never leaves for an outside browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				load.setVisibility(View.GONE);
				// onReceivedError runs before this, so err decides whether the failure view stays
				// shown.
				nonet.setVisibility(err ? View.VISIBLE : View.GONE);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				err = true;
				nonet.setVisibility(View.VISIBLE);
			}
		});
		wv.setWebChromeClient(new WebChromeClient());
	}

	public static void synCookies(Context context, String url) {
		// 获取cookie
		String cookies = context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "");
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// 设置cookie
		cookieManager.setCookie(url, "zlp_auth=" + cookies);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onPause() {
		wv.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; only then does it close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getback(View v) {
		finish();
	}
}
