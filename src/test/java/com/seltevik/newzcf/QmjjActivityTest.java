/*
 * Checks the agent list reached from the home grid's "经纪人" tile: its three filter tabs narrow and
 * reorder the four agents, and a row opens that agent's page.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import org.junit.Test;

import java.util.Arrays;

public class QmjjActivityTest extends BrowseTest {

	@Test
	public void agentsFilteredAndSortedAndARowOpeningTheAgentsPage() throws Exception {
		MainActivity main = home();
		tap((GridView) main.findViewById(R.id.app_gview), "经纪人");
		QmjjActivity a = next(main, QmjjActivity.class);
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.qmjj_listview);
		TabView bar = (TabView) a.findViewById(R.id.bar_view);
		waitUntil("agents and filters", () -> rows(pull.mListView) == 4 && !bar.getTitle(2).isEmpty());
		assertEquals(Arrays.asList("类型", "性别", "排序"), Arrays.asList(bar.getTitle(0), bar.getTitle(1), bar.getTitle(2)));
		filter(bar, 1, "女");
		waitUntil("女", () -> rows(pull.mListView) == 2);
		assertEquals(Arrays.asList("王芳", "孙丽"), texts(pull.mListView, R.id.T2));
		filter(bar, 2, "成交人数");
		// Sorting by 成交人数 keeps the same two rows and swaps their order.
		waitUntil("sorted by 成交人数", () -> texts(pull.mListView, R.id.T2).equals(Arrays.asList("孙丽", "王芳")));
		filter(bar, 0, "赛罕区");
		// Filters combine: the region leaves one of the two 女 agents, and tapping 王芳 opens zyshow
		// with id 13.
		waitUntil("赛罕区", () -> rows(pull.mListView) == 1);
		tap(pull.mListView, "王芳");
		assertPage(a, HtmlActivity.class, String.format(Config.zyshow, "13"), "置业顾问详情");
	}
}
