/*
 * Checks push handling through JPushInterface.deliver. A received message reloads MainActivity's
 * message tab and marks its button until the tab is left and shown again. An opened notification
 * starts ChartActivity for the sender, pushes stay stopped while the chat is in front, and back
 * leads to MainActivity. The static MainActivity.ispush is reset after each test so that its value
 * does not carry into the next test.
 */
package com.seltevik.newzcf;

import static com.seltevik.fragment.MsgFragmentTest.msgTab;
import static com.seltevik.fragment.MsgFragmentTest.sendAs;
import static com.seltevik.fragment.MsgFragmentTest.session;
import static com.seltevik.fragment.MsgFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;

import com.seltevik.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

public class MyReceiverTest extends AppTest {

	@After
	public void noPush() {
		MainActivity.ispush = false;
	}

	@Test
	public void pushedMessageReloadsTheMessagesTabAndMarksItTillTheTabIsShown() throws Exception {
		// Logging in as the agent first gives a session to send from; the second login makes
		// 13800000010 the app's user.
		login("13800000012");
		String agent = session(context);
		login("13800000010");
		MainActivity main = launch(MainActivity.class);
		ListView list = msgTab(main);
		waitUntil("conversations", () -> texts(list, R.id.T2).size() == 2);
		RadioButton tab = (RadioButton) main.findViewById(R.id.msg);
		assertFalse(marked(tab));

		// Stores the agent's message before the push, so the reload the push causes finds it at
		// the top.
		sendAs(context, agent, "1", "10", "新房源到了");
		Bundle push = new Bundle();
		push.putString(JPushInterface.EXTRA_MESSAGE, "新房源到了");
		assertTrue(JPushInterface.deliver(context, JPushInterface.ACTION_MESSAGE_RECEIVED, push));
		waitUntil("the pushed line heads the list", () -> texts(list, R.id.T3).get(0).equals("新房源到了"));
		assertTrue(marked(tab));
		// The mark is drawn above the label, so the button must grow to hold both paddings plus a
		// line of text.
		waitUntil("the bar holds the mark and the label",
				() -> tab.getHeight() >= tab.getCompoundPaddingTop() + tab.getLineHeight() + tab.getCompoundPaddingBottom());

		// Going home and back to the message tab clears the mark; a new MainActivity starts
		// unmarked too.
		main.findViewById(R.id.home).performClick();
		msgTab(main);
		assertFalse(marked(tab));
		assertFalse(marked((RadioButton) launch(MainActivity.class).findViewById(R.id.msg)));
	}

	/** The tab shows the new-message picture. */
	static boolean marked(RadioButton tab) {
		// Index 1 of getCompoundDrawables is the top picture; the tab counts as marked only when
		// it was built from footer_msg_t_style.
		return tab.getCompoundDrawables()[1] != null
				&& shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.footer_msg_t_style;
	}

	@Test
	public void openedNotificationOpensTheChatAndBackGoesHome() throws Exception {
		login("13800000010");
		Bundle push = new Bundle();
		// The JSON extra gives mid, tuid and title; mid and tuid come back as the push and tuid
		// extras, and title becomes the chat title.
		push.putString(JPushInterface.EXTRA_EXTRA, "{\"mid\":\"1\",\"tuid\":\"12\",\"title\":\"李华\"}");
		JPushInterface.deliver(context, JPushInterface.ACTION_NOTIFICATION_OPENED, push);
		// The screen is started from the application context, so the test polls the application's
		// started activities.
		waitUntil("a screen opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("push"));
		assertEquals("12", open.getStringExtra("tuid"));
		ActivityController<ChartActivity> c = Robolectric.buildActivity(ChartActivity.class, open).setup();
		ChartActivity chat = c.get();
		assertEquals("李华", ((android.widget.TextView) chat.findViewById(R.id.main_title)).getText().toString());
		waitUntil("the conversation", () -> ChartActivityTest.lines((ListView) chat.findViewById(R.id.talk_listview)).size() == 2);
		assertTrue("no push while the chat is in front", JPushInterface.isPushStopped(context));

		// Back from a pushed chat starts MainActivity and finishes the chat.
		chat.getback(null);
		assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chat.isFinishing());
		c.pause();
	}
}
