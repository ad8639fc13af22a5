/*
 * Walks password recovery. A code is requested for the phone and a wrong code is refused. The code
 * the server sent then changes the password, and logging in with the new password must succeed. A
 * phone with no account gets the server's refusal even with a valid code.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Getting the password back with a code sent to the phone. */
public class GetPswActivityTest extends ScreenTest {

	@Test
	public void newPasswordSetWithTheCodeLogsIn() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup().get().getpsw(null);
		GetPswActivity g = next(GetPswActivity.class);
		set(g, R.id.reg_user_phone, "13800000010");
		g.findViewById(R.id.safecode_but).performClick();
		toast("验证码已发送");
		// The logged safecode request must carry type=3.
		assertTrue(lastLogLine("/android/safecode").contains("type=3"));
		set(g, R.id.reg_new_password, "654321");
		set(g, R.id.reg_user_code, "0000".equals(lastCode("13800000010")) ? "1111" : "0000");
		// The code typed above is chosen to differ from the one sent: 1111 if the real code is
		// 0000, otherwise 0000. The wrong code gets the same toast as an incomplete form.
		g.findViewById(R.id.reg_psw_but).performClick();
		assertEquals("填写完整信息后再注册", ShadowToast.getTextOfLatestToast());
		set(g, R.id.reg_user_code, lastCode("13800000010"));
		// Now the code the server actually sent.
		g.findViewById(R.id.reg_psw_but).performClick();
		toast("修改成功，请重新登录");
		assertTrue(g.isFinishing());
		// Signs in with the new password 654321.
		loginWith("13800000010", "654321");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownPhoneGetsTheServersAnswer() throws Exception {
		GetPswActivity g = Robolectric.buildActivity(GetPswActivity.class).setup().get();
		set(g, R.id.reg_user_phone, "13900000199");
		g.findViewById(R.id.safecode_but).performClick();
		toast("验证码已发送");
		set(g, R.id.reg_user_code, lastCode("13900000199"));
		set(g, R.id.reg_new_password, "654321");
		g.findViewById(R.id.reg_psw_but).performClick();
		// The code is valid, so the refusal comes from the server.
		toast("手机号未注册");
	}
}
