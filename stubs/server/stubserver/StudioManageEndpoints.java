/*
 * Stub server (stand-in for the app's backend): managing the doctor's studio — its members, the
 * studio's own data, roles, removing members or the assistant, and inviting doctors (by phone,
 * new-doctor form, WeChat link). Changes are the lead's (role 1) only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

final class StudioManageEndpoints {
	private StudioManageEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/loadStudioDoctors.do", q -> {
			JsonObject s = studio(q);
			JsonArray list = new JsonArray();
			for (JsonElement e : J.arr(s, "members")) {
				JsonObject m = e.getAsJsonObject();
				JsonObject d = q.st.doctor(J.s(m, "doctorId"));
				if (d != null) {
					list.add(J.o("doctorId", J.s(d, "doctorId"), "doctorName", J.s(d, "perName"), "introduction", introduction(d),
							"isOwner", J.s(d, "doctorId").equals(J.s(s, "leaderId")) ? 1 : 0, "mobilePhone", J.s(d, "userNo"), "photoUrl", q.url(J.s(d, "perRealPhoto")), "positionName", J.s(d, "positionText"),
							"roleName", roleNames(q, m), "roleId", m.has("roles") ? J.s(m, "roles") : J.s(m, "role"), "sex", J.s(d, "perSex")));
				}
			}
			return J.o("doctorList", list);
		});
		Routes.add("/doctor/modifyStudio.do", q -> {
			JsonObject s = lead(q);
			if (q.has("studioName")) {
				s.addProperty("studioName", q.p("studioName"));
			}
			if (q.has("studioIntroduction")) {
				s.addProperty("studioIntroduction", q.p("studioIntroduction"));
			}
			if (q.has("headImageUrl")) {
				s.addProperty("headImageUrl", ProfileEndpoints.key(q, q.p("headImageUrl")));
			}
			if (params(q, "tagsId")) {
				StringBuilder names = new StringBuilder();
				for (String id : q.p("tagsId").split(",")) {
					JsonObject t = q.st.find("tags", "tagId", id.trim());
					names.append(t == null ? "" : (names.length() == 0 ? "" : ",") + J.s(t, "tagName"));
				}
				s.addProperty("studioTagsId", q.p("tagsId"));
				s.addProperty("studioTags", names.toString());
			}
			q.desc = "修改成功";
			return J.o();
		});
		Routes.add("/doctor/modifyDoctorInStudio.do", q -> {
			JsonObject s = lead(q);
			JsonObject m = StudioEndpoints.member(s, q.need("doctorId"));
			if (m == null) {
				throw Req.fail(20005, "该医生不是工作室成员");
			}
			if (J.s(s, "leaderId").equals(q.p("doctorId"))) {
				throw Req.fail(10001, "不能修改负责人的角色");
			}
			setRoles(q, m, q.need("roleId"));
			q.desc = "修改成功";
			return J.o();
		});
		Routes.add("/doctor/removeMemberFromStudio.do", q -> {
			JsonObject s = lead(q);
			String id = q.need("doctorId");
			if (id.equals(J.s(s, "leaderId"))) {
				throw Req.fail(10001, "不能移除负责人");
			}
			if (!remove(q, s, id, null)) {
				throw Req.fail(20005, "该医生不是工作室成员");
			}
			q.desc = "移除成功";
			return J.o();
		});
		Routes.add("/doctor/removeStudioAssistant.do", q -> {
			if (!remove(q, lead(q), null, "3")) {
				throw Req.fail(20005, "工作室没有小助手");
			}
			q.desc = "删除成功";
			return J.o();
		});
		Routes.add("/doctor/inviteShareByWX.do", q -> {
			JsonObject s = studio(q);
			return J.o("title", J.s(q.doctor, "perName") + "邀请您加入" + J.s(s, "studioName"), "content", J.s(s, "studioIntroduction"),
					"image", q.url(J.s(s, "headImageUrl")), "url", q.url(J.s(q.st.obj("invite"), "url")) + "?studioId=" + J.s(s, "studioId"));
		});
		Routes.add("/doctor/searchDoctor.do", StudioManageEndpoints::search);
		Routes.add("/doctor/inviteDoctor.do", StudioManageEndpoints::invite);
	}

	/** Roles "2,3" (any but lead): role keeps the first, roles the whole list. */
	private static void setRoles(Req q, JsonObject m, String codes) {
		StringBuilder ok = new StringBuilder();
		for (String c : codes.split(",")) {
			if (q.st.find("roles", "dictCode", c.trim()) == null || "1".equals(c.trim())) {
				throw Req.fail(10001, "请选择角色");
			}
			ok.append(ok.length() == 0 ? "" : ",").append(c.trim());
		}
		m.addProperty("role", ok.toString().split(",")[0]);
		m.addProperty("roles", ok.toString());
	}

	/** The names of a member's roles, joined by ",". */
	static String roleNames(Req q, JsonObject m) {
		StringBuilder sb = new StringBuilder();
		for (String c : (m.has("roles") ? J.s(m, "roles") : J.s(m, "role")).split(",")) {
			sb.append(sb.length() == 0 ? "" : ",").append(StudioEndpoints.dictName(q.st, "roles", c));
		}
		return sb.toString();
	}

	/** Whether the member holds the role, as its first role or among its roles. */
	static boolean hasRole(JsonObject m, String role) {
		return ("," + J.s(m, "role") + "," + J.s(m, "roles") + ",").contains("," + role + ",");
	}

	/** A doctor's intro: perContent, else perSpacil. */
	static String introduction(JsonObject d) {
		return J.s(d, "perContent").isEmpty() ? J.s(d, "perSpacil") : J.s(d, "perContent");
	}

	private static boolean params(Req q, String k) {
		return q.params.containsKey(k);
	}

	static JsonObject studio(Req q) {
		JsonObject s = q.st.studio(q.studioId());
		if (s == null) {
			throw Req.fail(20002, "工作室不存在");
		}
		return s;
	}

	/** The doctor's current studio when the doctor leads it, else the error answer. */
	static JsonObject lead(Req q) {
		JsonObject s = q.st.studio(J.s(q.doctor, "studioId"));
		if (s == null || !J.s(s, "leaderId").equals(q.doctorId())) {
			throw Req.fail(20006, "只有工作室负责人可以操作");
		}
		return s;
	}

	/** Removes the member doctorId, or every member of role; the removed doctor falls back to another studio of theirs. */
	private static boolean remove(Req q, JsonObject s, String doctorId, String role) {
		boolean any = false;
		for (Iterator<JsonElement> it = J.arr(s, "members").iterator(); it.hasNext();) {
			JsonObject m = it.next().getAsJsonObject();
			if (J.s(m, "doctorId").equals(doctorId) || role != null && hasRole(m, role)) {
				any = true;
				String rest = role == null ? "" : ("," + J.s(m, "roles") + ",").replace("," + role + ",", ",").replaceAll("^,+|,+$", "");
				if (!rest.isEmpty()) {
					// 还有别的角色：只去掉这一个
					m.addProperty("roles", rest);
					m.addProperty("role", rest.split(",")[0]);
					continue;
				}
				it.remove();
				// 被移出的医生：下次请求答 8801（客户端提示解除团队关系）
				q.st.endSessions(J.s(m, "doctorId"), null, null, 8801, J.s(s, "studioName") + "已与你解除团队关系");
				JsonObject d = q.st.doctor(J.s(m, "doctorId"));
				if (d != null && J.s(d, "studioId").equals(J.s(s, "studioId"))) {
					String other = "";
					for (JsonObject o : q.st.list("studios")) {
						if (StudioEndpoints.member(o, J.s(d, "doctorId")) != null) {
							other = J.s(o, "studioId");
						}
					}
					d.addProperty("studioId", other);
				}
			}
		}
		return any;
	}

	/** DOCTOR_STUDIO_SEARCH_DOCTOR: type 1 leads a studio of their own, 4 already in mine, 3 a registered doctor, 2 not registered. */
	private static Object search(Req q) {
		String phone = q.need("userNo");
		JsonObject d = UserEndpoints.byPhone(q.st, phone);
		JsonObject s = studio(q);
		int type = 2;
		String content = "";
		JsonObject detail = J.o("perName", "", "perSex", "1", "perRealPhotoS", "", "perContent", "", "position", "", "positionText", "");
		if (d != null) {
			detail = J.o("perName", J.s(d, "perName"), "perSex", J.s(d, "perSex"), "perRealPhotoS", q.url(J.s(d, "perRealPhoto")), "perContent",
					J.s(d, "perContent"), "position", J.s(d, "position"), "positionText", J.s(d, "positionText"));
			type = 3;
			if (StudioEndpoints.member(s, J.s(d, "doctorId")) != null) {
				type = 4;
				content = "该医生已是工作室成员";
			} else {
				for (JsonObject o : q.st.list("studios")) {
					if (J.s(o, "leaderId").equals(J.s(d, "doctorId"))) {
						type = 1;
						content = J.s(d, "perName") + "已拥有" + J.s(o, "studioName");
					}
				}
			}
		}
		return J.o("type", type, "content", content, "detail", detail, "positions", ProfileEndpoints.dict(q, "positions"), "roles",
				roles(q));
	}

	private static JsonArray roles(Req q) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ProfileEndpoints.dict(q, "roles")) {
			if (!"1".equals(J.s(e.getAsJsonObject(), "dictCode"))) {
				out.add(e);
			}
		}
		return out;
	}

	/** INVITE_DOCTOR_STUDIO: the doctor (a new account when the phone is unknown) joins my studio with the role. */
	private static Object invite(Req q) {
		JsonObject s = lead(q);
		String phone = q.need("userNo");
		if (!phone.matches("1\\d{10}")) {
			throw Req.fail(10001, "手机号码格式不正确");
		}
		setRoles(q, new JsonObject(), q.has("role") ? q.p("role") : "2");
		JsonObject d = UserEndpoints.byPhone(q.st, phone);
		if (d == null) {
			d = J.o("doctorId", q.st.newId(), "userNo", phone, "password", State.token().substring(0, 8), "perName", q.need("perName"),
					"perSex", q.has("perSex") ? q.p("perSex") : "1", "position", q.p("position"), "positionText",
					StudioEndpoints.dictName(q.st, "positions", q.p("position")), "perContent", q.p("perContent"), "perRealPhoto",
					ProfileEndpoints.key(q, q.p("perRealPhotoS")), "checkStatus", 0, "studioId", J.s(s, "studioId"), "registDt", State.now(),
					"points", 0, "money", 0);
			q.st.add("doctors", d);
		} else if (StudioEndpoints.member(s, J.s(d, "doctorId")) != null) {
			throw Req.fail(20007, "该医生已是工作室成员");
		}
		JsonObject m = J.o("doctorId", J.s(d, "doctorId"));
		setRoles(q, m, q.has("role") ? q.p("role") : "2");
		J.arr(s, "members").add(m);
		if (J.s(d, "studioId").isEmpty()) {
			d.addProperty("studioId", J.s(s, "studioId"));
		}
		q.desc = "邀请成功";
		return J.o();
	}
}
