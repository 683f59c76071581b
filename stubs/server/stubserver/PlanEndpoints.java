/*
 * Stub server (stand-in for the app's backend): treatment plans — glucose monitoring plans
 * (templates, current plan, history, sending), medication plans, management prescriptions and
 * diabetic-foot follow-ups sent to a patient.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class PlanEndpoints {
	private PlanEndpoints() {
	}

	static void register() {
		Routes.add("/member/loadSugarMonitorTemplates.do", q -> {
			JsonObject cur = current(q, memberId(q));
			return J.o("scheme_name", J.s(cur, "scheme_name"), "templates", J.arr(q.st.db, "monitorTemplates"));
		});
		Routes.add("/member/loadMemberSugarmonitorById.do", q -> {
			JsonObject cur = current(q, memberId(q));
			return cur == null ? J.o("scheme_name", "", "monitor_scheme", "", "applicability", "") : cur;
		});
		Routes.add("/member/loadSugarMonitorRecords.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : RecordEndpoints.newestFirst(q.st.filter("monitorPlans", "memberId", memberId(q)))) {
				rows.add(J.o("scheme_name", J.s(m, "scheme_name"), "monitor_scheme", J.s(m, "monitor_scheme"), "insertDt", J.s(m, "insertDt"),
						"endDt", J.s(m, "endDt"), "isUse", J.s(m, "is_valid")));
			}
			return q.page(rows, 10);
		});
		Routes.add("/member/addSugarMonitor.do", PlanEndpoints::addMonitor);
		Routes.add("/member/loadDoctorMemberDrugSchemes.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : RecordEndpoints.newestFirst(q.st.filter("drugSchemes", "memberId", memberId(q)))) {
				rows.add(drugDates(r));
			}
			return q.page(rows, 10);
		});
		Routes.add("/member/getDoctorDrugSchemeById.do", q -> {
			JsonObject s = q.st.find("drugSchemes", "sid", q.need("schemeId"));
			if (s == null) {
				throw Req.fail(20007, "用药方案不存在");
			}
			return drugDates(s);
		});
		Routes.add("/member/addDoctorMemberDrugSchemes.do", PlanEndpoints::addDrugScheme);
		Routes.add("/member/loadDoctorMemberPrescriptionList.do", q -> {
			String memberId = memberId(q);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : q.st.list("prescriptions")) {
				JsonObject sent = last(q.st, memberId, "prescriptId", J.s(t, "prescriptId"));
				rows.add(J.o("typeName", J.s(t, "typeName"), "handDown", sent == null ? 0 : 1, "insertDt", J.s(sent == null ? t : sent, "insertDt"),
						"prescriptId", J.s(t, "prescriptId"), "follow_id", "", "url", q.url("member/prescriptionPage.html?memberId=" + memberId + "&prescriptId=" + J.s(t, "prescriptId"))));
			}
			return q.page(rows, 20);
		});
		// the prescription's page: its seed page, with a script that tells the app how often it was sent to the patient (js.sendNum)
		Routes.open("/member/prescriptionPage.html", q -> {
			JsonObject t = q.st.find("prescriptions", "prescriptId", q.need("prescriptId"));
			String html = new String(Files.readAllBytes(new File(q.st.seedDir, J.s(t, "url")).toPath()), StandardCharsets.UTF_8);
			q.html = html.replace("</body>", "<script>js.sendNum(\"" + sendNum(q.st, q.need("memberId"), "prescriptId", J.s(t, "prescriptId")) + "\")</script></body>");
			return null;
		});
		Routes.add("/member/loadMemberFollowsByPage.do", q -> {
			String memberId = memberId(q);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : q.st.list("footFollows")) {
				JsonObject sent = last(q.st, memberId, "followId", J.s(t, "follow_id"));
				rows.add(J.o("followName", J.s(t, "followName"), "follow_id", J.s(memberFollow(q.st, memberId, J.s(t, "follow_id")), "follow_id"), "prescriptId", "",
						"sendNum", sendNum(q.st, memberId, "followId", J.s(t, "follow_id")), "sms_date", J.s(sent == null ? t : sent, "insertDt"),
						"url", q.url(J.s(t, "url"))));
			}
			return q.page(rows, 20);
		});
		// the follow_id the list hands out is the patient's own follow record: its count is that patient's sends of the plan
		Routes.add("/member/getFollowById.do", q -> {
			JsonObject f = memberFollow(q);
			return J.o("sendNum", String.valueOf(sendNum(q.st, J.s(f, "memberId"), "followId", J.s(f, "followId"))));
		});
		Routes.add("/member/handDownPrescription.do", q -> send(q, "prescriptions", "prescriptId", q.need("prescriptId"), "typeName"));
		Routes.add("/member/sendFollow.do", q -> send(q, "footFollows", "follow_id", J.s(memberFollow(q), "followId"), "followName"));
	}

	/** The patient's follow record of a foot plan (follow_id its own id, followId the plan's), made when first listed. */
	static JsonObject memberFollow(State st, String memberId, String followId) {
		for (JsonObject f : st.filter("memberFollows", "memberId", memberId)) {
			if (J.s(f, "followId").equals(followId)) {
				return f;
			}
		}
		JsonObject f = J.o("follow_id", st.newId(), "memberId", memberId, "followId", followId);
		st.add("memberFollows", f);
		return f;
	}

	/** The follow record that the request's followId names. */
	static JsonObject memberFollow(Req q) {
		JsonObject f = q.st.find("memberFollows", "follow_id", q.need("followId"));
		if (f == null) {
			throw Req.fail(20008, "方案不存在");
		}
		return f;
	}

	static String memberId(Req q) {
		return J.s(q.patient(q.need("memberId")), "memberId");
	}

	/** The patient's plan in use, or null. */
	static JsonObject current(Req q, String memberId) {
		for (JsonObject m : q.st.filter("monitorPlans", "memberId", memberId)) {
			if ("1".equals(J.s(m, "is_valid"))) {
				return m;
			}
		}
		return null;
	}

	private static Object addMonitor(Req q) {
		String memberId = memberId(q);
		String scheme = q.need("monitorScheme");
		if (!scheme.replaceAll("\\s", "").matches("([1-8]-[0-7];?)+")) {
			throw Req.fail(10001, "监测时间格式错误");
		}
		JsonObject old = current(q, memberId);
		if (old != null) {
			old.addProperty("is_valid", "0");
			old.addProperty("endDt", State.now());
		}
		String now = State.now();
		q.st.add("monitorPlans", J.o("mid", q.st.newId(), "memberId", memberId, "doctor_id", q.doctorId(), "scheme_name", q.need("schemeName"),
				"monitor_scheme", scheme, "applicability", q.p("applicability"), "is_valid", "1", "insert_dt", now, "modify_dt", now,
				"insertDt", now, "endDt", "", "is_tip", "1", "monitor_month", "", "monitor_quarter", "", "monitor_halfyear", "", "monitor_text", ""));
		JsonObject p = q.patient(memberId);
		p.addProperty("monitorScheme", q.p("schemeName"));
		ImRelay.doctorSays(q.st, q.doctor, p, "医生为您制定了血糖监测方案：" + q.p("schemeName"));
		q.desc = "下发成功";
		return J.o();
	}

	/** A scheme as the app reads it: each drug carries its own dates (the scheme's when it has none). */
	static JsonObject drugDates(JsonObject scheme) {
		JsonObject out = scheme.deepCopy();
		for (JsonElement e : J.arr(out, "drugList")) {
			JsonObject d = e.getAsJsonObject();
			for (String k : new String[] {"startDt", "endDt"}) {
				if (J.s(d, k).isEmpty()) {
					d.addProperty(k, J.s(scheme, k));
				}
			}
		}
		return out;
	}

	/** ADD_DRUG_SCHEMES: a new plan from drugJson (the app's DrugListBean list); oldSchemeId is replaced by it. */
	private static Object addDrugScheme(Req q) {
		String memberId = memberId(q);
		JsonArray drugs;
		try {
			drugs = JsonParser.parseString(q.need("drugJson")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw Req.fail(10001, "用药数据格式错误");
		}
		if (drugs.size() == 0) {
			throw Req.fail(10001, "请添加药品");
		}
		for (JsonElement d : drugs) {
			if (!d.getAsJsonObject().has("timeList")) {
				d.getAsJsonObject().add("timeList", new JsonArray());
			}
		}
		if (q.has("oldSchemeId")) {
			q.st.remove("drugSchemes", q.st.find("drugSchemes", "sid", q.p("oldSchemeId")));
		}
		q.st.add("drugSchemes", J.o("sid", q.st.newId(), "memberId", memberId, "doctorId", q.doctorId(), "startDt", q.need("startDt"),
				"endDt", q.need("endDt"), "insertDt", State.now(), "drugList", drugs));
		ImRelay.doctorSays(q.st, q.doctor, q.patient(memberId), "医生为您制定了新的用药方案，请按时用药。");
		q.desc = "下发成功";
		return J.o();
	}

	static JsonObject last(State st, String memberId, String key, String id) {
		JsonObject out = null;
		for (JsonObject s : st.filter("planSends", "memberId", memberId)) {
			out = J.s(s, key).equals(id) ? s : out;
		}
		return out;
	}

	static int sendNum(State st, String memberId, String key, String id) {
		int n = 0;
		for (JsonObject s : st.list("planSends")) {
			n += J.s(s, key).equals(id) && J.s(s, "memberId").equals(memberId) ? 1 : 0;
		}
		return n;
	}

	/** SEND_PRESCRIPTION / SEND_DIABETIC_FOOT: recorded per patient, and a notice goes to its chat. */
	private static Object send(Req q, String list, String key, String id, String nameKey) {
		JsonObject t = q.st.find(list, key, id);
		if (t == null) {
			throw Req.fail(20008, "方案不存在");
		}
		JsonObject p = q.patient(q.need("memberId"));
		q.st.add("planSends", J.o("memberId", J.s(p, "memberId"), "doctorId", q.doctorId(), key.equals("follow_id") ? "followId" : key, id,
				"insertDt", State.now()));
		ImRelay.doctorSays(q.st, q.doctor, p, "医生给您发送了《" + J.s(t, nameKey) + "》，请查看。");
		q.desc = "发送成功";
		return J.o();
	}
}
