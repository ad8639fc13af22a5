/*
 * Walks EsfActivity, opened from the home grid, through these steps: a first page of 10 rows with
 * four filter tabs, load-more to 12, and a price filter. Then a row opens its detail page, and
 * area, layout and type filters are combined with a keyword search. Filters stay set between
 * steps, so each expected count depends on the steps before it.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class EsfActivityTest extends BrowseTest {

	@Test
	public void filtersKeywordLoadMoreAndARowOpeningItsPage() throws Exception {
		MainActivity main = home();
		tap((GridView) main.findViewById(R.id.app_gview), "二手房");
		EsfActivity a = next(main, EsfActivity.class);
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.esf_listview);
		TabView bar = (TabView) a.findViewById(R.id.bar_view);
		// Both must be ready: 10 rows, and a non-empty title on tab 3, the last filter tab.
		waitUntil("first page and filters", () -> rows(pull.mListView) == 10 && !bar.getTitle(3).isEmpty());
		assertEquals(Arrays.asList("区域", "价格", "户型", "类型"),
				Arrays.asList(bar.getTitle(0), bar.getTitle(1), bar.getTitle(2), bar.getTitle(3)));
		scrollToEnd(pull);
		waitUntil("page 2", () -> rows(pull.mListView) == 12);
		filter(bar, 1, "50万以下");
		waitUntil("50万以下", () -> rows(pull.mListView) == 2);
		assertEquals(Arrays.asList("阳光小区 1室1厅", "和平小区 3室1厅"), texts(pull.mListView, R.id.T2));
		tap(pull.mListView, "和平小区 3室1厅");
		// The row must open HtmlActivity with esfshow filled in with its id 507 and the title
		// 二手房详情.
		assertPage(a, HtmlActivity.class, String.format(Config.esfshow, "507"), "二手房详情");
		// 不限 clears the price filter first. The final search therefore combines 回民区, 3室, 公寓 and
		// the keyword only.
		filter(bar, 1, "不限");
		filter(bar, 0, "回民区");
		filter(bar, 2, "3室");
		filter(bar, 3, "公寓");
		EditText key = (EditText) a.findViewById(R.id.esf_searchkey);
		// An empty keyword is refused locally with a toast.
		search(key, "");
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		search(key, "颐和");
		waitUntil("回民区 3室 公寓 颐和", () -> rows(pull.mListView) == 1);
		assertEquals(Collections.singletonList("颐和山庄 3室1厅"), texts(pull.mListView, R.id.T2));
	}
}
