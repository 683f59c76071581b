/*
 * Stub server: a small working replacement of the app's backend (the real one cannot be had).
 * A JDK com.sun.net.httpserver server on 127.0.0.1 that answers the endpoints the app calls
 * (ConfigUrlManager paths, routed on the path suffix so a host prefix like /cyrevel is fine) in the
 * app's envelope {"res_msg":{"res_code","res_desc"},"body",...,"sessionID"}. Its state lives in
 * memory, loaded at start from the seed file (system property stubserver.seed, default
 * stubs/server/seed.json relative to the working directory); every answer is computed from that
 * state and the request. It also takes uploads (FILE_UPLOAD), serves files back over GET under
 * /files/, and relays the IM stand-in's messages (/im/send, /im/poll, /im/login).
 *
 * In-process: StubServer.start(8080); ConfigUrlManager.changenewHost(StubServer.getBaseUrl()); ...
 * StubServer.stop(). Alone: java -cp <test classes + gson> stubserver.StubServer [port].
 * Port 8080 is the default because FILE_UPLOAD names http://upload-host.example:8080 (runs map
 * that host to 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	public static final int DEFAULT_PORT = 8080;

	private static StubServer running;

	final State state;
	private final HttpServer http;
	private final int port;
	private final boolean log = Boolean.getBoolean("stubserver.log");

	private StubServer(int port, File seed) throws IOException {
		state = new State(seed);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		this.port = http.getAddress().getPort();
	}

	/** Starts the server on the port (0 = any free one) with a fresh state from the seed file; a running one is stopped first. */
	public static synchronized StubServer start(int port) throws IOException {
		stop();
		running = new StubServer(port, new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
		return running;
	}

	public static synchronized StubServer start() throws IOException {
		return start(Integer.getInteger("stubserver.port", DEFAULT_PORT));
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** The running server, or null. */
	public static synchronized StubServer get() {
		return running;
	}

	/** The host string for ConfigUrlManager.changenewHost / setBaseUrl, e.g. http://127.0.0.1:8080 */
	public static synchronized String getBaseUrl() {
		if (running == null) {
			throw new IllegalStateException("stub server not started");
		}
		return "http://127.0.0.1:" + running.port;
	}

	public int getPort() {
		return port;
	}

	/** A patient writes to the doctor(s) of its studio, as its phone app would: the message goes through the IM relay and into the conversation list. Returns the IM seq. */
	public long patientSendsMessage(String memberId, String text) {
		synchronized (state) {
			return ImRelay.patientSends(state, memberId, text);
		}
	}

	/** Test hook: the server posts a card of msgType about the patient (dataStr: the card's fields, e.g. title) to the doctors of its studio, as its flows (abnormal readings, purchases, plans) do. Returns the IM seq. */
	public long sendCard(String memberId, int msgType, String foreignId, JsonObject dataStr) {
		synchronized (state) {
			return ImRelay.card(state, null, memberId, msgType, foreignId, dataStr);
		}
	}

	/** The live record of a state list (a seed.json key) whose field key equals value, or null: tests read and set the server's state through it. */
	public JsonObject record(String list, String key, String value) {
		synchronized (state) {
			return state.find(list, key, value);
		}
	}

	/** Adds a record to a state list (a seed.json key), as the server's other users (patients, other doctors) would. */
	public void add(String list, JsonObject record) {
		synchronized (state) {
			state.add(list, record);
		}
	}

	/** The last sms code the server "sent" to the phone (SENDMSG), or null. */
	public String lastSmsCode(String phone) {
		synchronized (state) {
			return state.smsCodes.get(phone);
		}
	}

	/** Test hook: a deep copy of the state's list name (e.g. "follows"), to check what a job left on the server. */
	public com.google.gson.JsonArray rows(String name) {
		synchronized (state) {
			return state.array(name).deepCopy();
		}
	}

	/** Serves data under /files/key, as an uploaded file. */
	public void putFile(String key, byte[] data) {
		synchronized (state) {
			state.files.put("files/" + key, data);
		}
	}

	/** The live state (seed.json's tree) for tests to read or change a record; touch it only while the app is not requesting. */
	public JsonObject data() {
		return state.db;
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("stubserver.log", System.getProperty("stubserver.log", "true"));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
		start(port);
		System.out.println("stub server on " + getBaseUrl() + " (seed " + new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")).getAbsolutePath() + ")");
	}

	// ---- HTTP ----

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port : host);
			int f = path.indexOf("/files/");
			if (f >= 0 && "GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path.substring(f + 7));
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, Req.Upload> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type, params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Routes.Route route = Routes.find(path);
			if (route == null) {
				System.err.println("stub server: no endpoint for " + path);
				send(ex, 404, "{\"res_msg\":{\"res_code\":404,\"res_desc\":\"no such endpoint\"}}", JSON);
				return;
			}
			Req q = new Req(this, path, params, files, base);
			String out = answer(route, q).toString();
			send(ex, 200, q.html == null ? out : q.html, q.html == null ? JSON : "text/html; charset=UTF-8");
			if (log) {
				System.err.println("stub server: " + path + " " + params.keySet());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "{\"res_msg\":{\"res_code\":500,\"res_desc\":\"server error\"}}", JSON);
		}
	}

	private JsonObject answer(Routes.Route route, Req q) {
		int code = 0;
		Object body;
		synchronized (state) {
			q.sessionId = q.p("sessionID");
			String doctorId = state.sessions.get(q.sessionId);
			q.doctor = doctorId == null ? null : state.doctor(doctorId);
			try {
				if (route.session && q.doctor == null) {
					JsonObject ended = state.ended.get(q.sessionId);
					throw ended == null ? Req.fail(8000, "登录已过期，请重新登录") : Req.fail(J.i(ended, "code", 8000), J.s(ended, "desc"));
				}
				body = route.endpoint.handle(q);
			} catch (Req.Fail fail) {
				code = fail.code;
				q.desc = fail.getMessage();
				body = fail.body;
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				q.desc = "服务器内部错误";
				body = null;
			}
		}
		JsonObject out = new JsonObject();
		out.add("res_msg", J.o("res_code", code, "res_desc", q.desc));
		out.add("body", body == null ? new JsonObject() : J.el(body));
		out.addProperty("sessionID", q.sessionId == null ? "" : q.sessionId);
		for (Map.Entry<String, JsonElement> e : q.top.entrySet()) {
			out.add(e.getKey(), e.getValue());
		}
		return out;
	}

	private void serveFile(HttpExchange ex, String key) throws IOException {
		byte[] data;
		synchronized (state) {
			data = state.files.get("files/" + key);
		}
		File f = new File(state.seedDir, "files/" + key);
		if (data == null && !key.contains("..") && f.isFile()) {
			data = Files.readAllBytes(f.toPath());
		}
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String k = key.toLowerCase();
		ex.getResponseHeaders().set("Content-Type", k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
				: k.endsWith(".amr") ? "audio/amr" : k.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream");
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static final String JSON = "application/json;charset=UTF-8";

	private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> params) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!k.isEmpty()) {
				params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Req.Upload> files) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			if (name != null) {
				if (fileName != null) {
					files.put(name, new Req.Upload(fileName, data));
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 4;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
