/*
 * Stub server (stand-in for the app's backend): /user/ endpoints — login (password checked),
 * sms code, register, reset and change password, logout, close account.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

final class UserEndpoints {
	private static final Random RANDOM = new Random();

	private UserEndpoints() {
	}

	static void register() {
		Routes.open("/user/login.do", UserEndpoints::login);
		Routes.open("/user/sendMsg.do", UserEndpoints::sendMsg);
		Routes.open("/user/checkMsg.do", q -> {
			checkCode(q, q.has("verification") ? q.p("verification") : q.p("code"));
			return J.o();
		});
		Routes.open("/user/reg.do", UserEndpoints::reg);
		Routes.open("/user/findPwd.do", UserEndpoints::findPwd);
		Routes.add("/user/changePwd.do", UserEndpoints::changePwd);
		Routes.open("/user/signOut.do", q -> {
			q.st.sessions.remove(q.sessionId);
			return J.o();
		});
		Routes.add("/user/cancellationAccount.do", UserEndpoints::cancellation);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The doctor's password as the app sends it (md5 hex); the seed holds it in plain text. */
	static String pwdMd5(JsonObject d) {
		return d.has("pwdMd5") ? J.s(d, "pwdMd5") : md5(J.s(d, "password"));
	}

	static void setPwd(JsonObject d, String md5) {
		d.remove("password");
		d.addProperty("pwdMd5", md5.toLowerCase());
	}

	static JsonObject byPhone(State st, String phone) {
		return st.find("doctors", "userNo", phone);
	}

	/** Opens a session for the doctor and puts the top-level keys of a login answer. */
	static void openSession(Req q, JsonObject d) {
		q.sessionId = State.token();
		q.st.sessions.put(q.sessionId, J.s(d, "doctorId"));
		q.st.devices.put(q.sessionId, q.p("dev"));
		// 同一账号在另一台设备登录：那边的会话结束，下次请求答 8888
		q.st.endSessions(J.s(d, "doctorId"), q.sessionId, q.p("dev"), 8888, "您的账号已在其他设备登录，如非本人操作请尽快修改密码");
		q.doctor = d;
		q.top.addProperty("sessionDoctorID", J.s(d, "doctorId"));
		q.top.addProperty("accessToken", State.token());
	}

	private static Object login(Req q) {
		JsonObject d = byPhone(q.st, q.need("userNo"));
		if (d == null || J.i(d, "cancelled", 0) == 1) {
			throw Req.fail(10002, "该账号不存在");
		}
		if (!pwdMd5(d).equalsIgnoreCase(q.p("userPwd"))) {
			throw Req.fail(10003, "密码错误");
		}
		openSession(q, d);
		if (J.i(d, "checkStatus", 0) == 0) {
			// 尚未提交认证资料：20017，客户端进入认证页
			Req.Fail f = Req.fail(20017, "请先完成医生认证");
			f.body = J.o("obj", J.o("origin", J.s(d, "certOrigin"), "remark", J.s(d, "certRemark")));
			throw f;
		}
		return J.o("conditionLevel", J.s(q.st.db, "conditionLevel"), "doctor", doctorInfo(q, d));
	}

	/** The doctor object of the login answer. */
	static JsonObject doctorInfo(Req q, JsonObject d) {
		JsonObject o = J.pick(d, "doctorId", "perName", "perSex", "birthday", "hospitalNameText", "departmentNameText", "position",
				"positionText", "perSpacil", "province", "city", "signature", "studioId", "registDt", "checkStatus", "paper", "tags", "tagsId");
		o.addProperty("sessionDoctorID", J.s(d, "doctorId"));
		o.addProperty("perRealPhoto", q.url(J.s(d, "perRealPhoto")));
		o.addProperty("perRealPhotoS", q.url(J.s(d, "perRealPhoto")));
		o.addProperty("qrcodePath", q.url(J.s(d, "qrcodePath")));
		o.addProperty("qrcodeId", J.s(d, "doctorId"));
		JsonArray auth = new JsonArray();
		if (J.i(d, "phoneVerified", 0) == 1) {
			auth.add(J.o("code", "300139"));
		}
		o.add("authorityModels", auth);
		JsonObject studio = q.st.studio(J.s(d, "studioId"));
		o.addProperty("studioName", J.s(studio, "studioName"));
		o.addProperty("isLead", studio != null && J.s(studio, "leaderId").equals(J.s(d, "doctorId")) ? 1 : 0);
		int count = 0;
		for (JsonObject s : q.st.list("studios")) {
			if (StudioEndpoints.member(s, J.s(d, "doctorId")) != null) {
				count++;
			}
		}
		o.addProperty("studioCount", count);
		JsonArray groups = new JsonArray();
		if (studio != null) {
			for (com.google.gson.JsonElement g : J.arr(studio, "imGroups")) {
				groups.add(J.o("groupId", g.getAsString()));
			}
		}
		o.add("currentStudioIMGroups", groups);
		o.addProperty("packageNum", studio == null ? 0 : J.arr(studio, "packages").size());
		return o;
	}

	private static Object sendMsg(Req q) {
		String phone = q.need("userNo");
		if (!phone.matches("1\\d{10}")) {
			throw Req.fail(10001, "手机号码格式不正确");
		}
		boolean known = byPhone(q.st, phone) != null;
		if ("1".equals(q.p("type")) && known) {
			throw Req.fail(10004, "该手机号已注册");
		}
		if ("2".equals(q.p("type")) && !known) {
			throw Req.fail(10002, "该账号不存在");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		q.st.smsCodes.put(phone, code);
		// 短信不真的发出：打印出来，测试用 StubServer.lastSmsCode 取得
		System.err.println("stub server: sms code for " + phone + ": " + code);
		q.desc = "验证码已发送";
		return J.o();
	}

	private static void checkCode(Req q, String code) {
		String sent = q.st.smsCodes.get(q.need("userNo"));
		if (sent == null || !sent.equals(code)) {
			throw Req.fail(10005, "验证码错误");
		}
	}

	private static Object reg(Req q) {
		String phone = q.need("userNo");
		checkCode(q, q.p("verification"));
		if (byPhone(q.st, phone) != null) {
			throw Req.fail(10004, "该手机号已注册");
		}
		JsonObject d = J.o("doctorId", q.st.newId(), "userNo", phone, "perName", "", "checkStatus", 0, "studioId", "",
				"registDt", State.now(), "phoneVerified", 1);
		setPwd(d, q.need("userPwd"));
		q.st.add("doctors", d);
		q.st.smsCodes.remove(phone);
		openSession(q, d);
		q.desc = "注册成功";
		return J.o("obj", J.o("words", J.s(q.st.db, "registerWords")));
	}

	private static Object findPwd(Req q) {
		JsonObject d = byPhone(q.st, q.need("userNo"));
		if (d == null) {
			throw Req.fail(10002, "该账号不存在");
		}
		checkCode(q, q.p("verification"));
		setPwd(d, q.need("newPwd"));
		q.st.smsCodes.remove(q.p("userNo"));
		q.desc = "密码已重置";
		return J.o();
	}

	private static Object changePwd(Req q) {
		if (!pwdMd5(q.doctor).equalsIgnoreCase(q.p("oldPwd"))) {
			throw Req.fail(10003, "原密码错误");
		}
		setPwd(q.doctor, q.need("newPwd"));
		q.desc = "密码修改成功";
		return J.o();
	}

	private static Object cancellation(Req q) {
		q.doctor.addProperty("cancelled", 1);
		q.st.sessions.values().removeIf(id -> id.equals(q.doctorId()));
		q.desc = "账号已注销";
		return J.o();
	}
}
