/*
 * Stub server (stand-in for the app's backend): /info/ endpoints — version check, splash screen,
 * push key, hot-fix patches, reminder settings.
 */
package stubserver;

import com.google.gson.JsonObject;

final class InfoEndpoints {
	private InfoEndpoints() {
	}

	static void register() {
		Routes.open("/info/clientVersion.do", InfoEndpoints::clientVersion);
		Routes.open("/info/loadSplashScreen.do", q -> {
			JsonObject s = q.st.obj("splash");
			JsonObject o = J.pick(s, "sid", "title", "insertDt", "skipUrl");
			o.addProperty("splashScreenUrl", q.url(J.s(s, "image")));
			return o;
		});
		Routes.open("/info/clickUrlCallback.do", q -> {
			JsonObject s = q.st.obj("splash");
			s.addProperty("clicks", J.i(s, "clicks", 0) + 1);
			return J.o();
		});
		Routes.open("/info/clientPatch.do", q -> J.o("patchs", J.arr(q.st.db, "patches")));
		Routes.add("/info/setPushKey.do", q -> {
			q.doctor.addProperty("pushTokenKey", q.p("pushTokenKey"));
			return J.o();
		});
		Routes.add("/info/loadRemindSet.do", q -> remind(q.doctor));
		Routes.add("/info/doctorSetRemind.do", q -> {
			JsonObject r = remind(q.doctor);
			for (String k : new String[] {"abnormalSet", "consultSet", "bloodsugarSet"}) {
				if (q.has(k)) {
					r.addProperty(k, "1".equals(q.p(k)) ? "1" : "0");
				}
			}
			q.doctor.add("remind", r);
			return r;
		});
	}

	/** The doctor's reminder switches, "1" (on) unless set otherwise. */
	static JsonObject remind(JsonObject d) {
		JsonObject r = d.has("remind") ? d.getAsJsonObject("remind") : J.o();
		for (String k : new String[] {"abnormalSet", "consultSet", "bloodsugarSet"}) {
			if (!r.has(k)) {
				r.addProperty(k, "1");
			}
		}
		return r;
	}

	/** Offers the seed's release when it is newer than the app's ver; agreement "1" when the policy changed after the client's time. */
	private static Object clientVersion(Req q) {
		JsonObject v = q.st.obj("version");
		JsonObject o = J.pick(v, "code", "info", "isForce", "time", "version", "versionNum");
		o.addProperty("downUrl", q.url(J.s(v, "downUrl")));
		o.addProperty("isChange", J.i(v, "versionNum", 0) > q.i("ver", Integer.MAX_VALUE) ? 1 : 0);
		long agreed = State.ms(q.p("time"));
		o.addProperty("agreement", agreed > 0 && State.ms(J.s(v, "agreementDt")) > agreed ? "1" : "0");
		return o;
	}
}
