/*
 * Checks the new-house list reached from the home grid's "新房" tile: its four filter tabs, the
 * count line, paging, keyword search, and the detail and map pages. open is the shared way in. The
 * last test seeds the app's request cache instead, so the screen loads an empty result.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

public class NewFActivityTest extends BrowseTest {

	/**
	 * Goes home, taps the 新房 tile and returns the NewFActivity it started.
	 */
	private NewFActivity open() throws Exception {
		MainActivity main = home();
		tap((GridView) main.findViewById(R.id.app_gview), "新房");
		return next(main, NewFActivity.class);
	}

	@Test
	public void filterBarCountLineMapAndARowOpeningItsPage() throws Exception {
		NewFActivity a = open();
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.newf_listview);
		TabView bar = (TabView) a.findViewById(R.id.newf_bar_view);
		TextView count = (TextView) a.findViewById(R.id.newf_num);
		// Rows come 10 to a page, and the filter titles fill in on their own, so the test waits
		// for both before reading.
		waitUntil("first page and filters", () -> rows(pull.mListView) == 10 && !bar.getTitle(3).isEmpty());
		assertEquals("共14条信息", count.getText().toString().trim());
		assertEquals(Arrays.asList("区域", "类型", "价格", "特色"),
				Arrays.asList(bar.getTitle(0), bar.getTitle(1), bar.getTitle(2), bar.getTitle(3)));
		filter(bar, 0, "新城区");
		waitUntil("新城区 only", () -> rows(pull.mListView) == 4);
		assertEquals("新城区", bar.getTitle(0));
		assertEquals("共4条信息", count.getText().toString().trim());
		assertEquals(Arrays.asList("万达广场", "巨华世纪城", "保利拉菲公馆", "包钢万郡"), texts(pull.mListView, R.id.T2));
		tap(pull.mListView, "巨华世纪城");
		// The row 巨华世纪城 opens HtmlActivity with newfshow filled in with its id, 105.
		assertPage(a, HtmlActivity.class, String.format(Config.newfshow, "105"), "新房详情");
		a.map(null);
		assertPage(a, HtmlActivity.class, Config.map, "新房地图");
	}

	@Test
	public void eachFilterAndTheKeywordNarrowTheListAndLoadMoreFetchesPageTwo() throws Exception {
		NewFActivity a = open();
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.newf_listview);
		TabView bar = (TabView) a.findViewById(R.id.newf_bar_view);
		waitUntil("first page and filters", () -> rows(pull.mListView) == 10 && !bar.getTitle(3).isEmpty());
		// Scrolling to the end loads page 2, where the last 4 of the 14 houses join the first 10.
		scrollToEnd(pull);
		waitUntil("page 2", () -> rows(pull.mListView) == 14);
		filter(bar, 1, "别墅");
		waitUntil("别墅", () -> rows(pull.mListView) == 2);
		// Filters add up: type 别墅 leaves 2 rows, and price plus feature leave 1.
		filter(bar, 2, "12000以上");
		filter(bar, 3, "学区");
		waitUntil("别墅, 12000以上, 学区", () -> rows(pull.mListView) == 1);
		assertEquals("巨华世纪城", texts(pull.mListView, R.id.T2).get(0));
		filter(bar, 1, "不限");
		filter(bar, 2, "不限");
		filter(bar, 3, "不限");
		EditText key = (EditText) a.findViewById(R.id.esf_searchkey);
		// An empty keyword is met with a toast.
		search(key, "");
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		search(key, "国际");
		waitUntil("国际", () -> rows(pull.mListView) == 2);
		assertEquals(Arrays.asList("东方国际", "绿地国际花都"), texts(pull.mListView, R.id.T2));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anEmptyListInTheAnswerCountsNoHouses() throws Exception {
		// the answer comes through the app's cache, as the replacement server sends no empty list
		Field cache = RequestCacheUtil.class.getDeclaredField("RequestCache");
		// The map is keyed by the exact request URL the screen builds for its first load:
		// Config.newf with "newf", five empty values and "1,10". The match makes the screen read
		// the stored answer, whose result array is empty, and show a count of 0.
		cache.setAccessible(true);
		((Map<String, SoftReference<String>>) cache.get(null)).put(String.format(Config.newf, "newf", "", "", "", "", "", "1,10"),
				new SoftReference<String>("{\"success\":true,\"errorCode\":0,\"errorMsg\":\"\",\"result\":[]}"));
		TextView count = (TextView) Robolectric.buildActivity(NewFActivity.class).setup().get().findViewById(R.id.newf_num);
		waitUntil("no houses", () -> count.getText().toString().trim().equals("共0条信息"));
	}
}
