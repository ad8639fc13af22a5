/*
 * Checks registration on RegActivity's two pager fragments, Reguser and Regjjr. Each path asks for
 * an SMS code, fills the fields with the code read back by lastCode, submits, and then logs in
 * with the new account. Refusals cover a short phone, a registered phone, an unchecked agreement,
 * a wrong code and a short id number. Leaving the screen while a code request is running must not
 * stop that request. page finds a fragment's view by class, and user reads the saved login.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.seltevik.utils.Config;
import com.seltevik.view.Regjjr;
import com.seltevik.view.Reguser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registering as a user and as an agent: the code from the server, the fields, the agreement. */
public class RegActivityTest extends ScreenTest {

	@Test
	public void userRegistersWithTheSmsCodeAndLogsIn() throws Exception {
		// reg(null) on the login screen starts RegActivity, which next picks up.
		Robolectric.buildActivity(LoginActivity.class).setup().get().reg(null);
		RegActivity reg = next(RegActivity.class);
		View page = page(reg, Reguser.class);
		set(page, R.id.reg_user_name, "小王");
		set(page, R.id.reg_user_phone, "13900000101");
		Button code = (Button) page.findViewById(R.id.reg_safecode_but);
		code.performClick();
		toast("验证码已发送");
		// Once the code is sent, the button's text turns into a countdown.
		assertTrue(code.getText().toString().endsWith("秒后重新获取"));
		// type=1 marks the user page's code request; the agent page sends type=2.
		assertTrue(lastLogLine("/android/safecode").contains("type=1"));
		set(page, R.id.reg_user_code, lastCode("13900000101"));
		set(page, R.id.reg_user_password, "123456");
		page.findViewById(R.id.reg_user_but).performClick();
		toast("注册成功，请重新登录");
		// A successful register finishes the screen, yet getuserxy still opens HtmlActivity titled
		// 注册协议.
		assertTrue(reg.isFinishing());
		reg.getuserxy(null);
		assertEquals(HtmlActivity.class.getName() + " 注册协议", started());
		loginWith("13900000101", "123456");
		// The new account logs in with name 小王 and type 1.
		assertEquals("小王 1", user("name") + " " + user("type"));
	}

	@Test
	public void agentRegistersOnTheSecondPageWithCityAndIdNumber() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		reg.findViewById(R.id.reg_jjr).performClick();
		// The reg_jjr button moves the pager to the agent page at index 1.
		assertEquals(1, ((ViewPager) reg.findViewById(R.id.reg_viewpager)).getCurrentItem());
		View page = page(reg, Regjjr.class);
		Spinner city = (Spinner) page.findViewById(R.id.reg_jjr_city);
		// The city spinner fills from the server with three entries; selection 1 is sent as
		// city=2.
		waitUntil("cities from the server", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
		city.setSelection(1);
		set(page, R.id.reg_jjr_phone, "13900000102");
		page.findViewById(R.id.reg_jjr_safecode_but).performClick();
		toast("验证码已发送");
		assertTrue(lastLogLine("/android/safecode").contains("type=2"));
		set(page, R.id.reg_jjr_safecode, lastCode("13900000102"));
		set(page, R.id.reg_jjr_password, "123456");
		set(page, R.id.reg_jjr_sfcode, "150102199501010011");
		set(page, R.id.reg_jjr_year, "2");
		set(page, R.id.reg_jjr_username, "小李");
		set(page, R.id.reg_jjr_com, "好家地产");
		page.findViewById(R.id.reg_jjr_but).performClick();
		toast("注册成功，请登录账号完善个人信息");
		String sent = lastLogLine("/android/reg");
		assertTrue(sent, sent.contains("city=2") && sent.contains("sfcode=150102199501010011") && sent.contains("com=好家地产"));
		reg.getxy(null);
		assertEquals(Config.jjrxy, nextIntent().getStringExtra("url"));
		loginWith("13900000102", "123456");
		// The agent account logs in with type 2 and rz 0.
		assertEquals("小李 2 0", user("name") + " " + user("type") + " " + user("rz"));
	}

	@Test
	public void registeringChecksCodeAgreementAndFields() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		View page = page(reg, Reguser.class);
		set(page, R.id.reg_user_phone, "1390000");
		page.findViewById(R.id.reg_safecode_but).performClick();
		// A 7-digit phone is refused at the click, so the toast is already there to read.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		set(page, R.id.reg_user_phone, "13800000010");
		page.findViewById(R.id.reg_safecode_but).performClick();
		// 13800000010 already has an account, so the code request is refused.
		toast("手机号已注册");
		set(page, R.id.reg_user_phone, "13900000103");
		page.findViewById(R.id.reg_safecode_but).performClick();
		toast("验证码已发送");
		set(page, R.id.reg_user_name, "小赵");
		set(page, R.id.reg_user_password, "123456");
		set(page, R.id.reg_user_code, lastCode("13900000103"));
		((CheckBox) page.findViewById(R.id.cb_xhx)).setChecked(false);
		page.findViewById(R.id.reg_user_but).performClick();
		assertEquals("请同意注册协议再注册", ShadowToast.getTextOfLatestToast());
		((CheckBox) page.findViewById(R.id.cb_xhx)).setChecked(true);
		set(page, R.id.reg_user_code, "0000".equals(lastCode("13900000103")) ? "1111" : "0000");
		page.findViewById(R.id.reg_user_but).performClick();
		assertEquals("填写完整信息后再注册", ShadowToast.getTextOfLatestToast());

		View agent = page(reg, Regjjr.class);
		set(agent, R.id.reg_jjr_phone, "13900000104");
		agent.findViewById(R.id.reg_jjr_safecode_but).performClick();
		toast("验证码已发送");
		set(agent, R.id.reg_jjr_safecode, lastCode("13900000104"));
		set(agent, R.id.reg_jjr_password, "123456");
		set(agent, R.id.reg_jjr_sfcode, "15010219950");
		set(agent, R.id.reg_jjr_year, "2");
		set(agent, R.id.reg_jjr_username, "小周");
		// The id number has 11 digits, against 18 in the agent test, so the form is refused.
		agent.findViewById(R.id.reg_jjr_but).performClick();
		assertEquals("填写完整信息后再注册", ShadowToast.getTextOfLatestToast());
		// For each phone, the latest log line naming it is not a /android/reg request, so neither
		// refused form was sent.
		assertFalse(lastLogLine("phone=13900000103").contains("/android/reg "));
		assertFalse(lastLogLine("phone=13900000104").contains("/android/reg "));
	}

	@Test
	public void leavingWhileACodeIsAskedForKeepsTheAppRunning() throws Exception {
		ActivityController<RegActivity> c = Robolectric.buildActivity(RegActivity.class).setup();
		View page = page(c.get(), Reguser.class);
		set(page, R.id.reg_user_phone, "13900000105");
		page.findViewById(R.id.reg_safecode_but).performClick();
		// Destroys the screen while the code request may still be running; settle lets it end, and
		// the log shows the request still went out for this phone.
		c.pause().stop().destroy();
		settle();
		assertTrue(lastLogLine("/android/safecode").contains("phone=13900000105"));
	}

	/**
	 * Returns the view of the first fragment of class cls, or fails with the class name when there
	 * is none.
	 */
	private static View page(RegActivity reg, Class<? extends Fragment> cls) {
		for (Fragment f : reg.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return f.getView();
		throw new AssertionError(cls.getSimpleName() + " page");
	}

	/**
	 * Reads a saved login value, giving " " when the key is absent.
	 */
	private String user(String key) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, " ");
	}
}
