/*
 * Drives VideoFragment's paging against the test server. The fragment is hosted alone in a bare
 * FragmentActivity. Each scroll to the end must add one page of rows, and a refresh must drop back
 * to the first page. Switching category must restart paging for the new category. The counts 10,
 * 20 and 21 mean full pages of ten and a last page of one row.
 */
package com.seltevik.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.seltevik.newzcf.BrowseTest;
import com.seltevik.newzcf.R;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** No tab shows VideoFragment, so the test puts it on a screen of its own. */
public class VideoFragmentTest extends BrowseTest {

	@Test
	public void loadMoreGoesOnToTheLastPageAndAgainAfterARefreshOrACategorySwitch() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VideoFragment f = new VideoFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// commit only queues the transaction, so it is run here at once; without this, getView on
		// the next line would still return null.
		host.getSupportFragmentManager().executePendingTransactions();
		PullDownListView pull = (PullDownListView) f.getView().findViewById(R.id.video_listview);
		waitUntil("page 1", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("page 2", () -> rows(pull.mListView) == 20);
		scrollToEnd(pull);
		// The third scroll adds a single row, so this category's list ends at 21.
		waitUntil("page 3", () -> rows(pull.mListView) == 21);
		// The refresh listener is called directly instead of pulling; the list must fall back to
		// 10 rows, so earlier pages are cleared, not kept.
		f.onRefresh();
		waitUntil("page 1 again", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("page 2 again", () -> rows(pull.mListView) == 20);
		f.getView().findViewById(R.id.main_esf).performClick();
		// The second-hand category has one video, so paging for it ends at once.
		waitUntil("second-hand videos", () -> rows(pull.mListView) == 1);
		f.getView().findViewById(R.id.main_new).performClick();
		waitUntil("new-house videos", () -> rows(pull.mListView) == 10);
		scrollToEnd(pull);
		waitUntil("their page 2", () -> rows(pull.mListView) == 20);
		// Index 10 is the first row the second page of the new-house category added.
		assertEquals("视频12", texts(pull.mListView, R.id.T2).get(10));
	}
}
