package com.cyrevel.ui.imui;

public class ChatBodyReceiveModel {
    public String doctorName;
    public String doctorHeadImageUrl;
    public String sid;
    public String insertDt;
    public String memberId;
    public String studioId;
    public String doctorId;
    public String foreignId;
    public String msgContent;
    /**
     * @see [1：一般消息/2:评估消息/3:宣教消息/20:病历消息]
     */
    public int msgType;
    /**
     * @see 拥有者类型,1: 患者，2:医生,3：呼入，4：呼出
     */
    public int ownerType;
    /**
     * @see 状态(用于标记是否已处理) 针对无人接单和未接通的电话 [未回复:0 已回复：1]
     */
    public int isDispose;// 是否已处理
    /**
     * @see 患者消息数
     */
    public int isCount;

    /**
     * @see 评估消息的 msgContent
     */
    public String doctorMsg;
    /**
     * @see 评估消息的 msgContent
     */
    public String userMsg;
}
