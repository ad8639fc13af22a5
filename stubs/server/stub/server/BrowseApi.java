/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: the browsing GETs that need no login: home, filter, esf, zf, newf, zy (agents),
 * hhzy, wyzq, video, city, selnewf and search, with key and filter matching and page,count paging.
 */
package stub.server;

import static stub.server.Server.json;
import static stub.server.Server.list;
import static stub.server.Server.page;
import static stub.server.Store.pick;
import static stub.server.Store.s;
import static stub.server.Store.where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowseApi {

	static void register(Map<String, Server.Handler> routes) {
		routes.put("home", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				Store st = Server.store;
				List<Map<String, Object>> xp = where(st.newf, "city", r.arg);
				List<Map<String, Object>> esf = where(st.esf, "city", r.arg);
				if (xp.isEmpty() && esf.isEmpty())
					return json(list(null));
				List<Object> ads = new ArrayList<Object>();
				for (Map<String, Object> a : st.ads)
					ads.add(row("img", s(a, "img"), "url", absolute(r, s(a, "url"))));
				List<Object> tips = new ArrayList<Object>();
				for (Map<String, Object> t : st.tips)
					tips.add(pick(t, "id", "title"));
				Map<String, Object> home = new LinkedHashMap<String, Object>();
				home.put("ad", ads);
				home.put("esf", esfRows(page(esf, "1,4")));
				home.put("xp", xpRows(page(xp, "1,4"), "|", xp.size()));
				home.put("tip", tips);
				return json(list(Collections.singletonList(home)));
			}
		});
		routes.put("filter", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				return json(list((List<?>) Server.store.filters.get(r.arg)));
			}
		});
		Server.Handler houses = new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : r.name.equals("esf") ? Server.store.esf : Server.store.zf)
					if (key(m, r.q("key"), "title", "address") && is(m, "area", r.q("area")) && range(m, r.q("price"))
							&& is(m, "fx", r.q("fx")) && is(m, "rooms", r.q("hx")))
						rows.add(m);
				return json(list(esfRows(page(rows, r.q("p")))));
			}
		};
		routes.put("esf", houses);
		routes.put("zf", houses);
		routes.put("newf", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : Server.store.newf)
					if (key(m, r.q("key"), "name", "address") && is(m, "area", r.q("area")) && range(m, r.q("price"))
							&& is(m, "lx", r.q("lx")) && (r.q("ts").isEmpty() || codes(m).contains(r.q("ts"))))
						rows.add(m);
				return json(list(xpRows(page(rows, r.q("p")), "|", rows.size())));
			}
		});
		Server.Handler projects = new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : Server.store.newf)
					if (s(m, r.name).equals("1") && key(m, r.q("key"), "name", "address"))
						rows.add(m);
				return json(list(xpRows(page(rows, r.q("p")), r.name.equals("hhzy") ? "," : "|", rows.size())));
			}
		};
		routes.put("hhzy", projects);
		routes.put("wyzq", projects);
		routes.put("zy", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : Server.store.users)
					if (s(m, "type").equals("2") && key(m, r.q("key"), "name", "com") && is(m, "area", r.q("area"))
							&& is(m, "sex", r.q("fj")))
						rows.add(m);
				final String order = r.q("type");
				if (order.equals("fwrs") || order.equals("cjrs"))
					Collections.sort(rows, new Comparator<Map<String, Object>>() {
						public int compare(Map<String, Object> a, Map<String, Object> b) {
							return Double.compare(num(s(b, order)), num(s(a, order)));
						}
					});
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> m : page(rows, r.q("p")))
					out.add(agent(m));
				return json(list(out));
			}
		});
		routes.put("video", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> v : page(where(Server.store.videos, "type", r.arg), r.q("p")))
					out.add(row("id", s(v, "id"), "title", s(v, "title"), "img", s(v, "img"), "url",
							r.base + "android/videoshow/" + s(v, "id"), "uptime", s(v, "uptime")));
				return json(list(out));
			}
		});
		routes.put("city", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> c : Server.store.cities)
					out.add(pick(c, "id", "name"));
				return json(list(out));
			}
		});
		routes.put("selnewf", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Map<String, Object>> rows = where(Server.store.newf, "city", r.arg);
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return s(a, "word").compareTo(s(b, "word"));
					}
				});
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> m : rows)
					out.add(row("id", s(m, "id"), "title", s(m, "name"), "address", s(m, "address"), "word", s(m, "word")));
				return json(list(out));
			}
		});
		routes.put("search", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : where(Server.store.newf, "city", r.arg))
					if (key(m, r.q("key"), "name", "address"))
						out.add(row("id", s(m, "id"), "sid", s(m, "id"), "type", "newf", "title", s(m, "name"), "address",
								s(m, "address"), "price", s(m, "price"), "img", s(m, "img")));
				for (Map<String, Object> m : where(Server.store.esf, "city", r.arg))
					if (key(m, r.q("key"), "title", "address"))
						out.add(row("id", s(m, "id"), "sid", s(m, "id"), "type", "esf", "title", s(m, "title"), "address",
								s(m, "address"), "price", s(m, "price"), "img", s(m, "img")));
				return json(list(page(out, r.q("p"))));
			}
		});
	}

	static List<Object> esfRows(List<Map<String, Object>> rows) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : rows)
			out.add(pick(m, "id", "title", "img", "address", "price", "hx", "mj", "uptime"));
		return out;
	}

	/** XpJson rows; ts is the tag names joined by sep ("," also leads it: HhzyAdapter skips element 0). */
	static List<Object> xpRows(List<Map<String, Object>> rows, String sep, int count) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : rows) {
			Map<String, Object> x = pick(m, "id", "name", "img", "address", "price", "yh", "ts", "ad", "wyzq", "wprice");
			StringBuilder ts = new StringBuilder();
			for (String code : codes(m)) {
				if (ts.length() > 0 || sep.equals(","))
					ts.append(sep);
				ts.append(tagName(code));
			}
			x.put("ts", ts.toString());
			x.put("count", String.valueOf(count));
			Map<String, Object> jjr = Server.store.user(s(m, "jjr"));
			x.put("jjr", Collections.singletonList(jjr == null ? agent(new LinkedHashMap<String, Object>()) : agent(jjr)));
			out.add(x);
		}
		return out;
	}

	/** A UserJson row. */
	static Map<String, Object> agent(Map<String, Object> u) {
		Map<String, Object> m = pick(u, "uid", "name", "type", "position", "img", "tel", "rz", "fwrs", "cjrs");
		m.put("tel", s(u, "phone"));
		return m;
	}

	static List<String> codes(Map<String, Object> m) {
		List<String> out = new ArrayList<String>();
		for (String c : s(m, "ts").split(","))
			if (!c.isEmpty())
				out.add(c);
		return out;
	}

	@SuppressWarnings("unchecked")
	static String tagName(String code) {
		for (Object g : (List<Object>) Server.store.filters.get("newf")) {
			Map<String, Object> group = (Map<String, Object>) g;
			if (s(group, "id").equals("fx"))
				for (Object o : (List<Object>) group.get("ftr"))
					if (s((Map<String, Object>) o, "value").equals(code))
						return s((Map<String, Object>) o, "name");
		}
		return code;
	}

	static Map<String, Object> row(String... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	static String absolute(Server.Req r, String url) {
		return url.startsWith("http") ? url : r.base + "android/" + url;
	}

	static boolean key(Map<String, Object> m, String key, String... fields) {
		if (key.isEmpty())
			return true;
		for (String f : fields)
			if (s(m, f).contains(key))
				return true;
		return false;
	}

	static boolean is(Map<String, Object> m, String field, String value) {
		return value.isEmpty() || s(m, field).equals(value);
	}

	/** price filter "lo-hi" (either end may be empty). */
	static boolean range(Map<String, Object> m, String value) {
		if (value.isEmpty())
			return true;
		String[] a = (value + " ").split("-");
		double p = num(s(m, "price"));
		double lo = a[0].trim().isEmpty() ? 0 : num(a[0]);
		double hi = a.length < 2 || a[1].trim().isEmpty() ? Double.MAX_VALUE : num(a[1]);
		return p >= lo && p < hi;
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
