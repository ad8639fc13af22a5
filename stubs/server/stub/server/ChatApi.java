/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: messages between users. msg (one row per conversation, the other party as sender),
 * systip (system notices), talk (lines after a message-id cursor; errorMsg the conversation id,
 * errorCode the last id), delmsg, sendtalk and sendImg (multipart; the image is kept and served
 * under /upload/talk/<name>). A line sent by one user shows in the other's msg list and talk.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {

	static void register(Map<String, Server.Handler> routes) {
		routes.put("msg", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				final String me = s(r.user, "uid");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : Server.store.convs) {
					Map<String, Object> last = last(c);
					if (last == null || !member(c, me) || flagged(c, "hidden", me))
						continue;
					Map<String, Object> other = Server.store.user(other(c, me));
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", s(c, "id"));
					row.put("fromuid", s(other, "uid"));
					row.put("fromname", s(other, "name"));
					row.put("fromimg", s(other, "img"));
					row.put("toname", s(other, "name"));
					row.put("content", s(last, "type").equals("img") ? "[图片]" : s(last, "content"));
					row.put("uptime", s(last, "uptime"));
					row.put("read", flagged(c, "unread", me) ? "0" : "1");
					row.put("last", (int) BrowseApi.num(s(last, "id")));
					rows.add(row);
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return (Integer) b.get("last") - (Integer) a.get("last");
					}
				});
				for (Map<String, Object> row : rows)
					row.remove("last");
				return json(list(page(rows, r.q("p"))));
			}
		});
		routes.put("systip", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> t : Store.where(Server.store.systips, "uid", s(r.user, "uid")))
					rows.add(pick(t, "id", "title", "content", "uptime"));
				return json(list(page(rows, r.q("p"))));
			}
		});
		routes.put("talk", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				String me = s(r.user, "uid");
				int cursor = (int) BrowseApi.num(r.q("p"));
				Map<String, Object> c = conversation(me, r.arg, r.q("touid"));
				Map<String, Object> m = ok(c == null ? "0" : s(c, "id"));
				m.put("errorCode", cursor);
				if (c == null)
					return json(m);
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> l : Store.where(Server.store.lines, "mid", s(c, "id")))
					if (BrowseApi.num(s(l, "id")) > cursor) {
						Map<String, Object> row = pick(l, "id", "fromuid", "touid", "fromname", "fromimg", "content", "type",
								"uptime");
						Map<String, Object> from = Server.store.user(s(l, "fromuid"));
						row.put("fromname", s(from, "name"));
						row.put("fromimg", s(from, "img"));
						rows.add(row);
						m.put("errorCode", (int) BrowseApi.num(s(l, "id")));
					}
				flag(c, "unread", me, false);
				m.put("result", rows.isEmpty() ? null : rows);
				return json(m);
			}
		});
		routes.put("delmsg", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				Map<String, Object> c = Store.find(Server.store.convs, "id", r.f("id"));
				if (c == null || !member(c, s(r.user, "uid")))
					return json(fail("删除失败"));
				flag(c, "hidden", s(r.user, "uid"), true);
				return json(ok("删除成功"));
			}
		});
		Server.Handler send = new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				if (r.user == null)
					return json(needLogin());
				String me = s(r.user, "uid");
				boolean img = r.name.equals("sendImg");
				Server.Upload file = r.files.get("uploadfile");
				if (img ? file == null || file.data.length == 0 : r.f("msg").isEmpty())
					return json(fail(img ? "请选择图片" : "请输入内容"));
				Map<String, Object> c = conversation(me, r.f("id"), r.f("touid"));
				if (c == null) {
					Map<String, Object> to = Server.store.user(r.f("touid"));
					if (to == null || s(to, "uid").equals(me))
						return json(fail("对方不存在"));
					c = new LinkedHashMap<String, Object>();
					c.put("id", Server.store.newId());
					c.put("a", me);
					c.put("b", s(to, "uid"));
					Server.store.convs.add(c);
				}
				String content = r.f("msg");
				if (img) {
					content = Server.store.newId() + ".jpg";
					Server.store.talkFiles.put(content, file.data);
				}
				Map<String, Object> l = new LinkedHashMap<String, Object>();
				l.put("id", Server.store.newId());
				l.put("mid", s(c, "id"));
				l.put("fromuid", me);
				l.put("touid", other(c, me));
				l.put("content", content);
				l.put("type", img ? "img" : "txt");
				l.put("uptime", Server.now("MM-dd HH:mm"));
				Server.store.lines.add(l);
				c.put("hidden", "");
				flag(c, "unread", other(c, me), true);
				return json(ok(s(c, "id")));
			}
		};
		routes.put("sendtalk", send);
		routes.put("sendImg", send);
	}

	/** The conversation mid if the user is in it, else the one between the user and touid; null if none. */
	static Map<String, Object> conversation(String me, String mid, String touid) {
		Map<String, Object> c = Store.find(Server.store.convs, "id", mid);
		if (c != null && member(c, me))
			return c;
		for (Map<String, Object> k : Server.store.convs)
			if (member(k, me) && other(k, me).equals(touid))
				return k;
		return null;
	}

	static boolean member(Map<String, Object> c, String uid) {
		return s(c, "a").equals(uid) || s(c, "b").equals(uid);
	}

	static String other(Map<String, Object> c, String uid) {
		return s(c, "a").equals(uid) ? s(c, "b") : s(c, "a");
	}

	static Map<String, Object> last(Map<String, Object> c) {
		List<Map<String, Object>> ls = Store.where(Server.store.lines, "mid", s(c, "id"));
		return ls.isEmpty() ? null : ls.get(ls.size() - 1);
	}

	/** Comma lists of uids kept on a conversation ("unread", "hidden"). */
	static boolean flagged(Map<String, Object> c, String key, String uid) {
		return Arrays.asList(s(c, key).split(",")).contains(uid);
	}

	static void flag(Map<String, Object> c, String key, String uid, boolean on) {
		List<String> uids = new ArrayList<String>();
		for (String u : s(c, key).split(","))
			if (!u.isEmpty() && !u.equals(uid))
				uids.add(u);
		if (on)
			uids.add(uid);
		StringBuilder b = new StringBuilder();
		for (String u : uids)
			b.append(b.length() > 0 ? "," : "").append(u);
		c.put(key, b.toString());
	}
}
