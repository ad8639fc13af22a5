/*
 * Shows the page named by the intent's "url" extra in a WebView, under the "title" extra, after
 * storing a saved auth cookie for Config.ip. The WebViewClient switches between a loading view and
 * a failure view, using the err flag that onReceivedError sets and onPageFinished reads. Page
 * alerts and confirms appear through MyAlertDialog. A j2app object, exposed to scripts as
 * "showapp", lets the page dial, open links or other screens, or close this one, with each action
 * posted to the main thread through handler.
 */
package com.seltevik.newzcf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Html2Activity extends Activity {
	private WebView wv;
	private String title,url;
	private String TAG="Html2Activity";
	private Handler handler;
	private LinearLayout nonet,load;
	private RelativeLayout top;
	private TextView t_title;
	private Button refrsh;
	/**
	 * Set by onReceivedError and cleared when a link is loaded in place; onPageFinished reads it
	 * to choose the failure or the normal view.
	 */
	private boolean err=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html2);
		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		iniView();
		// Must run before loadUrl, because every j2app method posts to handler, and handler is
		// created here.
		iniData();
		setNotificationBar();
		load.setVisibility(View.VISIBLE);
		// The cookie is stored before loadUrl, so the first request already carries it.
		synCookies(this,Config.ip);
		wv.loadUrl(url);
	}
	private void iniView()
	{
		t_title=(TextView)findViewById(R.id.main_title);
		nonet=(LinearLayout)findViewById(R.id.view_load_fail);
		load=(LinearLayout)findViewById(R.id.view_loading);
		top=(RelativeLayout)findViewById(R.id.layout_top);
		t_title.setText(title);
		wv=(WebView)findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Network images are not fetched until onPageFinished lifts this block.
		wv.getSettings().setBlockNetworkImage(true);
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wv.setInitialScale(100);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D5145e Safari/9537.53");
		wv.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				LogUtil.e("载入中...", "loading URL: " + url);
				// When openOutside returns true, the WebView does not load the link at all.
				if (IntentUtil.openOutside(Html2Activity.this, Html2Activity.this.url, url))
					return true;
				// Cleared before each new load, so an earlier failure does not mark this page as
				// failed.
				err = false;
				nonet.setVisibility(View.GONE);
				load.setVisibility(View.VISIBLE);
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
					LogUtil.e("载入中...", "loading URL: " + url);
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
			public void onReceivedError(WebView view,int errorCode, String description, String failingUrl){
				nonet.setVisibility(View.VISIBLE);
				LogUtil.e("载入中...", "loading URL: " + errorCode);
				err = true;
				Toast.makeText(Html2Activity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		wv.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				
			}
			// Returning true means the app handles the alert, and the page's script stays blocked
			// until result.confirm is called.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				final MyAlertDialog ad = new MyAlertDialog(Html2Activity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				return true;
			};
			// confirm makes the page's confirm() return true, and cancel makes it return false.
			public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
				final MyAlertDialog ad = new MyAlertDialog(Html2Activity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				ad.setNegativeButton("取消", new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
						result.cancel();
					}
				});
				return true;
			}
		});
		j2app jsobj = new j2app(this);
		// Page scripts reach the j2app methods under this global name, for example
		// showapp.getcall(number).
		wv.addJavascriptInterface(jsobj, "showapp");
	}
/**
 * Reads the "cookies" preference, or "" when it is absent, and sets it as the zlp_auth cookie for
 * the given url.
 */
public static void synCookies(Context context, String url) {
	//获取cookie
	String cookies = context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "");
	// createInstance must come before CookieSyncManager.getInstance, which throws
	// IllegalStateException if no instance exists.
	CookieSyncManager.createInstance(context);
	CookieManager cookieManager = CookieManager.getInstance();
	cookieManager.setAcceptCookie(true);
	//设置cookie
	cookieManager.setCookie(url,"zlp_auth="+cookies);
	CookieSyncManager.getInstance().sync();
	LogUtil.e("载入中...", "cookies: "+cookies);
}
	private void iniData()
	{
		handler=new Handler();
		// Consuming the long press stops the WebView's default long-press handling, such as text
		// selection.
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries an "img" extra, which is handed to the page's getimg function.
		if (resultCode==1) {
			String img=data.getExtras().getString("img");
			LogUtil.e(TAG, img);
			// escape the value so it stays inside the JS string literal
			String escaped=img==null?null:img.replace("\\","\\\\").replace("'","\\'");
			wv.loadUrl("javascript:getimg('"+escaped+"')");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first, and only leaves the screen when there is
		// no earlier page.
		if(keyCode==KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		else return super.onKeyDown(keyCode, event);
	}
	public void getback(View v)
	{
		finish();
	}
	public void sc(View v)
	{

	}
	public class j2app{
		private Context context;
		public j2app(Context con){
			this.context=con;
		}
		@JavascriptInterface
		public void getdownload(final String url){
			// JavascriptInterface methods are called off the main thread, so the work is posted to
			// handler, which was created on the main thread.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Log.v("url", url+"");
					Uri uri = Uri.parse(url);  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// 只把网络地址交给浏览器
					if (URLUtil.isNetworkUrl(url))
						startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void getcamera(String tid){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		@JavascriptInterface
		public void closeback(){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent =new Intent();
					// Result code 1 tells the starting activity that the page asked to close.
					setResult(1,intent);
					Html2Activity.this.finish();
				}
			});
		}
		@JavascriptInterface
		public void getcall(final String phnum){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Log.v("tel", phnum+"");
					// ACTION_DIAL only fills in the number in the dialer and places no call.
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phnum));
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void yykf(final String tid,final String name){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The page's tid and name are passed on as the "id" and "title" extras.
					Intent intent = new Intent(Html2Activity.this,YykfActivity.class);
					intent.putExtra("id", tid);
					intent.putExtra("title", name);
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void showfdjsq(){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Opens HtmlActivity on the Config.fdshow page, using the same url and title
					// extras this screen reads.
					Intent intent=new Intent(Html2Activity.this,HtmlActivity.class);
					intent.putExtra("url", Config.fdshow);
					intent.putExtra("title", "房贷计算器");
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void getgps(){
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}
	// 沉浸状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNotificationBar() {

		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so on older versions the status bar
		// is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
		}
	}
}
