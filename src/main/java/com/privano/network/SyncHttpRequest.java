/*
 * Runs one JSON HTTP POST synchronously on the thread that executes it, then hands the outcome to
 * a Handler so that subclasses handle it in onDoInMainThread. When run, doRequest checks
 * onStartReady, and post then builds a fresh SyncHttpClient, lets initRequestEntity fill the
 * shared RequestParams and sends them to getUrl(). The response callbacks go through onSuccess or
 * onFailure, which post a status code and payload as a Message. Subclasses supply the URL, how to
 * read the result code, description and data from the JSON, and the final handling.
 */
package com.privano.network;

import android.os.Handler;
import android.os.Message;

import com.privano.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 当前版本仅支持Post协议
 *
 */
public abstract class SyncHttpRequest extends Network.RetryableRequest
{

    public static int SUCCESS = 1;
    public static int ERROR = -1;

    public final static int TIME_OUT = -1001;
    /**
     * This private field hides the Handler in Retryable. Results go to this one, while retry
     * timing uses the inherited BackgroundTasks handler.
     */
    private Handler mHandler;
    private RequestParams mEntry;
    private SyncHttpClient mClient;
    private RequestHandle mHttpHandler;
    private int mSuccessCode = SUCCESS;
    private JsonHttpResponseHandler mResponse = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            SyncHttpRequest.this.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            SyncHttpRequest.this.onFailure(statusCode, headers, responseString, throwable);
        }
    };

    protected SyncHttpRequest() {
        this.mEntry = new RequestParams();
        // The no-argument Handler binds to the looper of the constructing thread, so results are
        // delivered on that thread. Exceptions from onDoInMainThread are printed, not rethrown.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    onDoInMainThread(msg.what, msg.obj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    public abstract String getUrl();

    protected abstract int getResultCode(JSONObject data);

    protected abstract String getResultDesc(JSONObject data);

    protected abstract Object parseResponseJsonData(JSONObject data);

    protected abstract void onDoInMainThread(int status, Object result);

    protected abstract void initRequestEntity(RequestParams entity);

    public void putPostValue(String key, String value) {
        this.mEntry.add(key, value);
        Log.e("putPostValue--->" + " key:" + key + "   value:    " + value);
    }

    /**
     * If put throws, for example for a missing file, the exception is printed and the value is
     * left out.
     */
    public void putPostValue(String key, File value) {
        try {
            this.mEntry.put(key, value);
            Log.e("putPostValue--->" + " key:" + key + "   value:     " + value.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the success code of this request only.
     */
    public void setSuccesCode(int successCode) {
        mSuccessCode = successCode;
    }

    /**
     * Params persist across posts, and initRequestEntity adds to the same object on every post;
     * this replaces them with an empty set.
     */
    public void resetRequestParams() {
        mEntry = new RequestParams();
    }

    protected void postMainThread(int status, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = status;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    protected void postMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    protected void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("postUrl: onSuccess");
        Log.e(response.toString());
        try {
            int resCode = getResultCode(response);
            // Any code other than the success code posts that code with the description string.
            // onDoInMainThread therefore gets either a String or the parsed object, depending on
            // status.
            if (resCode != mSuccessCode) {
                postMainThread(resCode, this.getResultDesc(response));
            } else {
                postMainThread(mSuccessCode, parseResponseJsonData(response));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            postMainThread(ERROR, ex.toString());
        }

    }

    protected void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e("postUrl: onFailure: statusCode=" + statusCode + ", responseString=" + responseString);
        // Every failure is posted as TIME_OUT with a fixed message string, whatever the status
        // code.
        postMainThread(TIME_OUT, "访问服务器超时");
    }

    public RequestHandle post(String url) throws SocketTimeoutException {
        // Shuts down the previous client's connections before replacing it, so each call uses a
        // new client.
        if (mClient != null) {
            mClient.getHttpClient().getConnectionManager().shutdown();
        }
        mClient = new SyncHttpClient();
        this.initRequestEntity(this.mEntry);
        Log.e("url--->" + url);
        return this.mClient.post(url, this.mEntry, this.mResponse);
    }

    public void cancel() {
        try {
            if (mClient != null) {
                mClient.getHttpClient().getConnectionManager().closeExpiredConnections();
                mClient.getHttpClient().getConnectionManager().shutdown();
            }
            if (mHttpHandler != null) {
                mHttpHandler.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean onStartReady() {
        return true;
    }

    @Override
    protected boolean doRequest() {
        // Returns false only when post throws something other than SocketTimeoutException. A
        // timeout, a failure reported through onFailure, or a false onStartReady still returns
        // true, so Retryable schedules no retry for them.
        boolean result = true;
        if (onStartReady()) {
            try {
                mHttpHandler = post(getUrl());
            } catch (SocketTimeoutException e) {
                this.onFailure(TIME_OUT, null, null, e);
                e.printStackTrace();
            } catch (Exception ex) {
                result = false;
            }
        }
        return result;
    }


}
