/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: startup on 127.0.0.1, routing, the login session cookie, query/form/multipart
 * parsing, JSON and HTML replies, static files under /upload/ and /upgrade/, the server's log
 * and the test-only control under /__test/ (reset to the seed, set the current version).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Server implements HttpHandler {

	/** One request, parsed. */
	public static class Req {
		public String method, path, name, arg, base, token;
		public List<String> segs = new ArrayList<String>();
		public Map<String, String> query = new HashMap<String, String>();
		public Map<String, String> form = new HashMap<String, String>();
		public Map<String, Upload> files = new HashMap<String, Upload>();
		/** The session user, or null. */
		public Map<String, Object> user;

		public String q(String k) {
			return clean(query.get(k));
		}

		public String f(String k) {
			return clean(form.get(k));
		}
	}

	public static class Upload {
		public String filename;
		public byte[] data;
	}

	/** A reply: status, content type, body and, for login, the cookie to set. */
	public static class Reply {
		int status = 200;
		String type;
		byte[] body;
		String cookie;
	}

	public interface Handler {
		Reply handle(Req r) throws Exception;
	}

	static final ObjectMapper JSON = new ObjectMapper();
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	static Store store;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "18931"));
		if (!start(port))
			System.out.println("port " + port + " is already bound");
		new CountDownLatch(1).await();
	}

	/** Starts the server unless the port is already bound (then it is assumed to run); true if started here. */
	public static synchronized boolean start(int port) throws IOException {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (BindException e) {
			return false;
		}
		store = new Store();
		BrowseApi.register(ROUTES);
		AccountApi.register(ROUTES);
		WorkApi.register(ROUTES);
		ChatApi.register(ROUTES);
		Pages.register(ROUTES);
		http.createContext("/", new Server());
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.start();
		try {
			new FileOutputStream(System.getProperty("server.log", "target/server.log")).close();
		} catch (IOException e) {
			// log() reports on the console
		}
		log("listening on http://127.0.0.1:" + port + "/");
		return true;
	}

	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = parse(ex);
			synchronized (store) {
				reply = route(r);
			}
		} catch (Exception e) {
			log("error " + ex.getRequestURI() + " " + e);
			reply = json(fail("服务器错误"));
		}
		if (reply.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", "zlp_auth=" + reply.cookie + "; Path=/");
		if (reply.type != null)
			ex.getResponseHeaders().add("Content-Type", reply.type);
		byte[] body = reply.body == null ? new byte[0] : reply.body;
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static Reply route(Req r) throws Exception {
		if (r.path.startsWith("/__test/")) {
			if (r.path.equals("/__test/reset"))
				store.reset();
			else if (r.path.equals("/__test/version"))
				store.version = r.q("v");
			return json(ok(""));
		}
		if (r.path.startsWith("/upload/talk/")) {
			byte[] data = store.talkFiles.get(r.path.substring("/upload/talk/".length()));
			return data == null ? notFound() : file("image/jpeg", data);
		}
		if (r.path.startsWith("/upload/ad/") || r.path.startsWith("/upload/newf/") || r.path.startsWith("/upload/avatar/"))
			return file("image/png", Pages.picture());
		if (r.path.equals("/upgrade/newzcf_" + store.version + ".apk"))
			return file("application/vnd.android.package-archive",
					("stand-in package of newzcf version " + store.version + "\n").getBytes("UTF-8"));
		if (!r.path.startsWith("/android/") || r.segs.isEmpty())
			return notFound();
		Handler h = ROUTES.get(r.name);
		if (h == null)
			return notFound();
		log(r.method + " " + r.path + (r.query.isEmpty() ? "" : " " + r.query) + (r.form.isEmpty() ? "" : " " + r.form)
				+ (r.files.isEmpty() ? "" : " files=" + r.files.keySet()) + (r.user == null ? "" : " uid=" + r.user.get("uid")));
		return h.handle(r);
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = decode(ex.getRequestURI().getRawPath(), false);
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host == null ? "127.0.0.1" : host) + "/";
		if (r.path.startsWith("/android/")) {
			String rest = r.path.substring("/android/".length());
			for (String s : rest.split("/", -1))
				r.segs.add(s);
			r.name = r.segs.get(0);
			r.arg = r.segs.size() > 1 ? r.segs.get(1) : "";
		}
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null)
			pairs(rawQuery, r.query, false);
		byte[] body = read(ex.getRequestBody());
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		if (ctype != null && ctype.startsWith("multipart/form-data"))
			multipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), r);
		else if (body.length > 0)
			pairs(new String(body, "ISO-8859-1"), r.form, true);
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null)
			for (String c : cookies.split(";"))
				if (c.trim().startsWith("zlp_auth="))
					r.token = c.trim().substring("zlp_auth=".length());
		if (r.token != null)
			r.user = store.sessionUser(r.token);
		return r;
	}

	private static void pairs(String s, Map<String, String> into, boolean plusIsSpace) {
		for (String p : s.split("&")) {
			if (p.isEmpty())
				continue;
			int eq = p.indexOf('=');
			into.put(decode(eq < 0 ? p : p.substring(0, eq), plusIsSpace), eq < 0 ? "" : decode(p.substring(eq + 1), plusIsSpace));
		}
	}

	/** Lenient: percent escapes and raw bytes (read as ISO-8859-1) both give UTF-8 text. */
	static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '%' && isHex(s, i + 1)) {
					b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
				} else if (c == '+' && plusIsSpace)
					b.write(' ');
				else if (c < 0x100)
					b.write(c);
				else
					b.write(String.valueOf(c).getBytes("UTF-8"));
			}
			return new String(b.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	private static boolean isHex(String s, int i) {
		return i + 1 < s.length() && Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
	}

	private static void multipart(byte[] body, String boundary, Req r) throws IOException {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, headEnd - start, "UTF-8");
			int end = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename == null)
				r.form.put(name, new String(data, "UTF-8"));
			else {
				Upload u = new Upload();
				u.filename = filename;
				u.data = data;
				r.files.put(name, u);
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0)
			i = head.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	// ---- helpers for the APIs ----

	/** Missing, empty or "null" is empty. */
	public static String clean(String v) {
		return v == null || v.equals("null") ? "" : v.trim();
	}

	public static Map<String, Object> ok(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		m.put("errorCode", 0);
		m.put("errorMsg", msg);
		return m;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = ok(msg);
		m.put("success", false);
		m.put("errorCode", 1);
		return m;
	}

	public static Map<String, Object> needLogin() {
		return fail("请先登录");
	}

	/** A list reply; no rows gives result null (never []). */
	public static Map<String, Object> list(List<?> rows) {
		Map<String, Object> m = ok("");
		m.put("result", rows == null || rows.isEmpty() ? null : rows);
		return m;
	}

	/** Rows (page-1)*count .. page*count-1 of p = "page,count". */
	public static <T> List<T> page(List<T> rows, String p) {
		int page = 1, count = 10;
		try {
			String[] a = clean(p).split(",");
			page = Math.max(1, Integer.parseInt(a[0].trim()));
			count = Math.max(1, Integer.parseInt(a[1].trim()));
		} catch (Exception e) {
			// default 1,10
		}
		int from = (page - 1) * count;
		if (from >= rows.size())
			return new ArrayList<T>();
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + count)));
	}

	public static Reply json(Map<String, Object> m) throws IOException {
		Reply r = new Reply();
		r.type = "application/json; charset=utf-8";
		r.body = JSON.writeValueAsBytes(m);
		return r;
	}

	public static Reply html(String page) throws IOException {
		Reply r = new Reply();
		r.type = "text/html; charset=utf-8";
		r.body = page.getBytes("UTF-8");
		return r;
	}

	static Reply file(String type, byte[] data) {
		Reply r = new Reply();
		r.type = type;
		r.body = data;
		return r;
	}

	static Reply notFound() throws IOException {
		Reply r = file("text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
		r.status = 404;
		return r;
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The server's log: standard output and the file in system property server.log (default target/server.log), emptied at start. */
	public static synchronized void log(String line) {
		String l = now("yyyy-MM-dd HH:mm:ss") + " " + line;
		System.out.println("[server] " + l);
		try {
			FileOutputStream out = new FileOutputStream(System.getProperty("server.log", "target/server.log"), true);
			out.write((l + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// the console line is enough
		}
	}
}
