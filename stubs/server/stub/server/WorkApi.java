/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: the user's and the agent's work: sc (toggles a favourite by the server's own state),
 * getsc (the favourites), yykf (books a viewing, with the code sent to the phone), zysq (applies for a group buy), khbb (a certified
 * agent reports a customer), getkh (the agent's customers) and addcard (a bank card).
 */
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.json;
import static stub.server.Server.list;
import static stub.server.Server.needLogin;
import static stub.server.Server.ok;
import static stub.server.Server.page;
import static stub.server.Store.pick;
import static stub.server.Store.s;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkApi {

	static void register(Map<String, Server.Handler> routes) {
		routes.put("sc", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				String type = r.f("type"), id = r.f("id");
				if (id.isEmpty() || !(type.equals("newf") || type.equals("esf") || type.equals("zf")))
					return json(fail("操作失败"));
				Map<String, Object> fav = favourite(Server.store, s(r.user, "uid"), type, id);
				if (fav != null) {
					Server.store.favourites.remove(fav);
					return json(ok("0"));
				}
				Map<String, Object> m = record(r, "id", "sid", id, "type", type, "name", r.f("name"));
				Server.store.favourites.add(0, m);
				return json(ok("1"));
			}
		});
		routes.put("getsc", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : Store.where(Server.store.favourites, "uid", s(r.user, "uid")))
					if (s(f, "type").equals(r.arg))
						rows.add(pick(f, "id", "sid", "type", "name", "uptime"));
				return json(list(page(rows, r.q("p"))));
			}
		});
		routes.put("yykf", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.f("id").isEmpty() || !r.f("phone").matches("1\\d{10}") || r.f("username").isEmpty()
						|| r.f("sdate").isEmpty())
					return json(fail("请填写完整的预约信息"));
				if (!Server.store.useCode(r.f("phone"), r.f("code")))
					return json(fail("验证码错误"));
				Server.store.appointments.add(record(r, "id", "hid", r.f("id"), "phone", r.f("phone"), "username",
						r.f("username"), "sdate", r.f("sdate"), "title", r.f("name"), "num", r.f("num")));
				return json(ok("预约成功，请等待看房通知"));
			}
		});
		routes.put("zysq", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.f("id").isEmpty() || !r.f("phone").matches("1\\d{10}") || r.f("username").isEmpty())
					return json(fail("请填写完整的申请信息"));
				Server.store.applications.add(record(r, "id", "hid", r.f("id"), "phone", r.f("phone"), "title",
						r.f("name"), "username", r.f("username"), "bz", r.f("bz")));
				return json(ok("申请成功"));
			}
		});
		routes.put("khbb", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				if (!s(r.user, "type").equals("2") || !s(r.user, "rz").equals("1"))
					return json(fail("您还没有通过经纪人认证"));
				if (r.f("hid").isEmpty() || !r.f("phone").matches("1\\d{10}") || r.f("username").isEmpty())
					return json(fail("请填写完整的客户信息"));
				for (Map<String, Object> k : Server.store.customers)
					if (s(k, "hid").equals(r.f("hid")) && s(k, "tel").equals(r.f("phone")))
						return json(fail("该客户已被报备"));
				Map<String, Object> k = record(r, "id", "hid", r.f("hid"), "name", r.f("username"), "sex", r.f("sex"),
						"tel", r.f("phone"), "title", r.f("title"), "bz", r.f("bz"), "df", r.f("df").equals("1") ? "1" : "0",
						"status", "1", "telfw", "0", "teltime", "", "userfw", "0", "value", "");
				Server.store.customers.add(0, k);
				return json(ok("报备成功：" + r.f("username") + "（" + r.f("title") + "）"));
			}
		});
		routes.put("getkh", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				String type = r.arg, key = r.q("key");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> k : Store.where(Server.store.customers, "uid", s(r.user, "uid"))) {
					boolean byType = type.isEmpty() || type.equals("all")
							|| (type.equals("df") || type.equals("dq") ? s(k, type).equals("1") : s(k, "status").equals(type));
					if (byType && BrowseApi.key(k, key, "name", "tel", "title"))
						rows.add(pick(k, "id", "name", "sex", "tel", "title", "status", "uptime", "telfw", "teltime", "userfw",
								"value"));
				}
				return json(list(page(rows, r.q("p"))));
			}
		});
		routes.put("addcard", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				if (!r.f("card").matches("\\d{12,19}") || r.f("khh").isEmpty() || r.f("hm").isEmpty())
					return json(fail("请填写正确的银行卡信息"));
				Server.store.cards.add(record(r, "id", "card", r.f("card"), "khh", r.f("khh"), "hm", r.f("hm")));
				return json(ok("添加成功"));
			}
		});
	}

	static Map<String, Object> favourite(Store st, String uid, String type, String sid) {
		for (Map<String, Object> f : st.favourites)
			if (s(f, "uid").equals(uid) && s(f, "type").equals(type) && s(f, "sid").equals(sid))
				return f;
		return null;
	}

	/** A new record with a fresh id (under idKey), the session uid (if any), today's date and the fields. */
	static Map<String, Object> record(Server.Req r, String idKey, String... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(idKey, Server.store.newId());
		m.put("uid", r.user == null ? "" : s(r.user, "uid"));
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		m.put("uptime", Server.now("yyyy-MM-dd"));
		Server.log("record " + m);
		return m;
	}
}
