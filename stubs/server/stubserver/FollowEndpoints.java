/*
 * Stub server (stand-in for the app's backend): follow-ups — the types and their questions,
 * sending a follow-up to patients, a patient's follow-ups, one follow-up's answers, its action plan
 * (decision support: suggested actions until handled, then the submitted ones) and handling it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class FollowEndpoints {
	private FollowEndpoints() {
	}

	static void register() {
		Routes.add("/follow/getFollowUpType.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject t : q.st.list("followTypes")) {
				out.add(J.o("type", J.i(t, "type", 0), "typeText", J.s(t, "typeText")));
			}
			return out;
		});
		Routes.add("/follow/getQuesCfg.do", q -> {
			JsonArray list = new JsonArray();
			for (JsonObject f : q.st.filter("followQuestions", "type", q.need("type"))) {
				list.add(J.o("itemCode", J.s(f, "itemCode"), "dictName", J.s(f, "dictName"), "path", J.s(f, "path"), "defaultCheck",
						J.i(f, "defaultCheck", 0), "defualtCheck", J.i(f, "defaultCheck", 0)));
			}
			return J.o("list", list);
		});
		Routes.add("/follow/addFollowUp.do", FollowEndpoints::create);
		// PATIENTINFO: the basic info a follow-up starts with ({memberArchives:[{itemCode,pCode,seq,dictName,values,isShow}]});
		// PATIENTMODIFY saves userPhone/height/weight/birthday on the patient.
		Routes.add("/member/memberArchiveNew.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			String[][] items = {{"birthday", "出生日期", "3"}, {"height", "身高(cm)", "5"}, {"weight", "体重(kg)", "5"}, {"userPhone", "手机号码", "4"}};
			JsonArray list = new JsonArray();
			for (int i = 0; i < items.length; i++) {
				String v = "userPhone".equals(items[i][0]) ? PatientEndpoints.phone(p) : J.s(p, items[i][0]);
				list.add(J.o("itemCode", items[i][0], "pCode", "base", "seq", String.valueOf(i + 1), "itemType", items[i][2], "dictName", items[i][1],
						"values", v, "isShow", "1"));
			}
			return J.o("memberArchives", list, "isGuest", 0);
		});
		Routes.add("/follow/selectFollowUpList.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject f : DiscoverEndpoints.newestFirst(q.st.filter("follows", "doctorId", q.doctorId()))) {
				if ((!q.has("memberId") || J.s(f, "memberId").equals(q.p("memberId"))) && match(q, "type", f, "type")
						&& match(q, "isFill", f, "fillStatus") && match(q, "isDeal", f, "dealStatus")) {
					JsonObject o = row(q, f);
					o.addProperty("doctorId", J.s(f, "doctorId"));
					o.addProperty("memberId", J.s(f, "memberId"));
					o.addProperty("entrance", J.i(f, "entrance", 1));
					out.add(o);
				}
			}
			return out;
		});
		Routes.add("/follow/getFollowUpMemberLog.do", q -> {
			JsonObject f = follow(q, q.need("followupId"));
			JsonObject p = q.patient(J.s(f, "memberId"));
			JsonObject pk = J.arr(p, "packages").size() == 0 ? null : J.arr(p, "packages").get(0).getAsJsonObject();
			return J.o("packageName", pk == null ? "" : J.s(pk, "packageName"), "memberBase", J.o("memberId", J.s(p, "memberId"), "picPath",
					q.url(J.s(p, "picPath")), "picPathS", q.url(J.s(p, "picPath")), "picUrl", ""), "followUpLog", J.arr(f, "answers"),
					"followUp", row(q, f));
		});
		Routes.add("/follow/addFollowUpMemberLog.do", q -> {
			JsonObject f = follow(q, q.need("followupId"));
			JsonArray answers = new JsonArray();
			for (JsonElement e : JsonParser.parseString(q.need("followUpMemberLog")).getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject();
				answers.add(J.o("dictName", J.s(a, "dictName"), "dictValue", J.s(a, "dictValue"), "path", J.s(a, "path")));
			}
			f.add("answers", answers);
			f.addProperty("fillStatus", 1);
			f.addProperty("fillDate", State.now());
			return J.o();
		});
		Routes.add("/follow/getActionPlanDetail.do", q -> {
			JsonObject f = follow(q, q.need("followupId"));
			JsonArray struct = new JsonArray();
			for (JsonObject t : q.st.list("followActionTypes")) {
				struct.add(J.o("type", J.i(t, "type", 0), "typeText", J.s(t, "typeText")));
			}
			JsonArray list = new JsonArray();
			List<JsonObject> actions = J.i(f, "dealStatus", 0) == 1 ? toList(J.arr(f, "actions"))
					: q.st.filter("followActionSuggest", "followType", J.s(f, "type"));
			for (JsonObject a : actions) {
				JsonObject o = J.o("actionId", J.s(a, "actionId"), "followupId", J.s(f, "followupId"), "title", J.s(a, "title"), "type",
						J.i(a, "type", 0), "relateId", J.s(a, "relateId"), "detailText", J.s(a, "detailText"), "insertDt", J.s(a, "insertDt"));
				JsonObject j = J.s(a, "relateId").isEmpty() ? null : q.st.find("jobs", "jobCfgId", J.s(a, "relateId"));
				o.add("jobCfg", j == null ? J.o("jobCfgId", "", "jobTitle", "", "jobInfo", "", "imgUrl", "", "isNew", 0, "commentNum", "0",
						"gainNum", "0", "doSuggest", "") : TaskEndpoints.cfg(q, j));
				list.add(o);
			}
			return J.o("struct", struct, "list", list);
		});
		Routes.add("/follow/commitActionPlan.do", FollowEndpoints::commit);
		Routes.add("/follow/selectFollowUpById.do", q -> {
			JsonObject f = follow(q, q.need("followupId"));
			JsonArray list = new JsonArray();
			for (JsonElement c : J.arr(f, "topics")) {
				JsonObject t = q.st.find("followQuestions", "itemCode", c.getAsString());
				if (t != null) {
					list.add(J.o("itemCode", J.s(t, "itemCode"), "dictName", J.s(t, "dictName"), "path", J.s(t, "path")));
				}
			}
			return J.o("followUp", row(q, f), "list", list);
		});
	}

	private static List<JsonObject> toList(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** A filter value of -1 (or none) matches all. */
	private static boolean match(Req q, String param, JsonObject f, String key) {
		return !q.has(param) || "-1".equals(q.p(param)) || J.s(f, key).equals(q.p(param));
	}

	private static JsonObject follow(Req q, String id) {
		JsonObject f = q.st.find("follows", "followupId", id);
		if (f == null || !J.s(f, "doctorId").equals(q.doctorId())) {
			throw Req.fail(20014, "随访不存在");
		}
		return f;
	}

	/** F={batchId,dealDate,dealStatus,fillDate,fillStatus,followupId,insertDt,type,typeText} */
	private static JsonObject row(Req q, JsonObject f) {
		JsonObject t = q.st.find("followTypes", "type", J.s(f, "type"));
		return J.o("batchId", J.s(f, "batchId"), "dealDate", J.s(f, "dealDate"), "dealStatus", J.i(f, "dealStatus", 0), "fillDate",
				J.s(f, "fillDate"), "fillStatus", J.i(f, "fillStatus", 0), "followupId", J.s(f, "followupId"), "insertDt", J.s(f, "insertDt"),
				"type", J.i(f, "type", 0), "typeText", J.s(t, "typeText"));
	}

	/** FOLLOW_NEW: one follow-up per patient with the chosen questions; each patient is told in the chat. */
	private static Object create(Req q) {
		String type = q.need("type");
		JsonObject t = q.st.find("followTypes", "type", type);
		if (t == null) {
			throw Req.fail(10001, "随访类型不存在");
		}
		JsonArray members = JsonParser.parseString(q.need("memberList")).getAsJsonArray();
		JsonArray topics = q.has("followUpTopicList") ? JsonParser.parseString(q.p("followUpTopicList")).getAsJsonArray() : new JsonArray();
		if (members.size() == 0) {
			throw Req.fail(10001, "请选择患者");
		}
		String batch = q.st.newId();
		JsonArray ids = new JsonArray();
		for (JsonElement m : members) {
			JsonObject p = q.patient(m.getAsString());
			String id = q.st.newId();
			q.st.add("follows", J.o("followupId", id, "batchId", batch, "memberId", J.s(p, "memberId"), "doctorId", q.doctorId(), "type",
					J.i(t, "type", 0), "topics", topics, "entrance", q.i("entrance", 1), "insertDt", State.now(), "fillStatus", 0, "fillDate", "",
					"dealStatus", 0, "dealDate", "", "answers", new JsonArray(), "actions", new JsonArray()));
			ids.add(id);
			ImRelay.doctorSays(q.st, q.doctor, p, "医生给您发送了一份" + J.s(t, "typeText") + "，请及时填写。");
		}
		q.desc = "发送成功";
		return J.o("followUpIdList", ids);
	}

	/** FOLLOW_ACTION_SUBMIT: stores the action plan [{detailText,relateId,title,type}]; recommended tasks go to the patient. */
	private static Object commit(Req q) {
		JsonObject f = follow(q, q.need("followupId"));
		JsonArray plan = JsonParser.parseString(q.need("paramStr")).getAsJsonArray();
		if (plan.size() == 0) {
			throw Req.fail(10001, "行动课程不能为空");
		}
		JsonArray actions = new JsonArray();
		JsonObject p = q.patient(J.s(f, "memberId"));
		for (JsonElement e : plan) {
			JsonObject a = e.getAsJsonObject();
			String relate = J.s(a, "relateId");
			actions.add(J.o("actionId", q.st.newId(), "title", J.s(a, "title"), "type", J.i(a, "type", 0), "relateId", relate, "detailText",
					J.s(a, "detailText"), "insertDt", State.now()));
			if (!relate.isEmpty() && q.st.find("jobs", "jobCfgId", relate) != null && TaskEndpoints.memberJob(q, J.s(p, "memberId"), relate) == null) {
				q.st.add("memberJobs", J.o("memberJobId", q.st.newId(), "memberId", J.s(p, "memberId"), "jobCfgId", relate, "doctorId",
						q.doctorId(), "studioId", q.studioId(), "status", 1, "doPercent", "0", "insertDt", State.now()));
			}
		}
		f.add("actions", actions);
		f.addProperty("dealStatus", 1);
		f.addProperty("dealDate", State.now());
		ImRelay.doctorSays(q.st, q.doctor, p, "医生已处理您的随访，并为您制定了行动计划。");
		q.desc = "提交成功";
		return J.o();
	}
}
