/*
 * Shows a web page in a WebView, with the URL and title passed in as intent extras, and lets the
 * page's scripts drive the app. onCreate builds the views and web clients, copies a stored cookie
 * into the WebView, then loads the URL. The WebViewClient switches the loading and failure
 * overlays through the shared err flag. Script alerts and confirms go to MyAlertDialog. The j2app
 * object is exposed to page scripts, and its methods post their work through handler onto the main
 * thread. Back presses step through WebView history before leaving.
 */
package com.seltevik.newzcf;

import android.annotation.TargetApi;
import android.app.Activity;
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

/**
 * web展示页面
 * 
 */
public class GfzsActivity extends Activity{
	/**
	 * Overlays switched by the WebViewClient: load is visible while a page loads, and nonet is
	 * visible after a failed load.
	 */
	private LinearLayout nonet;
	private LinearLayout load;

	private String TAG = "GfzsActivity";
	private Button refrsh;
	private String url;
	private WebView wv;
	/**
	 * Set by onReceivedError and cleared when a new link starts loading; onPageFinished reads it
	 * to decide between showing the failure view and hiding both overlays.
	 */
	private boolean err = false;
	private String title;
	private TextView t_title;
	private RelativeLayout top;
	/**
	 * Created on the main thread in iniData. Page scripts call the j2app methods on a WebView
	 * thread, so those methods post through this handler to touch views and start activities.
	 */
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gfzs);
	
		// The starting url is loaded below and is also handed to IntentUtil.openOutside with every
		// later link.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		iniView();
		iniData();
		setNotificationBar();
		load.setVisibility(View.VISIBLE);
		// Cookies are written before loadUrl so that the first request already carries them.
		synCookies(this, Config.ip);
		wv.loadUrl(url);
	}

	private void iniView() {
		t_title = (TextView) findViewById(R.id.main_title);
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		top = (RelativeLayout) findViewById(R.id.layout_top);
		t_title.setText(title);
		wv = (WebView) findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Network images stay blocked until onPageFinished turns them back on.
		wv.getSettings().setBlockNetworkImage(true);
		wv.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		wv.setInitialScale(100);
		wv.getSettings().setUseWideViewPort(true);
		//使用iOS的User-Agent
		wv.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D5145e Safari/9537.53");

		wv.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
			    LogUtil.e( "载入中...", "loading URL: " + url);
				// When openOutside returns true, the link is left to it and the WebView does not
				// load it.
				if (IntentUtil.openOutside(GfzsActivity.this, GfzsActivity.this.url, url))
					return true;
				// A new navigation starts with no error and the loading overlay shown; returning
				// true is correct because the URL is loaded here by hand.
				err = false;
				nonet.setVisibility(View.GONE);
				load.setVisibility(View.VISIBLE);
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {   
				LogUtil.e( "载入中...", "loading URL: " + url);
				// Lifts the image block set in iniView, so later pages load images as well.
				wv.getSettings().setBlockNetworkImage(false);
				load.setVisibility(View.GONE);
				
				if (err) {
					load.setVisibility(View.GONE);
					nonet.setVisibility(View.VISIBLE);
				} else {
					nonet.setVisibility(View.GONE);
					load.setVisibility(View.GONE);
				}
			}
			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only marks the load as failed; onPageFinished then uses err to keep the failure
				// view up.
				nonet.setVisibility(View.VISIBLE);
				LogUtil.e( "载入中...", "loading URL: " + errorCode);
				err = true;
				Toast.makeText(GfzsActivity.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();

			}
		

		});

		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
			}

			// js alert消息框
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				// Returning true tells the WebView the alert is handled here; the script waits
				// until result.confirm() is called from the button.
				final MyAlertDialog ad = new MyAlertDialog(GfzsActivity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				final MyAlertDialog ad = new MyAlertDialog(GfzsActivity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				// The positive button resolves the script's confirm() to true through
				// result.confirm(), and this button resolves it to false through result.cancel().
				ad.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.cancel();
					}
				});
				return true;
			}
		});
		
		// 绑定给定对象的js接口.
	
		j2app jsobj = new j2app(GfzsActivity.this);
		// Page scripts reach the j2app methods as showapp.<method>(); only methods marked
		// @JavascriptInterface are callable.
		wv.addJavascriptInterface(jsobj, "showapp");
	}

	// 同步Cookie到WebView
		public static void synCookies(Context context, String url) {
			// Reads the value stored under "cookies" in the private "cookies" preferences and sets
			// it as the zlp_auth cookie for url. createInstance must run before getInstance, and
			// sync() flushes the cookie store.
			SharedPreferences aSharedPreferences = context.getSharedPreferences("cookies",Context.MODE_PRIVATE);
			String cookies = aSharedPreferences.getString("cookies", "");
			CookieSyncManager.createInstance(context);
		    CookieManager cookieManager = CookieManager.getInstance();
		    cookieManager.setAcceptCookie(true);
		    cookieManager.setCookie(url, "zlp_auth="+cookies);
		    CookieSyncManager.getInstance().sync();
		    LogUtil.e( "载入中...", "cookies: " + cookies);
		}
	
	private void iniData() {
		handler = new Handler();
		// 长按屏蔽
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Switches on resultCode rather than requestCode. A result of 1 must carry extras holding
		// "img", which is passed to the page's getimg function as a single-quoted string.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			String img = bundle.getString("img");
			LogUtil.e(TAG, img);
			wv.loadUrl("javascript:getimg('" + img + "')");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page in WebView history and only falls through to the activity
		// when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (wv.canGoBack())) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/** button click */
	public void getback(View v) {
		finish();
	}

	public void sc(View v) {
	}
	
	/**
	 * 支持Android 手机下 状态栏沉浸式管理
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNotificationBar() {
		// Translucent status and navigation bar flags exist from API 19 onward, so older devices
		// skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	/**
	 * js调用安卓类
	 */

	public class j2app {

		private Context context;

		public j2app(Context con) {
			this.context = con;
		}

		@JavascriptInterface
		public void getdownload(final String url) {
			// Hands the URL to any app that handles ACTION_VIEW.
			handler.post(new Runnable() {
				public void run() {
					Log.v("url", "" + url);
					// 用 ACTION_VIEW 直接打开浏览器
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
					// Returns result code 1 with an empty intent to the caller before closing.
					GfzsActivity.this.setResult(1, intent);
					GfzsActivity.this.finish();
				}
			});
		}

		@JavascriptInterface
		public void yykf(final String tid, final String name) {
			handler.post(new Runnable() {
				public void run() {
					// Opens YykfActivity, passing the script's tid and name as the "id" and
					// "title" extras.
					Intent intent = new Intent(GfzsActivity.this,
							YykfActivity.class);
					intent.putExtra("id", tid);
					intent.putExtra("title", name);
					GfzsActivity.this.startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void showfdjsq() {
			handler.post(new Runnable() {
				public void run() {
					// Opens HtmlActivity on the fixed Config.fdshow page.
					Intent intent = new Intent(GfzsActivity.this,
							HtmlActivity.class);
					intent.putExtra("url", Config.fdshow);
					intent.putExtra("title", "房贷计算器");
					GfzsActivity.this.startActivity(intent);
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

}
