/*
 * Exercises the system tips list, opened from the Msg tab's system-message conversation through
 * the MsgFragmentTest helpers. Logged in, the first page of tips loads. An overlapping refresh and
 * load-more must each keep their page, and scrolling to the end loads the next page, also after a
 * refresh. Logged out, only the server's refusal shows and the list stays empty.
 */
package com.seltevik.newzcf;

import static com.seltevik.fragment.MsgFragmentTest.msgTab;
import static com.seltevik.fragment.MsgFragmentTest.tap;
import static com.seltevik.fragment.MsgFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seltevik.AppTest;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SysTipActivityTest extends AppTest {

	@Test
	public void systemMessageOpensTheTipsAndScrollingToTheEndLoadsMoreAlsoAfterARefresh() throws Exception {
		login("13800000010");
		ListView msgs = msgTab(launch(MainActivity.class));
		waitUntil("conversations", () -> texts(msgs, R.id.T2).contains("系统消息"));
		tap(msgs, "系统消息");
		SysTipActivity tips = Robolectric.buildActivity(SysTipActivity.class,
				shadowOf((Activity) msgs.getContext()).getNextStartedActivity()).setup().get();
		ListView list = ((PullDownListView) tips.findViewById(R.id.sys_tip_pull)).mListView;
		waitUntil("the first page", () -> texts(list, R.id.T1).size() == 10);
		assertEquals("欢迎注册", texts(list, R.id.T1).get(0));
		assertEquals("欢迎使用一品找房", texts(list, R.id.T2).get(0));

		// A refresh and a manual MorePro run overlap here; more.get() blocks until the background
		// load ends, then settle lets the main thread apply both results.
		tips.onRefresh();
		SysTipActivity.MorePro more = tips.new MorePro();
		more.execute();
		more.get();
		settle();
		assertEquals("a refresh and a load-more that overlap each show their page", "欢迎注册", texts(list, R.id.T1).get(0));
		// Row 11 is the second entry of page 2, so the list holds page 1 followed by page 2, with
		// neither page replaced.
		assertEquals("您预约的第10次看房已安排", texts(list, R.id.T2).get(11));
		// Reporting the list as idle at its end triggers the next load; 22 rows means the third
		// page holds 2.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("the third page after a full second", () -> texts(list, R.id.T1).size() == 22);
		// A refresh returns to page 1, so the next scroll brings page 2 again and not page 4.
		tips.onRefresh();
		waitUntil("the first page again", () -> texts(list, R.id.T1).size() == 10);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("the second page again", () -> texts(list, R.id.T1).size() == 20);
		assertEquals("您预约的第10次看房已安排", texts(list, R.id.T2).get(11));
	}

	@Test
	public void loggedOutTheServersAnswerShows() {
		SysTipActivity tips = Robolectric.buildActivity(SysTipActivity.class).setup().get();
		waitUntil("the server's answer", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the list without rows.
		assertEquals(0, texts(((PullDownListView) tips.findViewById(R.id.sys_tip_pull)).mListView, R.id.T1).size());
	}
}
