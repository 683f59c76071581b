/*
 * Stub server (stand-in for the app's backend): the workbench — dashboard counts, abnormal /
 * normal / unmeasured glucose lists over the dateType range, thumbs-up and measuring reminders,
 * quick replies (incl. the reminder text, type 12).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class WorkbenchEndpoints {
	static final String NOTIFY_TYPE = "12";

	private WorkbenchEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/statisticsHomeNumberes.do", WorkbenchEndpoints::dashboard);
		Routes.add("/member/statisticsMemberAbnormalsNew.do", WorkbenchEndpoints::abnormalStats);
		Routes.add("/member/workbenchSugarDetailNew.do", WorkbenchEndpoints::abnormalRows);
		Routes.add("/member/workbenchSugarDetailByNormal.do", WorkbenchEndpoints::normalRows);
		Routes.add("/member/workbenchSugarDetailByNotMeasured.do", WorkbenchEndpoints::unmeasuredRows);
		Routes.add("/doctor/addMemberThumb.do", q -> mark(q, "thumbs"));
		Routes.add("/doctor/addMemberRemind.do", q -> mark(q, "reminds"));
		Routes.add("/doctor/getQuickSuggestion.do", q -> {
			JsonObject r = latestReply(q, NOTIFY_TYPE);
			// studioId "-1" marks the server's default text: the app then offers the doctor to write an own one first
			return J.o("content", r == null ? J.s(q.st.db, "defaultNotifyContent") : J.s(r, "content"), "studioId", r == null ? "-1" : q.studioId());
		});
		Routes.add("/doctor/addQuickSuggestion.do", q -> {
			q.st.add("quickReplies", J.o("sid", q.st.newId(), "doctorId", q.doctorId(), "type", q.p("type"), "content",
					q.need("content"), "insertDt", State.now(), "isDefault", 0));
			q.desc = "保存成功";
			return J.o();
		});
		Routes.add("/doctor/loadQuickSuggestion.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : q.st.filter("quickReplies", "doctorId", q.doctorId())) {
				if (!q.has("type") || J.s(r, "type").equals(q.p("type"))) {
					rows.add(J.pick(r, "sid", "content", "insertDt", "isDefault"));
				}
			}
			return q.page(rows, 20);
		});
		Routes.add("/doctor/editQuickSuggestion.do", q -> {
			reply(q).addProperty("content", q.need("content"));
			return J.o();
		});
		Routes.add("/doctor/deleteQuickSuggestion.do", q -> {
			q.st.remove("quickReplies", reply(q));
			return J.o();
		});
		Routes.add("/server/bloodAbnormalDetail.do", WorkbenchEndpoints::abnormalDetail);
		Routes.add("/member/getAdvicesById.do", q -> {
			JsonObject a = advice(q.st, q.need("batchId"));
			return J.o("adviceContent", J.s(a, "adviceContent"), "insertDt", J.s(a, "insertDt"));
		});
		Routes.add("/server/addAbnormalSuggestNew.do", WorkbenchEndpoints::addAdvice);
		Routes.add("/server/remindMemberUpload.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			reading(q, p, q.need("batchId"));
			q.st.add("uploadReminds", J.o("batchId", q.p("batchId"), "memberId", J.s(p, "memberId"), "doctorId", q.doctorId(),
					"remindContent", q.p("remindContent"), "insertDt", State.now()));
			String date = q.p("date").length() >= 10 ? q.p("date").substring(0, 10) : q.p("date");
			ImRelay.doctorSays(q.st, q.doctor, p, "请补充上传您" + date + "的饮食、运动和用药记录，方便医生分析血糖变化。");
			q.desc = "提醒成功";
			return J.o();
		});
		Routes.add("/server/getMemberParamOption.do", q -> {
			String memberId = J.s(q.patient(q.need("memberId")), "memberId");
			JsonArray out = new JsonArray();
			for (JsonObject r : q.st.readings(memberId, State.ms(q.need("recordDt")), State.ms(q.p("recordDt")) + 24L * 3600 * 1000)) {
				if (!q.has("paramCode") || J.s(r, "paramCode").equalsIgnoreCase(q.p("paramCode"))) {
					out.add(J.o("memo", J.s(r, "memo"), "adviceContent", J.s(advice(q.st, J.s(r, "paramLogId")), "adviceContent"),
							"level", q.st.level(memberId, J.s(r, "paramCode"), J.d(r, "value", 0)), "value", J.d(r, "value", 0),
							"batchId", J.s(r, "paramLogId"), "recordTime", J.s(r, "recordTime"), "paramOptionText", J.s(r, "option"),
							"paramCode", J.s(r, "paramCode")));
				}
			}
			return out;
		});
	}

	/** The latest advice on a reading (batchId) or null. */
	static JsonObject advice(State st, String batchId) {
		JsonObject last = null;
		for (JsonObject a : st.filter("advices", "batchId", batchId)) {
			last = a;
		}
		return last;
	}

	/** The patient's reading batchId, or the error answer. */
	static JsonObject reading(Req q, JsonObject p, String batchId) {
		JsonObject r = q.st.find("readings", "paramLogId", batchId);
		if (r == null || !J.s(r, "memberId").equals(J.s(p, "memberId"))) {
			throw Req.fail(20006, "记录不存在");
		}
		return r;
	}

	/** ABNORMAL_DATA_DETAIL: one reading with the patient's targets, the same day's diet / sport / drugs, the upload reminder and the advice. */
	private static Object abnormalDetail(Req q) {
		JsonObject p = q.patient(q.need("memberId"));
		String memberId = J.s(p, "memberId");
		JsonObject r = reading(q, p, q.need("batchId"));
		String code = J.s(r, "paramCode");
		String day = J.s(r, "recordTime").substring(0, 10);
		boolean three = false;
		for (JsonObject x : category(q, p, "6")) {
			three |= x == r;
		}
		JsonObject log = J.o("batchId", J.s(r, "paramLogId"), "level", q.st.level(memberId, code, J.d(r, "value", 0)), "paramCode", code,
				"paramOptionText", J.s(r, "option"), "recordTime", J.s(r, "recordTime"), "threeTimes", three ? 1 : 0, "value", J.d(r, "value", 0));
		JsonObject t = q.st.target(memberId);
		JsonObject food = new JsonObject();
		for (JsonObject d : q.st.filter("diets", "memberId", memberId)) {
			if (J.s(d, "insertDt").startsWith(day) && (food.size() == 0 || J.s(d, "period").equals(RecordEndpoints.mealOf(code)))) {
				food = J.o("folderName", J.s(d, "folderName"), "period", J.i(d, "period", 1), "uploadPics", RecordEndpoints.pics(q, d, J.s(d, "sid")));
			}
		}
		JsonArray sports = new JsonArray();
		for (JsonObject s : q.st.filter("sports", "memberId", memberId)) {
			if (J.s(s, "insertDt").startsWith(day)) {
				sports.add(J.o("calorie", J.s(s, "calorie"), "sportName", J.s(s, "sportName"), "sportTime", J.s(s, "sportTime")));
			}
		}
		JsonArray drugs = new JsonArray();
		for (JsonObject sc : q.st.filter("drugSchemes", "memberId", memberId)) {
			if (J.s(sc, "startDt").compareTo(day) <= 0 && J.s(sc, "endDt").compareTo(day) >= 0) {
				for (JsonElement e : J.arr(sc, "drugList")) {
					JsonArray times = new JsonArray();
					for (JsonElement tm : J.arr(e.getAsJsonObject(), "timeList")) {
						times.add(J.o("num", J.s(tm.getAsJsonObject(), "num"), "time", RecordEndpoints.remindClock(tm.getAsJsonObject())));
					}
					drugs.add(J.o("drugName", J.s(e.getAsJsonObject(), "drugName"), "unit", J.s(e.getAsJsonObject(), "unit"), "remindTimeMap", times));
				}
			}
		}
		boolean reminded = q.st.find("uploadReminds", "batchId", J.s(r, "paramLogId")) != null;
		return J.o("memberParamLog", log, "healthRangeSet", J.pick(t, "highEmpty", "highFull", "lowEmpty", "lowFull"),
				"remindDetail", J.o("isRemind", reminded ? 1 : 0, "isUpload", food.size() > 0 && sports.size() > 0 && drugs.size() > 0 ? 1 : 0),
				"foodmodel", food, "sportRecord", sports, "drugsRecord", drugs, "suggestion", J.s(advice(q.st, J.s(r, "paramLogId")), "adviceContent"));
	}

	/** ADD_ABNORMAL_SUGGEST_NEW: the doctor's advice on a reading (batchId) or an abnormal notice (newsId); it goes to the patient's chat. */
	private static Object addAdvice(Req q) {
		JsonObject p = q.patient(q.need("memberId"));
		int type = q.i("type", 1);
		String text = q.p("adviceContent");
		if (type != 3 && text.isEmpty()) {
			throw Req.fail(10001, "请输入建议内容");
		}
		if (q.has("batchId")) {
			reading(q, p, q.p("batchId")).addProperty("dealStatus", 1);
		}
		q.st.add("advices", J.o("sid", q.st.newId(), "memberId", J.s(p, "memberId"), "doctorId", q.doctorId(), "batchId", q.p("batchId"),
				"newsId", q.p("newsId"), "adviceContent", text, "type", type, "voiceLength", q.i("voiceLength", 0), "attachUrl", q.p("attachUrl"),
				"detailNewsType", q.p("detailNewsType"), "insertDt", State.now()));
		ImRelay.doctorSays(q.st, q.doctor, p, type == 3 ? "[语音建议]" : text);
		q.desc = "发送成功";
		return J.o();
	}

	private static JsonObject reply(Req q) {
		JsonObject r = q.st.find("quickReplies", "sid", q.need("sid"));
		if (r == null || !J.s(r, "doctorId").equals(q.doctorId())) {
			throw Req.fail(20003, "内容不存在");
		}
		return r;
	}

	private static JsonObject latestReply(Req q, String type) {
		JsonObject last = null;
		for (JsonObject r : q.st.filter("quickReplies", "doctorId", q.doctorId())) {
			if (J.s(r, "type").equals(type)) {
				last = r;
			}
		}
		return last;
	}

	static boolean paid(JsonObject p) {
		return J.arr(p, "packages").size() > 0;
	}

	/** The studio's patients of the payStatus ("1" paid, "0" free, absent all). */
	static List<JsonObject> patients(Req q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : q.st.patientsOf(q.studioId())) {
			if (!q.has("payStatus") || paid(p) == "1".equals(q.p("payStatus"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** dateType is a range code: 1 the last 7 days, 2 the last 2 weeks, 3 the last month. */
	static long since(Req q) {
		int code = q.i("dateType", 1);
		return State.startOfDay((code == 2 ? 14 : code == 3 ? 30 : 7) - 1);
	}

	static List<JsonObject> readings(Req q, JsonObject p) {
		return q.st.readings(J.s(p, "memberId"), since(q), Long.MAX_VALUE);
	}

	static int level(Req q, JsonObject p, JsonObject r) {
		return q.st.level(J.s(p, "memberId"), J.s(r, "paramCode"), J.d(r, "value", 0));
	}

	/** The readings of the patient in the abnormal category code (1 high, 2 low, 6 three abnormal in a row, 7 more than half abnormal). */
	static List<JsonObject> category(Req q, JsonObject p, String code) {
		List<JsonObject> rs = readings(q, p);
		List<JsonObject> out = new ArrayList<>();
		int abnormal = 0;
		for (int k = 0; k < rs.size(); k++) {
			int level = level(q, p, rs.get(k));
			abnormal += level == State.NORMAL ? 0 : 1;
			if ("1".equals(code) && level == State.HIGH || "2".equals(code) && level == State.LOW) {
				out.add(rs.get(k));
			}
			if ("6".equals(code) && k >= 2 && level != State.NORMAL && level(q, p, rs.get(k - 1)) != State.NORMAL
					&& level(q, p, rs.get(k - 2)) != State.NORMAL) {
				out.add(rs.get(k));
			}
		}
		if ("7".equals(code) && rs.size() > 0 && abnormal * 2 > rs.size()) {
			out.add(rs.get(rs.size() - 1));
		}
		return out;
	}

	static final String[][] CATEGORIES = {{"1", "血糖偏高"}, {"2", "血糖偏低"}, {"6", "连续三次异常"}, {"7", "多数记录异常"}};

	private static Object dashboard(Req q) {
		int total = 0, pay = 0, abnormal = 0, normal = 0, unmeasured = 0, untreated = 0;
		for (JsonObject p : q.st.patientsOf(q.studioId())) {
			total++;
			pay += paid(p) ? 1 : 0;
			List<JsonObject> rs = readings(q, p);
			boolean bad = false;
			for (JsonObject r : rs) {
				bad |= level(q, p, r) != State.NORMAL;
			}
			if (rs.isEmpty()) {
				unmeasured++;
			} else if (bad) {
				abnormal++;
			} else {
				normal++;
			}
		}
		for (JsonObject e : q.st.filter("index", "studioId", q.studioId())) {
			untreated += J.i(e, "appDot", 0) > 0 && !"1".equals(J.s(e, "isDelete")) ? 1 : 0;
		}
		return J.o("memberCountForStudio", total, "memberCountForPay", pay, "memberCountForFree", total - pay,
				"memberCountForAbnormal", abnormal, "memberCountForNormal", normal, "memberCountForUnmeasured", unmeasured,
				"messageCountForUntreated", untreated);
	}

	private static Object abnormalStats(Req q) {
		List<JsonObject> ps = patients(q);
		JsonArray out = new JsonArray();
		out.add(J.o("code", "0", "icon", "", "number", ps.size(), "text", "1".equals(q.p("payStatus")) ? "付费患者" : "免费患者"));
		for (String[] c : CATEGORIES) {
			int n = 0;
			for (JsonObject p : ps) {
				n += category(q, p, c[0]).size();
			}
			out.add(J.o("code", c[0], "icon", "", "number", n, "text", c[1]));
		}
		return out;
	}

	static JsonObject readingRow(Req q, JsonObject p, JsonObject r, String text) {
		return J.o("batchId", J.s(r, "paramLogId"), "dealStatus", J.i(r, "dealStatus", 0), "memberId", J.s(p, "memberId"),
				"memberName", J.s(p, "memberName"), "memberRealName", J.s(p, "memberRealName"), "memberPhoto", q.url(J.s(p, "picPath")),
				"remarkContent", J.s(p, "remarkContent"), "paramCode", J.s(r, "paramCode"), "recordTime", J.s(r, "recordTime"),
				"text", text, "value", J.s(r, "value"));
	}

	private static Object abnormalRows(Req q) {
		String code = q.need("type");
		String text = "";
		for (String[] c : CATEGORIES) {
			text = c[0].equals(code) ? c[1] : text;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : patients(q)) {
			for (JsonObject r : category(q, p, code)) {
				rows.add(readingRow(q, p, r, text));
			}
		}
		rows.sort((a, b) -> Long.compare(State.ms(J.s(b, "recordTime")), State.ms(J.s(a, "recordTime"))));
		return q.page(rows, 30);
	}

	/** "1" when the patient got a thumb-up (thumbs) or a reminder (reminds) within the period. */
	static String marked(Req q, String list, JsonObject p) {
		for (JsonObject m : q.st.filter(list, "memberId", J.s(p, "memberId"))) {
			if (State.ms(J.s(m, "insertDt")) >= since(q) && J.s(m, "doctorId").equals(q.doctorId())) {
				return "1";
			}
		}
		return "0";
	}

	private static Object normalRows(Req q) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : patients(q)) {
			List<JsonObject> rs = readings(q, p);
			double max = 0, min = Double.MAX_VALUE;
			boolean bad = false;
			for (JsonObject r : rs) {
				bad |= level(q, p, r) != State.NORMAL;
				max = Math.max(max, J.d(r, "value", 0));
				min = Math.min(min, J.d(r, "value", 0));
			}
			String thumb = marked(q, "thumbs", p);
			if (rs.isEmpty() || bad || q.has("thumb") && !q.p("thumb").equals(thumb)) {
				continue;
			}
			rows.add(J.o("memberId", J.s(p, "memberId"), "memberName", J.s(p, "memberName"), "memberPhoto", q.url(J.s(p, "picPath")),
					"sex", J.s(p, "sex"), "num", rs.size(), "allNum", rs.size(), "maxValue", String.valueOf(max),
					"minValue", String.valueOf(min), "thumb", thumb));
		}
		return q.page(rows, 50);
	}

	private static Object unmeasuredRows(Req q) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : patients(q)) {
			String remind = marked(q, "reminds", p);
			if (!readings(q, p).isEmpty() || q.has("remind") && !q.p("remind").equals(remind)) {
				continue;
			}
			List<JsonObject> all = q.st.readings(J.s(p, "memberId"), 0, Long.MAX_VALUE);
			JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
			rows.add(J.o("memberId", J.s(p, "memberId"), "memberName", J.s(p, "memberName"), "memberPhoto", q.url(J.s(p, "picPath")),
					"sex", J.s(p, "sex"), "lastParamDt", J.s(last, "recordTime"), "lastValue", J.s(last, "value"), "remind", remind));
		}
		return q.page(rows, 50);
	}

	/** GIVE_THUMB_UP / GIVE_NOTIFY: recorded per patient, and the text goes to the patient's conversation. */
	private static Object mark(Req q, String list) {
		String content = q.need("content");
		// the app joins the ids as "a, b"; the first-notify path (CustomNotifyContentFragment) sends them as "[a, b]"
		for (String id : q.need("memberIds").replace("[", "").replace("]", "").split(",")) {
			JsonObject p = q.patient(id.trim());
			q.st.add(list, J.o("memberId", J.s(p, "memberId"), "doctorId", q.doctorId(), "content", content, "insertDt", State.now()));
			ImRelay.doctorSays(q.st, q.doctor, p, content);
		}
		q.desc = "发送成功";
		return J.o();
	}
}
