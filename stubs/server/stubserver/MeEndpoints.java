/*
 * Stub server (stand-in for the app's backend): "me" — balance and points, daily sign-in and its
 * monthly record.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

final class MeEndpoints {
	private MeEndpoints() {
	}

	static void register() {
		Routes.add("/point/getTotalPointMoney.do", q -> {
			int unread = 0;
			for (JsonObject c : q.st.filter("comments", "doctorId", q.doctorId())) {
				unread += J.i(c, "isRead", 0) == 0 ? 1 : 0;
			}
			return J.o("totalMoney", String.format("%.2f", J.d(q.doctor, "money", 0)), "totalPoint", String.valueOf(J.i(q.doctor, "points", 0)),
					"isSignIn", signedOn(q, 0) ? "1" : "0", "msgCount", String.valueOf(unread));
		});
		Routes.add("/doctor/doctorSignIn.do", MeEndpoints::signIn);
		Routes.add("/doctor/loadDoctorSignIns.do", q -> {
			String month = q.has("dateTime") ? q.p("dateTime").substring(0, Math.min(7, q.p("dateTime").length())) : State.fmt(System.currentTimeMillis(), "yyyy-MM");
			int count = 0, points = 0;
			for (JsonObject s : signIns(q)) {
				if (J.s(s, "insertDt").startsWith(month)) {
					count++;
					points += J.i(s, "point", 0);
				}
			}
			return J.o("countPoint", String.valueOf(points), "countSignIn", String.valueOf(count));
		});
	}

	static List<JsonObject> signIns(Req q) {
		return q.st.filter("signIns", "doctorId", q.doctorId());
	}

	static boolean signedOn(Req q, int daysAgo) {
		String day = State.fmt(State.startOfDay(daysAgo), "yyyy-MM-dd");
		for (JsonObject s : signIns(q)) {
			if (J.s(s, "insertDt").startsWith(day)) {
				return true;
			}
		}
		return false;
	}

	/** Today's sign-in: points from the seed's signInPoints, count = days in a row. */
	private static Object signIn(Req q) {
		if (signedOn(q, 0)) {
			throw Req.fail(40001, "今天已经签到过了");
		}
		boolean first = signIns(q).isEmpty();
		int point = J.i(q.st.db, "signInPoints", 5);
		q.st.add("signIns", J.o("doctorId", q.doctorId(), "insertDt", State.now(), "point", point));
		q.doctor.addProperty("points", J.i(q.doctor, "points", 0) + point);
		int count = 1;
		while (signedOn(q, count)) {
			count++;
		}
		q.desc = "签到成功";
		return J.o("count", count, "isFirst", first ? "1" : "0", "record", String.valueOf(point));
	}
}
