/*
 * Exercises the WebView screens through WebBase. Each screen loads its url and title and, except
 * WebActivity, carries the session cookie. Each exposes a JavaScript bridge named showapp whose
 * calls start screens, dial, download or close. Bridge calls post to the main thread, so run idles
 * the looper before taking the next started intent. Further tests check that page confirms wait
 * for the user, that outside addresses leave the app's screens, and ToolActivity's file chooser
 * and picture saving.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.seltevik.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Html2Activity, GfzsActivity, WebActivity and ToolActivity (a tool page no screen opens). */
public class WebScreensTest extends WebBase {

	/**
	 * Checks the title and the last loaded url; except on WebActivity, it also checks that the
	 * cookie for Config.ip holds the saved session as zlp_auth.
	 */
	private void assertLoaded(Activity a, String title, String url) {
		assertEquals(title, title(a));
		assertEquals(url, shadowOf(web(a)).getLastLoadedUrl());
		if (a instanceof WebActivity)
			return; // an outside site: the session cookie is not its business
		String session = context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "");
		assertTrue(CookieManager.getInstance().getCookie(Config.ip).contains("zlp_auth=" + session));
	}

	@Test
	public void floorPlanPageAndItsBridge() throws Exception {
		login("13800000010");
		HtmlActivity detail = open(HtmlActivity.class,
				new Intent().putExtra("url", String.format(Config.newfshow, "101")).putExtra("title", "新房详情"));
		final HtmlActivity.j2app from = (HtmlActivity.j2app) bridge(detail);
		// The detail page's showhx bridge call starts the floor-plan screen, which follow then
		// opens with that very intent.
		Html2Activity a = (Html2Activity) follow(run(() -> from.showhx("1011")));
		assertLoaded(a, "户型详情", String.format(Config.hxshow, "1011"));
		final Html2Activity.j2app js = (Html2Activity.j2app) bridge(a);
		Intent yy = run(() -> js.yykf("101", "阳光花园"));
		assertEquals(YykfActivity.class.getName(), yy.getComponent().getClassName());
		assertEquals("101", yy.getStringExtra("id"));
		assertEquals("阳光花园", yy.getStringExtra("title"));
		// The calculator call passes Config.fdshow as the url extra of the started screen.
		assertEquals(Config.fdshow, run(() -> js.showfdjsq()).getStringExtra("url"));
		Intent call = run(() -> js.getcall("13800000012"));
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000012", call.getDataString());
		// A download address is handed out as a view intent.
		assertEquals(Intent.ACTION_VIEW, run(() -> js.getdownload(SERVER + "upgrade/newzcf_2.apk")).getAction());
		// closeback posts its work, so idle must run before the finish check; the screen leaves
		// result code 1 for its caller.
		js.closeback();
		idle();
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void buyingGuideFromHomeAndItsBridge() throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.home_zs).performClick();
		GfzsActivity a = (GfzsActivity) follow(next());
		assertLoaded(a, "购房知识", Config.gfzs);
		final GfzsActivity.j2app js = (GfzsActivity.j2app) bridge(a);
		assertEquals("101", run(() -> js.yykf("101", "阳光花园")).getStringExtra("id"));
		assertEquals("房贷计算器", run(() -> js.showfdjsq()).getStringExtra("title"));
		assertEquals(SERVER + "x.pdf", run(() -> js.getdownload(SERVER + "x.pdf")).getDataString());
		js.closeback();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void vmTileOpensWebPageAndItsBridge() throws Exception {
		MainActivity main = launch(MainActivity.class);
		GridView tiles = (GridView) main.findViewById(R.id.app_gview);
		// Tile 7 of the home grid is the one that starts WebActivity.
		tiles.performItemClick(tiles.getAdapter().getView(7, null, tiles), 7, 7);
		WebActivity a = (WebActivity) follow(next());
		assertLoaded(a, "V米账房", "http://www.housing.example/mobile/index.php");
		final WebActivity.j2app js = (WebActivity.j2app) bridge(a);
		Intent call = run(() -> js.getcall("13800000012"));
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000012", call.getDataString());
		assertEquals(SERVER + "x.pdf", run(() -> js.getdownload(SERVER + "x.pdf")).getDataString());
		js.closeback();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageConfirmGetsTheUsersAnswer() throws Exception {
		Intent i = new Intent().putExtra("url", Config.fdshow).putExtra("title", "房贷计算器");
		for (Activity a : new Activity[] { open(Html2Activity.class, i), open(GfzsActivity.class, i),
				open(WebActivity.class, i) }) {
			final List<Boolean> answers = new ArrayList<Boolean>();
			// The JsResult records each answer in answers, and the confirm must stay pending until
			// the dialog's positive button is clicked.
			JsResult result = new JsResult(r -> answers.add(r.getResult()));
			shadowOf(web(a)).getWebChromeClient().onJsConfirm(web(a), Config.fdshow, "确定提交？", result);
			assertFalse(a.getClass().getSimpleName() + " answered before the user", shadowOf(result).wasCancelled());
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
			// Exactly one answer, true, shows the positive button confirmed once.
			assertEquals(a.getClass().getSimpleName(), List.of(true), answers);
		}
	}

	@Test
	public void outsidePagesAndOtherAddressesLeaveTheBridgedScreens() throws Exception {
		Intent i = new Intent().putExtra("url", Config.fdshow).putExtra("title", "房贷计算器");
		for (Activity a : new Activity[] { open(Html2Activity.class, i), open(GfzsActivity.class, i),
				open(WebActivity.class, i), open(ToolActivity.class, i) }) {
			WebView wv = web(a);
			// The outside address must not replace the loaded page; instead it is handed off as a
			// view intent with that address.
			shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://outside.example/x");
			assertEquals(a.getClass().getSimpleName(), Config.fdshow, shadowOf(wv).getLastLoadedUrl());
			assertEquals("http://outside.example/x", next().getDataString());
			// ToolActivity is left out of the download check; for the other three, a market
			// address given to getdownload starts nothing from the screen.
			if (a instanceof ToolActivity)
				continue;
			bridge(a).getClass().getMethod("getdownload", String.class).invoke(bridge(a), "market://details?id=com.example");
			idle();
			assertNull(a.getClass().getSimpleName(), shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void toolPageWorksWhenOpened() throws Exception {
		String url = SERVER + "android/feedback";
		ToolActivity a = open(ToolActivity.class, new Intent().putExtra("url", url).putExtra("title", "意见反馈"));
		assertLoaded(a, "意见反馈", url);
		final ToolActivity.j2app js = (ToolActivity.j2app) bridge(a);
		assertEquals(String.format(Config.esfshow, "501"), run(() -> js.showesf("501")).getStringExtra("url"));
		js.showfx(SERVER + "android/img/e501.jpg", "新城区");
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.html_fx).getVisibility());
		// With activity checking on, starting an intent nothing can handle fails, so showmap shows
		// its no-map-app message; the check is turned off again afterwards.
		shadowOf(a.getApplication()).checkActivities(true);
		js.showmap("geo:40.8,111.7");
		idle();
		assertEquals("没有可以打开地图的应用", ShadowToast.getTextOfLatestToast());
		shadowOf(a.getApplication()).checkActivities(false);

		// the page's file field: the chooser opens (handing the pick back needs the WebView engine)
		final List<Uri[]> picked = new ArrayList<Uri[]>();
		WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
		// The chooser starts for a result under REQUEST_SELECT_FILE, and the callback stays unused
		// because nothing is handed back.
		chrome.onShowFileChooser(web(a), (ValueCallback<Uri[]>) picked::add, new WebChromeClient.FileChooserParams() {
			public Intent createIntent() {
				return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			}
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] { "image/*" }; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
		});
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ToolActivity.REQUEST_SELECT_FILE, chooser.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
		assertTrue(picked.isEmpty());

		// a long press on a picture drawn by the page saves it to the pictures
		WebView wv = web(a);
		// The hit test reports an image with an inline data address, so the long press offers the
		// save menu.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
				"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		shadowOf(wv).getOnLongClickListener().onLongClick(wv);
		ListView menu = inDialog(ListView.class);
		assertEquals("下载图片", menu.getAdapter().getItem(0));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		ContentResolver cr = context.getContentResolver();
		// Saving inserts a row into external images with the picture's png mime type.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(cr).getInsertStatements().get(0).getUri());
		assertEquals("image/png", shadowOf(cr).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.Media.MIME_TYPE));
	}
}
