/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: the server's data. It loads the seed (stubs/server/seed.json, or the file in system
 * property server.seed) and keeps in memory the records the actions create: users, verification
 * codes, sessions, favourites, customers, conversations and their lines, appointments,
 * applications, cards and uploaded chat images. Callers hold the Store's lock.
 */
package stub.server;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public String version;
	public List<Map<String, Object>> cities, users, newf, esf, zf, tips, ads, videos, favourites, customers, convs,
			lines, systips, cards, appointments, applications, feedback;
	public Map<String, Object> filters;
	public Map<String, String> sessions = new HashMap<String, String>();
	public Map<String, String> codes = new HashMap<String, String>();
	public Map<String, byte[]> talkFiles = new HashMap<String, byte[]>();
	private int nextId;
	private final SecureRandom random = new SecureRandom();

	public Store() {
		reset();
	}

	@SuppressWarnings("unchecked")
	public void reset() {
		Map<String, Object> seed;
		try {
			seed = Server.JSON.readValue(new File(System.getProperty("server.seed", "stubs/server/seed.json")), Map.class);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed: " + e, e);
		}
		version = s(seed, "version");
		filters = (Map<String, Object>) seed.get("filters");
		cities = table(seed, "cities");
		users = table(seed, "users");
		newf = table(seed, "newf");
		esf = table(seed, "esf");
		zf = table(seed, "zf");
		tips = table(seed, "tips");
		ads = table(seed, "ads");
		videos = table(seed, "videos");
		favourites = table(seed, "favourites");
		customers = table(seed, "customers");
		convs = table(seed, "convs");
		lines = table(seed, "lines");
		systips = table(seed, "systips");
		cards = table(seed, "cards");
		appointments = table(seed, "appointments");
		applications = table(seed, "applications");
		feedback = table(seed, "feedback");
		sessions.clear();
		codes.clear();
		talkFiles.clear();
		nextId = 10000;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> table(Map<String, Object> seed, String key) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Object v = seed.get(key);
		if (v != null)
			for (Object o : (List<Object>) v)
				rows.add(new LinkedHashMap<String, Object>((Map<String, Object>) o));
		return rows;
	}

	/** A fresh record id, as text. */
	public String newId() {
		return String.valueOf(++nextId);
	}

	/** The field as text; "" when missing. */
	public static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
		for (Map<String, Object> m : rows)
			if (s(m, key).equals(value))
				return m;
		return null;
	}

	public static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : rows)
			if (s(m, key).equals(value))
				out.add(m);
		return out;
	}

	/** A new map holding the named fields of m, each as a string. */
	public static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String k : keys)
			out.put(k, s(m, k));
		return out;
	}

	public Map<String, Object> user(String uid) {
		return find(users, "uid", uid);
	}

	public Map<String, Object> sessionUser(String token) {
		String uid = sessions.get(token);
		return uid == null ? null : user(uid);
	}

	public String newSession(String uid) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		sessions.put(token, uid);
		return token;
	}

	/** A random 4-digit code for the phone, kept and written to the log in place of an SMS. */
	public String newCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		Server.log("safecode " + phone + " " + code);
		return code;
	}

	/** Whether the code is the last one sent to the phone; a right code is used up. */
	public boolean useCode(String phone, String code) {
		return code.equals(codes.get(phone)) && codes.remove(phone) != null;
	}

	/** Lower-case hex MD5 of the UTF-8 text, as the app's Common.MD5. */
	public static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] d) {
		StringBuilder h = new StringBuilder();
		for (byte b : d)
			h.append(String.format("%02x", b & 0xff));
		return h.toString();
	}
}
