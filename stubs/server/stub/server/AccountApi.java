/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: accounts. login (sets the zlp_auth session cookie), upcheck (compares v with the
 * current version), safecode (a code written to the log in place of an SMS, answered as its MD5),
 * reg and getpsw (each checks the code sent with it), repsw, name, upuser and getuserinfo ("balance#customers#deals").
 */
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.json;
import static stub.server.Server.needLogin;
import static stub.server.Server.ok;
import static stub.server.Store.find;
import static stub.server.Store.s;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {

	static void register(Map<String, Server.Handler> routes) {
		routes.put("login", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				String name = r.f("username"), psw = r.f("password");
				Map<String, Object> u = find(Server.store.users, "phone", name);
				if (u == null)
					u = find(Server.store.users, "name", name);
				if (name.isEmpty() || psw.isEmpty() || u == null || !s(u, "password").equals(psw))
					return json(fail("用户名或密码错误"));
				Map<String, Object> m = ok("");
				m.put("result", Collections.singletonList(BrowseApi.agent(u)));
				Server.Reply reply = json(m);
				reply.cookie = Server.store.newSession(s(u, "uid"));
				return reply;
			}
		});
		routes.put("upcheck", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (BrowseApi.num(Server.store.version) > BrowseApi.num(r.f("v")))
					return json(ok(Server.store.version));
				return json(fail(""));
			}
		});
		routes.put("safecode", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				String phone = r.f("phone"), type = r.f("type");
				if (!phone.matches("1\\d{10}"))
					return json(fail("请输入正确的手机号"));
				boolean known = find(Server.store.users, "phone", phone) != null;
				if ((type.equals("1") || type.equals("2")) && known)
					return json(fail("手机号已注册"));
				return json(ok(Store.md5(Server.store.newCode(phone))));
			}
		});
		routes.put("reg", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				Store st = Server.store;
				String phone = r.f("phone"), type = r.f("type").equals("2") ? "2" : "1";
				if (!phone.matches("1\\d{10}"))
					return json(fail("请输入正确的手机号"));
				if (find(st.users, "phone", phone) != null)
					return json(fail("手机号已注册"));
				if (!st.useCode(phone, r.f("code")))
					return json(fail("验证码错误"));
				if (r.f("psw").isEmpty() || r.f("username").isEmpty())
					return json(fail("请填写用户名和密码"));
				if (find(st.users, "name", r.f("username")) != null)
					return json(fail("用户名已存在"));
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("uid", st.newId());
				u.put("name", r.f("username"));
				u.put("phone", phone);
				u.put("password", r.f("psw"));
				u.put("type", type);
				u.put("rz", "0");
				u.put("position", type.equals("2") ? "经纪人" : "会员");
				u.put("img", "");
				u.put("fwrs", "0");
				u.put("cjrs", "0");
				u.put("balance", "0");
				u.put("sfcode", r.f("sfcode"));
				u.put("year", r.f("year"));
				u.put("city", r.f("city"));
				u.put("com", r.f("com"));
				st.users.add(u);
				Server.log("reg uid=" + u.get("uid") + " phone=" + phone + " type=" + type);
				return json(ok("注册成功，请重新登录"));
			}
		});
		routes.put("getpsw", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				Map<String, Object> u = find(Server.store.users, "phone", r.f("phone"));
				if (u == null)
					return json(fail("手机号未注册"));
				if (r.f("psw").isEmpty())
					return json(fail("请输入新密码"));
				if (!Server.store.useCode(r.f("phone"), r.f("code")))
					return json(fail("验证码错误"));
				u.put("password", r.f("psw"));
				return json(ok("修改成功，请重新登录"));
			}
		});
		routes.put("repsw", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				if (!s(r.user, "password").equals(r.f("old")))
					return json(fail("原密码错误"));
				if (r.f("p1").isEmpty() || !r.f("p1").equals(r.f("p2")))
					return json(fail("两次输入的密码不一致"));
				r.user.put("password", r.f("p1"));
				return json(ok("密码修改成功"));
			}
		});
		routes.put("name", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				if (r.f("name").isEmpty())
					return json(fail("请输入昵称"));
				r.user.put("name", r.f("name"));
				return json(ok("修改成功"));
			}
		});
		routes.put("upuser", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				if (r.f("sfcode").isEmpty() || r.f("city").isEmpty() || r.f("com").isEmpty())
					return json(fail("请填写完整信息"));
				for (String k : new String[] { "sfcode", "year", "city", "com" })
					r.user.put(k, r.f(k));
				if (!r.f("username").isEmpty())
					r.user.put("name", r.f("username"));
				r.user.put("type", "2");
				r.user.put("rz", "0");
				r.user.put("position", "经纪人");
				return json(ok("升级成功，请重新登录账户"));
			}
		});
		routes.put("getuserinfo", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				Map<String, Object> u = r.user != null ? r.user : Server.store.user(r.f("uid"));
				if (u == null)
					return json(needLogin());
				int customers = 0, deals = 0;
				for (Map<String, Object> k : Store.where(Server.store.customers, "uid", s(u, "uid"))) {
					customers++;
					if (s(k, "status").equals("4"))
						deals++;
				}
				String balance = s(u, "balance").isEmpty() ? "0" : s(u, "balance");
				return json(ok(balance + "#" + customers + "#" + deals));
			}
		});
	}
}
