/*
 * Stub server (stand-in for the app's backend): the in-memory state, loaded at start from the seed
 * data file (stubs/server/seed.json). Every endpoint reads and changes it under its lock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class State {
	/** 血糖等级：偏低 1，正常 3，偏高 5 */
	static final int LOW = 1, NORMAL = 3, HIGH = 5;

	final JsonObject db;
	final File seedDir;
	/** sessionID -> doctorId */
	final Map<String, String> sessions = new HashMap<>();
	/** sessionID -> the device ("dev") that logged in */
	final Map<String, String> devices = new HashMap<>();
	/** sessionID -> {code, desc}: the answer to a session that a newer login elsewhere (8888) or a removal from the studio (8801) ended */
	final Map<String, JsonObject> ended = new HashMap<>();
	/** phone -> sms code last sent */
	final Map<String, String> smsCodes = new HashMap<>();
	/** IM identifier -> userSig handed out by LOAD_IM_LOGIN_INFOR */
	final Map<String, String> imSigs = new HashMap<>();
	/** relayed IM messages, in seq order */
	final List<JsonObject> imMessages = new ArrayList<>();
	/** uploaded files: key -> bytes */
	final Map<String, byte[]> files = new HashMap<>();
	private long nextId = 90000;

	State(File seed) throws IOException {
		seedDir = seed.getAbsoluteFile().getParentFile();
		db = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		// 种子里的时间写成"几天前 + 时刻"，载入时换成绝对时间，数据总是新近的
		for (String name : new String[] {"readings", "messages", "index", "signIns", "params", "patientRequests", "helperNews",
				"courseInforms", "diets", "sports", "labSheets", "drugSchemes", "monitorPlans", "advices", "dialogue",
				"prescriptions", "footFollows"}) {
			for (JsonObject o : list(name)) {
				if (o.has("daysAgo")) {
					o.addProperty(name.equals("readings") || name.equals("params") ? "recordTime" : "insertDt",
							daysAgo(J.i(o, "daysAgo", 0), o.has("time") ? J.s(o, "time") : "08:00"));
					o.remove("daysAgo");
					for (String k : new String[] {"startDt", "endDt"}) {
						if (o.has(k + "DaysAgo")) {
							o.addProperty(k, daysAgo(J.i(o, k + "DaysAgo", 0), "00:00").substring(0, 10));
							o.remove(k + "DaysAgo");
						}
					}
					o.remove("time");
				}
			}
		}
		List<JsonObject> logs = list("readings");
		logs.addAll(list("params"));
		for (JsonObject r : logs) {
			if (!r.has("paramLogId")) {
				r.addProperty("paramLogId", newId());
			}
		}
	}

	synchronized String newId() {
		return String.valueOf(++nextId);
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The objects of the top-level array name (created empty when absent). */
	List<JsonObject> list(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : J.arr(db, name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	void add(String name, JsonObject o) {
		J.arr(db, name).add(o);
	}

	boolean remove(String name, JsonObject o) {
		return J.arr(db, name).remove(o);
	}

	JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (J.s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	List<JsonObject> filter(String name, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(name)) {
			if (J.s(o, key).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	JsonObject obj(String name) {
		JsonElement e = db.get(name);
		if (e == null || !e.isJsonObject()) {
			JsonObject o = new JsonObject();
			db.add(name, o);
			return o;
		}
		return e.getAsJsonObject();
	}

	// ---- time ----

	static final String DT = "yyyy-MM-dd HH:mm:ss";

	static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static String now() {
		return fmt(System.currentTimeMillis(), DT);
	}

	static String daysAgo(int days, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return fmt(c.getTimeInMillis(), "yyyy-MM-dd") + " " + (hhmm.length() == 5 ? hhmm + ":00" : hhmm);
	}

	/** Parses "yyyy-MM-dd[ HH:mm[:ss]]" or a millisecond number; 0 when empty or unreadable. */
	static long ms(String s) {
		if (s == null || s.trim().isEmpty()) {
			return 0;
		}
		s = s.trim();
		if (s.matches("\\d{10,}")) {
			return Long.parseLong(s);
		}
		String[] patterns = {DT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p).parse(s).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return 0;
	}

	static long startOfDay(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- domain helpers ----

	/** Ends the doctor's sessions, except session keep and those of device keepDev (null: none kept): each later request of one is answered code, desc. */
	void endSessions(String doctorId, String keep, String keepDev, int code, String desc) {
		for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			if (e.getValue().equals(doctorId) && !e.getKey().equals(keep) && (keepDev == null || !keepDev.equals(devices.get(e.getKey())))) {
				it.remove();
				ended.put(e.getKey(), J.o("code", code, "desc", desc));
			}
		}
	}

	JsonObject doctor(String doctorId) {
		return find("doctors", "doctorId", doctorId);
	}

	JsonObject studio(String studioId) {
		return find("studios", "studioId", studioId);
	}

	JsonObject patient(String memberId) {
		return find("patients", "memberId", memberId);
	}

	/** Patients of a studio, in seed order. */
	List<JsonObject> patientsOf(String studioId) {
		return filter("patients", "studioId", studioId);
	}

	/** The patient's control targets: its own settings over the defaults in the seed; lowEmpty/highEmpty (空腹) follow before breakfast, lowFull/highFull (餐后) after meals. */
	JsonObject target(String memberId) {
		JsonObject t = obj("defaultTarget").deepCopy();
		JsonObject own = find("targets", "memberId", memberId);
		if (own != null) {
			for (Map.Entry<String, JsonElement> e : own.entrySet()) {
				t.add(e.getKey(), e.getValue());
			}
		}
		t.addProperty("memberId", memberId);
		t.addProperty("lowEmpty", J.s(t, "beforebreakfastLow"));
		t.addProperty("highEmpty", J.s(t, "beforebreakfastHeight"));
		t.addProperty("lowFull", J.s(t, "afterMealLow"));
		t.addProperty("highFull", J.s(t, "afterMealHeight"));
		return t;
	}

	/** The target range key of a glucose code: beforedawn, beforebreakfast, beforesleep, beforeMeal, afterMeal. */
	static String rangeKey(String paramCode) {
		String c = paramCode.toLowerCase();
		if (c.equals("beforedawn") || c.equals("beforebreakfast") || c.equals("beforesleep")) {
			return c;
		}
		return c.startsWith("before") ? "beforeMeal" : "afterMeal";
	}

	/** Level of a glucose value against the patient's targets. */
	int level(String memberId, String paramCode, double value) {
		JsonObject t = target(memberId);
		String k = rangeKey(paramCode);
		return value < J.d(t, k + "Low", 4.4) ? LOW : value > J.d(t, k + "Height", 10.0) ? HIGH : NORMAL;
	}

	/** Glucose readings of a member from startMs on, oldest first. */
	List<JsonObject> readings(String memberId, long startMs, long endMs) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : filter("readings", "memberId", memberId)) {
			long t = ms(J.s(r, "recordTime"));
			if (t >= startMs && t < endMs) {
				out.add(r);
			}
		}
		out.sort((a, b) -> Long.compare(ms(J.s(a, "recordTime")), ms(J.s(b, "recordTime"))));
		return out;
	}

	int age(JsonObject patient) {
		long b = ms(J.s(patient, "birthday"));
		if (b == 0) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.YEAR);
		c.setTimeInMillis(b);
		return now - c.get(Calendar.YEAR);
	}

	/** An absolute URL for a stored file key, or the value itself when it is already absolute. */
	String fileUrl(String base, String key) {
		if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
			return key == null ? "" : key;
		}
		return base + "/" + key;
	}

	JsonArray array(String name) {
		return J.arr(db, name);
	}
}
