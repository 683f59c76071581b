/*
 * Stub server (stand-in for the app's backend): the doctor's studio and the post-login load —
 * studio detail, first-login pop-up and studio creation, IM login data, workbench banners, and
 * the conversation list (index) with its refresh, delete and per-member entry.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StudioEndpoints {
	private StudioEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/getStudioById.do", q -> {
			JsonObject s = q.st.studio(q.studioId());
			if (s == null) {
				throw Req.fail(20002, "工作室不存在");
			}
			return studioModel(q, s);
		});
		Routes.add("/doctor/loadPopUpModel.do", StudioEndpoints::popUp);
		Routes.add("/doctor/createStudio.do", StudioEndpoints::createStudio);
		Routes.add("/course/loadIMUserInfo.do", q -> {
			JsonObject im = q.st.obj("im");
			String identifier = imIdentifier(q.doctor);
			String sig = q.st.imSigs.get(identifier);
			if (sig == null) {
				sig = State.token();
				q.st.imSigs.put(identifier, sig);
			}
			return J.o("accountType", J.s(im, "accountType"), "appIDAt3rd", J.s(im, "appIDAt3rd"), "sdkAppID", J.s(im, "sdkAppID"),
					"identifier", identifier, "userSig", sig);
		});
		Routes.add("/information/loadHomeInformations.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject i : q.st.list("informations")) {
				if (J.i(i, "home", 0) == 1) {
					out.add(information(q, i));
				}
			}
			return out;
		});
		Routes.add("/doctor/loadStudioLatestMsg.do", StudioEndpoints::latestMsg);
		Routes.add("/doctor/deleteHomeNews.do", q -> {
			JsonObject e = indexEntry(q.st, q.need("memberId"), q.studioId());
			if (e != null) {
				e.addProperty("isDelete", "1");
				e.addProperty("modified", System.currentTimeMillis());
			}
			q.desc = "删除成功";
			return J.o();
		});
		Routes.add("/server/loadStudioLatestMsgForMember.do", q -> {
			JsonObject e = indexEntry(q.st, q.need("memberId"), q.studioId());
			if (e == null) {
				e = touchIndex(q.st, q.patient(q.p("memberId")), "", 0);
			}
			return indexRow(q, e);
		});
		Routes.add("/doctor/loadLatestNotification.do", StudioEndpoints::latestNotification);
		Routes.add("/doctor/loadPatientRequestNew.do", StudioEndpoints::patientRequests);
		Routes.add("/doctor/agreeCreateRelationNew.do", q -> dealRequest(q, 1));
		Routes.add("/doctor/refuseCreateRelation.do", q -> dealRequest(q, 2));
		Routes.add("/doctor/getShareStudioInfo.do", q -> {
			JsonObject s = myStudio(q);
			return J.o("roleName", dictName(q.st, "roles", J.s(member(s, q.doctorId()), "role")), "studioName", J.s(s, "studioName"),
					"doctorName", J.s(q.doctor, "perName"), "studioQrcodeUrl", q.url(J.s(s, "qrcode")));
		});
		Routes.add("/doctor/loadOtherStudio.do", q -> J.o("rows", myStudios(q, false)));
		Routes.add("/doctor/loadOtherStudioRedDot.do", q -> myStudios(q, true));
		Routes.add("/doctor/changeOtherStudio.do", q -> {
			JsonObject s = q.st.studio(q.need("studioId"));
			if (s == null || member(s, q.doctorId()) == null) {
				throw Req.fail(20002, "您不是该工作室的成员");
			}
			q.doctor.addProperty("studioId", J.s(s, "studioId"));
			JsonArray groups = new JsonArray();
			for (JsonElement g : J.arr(s, "imGroups")) {
				groups.add(J.o("groupId", g.getAsString()));
			}
			return J.o("studioId", J.s(s, "studioId"), "studioName", J.s(s, "studioName"), "imGroupList", groups);
		});
	}

	/** The doctor's current studio, or the error answer. */
	static JsonObject myStudio(Req q) {
		JsonObject s = q.st.studio(J.s(q.doctor, "studioId"));
		if (s == null) {
			throw Req.fail(20002, "工作室不存在");
		}
		return s;
	}

	/** Unread patient messages of a studio. */
	static int unread(State st, String studioId) {
		int n = 0;
		for (JsonObject e : st.filter("index", "studioId", studioId)) {
			n += "1".equals(J.s(e, "isDelete")) ? 0 : J.i(e, "appDot", 0);
		}
		return n;
	}

	/** The studios the doctor belongs to (rows of StudioInfoModel, or StudioModel with its unread count). */
	private static JsonArray myStudios(Req q, boolean dots) {
		JsonArray out = new JsonArray();
		for (JsonObject s : q.st.list("studios")) {
			if (member(s, q.doctorId()) != null) {
				String id = J.s(s, "studioId");
				JsonObject o = J.o("studioId", id, "studioName", J.s(s, "studioName"), "headImageUrl", q.url(J.s(s, "headImageUrl")));
				if (dots) {
					o.addProperty("unreadNum", unread(q.st, id));
				}
				out.add(o);
			}
		}
		return out;
	}

	/** STUDIO_INDEX_MAIN_REFRESH: the summary rows of the conversation list — assistant notices, course notices, patients' requests, other studios' unread. */
	private static Object latestNotification(Req q) {
		JsonObject o = q.page(new ArrayList<JsonObject>(), 20);
		int unreadNotices = 0;
		JsonObject last = null;
		for (JsonObject n : q.st.filter("helperNews", "doctorId", q.doctorId())) {
			unreadNotices += J.i(n, "isRead", 0) == 0 ? 1 : 0;
			last = last == null || State.ms(J.s(n, "insertDt")) >= State.ms(J.s(last, "insertDt")) ? n : last;
		}
		o.add("infromMsg", J.o("con", unreadNotices, "showContent", last == null ? "暂无新消息" : J.s(last, "title"), "insertDt",
				last == null ? State.now() : J.s(last, "insertDt")));
		JsonObject course = new JsonObject();
		int unreadCourses = 0;
		JsonObject lastCourse = null;
		for (JsonObject n : q.st.list("courseInforms")) {
			boolean read = J.arr(n, "readBy").contains(J.el(q.doctorId()));
			unreadCourses += read ? 0 : 1;
			lastCourse = lastCourse == null || State.ms(J.s(n, "insertDt")) >= State.ms(J.s(lastCourse, "insertDt")) ? n : lastCourse;
		}
		if (lastCourse != null) {
			course = J.o("con", unreadCourses, "informShowContent", J.s(lastCourse, "title"), "insertDt", J.s(lastCourse, "insertDt"));
		}
		o.add("courseInform", course);
		int apply = 0;
		JsonObject lastRequest = null;
		for (JsonObject r : q.st.filter("patientRequests", "studioId", J.s(q.doctor, "studioId"))) {
			if (J.i(r, "dealStatus", 0) == 0 && J.i(r, "seen", 0) == 0) {
				apply++;
				lastRequest = lastRequest == null || State.ms(J.s(r, "insertDt")) >= State.ms(J.s(lastRequest, "insertDt")) ? r : lastRequest;
			}
		}
		o.addProperty("applyNumber", apply);
		o.addProperty("applyDt", lastRequest == null ? "" : J.s(lastRequest, "insertDt"));
		o.addProperty("memberName", lastRequest == null ? "" : J.s(q.st.patient(J.s(lastRequest, "memberId")), "memberName"));
		int other = 0;
		for (JsonObject s : q.st.list("studios")) {
			if (member(s, q.doctorId()) != null && !J.s(s, "studioId").equals(J.s(q.doctor, "studioId"))) {
				other += unread(q.st, J.s(s, "studioId"));
			}
		}
		o.addProperty("otherMsgNumber", other);
		return o;
	}

	static JsonObject requestRow(Req q, JsonObject r) {
		JsonObject p = q.st.patient(J.s(r, "memberId"));
		JsonObject data = J.o("memberName", J.s(p, "memberName"), "sex", J.s(p, "sex"), "birthday", J.s(p, "birthday"), "age",
				q.st.age(p), "sugarType", J.s(p, "sugarType"), "phone", J.s(p, "userNo"), "height", J.s(p, "height"), "weight",
				J.s(p, "weight"), "hasDiabetesDt", J.s(p, "hasDiabetesDt"));
		return J.o("requestId", J.s(r, "requestId"), "memberId", J.s(r, "memberId"), "memberName", J.s(p, "memberName"),
				"doctorId", q.doctorId(), "studioId", J.s(r, "studioId"), "dataStr", data.toString(), "dealStatus", J.i(r, "dealStatus", 0),
				"insertDt", J.s(r, "insertDt"), "modifyDt", J.s(r, "modifyDt").isEmpty() ? J.s(r, "insertDt") : J.s(r, "modifyDt"),
				"isValid", "1", "origin", J.s(r, "origin"), "perRealPhotoS", q.url(J.s(p, "picPath")));
	}

	/** REFRESH_PATIENTS_REQUEST_INFO: the studio's requests changed since returnDate (all without it); they count as seen. */
	private static Object patientRequests(Req q) {
		long since = State.ms(q.p("returnDate"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : q.st.filter("patientRequests", "studioId", J.s(q.doctor, "studioId"))) {
			long modified = r.has("modified") ? r.get("modified").getAsLong() : State.ms(J.s(r, "insertDt"));
			if (modified > since) {
				rows.add(requestRow(q, r));
			}
			r.addProperty("seen", 1);
		}
		rows.sort((a, b) -> Long.compare(State.ms(J.s(b, "insertDt")), State.ms(J.s(a, "insertDt"))));
		JsonObject o = q.page(rows, 30);
		o.addProperty("returnDate", String.valueOf(System.currentTimeMillis()));
		return o;
	}

	/** ACCEPT (1: the member joins the current studio) or REFUSE (2) a patient's request. */
	private static Object dealRequest(Req q, int status) {
		JsonObject r = null;
		for (JsonObject x : q.st.filter("patientRequests", "memberId", q.need("memberId"))) {
			if (J.s(x, "studioId").equals(J.s(q.doctor, "studioId")) && J.i(x, "dealStatus", 0) == 0) {
				r = x;
			}
		}
		if (r == null) {
			throw Req.fail(20004, "该申请已处理");
		}
		r.addProperty("dealStatus", status);
		r.addProperty("modifyDt", State.now());
		r.addProperty("modified", System.currentTimeMillis());
		if (status == 1) {
			JsonObject p = q.patient(J.s(r, "memberId"));
			PatientEndpoints.join(q, p, q.p("packageId"));
			touchIndex(q.st, p, "", 0);
		}
		q.desc = status == 1 ? "已接受" : "已拒绝";
		return J.o();
	}

	static String imIdentifier(JsonObject doctor) {
		return "doctor_" + J.s(doctor, "doctorId");
	}

	/** The member entry {doctorId, role} of the doctor in the studio, or null. */
	static JsonObject member(JsonObject studio, String doctorId) {
		for (JsonElement m : J.arr(studio, "members")) {
			if (J.s(m.getAsJsonObject(), "doctorId").equals(doctorId)) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	static String dictName(State st, String dict, String code) {
		for (JsonObject d : st.list(dict)) {
			if (J.s(d, "dictCode").equals(code)) {
				return J.s(d, "dictName");
			}
		}
		return "";
	}

	/** DoctorStudioModel of the studio as the requesting doctor sees it. */
	static JsonObject studioModel(Req q, JsonObject s) {
		JsonObject o = J.pick(s, "studioId", "studioName", "studioIntroduction", "insertDt", "origin", "studioNature", "studioTags",
				"studioTagsId", "appShow");
		String sid = J.s(s, "studioId");
		o.addProperty("doctorId", J.s(s, "leaderId"));
		o.addProperty("headImageUrl", q.url(J.s(s, "headImageUrl")));
		o.addProperty("studioQrcodeUrl", q.url(J.s(s, "qrcode")));
		o.addProperty("peopleNumber", q.st.patientsOf(sid).size());
		o.addProperty("appDot", 0);
		JsonObject me = member(s, q.doctorId());
		o.addProperty("role", me == null ? "" : J.s(me, "role"));
		JsonArray doctors = new JsonArray();
		for (JsonElement m : J.arr(s, "members")) {
			JsonObject mo = m.getAsJsonObject();
			JsonObject d = q.st.doctor(J.s(mo, "doctorId"));
			if (d == null) {
				continue;
			}
			doctors.add(J.o("doctorId", J.s(d, "doctorId"), "doctorName", J.s(d, "perName"), "hospitalName", J.s(d, "hospitalNameText"),
					"role", J.i(mo, "role", 2), "roleName", StudioManageEndpoints.roleNames(q, mo), "studioId", sid,
					"photoUrl", q.url(J.s(d, "perRealPhoto")), "qrcodeUrl", q.url(J.s(d, "qrcodePath")), "position", J.s(d, "position"),
					"positionName", J.s(d, "positionText"), "sex", J.s(d, "perSex"), "mobilePhone", J.s(d, "userNo"),
					"introduction", StudioManageEndpoints.introduction(d), "isEdit",
					J.s(d, "doctorId").equals(J.s(s, "leaderId")) ? 0 : 1, "hasAssistant",
					StudioManageEndpoints.hasRole(mo, "3") ? 1 : 0, "isOwner",
					J.s(d, "doctorId").equals(J.s(s, "leaderId")) ? 1 : 0));
		}
		o.add("doctorList", doctors);
		o.addProperty("doctorNum", doctors.size());
		JsonArray packages = new JsonArray();
		for (JsonElement p : J.arr(s, "packages")) {
			JsonObject po = p.getAsJsonObject().deepCopy();
			po.addProperty("packageImg", q.url(J.s(po, "packageImg")));
			if (!po.has("list")) {
				po.add("list", new JsonArray());
			}
			packages.add(po);
		}
		o.add("packageModels", packages);
		o.add("positions", J.arr(q.st.db, "positions"));
		o.add("roles", J.arr(q.st.db, "roles"));
		return o;
	}

	/** Doctors without a studio are asked to create one (popType 2); others see the studio guide once (popType 1). */
	private static Object popUp(Req q) {
		JsonObject pop = q.st.obj("popModel");
		boolean noStudio = q.st.studio(J.s(q.doctor, "studioId")) == null;
		String show = noStudio || J.i(q.doctor, "seenGuide", 0) == 0 ? "1" : "0";
		if (!noStudio) {
			q.doctor.addProperty("seenGuide", 1);
		}
		JsonObject texts = pop.getAsJsonObject(noStudio ? "create" : "guide");
		return J.o("pid", noStudio ? "create" : "guide", "popType", noStudio ? "2" : "1", "title", J.s(texts, "title"),
				"content", J.s(texts, "content"), "isShow", show);
	}

	private static Object createStudio(Req q) {
		JsonObject s = q.st.studio(J.s(q.doctor, "studioId"));
		if (s == null) {
			String id = q.st.newId();
			s = J.o("studioId", id, "studioName", J.s(q.doctor, "perName") + "的工作室", "studioIntroduction", "", "leaderId",
					q.doctorId(), "insertDt", State.now(), "members", J.a(J.o("doctorId", q.doctorId(), "role", "1")),
					"imGroups", J.a("studio" + id + "_1"), "packages", J.a());
			q.st.add("studios", s);
			q.doctor.addProperty("studioId", id);
			q.doctor.addProperty("seenGuide", 1);
		}
		return J.o("detail", studioModel(q, s));
	}

	static JsonObject information(Req q, JsonObject i) {
		JsonObject o = i.deepCopy();
		o.addProperty("coverImg", q.url(J.s(i, "coverImg")));
		o.addProperty("coverImgThumb", q.url(J.s(i, "coverImg")));
		o.addProperty("url", q.url(J.s(i, "url")));
		if (!o.has("isValid")) {
			o.addProperty("isValid", "1");
		}
		if (!o.has("isCampaign")) {
			o.addProperty("isCampaign", "0");
		}
		return o;
	}

	// ---- conversation list (index) ----

	static JsonObject indexEntry(State st, String memberId, String studioId) {
		for (JsonObject e : st.filter("index", "memberId", memberId)) {
			if (studioId == null || studioId.isEmpty() || J.s(e, "studioId").equals(studioId)) {
				return e;
			}
		}
		return null;
	}

	/** Puts the patient's latest message on its conversation entry (created when missing); addDot raises the unread count. */
	static JsonObject touchIndex(State st, JsonObject patient, String text, int addDot) {
		String memberId = J.s(patient, "memberId");
		JsonObject e = indexEntry(st, memberId, J.s(patient, "studioId"));
		if (e == null) {
			e = J.o("memberId", memberId, "studioId", J.s(patient, "studioId"), "appDot", 0);
			st.add("index", e);
		}
		if (!text.isEmpty() || !e.has("insertDt")) {
			e.addProperty("studioAppMsg", text);
			e.addProperty("insertDt", State.now());
		}
		e.addProperty("appDot", J.i(e, "appDot", 0) + addDot);
		e.addProperty("isDelete", "0");
		e.addProperty("modified", System.currentTimeMillis());
		return e;
	}

	static JsonObject indexRow(Req q, JsonObject e) {
		JsonObject p = q.st.patient(J.s(e, "memberId"));
		long t = State.ms(J.s(e, "insertDt"));
		return J.o("sid", "idx" + J.s(e, "memberId"), "memberId", J.s(e, "memberId"), "memberName", J.s(p, "memberName"),
				"memberRealName", J.s(p, "memberRealName"), "remarkContent", J.s(p, "remarkContent"),
				"headImageUrl", q.url(J.s(p, "picPath")), "sex", J.s(p, "sex"), "studioId", J.s(e, "studioId"),
				"studioAppMsg", J.s(e, "studioAppMsg"), "insertDt", J.s(e, "insertDt"), "timeStamp", String.valueOf(t),
				"appDot", J.i(e, "appDot", 0), "conditionLevel", J.s(p, "conditionLevel"), "platform", J.s(p, "platForm"),
				"isDelete", J.s(e, "isDelete").isEmpty() ? "0" : J.s(e, "isDelete"), "msgType", 4, "doctorMsg", J.s(e, "studioAppMsg"),
				"sendStatus", 2);
	}

	/** NEW_MAIN_LOAD: the studio's conversations, newest first; with refreshTime only those changed since. */
	private static Object latestMsg(Req q) {
		String studioId = q.studioId();
		long since = q.has("refreshTime") ? State.ms(q.p("refreshTime")) : 0;
		List<JsonObject> entries = new ArrayList<>();
		for (JsonObject e : q.st.filter("index", "studioId", studioId)) {
			long modified = e.has("modified") ? e.get("modified").getAsLong() : State.ms(J.s(e, "insertDt"));
			if (since == 0 ? !"1".equals(J.s(e, "isDelete")) : modified > since) {
				entries.add(e);
			}
		}
		entries.sort((a, b) -> Long.compare(State.ms(J.s(b, "insertDt")), State.ms(J.s(a, "insertDt"))));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : entries) {
			rows.add(indexRow(q, e));
		}
		JsonObject o = q.page(rows, 20);
		o.addProperty("refreshTime", System.currentTimeMillis());
		return o;
	}
}
