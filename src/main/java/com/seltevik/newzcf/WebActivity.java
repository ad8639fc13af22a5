/*
 * Shows the web page named by the "url" intent extra in a WebView, with a loading overlay and a
 * failure overlay laid over it. onCreate finds the views and installs the WebView callbacks, then
 * writes a stored cookie for Config.ip before the first load so that the first request already
 * carries it. The WebViewClient switches the overlays; onReceivedError sets the err flag and
 * onPageFinished reads and clears it. Page JavaScript reaches j2app as "showapp", and each bridge
 * method posts its work through handler to the main thread. The back key walks the WebView history
 * before it leaves the activity.
 */
package com.seltevik.newzcf;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.utils.Config;
import com.seltevik.utils.IntentUtil;
import com.seltevik.utils.LogUtil;
import com.seltevik.utils.MyAlertDialog;

public class WebActivity extends BaseActivity {

	private WebView wv;
	private String url;
	private LinearLayout nonet, load;
	private RelativeLayout top;
	/**
	 * Created in iniData on the UI thread; the JavaScript bridge methods arrive on a WebView
	 * thread, so they use this handler to reach the UI thread.
	 */
	private Handler handler;

	private String title;
	private TextView t_title;
	private String TAG = "WebActivity";
	/**
	 * Set in onReceivedError and cleared in onPageFinished, so the failure view stays shown once
	 * the failed page finishes and the next load starts with the flag false.
	 */
	private boolean err = false;
	private Button refrsh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url = getIntent().getStringExtra("url");
		// iniView must run before iniData and loadUrl, because both use wv, which iniView assigns.
		iniView();
		iniData();
		setNotificationBar();
		load.setVisibility(View.VISIBLE);
		// The cookie is written before loadUrl so that the first request already carries it.
		synCookies(WebActivity.this, Config.ip);
		wv.loadUrl(url);
	}

	private void iniView() {
		t_title = (TextView) findViewById(R.id.main_title);
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		top = (RelativeLayout) findViewById(R.id.layout_top);

		wv = (WebView) findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Images stay blocked until onPageFinished unblocks them, so the page text appears first.
		wv.getSettings().setBlockNetworkImage(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.clearCache(true);
		wv.setInitialScale(100);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("载入中...", "loading URL: " + url);
				// When IntentUtil.openOutside, given the start page and the requested link,
				// returns true, the WebView does not navigate.
				if (IntentUtil.openOutside(WebActivity.this, WebActivity.this.url, url))
					return true;
				load.setVisibility(View.VISIBLE);
				// Loading the link by hand and returning true keeps navigation inside this WebView
				// and shows the loading overlay for each page.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				LogUtil.e("载入中...", "loading URL: " + url);
				wv.getSettings().setBlockNetworkImage(false);
				load.setVisibility(View.GONE);
				// The error path leaves the failure view visible; otherwise both overlays are
				// hidden.
				if (err) {
					load.setVisibility(View.GONE);
					nonet.setVisibility(View.VISIBLE);
					err = false;
				} else {
					nonet.setVisibility(View.GONE);
					load.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				nonet.setVisibility(View.VISIBLE);
				LogUtil.e("载入中...", "loading URL: " + errorCode);
				err = true;
				Toast.makeText(WebActivity.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				final MyAlertDialog ad = new MyAlertDialog(WebActivity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				// Returning true tells the WebView that the app handles the alert, and the page
				// waits until result.confirm is called from the button.
				return true;
			};

			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				final MyAlertDialog ad = new MyAlertDialog(WebActivity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				ad.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.cancel();
					}
				});
				// The page's confirm() call gets true from the positive button and false from the
				// negative one, through result.confirm or result.cancel.
				return true;
			};
		});
		j2app jsobj = new j2app(this);
		// Page scripts call the j2app methods on the object named showapp.
		wv.addJavascriptInterface(jsobj, "showapp");
	}

	/**
	 * 同步一下cookie
	 */
	public static void synCookies(Context context, String url) {
		// Reads the value saved under the "cookies" key and sets it as a single named cookie for
		// the given url.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"cookies", Context.MODE_PRIVATE);
		String cookie = sharedPreferences.getString("cookies", "");
		// createInstance has to run before CookieSyncManager.getInstance().sync() on this older
		// API, or getInstance has no instance to return.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "taskranger_auth=" + cookie);
		CookieSyncManager.getInstance().sync();
	}

	private void iniData() {
		handler = new Handler();
		// Consuming the long press stops the WebView's default selection and context menu.
		wv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	// 与js交互时用到的方法，在js里直接调用的
	public class j2app {
		private Context context;

		public j2app(Context con) {
			this.context = con;
		}

		// 下载路径
		@JavascriptInterface
		public void getdownload(final String url) {
			// Posted to the main thread because startActivity is called from a bridge call that
			// runs on a WebView thread.
			handler.post(new Runnable() {
				public void run() {
					Log.v("url", url + "");
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// 只把网络地址交给浏览器
					if (URLUtil.isNetworkUrl(url))
						startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void getcamera(final String tid) {
			handler.post(new Runnable() {
				public void run() {

				}
			});
		}

		@JavascriptInterface
		public void closeback() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					// Result code 1 is also the code this activity's own onActivityResult reacts
					// to.
					WebActivity.this.setResult(1, intent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void getcall(final String phnum) {
			handler.post(new Runnable() {
				public void run() {
					Log.v("tel", phnum + "");
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phnum));
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void getgps() {
			handler.post(new Runnable() {
				public void run() {

				}
			});
		}
	}

	// 照相片或摄像片后页面返回处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 照相片
		if (resultCode == 1) {
			// The "img" extra is passed to the page's getimg function as a single-quoted
			// JavaScript string.
			String img = data.getExtras().getString("img");
			LogUtil.e(TAG, img);
			wv.loadUrl("javascript:getimg('" + img + "')");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView history, and it closes the activity
		// only when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) { // 表示按返回键
			wv.goBack(); // 后退
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getback(View v) {
		finish();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNotificationBar() {
		// The translucent status bar flag is added only on KitKat and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

}
