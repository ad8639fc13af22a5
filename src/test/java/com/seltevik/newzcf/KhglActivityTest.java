package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.seltevik.entity.KhJson;
import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The agent's customers: all of them at first, by status, by keyword; a row opens its page. */
public class KhglActivityTest extends ScreenTest {

	@Test
	public void customersByStatusAndKeywordOpenTheirPage() {
		loggedIn("13800000012");
		tap(meTab(Robolectric.buildActivity(MainActivity.class).setup().get()), "khgl");
		KhglActivity k = next(KhglActivity.class);
		ListView list = ((PullDownListView) k.findViewById(R.id.khgl_pull)).mListView;
		waitUntil("all six customers", () -> list.getAdapter().getCount() >= 6 && names(list).startsWith("刘洋"));
		assertTrue(lastLogLine("/android/getkh/").contains("key=&"));
		k.findViewById(R.id.khgl_qy).performClick();
		waitUntil("signed customers", () -> names(list).equals("陈静,郑爽,"));
		EditText key = (EditText) k.findViewById(R.id.searchkey);
		key.setText("郑");
		key.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil("by keyword", () -> names(list).equals("郑爽,"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent i = nextIntent();
		assertEquals(String.format(Config.khshow, "906") + " 客户详情", i.getStringExtra("url") + " " + i.getStringExtra("title"));
	}

	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof KhJson)
				b.append(((KhJson) list.getAdapter().getItem(i)).getName()).append(',');
		return b.toString();
	}
}
