/*
 * Stub server (stand-in for the app's backend): the doctor's own profile — detail and edit, the
 * pick lists (province, city, hospital, department, professional title), the team-member profile,
 * expertise tags, certification, and the invite page for fellow doctors.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ProfileEndpoints {
	private ProfileEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/loadDoctorDetail.do", q -> J.o("qrcodePath", q.url(J.s(q.doctor, "qrcodePath")), "qrcodeId", q.doctorId(),
				"doctor", detail(q, q.doctor)));
		Routes.add("/doctor/updateDoctorInfo.do", ProfileEndpoints::modify);
		Routes.add("/doctor/getUnifyData.do", ProfileEndpoints::unify);
		Routes.add("/doctor/getAssistantDetail.do", q -> {
			// 各工作室里的角色，以 "^$%" 连接
			StringBuilder roles = new StringBuilder();
			for (JsonObject s : q.st.list("studios")) {
				JsonObject m = StudioEndpoints.member(s, q.doctorId());
				if (m != null) {
					roles.append(roles.length() == 0 ? "" : "^$%").append(StudioManageEndpoints.roleNames(q, m));
				}
			}
			return J.o("doctorName", J.s(q.doctor, "perName"), "introduction", J.s(q.doctor, "perContent"), "mobilePhone",
					J.s(q.doctor, "userNo"), "photoUrl", q.url(J.s(q.doctor, "perRealPhoto")), "position", J.s(q.doctor, "position"),
					"positionName", J.s(q.doctor, "positionText"), "roleName", roles.toString(), "sex",
					J.s(q.doctor, "perSex"), "positions", dict(q, "positions"));
		});
		Routes.add("/doctor/editAssistantImformation.do", q -> {
			set(q, "photoUrl", "perRealPhoto");
			set(q, "doctorName", "perName");
			set(q, "introduction", "perContent");
			set(q, "sex", "perSex");
			if (q.has("position")) {
				q.doctor.addProperty("position", q.p("position"));
				q.doctor.addProperty("positionText", StudioEndpoints.dictName(q.st, "positions", q.p("position")));
			}
			q.desc = "保存成功";
			return J.o();
		});
		Routes.add("/doctor/loadTagsLibrary.do", q -> {
			String mine = "," + J.s(q.st.studio(J.s(q.doctor, "studioId")), "studioTagsId") + ",";
			JsonArray rows = new JsonArray();
			for (JsonObject t : q.st.list("tags")) {
				JsonObject o = J.pick(t, "tagId", "tagName", "insertDt", "modifyDt");
				o.addProperty("isSelect", mine.contains("," + J.s(t, "tagId") + ",") ? 1 : 0);
				rows.add(o);
			}
			return J.o("rows", rows);
		});
		Routes.add("/doctor/setDoctorTag.do", q -> {
			String[] ids = q.p("tagsId").isEmpty() ? new String[0] : q.p("tagsId").split(",");
			if (ids.length > 3) {
				throw Req.fail(10001, "最多选择3个标签");
			}
			StringBuilder names = new StringBuilder(), good = new StringBuilder();
			for (String id : ids) {
				JsonObject t = q.st.find("tags", "tagId", id.trim());
				if (t == null) {
					throw Req.fail(10001, "标签不存在");
				}
				names.append(names.length() == 0 ? "" : ",").append(J.s(t, "tagName"));
				good.append(good.length() == 0 ? "" : ",").append(id.trim());
			}
			q.doctor.addProperty("tags", names.toString());
			q.doctor.addProperty("tagsId", good.toString());
			q.desc = "设置成功";
			return J.o("tags", names.toString(), "tagsId", good.toString());
		});
		Routes.add("/user/attestation.do", ProfileEndpoints::attest);
		Routes.add("/user/modifyDoctorAttestation.do", ProfileEndpoints::attest);
		Routes.add("/user/inviteDoctor.do", q -> {
			JsonObject inv = q.st.obj("invite");
			String url = q.url(J.s(inv, "url"));
			return J.o("invateUrl", url + "?inviter=" + q.doctorId(), "html_url", url + "?doctorId=" + q.doctorId(), "title", J.s(inv, "title"), "abstract",
					J.s(q.doctor, "perName") + J.s(inv, "abstract"));
		});
	}

	/** A stored file key from an upload's key or url (the part after the server address). */
	static String key(Req q, String v) {
		String k = v.startsWith(q.base) ? v.substring(q.base.length()) : v;
		return k.startsWith("/") ? k.substring(1) : k;
	}

	private static void set(Req q, String field, String key) {
		if (q.has(field)) {
			q.doctor.addProperty(key, field.toLowerCase().contains("photo") ? key(q, q.p(field)) : q.p(field));
		}
	}

	static JsonArray dict(Req q, String name) {
		JsonArray out = new JsonArray();
		for (JsonObject d : q.st.list(name)) {
			out.add(J.pick(d, "dictCode", "dictName"));
		}
		return out;
	}

	/** The doctor D of PERSONAL_INFO_DETAIL / _MODIFY. */
	static JsonObject detail(Req q, JsonObject d) {
		JsonObject o = J.pick(d, "doctorId", "perName", "perSex", "birthday", "perSpacil", "position", "positionText", "departmentName",
				"departmentNameText", "hospitalName", "hospitalNameText", "province", "city", "region", "signature");
		o.addProperty("perRealPhoto", q.url(J.s(d, "perRealPhoto")));
		o.addProperty("perRealPhotoS", q.url(J.s(d, "perRealPhoto")));
		return o;
	}

	private static JsonObject region(Req q, String id) {
		return q.st.find("regions", "id", id);
	}

	/** PERSONAL_INFO_MODIFY: only the fields sent change; ids are named from the pick lists, other* is free text. */
	private static Object modify(Req q) {
		JsonObject d = q.doctor;
		set(q, "perRealPhoto", "perRealPhoto");
		for (String k : new String[] {"perName", "perSex", "birthday", "perSpacil", "signature", "province", "city"}) {
			set(q, k, k);
		}
		if (q.has("position")) {
			d.addProperty("position", q.p("position"));
			d.addProperty("positionText", StudioEndpoints.dictName(q.st, "positions", q.p("position")));
		}
		if (q.has("hospitalName")) {
			JsonObject h = region(q, q.p("hospitalName"));
			d.addProperty("hospitalName", q.p("hospitalName"));
			d.addProperty("hospitalNameText", q.has("otherHospital") ? q.p("otherHospital") : h == null ? "" : J.s(h, "name"));
		}
		if (q.has("departmentName")) {
			JsonObject h = region(q, q.p("departmentName"));
			d.addProperty("departmentName", q.p("departmentName"));
			d.addProperty("departmentNameText", q.has("otherDepart") ? q.p("otherDepart") : h == null ? "" : J.s(h, "name"));
		}
		q.desc = "修改成功";
		return detail(q, d);
	}

	/** GETUNIFYDATA: {id:label} of a pick list; value is the parent (province of cities, city of hospitals, hospital of departments). */
	private static Object unify(Req q) {
		String code = q.need("code");
		JsonObject out = new JsonObject();
		if ("professional".equals(code)) {
			for (JsonObject p : q.st.list("positions")) {
				out.addProperty(J.s(p, "dictCode"), J.s(p, "dictName"));
			}
			return out;
		}
		for (JsonObject r : q.st.filter("regions", "code", code)) {
			// 科室不分医院：每家医院都有全部科室
			if (!q.has("value") || "department".equals(code) || J.s(r, "parent").equals(q.p("value"))) {
				out.addProperty(J.s(r, "id"), J.s(r, "name"));
			}
		}
		if ("hospital".equals(code)) {
			out.addProperty("0", "其他医院");
		} else if ("department".equals(code)) {
			out.addProperty("0", "其他科室");
		}
		return out;
	}

	/** UPLOAD_ / EDIT_CERTIFICATION_MESSAGE: stores the papers; the doctor is then under review (checkStatus 2). */
	private static Object attest(Req q) {
		String name = q.need("name");
		if (!q.has("pictureUrl")) {
			throw Req.fail(10001, "请上传医师资格证照片");
		}
		q.doctor.addProperty("perName", name);
		q.doctor.addProperty("paper", key(q, q.p("pictureUrl")));
		if (q.has("headImgUrl")) {
			q.doctor.addProperty("perRealPhoto", key(q, q.p("headImgUrl")));
		}
		if (J.i(q.doctor, "checkStatus", 0) != 1) {
			q.doctor.addProperty("checkStatus", 2);
		}
		q.desc = "提交成功";
		return J.o("returnText", "资料已提交，我们将在1-3个工作日内完成审核。", "checkStatus", J.i(q.doctor, "checkStatus", 2), "obj",
				J.o("words", "资料已提交，请等待审核。"));
	}
}
