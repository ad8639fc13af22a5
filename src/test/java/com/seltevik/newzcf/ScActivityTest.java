/*
 * Exercises the saved-listings screen reached through the Me tab's grid menu. Each of its three
 * tabs lists what the logged-in account saved, and a row opens the detail page formatted from
 * Config with the row's id. A logged-out visit hands over to LoginActivity, and scrolling to the
 * end pages through a long list. The open helper serves the first two tests, while the paging test
 * builds the screen directly after storing 21 extra favourites through SendDao.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.seltevik.biz.SendDao;
import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScActivityTest extends BrowseTest {

	private ScActivity open() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.me).performClick();
		// The menu grid is looked up only after the Me tab is clicked, so the cast waits until the
		// view exists.
		waitUntil("Me menu", () -> main.findViewById(R.id.user_menu) != null);
		GridView menu = (GridView) main.findViewById(R.id.user_menu);
		tap(menu, "我要收藏");
		return next(main, ScActivity.class);
	}

	@Test
	public void theTabsListWhatTheUserSavedAndARowOpensItsPage() throws Exception {
		login("13800000010");
		ScActivity sc = open();
		ListView list = ((PullDownListView) sc.findViewById(R.id.sc_listview)).mListView;
		waitUntil("saved new houses", () -> rows(list) == 1);
		assertEquals(Collections.singletonList("万达广场"), texts(list, R.id.T2));
		tap(list, "万达广场");
		assertPage(sc, HtmlActivity.class, String.format(Config.newfshow, "101"), "新房详情");
		sc.findViewById(R.id.main_esf).performClick();
		waitUntil("saved second-hand houses", () -> texts(list, R.id.T2).equals(Collections.singletonList("阳光小区 1室1厅")));
		tap(list, "阳光小区 1室1厅");
		assertPage(sc, HtmlActivity.class, String.format(Config.esfshow, "501"), "二手房详情");
		sc.findViewById(R.id.main_zf).performClick();
		waitUntil("saved rentals", () -> texts(list, R.id.T2).equals(Collections.singletonList("阳光小区 1室1厅出租")));
		tap(list, "阳光小区 1室1厅出租");
		assertPage(sc, HtmlActivity.class, String.format(Config.zfshow, "701"), "租房详情");
	}

	@Test
	public void loggedOutItOpensLogin() throws Exception {
		ScActivity sc = open();
		next(sc, LoginActivity.class);
		// After starting login, the screen finishes itself instead of staying under it.
		assertTrue(sc.isFinishing());
	}

	@Test
	public void loadMoreFetchesTheNextPagesUpToTheLastAndAgainAfterATabSwitch() throws Exception {
		login("13800000010");
		// Twenty-one new-house favourites plus the one the account already has make 22 rows, so
		// pages of 10 give 10, then 20, then 22.
		for (int i = 0; i < 21; i++) {
			Map<String, String> fav = new HashMap<String, String>();
			fav.put("id", "9" + i);
			fav.put("type", "newf");
			fav.put("status", "0");
			fav.put("name", "楼盘" + i);
			assertTrue(new SendDao(context).mapperJson("sc", fav).isSuccess());
		}
		ScActivity sc = Robolectric.buildActivity(ScActivity.class, new Intent(context, ScActivity.class)).setup().get();
		PullDownListView pull = (PullDownListView) sc.findViewById(R.id.sc_listview);
		waitUntil("page 1", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("page 2", () -> rows(pull.mListView) == 20);
		scrollToEnd(pull);
		waitUntil("page 3", () -> rows(pull.mListView) == 22);
		// Index 21 is the last of the 22 rows and holds the account's existing favourite, after
		// the 21 added ones.
		assertEquals("万达广场", texts(pull.mListView, R.id.T2).get(21));
		// Switching to the second-hand tab and back must restart paging at page 1, so the next
		// load-more gives 20 again instead of going on from 22.
		sc.findViewById(R.id.main_esf).performClick();
		waitUntil("saved second-hand houses", () -> rows(pull.mListView) == 1);
		sc.findViewById(R.id.main_new).performClick();
		waitUntil("page 1 again", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("page 2 again", () -> rows(pull.mListView) == 20);
	}
}
