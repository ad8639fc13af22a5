/*
 * Hosts a WebView whose address and title come from the launching intent, adds a saved login
 * cookie, and switches between loading and failure panels as pages load. Page JavaScript reaches
 * the app through a bridge object registered as "showapp". Each bridge method posts its work to a
 * main-thread Handler, which opens other screens, the dialer, SMS, map or download viewers, or
 * stores share and favorite data in activity fields. The share and favorite buttons later read
 * those fields; the favorite button sends them to the server in a background task and updates its
 * icon from the reply. File chooser requests from the page wait in callback fields until
 * onActivityResult hands the chosen files back, and long-pressing an image offers to save it.
 */
package com.seltevik.newzcf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.utils.Config;
import com.seltevik.utils.ImageUtil;
import com.seltevik.utils.IntentUtil;
import com.seltevik.utils.LogUtil;
import com.seltevik.utils.MyAlertDialog;
import com.seltevik.widget.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:工具界面
 */
public class ToolActivity extends BaseActivity {
	private TextView t_title;
	private WebView webView;
	private Handler handler;
	/**
	 * Failure and loading panels; the WebViewClient callbacks toggle them, and onPageFinished uses
	 * err to pick which one stays visible.
	 */
	private LinearLayout nonet;
	private LinearLayout load;
	private RelativeLayout top;
	private Button refrsh;
	private ImageButton shareButton;
	private ImageButton favoriteButton;
	private String TAG = "ToolActivity";
	/**
	 * Filled by the showfx bridge call and read by fx when the share button is tapped; both stay
	 * null until the page calls showfx.
	 */
	private String shareImage;
	private String shareMessage;
	/**
	 * Set by a long press on an image and read by MenuItemClickListener; it holds either a network
	 * address or an inline data: URL.
	 */
	private String saveImgUrl;
	private String title;
	private String url;
	/**
	 * id, type, name and favoriteStatus are filled by the setsc bridge call and sent by Setsc;
	 * favoriteStatus is then replaced by the server's reply.
	 */
	private String id;
	private String type;
	private String name;
	private String favoriteStatus;
	/**
	 * Read from the "user" preferences with an empty default; an empty value makes the favorite
	 * button ask the user to log in.
	 */
	private String u_uid;
	/**
	 * Request code for the Lollipop-and-later file chooser, whose pending callback is held in
	 * uploadMessage until onActivityResult answers it.
	 */
	public final static int REQUEST_SELECT_FILE = 100;
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * Request code for the older single-file chooser path, whose callback is held in
	 * mUploadMessage.
	 */
	private final static int FILECHOOSER_RESULTCODE = 2;
	private ValueCallback<Uri> mUploadMessage;


