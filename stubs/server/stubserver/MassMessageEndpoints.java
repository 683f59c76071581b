/*
 * Stub server (stand-in for the app's backend): group messages (one text sent to many patients) —
 * sending (each patient gets it in the chat), the list of sent group messages, and one's detail.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class MassMessageEndpoints {
	private MassMessageEndpoints() {
	}

	static void register() {
		Routes.add("/server/addMassNews.do", q -> {
			String content = q.need("content");
			JsonObject mass = q.has("massId") ? mass(q, q.p("massId")) : null;
			if (mass == null) {
				JsonArray members = new JsonArray();
				for (String id : q.need("memberIdStr").split(",")) {
					if (!id.trim().isEmpty()) {
						q.patient(id.trim());
						members.add(id.trim());
					}
				}
				mass = J.o("massId", q.st.newId(), "doctorId", q.doctorId(), "members", members, "news", new JsonArray());
				q.st.add("massNews", mass);
			}
			String now = State.now();
			J.arr(mass, "news").add(J.o("content", content, "insertDt", now));
			mass.addProperty("insertDt", now);
			for (JsonElement m : J.arr(mass, "members")) {
				JsonObject p = q.st.patient(m.getAsString());
				if (p != null) {
					ImRelay.doctorSays(q.st, q.doctor, p, content);
				}
			}
			return J.s(mass, "massId");
		});
		Routes.add("/server/loadMassNewsList.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject m : DiscoverEndpoints.newestFirst(q.st.filter("massNews", "doctorId", q.doctorId()))) {
				JsonArray news = J.arr(m, "news");
				JsonObject last = news.get(news.size() - 1).getAsJsonObject();
				out.add(J.o("massId", J.s(m, "massId"), "content", J.s(last, "content"), "insertDt", J.s(last, "insertDt")));
			}
			return out;
		});
		Routes.add("/server/massNewsDetail.do", q -> {
			JsonObject m = mass(q, q.need("massId"));
			if (m == null) {
				throw Req.fail(20012, "群发消息不存在");
			}
			JsonArray members = new JsonArray();
			for (JsonElement e : J.arr(m, "members")) {
				JsonObject p = q.st.patient(e.getAsString());
				if (p != null) {
					members.add(J.o("memberId", J.s(p, "memberId"), "memberName", J.s(p, "memberName"), "picUrl", "", "picPathS",
							q.url(J.s(p, "picPath"))));
				}
			}
			return J.o("newList", J.arr(m, "news"), "memberList", members);
		});
	}

	private static JsonObject mass(Req q, String massId) {
		List<JsonObject> l = q.st.filter("massNews", "massId", massId);
		return l.isEmpty() || !J.s(l.get(0), "doctorId").equals(q.doctorId()) ? null : l.get(0);
	}
}
