/*
 * Extends the HTTP request to pick an object or a list out of the JSON reply by a key path, cache
 * it on disk and hand it to a CallBack on the UI thread. loadObjByPath and loadArrayByPath store
 * the class, path and callback, derive a cache key and start the request. Before sending,
 * onStartReady delivers any cached copy under the CACHE code and records the MD5 of the cache
 * file. After a successful reply, parseResponseJsonData converts the data, writes it to the cache
 * and returns null when the new file's MD5 matches the old one. onDoInMainThread then drops that
 * null, so no second identical callback occurs. Other codes go to dealErrorMessage and then to
 * CallBack.onFail.
 */
package com.privano.network;

import com.privano.util.CacheUtil;
import com.privano.util.JsonHelper;
import com.privano.util.Log;
import com.privano.util.MD5Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求对象解析封装类
 * 
 * @param <T>
 */
public abstract class BaseObjectLoader<T extends Serializable> extends BaseHttpRequest {

    public final static int TYPE_OBJ_PATH = 7;
    public final static int TYPE_ARRAY_PATH = 8;
    private int mLoadType;
    private String mCacheKey;
    private String[] mPath;
    private CallBack mCallback;
    private String mUrl;
    private Class<?> mClass;
    /** 是否需要缓存，默认需要 */
    private boolean isNeedCache = true;
    private String mOldFileMD5;
    /**
     * Marks a cache hit in onDoInMainThread. It must differ from mSuccessCode and from any server
     * code for the branches to stay apart.
     */
    private final static int CACHE = Integer.MAX_VALUE;

    /**
     * Kept apart from the base class's private threadId. The value 0 means POOL_THREAD_1 is used.
     */
    private int threadId = 0;
    private long startTime;

    /**
     * 设置线程池ID
     * 
     * @param threadId
     */
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * 设置是否需要缓存
     * 
     * @param isNeedCache
     */
    public void setNeedCache(boolean isNeedCache) {
        this.isNeedCache = isNeedCache;

    }

    @Override
    protected void onDoInMainThread(int code, String desc, String resource, Object obj) {

        // The cache branch and the network branch both ignore a null object, which is how an
        // unchanged or unparsable reply is silenced.
        if (CACHE == code) {
            // 获取缓存
            if (obj != null) {
                callback(true, desc, resource, obj);
            }
        } else if (code == mSuccessCode) {// 获取网络数据
            if (obj != null)
            {
                callback(false, desc, resource, obj);
            }
        } else {
            dealErrorMessage(code, desc, resource, obj, mCallback);
            // 处理错误的子类处理
            if (mCallback != null) {
                // For code 20017 the raw reply text goes to onFail instead of the description, and
                // the one-argument onFail is not called.
                if (code == 20017) {
                    mCallback.onFail(code, resource);
                } else {
                    mCallback.onFail(code, desc);
                    mCallback.onFail(code);
                }
            }
        }
    }

    protected abstract void dealErrorMessage(int code, String desc, String resource, Object obj, CallBack mCallback);

