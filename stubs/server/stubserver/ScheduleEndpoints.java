/*
 * Stub server (stand-in for the app's backend): the doctor's schedule — reminders for the doctor
 * (remindPeople 1), for patients (2) or both (3), by month and day, with create, edit, one
 * reminder's detail and delete. A patient reminder is also sent to each patient in the chat.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.TreeSet;

final class ScheduleEndpoints {
	private ScheduleEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/docScheduleDetail.do", q -> {
			TreeSet<String> days = new TreeSet<>();
			JsonArray doc = new JsonArray(), member = new JsonArray();
			for (JsonObject s : DiscoverEndpoints.newestFirst(mine(q))) {
				String dt = J.s(s, "pushDt");
				if (!q.has("monthDtStart") || within(dt, q.p("monthDtStart"), q.p("monthDtEnd"))) {
					days.add(dt.substring(0, Math.min(10, dt.length())));
				}
				if ((q.has("dayDtStart") || q.has("dayDtEnd")) && !within(dt, q.p("dayDtStart"), q.p("dayDtEnd"))
						|| q.has("isRead") && !q.p("isRead").equals(J.s(s, "isRead"))
						|| q.has("dispose") && !q.p("dispose").equals(J.s(s, "dispose"))) {
					continue;
				}
				int people = J.i(s, "remindPeople", 1);
				if (people != 2) {
					doc.add(row(s));
				}
				if (people >= 2) {
					member.add(row(s));
				}
			}
			return J.o("calList", J.el(days), "docSchedule", doc, "memberSchedule", member);
		});
		Routes.add("/doctor/loadSchedule.do", q -> row(schedule(q, q.need("newsId"))));
		Routes.add("/doctor/addSchedule.do", q -> {
			JsonObject s = J.o("newsId", q.st.newId(), "doctorId", q.doctorId(), "newsType", 11, "detailNewsType", 1101, "isRead", "0", "dispose",
					"0", "insertDt", State.now());
			save(q, s);
			q.st.add("schedules", s);
			q.desc = "添加成功";
			return J.o("newsId", J.s(s, "newsId"));
		});
		Routes.add("/doctor/eidtSchedule.do", q -> {
			save(q, schedule(q, q.need("newsId")));
			q.desc = "修改成功";
			return J.o();
		});
		Routes.add("/server/deletePatientRemind.do", q -> {
			q.st.remove("schedules", schedule(q, q.need("newsId")));
			q.desc = "删除成功";
			return J.o();
		});
		Routes.add("/doctor/doctorWeekSchedule.do", q -> {
			int today = 0, tomorrow = 0, week = 0;
			long d0 = State.startOfDay(0), day = 24L * 3600 * 1000;
			for (JsonObject s : mine(q)) {
				long t = State.ms(J.s(s, "pushDt"));
				today += t >= d0 && t < d0 + day ? 1 : 0;
				tomorrow += t >= d0 + day && t < d0 + 2 * day ? 1 : 0;
				week += t >= d0 && t < d0 + 7 * day ? 1 : 0;
			}
			return J.o("today", today, "tomorrow", tomorrow, "week", week);
		});
	}

	/** The doctor's reminders; seed ones given as pushDaysAgo + pushTime get their date here. */
	private static List<JsonObject> mine(Req q) {
		List<JsonObject> l = q.st.filter("schedules", "doctorId", q.doctorId());
		for (JsonObject s : l) {
			if (s.has("pushDaysAgo")) {
				s.addProperty("pushDt", State.daysAgo(J.i(s, "pushDaysAgo", 0), J.s(s, "pushTime")));
				s.remove("pushDaysAgo");
			}
		}
		return l;
	}

	/** start and end as "yyyy-MM-dd[ HH:mm:ss]"; a date-only end includes that day. */
	private static boolean within(String dt, String start, String end) {
		long t = State.ms(dt), s = State.ms(start), e = State.ms(end);
		if (end.trim().length() == 10) {
			e += 24L * 3600 * 1000 - 1;
		}
		return (s == 0 || t >= s) && (e == 0 || t <= e);
	}

	private static JsonObject schedule(Req q, String newsId) {
		mine(q);
		JsonObject s = q.st.find("schedules", "newsId", newsId);
		if (s == null || !J.s(s, "doctorId").equals(q.doctorId())) {
			throw Req.fail(20015, "日程不存在");
		}
		return s;
	}

	/** S={newsId,doctorId,contentText,remark,pushDt,newsType,detailNewsType,remindHz,remindPeople,memberIdStr,memberNameStr} */
	private static JsonObject row(JsonObject s) {
		return J.o("newsId", J.s(s, "newsId"), "doctorId", J.s(s, "doctorId"), "contentText", J.s(s, "contentText"), "remark", J.s(s, "remark"),
				"pushDt", J.s(s, "pushDt"), "newsType", J.i(s, "newsType", 11), "detailNewsType", J.i(s, "detailNewsType", 1101), "remindHz",
				J.i(s, "remindHz", 0), "remindPeople", J.i(s, "remindPeople", 1), "memberIdStr", J.s(s, "memberIdStr"), "memberNameStr",
				J.s(s, "memberNameStr"));
	}

	/** Fills a reminder from title, remark, remindHz, date, time, remindPeople, memberIdStr (ids joined by ","). */
	private static void save(Req q, JsonObject s) {
		String title = q.need("title");
		int people = q.i("remindPeople", 1);
		String date = q.need("date"), time = q.has("time") ? q.p("time") : "08:00:00";
		if (State.ms(date + " " + time) == 0) {
			throw Req.fail(10001, "提醒时间不正确");
		}
		StringBuilder names = new StringBuilder(), ids = new StringBuilder();
		if (people >= 2) {
			for (String id : q.p("memberIdStr").split(",")) { // none sent is none picked
				if (!id.trim().isEmpty()) {
					JsonObject p = q.patient(id.trim());
					ids.append(ids.length() == 0 ? "" : ",").append(id.trim());
					names.append(names.length() == 0 ? "" : "、").append(J.s(p, "remarkContent").isEmpty() ? J.s(p, "memberName") : J.s(p, "remarkContent"));
				}
			}
			if (ids.length() == 0) {
				throw Req.fail(10001, "请选择提醒的患者");
			}
		}
		s.addProperty("contentText", title);
		s.addProperty("remark", q.p("remark"));
		s.addProperty("remindHz", q.i("remindHz", 0));
		s.addProperty("remindPeople", people);
		s.addProperty("pushDt", State.fmt(State.ms(date + " " + time), State.DT));
		s.addProperty("memberIdStr", ids.toString());
		s.addProperty("memberNameStr", names.toString());
		for (String id : ids.toString().isEmpty() ? new String[0] : ids.toString().split(",")) {
			ImRelay.doctorSays(q.st, q.doctor, q.st.patient(id), "提醒：" + J.s(s, "pushDt").substring(0, 16) + " " + title
					+ (q.p("remark").isEmpty() ? "" : "（" + q.p("remark") + "）"));
		}
	}
}
