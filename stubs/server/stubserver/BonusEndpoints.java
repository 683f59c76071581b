/*
 * Stub server (stand-in for the app's backend): points and wallet — point tasks and history,
 * exchanging points for cash, the wallet's detail, the withdrawal account (bound with an sms code)
 * and withdrawal requests.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class BonusEndpoints {
	private BonusEndpoints() {
	}

	static void register() {
		Routes.add("/point/getTaskModels.do", q -> q.page(q.st.list("bonusTasks"), 999));
		Routes.add("/point/getDoctorPointModels.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject s : MeEndpoints.signIns(q)) {
				rows.add(J.o("type", "4", "taskName", "每日签到", "point", J.s(s, "point"), "insertDt", J.s(s, "insertDt")));
			}
			for (JsonObject l : q.st.filter("pointLogs", "doctorId", q.doctorId())) {
				rows.add(J.pick(l, "type", "taskName", "point", "insertDt"));
			}
			DiscoverEndpoints.newestFirst(rows);
			JsonObject o = q.page(rows, 20);
			o.addProperty("total", String.valueOf(J.i(q.doctor, "points", 0)));
			o.addProperty("conversionRatio", ratio(q));
			return o;
		});
		Routes.add("/point/exchangePointMoney.do", q -> {
			int point = Math.abs(q.i("point", 0)), have = J.i(q.doctor, "points", 0), ratio = ratio(q);
			if (point < ratio * 10) {
				throw Req.fail(10001, "满" + ratio * 10 + "积分方可兑换");
			}
			if (point > have) {
				throw Req.fail(40002, "积分不足");
			}
			double money = point / (double) ratio;
			q.doctor.addProperty("points", have - point);
			q.doctor.addProperty("money", Math.round((J.d(q.doctor, "money", 0) + money) * 100) / 100.0);
			q.st.add("pointLogs", J.o("doctorId", q.doctorId(), "type", "5", "taskName", "积分兑换", "point", String.valueOf(-point), "insertDt", State.now()));
			wallet(q, "1", "积分兑换", money);
			q.desc = "兑换成功";
			return J.o("totalPoint", String.valueOf(have - point));
		});
		Routes.add("/mobile/wallet/loadDoctorWallet.do", q -> {
			long start = State.ms(q.p("startDt")), end = State.ms(q.p("endDt"));
			if (end > 0 && q.p("endDt").length() <= 10) {
				end += 24L * 3600 * 1000;
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject w : DiscoverEndpoints.newestFirst(q.st.filter("walletLogs", "doctorId", q.doctorId()))) {
				long t = State.ms(J.s(w, "insertDt"));
				if ((start == 0 || t >= start) && (end == 0 || t < end)) {
					rows.add(w);
				}
			}
			JsonObject o = q.page(rows, 20);
			o.addProperty("walletTotal", String.format("%.2f", J.d(q.doctor, "money", 0)));
			return o;
		});
		Routes.add("/mobile/wallet/loadWithDrawAccount.do", q -> {
			JsonObject a = q.st.find("withdrawAccounts", "doctorId", q.doctorId());
			return a == null ? J.o() : a;
		});
		Routes.add("/mobile/wallet/bandingWithDrawAccount.do", q -> {
			if (q.st.find("withdrawAccounts", "doctorId", q.doctorId()) != null) {
				throw Req.fail(40003, "已绑定提现账户");
			}
			checkSms(q);
			q.st.add("withdrawAccounts", J.o("sid", q.st.newId(), "doctorId", q.doctorId(), "account", q.need("account"), "accountName",
					q.need("accountName"), "verifyMobile", q.has("verifyMobile") ? q.p("verifyMobile") : J.s(q.doctor, "userNo")));
			q.desc = "绑定成功";
			return J.o();
		});
		Routes.add("/mobile/wallet/modifyWithDrawAccount.do", q -> {
			JsonObject a = q.st.find("withdrawAccounts", "doctorId", q.doctorId());
			if (a == null) {
				throw Req.fail(40004, "尚未绑定提现账户");
			}
			checkSms(q);
			a.addProperty("account", q.need("account"));
			a.addProperty("accountName", q.need("accountName"));
			q.desc = "修改成功";
			return J.o();
		});
		Routes.add("/mobile/wallet/submitWithDrawApply.do", q -> {
			double amount;
			try {
				amount = Double.parseDouble(q.need("amount"));
			} catch (NumberFormatException e) {
				throw Req.fail(10001, "金额不正确");
			}
			double have = J.d(q.doctor, "money", 0);
			if (amount <= 0 || amount > have) {
				throw Req.fail(40002, "可提现余额不足");
			}
			if (q.st.find("withdrawAccounts", "doctorId", q.doctorId()) == null) {
				throw Req.fail(40004, "尚未绑定提现账户");
			}
			q.doctor.addProperty("money", Math.round((have - amount) * 100) / 100.0);
			wallet(q, "2", "提现", -amount);
			return "提现申请已提交，" + String.format("%.2f", amount) + "元将在3个工作日内到账";
		});
	}

	static int ratio(Req q) {
		return J.i(q.st.db, "conversionRatio", 100);
	}

	private static void wallet(Req q, String type, String name, double amount) {
		q.st.add("walletLogs", J.o("moneyDetailId", q.st.newId(), "doctorId", q.doctorId(), "type", type, "typeName", name, "amount",
				String.format("%.2f", amount), "photo", "", "isValid", "1", "insertDt", State.now(), "foreignId", "", "originType", type,
				"originName", name));
	}

	private static void checkSms(Req q) {
		String code = q.st.smsCodes.get(J.s(q.doctor, "userNo"));
		if (code == null || !code.equals(q.p("smsCode"))) {
			throw Req.fail(10005, "验证码错误");
		}
		q.st.smsCodes.remove(J.s(q.doctor, "userNo"));
	}
}