    @SuppressWarnings("unchecked")
    @Override
    protected Object parseResponseJsonData(JSONObject resData) {
        Object o = null;
        try {
            switch (mLoadType) {
                case TYPE_OBJ_PATH:
                    if (mPath != null) {
                        if (mClass == String.class) {
                            JSONObject jo = resData;
                            // For String results the last path element names a string field, so
                            // only the elements before it are descended. For example, the path
                            // {"data","name"} reads resData.data.name. getJSONObject throws on a
                            // missing key, which lands in the catch.
                            for (int i = 0; i < mPath.length - 1; i++) {
                                jo = jo.getJSONObject(mPath[i]);
                            }
                            o = jo.optString(mPath[mPath.length - 1]);
                        } else {
                            JSONObject jo = resData;
                            // For objects every element is descended, so the path {"data"} maps
                            // resData.data onto mClass.
                            for (int i = 0; i < mPath.length; i++) {
                                jo = jo.getJSONObject(mPath[i]);
                            }
                            o = JsonHelper.getObjecByJsonObject(mClass, jo);
                        }
                    }
                    break;
                case TYPE_ARRAY_PATH:
                    JSONArray ja = null;
                    if (mPath != null) {
                        JSONObject jo = resData;
                        for (int i = 0; i < mPath.length; i++) {
                            // Every element but the last descends into an object, and the last
                            // must name an array. With a null path, ja stays null and is passed on
                            // as it is.
                            if (i < mPath.length - 1) {
                                jo = jo.getJSONObject(mPath[i]);
                            } else if (i == mPath.length - 1) {
                                ja = jo.getJSONArray(mPath[i]);
                            }
                        }
                    }
                    o = JsonHelper.getListByJsonArray(mClass, ja);
                    break;
                default:
                    break;
            }

            // 存入缓存。
            if (isNeedCache) {

                CacheUtil.getInstance().putObjectById(mCacheKey, (Serializable) o);
                File file = CacheUtil.getInstance().getFile(mCacheKey);
                if (file != null) {
                    String newFileMD5 = MD5Util.getFileMD5String(file);
                    // mOldFileMD5 is set only when onStartReady found a cached object, so a first
                    // load always refreshes the page.
                    if (newFileMD5.equals(mOldFileMD5)) {
                        Log.e("网络数据 == 缓存数据 >>>>  不刷新页面:" + mClass.getSimpleName());
                        o = null;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reports ERROR to the UI. The method still returns whatever o held when the exception
            // was thrown.
            postMainThread(ERROR, "解析出错", "", null);
        }
        return o;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * 设置缓存KEY，没调用时可缓存
     * 
     * @param cacheKey
     */
    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    private void load(Class cls, CallBack callback, String url) {
        if (mCacheKey == null) {
            // The key is built from the URL plus the parameters added through putPostValue so far.
            // Parameters added later in initRequestEntity are not part of it, and a key set with
            // setCacheKey is kept as it is.
            mCacheKey = MD5Util.getMD5String(url + getEntryString());
        }
        mUrl = url;
        mCallback = callback;
        mClass = cls;
        Log.e(mClass.getName());
        start(threadId == 0 ? POOL_THREAD_1 : threadId);
    }

    private void load(Class cls, CallBack callback, String url, String... path) {
        mPath = path;
        load(cls, callback, url);
    }

    public void loadObjByPath(Class cls, String url, CallBack callback, String... path) {
        mLoadType = TYPE_OBJ_PATH;
        load(cls, callback, url, path);
    }

    public void loadArrayByPath(Class cls, String url, CallBack callback, String... path) {
        mLoadType = TYPE_ARRAY_PATH;
        load(cls, callback, url, path);
    }

    @Override
    protected boolean onStartReady() {
        // This runs on the pool thread inside run, before the request is sent, so a cached copy
        // reaches the UI ahead of the network result.
        if (isNeedCache) {
            startTime = System.currentTimeMillis();

            try {
                if (mCallback != null) {
                    Object obj = CacheUtil.getInstance().getObjectById(mCacheKey);
                    if (obj != null) {
                        // The hash is taken from the cache file before the reply overwrites it, so
                        // parseResponseJsonData can compare old and new.
                        mOldFileMD5 = MD5Util.getFileMD5String(CacheUtil.getInstance().getFile(mCacheKey));
                        postMainThread(CACHE, "获取缓存", "", obj);
                        Log.e("缓存读取时间：" + (System.currentTimeMillis() - startTime));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartReady();
    }

    /**
     * Every method defaults to a no-op, so a caller overrides only the forms it needs. The return
     * values of onFail are ignored by this class.
     */
    public class CallBack {

        /** 成功获取对象后回调，包含缓存 */
        public void onBodyObjectSuccess(boolean isFromCache, T obj) {
        };

        public void onSuccessOnlyResource(String resource) {
        };

        /** 成功获取对象后回调，包含缓存 */
        public void onBodyObjectSuccessWithDesc(boolean isFromCache, String SuccessResource, T obj) {
        };

        /** 成功获取一个列表后回调，包含缓存 */
        public void onBodyArraySuccess(boolean isFromCache, ArrayList<T> results) {
        };

        /** 成功获取一个列表后回调，包含缓存 */
        public void onBodyArraySuccessWithDesc(boolean isFromCache, String SuccessResource, ArrayList<T> results) {
        };

        /**
         * 请求失败回调
         * 
         * @param errorCode
         * @return
         */
        public boolean onFail(int errorCode) {
            return false;
        }

        /**
         * 请求失败回调
         * 
         * @param errorCode
         * @param desc 结果描述
         * @return
         */
        public boolean onFail(int errorCode, String desc) {
            return true;
        }
    }

    /**
     * 清楚缓存
     */
    public void clearCache() {
        // Stores null under the current key instead of removing the entry.
        CacheUtil.getInstance().putObjectById(mCacheKey, null);
    }

    private void callback(boolean isFromCache, String desc, String resource, Object obj) {
        if (mCallback != null) {
            try {
                switch (mLoadType) {
                    case TYPE_OBJ_PATH:
                        mCallback.onBodyObjectSuccess(isFromCache, (T) obj);
                        mCallback.onBodyObjectSuccessWithDesc(isFromCache, desc, (T) obj);
                        mCallback.onSuccessOnlyResource(resource);
                        break;
                    case TYPE_ARRAY_PATH:
                        mCallback.onBodyArraySuccess(isFromCache, (ArrayList<T>) obj);
                        mCallback.onBodyArraySuccessWithDesc(isFromCache, desc, (ArrayList<T>) obj);
                        mCallback.onSuccessOnlyResource(resource);
                        break;
                }
            } catch (Exception e) {
                // If any callback throws, the cached entry is replaced with null so the next load
                // does not deliver the same cached data again.
                CacheUtil.getInstance().putObjectById(mCacheKey, null);
                e.printStackTrace();
            }
        }
    }

}
