/*
 * Base class for requests sent through ObjectLoader. A subclass adds form values with putValue and
 * calls startRequest. The raw response is parsed into a PrivanoPacket and passed to the subclass's
 * onRequestSussece, which reports through onCallBack to the listener stored by the last
 * startRequest. The result code is not checked, and there is no timer or re-login logic.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.network.ObjectLoader;

import org.json.JSONException;

public abstract class BaseDaoAdapterNew {
	/**
	 * 操作成功
	 */
	public static final int MSG_SUCCESS = 100;
	/**
	 * 操作失败
	 */
	public static final int MSG_ERROR_REQUEST = 101;
	public static final int MSG_ERROR = 102;
	/**
	 * Replaced by each startRequest; every callback, including a later onCallBack, goes to the
	 * most recent listener.
	 */
	DaoCallBackListener mListener;
	private Context context;
	/**
	 * When this is set, it takes priority over the url argument of the three-argument
	 * startRequest.
	 */
	String RequestUrl;
	/**
	 * No URL is stored here, so only the three-argument startRequest has an address to use.
	 */
	public BaseDaoAdapterNew() {
		loader = new ObjectLoader<String>();
	}
	public BaseDaoAdapterNew(Context cxt, String url) {
		this.RequestUrl = url;
		this.context = cxt;
		loader = new ObjectLoader<String>();
	}
	public Context getContext() {
		return context;
	}
	public void putValue(String key, String value) {
		loader.putPostValue(key, value);
	}
	
	ObjectLoader<String> loader;
	
	public void startRequest(final int  what, String url, DaoCallBackListener listener) {
		mListener = listener;
		loader.setCommon();
		// Example: with RequestUrl set to ADD_PATIENT, a call with any url still posts to
		// ADD_PATIENT.
		loader.loadObject(String.class, TextUtils.isEmpty(RequestUrl)?url:RequestUrl, loader.new CallBack(){
			@Override
				public void onSuccessOnlyResource(String resource) {
					try {
						PrivanoPacket packet = PrivanoPacket.fromJsonString(resource);
						// The status here is always MSG_SUCCESS. Exceptions from parsing or
						// handling are reported to the listener with MSG_ERROR.
						onRequestSussece(what, MSG_SUCCESS, packet);
					} catch (JSONException e) {
						e.printStackTrace();
						notifyError(what);
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(what);
					}
				}

				@Override
				public boolean onFail(int code, String desc) {
					try {
						mListener.onCallBack(what, code, desc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return super.onFail(code, desc);
				}
			
			
		});
	}
	public void startRequest(final int  what, DaoCallBackListener listener) {
		mListener = listener;
		loader.setCommon();
		loader.loadObject(String.class, RequestUrl, loader.new CallBack(){
			@Override
				public void onSuccessOnlyResource(String resource) {
					try {
						PrivanoPacket packet = PrivanoPacket.fromJsonString(resource);
						onRequestSussece(what, MSG_SUCCESS, packet);
					} catch (JSONException e) {
						e.printStackTrace();
						notifyError(what);
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(what);
					}
				}

				@Override
				public boolean onFail(int code, String desc) {
					try {
						mListener.onCallBack(what, code, desc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return super.onFail(code, desc);
				}
			
			
		});
	}

	protected  void onCallBack(int what, int status, Object... obj) throws Exception{
		if (mListener != null) {
			mListener.onCallBack(what, status, obj);
		}
	}

	/**
	 * Parse and handler failures reach the listener as MSG_ERROR with the shared generic error
	 * text.
	 */
	private void notifyError(int what) {
		try {
			onCallBack(what, MSG_ERROR, BaseDaoAdapter.MSG_ERROR_STRING);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	

	protected abstract void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception;

	
}
