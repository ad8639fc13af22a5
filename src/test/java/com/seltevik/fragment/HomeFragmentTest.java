/*
 * Checks the home tab of MainActivity against what the server returns. The tests cover the city
 * title, the second-hand and new-home lists, the scrolling news line and the banner. They then
 * click each entry point and check the activity it starts, and for HtmlActivity the url and title
 * it is given. Grid tiles are found by their label text, while the more-links and bars are found
 * by view id. The last test only has to finish without an exception when the screen closes while
 * an empty city's load is still pending.
 */
package com.seltevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.newzcf.BrowseTest;
import com.seltevik.newzcf.EsfActivity;
import com.seltevik.newzcf.GfzsActivity;
import com.seltevik.newzcf.HhzyActivity;
import com.seltevik.newzcf.HtmlActivity;
import com.seltevik.newzcf.KhbbActivity;
import com.seltevik.newzcf.MainActivity;
import com.seltevik.newzcf.NewFActivity;
import com.seltevik.newzcf.QmjjActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.WYZQActivity;
import com.seltevik.newzcf.WebActivity;
import com.seltevik.newzcf.ZfActivity;
import com.seltevik.newzcf.ZhmfActivity;
import com.seltevik.utils.Config;
import com.seltevik.view.FlyBanner;
import com.seltevik.widget.VerticalScrollTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeFragmentTest extends BrowseTest {

	@Test
	public void homeTabShowsCityBannerNewsAndListsAndOpensTheirPages() throws Exception {
		MainActivity main = home();
		assertEquals("呼和浩特", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
		ListView esf = (ListView) main.findViewById(R.id.esf_listview);
		ListView newf = (ListView) main.findViewById(R.id.newf_listview);
		assertEquals(Arrays.asList("阳光小区 1室1厅", "锦绣家园 2室2厅", "东河花园 3室1厅", "丽景苑 4室2厅"), texts(esf, R.id.T2));
		assertEquals(Arrays.asList("万达广场", "海亮广场", "恒大名都", "凯德世家"), texts(newf, R.id.T2));
		VerticalScrollTextView news = (VerticalScrollTextView) main.findViewById(R.id.title_info);
		assertEquals("房贷利率下调，首套房首付比例降低", ((TextView) news.getCurrentView()).getText().toString());

		// The banner's first child holds its pages; they are added only once the banner data
		// arrives, so the test waits before reading page 0.
		ViewGroup pager = (ViewGroup) ((FlyBanner) main.findViewById(R.id.topbanner)).getChildAt(0);
		waitUntil("banner pages", () -> pager.getChildCount() > 0);
		// default_banner is the drawable the banner page and, below, a listing photo are checked
		// against, and the waits end when fromServer accepts them.
		waitUntil("the banner's picture", () -> fromServer((ImageView) pager.getChildAt(0), R.drawable.default_banner));
		// The photo comes from a fresh row built by the adapter, not from a row already in the
		// list.
		ImageView photo = (ImageView) esf.getAdapter().getView(0, null, esf).findViewById(R.id.T1);
		waitUntil("a listing's photo", () -> fromServer(photo, R.drawable.default_banner));
		pager.getChildAt(0).performClick();
		assertPage(main, HtmlActivity.class, Config.dir + "ffzx", "广告");
		tap(esf, "锦绣家园 2室2厅");
		// Detail urls are Config format strings filled with the listing id, for example "502" for
		// "锦绣家园 2室2厅".
		assertPage(main, HtmlActivity.class, String.format(Config.esfshow, "502"), "二手房详情");
		tap(newf, "恒大名都");
		assertPage(main, HtmlActivity.class, String.format(Config.newfshow, "103"), "新房详情");
		news.performClick();
		assertPage(main, HtmlActivity.class, Config.ffzx, "一品资讯");
		main.findViewById(R.id.home_sf).performClick();
		assertPage(main, HtmlActivity.class, Config.sf, "税费计算");
		main.findViewById(R.id.home_zs).performClick();
		assertPage(main, GfzsActivity.class, Config.gfzs, "购房知识");
		main.findViewById(R.id.home_gj).performClick();
		// home_gj starts no screen and only shows this toast.
		assertEquals("正在建设中哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tilesMoreLinksAndBarsOpenTheirScreens() throws Exception {
		MainActivity main = home();
		// Each entry pairs a grid label with the activity it must start. peekNextStartedActivity
		// reads the intent without removing it. The plain branch removes it with
		// getNextStartedActivity so that the next tile is checked against its own intent.
		Object[][] tiles = { { "新房", NewFActivity.class }, { "二手房", EsfActivity.class }, { "租房", ZfActivity.class },
				{ "房贷计算器", HtmlActivity.class }, { "我要赚钱", WYZQActivity.class }, { "客户报备", KhbbActivity.class },
				{ "经纪人", QmjjActivity.class }, { "V米账房", WebActivity.class } };
		GridView grid = (GridView) main.findViewById(R.id.app_gview);
		for (Object[] t : tiles) {
			tap(grid, (String) t[0]);
			assertEquals((String) t[0], ((Class<?>) t[1]).getName(),
					shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
			if (t[0].equals("房贷计算器"))
				assertPage(main, HtmlActivity.class, Config.fdshow, "房贷计算器");
			else if (t[0].equals("V米账房"))
				assertEquals("http://www.housing.example/mobile/index.php",
						shadowOf(main).getNextStartedActivity().getStringExtra("url"));
			else
				shadowOf(main).getNextStartedActivity();
		}
		// links and screens are parallel arrays: clicking the view at index i must start the
		// activity at index i.
		int[] links = { R.id.me_more1, R.id.me_more2, R.id.me_zhmf, R.id.hhzy_bar };
		Class<?>[] screens = { EsfActivity.class, NewFActivity.class, ZhmfActivity.class, HhzyActivity.class };
		for (int i = 0; i < links.length; i++) {
			main.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void leavingBeforeAnEmptyCityHasAnsweredDoesNotCrash() throws Exception {
		// City "15" is stored before MainActivity is created. The activity is then stopped and
		// destroyed without waiting, and settle lets the pending home loads finish on a screen
		// that is gone.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("city", "15").commit();
		Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
		settle();
	}
}
