/*
 * Tests the messages tab. It covers the conversation list, taps that open ChartActivity or
 * SysTipActivity, long-press delete, answers that arrive after the screen closed, and a reload
 * when the tab is shown again. It also covers row touch handling and PullDownListView's empty
 * header. Who the requests act for is decided by the session stored in the "cookies" preferences,
 * and clearing it makes the server refuse them. The public static helpers at the end read rows by
 * building fresh views from the list's data adapter, and find rows by their T2 text.
 */
package com.seltevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.AppTest;
import com.seltevik.biz.SendTalkDao;
import com.seltevik.newzcf.ChartActivity;
import com.seltevik.newzcf.MainActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.SysTipActivity;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MsgFragmentTest extends AppTest {

	@Test
	public void messagesTabListsConversationsAndOpensChatOrSystemTips() throws Exception {
		login("13800000010");
		MainActivity main = launch(MainActivity.class);
		ListView list = msgTab(main);
		waitUntil("two conversations", () -> texts(list, R.id.T2).size() == 2);
		assertEquals("[系统消息, 李华]", texts(list, R.id.T2).toString());
		assertEquals("您好，还有几套，欢迎来看房", texts(list, R.id.T3).get(1));
		MsgFragment f = (MsgFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot);
		// A refresh and a MorePro load-more run at the same time. AsyncTask.get waits for the
		// load-more's result, and settle runs what both posted; the list must then hold the two
		// conversations once, not twice.
		f.onRefresh();
		MsgFragment.MorePro more = f.new MorePro();
		more.execute();
		more.get();
		settle();
		assertEquals("a refresh and a load-more that overlap each show their page", 2, texts(list, R.id.T2).size());

		tap(list, "李华");
		// Rows are built with the activity as context, so its shadow holds the chat intent. The
		// extras carry the conversation id mid, the other user's tuid "12", the title and push
		// "0".
		Intent chat = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("mid"));
		assertEquals("12", chat.getStringExtra("tuid"));
		assertEquals("李华", chat.getStringExtra("title"));
		assertEquals("0", chat.getStringExtra("push"));
		tap(list, "系统消息");
		assertEquals(SysTipActivity.class.getName(),
				shadowOf((Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDeleteRemovesTheConversationOrSaysItFailed() throws Exception {
		login("13800000010");
		ListView list = msgTab(launch(MainActivity.class));
		waitUntil("two conversations", () -> texts(list, R.id.T2).size() == 2);

		chooseDelete(list, "李华");
		waitUntil("the deleted conversation leaves the list", () -> texts(list, R.id.T2).equals(listOf("系统消息")));

		// With the session cleared the delete is refused: a toast shows "删除失败..." and the row
		// stays.
		context.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit().clear().commit();
		chooseDelete(list, "系统消息");
		waitUntil("delete refused", () -> "删除失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(listOf("系统消息"), texts(list, R.id.T2));
	}

	@Test
	public void aClosedTabTakesNoLateAnswerAndNoMoreRefreshes() throws Exception {
		login("13800000010");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		context.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit().clear().commit();
		// A slow network: the tab's loads answer, "请先登录", only after the screen closed.
		CountDownLatch slow = new CountDownLatch(1);
		// This task blocks on the latch and is started before the tab opens. The tab's AsyncTasks,
		// run on the default serial executor, queue behind it, so their answers cannot come back
		// before countDown.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				try {
					slow.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		c.get().findViewById(R.id.msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MsgFragment f = (MsgFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fragmentRoot);
		// The activity is destroyed while the loads are held. Only then is the latch released, and
		// settle delivers the late answers.
		c.pause().stop().destroy();
		slow.countDown();
		settle();
		// The fragment's mItemViewListClickReceiver must be gone from LocalBroadcastManager's
		// private receiver map once the screen is destroyed.
		Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(context), "mReceivers");
		assertFalse("the closed tab hears no refresh", receivers.containsKey(ReflectionHelpers.getField(f, "mItemViewListClickReceiver")));
	}

	@Test
	public void showingTheTabAgainShowsWhatTheOtherUserSent() throws Exception {
		login("13800000012");
		// The agent's session is saved before logging in as the other user, so sendAs can post as
		// the agent later.
		String agent = session(context);
		login("13800000010");
		MainActivity main = launch(MainActivity.class);
		ListView list = msgTab(main);
		waitUntil("conversations", () -> texts(list, R.id.T2).size() == 2);

		sendAs(context, agent, "1", "10", "周六带您去看房");
		// Leaving for the home tab and returning makes the list reload; the agent's new line must
		// then head the first conversation, with T6 shown on that row.
		main.findViewById(R.id.home).performClick();
		msgTab(main);
		waitUntil("the new line heads its conversation",
				() -> texts(list, R.id.T3).get(0).equals("周六带您去看房"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.T6).getVisibility());
	}

	@Test
	public void rowsTakeTapsInARowAndTheListShowsAnEmptyHeader() throws Exception {
		login("13800000010");
		MainActivity main = launch(MainActivity.class);
		ListView list = msgTab(main);
		waitUntil("rows laid out", () -> list.getChildCount() > 2);
		PullDownListView pull = (PullDownListView) list.getParent();
		View row = list.getChildAt(0);
		// The tap point is the middle of the first row, measured in the parent's coordinates: list
		// top plus row top plus half the row height.
		float x = row.getWidth() / 2, y = list.getTop() + row.getTop() + row.getHeight() / 2;
		// the second tap is under way when the first one's long-press check would fire
		for (int tap = 1; tap <= 2; tap++) {
			long down = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			runLooper(Duration.ofMillis(100));
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
			// After each up, the looper runs past the long-press timeout by 50 ms, and each tap
			// must still start an activity.
			runLooper(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
			assertTrue("tap " + tap + " opens the row", shadowOf(main).getNextStartedActivity() != null);
		}

		TextView none = new TextView(main);
		// addEmptyHeaderView inserts the view set here as the list's single header, and
		// removeEmptyHeaderView detaches it again.
		pull.setEmptyHeaderView(none);
		pull.addEmptyHeaderView();
		assertEquals(1, list.getHeaderViewsCount());
		assertTrue(none.getParent() != null);
		pull.removeEmptyHeaderView();
		assertTrue(none.getParent() == null);
	}

	/** Taps the messages tab and returns its list. */
	public static ListView msgTab(MainActivity main) {
		main.findViewById(R.id.msg).performClick();
		waitUntil("messages tab shown", () -> main.findViewById(R.id.msg_listview) != null);
		// The id finds a PullDownListView; its public mListView field is the ListView that holds
		// the rows.
		return ((PullDownListView) main.findViewById(R.id.msg_listview)).mListView;
	}

	/** The session cookie of whoever logged in last. */
	public static String session(Context context) {
		return context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "");
	}

	/** Posts a chat line with another user's session through the app's DAO, as that user's app would. */
	public static void sendAs(Context context, String session, String mid, String touid, String text) {
		String own = session(context);
		// The stored session is swapped to the other user's for one SendTalkDao call, then the
		// caller's own is put back so later requests act for the logged-in user.
		context.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit().putString("cookies", session).commit();
		Map<String, String> form = new HashMap<String, String>();
		form.put("msg", text);
		form.put("id", mid);
		form.put("touid", touid);
		form.put("type", "txt");
		// The chat line is sent with no files, so an empty file map is passed.
		assertTrue(new SendTalkDao(context).mapperJson("sendtalk", form, new HashMap<String, File>()).isSuccess());
		context.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit().putString("cookies", own).commit();
	}

	public static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwrapping a HeaderViewListAdapter makes row indices count data items only, without
		// header views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	/** The text of the given view in each row. */
	public static List<String> texts(ListView list, int id) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < data(list).getCount(); i++)
			t.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		return t;
	}

	public static void tap(ListView list, String name) {
		int i = texts(list, R.id.T2).indexOf(name);
		// The index found by T2 text is passed as both position and id.
		list.performItemClick(row(list, i), i, i);
	}

	static void chooseDelete(ListView list, String name) {
		int i = texts(list, R.id.T2).indexOf(name);
		// The long-press listener is called directly, and the dialog it opens is answered with its
		// first entry.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
		chooseInLatestDialog(0);
	}

	/** Taps the given row of the list the latest dialog shows. */
	public static void chooseInLatestDialog(int i) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's menu list is the first child of the dialog_content frame; performItemClick
		// with a null view picks row i.
		ListView menu = (ListView) ((FrameLayout) d.findViewById(R.id.dialog_content)).getChildAt(0);
		menu.performItemClick(null, i, i);
	}

	static List<String> listOf(String... s) {
		return java.util.Arrays.asList(s);
	}
}
