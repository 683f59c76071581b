/*
 * Stub server (stand-in for the app's backend): one endpoint's handling. It returns the answer's
 * "body" (a Gson JsonElement or any object Gson can write); Req.fail(...) answers an error code.
 */
package stubserver;

interface Endpoint {
	Object handle(Req q) throws Exception;
}
