/*
 * Stub server (stand-in for the app's backend): the dialogue history of a patient's chat (first
 * load, refresh since a date, older messages) and the doctor's messages sent through the server
 * (addDocDialogue, the batch send of a group message); these also go through the IM relay.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ChatEndpoints {
	private ChatEndpoints() {
	}

	static void register() {
		Routes.add("/doctor/docMemberDialogue.do", q -> dialogue(q, 0, true));
		Routes.add("/doctor/refreshDialogue.do", q -> dialogue(q, 1, true));
		Routes.add("/doctor/refreshBeforeDialogue.do", q -> dialogue(q, -1, false));
		Routes.add("/server/addDocDialogue.do", q -> {
			q.top.addProperty("req_num", q.p("req_num"));
			JsonObject m = doctorSends(q, q.patient(q.need("memberId")));
			return J.o("sid", J.s(m, "sid"), "returnDate", J.s(m, "timeStamp"));
		});
		Routes.add("/server/addBacthDocDialogue.do", q -> {
			for (String id : q.need("memberIds").split(",")) {
				doctorSends(q, q.patient(id.trim()));
			}
			q.desc = "发送成功";
			return J.o();
		});
	}

	/** A doctor's message (attachType 1 voice, 2 text, 3 picture) to the patient: relayed over IM and kept in the history. */
	static JsonObject doctorSends(Req q, JsonObject p) {
		String type = q.has("attachType") ? q.p("attachType") : "2";
		String text = q.p("answerContent");
		if ("2".equals(type) && text.isEmpty()) {
			throw Req.fail(10001, "消息内容不能为空");
		}
		String show = "1".equals(type) ? "[语音]" : "3".equals(type) ? "[图片]" : text;
		JsonObject m = ImRelay.payload(q.st, p, 2, q.doctor, show);
		m.add("dataStr", J.o("content", text, "attachType", type, "attachUrl", q.p("attachUrl"), "voiceMins", q.p("voiceMins")));
		JsonArray elems = J.a(J.o("kind", "text", "text", m.toString()));
		ImRelay.relay(q.st, StudioEndpoints.imIdentifier(q.doctor), PatientEndpoints.imGroupOf(q.st, p), "group", elems);
		ImRelay.record(q.st, elems);
		return m;
	}

	static JsonObject row(Req q, JsonObject d) {
		JsonObject doctor = q.st.doctor(J.s(d, "doctorId"));
		String data = d.has("dataStr") ? J.s(d, "dataStr") : J.o("content", J.s(d, "msgContent")).toString();
		return J.o("sid", J.s(d, "sid"), "isValid", 1, "isCount", J.i(d, "isCount", 1), "doctorId", J.s(d, "doctorId").isEmpty() ? "0" : J.s(d, "doctorId"),
				"studioId", J.s(d, "studioId"), "ownerType", J.i(d, "ownerType", 1), "msgContent", J.s(d, "msgContent"), "msgType",
				J.i(d, "msgType", 4), "isDispose", J.i(d, "isDispose", 0), "memberId", J.s(d, "memberId"), "insertDt", J.s(d, "insertDt"),
				"timeStamp", String.valueOf(State.ms(J.s(d, "insertDt"))), "foreignId", J.s(d, "foreignId").isEmpty() ? "0" : J.s(d, "foreignId"),
				"doctorName", J.s(doctor, "perName"), "doctorHeadImageUrl", doctor == null ? "" : q.url(J.s(doctor, "perRealPhoto")),
				"dataStruct", data);
	}

	/** way 0: the newest messages; 1: those after returnDate; -1: those before returnDate. Newest first, paged. */
	private static Object dialogue(Req q, int way, boolean withReturn) {
		String memberId = J.s(q.patient(q.need("memberId")), "memberId");
		long date = State.ms(q.p("returnDate"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : RecordEndpoints.newestFirst(q.st.filter("dialogue", "memberId", memberId))) {
			long t = State.ms(J.s(d, "insertDt"));
			if (way == 0 || way > 0 && t > date || way < 0 && (date == 0 || t < date)) {
				rows.add(row(q, d));
			}
		}
		JsonObject o = q.page(rows, 20);
		int open = 0;
		for (JsonObject f : q.st.filter("follows", "memberId", memberId)) {
			open += "1".equals(J.s(f, "fillStatus")) && !"1".equals(J.s(f, "dealStatus")) ? 1 : 0;
		}
		o.addProperty("followupCount", open);
		if (withReturn) {
			o.add("returnModel", J.o("returnDate", String.valueOf(System.currentTimeMillis())));
		}
		return o;
	}
}
