package com.cyrevel.network;

/**
 * status reports success or failure. The number and types of values vary per request.
 */
public interface NetworkCallback {
    /**
     * @param status 接口调用成功或失败的status
     * @param values 根据接口请求不同返回不同的数据： message,bundle等
     */
    public void callback(int status, Object... values);
}
