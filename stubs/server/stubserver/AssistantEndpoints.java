/*
 * Stub server (stand-in for the app's backend): the "little sugar" assistant — its notices
 * (helperNews), replies to typed text or keywords (helpEntrys), and the period statistics of new
 * and paying members.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AssistantEndpoints {
	private AssistantEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/loadDoctorHelperNews.do", AssistantEndpoints::news);
		Routes.add("/doctor/loadHelpEntrys.do", q -> {
			JsonArray out = new JsonArray();
			for (JsonObject e : q.st.list("helpEntrys")) {
				out.add(J.pick(e, "code", "name"));
			}
			return out;
		});
		Routes.add("/doctor/replyEntryContent.do", AssistantEndpoints::reply);
		Routes.add("/doctor/statisticalDetail.do", AssistantEndpoints::weekCount);
	}

	/** SUGAR_LITTLE_ASSI_NEW: rows newer than refreshDt, or older than loadMoreDt, else the latest page; each page oldest first. */
	private static Object news(Req q) {
		long after = State.ms(q.p("refreshDt")), before = State.ms(q.p("loadMoreDt"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : q.st.filter("helperNews", "doctorId", q.doctorId())) {
			long t = State.ms(J.s(n, "insertDt"));
			if ((after == 0 || t > after) && (before == 0 || t < before)) {
				rows.add(row(q, n));
			}
		}
		rows.sort((a, b) -> J.s(b, "insertDt").compareTo(J.s(a, "insertDt")));
		JsonObject o = q.page(rows, 10);
		List<JsonElement> page = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("rows")) {
			page.add(e);
		}
		Collections.reverse(page);
		o.add("rows", J.el(page));
		o.addProperty("refreshDt", State.now());
		return o;
	}

	/** One notice as SugarInfoModel reads it; msgContent is a JSON string (LittleSugarListType* models). */
	static JsonObject row(Req q, JsonObject n) {
		String type = J.s(n, "newsType");
		String style = J.s(n, "msgStyleType");
		JsonObject content = n.has("content") ? n.getAsJsonObject("content").deepCopy() : new JsonObject();
		if ("12".equals(type)) {
			style = "6";
			content = weekCard(q, State.ms(J.s(n, "insertDt")));
		} else if (style.isEmpty()) {
			style = "1";
			content.addProperty("text", J.s(n, "title") + (J.s(n, "contentText").isEmpty() ? "" : "\n" + J.s(n, "contentText")));
		}
		if (content.has("url")) {
			content.addProperty("url", q.url(J.s(content, "url")));
		}
		return J.o("newsId", J.s(n, "newsId"), "doctorId", J.s(n, "doctorId"), "insertDt", J.s(n, "insertDt"), "timeStamp",
				String.valueOf(State.ms(J.s(n, "insertDt"))), "showContent", J.s(n, "title").isEmpty() ? J.s(content, "text") : J.s(n, "title"),
				"msgType", type, "msgContent", content.toString(), "showType", "1", "ownerType", n.has("ownerType") ? J.s(n, "ownerType") : "1",
				"msgStyleType", style, "replyId", J.s(n, "replyId"), "msgStatus", "1", "foreignIsValid", "1", "foreignId", J.s(n, "foreignId"));
	}

	/** The statistics card of the week before the given time. */
	private static JsonObject weekCard(Req q, long at) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(at);
		c.add(java.util.Calendar.DAY_OF_MONTH, -7);
		String start = State.fmt(c.getTimeInMillis(), "yyyy-MM-dd") + " 00:00:00";
		String end = State.fmt(at - 24L * 3600 * 1000, "yyyy-MM-dd") + " 23:59:59";
		List<JsonObject> joined = joined(q, start, end);
		int[] money = new int[1];
		List<JsonObject> buyers = buyers(q, start, end, money);
		return J.o("title", "上周统计情况", "totalCount", String.valueOf(joined.size()), "buyCount", String.valueOf(buyers.size()), "income",
				String.valueOf(money[0]), "remark", "点击查看详情", "startDt", start, "endDt", end, "text", "", "ques", "", "replyText", "");
	}

	private static boolean in(String dt, String start, String end) {
		long t = State.ms(dt), s = State.ms(start), e = State.ms(end);
		if (end.length() == 10) {
			e += 24L * 3600 * 1000 - 1;
		}
		return t > 0 && t >= s && (e == 0 || t <= e);
	}

	/** Members of the studio who joined in the period (joinDaysAgo in the seed, joinDt when added). */
	private static List<JsonObject> joined(Req q, String start, String end) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : q.st.patientsOf(q.studioId())) {
			if (in(joinDt(p), start, end)) {
				out.add(p);
			}
		}
		return out;
	}

	static String joinDt(JsonObject p) {
		if (p.has("joinDt")) {
			return J.s(p, "joinDt");
		}
		return p.has("joinDaysAgo") ? State.daysAgo(J.i(p, "joinDaysAgo", 0), "09:00") : "";
	}

	/** Members who bought a package in the period; money[0] gets the sum of the packages' prices. */
	private static List<JsonObject> buyers(Req q, String start, String end, int[] money) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : q.st.patientsOf(q.studioId())) {
			boolean bought = false;
			for (JsonElement e : J.arr(p, "packages")) {
				JsonObject mp = e.getAsJsonObject();
				String dt = J.s(mp, "insertDt").isEmpty() ? J.s(mp, "startDt") : J.s(mp, "insertDt");
				if (p.has("boughtDaysAgo") && !mp.has("insertDt")) {
					dt = State.daysAgo(J.i(p, "boughtDaysAgo", 0), "10:00");
				}
				if (in(dt, start, end)) {
					bought = true;
					money[0] += J.i(PackageEndpoints.template(q.st, p, J.s(mp, "packageId")), "feeNumSale", 0);
				}
			}
			if (bought) {
				out.add(p);
			}
		}
		return out;
	}

	private static JsonObject member(Req q, JsonObject p, String insertDt) {
		JsonObject o = J.pick(p, "memberId", "memberName", "remarkContent", "sugarType", "platForm", "studioId", "userNo");
		o.addProperty("memberDoctorId", J.s(p, "memberId"));
		o.addProperty("sex", J.i(p, "sex", 1));
		o.addProperty("birthday", q.st.age(p));
		o.addProperty("picUrl", "");
		o.addProperty("picPath", q.url(J.s(p, "picPath")));
		o.addProperty("picPathS", q.url(J.s(p, "picPath")));
		o.addProperty("conditionLevel", J.i(p, "conditionLevel", 0));
		o.addProperty("payStatus", J.arr(p, "packages").size() > 0 ? 1 : 0);
		o.addProperty("insertDt", insertDt);
		o.addProperty("isValid", 1);
		return o;
	}

	/** LOAD_WEEK_STATISTICAL: members who joined and who bought in startDt..endDt, and the income. */
	private static Object weekCount(Req q) {
		String start = q.need("startDt"), end = q.need("endDt");
		List<JsonObject> joined = new ArrayList<>();
		for (JsonObject p : joined(q, start, end)) {
			joined.add(member(q, p, joinDt(p)));
		}
		int[] money = new int[1];
		JsonArray buy = new JsonArray();
		for (JsonObject p : buyers(q, start, end, money)) {
			buy.add(member(q, p, ""));
		}
		JsonObject o = q.page(joined, 100);
		o.add("memberList", o.remove("rows"));
		o.add("buyMembers", buy);
		o.addProperty("money", money[0]);
		return o;
	}

	/** SUGAR_LITTLE_ASSI_NEW_TEXT: stores the doctor's text (type 1) and the assistant's answer from the keyword table. */
	private static Object reply(Req q) {
		String type = q.p("type"), code = q.p("code"), text = q.p("message");
		JsonObject entry = null;
		for (JsonObject e : q.st.list("helpEntrys")) {
			if ("2".equals(type) ? J.s(e, "code").equals(code) : !text.isEmpty() && (text.contains(J.s(e, "name")) || keyword(e, text))) {
				entry = e;
				break;
			}
		}
		if ("2".equals(type) && entry == null) {
			throw Req.fail(10001, "没有这个关键词");
		}
		String asked = "";
		if (!"2".equals(type)) {
			if (text.isEmpty()) {
				throw Req.fail(10001, "请输入内容");
			}
			asked = q.st.newId();
			q.st.add("helperNews", J.o("newsId", asked, "doctorId", q.doctorId(), "title", text, "newsType", "1", "ownerType", "2",
					"msgStyleType", "1", "content", J.o("text", text), "insertDt", State.now()));
		}
		String answer = entry == null ? J.s(q.st.obj("helperDefault"), "text") : J.s(entry, "answer");
		String id = q.st.newId();
		// replyId: the id of the doctor's stored question, which the app gives its pending row (LittleSugarReplyLoader)
		JsonObject n = J.o("newsId", id, "replyId", asked.isEmpty() ? id : asked, "doctorId", q.doctorId(), "title", answer, "newsType", "1", "ownerType", "1",
				"msgStyleType", "1", "content", J.o("text", answer, "nextTitle", entry == null ? "" : J.s(entry, "name"), "url",
						entry == null ? "" : J.s(entry, "url")), "insertDt", State.fmt(System.currentTimeMillis() + 1000, State.DT));
		q.st.add("helperNews", n);
		JsonObject row = row(q, n);
		row.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() + 1000));
		return J.o("msg", row);
	}

	private static boolean keyword(JsonObject entry, String text) {
		for (String k : J.s(entry, "keywords").split(",")) {
			if (!k.isEmpty() && text.contains(k)) {
				return true;
			}
		}
		return false;
	}
}
