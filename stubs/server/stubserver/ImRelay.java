/*
 * Stub server (stand-in for the app's backend): the message relay behind the Tencent IM stand-in
 * (stubs/com/tencent/imsdk). POST /im/login user,sig; /im/send from,to,type (c2c|group),elems
 * (JSON array of {kind,text,data,desc,ext,path}) -> {seq,time}; /im/poll user,since -> the messages
 * to or from the user (group messages of the user's groups) after seq. Chat payloads are the app's
 * JSON (memberId, ownerType, msgType ...) in a text element; they also land in the conversation
 * list and the dialogue history.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

final class ImRelay {
	private ImRelay() {
	}

	static void register() {
		Routes.open("/im/login", q -> {
			String sig = q.st.imSigs.get(q.need("user"));
			if (sig == null || !sig.equals(q.p("sig"))) {
				throw Req.fail(70001, "UserSig 无效");
			}
			return J.o("user", q.p("user"));
		});
		Routes.open("/im/send", q -> {
			known(q, q.need("from"));
			JsonArray elems;
			try {
				elems = JsonParser.parseString(q.need("elems")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw Req.fail(10001, "elems 不是 JSON 数组");
			}
			JsonObject m = relay(q.st, q.p("from"), q.need("to"), "group".equals(q.p("type")) ? "group" : "c2c", elems);
			record(q.st, elems);
			return J.o("seq", m.get("seq"), "time", m.get("time"));
		});
		Routes.open("/im/poll", q -> {
			String user = q.need("user");
			known(q, user);
			long since = Long.parseLong(q.has("since") ? q.p("since") : "0");
			Set<String> groups = groupsOf(q.st, user);
			JsonArray out = new JsonArray();
			for (JsonObject m : q.st.imMessages) {
				boolean mine = J.s(m, "from").equals(user) || ("group".equals(J.s(m, "type")) ? groups.contains(J.s(m, "to"))
						: J.s(m, "to").equals(user));
				if (mine && m.get("seq").getAsLong() > since) {
					out.add(m);
				}
			}
			return out;
		});
	}

	static String patientIdentifier(JsonObject p) {
		return "member_" + J.s(p, "memberId");
	}

	/** A user the server handed a sig to (LOAD_IM_LOGIN_INFOR) or a patient, else the error answer. */
	private static void known(Req q, String user) {
		if (!q.st.imSigs.containsKey(user) && (!user.startsWith("member_") || q.st.patient(user.substring(7)) == null)) {
			throw Req.fail(70002, "未知的 IM 用户");
		}
	}

	/** The IM groups the user is in: a doctor's studio groups, a patient's studio group. */
	static Set<String> groupsOf(State st, String user) {
		Set<String> out = new HashSet<>();
		for (JsonObject s : st.list("studios")) {
			boolean in = user.startsWith("doctor_") && StudioEndpoints.member(s, user.substring(7)) != null;
			if (user.startsWith("member_")) {
				JsonObject p = st.patient(user.substring(7));
				in = p != null && J.s(p, "studioId").equals(J.s(s, "studioId"));
			}
			if (in) {
				for (JsonElement g : J.arr(s, "imGroups")) {
					out.add(g.getAsString());
				}
			}
		}
		return out;
	}

	static JsonObject relay(State st, String from, String to, String type, JsonArray elems) {
		JsonObject m = J.o("seq", st.imMessages.size() + 1, "from", from, "to", to, "type", type, "time",
				System.currentTimeMillis() / 1000, "elems", elems);
		st.imMessages.add(m);
		return m;
	}

	/** Keeps a chat payload (the app's JSON in the first text/custom element) in the dialogue history and the conversation list. */
	static void record(State st, JsonArray elems) {
		if (elems.size() == 0 || !elems.get(0).isJsonObject()) {
			return;
		}
		JsonObject e = elems.get(0).getAsJsonObject();
		String text = J.s(e, "kind").equals("custom") ? J.s(e, "data") : J.s(e, "text");
		JsonObject msg;
		try {
			msg = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException ex) {
			return;
		}
		for (String memberId : J.s(msg, "memberId").split(",")) {
			JsonObject p = st.patient(memberId);
			if (p == null) {
				continue;
			}
			JsonObject d = msg.deepCopy();
			d.addProperty("memberId", memberId);
			st.add("dialogue", d);
			String show = J.s(msg, "msgContent").isEmpty() ? J.s(msg, "doctorMsg") : J.s(msg, "msgContent");
			StudioEndpoints.touchIndex(st, p, show, J.i(msg, "ownerType", 2) == 1 ? 1 : 0);
		}
	}

	/** The chat payload of a message in the patient's conversation. */
	static JsonObject payload(State st, JsonObject p, int ownerType, JsonObject doctor, String text) {
		String now = State.now();
		JsonObject m = J.o("sid", st.newId(), "memberId", J.s(p, "memberId"), "memberName", J.s(p, "memberName"), "studioId",
				J.s(p, "studioId"), "ownerType", ownerType, "msgType", 4, "msgContent", text, "doctorMsg", text, "userMsg", text,
				"isShow", 1, "isCount", 1, "isDispose", 0, "insertDt", now, "timeStamp", String.valueOf(State.ms(now)),
				"doctorId", doctor == null ? "" : J.s(doctor, "doctorId"), "doctorName", doctor == null ? "" : J.s(doctor, "perName"),
				"dataStr", J.o("content", text, "attachType", "2"));
		return m;
	}

	static long patientSends(State st, String memberId, String text) {
		JsonObject p = st.patient(memberId);
		if (p == null) {
			throw new IllegalArgumentException("no patient " + memberId);
		}
		JsonArray elems = J.a(J.o("kind", "text", "text", payload(st, p, 1, null, text).toString()));
		JsonObject m = relay(st, patientIdentifier(p), PatientEndpoints.imGroupOf(st, p), "group", elems);
		record(st, elems);
		return m.get("seq").getAsLong();
	}

	/** A card (msgType, dataStr fields) that the server's flows post into the patient's conversation: about the patient, or from the doctor when doctor is given. */
	static long card(State st, JsonObject doctor, String memberId, int msgType, String foreignId, JsonObject data) {
		JsonObject p = st.patient(memberId);
		if (p == null) {
			throw new IllegalArgumentException("no patient " + memberId);
		}
		JsonObject m = payload(st, p, doctor == null ? 1 : 2, doctor, J.s(data, "title"));
		m.addProperty("msgType", msgType);
		m.addProperty("foreignId", foreignId);
		m.add("dataStr", data);
		JsonArray elems = J.a(J.o("kind", "text", "text", m.toString()));
		JsonObject sent = relay(st, doctor == null ? patientIdentifier(p) : StudioEndpoints.imIdentifier(doctor), PatientEndpoints.imGroupOf(st, p), "group", elems);
		record(st, elems);
		return sent.get("seq").getAsLong();
	}

	/** A doctor's text to the patient sent by the server side (thumb-up, reminder). */
	static void doctorSays(State st, JsonObject doctor, JsonObject p, String text) {
		JsonArray elems = J.a(J.o("kind", "text", "text", payload(st, p, 2, doctor, text).toString()));
		relay(st, StudioEndpoints.imIdentifier(doctor), PatientEndpoints.imGroupOf(st, p), "group", elems);
		record(st, elems);
	}
}
