/*
 * Stub server (stand-in for the app's backend): UPLOAD_LOG — the app's usage events (field data)
 * are kept in memory (buriedData) and answered with code 0.
 */
package stubserver;

final class LogEndpoints {
	private LogEndpoints() {
	}

	static void register() {
		Routes.add("/server/uploadBuriedData.do", q -> {
			q.st.add("buriedData", J.o("doctorId", q.doctorId(), "data", q.need("data"), "insertDt", State.now()));
			return J.o();
		});
	}
}
