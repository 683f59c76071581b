/*
 * Stub server (stand-in for the app's backend): patients and groups — the paged patient and group
 * list with its refresh, group list / add / rename / delete / order / member moves, one patient's data
 * (memberDetailNew, getMemberInfoForGroup) and clearing its unread count.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PatientEndpoints {
	static final String DEFAULT_GROUP = "0";

	private PatientEndpoints() {
	}

	static void register() {
		Routes.add("/member/loadMemberListAndGroup.do", q -> memberListAndGroup(q, true));
		Routes.add("/member/refreshMemberListAndGroup.do", q -> memberListAndGroup(q, false));
		Routes.add("/doctor/loadDoctorGrouping.do", PatientEndpoints::groupArray);
		Routes.add("/member/loadDoctorGrouping.do", PatientEndpoints::groupArray);
		Routes.add("/doctor/addDoctorGrouping.do", PatientEndpoints::groupAdd);
		Routes.add("/doctor/editDoctorGrouping.do", q -> {
			JsonObject g = group(q, q.need("groupId"));
			checkName(q, q.need("groupName"), g);
			g.addProperty("groupName", q.p("groupName"));
			g.addProperty("modified", System.currentTimeMillis());
			q.desc = "修改成功";
			return J.o();
		});
		// SET_GROUP_ORDER: dgmsJson [{groupId, orderNo}]; later group lists follow the new orderNo.
		Routes.add("/member/sortForDefalutGroup.do", q -> {
			for (JsonElement e : com.google.gson.JsonParser.parseString(q.need("dgmsJson")).getAsJsonArray()) {
				JsonObject g = group(q, J.s(e.getAsJsonObject(), "groupId"));
				g.addProperty("orderNo", J.i(e.getAsJsonObject(), "orderNo", 0));
				g.addProperty("modified", System.currentTimeMillis());
			}
			q.desc = "修改成功";
			return J.o();
		});
		Routes.add("/doctor/deleteDoctorGrouping.do", q -> {
			JsonObject g = group(q, q.need("groupId"));
			for (JsonObject p : q.st.filter("patients", "groupId", J.s(g, "groupId"))) {
				p.addProperty("groupId", DEFAULT_GROUP);
				p.addProperty("modified", System.currentTimeMillis());
			}
			g.addProperty("isValid", 0);
			g.addProperty("modified", System.currentTimeMillis());
			q.desc = "删除成功";
			return J.o();
		});
		Routes.add("/member/editGroupMember", q -> {
			if (q.has("groupId")) {
				String groupId = q.p("groupId");
				if (!DEFAULT_GROUP.equals(groupId)) {
					group(q, groupId);
				}
				for (String id : q.need("memberIds").split(",")) {
					JsonObject p = q.patient(id.trim());
					p.addProperty("groupId", groupId);
					p.addProperty("modified", System.currentTimeMillis());
				}
			}
			return J.o();
		});
		Routes.add("/member/memberDetailNew.do", PatientEndpoints::memberDetail);
		Routes.add("/member/getMemberInfoForGroup.do", q -> patientRow(q, q.patient(q.need("memberId"))));
		Routes.add("/server/removeHomeCount.do", q -> {
			JsonObject e = StudioEndpoints.indexEntry(q.st, q.need("memberId"), q.studioId());
			if (e != null) {
				e.addProperty("appDot", 0);
				e.addProperty("modified", System.currentTimeMillis());
			}
			return J.o();
		});
		Routes.add("/member/getGroupInfoByType.do", PatientEndpoints::groupsByType);
		Routes.add("/member/searchUserByPhone.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject p : q.st.filter("patients", "userNo", q.need("phoneNum"))) {
				out.add(J.o("memberId", J.s(p, "memberId"), "memberName", J.s(p, "memberName"), "picUrl", q.base + "/", "picPath",
						J.s(p, "picPath"), "picPathS", q.url(J.s(p, "picPath")), "sex", J.s(p, "sex"), "birthday", J.s(p, "birthday"),
						"familyId", J.s(p, "familyId"), "hasDoctor", J.s(p, "studioId").equals(q.studioId()) ? 1 : 0));
			}
			return out;
		});
		Routes.add("/member/getPatientInfo.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			return J.o("birthDayNew", J.s(p, "birthday"), "memberWeight", J.s(p, "weight"), "memberHeight", J.s(p, "height"),
					"sugarType", J.s(p, "sugarType"), "sex", J.s(p, "sex"), "hasSuggerTimeAge", J.s(p, "hasDiabetesDt"));
		});
		Routes.add("/member/addPatientNew.do", PatientEndpoints::addPatient);
		Routes.add("/member/loadMemberRemark.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			String gid = J.s(p, "groupId").isEmpty() ? DEFAULT_GROUP : J.s(p, "groupId");
			String name = "";
			for (JsonObject g : groups(q)) {
				name = J.s(g, "groupId").equals(gid) ? J.s(g, "groupName") : name;
			}
			return J.o("groupId", gid, "sid", J.s(p, "memberId"), "groupName", name, "remarkContent", J.s(p, "remarkContent"),
					"memberRealName", J.s(p, "memberRealName"), "memberName", J.s(p, "memberName"), "hasMachine",
					J.arr(p, "devices").size() > 0 ? 1 : 0);
		});
		Routes.add("/member/setMemberRemark.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			if (q.has("groupId") && !DEFAULT_GROUP.equals(q.p("groupId"))) {
				group(q, q.p("groupId"));
			}
			if (q.has("groupId")) {
				p.addProperty("groupId", q.p("groupId"));
			}
			p.addProperty("remarkContent", q.p("remarkContent"));
			p.addProperty("modified", System.currentTimeMillis());
			q.desc = "保存成功";
			return J.o();
		});
		Routes.add("/member/getMemberArchivesById.do", PatientEndpoints::archives);
		Routes.add("/member/getMemberPhoneById.do", q -> J.o("userPhone", phone(q.patient(q.need("memberId")))));
		Routes.add("/server/callMember.do", q -> {
			String to = q.need("memberPhone");
			if (!to.matches("1\\d{10}")) {
				throw Req.fail(10001, "患者手机号码格式不正确");
			}
			q.st.add("calls", J.o("doctorId", q.doctorId(), "memberPhone", to, "doctorPhone", q.p("doctorPhone"), "insertDt", State.now()));
			q.desc = "呼叫已发起，请注意接听来电";
			return J.o();
		});
		Routes.add("/member/modifyMember.do", PatientEndpoints::modify);
	}

	static String phone(JsonObject p) {
		return p.has("userPhone") ? J.s(p, "userPhone") : J.s(p, "userNo");
	}

	/** The member joins the doctor's current studio (D6 add, accepted request), with the package when one is chosen. */
	static void join(Req q, JsonObject p, String packageId) {
		p.addProperty("studioId", J.s(q.doctor, "studioId"));
		p.addProperty("modified", System.currentTimeMillis());
		for (JsonElement e : J.arr(StudioEndpoints.myStudio(q), "packages")) {
			JsonObject pk = e.getAsJsonObject();
			if (J.s(pk, "packageId").equals(packageId)) {
				J.arr(p, "packages").add(J.o("packageId", packageId, "memberPackageId", q.st.newId(), "packageName", J.s(pk, "packageName"),
						"startDt", State.fmt(System.currentTimeMillis(), "yyyy-MM-dd"), "endDt", State.fmt(System.currentTimeMillis()
								+ 90L * 24 * 3600 * 1000, "yyyy-MM-dd"), "insertDt", State.now()));
			}
		}
		q.st.remove("removedMembers", q.st.find("removedMembers", "memberId", J.s(p, "memberId")));
	}

	/** Sugar type name of an upload code (SUGAR_TYPE_00n), or the value itself. */
	static String sugarTypeName(State st, String code) {
		JsonObject t = st.find("sugarTypes", "code", code);
		return t == null ? code : J.s(t, "name");
	}

	/** ADD_PATIENT: an app user (memberId) or a new one (phone) becomes the studio's patient with the data given. */
	private static Object addPatient(Req q) {
		JsonObject p = q.has("memberId") ? q.patient(q.p("memberId")) : q.st.find("patients", "userNo", q.p("phone"));
		if (p == null) {
			if (!q.p("phone").matches("1\\d{10}")) {
				throw Req.fail(10001, "手机号码格式不正确");
			}
			p = J.o("memberId", q.st.newId(), "userNo", q.p("phone"), "familyId", q.st.newId(), "platForm", "1", "conditionLevel", 0,
					"picPath", "", "packages", new JsonArray());
			q.st.add("patients", p);
		} else if (J.s(p, "studioId").equals(J.s(q.doctor, "studioId"))) {
			throw Req.fail(20005, "该患者已在您的患者列表中");
		}
		if (q.has("memberName")) {
			p.addProperty("memberName", q.p("memberName"));
			p.addProperty("memberRealName", q.p("memberName"));
		}
		String[][] fields = {{"sex", "sex"}, {"height", "height"}, {"weight", "weight"}, {"birthday", "birthday"}, {"hasDiabetesDt", "hasDiabetesDt"}};
		for (String[] f : fields) {
			if (q.has(f[0])) {
				p.addProperty(f[1], q.p(f[0]));
			}
		}
		if (q.has("diabetesType")) {
			p.addProperty("sugarType", sugarTypeName(q.st, q.p("diabetesType")));
		}
		String gid = q.p("groupId");
		p.addProperty("groupId", gid.isEmpty() || DEFAULT_GROUP.equals(gid) ? DEFAULT_GROUP : J.s(group(q, gid), "groupId"));
		join(q, p, q.p("packageId"));
		q.desc = "添加成功";
		return J.o("memberId", J.s(p, "memberId"));
	}

	/** GET_GROUP_INFO_BY_TYPE: groupType 3 the sugar types (groupId = name, 未填写 for none), 2 the studio's packages and 免费 (groupId ""). */
	private static Object groupsByType(Req q) {
		List<JsonObject> ps = q.st.patientsOf(q.studioId());
		JsonArray out = new JsonArray();
		int order = 0;
		if ("2".equals(q.p("groupType"))) {
			for (JsonElement e : J.arr(StudioEndpoints.myStudio(q), "packages")) {
				String id = J.s(e.getAsJsonObject(), "packageId");
				int n = 0;
				for (JsonObject p : ps) {
					n += (packageIds(p) + ",").contains(id + ",") ? 1 : 0;
				}
				out.add(typeGroup(q, id, J.s(e.getAsJsonObject(), "packageName"), n, order++));
			}
			int free = 0;
			for (JsonObject p : ps) {
				free += packageIds(p).isEmpty() ? 1 : 0;
			}
			out.add(typeGroup(q, "", "免费", free, order));
			return out;
		}
		for (JsonObject t : q.st.list("sugarTypes")) {
			String name = J.s(t, "name");
			int n = 0;
			for (JsonObject p : ps) {
				n += J.s(p, "sugarType").equals(name) ? 1 : 0;
			}
			out.add(typeGroup(q, name, name, n, order++));
		}
		int none = 0;
		for (JsonObject p : ps) {
			none += J.s(p, "sugarType").isEmpty() ? 1 : 0;
		}
		out.add(typeGroup(q, "未填写", "未填写", none, order));
		return out;
	}

	private static JsonObject typeGroup(Req q, String id, String name, int people, int order) {
		return J.o("groupId", id, "groupName", name, "doctorId", q.doctorId(), "peopleNumber", String.valueOf(people), "orderNo", order,
				"insertDt", State.fmt(State.ms("2016-01-01 00:00:00") + order * 1000L, State.DT));
	}

	/** GET_MEMBER_ARCHIVES_BY_ID: sections as JSON strings, each [{code: title}, {code: label, value}...]. */
	private static Object archives(Req q) {
		JsonObject p = q.patient(q.need("memberId"));
		JsonObject a = p.has("archive") ? p.getAsJsonObject("archive") : new JsonObject();
		String sex = "1".equals(J.s(p, "sex")) ? "男" : "2".equals(J.s(p, "sex")) ? "女" : "";
		String[][][] sections = {
				{{"基本信息", ""}, {"姓名", J.s(p, "memberName")}, {"性别", sex}, {"出生日期", J.s(p, "birthday")},
						{"手机号码", phone(p)}, {"身高", J.s(p, "height")}, {"体重", J.s(p, "weight")}},
				{{"糖尿病信息", ""}, {"糖尿病类型", J.s(p, "sugarType")}, {"确诊日期", J.s(p, "hasDiabetesDt")},
						{"并发症", J.s(p, "complication").isEmpty() ? "无" : J.s(p, "complication")}, {"家族史", J.s(p, "familyHistory")},
						{"生活方式", J.s(p, "lifeStyle")}}};
		JsonArray out = new JsonArray();
		for (String[][] sec : sections) {
			JsonArray items = new JsonArray();
			for (String[] kv : sec) {
				items.add(J.o("code", kv[0], "value", kv[1]));
			}
			out.add(items.toString());
		}
		if (a.size() > 0) {
			JsonArray items = J.a(J.o("code", "其他档案", "value", ""));
			for (java.util.Map.Entry<String, JsonElement> e : a.entrySet()) {
				items.add(J.o("code", e.getKey(), "value", e.getValue().getAsString()));
			}
			out.add(items.toString());
		}
		return out;
	}

	/** PATIENTMODIFY: paramStr [{value,code,pcode}]; userPhone, height, weight, birthday go to the patient, other codes to its archive. */
	private static Object modify(Req q) {
		JsonObject p = q.patient(q.need("memberId"));
		JsonArray items;
		try {
			items = com.google.gson.JsonParser.parseString(q.need("paramStr")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw Req.fail(10001, "参数格式错误");
		}
		for (JsonElement e : items) {
			String code = J.s(e.getAsJsonObject(), "code");
			String value = J.s(e.getAsJsonObject(), "value");
			if ("userPhone".equals(code) && !value.matches("1\\d{10}")) {
				throw Req.fail(10001, "手机号码格式不正确");
			}
			if (code.equals("userPhone") || code.equals("height") || code.equals("weight") || code.equals("birthday")) {
				p.addProperty(code, value);
			} else if (!code.isEmpty()) {
				if (!p.has("archive")) {
					p.add("archive", new JsonObject());
				}
				p.getAsJsonObject("archive").addProperty(code, value);
			}
		}
		p.addProperty("modified", System.currentTimeMillis());
		q.desc = "修改成功";
		return J.o();
	}

	/** The doctor's valid groups by orderNo, the default group "0" (未分组) last. */
	static List<JsonObject> groups(Req q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : q.st.filter("groups", "doctorId", q.doctorId())) {
			if (J.i(g, "isValid", 1) == 1) {
				out.add(g);
			}
		}
		out.sort((a, b) -> J.i(a, "orderNo", 0) - J.i(b, "orderNo", 0));
		out.add(J.o("groupId", DEFAULT_GROUP, "groupName", "未分组", "doctorId", q.doctorId(), "orderNo", 0, "isValid", 1));
		return out;
	}

	static JsonObject group(Req q, String groupId) {
		for (JsonObject g : groups(q)) {
			if (J.s(g, "groupId").equals(groupId) && !DEFAULT_GROUP.equals(groupId)) {
				return g;
			}
		}
		throw Req.fail(30002, "分组不存在");
	}

	static void checkName(Req q, String name, JsonObject self) {
		for (JsonObject g : groups(q)) {
			if (g != self && J.s(g, "groupName").equals(name)) {
				throw Req.fail(30001, "分组名称已存在");
			}
		}
	}

	static JsonObject groupRow(Req q, JsonObject g) {
		int people = 0;
		for (JsonObject p : q.st.patientsOf(q.studioId())) {
			String gid = J.s(p, "groupId").isEmpty() ? DEFAULT_GROUP : J.s(p, "groupId");
			if (gid.equals(J.s(g, "groupId"))) {
				people++;
			}
		}
		return J.o("doctorId", q.doctorId(), "groupId", J.s(g, "groupId"), "groupName", J.s(g, "groupName"),
				"insertDt", J.s(g, "insertDt"), "peopleNumber", String.valueOf(people), "orderNo", J.s(g, "orderNo"),
				"studioId", q.studioId(), "isValid", J.i(g, "isValid", 1));
	}

	private static Object groupArray(Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject g : groups(q)) {
			out.add(groupRow(q, g));
		}
		return out;
	}

	private static Object groupAdd(Req q) {
		String name = q.need("groupName");
		checkName(q, name, null);
		JsonObject g = J.o("groupId", q.st.newId(), "doctorId", q.doctorId(), "groupName", name, "insertDt", State.now(),
				"orderNo", groups(q).size(), "isValid", 1, "modified", System.currentTimeMillis());
		q.st.add("groups", g);
		q.desc = "添加成功";
		return groupRow(q, g);
	}

	static String imGroupOf(State st, JsonObject patient) {
		JsonObject s = st.studio(J.s(patient, "studioId"));
		JsonArray groups = s == null ? new JsonArray() : J.arr(s, "imGroups");
		return groups.size() == 0 ? "" : groups.get(0).getAsString();
	}

	static String packageIds(JsonObject p) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : J.arr(p, "packages")) {
			sb.append(sb.length() == 0 ? "" : ",").append(J.s(e.getAsJsonObject(), "packageId"));
		}
		return sb.toString();
	}

	/** A patient as the patient list (and PatientModel) reads it. */
	static JsonObject patientRow(Req q, JsonObject p) {
		String memberId = J.s(p, "memberId");
		JsonObject o = J.pick(p, "memberId", "memberName", "memberRealName", "remarkContent", "userNo", "sugarType",
				"sex", "platForm", "studioId");
		o.addProperty("birthday", String.valueOf(q.st.age(p)));
		o.addProperty("memberDoctorId", memberId);
		o.addProperty("groupId", J.s(p, "groupId").isEmpty() ? DEFAULT_GROUP : J.s(p, "groupId"));
		o.addProperty("picPath", q.url(J.s(p, "picPath")));
		o.addProperty("picPathS", q.url(J.s(p, "picPath")));
		o.addProperty("picUrl", q.url(J.s(p, "picPath")));
		o.addProperty("conditionLevel", J.i(p, "conditionLevel", 0));
		o.addProperty("packageIds", packageIds(p));
		o.addProperty("identifier", ImRelay.patientIdentifier(p));
		o.addProperty("imGroupId", imGroupOf(q.st, p));
		o.addProperty("isValid", 1);
		return o;
	}

	/** LOAD/REFRESH_PATIENTLIST_GROUPLIST; a refresh (lastDate) returns only what changed since, plus the members removed. */
	private static Object memberListAndGroup(Req q, boolean load) {
		long since = load ? 0 : State.ms(q.p("lastDate"));
		List<JsonObject> members = new ArrayList<>();
		StringBuilder buyers = new StringBuilder();
		for (JsonObject p : q.st.patientsOf(q.studioId())) {
			if (J.arr(p, "packages").size() > 0) {
				buyers.append(buyers.length() == 0 ? "" : ",").append(J.s(p, "memberId"));
			}
			long modified = p.has("modified") ? p.get("modified").getAsLong() : 0;
			if (load || modified > since) {
				members.add(patientRow(q, p));
			}
		}
		JsonObject o = q.page(members, 50);
		o.add(load ? "memberList" : "refreshMemberList", o.remove("rows"));
		JsonArray groups = new JsonArray();
		for (JsonObject g : q.st.filter("groups", "doctorId", q.doctorId())) {
			long modified = g.has("modified") ? g.get("modified").getAsLong() : 0;
			if (load ? J.i(g, "isValid", 1) == 1 : modified > since) {
				groups.add(groupRow(q, g));
			}
		}
		if (load || groups.size() > 0) {
			List<JsonObject> all = groups(q);
			groups.add(groupRow(q, all.get(all.size() - 1)));
		}
		o.add(load ? "groupList" : "refreshGroupList", groups);
		JsonArray invalid = new JsonArray();
		for (JsonObject r : q.st.list("removedMembers")) {
			if (!load && J.s(r, "studioId").equals(q.studioId()) && r.get("modified").getAsLong() > since) {
				invalid.add(J.o("memberDoctorId", J.s(r, "memberId")));
			}
		}
		o.add("invalidMemberList", invalid);
		o.addProperty("returnDate", String.valueOf(System.currentTimeMillis()));
		o.addProperty("buyMemberIds", buyers.toString());
		return o;
	}

	/** GET_PATIENT_PERSONAL_MESSAGE: the patient's data summary, counts from its readings of the last 30 days. */
	private static Object memberDetail(Req q) {
		JsonObject p = q.patient(q.need("memberId"));
		String memberId = J.s(p, "memberId");
		JsonObject t = q.st.target(memberId);
		JsonObject o = J.pick(p, "memberId", "memberName", "memberRealName", "sex", "sugarType", "remarkContent", "familyId",
				"isComplication", "complication", "familyHistory", "lifeStyle", "diabetesType");
		o.addProperty("diabetesType", J.s(p, "sugarType"));
		JsonObject type = q.st.find("sugarTypes", "name", J.s(p, "sugarType"));
		o.addProperty("sugarType", type == null ? "" : J.s(type, "code"));
		o.addProperty("birthday", q.st.age(p));
		o.addProperty("picUrl", q.url(J.s(p, "picPath")));
		o.addProperty("hasSuggerTime", J.s(p, "hasDiabetesDt"));
		for (String k : new String[] {"lowEmpty", "highEmpty", "lowFull", "highFull", "lowHemoglobin", "highHemoglobin"}) {
			o.addProperty(k, J.s(t, k));
		}
		double h = J.d(p, "height", 0) / 100.0;
		o.addProperty("BMI", h > 0 ? String.format("%.1f", J.d(p, "weight", 0) / (h * h)) : "");
		// 糖化血红蛋白：最近一次记录
		JsonArray hba1c = RecordEndpoints.items(q, memberId, "hemoglobin", 0, Long.MAX_VALUE);
		o.addProperty("hemoglobin", hba1c.size() == 0 ? "" : J.s(hba1c.get(hba1c.size() - 1).getAsJsonObject(), "value"));
		// 用药方案：最近下发的一份
		List<JsonObject> schemes = RecordEndpoints.newestFirst(q.st.filter("drugSchemes", "memberId", memberId));
		if (!schemes.isEmpty()) {
			JsonObject s = schemes.get(0);
			JsonArray drugs = new JsonArray();
			for (JsonElement e : J.arr(s, "drugList")) {
				StringBuilder times = new StringBuilder();
				for (JsonElement n : J.arr(e.getAsJsonObject(), "timeList")) {
					times.append(times.length() == 0 ? "" : "、").append(RecordEndpoints.remindClock(n.getAsJsonObject()));
				}
				drugs.add(J.o("drugName", J.s(e.getAsJsonObject(), "drugName"), "dayTime", times.toString()));
			}
			o.add("drugDetail", J.o("schemeId", J.s(s, "sid"), "startDt", J.s(s, "startDt"), "endDt", J.s(s, "endDt"), "drugList", drugs));
		}
		int low = 0, high = 0, nor = 0;
		for (JsonObject r : q.st.readings(memberId, State.startOfDay(29), Long.MAX_VALUE)) {
			int level = q.st.level(memberId, J.s(r, "paramCode"), J.d(r, "value", 0));
			if (level == State.LOW) {
				low++;
			} else if (level == State.HIGH) {
				high++;
			} else {
				nor++;
			}
		}
		o.addProperty("lowNum", low);
		o.addProperty("highNum", high);
		o.addProperty("norNum", nor);
		o.addProperty("abnorNum", low + high);
		// 化验单、管理处方、病足随诊三栏的记录数（PatientDatasFrag 按这三栏显示）
		o.addProperty("lsNum", String.valueOf(q.st.filter("labSheets", "memberId", memberId).size()));
		int prescriptions = 0, follows = 0;
		for (JsonObject sent : q.st.filter("planSends", "memberId", memberId)) {
			prescriptions += sent.has("prescriptId") ? 1 : 0;
			follows += sent.has("followId") ? 1 : 0;
		}
		o.addProperty("eohNum", String.valueOf(prescriptions));
		o.addProperty("ffNum", String.valueOf(follows));
		o.addProperty("schemeName", J.s(p, "monitorScheme"));
		return o;
	}
}
