/*
 * Sends HTTP requests with HttpURLConnection and returns the reply body as UTF-8 text. The public
 * methods only build a body and content type and hand off to send, which adds the stored session
 * cookie, writes any body as a POST, stores a fresh zlp_auth value whenever the reply sets one,
 * and reads the reply. An exception or any status other than 200 is logged and ends as null.
 */
package com.seltevik.https;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltevik.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP calls. Each returns the reply body, or null when the request fails. The server
 * knows the user by the login session: its zlp_auth cookie is kept in the "cookies" preferences
 * under "cookies" (where the web screens read it too) and sent back with every request.
 */
public final class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final String AUTH = "zlp_auth";
	/**
	 * Fixed once when the class loads, so every multipart request in the process uses the same
	 * boundary.
	 */
	private static final String BOUNDARY = "----newzcf" + System.currentTimeMillis();

	private HttpUtils() {
	}

	/**
	 * A null body makes send issue a plain GET with no content type.
	 */
	public static String HttpGet(Context ctx, String url) {
		return send(ctx, url, null, null);
	}

	/** A form post; a null value is sent empty. */
	public static String httpPost(Context ctx, String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			// A null map throws here and is caught below, so the call returns null. For {"q":"a
			// b","p":null} the body is q=a+b&p=, since URLEncoder turns a space into +.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value(e.getValue()), "UTF-8"));
			}
			return send(ctx, url, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return null;
		}
	}

	/** A multipart post: the text fields, then each file under its key. */
	public static String FromPost(Context ctx, String url, Map<String, String> params, Map<String, File> files) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each text field is a part opened by --boundary, with a blank line between its
				// header and its value.
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + value(e.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				copy(in, body);
				in.close();
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter is the boundary with two trailing dashes.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return send(ctx, url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return null;
		}
	}

	public static String PostPic(Context ctx, String url, File file, String fieldName) {
		return FromPost(ctx, url, Collections.<String, String> emptyMap(), Collections.singletonMap(fieldName, file));
	}

	private static String value(String v) {
		return v == null ? "" : v;
	}

	private static String send(Context ctx, String url, String type, byte[] body) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			// The app builds its addresses without encoding what the user typed.
			u = new URL(new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			SharedPreferences cookies = ctx.getSharedPreferences("cookies", Context.MODE_PRIVATE);
			String session = cookies.getString("cookies", "");
			// An empty value means no session yet, so no Cookie header is sent.
			if (!session.equals(""))
				conn.setRequestProperty("Cookie", AUTH + "=" + session);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any other status, including a redirect the connection did not follow, counts as
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(h.getKey()))
					continue;
				for (String c : h.getValue()) {
					if (c.startsWith(AUTH + "=")) {
						// For a header zlp_auth=abc123; Path=/ this keeps abc123; commit writes it
						// before the body is read.
						String v = c.substring(AUTH.length() + 1).split(";")[0];
						cookies.edit().putString("cookies", v).commit();
					}
				}
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, reply);
			in.close();
			// Decoded as UTF-8 whatever charset the reply declares.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, url + " " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
