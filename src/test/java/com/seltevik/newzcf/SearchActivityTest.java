/*
 * Exercises the keyword search screen opened from the home screen's today button. Matching
 * listings fill the pull-down list, and a row opens the detail page whose Config pattern depends
 * on the listing's type, new house or second-hand. An empty keyword raises a dialog message, and
 * load-more pages through the results and starts over with each new search.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class SearchActivityTest extends BrowseTest {

	private SearchActivity open() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.main_today).performClick();
		return next(main, SearchActivity.class);
	}

	@Test
	public void aKeywordListsMatchingHousesAndARowOpensItsPageByType() throws Exception {
		SearchActivity s = open();
		EditText key = (EditText) s.findViewById(R.id.searchkey);
		ListView list = ((PullDownListView) s.findViewById(R.id.search_pull)).mListView;
		search(key, "广场");
		waitUntil("found", () -> rows(list) == 2);
		assertEquals(Arrays.asList("万达广场", "海亮广场"), texts(list, R.id.T2));
		tap(list, "海亮广场");
		assertPage(s, HtmlActivity.class, String.format(Config.newfshow, "102"), "新房详情");
		// A second search replaces the list; its only hit is second-hand, so the row opens an
		// esfshow page instead of newfshow.
		search(key, "阳光");
		waitUntil("found", () -> rows(list) == 1);
		assertEquals(Collections.singletonList("阳光小区 1室1厅"), texts(list, R.id.T2));
		tap(list, "阳光小区 1室1厅");
		assertPage(s, HtmlActivity.class, String.format(Config.esfshow, "501"), "二手房详情");
	}

	@Test
	public void anEmptyKeywordGetsItsMessageAndAPullBeforeAnySearchListsEverything() throws Exception {
		SearchActivity s = open();
		search((EditText) s.findViewById(R.id.searchkey), "");
		assertEquals("搜索关键字不能为空", dialog());
		ListView list = ((PullDownListView) s.findViewById(R.id.search_pull)).mListView;
		// A pull before any search still lists all listings, and the request must not send the
		// unset keyword as the literal text null.
		s.onRefresh();
		waitUntil("first page of all listings", () -> rows(list) == 10);
		assertFalse(lastRequest("/android/search/1/").contains("key=null"));
	}

	@Test
	public void loadMoreFetchesTheNextPagesUpToTheLastAndAgainAfterANewSearch() throws Exception {
		SearchActivity s = open();
		PullDownListView pull = (PullDownListView) s.findViewById(R.id.search_pull);
		EditText key = (EditText) s.findViewById(R.id.searchkey);
		search(key, "区");
		waitUntil("page 1", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("page 2", () -> rows(pull.mListView) == 20);
		scrollToEnd(pull);
		// With 23 matches, pages of 10 give 10, then 20, then 23, so the last match sits at index
		// 22.
		waitUntil("page 3", () -> rows(pull.mListView) == 23);
		assertEquals("颐和山庄 3室1厅", texts(pull.mListView, R.id.T2).get(22));
		// A new keyword resets the page count, so its 11 matches come back as 10 and then, after
		// one load-more, 11.
		search(key, "室");
		waitUntil("the new search's page 1", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("its page 2", () -> rows(pull.mListView) == 11);
	}
}
