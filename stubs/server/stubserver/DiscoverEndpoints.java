/*
 * Stub server (stand-in for the app's backend): discover — banners, the information feed (news 1,
 * guidelines 2, cases 3) with search, cases published by doctors (publish, edit, delete, like,
 * comment), comments on my cases, collections and download records.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DiscoverEndpoints {
	private DiscoverEndpoints() {
	}

	static void register() {
		Routes.add("/info/loadBanner.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject b : q.st.list("banners")) {
				JsonObject o = J.pick(b, "bannerId", "title", "insertDt", "modifyDt", "appOs", "isValid");
				o.addProperty("bannerImgUrl", q.url(J.s(b, "image")));
				o.addProperty("skipUrl", q.url(J.s(b, "skipUrl")));
				out.add(o);
			}
			return out;
		});
		Routes.add("/information/loadInformations.do", q -> feed(q, false));
		Routes.add("/information/loadMyCase.do", q -> feed(q, true));
		Routes.add("/information/getInformationById.do", q -> {
			JsonObject i = info(q, q.need("sid"));
			return J.o("sid", J.s(i, "sid"), "title", J.s(i, "title"), "bodyText", J.s(i, "bodyText"), "photoPaths", J.s(i, "photoPaths"));
		});
		Routes.add("/information/addInformation.do", DiscoverEndpoints::publish);
		Routes.add("/information/deleteInformationById.do", q -> {
			JsonObject i = info(q, q.need("informationId"));
			if (!J.s(i, "doctorId").equals(q.doctorId())) {
				throw Req.fail(20003, "只能删除自己发布的病例");
			}
			q.st.remove("informations", i);
			q.desc = "删除成功";
			return J.o();
		});
		Routes.add("/information/addCommont.do", DiscoverEndpoints::comment);
		Routes.add("/information/loadComments.do", q -> {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject c : newestFirst(q.st.filter("comments", "doctorId", q.doctorId()))) {
				JsonObject i = q.st.find("informations", "sid", J.s(c, "informationId"));
				JsonObject o = J.pick(c, "content", "informationId", "insertDt", "perName", "positionText", "seqId");
				o.addProperty("replyUserId", J.s(c, "userId"));
				o.addProperty("perRealPhoto", q.url(J.s(c, "perRealPhoto")));
				o.addProperty("title", i == null ? "" : J.s(i, "title"));
				o.addProperty("coverImgThumb", i == null ? "" : q.url(J.s(i, "coverImg")));
				o.addProperty("url", i == null ? "" : q.url(J.s(i, "url")));
				// 每行是一个会话: 这条评论在前，后面是对它的回复 (the app reads rows as List<List<row>>)
				JsonArray thread = new JsonArray();
				thread.add(o);
				for (JsonObject r : q.st.filter("comments", "bereplySeqId", J.s(c, "seqId"))) {
					thread.add(J.pick(r, "content", "informationId", "insertDt", "perName", "positionText", "seqId"));
				}
				rows.add(thread);
				c.addProperty("isRead", 1);
			}
			return q.page(rows, 20);
		});
		Routes.add("/information/addCollect.do", q -> {
			JsonObject i = info(q, q.need("sid"));
			if (mine(q, "collects", J.s(i, "sid")) == null) {
				q.st.add("collects", J.o("collectId", q.st.newId(), "doctorId", q.doctorId(), "sid", J.s(i, "sid"), "insertDt", State.now()));
			}
			q.desc = "收藏成功";
			return J.o();
		});
		Routes.add("/information/deleteCollect.do", q -> {
			JsonObject c = q.st.find("collects", "collectId", q.need("collectId"));
			if (c == null || !J.s(c, "doctorId").equals(q.doctorId())) {
				throw Req.fail(20004, "收藏不存在");
			}
			q.st.remove("collects", c);
			q.desc = "已取消收藏";
			return J.o();
		});
		Routes.add("/information/loadCollect.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : newestFirst(q.st.filter("collects", "doctorId", q.doctorId()))) {
				JsonObject i = q.st.find("informations", "sid", J.s(c, "sid"));
				if (i != null) {
					JsonObject o = J.pick(i, "summary", "title", "columnTypeText");
					o.addProperty("collectId", J.s(c, "collectId"));
					o.addProperty("doctorId", q.doctorId());
					o.addProperty("foreignId", J.s(i, "sid"));
					o.addProperty("columnType", J.i(i, "columnType", 0));
					o.addProperty("coverImgThumb", q.url(J.s(i, "coverImg")));
					o.addProperty("url", q.url(J.s(i, "url")));
					o.addProperty("insertDt", J.s(c, "insertDt"));
					o.addProperty("isValid", "1");
					rows.add(o);
				}
			}
			JsonObject o = q.page(rows, 20);
			o.addProperty("httpUrl", q.base);
			return o;
		});
		Routes.add("/information/addDownRecord.do", q -> {
			JsonObject i = info(q, q.need("sid"));
			if (mine(q, "downloads", J.s(i, "sid")) == null) {
				q.st.add("downloads", J.o("rid", q.st.newId(), "doctorId", q.doctorId(), "sid", J.s(i, "sid"), "insertDt", State.now()));
			}
			return J.o();
		});
		Routes.add("/information/loadDownRecords.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject d : newestFirst(q.st.filter("downloads", "doctorId", q.doctorId()))) {
				JsonObject i = q.st.find("informations", "sid", J.s(d, "sid"));
				if (i != null) {
					JsonObject o = row(q, i);
					o.addProperty("rid", J.s(d, "rid"));
					rows.add(o);
				}
			}
			return q.page(rows, 20);
		});
		Routes.add("/information/deleteDownRecord.do", q -> {
			JsonObject d = q.st.find("downloads", "rid", q.need("rid"));
			if (d == null || !J.s(d, "doctorId").equals(q.doctorId())) {
				throw Req.fail(20004, "下载记录不存在");
			}
			q.st.remove("downloads", d);
			q.desc = "删除成功";
			return J.o();
		});
	}

	static List<JsonObject> newestFirst(List<JsonObject> l) {
		l.sort((a, b) -> J.s(b, "insertDt").compareTo(J.s(a, "insertDt")));
		return l;
	}

	static JsonObject info(Req q, String sid) {
		JsonObject i = q.st.find("informations", "sid", sid);
		if (i == null) {
			throw Req.fail(20004, "内容不存在或已删除");
		}
		return i;
	}

	/** The doctor's entry of a per-doctor list (collects, downloads) for an information. */
	static JsonObject mine(Req q, String list, String sid) {
		for (JsonObject c : q.st.filter(list, "doctorId", q.doctorId())) {
			if (J.s(c, "sid").equals(sid)) {
				return c;
			}
		}
		return null;
	}

	/** GET_DISCOVER_LIST / DISCOVERY_SAMPLE_INFO / DOCTOR_MY_CASE_INFO: filtered by type, column and search text, newest first. */
	private static Object feed(Req q, boolean my) {
		String search = q.p("searchStr");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject i : newestFirst(q.st.list("informations"))) {
			if ((!q.has("informationType") || J.s(i, "informationType").equals(q.p("informationType")))
					&& (!q.has("columnType") || J.s(i, "columnType").equals(q.p("columnType")))
					&& (search.isEmpty() || J.s(i, "title").contains(search) || J.s(i, "summary").contains(search))
					&& (!my || J.s(i, "doctorId").equals(q.doctorId()))) {
				rows.add(row(q, i));
			}
		}
		return q.page(rows, 20);
	}

	/** One information as the feed models read it (DiscoverInfo, DiscoveryNewsModel, MedicalGuideModel, DiscoverSampleModel). */
	static JsonObject row(Req q, JsonObject i) {
		JsonObject o = J.pick(i, "sid", "title", "summary", "bodyText", "columnTypeText", "insertDt", "doctorId");
		String sid = J.s(i, "sid");
		o.addProperty("url", q.url(J.s(i, "url")));
		o.addProperty("coverImgThumb", q.url(J.s(i, "coverImg")));
		o.addProperty("columnType", J.i(i, "columnType", 0));
		o.addProperty("informationType", J.i(i, "informationType", 1));
		o.addProperty("scanCount", J.s(i, "scanCount").isEmpty() ? "0" : J.s(i, "scanCount"));
		o.addProperty("isCollect", mine(q, "collects", sid) == null ? "0" : "1");
		o.addProperty("isValid", "1");
		o.addProperty("isExcellent", J.s(i, "isExcellent").isEmpty() ? "0" : J.s(i, "isExcellent"));
		boolean liked = false;
		for (JsonElement e : J.arr(i, "likes")) {
			liked |= e.getAsString().equals(q.doctorId());
		}
		o.addProperty("isLike", liked ? "1" : "0");
		JsonObject d = q.st.doctor(J.s(i, "doctorId"));
		o.addProperty("perName", d == null ? "" : J.s(d, "perName"));
		o.addProperty("perRealPhoto", d == null ? "" : q.url(J.s(d, "perRealPhoto")));
		o.addProperty("positionText", d == null ? "" : J.s(d, "positionText"));
		o.addProperty("shareTitle", J.s(i, "title"));
		o.addProperty("shareContent", J.s(i, "summary"));
		o.addProperty("shareImg", q.url(J.s(i, "coverImg")));
		o.addProperty("shareUrl", q.url(J.s(i, "url")));
		JsonArray att = new JsonArray();
		for (JsonElement e : J.arr(i, "attachment")) {
			JsonObject a = e.getAsJsonObject();
			att.add(J.o("fileName", J.s(a, "fileName"), "length", J.s(a, "length"), "url", q.url(J.s(a, "url"))));
		}
		o.add("attachment", att);
		o.addProperty("donwType", att.size() > 0 ? 1 : 0);
		o.addProperty("isDown", mine(q, "downloads", sid) == null ? "0" : "1");
		return o;
	}

	/** DOCTOR_RELEASE_SAMPLE: a new case, or an edit of my own (sid). */
	private static Object publish(Req q) {
		String title = q.need("title"), body = q.need("bodyText");
		JsonObject i = q.has("sid") ? info(q, q.p("sid")) : null;
		if (i != null && !J.s(i, "doctorId").equals(q.doctorId())) {
			throw Req.fail(20003, "只能修改自己发布的病例");
		}
		if (i == null) {
			i = J.o("sid", q.st.newId(), "doctorId", q.doctorId(), "informationType", q.has("informationType") ? q.p("informationType") : "3",
					"columnType", 0, "columnTypeText", "病例", "scanCount", "0", "likes", new JsonArray());
			q.st.add("informations", i);
		}
		String photos = q.p("photoPaths");
		String first = "";
		for (String s : photos.split(",")) {
			if (s.length() > 5) {
				first = s.startsWith("/") ? s.substring(1) : s;
				break;
			}
		}
		i.addProperty("title", title);
		i.addProperty("bodyText", body);
		i.addProperty("summary", body.length() > 40 ? body.substring(0, 40) : body);
		i.addProperty("photoPaths", photos);
		i.addProperty("coverImg", first);
		i.addProperty("insertDt", State.now());
		q.desc = "发布成功";
		return J.o("sid", J.s(i, "sid"));
	}

	/** ADD_COMMENT_CONTENT (commentType 1, a comment or reply) and DOCTOR_SAMPLE_PRAISE (commentType 2, a like). */
	private static Object comment(Req q) {
		JsonObject i = info(q, q.need("informationId"));
		if ("2".equals(q.p("commentType"))) {
			JsonArray likes = J.arr(i, "likes");
			if (!likes.contains(J.el(q.doctorId()))) {
				likes.add(q.doctorId());
			}
			return J.o("likeCount", likes.size());
		}
		String content = q.need("content");
		// 评论通知病例作者；回复通知被回复的人
		String to = q.has("bereplyUserId") ? q.p("bereplyUserId") : J.s(i, "doctorId");
		q.st.add("comments", J.o("seqId", q.st.newId(), "informationId", J.s(i, "sid"), "doctorId", to, "userId", q.doctorId(),
				"perName", J.s(q.doctor, "perName"), "perRealPhoto", J.s(q.doctor, "perRealPhoto"), "positionText", J.s(q.doctor, "positionText"),
				"content", content, "bereplySeqId", q.p("bereplySeqId"), "insertDt", State.now(), "isRead", 0));
		q.desc = "回复成功";
		return J.o();
	}
}
