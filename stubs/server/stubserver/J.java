/*
 * Stub server (stand-in for the app's backend, see StubServer):
 * small JSON helpers over Gson used by the endpoint classes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class J {
	static final Gson GSON = new Gson();

	private J() {
	}

	/** o("k1", v1, "k2", v2 ...): a JSON object from key/value pairs. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonArray a(Object... items) {
		JsonArray a = new JsonArray();
		for (Object it : items) {
			a.add(el(it));
		}
		return a;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		return GSON.toJsonTree(v);
	}

	/** The string value of key, "" if absent or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String key, int def) {
		try {
			String v = s(o, key);
			return v.isEmpty() ? def : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double d(JsonObject o, String key, double def) {
		try {
			String v = s(o, key);
			return v.isEmpty() ? def : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonArray()) {
			JsonArray a = new JsonArray();
			o.add(key, a);
			return a;
		}
		return e.getAsJsonArray();
	}

	/** A shallow copy holding only the given keys (absent ones as ""). */
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			JsonElement e = src.get(k);
			o.add(k, e == null ? el("") : e);
		}
		return o;
	}
}
