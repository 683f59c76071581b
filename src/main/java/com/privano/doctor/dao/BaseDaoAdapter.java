/*
 * Sends requests, watches each one with a timer on the main looper, and sorts responses by result
 * code into handler or listener callbacks. When a session expires, a static area keeps the
 * interrupted request so that it can be replayed after a silent login. This static area is shared
 * by all instances. The flow runs startRequest, then onSussece or onFialed or a timeout, then
 * onCallBack. After a silent login, the login response's onSussece calls restartRequest.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.user.UserLoginFragment;

import java.util.ArrayList;

/**
 * Older request base: it sends through PrivanoHttpRequest and runs a one-second polling timer on
 * the main looper. Result codes 8888 and 8000 lead to a forced logout or a silent re-login.
 */
public abstract class BaseDaoAdapter implements PrivanoHttpRequestListener {
	/**
	 * 操作成功
	 */
	public static final int MSG_SUCCESS = 100;
	/**
	 * 操作失败
	 */
	public static final int MSG_ERROR_REQUEST = 101;
	public static final int MSG_ERROR = 102;
	public static final String MSG_ERROR_STRING = Util.getContextRes().getString(R.string.http_request_maybe_wrong);
	/**
	 * Holds adapters whose requests were cut off by code 8000. restartRequest replays only element
	 * 0, and a normal success clears the list.
	 */
	public static ArrayList<BaseDaoAdapter> tempAdapterList = new ArrayList<BaseDaoAdapter>();
	private int globalThreadId;
	private PrivanoHttpRequest http;
	private TimeOutHandler timeOutHandler;
	private DaoCallBackListener mListener;
	/**
	 * These static fields keep the connection, URL, thread id and listener of the interrupted
	 * request for restartRequest. Every instance shares them.
	 */
	private static PrivanoHttpRequest tempHttp;
	private static String tempUrl;
	private static int tempThreadId;
	private static DaoCallBackListener tempListener;
	/**
	 * Set when an 8000 response starts a silent login. Together with retrySuccessFlag it decides
	 * whether the next successful response replays the stored request.
	 */
	public static boolean retryFlag = false;
	public static boolean retrySuccessFlag;
	/**
	 * Stops a second logout dialog or login attempt from starting while one is already in
	 * progress.
	 */
	private static boolean isShow = false;
	private String globalUrl;
	public BaseDaoAdapter() {
	}

	public BaseDaoAdapter(Context cxt, String url) {
		http = new PrivanoHttpRequest(DoctorApplication.getInstance(), url);
		globalUrl = url;
	}

	public void setTempHttp(PrivanoHttpRequest httpRequest) {
		http = httpRequest;
	}

	public Context getContext() {
		return DoctorApplication.getInstance();
	}

	public void putValue(String key, String value) {
		http.setPostValueForKey(key, value);
	}

	public void putFile(String key, String filePath) {
		http.setUploadFileForKey(key, filePath);
	}

	public void shutdown() {
		http.shutdown();
	}

