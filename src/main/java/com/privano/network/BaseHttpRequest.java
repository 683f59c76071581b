/*
 * Base for a POST request whose JSON reply is decoded by a subclass and delivered on the UI
 * thread. start submits the object to a shared 10-thread pool. run holds the mHttpMap lock while
 * it calls onStartReady, reuses or builds one AsyncHttpClient per threadId, lets initRequestEntity
 * fill the parameters and sends them. The library's response handler moves JSON replies back onto
 * the pool. There, onSuccess reads the result code and either parses the body or forwards the
 * error, and postMainThread finally hands a code, description, raw text and object to
 * onDoInMainThread on the UI thread.
 */
package com.privano.network;

import android.content.Context;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.util.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseHttpRequest implements Runnable {
    // thread type
    public final static int POOL_THREAD_1 = 1;
    public final static int POOL_THREAD_2 = 2;
    /**
     * This code is sent to the UI for every transport failure, every exception thrown in run and
     * every exception raised while handling a reply.
     */
    public final static int TIME_OUT = -1001;
    
    // result
    public static int SUCCESS = 1;
    public static int ERROR = -1;

    /**
     * Shared by all requests: it runs each run() and each JSON success or failure callback from
     * the response handler.
     */
    private final static ExecutorService eHandler = Executors.newScheduledThreadPool(10);
    
    /**
     * One client per pool id, created on first use and kept for the life of the process.
     * cancel(id) cancels every request sent through that client.
     */
    private static HashMap<Integer, AsyncHttpClient> mHttpMap = new HashMap<Integer, AsyncHttpClient>();

    private RequestParams mEntry = new RequestParams();
    private int threadId;
    protected int mSuccessCode = SUCCESS;
    
    private JsonHttpResponseHandler mResponse = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(final int statusCode,final Header[] headers,final JSONObject response) {
            // Leaves the library's callback thread so that subclass parsing and caching run on the
            // pool.
            eHandler.execute(new Runnable() {

                @Override
                public void run() {
                    BaseHttpRequest.this.onSuccess(statusCode, headers, response);

                }
            });
        }

        @Override
        public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final JSONObject errorResponse) {
            eHandler.execute(new Runnable() {

                @Override
                public void run() {
                    // The JSON error body is dropped here, and onFailure receives a null
                    // responseString.
                    BaseHttpRequest.this.onFailure(statusCode, headers, null, throwable);

                }
            });
        }
        
        @Override
        public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final JSONArray errorResponse) {
            eHandler.execute(new Runnable() {

                @Override
                public void run() {
                    BaseHttpRequest.this.onFailure(statusCode, headers, null, throwable);

                }
            });
        }
        
        @Override
        public void onFailure(final int statusCode,final Header[] headers,final String responseString,final Throwable throwable) {
        	// Unlike the JSON overloads, this one calls onFailure directly on the callback's own
        	// thread.
        	BaseHttpRequest.this.onFailure(statusCode, headers, responseString, throwable);
        }
    };

    /**
     * 清理请求
     * 
     * @param threadId
     */
    public static void cancel(int threadId) {
        AsyncHttpClient http;
        // Only the lookup is locked. The cancel itself runs outside the lock, so it does not wait
        // for a run that holds the lock while sending.
        synchronized (mHttpMap) {
            http = mHttpMap.get(threadId);
        }
        if (http != null) {
            try {
                http.cancelAllRequests(true);
                Log.e("清理请求");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求前判断网络，这时可以同时预请求，或缓存拉取
     *//*
       * @return 是否继续网络请求，false不继续
       */
    protected boolean onStartReady() {
        return true;
    }

    protected void postMainThread(int code, final String msg, final String resource, final Object obj) {
        ThreadHandler.postUiThread(new Runnable() {

            @Override
            public void run() {
                onDoInMainThread(code, msg, resource, obj);
            }
        });
    }
    protected void postMainThread(Runnable r) {
        ThreadHandler.postUiThread(r);
    }

    /**
     * 处理主线程的pst消息
     * 
     * @param code 请求结果
     * @param msg 结果描述
     * @param resource 请求结果字符串
     * @param obj
     */
    protected abstract void onDoInMainThread(int code, String msg, String resource, Object obj);

    /**
     * 设置请求成功码，默认code=1
     * 
     * @param code
     */
    public void setSuccesCode(int code) {
        mSuccessCode = code;
    }

    public void resetRequestParams() {
        mEntry = new RequestParams();
    }

    public void putPostValue(String key, String value) {
        // Removing the key first leaves a single value per key, because RequestParams.add can hold
        // several values under one name.
        if (mEntry.has(key)) {
            mEntry.remove(key);
        }
        mEntry.add(key, value);
    }

    public void putPostValue(String key, File value) {
        try {
            if (mEntry.has(key)) {
                mEntry.remove(key);
            }
            mEntry.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化post数据
     */
    protected abstract void initRequestEntity(RequestParams rl);

    @Override
    public void run() {
    	// run holds the map lock for its whole body, including onStartReady. Requests on different
    	// pool threads therefore build and send one at a time.
    	synchronized (mHttpMap) {
    		if(onStartReady()){
    			try {
    				String url = getUrl();
    				AsyncHttpClient http = mHttpMap.get(threadId);
    				if (http==null) {
    					// Each request runs in a context of its own over the client's: in the
    					// client's one shared context a request read the connection of another
    					// running beside it, and failed once that one was released.
    					http = new AsyncHttpClient() {
    						@Override
    						protected RequestHandle sendRequest(DefaultHttpClient client,
    								HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
    								ResponseHandlerInterface responseHandler, Context context) {
    							return super.sendRequest(client, new BasicHttpContext(httpContext),
    									uriRequest, contentType, responseHandler, context);
    						}
    					};
    					mHttpMap.put(threadId, http);
    				}
    				// Subclass parameters are added at send time, after any putPostValue calls.
    				// mEntry is kept across runs of the same object until resetRequestParams
    				// replaces it.
    				initRequestEntity(mEntry);
    				Log.w("url--->" + url + "?" + mEntry.toString());
    				// A URL containing this fragment gets a 30 s timeout and every other URL gets
    				// 10 s. The value is set on the shared client for this threadId.
    				if (url.contains("statisticsHomeNumberes")) {
    					http.setTimeout(30000);
    				} else {
    					http.setTimeout(10000);
    				}
    				http.post(BaseApplication.getInstance(), url, mEntry, mResponse);
    			} catch (Exception e) {
    				e.printStackTrace();
    				// A failure before sending is reported as TIME_OUT through onFailure, on the
    				// pool thread.
    				onFailure(TIME_OUT,  null, null ,e);
    			}
    		}
		}
    }

    public String getEntryString() {
        return mEntry.toString();
    }

    public void start(int threadId) {
        // The id is stored before submitting because run reads threadId to pick the client.
        this.threadId = threadId;
        eHandler.execute(this);
    }

    public void start() {
        start(POOL_THREAD_1);
    }
    
    /**
     * 返回的url，整个url
     * @return
     */
    public abstract String getUrl();
    protected abstract Object parseResponseJsonData(JSONObject resData);
    protected abstract int getResultCode(JSONObject response);
    protected abstract String getResultDesc(JSONObject response);

    protected void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        Log.w("postUrl: onSuccess");
        Log.w(response.toString());
        try {
        	int resCode = getResultCode(response);
            String desc = getResultDesc(response);
            // A reply whose code differs from mSuccessCode is passed on unparsed, with its
            // description as both the message and the object.
            if (resCode != mSuccessCode) {
                postMainThread(resCode, desc, response.toString(), getResultDesc(response));
            } else {
                // parseResponseJsonData may return null. onDoInMainThread then still receives
                // mSuccessCode, so a subclass must handle a null object.
                Object o = parseResponseJsonData(response);
                postMainThread(mSuccessCode, desc, response.toString(), o);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            // Any exception from the code lookup, parsing or posting becomes TIME_OUT with an
            // empty resource, the same shape as a network failure.
            postMainThread(TIME_OUT, "当前网络不稳定...", "", "系统开小差");
        }
    }

    protected void onFailure(final int statusCode, final Header[] headers, final String responseString,
            final Throwable throwable) {
        Log.w("postUrl: onFailure: statusCode=" + statusCode + ", responseString=" + responseString);
        // The status code and body are only logged; the UI gets TIME_OUT whatever the HTTP status
        // was.
        postMainThread(TIME_OUT, "当前网络不稳定...", "", "访问服务器超时");
    }
}
