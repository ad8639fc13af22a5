/*
 * Shows a web page whose URL and title come from the launching intent, after copying a stored
 * session value into the WebView cookie store for Config.ip. The page-load callbacks share the err
 * flag to choose between the loading panel and the load-failure panel. Page scripts reach the app
 * through the "showapp" JavaScript object, whose methods post work to the main-thread handler to
 * open other screens, dial, send SMS, or reveal the share and favourite buttons and store the
 * values those buttons use later. The favourite button sends the stored item fields in a
 * background task and sets its icon from the reply, and long-pressing an image opens a menu to
 * open or download it. onCreate registers the JavaScript object and creates the handler before the
 * first loadUrl, so page scripts can post from the start.
 */
package com.seltevik.newzcf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.seltevik.utils.IntentUtil;
import com.seltevik.utils.LogUtil;
import com.seltevik.utils.MyAlertDialog;
import com.seltevik.widget.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public class HtmlActivity extends BaseActivity {
	private String TAG = "HtmlActivity";
	private TextView t_title;
	/**
	 * url is the first page loaded; it is passed to IntentUtil.openOutside with each new link and
	 * reused as the shared link. name, type and id describe the item the favourite button acts on
	 * and are filled only by setsc.
	 */
	private String url, name, title, type, id;
	/**
	 * saveImgUrl is the address of the last long-pressed image; tmysc is the favourite status sent
	 * to the server, "1" meaning selected, and is replaced by the status the server returns.
	 */
	private String saveImgUrl, tmysc;
	private ImageButton sc, fx;
	/**
	 * Filled by showfx and read by the fx click handler; both are null until the page calls
	 * showfx.
	 */
	private String fximg, fxmsg;
	/**
	 * nonet is the load-failure panel and load the loading panel; only the WebView callbacks and
	 * onCreate switch them.
	 */
	private LinearLayout nonet, load;
	private Button refrsh;
	private WebView wv;
	/**
	 * An empty uid means no user is logged in; it is read once in iniView, so logging in while
	 * this screen is open is not seen here.
	 */
	private String u_uid;
	private Handler handler;
	private RelativeLayout top;
	private SendDao mSend;
	/**
	 * Set by onReceivedError, cleared when shouldOverrideUrlLoading starts a new page, and read by
	 * onPageFinished to choose which panel stays visible.
	 */
	private boolean err = false;
	/**
	 * Written in Setsc.doInBackground and read in onPostExecute of the same task; two overlapping
	 * tasks would share this one field.
	 */
	private BaseResponse sendresponse;// 返回请求结果
	/**
	 * The image menu dialog built by showimg; MenuItemClickListener dismisses it after either
	 * item.
	 */
	private MaterialDialog mMaterialDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		mSend = new SendDao(HtmlActivity.this);
		// iniView must run first, because iniData attaches listeners to wv and sc, which iniView
		// looks up.
		iniView();
		iniData();
		setNotificationBar();
		load.setVisibility(View.VISIBLE);
		// The cookie is set before loadUrl so that the first request already carries the session.
		synCookies(this, Config.ip);
		wv.loadUrl(url);
		// The failure panel stays visible behind the page until onPageFinished hides it on a load
		// with no error.
		nonet.setVisibility(View.VISIBLE);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void iniView() {
		t_title = (TextView) findViewById(R.id.main_title);
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		top = (RelativeLayout) findViewById(R.id.layout_top);
		sc = (ImageButton) findViewById(R.id.html_sc);
		fx = (ImageButton) findViewById(R.id.html_fx);
		t_title.setText(title);
		u_uid = getApplicationContext()
				.getSharedPreferences("user", MODE_PRIVATE).getString("uid", "");
		wv = (WebView) findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Network images are not fetched until onPageFinished turns this off, and once off it
		// stays off for later pages.
		wv.getSettings().setBlockNetworkImage(true);
		wv.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		wv.setInitialScale(100);
		wv.getSettings().setUseWideViewPort(true);
		// This fixed user-agent string is sent with every request this WebView makes.
		wv.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D5145e Safari/9537.53");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("载入中...", "loading URL: " + url);
				// The parameter url hides the field, so the first page is reached as
				// HtmlActivity.this.url. Links that openOutside accepts are handed off and not
				// loaded here.
				if (IntentUtil.openOutside(HtmlActivity.this, HtmlActivity.this.url, url))
					return true;
				// Clearing err keeps a failure on the previous page from showing the failure panel
				// for this new one. Returning true after loading it here stops the WebView from
				// loading the same link a second time.
				err = false;
				nonet.setVisibility(View.GONE);
				load.setVisibility(View.VISIBLE);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e("载入结束", "loading URL: " + url);
				wv.getSettings().setBlockNetworkImage(false);
				load.setVisibility(View.GONE);
				// When onReceivedError ran during this load, the failure panel stays visible;
				// otherwise both panels are hidden.
				if (err) {
					load.setVisibility(View.GONE);
					nonet.setVisibility(View.VISIBLE);
				} else {
					nonet.setVisibility(View.GONE);
					load.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				nonet.setVisibility(View.VISIBLE);
				LogUtil.e("载入错误", "loading URL: " + errorCode);
				// Errors only mark the state; the panels are settled in onPageFinished, which runs
				// after a failed load as well.
				err = true;
				Toast.makeText(HtmlActivity.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				// Returning true tells the WebView the app handles the alert, and page script
				// waits until result.confirm() is called, which only the button does.
				final MyAlertDialog ad = new MyAlertDialog(HtmlActivity.this); // 创建对话框
				ad.setMessage(message); // 要显示的消息
				ad.setPositiveButton("确定", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				final MyAlertDialog ad = new MyAlertDialog(HtmlActivity.this); // 创建对话框
				ad.setMessage(message); // 要显示的消息
				ad.setPositiveButton("确定", new android.view.View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
						result.confirm();
					}
				});
				// result.cancel() makes the page's confirm() return false, and result.confirm()
				// makes it return true.
				ad.setNegativeButton("取消",
						new android.view.View.OnClickListener() {
							public void onClick(View v) {
								ad.dismiss();
								result.cancel();
							}
						});
				return true;
			}
		});
		j2app jsobj = new j2app(this);
		// Every @JavascriptInterface method of j2app becomes callable from page script as
		// showapp.<method>.
		wv.addJavascriptInterface(jsobj, "showapp");

	}

	// JS交互
	public class j2app {
		private Context context;

		public j2app(Context con) {
			context = con;
		}

		@JavascriptInterface
		public void getdownload(final String url) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.v("url", "" + url);
					Uri mUri = Uri.parse(url);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					// 只把网络地址交给浏览器
					if (URLUtil.isNetworkUrl(url))
						startActivity(mIntent);
				}
			});
		}
		
		@JavascriptInterface
		public void showhx(final String tid) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Config.hxshow is used as a format pattern with tid as its argument; the
					// result opens in Html2Activity rather than in a new HtmlActivity.
					String url = String.format(Config.hxshow, tid);
					Intent mintent = new Intent(HtmlActivity.this,
							Html2Activity.class);
					mintent.putExtra("url", url);
					mintent.putExtra("title", "户型详情");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void yykf(final String tid,final  String name) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
							YykfActivity.class);
					mintent.putExtra("id", tid);
					mintent.putExtra("title", name);
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void addcard() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
							AddCardActivity.class);
					startActivity(mintent);
					// This screen is closed after AddCardActivity is started, so back from that
					// screen does not return here.
					finish();
				}
			});
		}
		
		
		@JavascriptInterface
		public void showfx(final String img,final String address) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					fx.setVisibility(View.VISIBLE);
					fximg = img;
					fxmsg = address;
				}
			});
		}

		@JavascriptInterface
		public void setsc(final String status,final String stype, final String sid,
				final String sname) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// status为1收藏 为0不收藏
					if (status.equals("1")) {
						sc.setImageResource(R.drawable.sc);
					} else {
						sc.setImageResource(R.drawable.sc1);
					}
					tmysc = status;
					type = stype;
					id = sid;
					name = sname;
					sc.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@JavascriptInterface
		public void shownewf(final String tid){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Detail pages of this kind open in a new instance of this activity, with the
					// id put into the format pattern from Config.
					String url = String.format(Config.newfshow, tid);
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", url);
					mintent.putExtra("title", "新房详情");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showzf(final String tid){
			handler.post(new Runnable() {
				@Override
				public void run() {
					String url = String.format(Config.zfshow, tid);
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", url);
					mintent.putExtra("title", "出租房屋详情");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showjs(){
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", Config.user_js);
					mintent.putExtra("title", "结算佣金");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showjjr(final String tid){
			handler.post(new Runnable() {
				@Override
				public void run() {
					String url = String.format(Config.zyshow, tid);
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", url);
					mintent.putExtra("title", "置业顾问详情");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showesf(final String tid) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String url = String.format(Config.esfshow, tid);
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", url);
					mintent.putExtra("title", "二手房详情");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showfdjsq(){
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", Config.fdshow);
					mintent.putExtra("title", "房贷计算器");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showmap(final String gpss) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Uri mUri = Uri.parse(gpss);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					try {
						startActivity(mIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(HtmlActivity.this, "没有可以打开地图的应用", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		
		@JavascriptInterface
		public void showzy() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
							QmjjActivity.class);
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void showchart(final String name,final String tid) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (tid.equals("")) {
						Intent intent = new Intent(HtmlActivity.this,
								QmjjActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HtmlActivity.this,
								ChartActivity.class);
						intent.putExtra("mid", "0");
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
				@Override
				public void run() {
					Intent intent = new Intent();
					// Result code 1 with an empty intent is returned to whichever activity started
					// this one for a result, then this screen closes.
					HtmlActivity.this.setResult(1, intent);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void gotozhmf() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
								MainActivity.class);
					mintent.putExtra("type", "3");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void gotovideo(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent mintent = new Intent(HtmlActivity.this,
							VideoHtmlActivity.class);
					// Appending "" turns a null url into the text "null" instead of a null extra.
					mintent.putExtra("url", url+"");
					mintent.putExtra("title", "视频");
					startActivity(mintent);
				}
			});
		}
		
		@JavascriptInterface
		public void gotourl(final String title,final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (IntentUtil.openOutside(HtmlActivity.this, HtmlActivity.this.url, url))
						return;
					Intent mintent = new Intent(HtmlActivity.this,
							HtmlActivity.class);
					mintent.putExtra("url", url);
					mintent.putExtra("title", title);
					startActivity(mintent);
				}
			});
		}

		// 打电话
		@JavascriptInterface
		public void getcall(final String phnum) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.v("tel", "" + phnum);
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phnum));
					// 自带的方法，无需权限
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}

		// 发送短信
		@JavascriptInterface
		public void getsms(final String phnum, final String msg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The smsto: URI sets the recipient, and the sms_body extra fills in the
					// message text.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + phnum));
					intent.putExtra("sms_body", msg);
					startActivity(intent);
				}
			});
		}

		// 获取GPS
		@JavascriptInterface
		public void getgps() {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
	
	/**
	 * 添加cookies 实现用户登录状态同步
	 */
	public static void synCookies(Context context, String url) {
		SharedPreferences shp = context.getSharedPreferences("cookies",
				Context.MODE_PRIVATE);
		String sess = shp.getString("cookies", "");
		// CookieSyncManager must be created before its getInstance().sync() call below, which
		// pushes the cookie to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Only this one cookie, zlp_auth, is set for url; any other cookies already stored for it
		// stay as they are.
		cookieManager.setCookie(url, "zlp_auth=" + sess);
		CookieSyncManager.getInstance().sync();
		LogUtil.e("载入中...", "cookies: " + sess);
	}

	private void iniData() {
		// The handler binds to the main thread's looper because iniData runs from onCreate.
		handler = new Handler();
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				WebView.HitTestResult result = ((WebView) view)
						.getHitTestResult();
				if (null == result)
					return false;
				int type = result.getType();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE)
					return false;

				// 根据类型获取相应的数据
				switch (type) {
				case WebView.HitTestResult.EDIT_TEXT_TYPE:
					// 文本类型
					break;
				case WebView.HitTestResult.GEO_TYPE:
					// 位置类型
					break;
				case WebView.HitTestResult.IMAGE_TYPE:
					// 图片类型
					saveImgUrl = result.getExtra();
					showimg();
					break;
				case WebView.HitTestResult.PHONE_TYPE:
					// 手机类型
					break;
				}
				return false;
			}
		});
		sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a logged-in uid only a toast is shown and nothing is sent.
				if (u_uid.equals("")) {
					Toast.makeText(HtmlActivity.this, "请登录系统后再收藏",
							Toast.LENGTH_SHORT).show();
				} else {
					new Setsc().execute();
				}
			}
		});
	}

	// 收藏
	public class Setsc extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("status", tmysc);
			map.put("type", type);
			map.put("name", name);
			sendresponse = mSend.mapperJson("sc", map);
			if (sendresponse == null) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the server's errorMsg becomes the new status and picks the icon: for
			// example, sending "0" and getting back "1" stores "1" and shows sc. A reply that is
			// not a success shows its errorMsg as a toast instead.
			if (result) {
				if (sendresponse.isSuccess()) {
					tmysc = sendresponse.getErrorMsg();
					if (sendresponse.getErrorMsg().equals("1")) {
						sc.setImageResource(R.drawable.sc);
					} else {
						sc.setImageResource(R.drawable.sc1);
					}

				} else {
					Toast.makeText(HtmlActivity.this, sendresponse.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(HtmlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 must carry an "img" extra, which is passed to the page's getimg function
		// inside single quotes.
		if (resultCode == 1) {
			String img = data.getExtras().getString("img");
			LogUtil.e(TAG, img);
			wv.loadUrl("javascript:getimg('" + img + "')");
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only with no page left does the activity handle
		// the key and close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();// goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getback(View v) {
		finish();
	}

	public void sc(View v) {

	}

	public void fx(View v) {
		// Shares whatever showfx stored last, together with the title and first URL of this
		// screen.
		showShare(fximg, fxmsg);
	}

	// 沉浸状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNotificationBar() {
		// The translucent status bar flag exists only from KitKat on, so older versions keep the
		// normal bar.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void showgochart(String title) {
		final MaterialDialog alertDialog = new MaterialDialog(this);
		alertDialog.setMessage(title)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

					}
				}).show();

	}

	private void showShare(String img, String msg) {
		// title and url come from the launching intent, while msg and img come from the page
		// through showfx.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(msg);
		// url在微信、Facebook等平台中使用
		oks.setImageUrl(img);
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite("找查发");
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);
	}

	class MenuItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the order of add() in showimg: 0 opens the image address in
			// ReportActivity, 1 downloads it.
			if (position == 0) {
				Intent intent = new Intent(HtmlActivity.this, ReportActivity.class);
				intent.putExtra("url", saveImgUrl + "");
				startActivity(intent);
			} else if (position == 1) {
				// 下载管理只能下载网络地址，页面内嵌的图片不能下载
				if (URLUtil.isNetworkUrl(saveImgUrl)) {
					Uri uri = Uri.parse(saveImgUrl);
					DownloadManager.Request request = new DownloadManager.Request(
							uri);
					DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);
				} else {
					Toast.makeText(HtmlActivity.this, "该图片不能下载", Toast.LENGTH_SHORT).show();
				}
			}
			mMaterialDialog.dismiss();
		}
	}

	public void showimg() {
		// The two items are added in a fixed order because MenuItemClickListener acts by position,
		// not by text.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.dialog_list_item);
		arrayAdapter.add("打开图片");
		arrayAdapter.add("下载图片");

		ListView listView = new ListView(this);
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setDivider(new ColorDrawable(Color.parseColor("#dedede")));
		listView.setDividerHeight(1);
		listView.setAdapter(arrayAdapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new MenuItemClickListener());
		// The dialog is kept in a field so that the item listener can dismiss it after handling a
		// tap.
		mMaterialDialog = new MaterialDialog(HtmlActivity.this);
		mMaterialDialog.setContentView(listView).setCanceledOnTouchOutside(true)
				.show();
	}

}
