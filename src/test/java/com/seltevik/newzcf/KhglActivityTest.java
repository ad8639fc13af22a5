/*
 * Checks the agent's customer list, opened from the me tab's "khgl" entry. It first asks
 * /android/getkh/ with an empty key and shows six customers. It then narrows to the khgl_qy
 * status, then to a keyword, and a row click opens that customer's page by id. names turns the
 * rows into one comma string for these checks.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The agent's customers: all of them at first, by status, by keyword; a row opens its page. */
public class KhglActivityTest extends ScreenTest {

	@Test
	public void customersByStatusAndKeywordOpenTheirPage() {
		loggedIn("13800000012");
		KhglActivity k = open(KhglActivity.class,
				tap(meTab(Robolectric.buildActivity(MainActivity.class).setup().get()), "khgl"));
		ListView list = ((PullDownListView) k.findViewById(R.id.khgl_pull)).mListView;
		waitUntil("all six customers", () -> names(list).split(",").length == 6);
		// The regex needs key= followed at once by a comma or a closing brace, so the first
		// request sent an empty key.
		assertTrue(lastLogLine("/android/getkh/").matches(".*key=[,}].*"));
		k.findViewById(R.id.khgl_qy).performClick();
		waitUntil("signed customers", () -> names(list).equals("陈静,郑爽,"));
		EditText key = (EditText) k.findViewById(R.id.searchkey);
		key.setText("郑");
		// The keyword is submitted through the Done editor action.
		key.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil("by keyword", () -> names(list).equals("郑爽,"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent i = nextIntent();
		assertEquals(String.format(Config.khshow, "906") + " 客户详情", i.getStringExtra("url") + " " + i.getStringExtra("title"));
	}

	/**
	 * Takes the first space-separated word of each row's T1 text and puts a comma after each; rows
	 * "陈静 …" and "郑爽 …" give "陈静,郑爽,". Rows without T1 are skipped. split(",") drops the trailing
	 * empty piece, so six names count as six.
	 */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t1 = (TextView) row.findViewById(R.id.T1);
			if (t1 != null)
				b.append(t1.getText().toString().split(" ")[0]).append(',');
		}
		return b.toString();
	}
}
