/*
 * Serializable push payload with public fields only and no accessors; the int fields default to 0
 * until assigned.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class PushInfo implements Serializable {


    public String memId;
    public String msg_id;
    public String ticker;
    public String title;
    public String text;
    public int busi_type;//消息类型
    public String url;
    public String memo;//透传内容
    public String id;
    public int checkStatus;//验证状态

}
