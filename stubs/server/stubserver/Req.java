/*
 * Stub server (stand-in for the app's backend): one request as an endpoint sees it — the form
 * fields (url-encoded or multipart), uploaded files, the session's doctor, and the extra top-level
 * keys of the answer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Req {
	/** An error answer: res_code and res_desc, with an optional body. */
	static final class Fail extends RuntimeException {
		final int code;
		Object body;

		Fail(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	final StubServer server;
	final State st;
	final String path;
	final Map<String, String> params;
	final Map<String, Upload> files;
	/** The address the client used to reach this server, e.g. http://127.0.0.1:8080 */
	final String base;
	/** Extra top-level keys of the answer (sessionID is added by the server). */
	final JsonObject top = new JsonObject();
	/** An HTML page that the endpoint wrote, sent instead of the JSON answer. */
	String html;
	/** res_desc of a successful answer */
	String desc = "成功";
	String sessionId;
	JsonObject doctor;

	Req(StubServer server, String path, Map<String, String> params, Map<String, Upload> files, String base) {
		this.server = server;
		this.st = server.state;
		this.path = path;
		this.params = params;
		this.files = files;
		this.base = base;
	}

	String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	boolean has(String key) {
		return !p(key).isEmpty();
	}

	int i(String key, int def) {
		try {
			return has(key) ? Integer.parseInt(p(key)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A required field: a missing one gets the error answer 10001. */
	String need(String key) {
		if (!has(key)) {
			throw fail(10001, "参数错误：缺少" + key);
		}
		return p(key);
	}

	static Fail fail(int code, String desc) {
		return new Fail(code, desc);
	}

	String doctorId() {
		return J.s(doctor, "doctorId");
	}

	/** The studio the request names, or the doctor's current studio. */
	String studioId() {
		return has("studioId") ? p("studioId") : J.s(doctor, "studioId");
	}

	/** A patient of the doctor's studio, or the error answer. */
	JsonObject patient(String memberId) {
		JsonObject m = st.patient(memberId);
		if (m == null) {
			throw fail(20001, "患者不存在");
		}
		return m;
	}

	String url(String key) {
		return st.fileUrl(base, key);
	}

	/** {pager{currentPage,pageSize,totalPages,totalRows},rows[...]} for the page and rows fields. */
	JsonObject page(List<? extends JsonElement> all, int defRows) {
		int rows = Math.max(1, i("rows", i("pageSize", defRows)));
		int page = Math.max(1, i("page", 1));
		int total = all.size();
		JsonArray out = new JsonArray();
		for (int k = (page - 1) * rows; k < Math.min(total, page * rows); k++) {
			out.add(all.get(k));
		}
		JsonObject o = new JsonObject();
		o.add("pager", J.o("currentPage", page, "pageSize", rows, "totalPages", (total + rows - 1) / rows, "totalRows", total));
		o.add("rows", out);
		return o;
	}
}