	/**
	 * A non-empty url replaces the connection's URL first. After that the behaviour matches the
	 * two-argument overload.
	 */
	public void startRequest(int what, String url, DaoCallBackListener listener) {
		if (!TextUtils.isEmpty(url)) {
			http.setURL(url);
			globalUrl = url;
		}
		// When the network is down, no request and no timer are started. The given listener is
		// called at once with MSG_ERROR and the timeout text, and it is not stored in mListener.
		if (Util.isNetWorkStatus(DoctorApplication.getInstance())) {
			globalThreadId = what;
			http.setOnHttpListener(what, this);
			mListener = listener;
			http.startAsynchronous();
			timeOutTask(what);
		} else {
			try {
				listener.onCallBack(what, MSG_ERROR, Util.getContextRes().getString(R.string.txt_time_out));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startRequest(int what, DaoCallBackListener listener) {
		if (Util.isNetWorkStatus(DoctorApplication.getInstance())) {
			globalThreadId = what;
			http.setOnHttpListener(what, this);
			mListener = listener;
			http.startAsynchronous();
			timeOutTask(what);
		} else {
			try {
				listener.onCallBack(what, MSG_ERROR, Util.getContextRes().getString(R.string.txt_time_out));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFialed(int nThreadID, int nErrorCode) {
		retryFlag = false;
		retrySuccessFlag = false;
		// Only the timer is stopped here; the listener gets a single error callback below.
		timeOutHandler.requestSuccess();
		// Reset so that the next request's timer starts counting from zero.
		count = 0;
		try {
			this.onCallBack(nThreadID, MSG_ERROR, MSG_ERROR_STRING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If no listener has been stored yet, results are dropped without any error.
	 */
	protected  void onCallBack(int what, int status, Object... obj) throws Exception{
		if (mListener != null) {
			mListener.onCallBack(what, status, obj);
		}
	}

	/** 网络请求连接成功的方法 */
	@Override
	public void onSussece(int nThreadID, byte[] b, boolean fromCache) {
		// The timer is stopped before parsing, so a slow handler cannot also trigger a timeout
		// callback.
		timeOutHandler.requestSuccess();
		count = 0;
		try {
			PrivanoPacket packet = PrivanoPacket.fromJsonString(b);
			if (packet.getResultCode() == 0) {
				onRequestSussece(nThreadID, MSG_SUCCESS, packet);
				// Both flags set means this success follows a silent re-login, so the stored
				// request is sent again. Otherwise the stored request is cleared.
				if (retryFlag && retrySuccessFlag) {
					restartRequest();
				} else {
					tempUrl = null;
					tempThreadId = 0;
					tempHttp = null;
					tempListener = null;
					if (tempAdapterList.size() > 0) {
						tempAdapterList.clear();
					}
				}
			} else if (packet.getResultCode() == 8888) {
				// Code 8888 stores only the connection and the listener, not the URL or this
				// adapter, and then shows the forced logout dialog.
				tempHttp = http;
				tempListener = mListener;
				multiUserForceUnlogin(packet);

			} else if (packet.getResultCode() == 8000) {
				// Code 8000 stores everything needed to replay this request after the silent login
				// in multiUserForceUnlogin succeeds.
				tempAdapterList.add(this);
				tempHttp = http;
				tempListener = mListener;
				tempUrl = globalUrl;
				tempThreadId = globalThreadId;
				multiUserForceUnlogin(packet);
			} else if (packet.getResultCode() == 100001) {// 后台返回缓存为空需重新登录
				Log.e("缓存为空，请重新登录");
			}else if (packet.getResultCode() == 20017) {
				onCallBack(nThreadID, packet.getResultCode(), packet);
			}else {
				onCallBack(nThreadID, packet.getResultCode(), packet.getResultMsg());
			}
		} catch (Exception e) {
			// Parse or handler errors are reported with MSG_ERROR_REQUEST, not MSG_ERROR.
			try {
				onCallBack(nThreadID, BaseDaoAdapterNew.MSG_ERROR_REQUEST, MSG_ERROR_STRING);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	protected abstract void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception;

	PrivanoAlertDialog.Builder builder;

	/**
	 * Nothing happens while isShow is set or when no doctor id is saved. For 8000, a silent login
	 * runs with the saved credentials. Any other code shows a dialog that cannot be dismissed
	 * without choosing a button.
	 */
	protected void multiUserForceUnlogin(final PrivanoPacket packet) {
		if (!isShow && !TextUtils.isEmpty(ConfigPersonalManager.getDocId(DoctorApplication.getInstance()))) {
			isShow = true;
			if (packet.getResultCode() == 8000) {
				String userName = ConfigUserManager.getLoginName(DoctorApplication.getInstance());
				String userPwd = ConfigUserManager.getLoginPwd(DoctorApplication.getInstance());
				// The login response's success then replays the stored request through
				// restartRequest, if retrySuccessFlag is also set.
				retryFlag = true;
				DaoFactory.createLoginRequest(100001, DoctorApplication.getInstance(), ConfigUrlManager.LOGIN, "", userName, userPwd, null);
				isShow = false;
			} else {
				try {
					// The original caller gets MSG_ERROR with the server's message before the
					// dialog appears.
					onCallBack(globalThreadId, BaseDaoAdapterNew.MSG_ERROR, packet.getResultMsg());
				} catch (Exception e) {
					e.printStackTrace();
				}
				isShow = true;
				builder = new PrivanoAlertDialog.Builder(ActivityMain.staticAcitivity);
				builder.setCancelable(false);
				builder
						.setTitle(R.string.txt_off_noti)
						.setMessage(packet.getResultMsg())
						.setPositiveButton(R.string.txt_unlogin, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing both login flags stops automatic login, and the app
								// then moves to the login screen.
								ConfigUserManager.setAoutoLogin(DoctorApplication.getInstance(), false);
								ConfigUserManager.setAlreadyLogin(DoctorApplication.getInstance(), false);
								FragmentMrg.toFragment(
										ActivityMain.staticAcitivity,
										UserLoginFragment.newInstance(),
										false, true);
								dialog.cancel();
								isShow = false;
							}
						})
						.setNegativeButton(R.string.txt_relogin, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// This login runs without setting retryFlag, so the interrupted
								// request is not replayed.
								String userName = ConfigUserManager.getLoginName(DoctorApplication.getInstance());
								String userPwd = ConfigUserManager.getLoginPwd(DoctorApplication.getInstance());
								DaoFactory.createLoginRequest(100001, DoctorApplication.getInstance(), ConfigUrlManager.LOGIN, "", userName, userPwd, null);
								dialog.cancel();
								isShow = false;
							}
						})
						.create().show();
			}
		}
	}

	/**
	 * Each run schedules the next one before checking. count is compared before it is incremented,
	 * so on the n-th tick the test is n-1 > 15, and the timeout fires on the 17th tick, about 17
	 * seconds in. requestTimeOut then removes the tick that was just scheduled.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timeOutHandler.postDelayed(this, 1000);
			if (count++ > 15) {// 15秒
				timeOutHandler.requestTimeOut();
			}
		}
	};

	/**
	 * Each request gets a fresh handler, but runnable and count are shared within the instance.
	 */
	protected void timeOutTask(int what) {
		timeOutHandler = new TimeOutHandler(what, Looper.getMainLooper());
		timeOutHandler.postDelayed(runnable, 1000);
	}

	private int count = 0;

	class TimeOutHandler extends Handler {
		protected int timeWhat;

		protected TimeOutHandler(int what, Looper looper) {
			super(looper);
			timeWhat = what;
		}

		/**
		 * Sends the app-wide timeout broadcast, reports MSG_ERROR to the listener, shuts down the
		 * connection and stops the ticks. The finally block resets count and clears isShow.
		 */
		protected void requestTimeOut() {
			try {
				sendTimeOutBroadcast(DoctorApplication.getInstance().getResources().getString(R.string.txt_time_out));
				onCallBack(timeWhat, BaseDaoAdapterNew.MSG_ERROR, DoctorApplication.getInstance().getResources().getString(R.string.txt_time_out));
				http.shutdown();
				removeCallbacks(runnable);
			} catch (Exception ex) {
				ex.printStackTrace();
				http.shutdown();
				removeCallbacks(runnable);
			} finally {
				count = 0;
				isShow = false;
			}
		}

		protected void requestSuccess() {
			removeCallbacks(runnable);
		}
	}

	/**
	 * Clears both retry flags first, so a failure during the replay cannot start another one.
	 */
	protected void restartRequest() {
		retryFlag = false;
		retrySuccessFlag = false;
		if (!TextUtils.isEmpty(tempUrl)) {
			tempHttp.setURL(tempUrl);
		}
		if (Util.isNetWorkStatus(DoctorApplication.getInstance()) && tempHttp != null) {
			try {
				// The stored connection gets this adapter as its listener, the stored thread id
				// and a new access token from the re-login. It is then started through the first
				// stored adapter. If the list is empty, get(0) throws and the exception is caught
				// here, so nothing is sent.
				tempHttp.setOnHttpListener(tempThreadId, this);
				mListener = tempListener;
				tempHttp.setThreadId(tempThreadId);
				tempHttp.setAccessToken(ConfigPersonalManager.getAccessToken());
				BaseDaoAdapter adapter = tempAdapterList.get(0);
				adapter.setTempHttp(tempHttp);
				adapter.startRequest(tempThreadId, tempListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no network or no stored connection, the timeout path reports the error instead.
			timeOutHandler.requestTimeOut();
		}
	}

	/**
	 * Local broadcast with action com.privano.timeout and the message under extra "time"; only
	 * receivers in this app get it.
	 */
	protected void sendTimeOutBroadcast(String str) {
		Intent intent = new Intent();
		intent.setAction("com.privano.timeout");
		intent.putExtra("time", str);
		LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(intent);
	}
}
