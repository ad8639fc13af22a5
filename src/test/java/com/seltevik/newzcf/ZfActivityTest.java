/*
 * Tests the rental list screen reached from the home grid's "租房" tile; open taps that tile and
 * returns the started ZfActivity. The first test waits for ten rows and the filter titles, narrows
 * by rooms and then by price, opens a row's detail page, clears both filters and searches by
 * keyword. The second test scrolls to the end and expects page two to be appended to the first.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import org.junit.Test;

import java.util.Arrays;

public class ZfActivityTest extends BrowseTest {

	private ZfActivity open() throws Exception {
		MainActivity main = home();
		tap((GridView) main.findViewById(R.id.app_gview), "租房");
		return next(main, ZfActivity.class);
	}

	@Test
	public void filtersKeywordAndARowOpeningItsPage() throws Exception {
		ZfActivity a = open();
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.esf_listview);
		TabView bar = (TabView) a.findViewById(R.id.bar_view);
		// A non-empty title on tab 3 is taken as the sign that the filter options have loaded.
		waitUntil("first page and filters", () -> rows(pull.mListView) == 10 && !bar.getTitle(3).isEmpty());
		filter(bar, 2, "2室");
		waitUntil("2室", () -> rows(pull.mListView) == 3);
		assertEquals(Arrays.asList("锦绣家园 2室2厅出租", "滨河湾 2室2厅出租", "东河花园 2室1厅出租"),
				texts(pull.mListView, R.id.T2));
		tap(pull.mListView, "滨河湾 2室2厅出租");
		assertPage(a, HtmlActivity.class, String.format(Config.zfshow, "706"), "出租房屋详情");
		// The price filter adds to 2室 rather than replacing it, so the three rows drop to one.
		filter(bar, 1, "2000-3000元");
		waitUntil("2室 2000-3000元", () -> rows(pull.mListView) == 1);
		filter(bar, 2, "不限");
		filter(bar, 1, "不限");
		search((EditText) a.findViewById(R.id.searchkey), "滨河湾");
		waitUntil("滨河湾", () -> rows(pull.mListView) == 2);
	}

	@Test
	public void loadMoreAsksForPageTwoOfTheSameList() throws Exception {
		ZfActivity a = open();
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.esf_listview);
		waitUntil("first page", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		// Page two's two rows are appended after the first ten, which is why they are read from
		// indexes 10 and 11.
		waitUntil("page 2", () -> rows(pull.mListView) == 12);
		assertEquals(Arrays.asList("青城华府 3室2厅出租", "滨河湾 1室0厅出租"), texts(pull.mListView, R.id.T2).subList(10, 12));
	}
}
