/*
 * Checks RequestCacheUtil through the DAOs that use it. A reply is kept in the static RequestCache
 * map and in a requestcache table row per url that carries a fetch timestamp. clearMemory empties
 * the map so that the next read must use the row. age pushes a row's timestamp back to stand in
 * for elapsed time. fetched reads the timestamp back, so a reply served from the file (the
 * timestamp is still old) can be told apart from a refetch (the timestamp is within the last
 * minute).
 */
package com.seltevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.seltevik.AppTest;
import com.seltevik.biz.FilterDao;
import com.seltevik.biz.ScDao;
import com.seltevik.biz.SendDao;
import com.seltevik.biz.UserLoginDao;
import com.seltevik.db.DBHelper;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** RequestCacheUtil: memory first, then the file while its requestcache row is fresh for its content type. */
public class RequestCacheUtilTest extends AppTest {

	private static final long MINUTE = 60 * 1000L;

	@Test
	public void listRepliesAreServedFromMemoryThenFileUntilThirtyMinutesOld() throws Exception {
		login("13800000010", "123456");
		String url = String.format(Config.getsc, "newf", "1,10");
		assertEquals("101", new ScDao(context).mapperJson(true, "newf", "1,10").getResult().get(0).getSid());
		Map<String, String> sc = new HashMap<String, String>();
		sc.put("id", "101");
		sc.put("status", "1");
		sc.put("type", "newf");
		sc.put("name", "万达广场");
		assertEquals("0", new SendDao(context).mapperJson("sc", sc).getErrorMsg());

		// the favourite is gone on the server, but the cached reply is served: from memory, then from the file
		assertEquals(1, new ScDao(context).mapperJson(true, "newf", "1,10").getResult().size());
		clearMemory();
		// Twenty-nine minutes is still under the thirty-minute limit for list replies, so the old
		// reply must be served from the file.
		age(url, 29 * MINUTE);
		assertEquals(1, new ScDao(context).mapperJson(true, "newf", "1,10").getResult().size());
		// A refetch would have rewritten the timestamp, so a timestamp still at least 29 minutes
		// old shows that the file was used.
		assertTrue("served from the file, not refetched", System.currentTimeMillis() - fetched(url) >= 29 * MINUTE);

		// older than 30 minutes: fetched again
		clearMemory();
		// The row is now 29 + 2 = 31 minutes old, which is past thirty, so the server is asked
		// again and its empty list comes back as null.
		age(url, 2 * MINUTE);
		assertNull(new ScDao(context).mapperJson(true, "newf", "1,10").getResult());
		assertTrue(System.currentTimeMillis() - fetched(url) < MINUTE);

		// without the cache the server is always asked, and the cache is refreshed
		assertEquals("1", new SendDao(context).mapperJson("sc", sc).getErrorMsg());
		assertEquals(1, new ScDao(context).mapperJson(false, "newf", "1,10").getResult().size());
		// The cached read now sees one row rather than the null reply from before, which shows
		// that the uncached call refreshed the cache.
		assertEquals(1, new ScDao(context).mapperJson(true, "newf", "1,10").getResult().size());
	}

	@Test
	public void contentRepliesLastThreeDays() throws Exception {
		String url = String.format(Config.filter, "esf");
		assertEquals("area", new FilterDao(context).mapperJson(true, "esf").getResult().get(0).getId());
		clearMemory();
		// A content reply aged two days is under the three-day limit and is served from the file.
		age(url, 2 * 24 * 60 * MINUTE);
		assertEquals("area", new FilterDao(context).mapperJson(true, "esf").getResult().get(0).getId());
		assertTrue("two days old: served from the file", System.currentTimeMillis() - fetched(url) >= 2 * 24 * 60 * MINUTE);
		clearMemory();
		// The second call ages the row to 2 + 2 = 4 days, past three, so it is fetched again.
		age(url, 2 * 24 * 60 * MINUTE);
		assertEquals("area", new FilterDao(context).mapperJson(true, "esf").getResult().get(0).getId());
		assertTrue("four days old: fetched again", System.currentTimeMillis() - fetched(url) < MINUTE);
	}

	private void login(String user, String password) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", user);
		form.put("password", password);
		assertTrue(new UserLoginDao(context).mapperJson(form).isSuccess());
	}

	private static void clearMemory() throws Exception {
		// This must match the name of the static map field; f.get(null) works only because that
		// field is static.
		Field f = RequestCacheUtil.class.getDeclaredField("RequestCache");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	/** Moves the url's requestcache timestamp back by ms. */
	private void age(String url, long ms) {
		// Each call subtracts from the current timestamp, so repeated calls add up.
		DBHelper.getInstance(context).getWritableDatabase()
				.execSQL("update requestcache set timestamp = timestamp - ? where url = ?", new Object[] { ms, url });
	}

	private long fetched(String url) {
		Cursor c = DBHelper.getInstance(context).rawQuery("select timestamp from requestcache where url = ?", new String[] { url });
		// This fails if no row was ever written for the url.
		assertTrue(c.moveToFirst());
		long t = c.getLong(0);
		c.close();
		return t;
	}
}
