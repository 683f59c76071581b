/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the link to the message relay of the stub server (stubs/server), on the app's current host.
 *   POST {base}/im/login  user, sig                    -> res_code 0 or an error
 *   POST {base}/im/send   from, to, type (c2c|group), elems (JSON array of
 *                         {"kind":"text|image|sound|custom","text","data","desc","ext","path"})
 *                                                      -> body {"seq":N,"time":T}
 *   POST {base}/im/poll   user, since (seq)            -> body [{"seq","from","to","type","time","elems"}]
 * Replies use the app's envelope {"res_msg":{"res_code":0,"res_desc":..},"body":..}.
 * Element mapping: text -> text; custom -> data (UTF-8), desc, ext; image -> path; sound -> path, data (seconds).
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.cyrevel.config.ConfigUrlManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ImRelay {
	static final int ERR_NOT_LOGGED_IN = 6014;
	static final int ERR_NETWORK = 6200;
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ImRelay() {
	}

	/** The app's current server. ConfigUrlManager's endpoints follow changenewHost (its HOST field does not). */
	static String base() {
		String login = ConfigUrlManager.LOGIN;
		return login.substring(0, login.length() - "/user/login.do".length());
	}

	/** Posts the form (key, value, key, value ...) and returns the reply's body. */
	static Object post(String path, String... kv) throws IOException, RelayException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(15000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != 200) {
				throw new IOException("HTTP " + c.getResponseCode() + " from " + path);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject reply = new JSONObject(buf.toString("UTF-8"));
			JSONObject msg = reply.optJSONObject("res_msg");
			int code = msg == null ? -1 : msg.optInt("res_code", -1);
			if (code != 0) {
				throw new RelayException(code, msg == null ? "no res_msg in the reply" : msg.optString("res_desc"));
			}
			return reply.opt("body");
		} catch (JSONException e) {
			throw new IOException("bad reply from " + path, e);
		} finally {
			c.disconnect();
		}
	}

	/** Seconds since the epoch, whether the relay sent seconds or milliseconds. */
	static long seconds(long t) {
		return t > 100000000000L ? t / 1000 : t;
	}

	static JSONArray toJson(List<TIMElem> elems) throws JSONException {
		JSONArray arr = new JSONArray();
		for (TIMElem e : elems) {
			JSONObject o = new JSONObject();
			if (e instanceof TIMTextElem) {
				o.put("kind", "text").put("text", ((TIMTextElem) e).getText());
			} else if (e instanceof TIMCustomElem) {
				TIMCustomElem c = (TIMCustomElem) e;
				o.put("kind", "custom").put("data", new String(c.getData(), StandardCharsets.UTF_8))
						.put("desc", c.getDesc()).put("ext", c.getExt());
			} else if (e instanceof TIMImageElem) {
				o.put("kind", "image").put("path", ((TIMImageElem) e).getPath());
			} else if (e instanceof TIMSoundElem) {
				TIMSoundElem s = (TIMSoundElem) e;
				o.put("kind", "sound").put("path", s.getPath()).put("data", String.valueOf(s.getDuration()));
			} else {
				continue;
			}
			arr.put(o);
		}
		return arr;
	}

	/** The element of one relay entry, or null for a kind this side does not know. */
	static TIMElem fromJson(JSONObject o) {
		String kind = o.optString("kind");
		if ("text".equals(kind)) {
			TIMTextElem t = new TIMTextElem();
			t.setText(o.optString("text"));
			return t;
		} else if ("custom".equals(kind)) {
			TIMCustomElem c = new TIMCustomElem();
			c.setData(o.optString("data").getBytes(StandardCharsets.UTF_8));
			c.setDesc(o.optString("desc"));
			c.setExt(o.optString("ext"));
			return c;
		} else if ("image".equals(kind)) {
			TIMImageElem i = new TIMImageElem();
			i.setPath(o.optString("path"));
			return i;
		} else if ("sound".equals(kind)) {
			TIMSoundElem s = new TIMSoundElem();
			s.setPath(o.optString("path"));
			s.setDuration(o.optLong("data"));
			return s;
		}
		return null;
	}

	static final class RelayException extends Exception {
		final int code;

		RelayException(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}
}