	private SendDao mSend;
	private BaseResponse sendresponse;
	private MaterialDialog mMaterialDialog;
	/**
	 * Set by onReceivedError and cleared when a new in-page navigation starts; onPageFinished
	 * reads it to decide whether the failure panel stays up.
	 */
	private boolean err = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
		// url and title must be read before iniView, which shows the title and whose link handler
		// compares targets against this.url.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		mSend = new SendDao(this);
		// iniView must run before iniData, because iniData attaches listeners to webView and
		// favoriteButton, which iniView looks up.
		iniView();
		iniData();
		setNotificationBar();
		load.setVisibility(View.VISIBLE);
		// The cookie is set before loadUrl so the first request already carries it.
		synCookies(this, Config.ip);
		webView.loadUrl(url);
		nonet.setVisibility(View.VISIBLE);
	}

	private void iniView() {
		t_title = (TextView) findViewById(R.id.main_title);
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		top = (RelativeLayout) findViewById(R.id.layout_top);
		favoriteButton = (ImageButton) findViewById(R.id.html_sc);
		shareButton = (ImageButton) findViewById(R.id.html_fx);
		t_title.setText(title);
		u_uid = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE).getString("uid", "");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// 设置不从网络上加载图片
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Scale 100 combined with the wide viewport and overview mode settings below sets the
		// page's initial zoom and fit.
		webView.setInitialScale(100);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		


		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("载入中...", "loading URL: " + url);
				// When IntentUtil.openOutside, given both the page's starting url and the target,
				// returns true, the link counts as handled and this WebView does not load it.
				if (IntentUtil.openOutside(ToolActivity.this, ToolActivity.this.url, url))
					return true;
				// A new navigation clears the previous error and shows the loading panel until
				// onPageFinished runs.
				err = false;
				nonet.setVisibility(View.GONE);
				load.setVisibility(View.VISIBLE);
				// Loading by hand and returning true keeps the navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e("载入结束", "loading URL: " + url);
				// Network images blocked during setup are unblocked once a page finishes, so its
				// text can show before its pictures.
				webView.getSettings().setBlockNetworkImage(false);
				load.setVisibility(View.GONE);
				if (err) {
					load.setVisibility(View.GONE);
					nonet.setVisibility(View.VISIBLE);
				} else {
					nonet.setVisibility(View.GONE);
					load.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// err is set because onPageFinished still runs after an error and would otherwise
				// hide the failure panel.
				nonet.setVisibility(View.VISIBLE);
				LogUtil.e("载入错误", "loading URL: " + errorCode);
				err = true;
				Toast.makeText(ToolActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}

			// Not marked as an override; its result returns through onActivityResult under
			// FILECHOOSER_RESULTCODE, which is read only below Lollipop, and the chooser is
			// limited to images.
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView mWebView,
					ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A request still pending is answered with null first, so the page's earlier
				// request ends before the new callback replaces it.
				if(uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view,String url,String message,final JsResult result){
				final MyAlertDialog ad = new MyAlertDialog(ToolActivity.this);
				ad.setMessage(message);
				ad.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}

				});
				return true;
			}
			//点击对话框按钮消失后再执行js代码
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// 确定 maps to result.confirm, so the page's confirm() returns true, and 取消 maps to
				// result.cancel, giving false.
				final MyAlertDialog ad = new MyAlertDialog(ToolActivity.this);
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
				return true;
			}

		});
		// Page scripts see this object as window.showapp; only its @JavascriptInterface methods
		// are callable from the page.
		j2app jsobj = new j2app(this) ;
		webView.addJavascriptInterface(jsobj, "showapp") ;
	}
	
	//同步cookies到WebView
	public static void synCookies(Context context, String url) {
		// The stored value is read from the "cookies" preferences and set for the given address
		// under the zlp_auth name.
		String cookies= context.getSharedPreferences("cookies",MODE_PRIVATE).getString("cookies","");
		// createInstance must come before CookieSyncManager.getInstance(), which throws
		// IllegalStateException if no instance exists.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "zlp_auth=" + cookies);
		CookieSyncManager.getInstance().sync();
		LogUtil.e("载入中...", "cookies synced");
	}

	private void iniData() {
		// Created on the main thread during onCreate, so the Runnables the bridge methods post
		// from the WebView's JavaScript thread run on the UI thread.
		handler = new Handler() ;
		// 注册长按事件监听器
		webView.setOnLongClickListener(new View.OnLongClickListener() {// 设置长按监听事件
			public boolean onLongClick(View v) {
				//得到被点击的内容
				WebView.HitTestResult result = ((WebView)v).getHitTestResult();
				if (null == result)
					return false;
				int type = result.getType();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE) 
					return false;
				switch(type) {
				// Only images react; getExtra gives the image's address, which may be a data: URL.
				case WebView.HitTestResult.IMAGE_TYPE:   
					saveImgUrl = result.getExtra();
					showimg();
					break;
				}
				// Returning false in every case lets the WebView carry on with its own long-press
				// handling.
				return false;
			}
		});


		//收藏
		favoriteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty uid means no logged-in user, so only a login prompt is shown; otherwise
				// Setsc sends the current favorite state.
				if (u_uid.equals("")) {
					Toast.makeText(ToolActivity.this, "请登录系统后再收藏", Toast.LENGTH_SHORT).show();
				} 
				else {
					new Setsc().execute();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On Lollipop and later, only REQUEST_SELECT_FILE is handled and other codes are ignored;
		// below Lollipop, FILECHOOSER_RESULTCODE is handled and any other code shows a failure
		// toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {	
			if (requestCode == REQUEST_SELECT_FILE) {
				if (uploadMessage == null)
					return;
				// parseResult turns the chooser's result code and data into the Uri array; the
				// callback is then cleared so it is answered only once.
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				uploadMessage = null;
			}		
		} else if (requestCode == FILECHOOSER_RESULTCODE){
			if (null == mUploadMessage)
				return;
			// A cancelled or empty result passes null, which still ends the page's pending
			// request.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}else {
			Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键时，如果WebView可以回退，则在WebView中回退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Back steps through the WebView's history first and closes the screen only when no
			// earlier page is left.
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//返回
	public void getback(View v) {
		this.finish();
	}

	//收藏
	public void sc(View v) {

	}
	//分享
	public void fx(View v) {
		// Shares the image and text that showfx stored; the share button becomes visible only
		// after that call.
		showShare(shareImage,shareMessage);
	}

	//透明状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	private void setNotificationBar() {
		//判断当前版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Makes the status bar translucent on KitKat and later; older versions keep the
			// default bar.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
	}
	//提示对话框
	private void showgochart(String msg) {
		// Shows msg with 确定 and 取消 buttons; only 取消 dismisses the dialog.
		final MaterialDialog alertDialog = new MaterialDialog(this);
		alertDialog.setMessage(msg).setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		}).show();
	}

	//分享
	private void showShare(String img,String msg) { 
		// The title and links come from this screen's title and starting url, and the text and
		// image from the values stored by showfx.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);  
		oks.setTitleUrl(url);  
		oks.setText(msg);  
		oks.setImageUrl(img);  
		oks.setUrl(url);  
		oks.setComment("");  
		oks.setSite("示例房产");  
		oks.setSiteUrl(url);  
		oks.show(ToolActivity.this); 
	}
	//保存图片
	public void showimg() {
		// The menu holds a single entry, so a click on any row starts the save.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_list_item);
		arrayAdapter.add("下载图片");
		ListView mListView = new ListView(this);
		mListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mListView.setDivider(new ColorDrawable(Color.parseColor("#dedede")));
		mListView.setDividerHeight(1);

		mListView.setAdapter(arrayAdapter);
		// 取消ListView的按下颜色效果
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setOnItemClickListener(new MenuItemClickListener());

		// Kept in a field so MenuItemClickListener can dismiss it after acting; tapping outside
		// also closes it.
		mMaterialDialog = new MaterialDialog(this);
		mMaterialDialog.setContentView(mListView)
		.setCanceledOnTouchOutside(true)
		.show();
	}
	//相应点击保存图片事件
	class MenuItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A "data" prefix marks an inline image, e.g. "data:image/png;base64,..." gives
			// substring(0, 4) = "data" and is decoded locally; any other value is parsed as a URI
			// and queued with DownloadManager.
			if (saveImgUrl.substring(0, 4).equals("data")) {
				Bitmap temoimg = stringToBitmap(saveImgUrl);
				if (temoimg != null) {
					// A null bitmap means decoding failed, which shows 保存失败 instead of saving.
					ImageUtil.savewebImage(ToolActivity.this, temoimg);
					Toast.makeText(ToolActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ToolActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Uri uri = Uri.parse(saveImgUrl);  
				// The request uses DownloadManager defaults and enqueue's returned id is not kept.
				DownloadManager.Request request = new DownloadManager.Request(uri); 

				DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  
				downloadManager.enqueue(request);  
			}
			// The menu is dismissed after either branch.
			mMaterialDialog.dismiss();
		}
	}
	//字符转bitmap
	public Bitmap stringToBitmap(String string) {
		// 将字符串转换成Bitmap类型  
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Only the text after the first comma is decoded, e.g. "data:image/png;base64,XYZ"
			// gives "XYZ"; a string with no comma throws, is caught, and null is returned, as it
			// also is when decodeByteArray finds no image in the bytes.
			bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	//收藏设置
	public class Setsc extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();		

		}

		@Override
		protected Boolean doInBackground(String... params) {
            // Sends the values stored by the setsc bridge call, under the "sc" name, through
            // SendDao.mapperJson on the background thread.
            Map<String,String> map = new HashMap<String,String>();
            map.put("id", id);
            map.put("status", favoriteStatus);
            map.put("type", type);
            map.put("name", name);
            
            sendresponse = mSend.mapperJson("sc",map);
			// True only when a response object came back; onPostExecute reads the shared
			// sendresponse field for the details.
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// On success the reply's message is the new status: "1" sets the sc icon with a
				// toast, any other value sets sc1, and the status is stored for the next tap.
				if (sendresponse.isSuccess()) {
					favoriteStatus = sendresponse.getErrorMsg();
					if(sendresponse.getErrorMsg().equals("1")){
						favoriteButton.setImageResource(R.drawable.sc);
						Toast.makeText(ToolActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
					else{
						favoriteButton.setImageResource(R.drawable.sc1);
					}
				} 
				else {
					// On a failed reply the server's message is shown as is; a missing response
					// shows 操作失败 instead.
					Toast.makeText(ToolActivity.this, sendresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			} 
			else {
				Toast.makeText(ToolActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//供网页调用的接口，如拨打电话、地图、短信等
	public class j2app {
		public j2app(Context con) {
			// The stored context is not read by any bridge method; each one uses
			// ToolActivity.this.
			context = con;
		}

		private Context context;

		@JavascriptInterface
		public void addcard() {
			// Opens AddCardActivity and finishes this screen so back does not return here.
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,AddCardActivity.class);
					startActivity(intent);
					ToolActivity.this.finish() ;
				}
			});
		}
		@JavascriptInterface
		public void showjjr(final String tid) {
			handler.post(new Runnable() {
				public void run() {
					// String.format places tid into the Config template, and the title is fixed
					// for this screen.
					String url = String.format(Config.zyshow,tid);
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", url) ;
					intent.putExtra("title", "置业顾问详情");
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void showjs() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", Config.user_js);
					intent.putExtra("title", "结算佣金");
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void showzy() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,QmjjActivity.class);
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void showhx(final String tid) {
			handler.post(new Runnable() {
				public void run() {
					String url = String.format(Config.hxshow,tid);
					Intent intent = new Intent(ToolActivity.this,Html2Activity.class);
					intent.putExtra("url", url) ;
					intent.putExtra("title", "户型详情");
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void showesf(final String tid) {
			handler.post(new Runnable() {
				public void run() {
					String url = String.format(Config.esfshow,tid);
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", url) ;
					intent.putExtra("title", "二手房详情");
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void showzf(final String tid) {
			handler.post(new Runnable() {
				public void run() {
					String url = String.format(Config.zfshow,tid);
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", url) ;
					intent.putExtra("title", "出租房屋详情");
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void showfdjsq() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", Config.fdshow) ;
					intent.putExtra("title", "房贷计算器");
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void shownewf(final String tid) {
			handler.post(new Runnable() {
				public void run() {
					String url = String.format(Config.newfshow,tid);
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", url) ;
					intent.putExtra("title", "新房详情");
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void showchart(final String name,final String tid) {
			handler.post(new Runnable() {
				public void run() {
					// An empty tid opens QmjjActivity; otherwise ChartActivity opens with the
					// given name as title and fixed "0" values for mid and push.
					if(tid.equals("")){
						Intent intent = new Intent(ToolActivity.this,QmjjActivity.class);
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(ToolActivity.this,ChartActivity.class);
						intent.putExtra("mid", "0") ;
						intent.putExtra("tuid", tid);
						intent.putExtra("title", name);
						intent.putExtra("push", "0");
						startActivity(intent);
					}
				}
			});
		}

		@JavascriptInterface
		public void closeback() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					// Returns result code 1 to the caller before closing.
					setResult(1, intent);
					ToolActivity.this.finish();
				}
			});
		}

		@JavascriptInterface
		public void gotozhmf() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,MainActivity.class);
					// MainActivity receives type "3" as an extra.
					intent.putExtra("type", "3");
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void setsc(final String status,final String stype,final String sid, final String sname) {
			handler.post(new Runnable() {
				public void run() {
					// Status "1" shows the sc icon and any other value sc1; the values are kept
					// for Setsc, and the favorite button appears only after this call.
					if(status.equals("1")){
						favoriteButton.setImageResource(R.drawable.sc);
					}
					else{
						favoriteButton.setImageResource(R.drawable.sc1);
					}
					favoriteStatus = status;
					type = stype;
					id = sid;
					name = sname;
					favoriteButton.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@JavascriptInterface
		public void showfx(final String img ,final String address) {
			handler.post(new Runnable() {
				public void run() {
					// Reveals the share button and stores the image and text that fx later passes
					// to showShare.
					shareButton.setVisibility(View.VISIBLE);
					shareImage = img;
					shareMessage = address;
				}
			});
		}
		@JavascriptInterface
		public void yykf(final String tid,final String name) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,YykfActivity.class);
					intent.putExtra("id", tid);
					intent.putExtra("title", name);
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void gotourl(final String title,final String url) {
			handler.post(new Runnable() {
				public void run() {
					// Uses the same openOutside check as in-page links; otherwise the address
					// opens in a new HtmlActivity with the page's title.
					if (IntentUtil.openOutside(ToolActivity.this, ToolActivity.this.url, url))
						return;
					Intent intent = new Intent(ToolActivity.this,HtmlActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void gotovideo(final String url) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ToolActivity.this,VideoHtmlActivity.class);
					// Concatenating with "" turns a null url into the text "null" instead of a
					// null extra.
					intent.putExtra("url", "" + url);
					intent.putExtra("title", "视频");
					startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void showmap(final String gpss) {
			handler.post(new Runnable() {
				public void run() {
					// gpss is viewed as a URI by whatever app accepts it; when none does, a toast
					// explains that no map app is available.
					Uri mUri = Uri.parse(gpss);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					try {
						startActivity(mIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(ToolActivity.this, "没有可以打开地图的应用", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@JavascriptInterface
		public void getcall(final String phnum) {
			handler.post(new Runnable() {
				public void run() {
					Log.v("tel", "" + phnum);
					// 用intent启动拨打电话
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phnum));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void getsms(final String phnum, final String msg) {
			handler.post(new Runnable() {
				public void run() {
					// The smsto URI picks the recipient and sms_body prefills the message text.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + phnum));
					intent.putExtra("sms_body", msg);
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

		@JavascriptInterface
		public void getdownload(final String url) {
			handler.post(new Runnable() {
				public void run() {
					Log.v("url", "" + url);
					// The download address is handed to another app through ACTION_VIEW instead of
					// DownloadManager.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}
	}
	
	

}
