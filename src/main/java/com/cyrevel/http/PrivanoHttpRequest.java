/*
 * Collects fields and file paths on one instance; startAsynchronous then copies them, merges in
 * the common fields and hands a POST to a shared four-thread pool. The worker returns the raw
 * reply bytes or throws, and each outcome is posted to the main looper, where the shutdown flag
 * and the current listener are checked just before delivery. shutdown disconnects the live
 * connection, which typically makes the worker throw, and suppresses that callback.
 */
package com.cyrevel.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 旧的请求方式：POST表单(有文件时multipart)，带上与ObjectLoader相同的公共字段。
 * 结果在主线程回调 onSussece(reqType, 应答字节, false) 或 onFialed(reqType, 错误码)。
 * 错误码：1004 无网络，1001 超时/连接失败/非200。没有本地缓存，isUseCache总是false。
 */
public class PrivanoHttpRequest {

	public static boolean DEBUG = false;
	private static final String TAG = "PrivanoHttpRequest";
	public static final int ERROR_NO_NETWORK = 1004;
	public static final int ERROR_TIME_OUT = 1001;

	/**
	 * Shared by every instance, so at most four of these requests run at once and the rest wait in
	 * the queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Context context;
	private String url;
	/**
	 * Echoed back as reqType in every callback; setOnHttpListener overwrites it too, so whichever
	 * setter runs last wins.
	 */
	private int threadId;
	private String accessToken;
	/**
	 * Insertion-ordered, so fields are sent in the order they were first set.
	 */
	private final Map<String, String> postValues = new LinkedHashMap<String, String>();
	private final Map<String, String> uploadFiles = new LinkedHashMap<String, String>();
	private PrivanoHttpRequestListener listener;
	/**
	 * Both volatile because shutdown may run on any thread while the pool thread sets and clears
	 * connection and the main thread reads shutdown.
	 */
	private volatile boolean shutdown;
	private volatile HttpURLConnection connection;

	public PrivanoHttpRequest(Context context, String url) {
		// The application context is kept when available, so a pending request does not hold an
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.url = url;
	}

	/** 没有本地缓存可清 */
	public static void clearAllCache(Context context) {
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** 同名字段后设置的覆盖先前的；null不发送 */
	public void setPostValueForKey(String key, String value) {
		if (value == null) {
			postValues.remove(key);
		} else {
			postValues.put(key, value);
		}
	}

	/**
	 * The path is opened only at send time; a missing file makes the request fail with
	 * ERROR_TIME_OUT.
	 */
	public void setUploadFileForKey(String key, String filePath) {
		uploadFiles.put(key, filePath);
	}

	public void setOnHttpListener(int reqType, PrivanoHttpRequestListener listener) {
		this.threadId = reqType;
		this.listener = listener;
	}

	/** 取消：断开连接，不再回调 */
	public void shutdown() {
		shutdown = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public void startAsynchronous() {
		// Cleared on each start, so an instance can be started again after shutdown.
		shutdown = false;
		// URL, request type and both maps are copied now, so setter calls after this point do not
		// change the request in flight; the listener, however, is read when the result is
		// delivered.
		final int reqType = threadId;
		final String reqUrl = url;
		final Map<String, String> values = buildValues();
		final Map<String, String> files = new LinkedHashMap<String, String>(uploadFiles);
		// Even with no network the failure is posted, never delivered inside this call.
		if (!Util.isNetWorkStatus(context)) {
			deliverFailed(reqType, ERROR_NO_NETWORK);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] result = post(reqUrl, values, files);
					if (DEBUG) {
						Log.d(TAG, reqUrl + " <-- " + new String(result, "UTF-8"));
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (!shutdown && listener != null) {
								listener.onSussece(reqType, result, false);
							}
						}
					});
				} catch (Exception e) {
					if (DEBUG) {
						Log.w(TAG, reqUrl + " failed", e);
					}
					// Timeouts, a non-200 status, an empty reply, a missing upload file and a
					// disconnect from shutdown all end here as ERROR_TIME_OUT.
					deliverFailed(reqType, ERROR_TIME_OUT);
				}
			}
		});
	}

	private void deliverFailed(final int reqType, final int code) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!shutdown && listener != null) {
					listener.onFialed(reqType, code);
				}
			}
		});
	}

	/** 调用方的字段在前，公共字段在后并覆盖同名字段(与ObjectLoader一致) */
	private Map<String, String> buildValues() {
		// For example, if the caller set ver and ObjectLoader.version is null, ver is removed and
		// not sent at all.
		Map<String, String> values = new LinkedHashMap<String, String>(postValues);
		putIfNotNull(values, "join_id", "123");
		putIfNotNull(values, "valid", ObjectLoader.valId);
		putIfNotNull(values, "dev", ObjectLoader.deviceId);
		putIfNotNull(values, "dev_type", "android");
		putIfNotNull(values, "ver", ObjectLoader.version);
		putIfNotNull(values, "sessionDoctorID", ConfigUserManager.getSessionDoctorID(context));
		putIfNotNull(values, "sessionID", ConfigUserManager.getSessionId(context));
		putIfNotNull(values, "pushTokenKey", PushAgent.getInstance(context).getRegistrationId());
		// A token set on this request wins over the stored one.
		putIfNotNull(values, "accessToken", accessToken != null ? accessToken : ConfigPersonalManager.getAccessToken());
		putIfNotNull(values, "loadFrom", ObjectLoader.channel);
		return values;
	}

	private static void putIfNotNull(Map<String, String> values, String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	private byte[] post(String reqUrl, Map<String, String> values, Map<String, String> files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(10000);
			// The read timeout is 10 s for plain forms and 30 s when files are attached; the
			// connect timeout is 10 s either way.
			conn.setReadTimeout(files.isEmpty() ? 10000 : 30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (DEBUG) {
				Log.d(TAG, reqUrl + " --> " + values + (files.isEmpty() ? "" : " files " + files));
			}
			if (files.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : values.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are URL-encoded as UTF-8: {a: "x y", b: "1"} becomes
					// a=x+y&b=1.
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.write(sb.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// The boundary includes the current time; each field and each file becomes its own
				// part, and the body ends with the boundary followed by --.
				String boundary = "----privano" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for (Map.Entry<String, String> e : values.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					out.write(e.getValue().getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
				for (Map.Entry<String, String> e : files.entrySet()) {
					File file = new File(e.getValue());
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Each file is streamed in 8 KB chunks rather than loaded whole.
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			// Thrown so that the worker's catch reports it as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("http " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				copy(in, bos);
			} finally {
				in.close();
			}
			byte[] result = bos.toByteArray();
			// A reply made only of whitespace counts as a failure, so listeners never receive an
			// empty body.
			if (TextUtils.isEmpty(new String(result, "UTF-8").trim())) {
				throw new IllegalStateException("empty reply");
			}
			return result;
		} finally {
			// Cleared before disconnecting, so a later shutdown does not touch a finished
			// connection.
			connection = null;
			conn.disconnect();
		}
	}

	/**
	 * Leaves both streams open; the callers close them.
	 */
	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
