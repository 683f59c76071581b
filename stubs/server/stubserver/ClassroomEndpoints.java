/*
 * Stub server (stand-in for the app's backend): the classroom — its feed of course notices, the
 * course list (category, recommended, search), a course's detail (live or recorded), sign-up,
 * collection, watch records, comments, and my learning lists. A notice with courseIds is a card of
 * recommended courses (informType 1). A course's status follows the clock:
 * 1 not started, 2 live, 3 ended, 4 recorded (videos to watch).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ClassroomEndpoints {
	private ClassroomEndpoints() {
	}

	static void register() {
		Routes.add("/course/loadCourseInformModels.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject n : DiscoverEndpoints.newestFirst(q.st.list("courseInforms"))) {
				JsonObject c = q.st.find("courses", "courseId", J.s(n, "courseId"));
				JsonElement struct = J.o("typeName", "课程通知", "courseName", c == null ? J.s(n, "title") : J.s(c, "courseName"), "liveStartDt",
						c == null ? "" : start(c), "liveEndDt", c == null ? "" : end(c), "remark", J.s(n, "title"));
				if (n.has("courseIds")) { // type 1: a card of recommended courses
					JsonArray courses = new JsonArray();
					for (JsonElement id : n.getAsJsonArray("courseIds")) {
						courses.add(course(q, course(q, id.getAsString())));
					}
					struct = courses;
				}
				rows.add(J.o("informId", J.s(n, "informId"), "informType", n.has("courseIds") ? "1" : "2", "foreignId", J.s(n, "courseId"), "receiverId",
						q.doctorId(), "informContent", J.s(n, "title"), "informShowContent", J.s(n, "title"), "con", J.s(n, "title"), "informContentStruct",
						struct.toString(), "insertDt", J.s(n, "insertDt"), "isValid", "1"));
				JsonArray read = J.arr(n, "readBy");
				if (!read.contains(J.el(q.doctorId()))) {
					read.add(q.doctorId());
				}
			}
			JsonObject o = q.page(rows, 20);
			o.addProperty("refreshDt", State.now());
			return o;
		});
		Routes.add("/course/loadCourseModels.do", q -> {
			String search = q.p("searchStr");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : q.st.list("courses")) {
				if ((!q.has("contentType") || J.s(c, "contentType").equals(q.p("contentType")))
						&& (!"1".equals(q.p("isRecommend")) || "1".equals(J.s(c, "isRecommend")))
						&& (search.isEmpty() || J.s(c, "courseName").contains(search) || J.s(c, "lecturerName").contains(search))) {
					rows.add(course(q, c));
				}
			}
			rows.sort((a, b) -> J.s(b, "liveStartDt").compareTo(J.s(a, "liveStartDt")));
			JsonObject o = q.page(rows, 10);
			o.addProperty("refreshDt", State.now());
			return o;
		});
		Routes.add("/course/getCourseDetailById.do", ClassroomEndpoints::detail);
		Routes.add("/course/addDoctorCourseApply.do", q -> {
			JsonObject c = course(q, q.need("courseId"));
			if (mine(q, "courseApplies", J.s(c, "courseId")) != null) {
				throw Req.fail(30001, "您已报名该课程");
			}
			if ("3".equals(status(c)) || "4".equals(status(c))) {
				throw Req.fail(30002, "课程已结束，无需报名");
			}
			q.st.add("courseApplies", J.o("doctorId", q.doctorId(), "courseId", J.s(c, "courseId"), "insertDt", State.now()));
			q.desc = "报名成功";
			return J.o();
		});
		Routes.add("/course/cancelCourseApply.do", q -> drop(q, "courseApplies", "取消报名成功"));
		Routes.add("/course/addCourseCollect.do", q -> {
			JsonObject c = course(q, q.need("courseId"));
			if (mine(q, "courseCollects", J.s(c, "courseId")) == null) {
				q.st.add("courseCollects", J.o("doctorId", q.doctorId(), "courseId", J.s(c, "courseId"), "insertDt", State.now()));
			}
			q.desc = "收藏成功";
			return J.o();
		});
		Routes.add("/course/cancelCourseCollect.do", q -> drop(q, "courseCollects", "已取消收藏"));
		Routes.add("/course/addWatchRecord.do", q -> {
			JsonObject c = course(q, q.need("courseId"));
			JsonObject w = mine(q, "watchRecords", J.s(c, "courseId"));
			if (w == null) {
				w = J.o("doctorId", q.doctorId(), "courseId", J.s(c, "courseId"));
				q.st.add("watchRecords", w);
				c.addProperty("scanAmount", J.i(c, "scanAmount", 0) + 1);
			}
			w.addProperty("fieldId", q.p("fieldId"));
			w.addProperty("courseType", q.p("courseType"));
			w.addProperty("currentTime", q.p("currentTime"));
			w.addProperty("insertDt", State.now());
			return J.o();
		});
		Routes.add("/course/loadCourseComments.do", q -> {
			course(q, q.need("courseId"));
			return q.page(DiscoverEndpoints.newestFirst(q.st.filter("courseComments", "courseId", q.p("courseId"))), 20);
		});
		Routes.add("/course/addCourseComment.do", q -> {
			JsonObject c = course(q, q.need("courseId"));
			q.st.add("courseComments", J.o("commentId", q.st.newId(), "courseId", J.s(c, "courseId"), "doctorId", q.doctorId(), "reviewerName",
					J.s(q.doctor, "perName"), "reviewerHeadImg", q.url(J.s(q.doctor, "perRealPhoto")), "commentContent", q.need("commentContent"),
					"insertDt", State.now()));
			q.desc = "评论成功";
			return J.o();
		});
		Routes.add("/course/loadCourseCollectModels.do", q -> q.page(myCourses(q, "courseCollects"), 20));
		Routes.add("/course/loadCourseApplyModels.do", q -> {
			JsonObject o = q.page(myCourses(q, "courseApplies"), 20);
			o.addProperty("refreshDt", State.now());
			return o;
		});
		Routes.add("/course/loadCourseWatchRecords.do", q -> q.page(myCourses(q, "watchRecords"), 20));
	}

	private static String at(JsonObject c, String days, String time) {
		return c.has(days) ? State.daysAgo(J.i(c, days, 0), J.s(c, time)) : "";
	}

	static String start(JsonObject c) {
		return at(c, "startDaysAgo", "startTime");
	}

	static String end(JsonObject c) {
		return at(c, "startDaysAgo", "endTime");
	}

	/** 1 not started, 2 live now, 3 ended without playback, 4 videos to watch. */
	static String status(JsonObject c) {
		if (J.arr(c, "videos").size() > 0 && !"1".equals(J.s(c, "courseType"))) {
			return "4";
		}
		long now = System.currentTimeMillis(), s = State.ms(start(c)), e = State.ms(end(c));
		return now < s ? "1" : now < e ? "2" : J.arr(c, "videos").size() > 0 ? "4" : "3";
	}

	private static JsonObject course(Req q, String courseId) {
		JsonObject c = q.st.find("courses", "courseId", courseId);
		if (c == null) {
			throw Req.fail(30003, "课程不存在");
		}
		return c;
	}

	private static JsonObject mine(Req q, String list, String courseId) {
		for (JsonObject o : q.st.filter(list, "doctorId", q.doctorId())) {
			if (J.s(o, "courseId").equals(courseId)) {
				return o;
			}
		}
		return null;
	}

	private static Object drop(Req q, String list, String desc) {
		JsonObject o = mine(q, list, q.need("courseId"));
		if (o == null) {
			throw Req.fail(30004, "没有这条记录");
		}
		q.st.remove(list, o);
		q.desc = desc;
		return J.o();
	}

	/** A course as the list rows read it (SugarLessonModel.RowsEntity and the my-learning rows). */
	static JsonObject course(Req q, JsonObject c) {
		JsonObject o = J.pick(c, "courseId", "courseName", "courseIntro", "courseDetail", "contentType", "contentTypeText", "courseType",
				"lecturerName", "lecturerIntro", "lecturerPosition", "organization", "isRecommend", "videoLength", "anchorId");
		o.addProperty("courseStatus", status(c));
		o.addProperty("courseCoverImg", q.url(J.s(c, "courseCoverImg")));
		o.addProperty("lecturerHeadImg", q.url(J.s(c, "lecturerHeadImg")));
		o.addProperty("liveStartDt", start(c));
		o.addProperty("liveEndDt", end(c));
		o.addProperty("scanAmount", J.i(c, "scanAmount", 0));
		o.addProperty("applyAmount", q.st.filter("courseApplies", "courseId", J.s(c, "courseId")).size());
		o.addProperty("checkStatus", "1");
		o.addProperty("isValid", "1");
		o.addProperty("insertDt", J.s(c, "insertDt"));
		return o;
	}

	/** The courses of one of my lists (collects, applies, watch records), newest first. */
	private static List<JsonObject> myCourses(Req q, String list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : DiscoverEndpoints.newestFirst(q.st.filter(list, "doctorId", q.doctorId()))) {
			JsonObject c = q.st.find("courses", "courseId", J.s(m, "courseId"));
			if (c != null) {
				JsonObject o = course(q, c);
				o.addProperty("insertDt", J.s(m, "insertDt"));
				o.addProperty("applyStatus", "1");
				o.addProperty("currentRecordTime", J.s(m, "currentTime"));
				out.add(o);
			}
		}
		return out;
	}

	/** LOAD_COURSE_DETAIL: info plus date, a JSON string — the live room (status 1-3) or the list of recorded videos (4). */
	private static Object detail(Req q) {
		JsonObject c = course(q, q.need("courseId"));
		String status = status(c);
		JsonObject info = course(q, c);
		info.addProperty("organizationIntro", J.s(c, "organizationIntro"));
		info.addProperty("isApply", mine(q, "courseApplies", J.s(c, "courseId")) == null ? "0" : "1");
		info.addProperty("hasJoined", mine(q, "watchRecords", J.s(c, "courseId")) == null ? 0 : 1);
		info.addProperty("isCollect", mine(q, "courseCollects", J.s(c, "courseId")) == null ? 0 : 1);
		info.addProperty("remainingTime", Math.max(0, (State.ms(start(c)) - System.currentTimeMillis()) / 1000));
		String date;
		if ("4".equals(status)) {
			JsonArray vids = new JsonArray();
			int seq = 1;
			for (JsonElement e : J.arr(c, "videos")) {
				JsonObject v = e.getAsJsonObject();
				String url = q.url(J.s(v, "playUrl"));
				vids.add(J.o("courseId", J.s(c, "courseId"), "fieldId", J.s(v, "fieldId"), "insertDt", J.s(c, "insertDt"), "isValid", "1", "seq",
						seq++, "transcodingStatus", "1", "uploadType", "1", "videoLength", J.s(v, "videoLength"), "vodId", J.s(v, "fieldId"),
						"infoModels", J.a(J.o("definition", "0", "definitionText", "原画", "fieldId", J.s(v, "fieldId"), "formatType", "mp4",
								"insertDt", J.s(c, "insertDt"), "isValid", "1", "playId", J.s(v, "fieldId"), "playUrl", url, "vbitrate", "800",
								"vheight", "720", "vwidth", "1280"))));
			}
			date = vids.toString();
		} else {
			date = J.o("liveId", J.s(c, "courseId"), "courseId", J.s(c, "courseId"), "groupId", J.s(c, "imGroupId"), "channelId",
					J.s(c, "courseId"), "playUrl", q.url(J.s(c, "liveUrl")), "fmsUrl", "", "streamPath", "", "isRecord", "0", "finishType",
					"3".equals(status) ? "1" : "0", "realStartDt", "1".equals(status) ? "" : start(c), "realEndDt", "3".equals(status) ? end(c) : "",
					"insertDt", J.s(c, "insertDt"), "isValid", "1").toString();
		}
		return J.o("info", info, "date", date);
	}
}
