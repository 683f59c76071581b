/*
 * Stub server (stand-in for the app's backend): a patient's meters — the devices bound to the
 * patient, and binding one by its type and serial number (scanned or typed).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DeviceEndpoints {
	private DeviceEndpoints() {
	}

	static void register() {
		Routes.add("/member/loadMemberDevices.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			JsonArray out = new JsonArray();
			for (JsonObject dv : q.st.filter("devices", "memberId", J.s(p, "memberId"))) {
				JsonObject t = q.st.find("machineTypes", "machineType", J.s(dv, "machineType"));
				JsonObject o = J.pick(dv, "sid", "machineId", "machineType", "memberId", "doctorId", "insertDt");
				o.addProperty("machineCode", J.s(dv, "machineId"));
				o.addProperty("machineName", J.s(t, "machineName"));
				o.addProperty("machinePic", q.url(J.s(t, "machinePic")));
				o.addProperty("machineBigPic", q.url(J.s(t, "machinePic")));
				o.addProperty("machineOrigin", J.s(t, "machineOrigin"));
				o.addProperty("memberRelationId", J.s(p, "familyId"));
				o.addProperty("memberName", J.s(p, "memberName"));
				o.addProperty("bindType", "1");
				o.addProperty("isValid", 1);
				out.add(o);
			}
			return out;
		});
		// 绑定结果放在 body.code："0" 成功，其他为不能绑定（res_desc 说明原因）
		Routes.add("/member/addMemberMachine.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			String sn = q.need("machineId").toUpperCase();
			String type = q.has("machineType") ? q.p("machineType") : "1";
			if (q.st.find("machineTypes", "machineType", type) == null || !sn.matches("[0-9A-Z]{6,20}|[0-9A-F]{32}")) {
				q.desc = "设备号不正确，请核对后重新输入";
				return J.o("code", "1");
			}
			JsonObject bound = q.st.find("devices", "machineId", sn);
			for (JsonObject dv : q.st.list("devices")) {
				// 客户端发来的是设备号的MD5
				if (bound == null && UserEndpoints.md5(J.s(dv, "machineId")).equalsIgnoreCase(sn)) {
					bound = dv;
				}
			}
			if (bound != null) {
				q.desc = J.s(bound, "memberId").equals(J.s(p, "memberId")) ? "该设备已绑定" : "该设备已被其他用户绑定";
				return J.o("code", "2");
			}
			q.st.add("devices", J.o("sid", q.st.newId(), "machineId", sn, "machineType", type, "memberId", J.s(p, "memberId"), "doctorId",
					q.doctorId(), "insertDt", State.now()));
			q.desc = "绑定成功";
			return J.o("code", "0");
		});
	}
}
