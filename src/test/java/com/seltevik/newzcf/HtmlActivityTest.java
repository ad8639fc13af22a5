/*
 * Tests HtmlActivity and its sibling web screens against the test server. Pages are opened with
 * url and title extras, and the j2app bridge is called directly to see which intent each method
 * starts. WebView callbacks are fired through the shadow WebView. The tests cover the session
 * cookie and back history, bridge navigation and hand-offs to other apps, the favourite star and
 * its server state, sharing, the picture long-press menu and the load-failure overlay.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PhotoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** HtmlActivity: detail pages, their bridge, favourite, share and the picture menu. */
public class HtmlActivityTest extends WebBase {

	/**
	 * Opens HtmlActivity as a detail link does, with the url and title extras.
	 */
	private HtmlActivity page(String url, String title) {
		return open(HtmlActivity.class, new Intent(context, HtmlActivity.class).putExtra("url", url).putExtra("title", title));
	}

	/**
	 * Pops started intents until none remain, so a later next() sees only what the test starts
	 * afterwards.
	 */
	private void drain() {
		while (shadowOf((Application) context).getNextStartedActivity() != null)
			;
	}

	/**
	 * A full back press, key down then key up, sent through dispatchKeyEvent.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Tells which drawable the star shows by the resource id it was made from: sc when favoured,
	 * sc1 when not.
	 */
	private static int star(HtmlActivity a) {
		Drawable d = ((ImageButton) a.findViewById(R.id.html_sc)).getDrawable();
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void listingRowOpensDetailPageWithSessionAndBackWalksHistory() throws Exception {
		login("13800000010");
		// Clears intents queued so far, so next() below returns the page the row opens.
		drain();
		MainActivity main = launch(MainActivity.class);
		final ListView esf = (ListView) main.findViewById(R.id.esf_listview);
		waitUntil("home esf list", () -> esf.getAdapter().getCount() > 0);
		esf.performItemClick(esf.getAdapter().getView(0, null, esf), 0, 0);
		HtmlActivity a = (HtmlActivity) follow(next());

		assertEquals("二手房详情", title(a));
		WebView wv = web(a);
		// Only the esfshow prefix, with %s removed, is checked, because the row's id comes from
		// server data.
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith(Config.esfshow.replace("%s", "")));
		String session = context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "");
		assertFalse(session.isEmpty());
		// The session saved in the cookies preferences must be set as the zlp_auth cookie for
		// Config.ip, so the page loads as the logged-in user.
		assertTrue(CookieManager.getInstance().getCookie(Config.ip).contains("zlp_auth=" + session));

		// The shadow WebView's history is filled by hand: first the detail page, then the
		// consultant page the link loads.
		shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
		String link = String.format(Config.zyshow, "12");
		// A link inside the site must load in this WebView rather than go to another app, so it
		// becomes the last loaded url.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
		shadowOf(wv).pushEntryToHistory(link);
		assertEquals(link, shadowOf(wv).getLastLoadedUrl());
		// The first back must go back once in the WebView and keep the screen open; the second
		// must finish the activity.
		back(a);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void bridgeOpensPages() throws Exception {
		HtmlActivity a = page(String.format(Config.newfshow, "101"), "新房详情");
		final HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(a);
		// Each row holds the expected class, url and title, and the bridge call. Only showhx must
		// open Html2Activity; gotourl with an in-site url opens a plain page.
		Object[][] want = { { Html2Activity.class, String.format(Config.hxshow, "7"), "户型详情", (Runnable) () -> js.showhx("7") },
				{ HtmlActivity.class, String.format(Config.newfshow, "7"), "新房详情", (Runnable) () -> js.shownewf("7") },
				{ HtmlActivity.class, String.format(Config.esfshow, "7"), "二手房详情", (Runnable) () -> js.showesf("7") },
				{ HtmlActivity.class, String.format(Config.zfshow, "7"), "出租房屋详情", (Runnable) () -> js.showzf("7") },
				{ HtmlActivity.class, String.format(Config.zyshow, "7"), "置业顾问详情", (Runnable) () -> js.showjjr("7") },
				{ HtmlActivity.class, Config.user_js, "结算佣金", (Runnable) () -> js.showjs() },
				{ HtmlActivity.class, Config.fdshow, "房贷计算器", (Runnable) () -> js.showfdjsq() },
				{ HtmlActivity.class, Config.ffzx, "资讯", (Runnable) () -> js.gotourl("资讯", Config.ffzx) } };
		for (Object[] w : want) {
			// run yields the intent the bridge call started, and follow turns it into a running
			// screen.
			Activity shown = follow(run((Runnable) w[3]));
			// The title is the assert message, so a failure names the row.
			assertEquals((String) w[2], w[0], shown.getClass());
			assertEquals(w[1], shadowOf(web(shown)).getLastLoadedUrl());
			assertEquals(w[2], title(shown));
		}
	}

