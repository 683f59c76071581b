/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the session. login asks the relay (ImRelay) and then polls it every 1.5 s on a background thread
 * for the messages to or from this user; they go into their conversations and, on the main thread,
 * to the message listeners (the user's own messages sent from this process are not handed back).
 * The connection, user status and refresh listeners of the user config are called as the polling
 * succeeds, fails or is refused (relay code 8888: logged in elsewhere, 8000: signature expired).
 * The last sequence number seen per user is kept in the preferences file "tim_stand_in", so
 * messages that arrived while logged out are delivered at the next login.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TIMManager {
	private static final String TAG = "TIMManager";
	private static final long POLL_MS = 1500;
	private static final TIMManager INSTANCE = new TIMManager();

	private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
	private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
	/** Sequence numbers of messages sent from here, which the poll does not hand back. */
	private final Set<Long> sentHere = new HashSet<Long>();
	/** Keeps a send and a poll apart, so a sent message's number is known before the poll sees it. */
	private final Object relayLock = new Object();
	private Context context;
	private boolean logPrint = true;
	private volatile TIMUserConfig userConfig = new TIMUserConfig();
	private volatile String loginUser = "";
	private String conversationsOf = "";
	/** Changes at every login and logout; a poll thread stops when it no longer matches. */
	private volatile int session;
	private long lastSeq;

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	public boolean init(Context context, TIMSdkConfig config) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		logPrint = config.logPrint;
		return true;
	}

	public void setUserConfig(TIMUserConfig config) {
		userConfig = config != null ? config : new TIMUserConfig();
	}

	public void addMessageListener(TIMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The logged-in identifier, or "" when nobody is logged in. */
	public String getLoginUser() {
		return loginUser;
	}

	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation c = conversations.get(key);
		if (c == null) {
			c = new TIMConversation(type, peer);
			conversations.put(key, c);
		}
		return c;
	}

	public void login(final String identifier, final String userSig, final TIMCallBack cb) {
		final int mySession = ++session;
		loginUser = "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ImRelay.post("/im/login", "user", identifier, "sig", userSig);
				} catch (ImRelay.RelayException e) {
					fail(cb, e.code, e.getMessage());
					return;
				} catch (IOException e) {
					fail(cb, ImRelay.ERR_NETWORK, e.toString());
					return;
				}
				if (mySession != session) {
					fail(cb, ImRelay.ERR_NOT_LOGGED_IN, "login replaced by a newer login or logout");
					return;
				}
				synchronized (TIMManager.this) {
					if (!identifier.equals(conversationsOf)) {
						conversations.clear();
						conversationsOf = identifier;
					}
					lastSeq = prefs() == null ? 0 : prefs().getLong("seq_" + identifier, 0);
				}
				loginUser = identifier;
				ImRelay.MAIN.post(new Runnable() {
					@Override
					public void run() {
						cb.onSuccess();
					}
				});
				poll(mySession, identifier);
			}
		}, "TIM-login").start();
	}

	public void logout(final TIMCallBack cb) {
		session++;
		loginUser = "";
		if (cb != null) {
			ImRelay.MAIN.post(new Runnable() {
				@Override
				public void run() {
					cb.onSuccess();
				}
			});
		}
	}

	void joinGroup(String groupId, final TIMCallBack cb) {
		String me = loginUser;
		if (me.length() == 0) {
			fail(cb, ImRelay.ERR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		getConversation(TIMConversationType.Group, groupId).addMember(me);
		ImRelay.MAIN.post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess();
			}
		});
	}

	void send(final TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
		final String me = loginUser;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = ImRelay.ERR_NETWORK;
				String desc;
				try {
					if (me.length() == 0) {
						throw new ImRelay.RelayException(ImRelay.ERR_NOT_LOGGED_IN, "not logged in");
					}
					synchronized (relayLock) {
						Object body = ImRelay.post("/im/send", "from", me, "to", conv.getPeer(),
								"type", conv.getType() == TIMConversationType.Group ? "group" : "c2c",
								"elems", ImRelay.toJson(msg.elems).toString());
						JSONObject b = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
						msg.seq = b.optLong("seq");
						if (b.optLong("time") > 0) {
							msg.time = ImRelay.seconds(b.optLong("time"));
						}
						sentHere.add(msg.seq);
					}
					if (cb != null) {
						ImRelay.MAIN.post(new Runnable() {
							@Override
							public void run() {
								cb.onSuccess(msg);
							}
						});
					}
					return;
				} catch (ImRelay.RelayException e) {
					code = e.code;
					desc = e.getMessage();
				} catch (Exception e) {
					desc = e.toString();
				}
				log("send to " + conv.getPeer() + " failed: " + desc);
				if (cb != null) {
					final int c = code;
					final String d = desc;
					ImRelay.MAIN.post(new Runnable() {
						@Override
						public void run() {
							cb.onError(c, d);
						}
					});
				}
			}
		}, "TIM-send").start();
	}

	private void poll(final int mySession, final String user) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean connected = false;
				boolean synced = false;
				while (mySession == session) {
					try {
						final List<TIMMessage> fresh = new ArrayList<TIMMessage>();
						final Set<TIMConversation> touched = new LinkedHashSet<TIMConversation>();
						synchronized (relayLock) {
							Object body = ImRelay.post("/im/poll", "user", user, "since", String.valueOf(lastSeq));
							if (mySession != session) {
								break;
							}
							JSONArray arr = body instanceof JSONArray ? (JSONArray) body : new JSONArray();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject o = arr.optJSONObject(i);
								if (o == null || o.optLong("seq") <= lastSeq) {
									continue;
								}
								lastSeq = o.optLong("seq");
								if (sentHere.remove(lastSeq)) {
									continue;
								}
								TIMMessage m = received(o, user);
								fresh.add(m);
								touched.add(m.conversation);
							}
						}
						if (prefs() != null) {
							prefs().edit().putLong("seq_" + user, lastSeq).apply();
						}
						if (!connected) {
							connected = true;
							onMain(mySession, new Runnable() {
								@Override
								public void run() {
									if (userConfig.connectionListener != null) {
										userConfig.connectionListener.onConnected();
									}
								}
							});
						}
						if (!fresh.isEmpty()) {
							onMain(mySession, new Runnable() {
								@Override
								public void run() {
									for (TIMMessageListener l : listeners) {
										if (l.onNewMessages(fresh)) {
											break;
										}
									}
									if (userConfig.refreshListener != null) {
										userConfig.refreshListener.onRefreshConversation(new ArrayList<TIMConversation>(touched));
									}
								}
							});
						}
						if (!synced) {
							synced = true;
							onMain(mySession, new Runnable() {
								@Override
								public void run() {
									if (userConfig.refreshListener != null) {
										userConfig.refreshListener.onRefresh();
									}
								}
							});
						}
					} catch (final ImRelay.RelayException e) {
						log("poll refused: " + e.code + " " + e.getMessage());
						if (e.code == 8888 || e.code == 8000) {
							session++;
							loginUser = "";
							ImRelay.MAIN.post(new Runnable() {
								@Override
								public void run() {
									TIMUserStatusListener l = userConfig.userStatusListener;
									if (l != null && e.code == 8888) {
										l.onForceOffline();
									} else if (l != null) {
										l.onUserSigExpired();
									}
								}
							});
							break;
						}
					} catch (final IOException e) {
						if (connected) {
							connected = false;
							onMain(mySession, new Runnable() {
								@Override
								public void run() {
									if (userConfig.connectionListener != null) {
										userConfig.connectionListener.onDisconnected(ImRelay.ERR_NETWORK, e.toString());
									}
								}
							});
						}
					}
					try {
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "TIM-poll");
		t.setDaemon(true);
		t.start();
	}

	/** Builds a polled message and files it in its conversation. */
	private TIMMessage received(JSONObject o, String me) {
		String from = o.optString("from");
		String to = o.optString("to");
		TIMConversationType type = "group".equals(o.optString("type")) ? TIMConversationType.Group : TIMConversationType.C2C;
		TIMMessage m = new TIMMessage();
		m.sender = from;
		m.self = me.equals(from);
		m.seq = o.optLong("seq");
		m.time = ImRelay.seconds(o.optLong("time", m.time));
		JSONArray elems = o.optJSONArray("elems");
		for (int i = 0; elems != null && i < elems.length(); i++) {
			JSONObject e = elems.optJSONObject(i);
			if (e != null) {
				m.addElement(ImRelay.fromJson(e));
			}
		}
		// A group is named by "to"; a C2C conversation by the other party.
		TIMConversation c = getConversation(type, type == TIMConversationType.Group || m.self ? to : from);
		m.conversation = c;
		c.add(m);
		return m;
	}

	/** Runs r on the main thread unless the session has ended by then. */
	private void onMain(final int mySession, final Runnable r) {
		ImRelay.MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (mySession == session) {
					r.run();
				}
			}
		});
	}

	private static void fail(final TIMCallBack cb, final int code, final String desc) {
		if (cb != null) {
			ImRelay.MAIN.post(new Runnable() {
				@Override
				public void run() {
					cb.onError(code, desc);
				}
			});
		}
	}

	private SharedPreferences prefs() {
		return context == null ? null : context.getSharedPreferences("tim_stand_in", Context.MODE_PRIVATE);
	}

	private void log(String s) {
		if (logPrint) {
			Log.e(TAG, s);
		}
	}
}
