/*
 * Stub server (stand-in for the app's backend): a patient's records — glucose readings for charts
 * and lists (getGraphsForParametersNew), a reading entered by the doctor, and the patient's
 * control targets (rangeSelect / rangeSet).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class RecordEndpoints {
	/** The target keys PATIENT_TARGET_SETTING sends. */
	static final String[] TARGET_KEYS = {"afterMealHeight", "afterMealLow", "beforeMealHeight", "beforeMealLow",
			"beforebreakfastHeight", "beforebreakfastLow", "beforedawnHeight", "beforedawnLow", "beforesleepHeight", "beforesleepLow",
			"highHemoglobin", "lowDiastolicPressure", "highDiastolicPressure", "lowSystolicPressure", "highSystolicPressure"};

	private RecordEndpoints() {
	}

	static void register() {
		Routes.add("/server/getGraphsForParametersNew.do", RecordEndpoints::graphs);
		Routes.add("/member/addMemberBloodRecord.do", RecordEndpoints::addRecord);
		Routes.add("/server/rangeSelect.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			return q.st.target(J.s(p, "memberId"));
		});
		Routes.add("/server/rangeSet.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			JsonObject own = q.st.find("targets", "memberId", memberId);
			if (own == null) {
				own = J.o("memberId", memberId, "rangeId", q.st.newId());
				q.st.add("targets", own);
			}
			for (String k : TARGET_KEYS) {
				if (q.has(k)) {
					try {
						Double.parseDouble(q.p(k));
					} catch (NumberFormatException e) {
						throw Req.fail(10001, "请输入正确的数值");
					}
					own.addProperty(k, q.p(k));
				}
			}
			own.addProperty("modifyDt", State.now());
			q.desc = "设置成功";
			return J.o();
		});
		Routes.add("/server/getGraphsByPage.do", RecordEndpoints::graphsByPage);
		Routes.add("/server/getHemoglobinRecord.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			return J.o("paramLog", J.a(J.o("code", "hemoglobin", "memberId", memberId, "list", items(q, memberId, "hemoglobin", 0, Long.MAX_VALUE))));
		});
		Routes.add("/server/getGraphsForParameters.do", RecordEndpoints::healthRecord);
		Routes.add("/member/loadMemberDietRecords.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject d : newestFirst(q.st.filter("diets", "memberId", memberId))) {
				rows.add(diet(q, d));
			}
			return q.page(rows, 10);
		});
		Routes.add("/member/loadMemberSportsRecord.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject d : newestFirst(q.st.filter("sports", "memberId", memberId))) {
				rows.add(J.o("inputDt", J.s(d, "insertDt"), "insertDt", J.s(d, "insertDt"), "sportName", J.s(d, "sportName"),
						"sportKey", J.s(d, "sportKey"), "sportTime", J.s(d, "sportTime"), "calorie", J.s(d, "calorie")));
			}
			return q.page(rows, 10);
		});
		Routes.add("/member/loadMemberPharmacyRecord.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject sc : newestFirst(q.st.filter("drugSchemes", "memberId", memberId))) {
				for (JsonElement d : J.arr(sc, "drugList")) {
					rows.add(useMedicine(d.getAsJsonObject(), sc));
				}
			}
			JsonObject o = q.page(rows, 10);
			o.addProperty("date", State.now());
			return o;
		});
		Routes.add("/member/getUploadPics.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : newestFirst(q.st.filter("labSheets", "memberId", memberId))) {
				JsonArray pics = pics(q, f, J.s(f, "folderId"));
				rows.add(J.o("folderId", J.s(f, "folderId"), "folderName", J.s(f, "folderName"), "memberId", memberId,
						"picCount", pics.size(), "insertDt", J.s(f, "insertDt"), "uploadPics", pics));
			}
			return q.page(rows, 10);
		});
	}

	static List<JsonObject> newestFirst(List<JsonObject> l) {
		l.sort((a, b) -> Long.compare(State.ms(J.s(b, "insertDt")), State.ms(J.s(a, "insertDt"))));
		return l;
	}

	/** [{picBig,picSmall,parentId}] of the files named in the record's "pics". */
	static JsonArray pics(Req q, JsonObject rec, String parentId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : J.arr(rec, "pics")) {
			out.add(J.o("picBig", q.url(e.getAsString()), "picSmall", q.url(e.getAsString()), "parentId", parentId));
		}
		return out;
	}

	/** The glucose codes measured around a meal period (1 breakfast, 2 lunch, 3 dinner). */
	static String mealOf(String paramCode) {
		String c = paramCode.toLowerCase();
		return c.endsWith("breakfast") ? "1" : c.endsWith("lunch") ? "2" : c.endsWith("dinner") ? "3" : "";
	}

	static JsonObject diet(Req q, JsonObject d) {
		String day = J.s(d, "insertDt").substring(0, 10);
		JsonArray mplms = new JsonArray();
		for (JsonObject r : q.st.filter("readings", "memberId", J.s(d, "memberId"))) {
			if (J.s(r, "recordTime").startsWith(day) && mealOf(J.s(r, "paramCode")).equals(J.s(d, "period"))) {
				mplms.add(J.o("paramCode", J.s(r, "paramCode"), "value", J.s(r, "value")));
			}
		}
		return J.o("insertDt", J.s(d, "insertDt"), "period", J.i(d, "period", 1), "folderName", J.s(d, "folderName"), "mplms", mplms,
				"uploadPics", pics(q, d, J.s(d, "sid")));
	}

	/** The clock times of the doses of a plan's drug, by its meal (timeCode) and before, during or after it (timeNodes 1, 2, 3). */
	static final String[][] MEAL_TIMES = {{"breakfast", "7:00", "7:30", "8:00"}, {"lunch", "11:30", "12:00", "12:30"},
			{"dinner", "17:30", "18:00", "18:30"}, {"sleep", "21:30", "21:30", "21:30"}};

	/** The time a patient is reminded to take a dose of a plan's timeList entry, "" for an unknown meal. */
	static String remindClock(JsonObject time) {
		for (String[] m : MEAL_TIMES) {
			if (m[0].equals(J.s(time, "timeCode"))) {
				return m[Math.max(1, Math.min(3, J.i(time, "timeNodes", 1)))];
			}
		}
		return "";
	}

	/** A drug of a medication plan as UseMedicineModel rows read it; remindTime is "8:00,18:30week:1,...,7?1,1" (times, weekdays, dose per time). */
	static JsonObject useMedicine(JsonObject d, JsonObject scheme) {
		StringBuilder times = new StringBuilder();
		StringBuilder doses = new StringBuilder();
		for (JsonElement t : J.arr(d, "timeList")) {
			times.append(times.length() == 0 ? "" : ",").append(remindClock(t.getAsJsonObject()));
			doses.append(doses.length() == 0 ? "" : ",").append(J.s(t.getAsJsonObject(), "num"));
		}
		String start = J.s(d, "startDt").isEmpty() ? J.s(scheme, "startDt") : J.s(d, "startDt");
		String end = J.s(d, "endDt").isEmpty() ? J.s(scheme, "endDt") : J.s(d, "endDt");
		return J.o("drugName", J.s(d, "drugName"), "unit", J.s(d, "unit"), "remindStart", start, "remindEnd", end,
				"remindTime", times + "week:1,2,3,4,5,6,7?" + doses);
	}

	// ---- other measurements: params [{memberId, recordTime, values{height,weight,hemoglobin,bloodpressuresystolic,bloodpressurediastolic}}] ----

	/** The value of code in a params record ("" when absent); bmi from height and weight. */
	static String paramValue(JsonObject rec, String code) {
		JsonObject v = rec.getAsJsonObject("values");
		if (code.equals("bmi") && v.has("height") && v.has("weight")) {
			double h = J.d(v, "height", 0) / 100.0;
			return h > 0 ? String.format("%.1f", J.d(v, "weight", 0) / (h * h)) : "";
		}
		return J.s(v, code);
	}

	/** Level 1 low / 3 normal / 5 high of a value of code against the patient's targets. */
	static int paramLevel(State st, String memberId, String code, double value) {
		JsonObject t = st.target(memberId);
		double[] range = code.equals("hemoglobin") ? new double[] {J.d(t, "lowHemoglobin", 4), J.d(t, "highHemoglobin", 7)}
				: code.equals("bloodpressuresystolic") ? new double[] {J.d(t, "lowSystolicPressure", 90), J.d(t, "highSystolicPressure", 130)}
				: code.equals("bloodpressurediastolic") ? new double[] {J.d(t, "lowDiastolicPressure", 60), J.d(t, "highDiastolicPressure", 80)}
				: code.equals("bmi") ? new double[] {18.5, 23.9} : null;
		if (range == null) {
			return State.NORMAL;
		}
		return value < range[0] ? State.LOW : value > range[1] ? State.HIGH : State.NORMAL;
	}

	static boolean isGlucose(String code) {
		String c = code.toLowerCase();
		return c.startsWith("before") || c.startsWith("after") || c.equals("random");
	}

	/** The records of one code between start and end, oldest first, as list items {paramLogId,code,value,time,insertDt,bloodGlucoseStatus,type,memberId}. */
	static JsonArray items(Req q, String memberId, String code, long start, long end) {
		JsonArray out = new JsonArray();
		if (isGlucose(code)) {
			for (JsonObject r : q.st.readings(memberId, start, end)) {
				if (J.s(r, "paramCode").equalsIgnoreCase(code)) {
					JsonObject it = listItem(q, r);
					it.addProperty("type", it.get("level").getAsInt());
					it.addProperty("memberId", memberId);
					out.add(it);
				}
			}
			return out;
		}
		for (JsonObject r : params(q.st, memberId)) {
			String v = paramValue(r, code);
			long t = State.ms(J.s(r, "recordTime"));
			if (!v.isEmpty() && t >= start && t < end) {
				int level = paramLevel(q.st, memberId, code, Double.parseDouble(v));
				out.add(J.o("paramLogId", J.s(r, "paramLogId"), "code", code, "value", v, "time", J.s(r, "recordTime"), "insertDt",
						J.s(r, "recordTime"), "bloodGlucoseStatus", level, "type", level, "memberId", memberId));
			}
		}
		return out;
	}

	static List<JsonObject> params(State st, String memberId) {
		List<JsonObject> l = st.filter("params", "memberId", memberId);
		l.sort((a, b) -> Long.compare(State.ms(J.s(a, "recordTime")), State.ms(J.s(b, "recordTime"))));
		return l;
	}

	/** The codes of a paramKey: [{'code':'x'},...] (single quotes allowed) or "x,y". */
	static List<String> codes(String paramKey) {
		List<String> out = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(paramKey).getAsJsonArray()) {
				out.add(e.isJsonObject() ? J.s(e.getAsJsonObject(), "code") : e.getAsString());
			}
		} catch (RuntimeException e) {
			for (String c : paramKey.split(",")) {
				if (!c.trim().isEmpty()) {
					out.add(c.trim());
				}
			}
		}
		return out;
	}

	/** GET_GRAPHS_BY_PAGE: the measurements with any of the codes, newest first; valueNew / typeNew list the codes' values and levels in paramKey order. */
	private static Object graphsByPage(Req q) {
		String memberId = J.s(q.patient(q.need("memberId")), "memberId");
		List<String> codes = codes(q.p("paramKey"));
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> recs = params(q.st, memberId);
		for (int k = recs.size() - 1; k >= 0; k--) {
			StringBuilder values = new StringBuilder();
			StringBuilder types = new StringBuilder();
			boolean any = false;
			for (String c : codes) {
				String v = paramValue(recs.get(k), c);
				any |= !v.isEmpty();
				values.append(values.length() == 0 && types.length() == 0 ? "" : ",").append(v);
				types.append(types.length() == 0 ? "" : ",").append(v.isEmpty() ? State.NORMAL : paramLevel(q.st, memberId, c, Double.parseDouble(v)));
			}
			if (any) {
				rows.add(J.o("recordTime", J.s(recs.get(k), "recordTime"), "valueNew", values.toString(), "typeNew", types.toString()));
			}
		}
		JsonObject o = q.page(rows, 20);
		o.add("memberParamLogList", o.remove("rows"));
		return o;
	}

	/** HEALTH_RECODE: the codes' records between startDt and endDt (end day included) and the doctor's advice on the notice newsId. */
	private static Object healthRecord(Req q) {
		String memberId = J.s(q.patient(q.need("memberId")), "memberId");
		long start = State.ms(q.p("startDt"));
		long end = q.has("endDt") ? State.ms(q.p("endDt").substring(0, Math.min(10, q.p("endDt").length()))) + 24L * 3600 * 1000 : Long.MAX_VALUE;
		JsonArray paramLog = new JsonArray();
		for (String c : codes(q.p("paramKey"))) {
			paramLog.add(J.o("code", c, "memberId", memberId, "newsId", q.p("newsId"), "list", items(q, memberId, c, start, end)));
		}
		JsonObject o = J.o("paramLog", paramLog);
		JsonObject advice = q.has("newsId") ? q.st.find("advices", "newsId", q.p("newsId")) : null;
		if (advice != null) {
			o.add("suggest", J.pick(advice, "adviceContent", "insertDt", "newsId", "type", "voiceLength", "attachUrl"));
		}
		return o;
	}

	static JsonObject listItem(Req q, JsonObject r) {
		String code = J.s(r, "paramCode");
		int level = q.st.level(J.s(r, "memberId"), code, J.d(r, "value", 0));
		// recordNum: the readings of this code on the reading's day (more than one opens the day's list)
		long day = State.ms(J.s(r, "recordTime").substring(0, 10));
		int count = 0;
		for (JsonObject o : q.st.readings(J.s(r, "memberId"), day, day + 24L * 3600 * 1000)) {
			count += J.s(o, "paramCode").equalsIgnoreCase(code) ? 1 : 0;
		}
		return J.o("batchId", J.s(r, "paramLogId"), "paramLogId", J.s(r, "paramLogId"), "bloodGlucoseStatus", level, "level", level,
				"code", code, "dayType", code, "type", code, "insertDt", J.s(r, "insertDt").isEmpty() ? J.s(r, "recordTime") : J.s(r, "insertDt"),
				"time", J.s(r, "recordTime"), "recordTime", J.s(r, "recordTime"), "value", J.s(r, "value"), "recordNum", count,
				"recordOrigin", J.s(r, "recordOrigin"), "dealStatus", J.i(r, "dealStatus", 0), "memo", J.s(r, "memo"));
	}

	/** The readings of the paramKey codes between startDt and endDt (end day included), with the targets and counts. */
	private static Object graphs(Req q) {
		String memberId = J.s(q.patient(q.need("memberId")), "memberId");
		long start = State.ms(q.p("startDt"));
		long end = q.has("endDt") ? State.ms(q.p("endDt")) : Long.MAX_VALUE;
		if (end != Long.MAX_VALUE && q.p("endDt").endsWith("00:00:00") || q.p("endDt").length() == 10) {
			end += 24L * 3600 * 1000;
		}
		JsonArray codes = new JsonArray();
		try {
			for (JsonElement e : JsonParser.parseString(q.p("paramKey")).getAsJsonArray()) {
				codes.add(e.isJsonObject() ? J.s(e.getAsJsonObject(), "code") : e.getAsString());
			}
		} catch (RuntimeException e) {
			for (String c : q.p("paramKey").split(",")) {
				if (!c.trim().isEmpty()) {
					codes.add(c.trim());
				}
			}
		}
		JsonObject o = q.st.target(memberId);
		List<JsonObject> all = q.st.readings(memberId, 0, Long.MAX_VALUE);
		o.addProperty("firstRecTime", all.isEmpty() ? "" : J.s(all.get(0), "recordTime"));
		int low = 0, high = 0, nor = 0;
		JsonArray paramLog = new JsonArray();
		for (JsonElement c : codes) {
			String code = c.getAsString();
			JsonArray list = new JsonArray();
			for (JsonObject r : q.st.readings(memberId, start, end)) {
				if (J.s(r, "paramCode").equalsIgnoreCase(code)) {
					JsonObject item = listItem(q, r);
					int level = item.get("level").getAsInt();
					low += level == State.LOW ? 1 : 0;
					high += level == State.HIGH ? 1 : 0;
					nor += level == State.NORMAL ? 1 : 0;
					list.add(item);
				}
			}
			paramLog.add(J.o("code", code, "memberId", Long.parseLong(memberId), "list", list));
		}
		o.addProperty("lowNum", low);
		o.addProperty("highNum", high);
		o.addProperty("norNum", nor);
		o.add("paramLog", paramLog);
		return o;
	}

	private static Object addRecord(Req q) {
		JsonObject p = q.patient(q.need("memberId"));
		double value;
		try {
			value = Double.parseDouble(q.need("value"));
		} catch (NumberFormatException e) {
			throw Req.fail(10001, "请输入正确的血糖值");
		}
		if (value <= 0 || value > 33.3) {
			throw Req.fail(10001, "血糖值超出范围");
		}
		String time = q.has("recordTime") ? q.p("recordTime") : State.now();
		if (State.ms(time) == 0) {
			throw Req.fail(10001, "记录时间格式错误");
		}
		if (time.length() == 16) {
			time += ":00";
		}
		q.st.add("readings", J.o("paramLogId", q.st.newId(), "memberId", J.s(p, "memberId"), "paramCode", q.need("paramCode"),
				"value", value, "recordTime", time, "insertDt", State.now(), "memo", q.p("memo"), "recordOrigin", "doctor"));
		q.desc = "添加成功";
		return J.o();
	}
}