	@Test
	public void outsidePagesOpenInTheBrowserAwayFromTheBridge() throws Exception {
		HtmlActivity a = page(String.format(Config.newfshow, "101"), "新房详情");
		WebView wv = web(a);
		// An off-site link must not load in the WebView. The last loaded url stays the page's own,
		// and an ACTION_VIEW intent for the link is started instead.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://outside.example/x");
		assertEquals(String.format(Config.newfshow, "101"), shadowOf(wv).getLastLoadedUrl());
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW + " http://outside.example/x", browser.getAction() + " " + browser.getDataString());
		final HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(a);
		// gotourl with an outside https url goes to the browser the same way.
		browser = run(() -> js.gotourl("外站", "https://outside.example/y"));
		assertEquals(Intent.ACTION_VIEW + " https://outside.example/y", browser.getAction() + " " + browser.getDataString());
	}

	@Test
	public void bridgeOpensScreens() throws Exception {
		HtmlActivity a = page(String.format(Config.newfshow, "101"), "新房详情");
		final HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(a);
		// showzy, and showchart with an empty uid, open QmjjActivity instead of a chat.
		assertEquals(QmjjActivity.class.getName(), run(() -> js.showzy()).getComponent().getClassName());
		assertEquals(QmjjActivity.class.getName(), run(() -> js.showchart("", "")).getComponent().getClassName());
		// A chat started from a page carries mid 0 and push 0, with the uid and name passed
		// through.
		Intent chat = run(() -> js.showchart("李华", "12"));
		assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("0", chat.getStringExtra("mid"));
		assertEquals("12", chat.getStringExtra("tuid"));
		assertEquals("李华", chat.getStringExtra("title"));
		assertEquals("0", chat.getStringExtra("push"));
		YykfActivity yy = (YykfActivity) follow(run(() -> js.yykf("101", "阳光花园")));
		assertEquals("阳光花园", ((TextView) yy.findViewById(R.id.yy_newfname)).getText().toString());

		// gotozhmf must return to MainActivity with the video radio checked and ZhmfFragment
		// visible.
		MainActivity main = (MainActivity) follow(run(() -> js.gotozhmf()));
		assertTrue(((RadioButton) main.findViewById(R.id.video)).isChecked());
		assertTrue(main.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof com.seltevik.fragment.ZhmfFragment && f.isVisible()));

		final String video = SERVER + "android/videoshow/1";
		VideoHtmlActivity v = (VideoHtmlActivity) follow(run(() -> js.gotovideo(video)));
		assertEquals("视频", title(v));
		assertEquals(video, shadowOf(web(v)).getLastLoadedUrl());

		// addcard must open AddCardActivity and finish the page, which the card flow in
		// AddCardActivityTest relies on.
		assertEquals(AddCardActivity.class.getName(), run(() -> js.addcard()).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bridgeHandsOverToOtherApps() throws Exception {
		HtmlActivity a = page(String.format(Config.esfshow, "501"), "二手房详情");
		final HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(a);
		// getcall must start ACTION_DIAL with a tel: uri, not place the call itself.
		Intent call = run(() -> js.getcall("13800000012"));
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000012", call.getDataString());
		Intent sms = run(() -> js.getsms("13800000012", "你好"));
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000012", sms.getDataString());
		assertEquals("你好", sms.getStringExtra("sms_body"));
		Intent map = run(() -> js.showmap("geo:40.8,111.7"));
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:40.8,111.7", map.getDataString());
		Intent down = run(() -> js.getdownload(SERVER + "upgrade/newzcf_2.apk"));
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		assertEquals(SERVER + "upgrade/newzcf_2.apk", down.getDataString());
		// Called directly, then idle runs what was posted. A market url must start no activity.
		js.getdownload("market://details?id=com.example");
		idle();
		assertNull(shadowOf((Application) context).getNextStartedActivity());
		// With checkActivities on, the shadow refuses intents that no installed activity handles.
		// showmap then finds no map app and must show its toast.
		shadowOf((Application) context).checkActivities(true);
		js.showmap("geo:40.8,111.7");
		idle();
		assertEquals("没有可以打开地图的应用", ShadowToast.getTextOfLatestToast());

		// closeback must finish the page with result code 1.
		js.closeback();
		idle();
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void favouriteStarTurnsByServerAndSecondTapUndoesFirst() throws Exception {
		login("13800000010");
		HtmlActivity a = page(String.format(Config.esfshow, "501"), "二手房详情");
		HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(a);
		final View sc = a.findViewById(R.id.html_sc);
		// The star stays hidden until the page reports its favourite state through setsc.
		assertEquals(View.GONE, sc.getVisibility());
		// setsc with 1 shows the star as favoured, drawable sc.
		js.setsc("1", "esf", "501", "房源501");
		idle();
		assertEquals(View.VISIBLE, sc.getVisibility());
		assertEquals(R.drawable.sc, star(a));

		// Each tap posts to /android/sc; before marks where this test's posts begin in the log.
		final int before = log("POST /android/sc").size();
		sc.performClick();
		waitUntil("favourite removed", () -> star(a) == R.drawable.sc1);
		// The first tap sends the current state, status=1, and the star turns to sc1.
		assertTrue(log("POST /android/sc").get(before).contains("status=1"));
		sc.performClick();
		waitUntil("favourite added again", () -> star(a) == R.drawable.sc);
		// the second tap sends the state the first one left, not the page's first state
		assertTrue(log("POST /android/sc").get(before + 1).contains("status=0"));
	}

	@Test
	public void favouriteWithoutLoginGetsMessageAndPostsNothing() throws Exception {
		// Not logged in; setsc with 0 shows the star as not favoured.
		HtmlActivity a = page(String.format(Config.esfshow, "501"), "二手房详情");
		((HtmlActivity.j2app) bridge(a)).setsc("0", "esf", "501", "房源501");
		idle();
		int before = log("POST /android/sc").size();
		a.findViewById(R.id.html_sc).performClick();
		idle();
		assertEquals("请登录系统后再收藏", ShadowToast.getTextOfLatestToast());
		// Gives any background request time to reach the log; none may arrive, and the star must
		// not change.
		Thread.sleep(300);
		assertEquals(before, log("POST /android/sc").size());
		assertEquals(R.drawable.sc1, star(a));
	}

	@Test
	public void shareHandsPageToShareChooser() throws Exception {
		String url = String.format(Config.esfshow, "501");
		HtmlActivity a = page(url, "二手房详情");
		View fx = a.findViewById(R.id.html_fx);
		assertEquals(View.GONE, fx.getVisibility());
		((HtmlActivity.j2app) bridge(a)).showfx(SERVER + "android/img/e501.jpg", "新城区海东路1号");
		// showfx with a picture url and an address must make the share button visible.
		idle();
		assertEquals(View.VISIBLE, fx.getVisibility());
		fx.performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("二手房详情", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the address from showfx, a newline, then the page url; the subject is the
		// page title.
		assertEquals("新城区海东路1号\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void meMenuRecommendSharesAppText() throws Exception {
		MainActivity main = launch(MainActivity.class);
		((RadioButton) main.findViewById(R.id.me)).performClick();
		idle();
		GridView menu = (GridView) main.findViewById(R.id.user_menu);
		for (int p = 0; p < menu.getAdapter().getCount(); p++) {
			View cell = menu.getAdapter().getView(p, null, menu);
			// The tj cell is found by its hidden tid, as the zh cell is in AddCardActivityTest.
			if (((TextView) cell.findViewById(R.id.tid)).getText().toString().equals("tj"))
				menu.performItemClick(cell, p, p);
		}
		// The started intent is a chooser, and its EXTRA_INTENT holds the send intent.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("安居通", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("安居通是房产经纪人的赚钱神器"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.housing.example"));
	}

	@Test
	public void longPressOnPictureOpensOrDownloadsIt() throws Exception {
		HtmlActivity a = page(String.format(Config.esfshow, "501"), "二手房详情");
		String img = SERVER + "android/img/e501.jpg";
		WebView wv = web(a);
		// Fakes a long press on an image: the hit test result reports an image with the server
		// url.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
		shadowOf(wv).getOnLongClickListener().onLongClick(wv);
		ListView menu = inDialog(ListView.class);
		assertEquals("打开图片", menu.getAdapter().getItem(0));
		assertEquals("下载图片", menu.getAdapter().getItem(1));
		// Option 0 opens the picture in ReportActivity, whose PhotoView must swap default_banner
		// for the picture loaded from the server.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Intent open = next();
		assertEquals(img, open.getStringExtra("url"));
		final ReportActivity report = (ReportActivity) follow(open);
		final PhotoView photo = (PhotoView) report.findViewById(R.id.previewPic);
		waitUntil("picture loaded from the server", () -> fromServer(photo, R.drawable.default_banner));

		shadowOf(wv).getOnLongClickListener().onLongClick(wv);
		menu = inDialog(ListView.class);
		// Option 1 must enqueue exactly one DownloadManager request for the same url.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(img, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		// A data: url must not be downloaded; a toast appears and the request count stays 1.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,iVBORw0KGgo="));
		shadowOf(wv).getOnLongClickListener().onLongClick(wv);
		menu = inDialog(ListView.class);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertEquals("该图片不能下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void failedPageDoesNotMarkLaterPagesFailed() throws Exception {
		// Four web screens share the failure overlay: HtmlActivity, Html2Activity, GfzsActivity
		// and ToolActivity.
		Activity[] screens = { page(Config.fdshow, "房贷计算器"),
				open(Html2Activity.class, new Intent().putExtra("url", String.format(Config.hxshow, "1")).putExtra("title", "户型详情")),
				open(GfzsActivity.class, new Intent().putExtra("url", Config.sf).putExtra("title", "购房知识")),
				open(ToolActivity.class, new Intent().putExtra("url", Config.sf).putExtra("title", "税费计算")) };
		for (Activity a : screens) {
			WebView wv = web(a);
			android.webkit.WebViewClient client = shadowOf(wv).getWebViewClient();
			// A load error followed by that page's finish must show view_load_fail.
			client.onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED", Config.fdshow);
			client.onPageFinished(wv, Config.fdshow);
			assertEquals(View.VISIBLE, a.findViewById(R.id.view_load_fail).getVisibility());
			// A new url that then loads and finishes must hide the overlay again, so the error
			// state may not carry over to the next page.
			client.shouldOverrideUrlLoading(wv, Config.sf);
			client.onPageFinished(wv, Config.sf);
			assertEquals(a.getClass().getSimpleName(), View.GONE, a.findViewById(R.id.view_load_fail).getVisibility());
		}
	}
}
