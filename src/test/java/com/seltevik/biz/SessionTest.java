/*
 * Calls UserLoginDao, ScDao and SendDao directly, without any screen. A successful login stores
 * the session under "cookies" in the "cookies" shared preferences. ScDao and SendDao then act for
 * that user, so login must come before them. After a failed login, both per-user calls answer with
 * the error message "请先登录" instead of data.
 */
package com.seltevik.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltevik.AppTest;
import com.seltevik.entity.BaseResponse;
import com.seltevik.entity.ScResponseEntity;
import com.seltevik.entity.UserResponseEntity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The login session is kept and sent back with later requests; without it per-user requests are refused. */
public class SessionTest extends AppTest {

	@Test
	public void sessionFromLoginIsSentWithLaterRequests() {
		UserResponseEntity login = login("13800000010", "123456");
		assertTrue(login.isSuccess());
		assertEquals("10", login.getResult().get(0).getUid());
		assertEquals("1", login.getResult().get(0).getType());
		// An empty string here means login stored no session, the default passed to getString.
		assertFalse(context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "").isEmpty());

		ScResponseEntity sc = new ScDao(context).mapperJson(false, "newf", "1,10");
		assertTrue(sc.isSuccess());
		assertEquals("101", sc.getResult().get(0).getSid());
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "明明");
		// The "name" action changes the login name itself, so the same password then logs in as
		// "明明".
		assertTrue(new SendDao(context).mapperJson("name", form).isSuccess());
		assertTrue("the new name logs in", login("明明", "123456").isSuccess());
	}

	@Test
	public void withoutSessionPerUserRequestsAskToLogIn() {
		// The wrong password must not give a session, so the two calls below are refused.
		assertFalse(login("13800000010", "wrong").isSuccess());
		ScResponseEntity sc = new ScDao(context).mapperJson(false, "newf", "1,10");
		assertFalse(sc.isSuccess());
		assertEquals("请先登录", sc.getErrorMsg());
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "明明");
		BaseResponse name = new SendDao(context).mapperJson("name", form);
		assertFalse(name.isSuccess());
		assertEquals("请先登录", name.getErrorMsg());
	}

	/**
	 * Only username and password vary between calls; imei and pushid are sent blank and v as "1".
	 */
	private UserResponseEntity login(String user, String password) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("imei", "");
		form.put("v", "1");
		form.put("username", user);
		form.put("password", password);
		form.put("pushid", "");
		return new UserLoginDao(context).mapperJson(form);
	}
}
