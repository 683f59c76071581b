/*
 * Stub server (stand-in for the app's backend): the one table of endpoints, keyed by path suffix
 * ("/user/login.do"). Each area registers its endpoints from its own file; add a new area's
 * register() call below.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

final class Routes {
	static final class Route {
		final Endpoint endpoint;
		/** true: the request needs a known sessionID, otherwise the answer is 8000 (re-login) */
		final boolean session;

		Route(Endpoint endpoint, boolean session) {
			this.endpoint = endpoint;
			this.session = session;
		}
	}

	private static final Map<String, Route> TABLE = new HashMap<>();

	static {
		UserEndpoints.register();
		InfoEndpoints.register();
		StudioEndpoints.register();
		PatientEndpoints.register();
		WorkbenchEndpoints.register();
		RecordEndpoints.register();
		MeEndpoints.register();
		ImRelay.register();
		UploadEndpoints.register();
		PlanEndpoints.register();
		DrugEndpoints.register();
		PackageEndpoints.register();
		ChatEndpoints.register();
		AssistantEndpoints.register();
		DiscoverEndpoints.register();
		ProfileEndpoints.register();
		BonusEndpoints.register();
		StudioManageEndpoints.register();
		PackageSettingEndpoints.register();
		ClassroomEndpoints.register();
		DeviceEndpoints.register();
		MassMessageEndpoints.register();
		FollowEndpoints.register();
		TaskEndpoints.register();
		ScheduleEndpoints.register();
		LogEndpoints.register();
		OnlineConfigEndpoints.register();
	}

	private Routes() {
	}

	/** An endpoint for a logged-in doctor. */
	static void add(String pathSuffix, Endpoint e) {
		TABLE.put(pathSuffix, new Route(e, true));
	}

	/** An endpoint that needs no session (login, sms, version ...). */
	static void open(String pathSuffix, Endpoint e) {
		TABLE.put(pathSuffix, new Route(e, false));
	}

	/** The longest registered suffix of the path: /cyrevel/user/login.do finds /user/login.do. */
	static Route find(String path) {
		String p = path.replaceAll("/+", "/");
		while (true) {
			Route r = TABLE.get(p);
			if (r != null) {
				return r;
			}
			int next = p.indexOf('/', 1);
			if (next < 0) {
				return null;
			}
			p = p.substring(next);
		}
	}
}
