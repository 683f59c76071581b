/*
 * Stub server (stand-in for the app's backend): tasks for patients — the task library by type,
 * one task's introduction, recommending tasks to a patient, the patient's task records, and the
 * tasks behind a reminder card. A recommended task is "sent" (isPushJob 1) until the patient joins
 * it (2).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TaskEndpoints {
	private TaskEndpoints() {
	}

	static void register() {
		Routes.add("/job/jobCenter.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject j : q.st.list("jobs")) {
				if (!q.has("type") || "-1".equals(q.p("type")) || J.s(j, "type").equals(q.p("type"))) {
					JsonObject o = J.pick(j, "jobCfgId", "jobTitle", "jobInfo", "isNew");
					o.addProperty("imgUrl", q.url(J.s(j, "imgUrl")));
					o.addProperty("isPushJob", pushState(q, q.p("memberId"), J.s(j, "jobCfgId")));
					o.addProperty("title", typeName(q, J.s(j, "type")));
					rows.add(o);
				}
			}
			JsonObject o = q.page(rows, 20);
			JsonArray types = new JsonArray();
			for (JsonObject t : q.st.list("jobTypes")) {
				types.add(J.pick(t, "id", "value"));
			}
			o.add("typeList", types);
			return o;
		});
		Routes.add("/job/jobDetail.do", q -> {
			JsonObject j = job(q, q.need("jobId"));
			JsonObject mj = memberJob(q, q.p("memberId"), J.s(j, "jobCfgId"));
			JsonObject jo = cfg(q, j);
			jo.addProperty("isPushJob", pushState(q, q.p("memberId"), J.s(j, "jobCfgId")));
			jo.addProperty("percent", mj == null ? "0" : J.s(mj, "doPercent"));
			jo.addProperty("jobType", J.s(j, "type"));
			JsonArray details = new JsonArray();
			for (JsonElement e : J.arr(j, "details")) {
				JsonObject d = e.getAsJsonObject();
				JsonObject o = J.pick(d, "title", "days", "times", "detailInfo", "doSuggest");
				o.addProperty("jobDetailCfgId", J.s(d, "id"));
				o.addProperty("jobCfgId", J.s(j, "jobCfgId"));
				o.addProperty("url", q.url(J.s(d, "url")));
				o.addProperty("jobUrl", q.url(J.s(d, "url")));
				details.add(o);
			}
			return J.o("job", jo, "jobDetail", details);
		});
		Routes.add("/job/recommendJob.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			List<String> ids = new ArrayList<>(Arrays.asList(q.need("jobIdList").split(",")));
			StringBuilder titles = new StringBuilder();
			for (String id : ids) {
				JsonObject j = job(q, id.trim());
				if (memberJob(q, J.s(p, "memberId"), J.s(j, "jobCfgId")) == null) {
					q.st.add("memberJobs", J.o("memberJobId", q.st.newId(), "memberId", J.s(p, "memberId"), "jobCfgId", J.s(j, "jobCfgId"),
							"doctorId", q.doctorId(), "studioId", q.studioId(), "status", 1, "doPercent", "0", "insertDt", State.now()));
				}
				titles.append(titles.length() == 0 ? "" : "、").append(J.s(j, "jobTitle"));
			}
			ImRelay.doctorSays(q.st, q.doctor, p, "医生为您推荐了任务：" + titles);
			q.desc = "推荐成功";
			return J.o();
		});
		Routes.add("/job/loadRecommandJobRecords.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject mj : DiscoverEndpoints.newestFirst(q.st.filter("memberJobs", "memberId", q.need("memberId")))) {
				JsonObject j = q.st.find("jobs", "jobCfgId", J.s(mj, "jobCfgId"));
				if (j != null) {
					rows.add(J.o("jobCfgId", J.s(j, "jobCfgId"), "jobTitle", J.s(j, "jobTitle"), "imgUrl", q.url(J.s(j, "imgUrl")), "insertDt",
							J.s(mj, "insertDt"), "doPercent", J.s(mj, "doPercent"), "studioId", J.s(mj, "studioId")));
				}
			}
			return q.page(rows, 20);
		});
		Routes.add("/job/memberJobList.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject mj : DiscoverEndpoints.newestFirst(q.st.filter("memberJobs", "memberId", q.need("memberId")))) {
				JsonObject j = q.st.find("jobs", "jobCfgId", J.s(mj, "jobCfgId"));
				if (j != null) {
					rows.add(memberRow(q, mj, j));
				}
			}
			JsonObject o = q.page(rows, 20);
			JsonArray suggest = new JsonArray();
			for (JsonObject j : q.st.list("jobs")) {
				if (memberJob(q, q.p("memberId"), J.s(j, "jobCfgId")) == null) {
					suggest.add(cfg(q, j));
				}
			}
			o.addProperty("suggest", suggest.size() > 0 ? 1 : 0);
			o.add("suggestList", suggest);
			return o;
		});
		Routes.add("/job/memberJobDetail.do", q -> {
			JsonObject mj = q.st.find("memberJobs", "memberJobId", q.need("memberJobId"));
			JsonObject j = mj == null ? null : q.st.find("jobs", "jobCfgId", J.s(mj, "jobCfgId"));
			if (j == null || q.st.patient(J.s(mj, "memberId")) == null) {
				throw Req.fail(20013, "任务不存在");
			}
			JsonArray details = new JsonArray();
			for (JsonElement e : J.arr(j, "details")) {
				JsonObject d = e.getAsJsonObject();
				details.add(J.o("memberJobDetailId", J.s(d, "id"), "memberJobId", J.s(mj, "memberJobId"), "title", J.s(d, "title"), "datailInfo",
						J.s(d, "detailInfo"), "doSuggest", J.s(d, "doSuggest"), "jobDetailType", 1, "jobDetailUrl", q.url(J.s(d, "url")), "url",
						q.url(J.s(d, "url")), "jobTime", J.s(d, "days") + "天", "remindDt", "", "remindTime", "08:00", "status",
						J.i(mj, "doPercent", 0) >= 100 ? 1 : 0, "timeStatus", 1));
			}
			return J.o("job", memberRow(q, mj, j), "jobDetail", details);
		});
		Routes.add("/job/jobListByIdStr.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (String id : q.need("jobIdStr").split(",")) {
				JsonObject j = q.st.find("jobs", "jobCfgId", id.trim());
				if (j != null) {
					JsonObject o = cfg(q, j);
					o.addProperty("isPushJob", pushState(q, q.p("memberId"), J.s(j, "jobCfgId")));
					rows.add(o);
				}
			}
			return q.page(rows, 20);
		});
	}

	/** T: a member's task as the old task screens read it. */
	private static JsonObject memberRow(Req q, JsonObject mj, JsonObject j) {
		int total = 0;
		for (JsonElement e : J.arr(j, "details")) {
			total += J.i(e.getAsJsonObject(), "days", 1) * J.i(e.getAsJsonObject(), "times", 1);
		}
		int done = total * J.i(mj, "doPercent", 0) / 100;
		JsonObject o = cfg(q, j);
		o.addProperty("memberJobId", J.s(mj, "memberJobId"));
		o.addProperty("jobType", J.s(j, "type"));
		o.addProperty("dateStr", J.s(mj, "insertDt").isEmpty() ? "" : J.s(mj, "insertDt").substring(0, 10));
		o.addProperty("defaultRemind", "08:00");
		o.addProperty("delFlag", 0);
		o.addProperty("doPercent", J.i(mj, "doPercent", 0));
		o.addProperty("endDt", "");
		o.addProperty("finishNum", done);
		o.addProperty("insertDt", J.s(mj, "insertDt"));
		o.addProperty("jobTotal", total);
		o.addProperty("residue", total - done);
		o.addProperty("status", J.i(mj, "status", 1));
		return o;
	}

	static JsonObject job(Req q, String id) {
		JsonObject j = q.st.find("jobs", "jobCfgId", id);
		if (j == null) {
			throw Req.fail(20013, "任务不存在");
		}
		return j;
	}

	/** A task as J={jobCfgId,jobTitle,jobInfo,imgUrl,isNew,commentNum,gainNum,doSuggest}. */
	static JsonObject cfg(Req q, JsonObject j) {
		JsonObject o = J.pick(j, "jobCfgId", "jobTitle", "jobInfo", "isNew", "commentNum", "gainNum", "doSuggest");
		o.addProperty("imgUrl", q.url(J.s(j, "imgUrl")));
		return o;
	}

	private static String typeName(Req q, String type) {
		JsonObject t = q.st.find("jobTypes", "id", type);
		return t == null ? "" : J.s(t, "value");
	}

	static JsonObject memberJob(Req q, String memberId, String jobCfgId) {
		for (JsonObject mj : q.st.filter("memberJobs", "memberId", memberId)) {
			if (J.s(mj, "jobCfgId").equals(jobCfgId)) {
				return mj;
			}
		}
		return null;
	}

	/** 0 not sent, 1 sent to the member, 2 the member joined. */
	static int pushState(Req q, String memberId, String jobCfgId) {
		JsonObject mj = memberId.isEmpty() ? null : memberJob(q, memberId, jobCfgId);
		return mj == null ? 0 : J.i(mj, "status", 1);
	}
}
