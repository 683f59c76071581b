/*
 * Stub server (stand-in for the app's backend): service packages as a patient meets them — the
 * studio's packages on sale to pick when adding a patient, a patient's packages and one package's
 * detail, and a free trial given by the doctor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PackageEndpoints {
	private PackageEndpoints() {
	}

	static void register() {
		Routes.add("/server/loadDoctorPackageList.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : J.arr(StudioEndpoints.myStudio(q), "packages")) {
				JsonObject pk = e.getAsJsonObject();
				if (!q.has("onSell") || J.s(pk, "onSell").equals(q.p("onSell"))) {
					out.add(J.o("packageId", J.s(pk, "packageId"), "packageOwnerId", J.s(pk, "packageOwnerId"), "packageName",
							J.s(pk, "packageName"), "feeNumSale", J.i(pk, "feeNumSale", 0), "list", J.arr(pk, "list")));
				}
			}
			return out;
		});
		Routes.add("/member/memberPackageList.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : J.arr(p, "packages")) {
				JsonObject mp = e.getAsJsonObject();
				JsonObject pk = template(q.st, p, J.s(mp, "packageId"));
				rows.add(J.o("familyId", J.s(p, "familyId"), "insertDt", J.s(mp, "insertDt").isEmpty() ? J.s(mp, "startDt") : J.s(mp, "insertDt"),
						"memberPackageId", J.s(mp, "memberPackageId"), "packageName", J.s(mp, "packageName"), "totalNum", J.s(pk, "useNum"),
						"startDt", J.s(mp, "startDt"), "endDt", J.s(mp, "endDt"), "packageImg", q.url(J.s(pk, "packageImg")),
						"packageImgThumb", q.url(J.s(pk, "packageImg"))));
			}
			JsonObject o = q.page(rows, 10);
			JsonObject free = p.has("freePackage") ? p.getAsJsonObject("freePackage") : null;
			o.addProperty("hasFree", free == null ? 0 : 1);
			o.add("freePackage", free == null ? J.o("startDt", "", "endDt", "") : free);
			return o;
		});
		Routes.add("/server/getMemberPackageInfo.do.do", q -> {
			String id = q.need("memberPackageId");
			for (JsonObject p : q.st.list("patients")) {
				for (JsonElement e : J.arr(p, "packages")) {
					JsonObject mp = e.getAsJsonObject();
					if (J.s(mp, "memberPackageId").equals(id) && J.s(p, "studioId").equals(q.studioId())) {
						JsonObject pk = template(q.st, p, J.s(mp, "packageId"));
						JsonArray serve = new JsonArray();
						for (JsonElement s : J.arr(pk, "list")) {
							serve.add(J.o("serverTitle", J.s(s.getAsJsonObject(), "serverTitle"), "serverMemo", J.s(s.getAsJsonObject(), "memo")));
						}
						return J.o("packageName", J.s(mp, "packageName"), "packageImg", q.url(J.s(pk, "packageImg")), "startDt", J.s(mp, "startDt"),
								"endDt", J.s(mp, "endDt"), "serveList", serve);
					}
				}
			}
			throw Req.fail(20010, "服务包不存在");
		});
		Routes.add("/server/setFreePackageToPatient.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			int num = q.i("useNum", 0);
			if (num <= 0) {
				throw Req.fail(10001, "请选择试用时长");
			}
			int days = num * ("月".equals(q.p("unit")) || "2".equals(q.p("unit")) ? 30 : "周".equals(q.p("unit")) || "1".equals(q.p("unit")) ? 7 : 1);
			long now = System.currentTimeMillis();
			p.add("freePackage", J.o("startDt", State.fmt(now, "yyyy-MM-dd"), "endDt", State.fmt(now + days * 24L * 3600 * 1000, "yyyy-MM-dd")));
			ImRelay.doctorSays(q.st, q.doctor, p, "医生赠送了您" + num + q.p("unit") + "的免费服务试用。");
			q.desc = "赠送成功";
			return J.o();
		});
	}

	/** The studio package a member's package was bought from (an empty object when gone). */
	static JsonObject template(State st, JsonObject patient, String packageId) {
		JsonObject s = st.studio(J.s(patient, "studioId"));
		for (JsonElement e : s == null ? new JsonArray() : J.arr(s, "packages")) {
			if (J.s(e.getAsJsonObject(), "packageId").equals(packageId)) {
				return e.getAsJsonObject();
			}
		}
		return new JsonObject();
	}
}
