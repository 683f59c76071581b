/*
 * Stub server: stand-in for the online-parameter service (not the app's backend; the app fetches
 * its page addresses and share texts from it at start, ConfigOnLineManager). It answers every
 * parameter of the seed's "onlineConfig"; a value naming a served file (files/...) becomes that
 * file's address on this server, as the client reached it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class OnlineConfigEndpoints {
	private OnlineConfigEndpoints() {
	}

	static void register() {
		Routes.open("/onlineconfig/params", q -> {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> e : q.st.obj("onlineConfig").entrySet()) {
				String v = e.getValue().getAsString();
				o.addProperty(e.getKey(), v.startsWith("files/") ? q.url(v) : v);
			}
			return o;
		});
	}
}
