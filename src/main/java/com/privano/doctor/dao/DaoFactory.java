/*
 * Builds and sends the doctor app's server requests. Each static method creates a fresh request
 * adapter, fills it with named string parameters through putValue (or a file through putFile), and
 * calls startRequest, so results come back later through the supplied DaoCallBackListener, tagged
 * with a request id. Most methods pass the caller's what as that id, while a few use a fixed
 * ConfigThreadId constant or a literal, and some give startRequest an explicit ConfigUrlManager
 * address. A new adapter is built for each call, so parameters from one request never carry into
 * the next. Some follow-up methods also write static ConfigParams fields before sending, and
 * logoff reads the stored session from ConfigUserManager.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.adapter.GetUnifyDataAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.tool.MD5Util;

/** 网络请求工厂类 */
public class DaoFactory {

    /**
     * Reads the doctor id and session id from ConfigUserManager when it is called. It must
     * therefore run while those stored values still describe the session being ended; clearing
     * them first would send whatever is stored afterwards.
     */
    public static void logoff(int what, Context cxt, DaoCallBackListener callBack) {
        LogoffAdapter adpater = new LogoffAdapter();
        adpater.putValue("sessionDoctorID", ConfigUserManager.getSessionDoctorID(cxt));
        adpater.putValue("sessionID", ConfigUserManager.getSessionId(cxt));
        adpater.startRequest(what, callBack);
    }

    /** 账号密码登录 */
    public static void createLoginRequest(int what, Context cxt, String url, String channelId, String userNo,
                                          String userPwd, DaoCallBackListener callBack) {
        // Unlike most adapters here, the login adapter takes its URL from the caller rather than
        // from a fixed ConfigUrlManager constant, so the same flow can target whichever address is
        // passed in.
        LoginDaoAdapter adpater = new LoginDaoAdapter(cxt, url);
        adpater.putValue("userNo", userNo);
        // 密码进行md5加密
        if (!TextUtils.isEmpty(userPwd)) {
            // When userPwd is null or empty, no userPwd key is added at all, and the request goes
            // out with only userNo, userType and channelId.
            adpater.putValue("userPwd", MD5Util.getMD5String(userPwd));
        }
        adpater.putValue("userType", "3");//3医生
        adpater.putValue("channelId", channelId);
        adpater.startRequest(what, callBack);
    }

    /**
     * Takes the same parameters as createLoginRequest, but userPwd is hashed without the emptiness
     * check. A null or empty password is still handed to MD5Util, and a userPwd key is always
     * added.
     */
    public static void createLoginRequestRestar(int what, Context cxt, String url, String channelId, String userNo,
                                                String userPwd, DaoCallBackListener callBack) {
        LoginDaoAdapter adpater = new LoginDaoAdapter(cxt, url);
        adpater.putValue("userNo", userNo);
        adpater.putValue("userPwd", MD5Util.getMD5String(userPwd));
        adpater.putValue("userType", "3");
        adpater.putValue("channelId", channelId);
        adpater.startRequest(what, callBack);
    }

    /** 注册登录 */
    public static void registerRequest(int what, Context cxt, String phoneNum, String pwd, String verify,
                                       DaoCallBackListener callBack) {
        // Sends the password exactly as passed in, with no MD5 step, unlike the login requests;
        // the phone number travels under the userNo key and the code under verification.
        RegisterNetAdapter adpater = new RegisterNetAdapter();

        adpater.putValue("userNo", phoneNum);

        adpater.putValue("userPwd", pwd);

        adpater.putValue("verification", verify);
        adpater.startRequest(what, callBack);
    }

    /** 发送验证码 */
    public static void requestVerifyCode(int what, Context cxt, int type, String phoneNum, DaoCallBackListener callBack) {
        // The int type is turned into a decimal string by concatenating it with an empty string,
        // so type 2 becomes "2"; the caller decides what each type value means.
        VerifyCodeNetAdapter adpater = new VerifyCodeNetAdapter();
        adpater.putValue("type", "" + type);

        adpater.putValue("userNo", phoneNum);
        adpater.startRequest(what, callBack);

    }

    /** 找回密码 */
    public static void findUserPwd(int what, Context cxt, String account, String newPwd, String verify,
                                   DaoCallBackListener callBack) {

        // As with registration, newPwd is sent as passed in, while createLoginRequest hashes its
        // password; the account goes under userNo.
        FindPwdNetAdapter adpater = new FindPwdNetAdapter();
        adpater.putValue("userNo", account);
        adpater.putValue("newPwd", newPwd);
        adpater.putValue("verification", verify);
        adpater.startRequest(what, callBack);
    }

    /** 上传认证信息 */
    public static void uploadCertificationMessage(int what, Context cxt, String url, String name,
                                                  String imgUrl, String headImgUrl, String sessionID, DaoCallBackListener callBack) {

        // url must not be null, because equalsIgnoreCase is called on it. A case-insensitive match
        // with UPLOAD_CERTIFICATION_MESSAGE selects the first-time upload adapter, and any other
        // value selects the edit adapter.
        if (url.equalsIgnoreCase(ConfigUrlManager.UPLOAD_CERTIFICATION_MESSAGE)) {
            UploadCerfiyNetAdapter adpater = new UploadCerfiyNetAdapter();
            adpater.putValue("name", name);

            adpater.putValue("pictureUrl", imgUrl);

            adpater.putValue("headImgUrl", headImgUrl);

            adpater.putValue("sessionID", sessionID);
            adpater.startRequest(what, callBack);
        } else {
            // Both branches put the same four keys (name, pictureUrl, headImgUrl, sessionID); only
            // the adapter class differs.
            EditCerfiyNetAdapter adpater = new EditCerfiyNetAdapter();
            adpater.putValue("name", name);

            adpater.putValue("pictureUrl", imgUrl);

            adpater.putValue("headImgUrl", headImgUrl);

            adpater.putValue("sessionID", sessionID);
            adpater.startRequest(what, callBack);

        }

    }

    /** 新增名医工作室信息 */
    public static void uploadDoctorStudioMessage(int what, Context cxt, String url, String studioName,
                                                 String introduction, String studiotTagID, String headImageUrl, DaoCallBackListener callBack) {
        // Every key is put unconditionally, whatever the values. The tag id string goes out under
        // tagsId and the introduction under studioIntroduction.
        UploadDoctorStudioAdapter adpater = new UploadDoctorStudioAdapter();
        adpater.putValue("studioName", studioName);

        adpater.putValue("studioIntroduction", introduction);

        adpater.putValue("tagsId", studiotTagID);

        adpater.putValue("headImageUrl", headImageUrl);

        adpater.startRequest(what, callBack);
    }

    /** 新增名医工作室成员信息 */
    public static void uploadDoctorStudioMemberMessage(int what, Context cxt, String docId, String roleId,
                                                       DaoCallBackListener callBack) {
        // Only the member's doctor id and role id are put; no studio id is sent, unlike
        // deleteDoctorStudioMessage.
        UploadDoctorStudioMemberAdapter adpater = new UploadDoctorStudioMemberAdapter();
        adpater.putValue("doctorId", docId);
        adpater.putValue("roleId", roleId);
        adpater.startRequest(what, callBack);
    }

    /** 根据医生ID,删除名医工作室成员 */
    public static void deleteDoctorStudioMessage(int what, Context cxt, String docId, String studioId,
                                                 DaoCallBackListener callBack) {
        // Removal identifies the member by both doctorId and studioId.
        RemoveDoctorStudioMemberAdapter adpater = new RemoveDoctorStudioMemberAdapter();
        adpater.putValue("doctorId", docId);

        adpater.putValue("studioId", studioId);

        adpater.startRequest(what, callBack);
    }

    /** 删除名医工作室小助手 */
    public static void deleteDoctorStudioAssistantMessage(int what, Context cxt, DaoCallBackListener callBack) {
        // No parameters are put here, so the adapter is started exactly as constructed.
        RemoveDoctorStudioAssistantAdapter adpater = new RemoveDoctorStudioAssistantAdapter();
        adpater.startRequest(what, callBack);
    }

    /** 请求详情信息 */
    public static void createPatientInfoRequest(int what, Context cxt, String entrance, String memberId, String url,
                                                DaoCallBackListener callBack) {
        // memberId and entrance are forwarded unchanged as strings chosen by the caller.
        PatientInfoDaoAdapter adpater = new PatientInfoDaoAdapter();
        adpater.putValue("memberId", memberId);
        adpater.putValue("entrance", entrance);
        adpater.startRequest(what, callBack);
    }

    /** 修改病人信息的请求 */
    public static void createModifyPatientRequest(int what, Context cxt, String memberId, String json, String url,
                                                  DaoCallBackListener callBack) {
        // json is sent as raw text under paramStr, so the caller must already have serialized the
        // changes into the form the server reads.
        PatientInfoModifyDaoAdapter adpater = new PatientInfoModifyDaoAdapter();
        adpater.putValue("memberId", memberId);
        adpater.putValue("paramStr", json);

        adpater.startRequest(what, callBack);
    }

    /** 刷新本地消息/报警数据 */
    public static void newsLoadRequest(int what, Context cxt, int page, int numPerPage, String returnTime,
                                       DaoCallBackListener callBack) {
        // The endpoint is fixed to NEW_MAIN_LOAD through the constructor. Each of the three keys
        // is optional: page 0, rows 0 and an empty returnTime each leave their key out. For
        // example, page 2, numPerPage 0 and "" send only page="2".
        NewsDaoAdapter adpater = new NewsDaoAdapter(cxt, ConfigUrlManager.NEW_MAIN_LOAD);
        // 分页页码，仅大于零时提交
        if (page > 0) {
            adpater.putValue("page", page + "");
        }
        // 每页数据条数，仅大于零时提交
        if (numPerPage > 0) {
            adpater.putValue("rows", numPerPage + "");
        }
        // 刷新时间，不为空时提交
        if (!TextUtils.isEmpty(returnTime)) {
            adpater.putValue("refreshTime", returnTime);
        }
        adpater.startRequest(what, callBack);
    }

    /** 请求更改个人资料 */
    public static void requsetPersonalInfoModify(Context cxt, String docId, String photo, String name, String sex,
                                                 String bir, String hosp, String department, String type, String spec, String province, String city,
                                                 String mark, String after_depart, String after_hosp, DaoCallBackListener callBack) {
        // Fourteen profile fields are mapped one to one onto server keys, all put unconditionally.
        // For example, type goes to position, spec to perSpacil and mark to signature.
        PersonalInfoDaoAdapter adpater = new PersonalInfoDaoAdapter(cxt);
        adpater.putValue("doctorId", docId);
        adpater.putValue("perRealPhoto", photo);
        adpater.putValue("perName", name);
        adpater.putValue("perSex", sex);
        adpater.putValue("birthday", bir);
        adpater.putValue("hospitalName", hosp);
        adpater.putValue("departmentName", department);
        adpater.putValue("position", type);
        adpater.putValue("perSpacil", spec);
        adpater.putValue("province", province);
        adpater.putValue("city", city);
        adpater.putValue("signature", mark);

        adpater.putValue("otherDepart", after_depart);
        adpater.putValue("otherHospital", after_hosp);
        // No what parameter exists for this call, so listeners must match the response on
        // ConfigThreadId.PERSONAL_INFO_MODIFY.
        adpater.startRequest(ConfigThreadId.PERSONAL_INFO_MODIFY, callBack);
    }

    /** 提交提醒设置的更改 */
    public static void requestRemindSetModify(Context cxt, boolean abnormalSet, boolean consultSet,
                                              boolean bloodsugarSet, DaoCallBackListener callBack) {
        // Each boolean is encoded as "1" for true and "0" for false. For example, true, false,
        // true sends abnormalSet=1, consultSet=0, bloodsugarSet=1.
        RemindSetDaoAdapter adpater = new RemindSetDaoAdapter(cxt);
        adpater.putValue("abnormalSet", abnormalSet ? "1" : "0");
        adpater.putValue("consultSet", consultSet ? "1" : "0");
        adpater.putValue("bloodsugarSet", bloodsugarSet ? "1" : "0");
        // This startRequest overload also takes the URL. That lets one adapter class serve both
        // saving (REMIND_SET) and loading (REMIND_SET_LOAD) under different request ids.
        adpater.startRequest(ConfigThreadId.REMIND_SET_MODIFY, ConfigUrlManager.REMIND_SET, callBack);
    }

    /** 请求获得提醒设置 */
    public static void requestRemindSet(Context cxt, DaoCallBackListener callBack) {
        // Loading uses the same RemindSetDaoAdapter with no parameters; it differs from saving
        // only by the URL and the REMIND_SET_LOAD id.
        RemindSetDaoAdapter adpater = new RemindSetDaoAdapter(cxt);
        adpater.startRequest(ConfigThreadId.REMIND_SET_LOAD, ConfigUrlManager.REMIND_SET_LOAD, callBack);
    }

    /** 文件上传接口 */
    public static void fileUpload(int what, Context cxt, int sendType, String filePath, String seed, DaoCallBackListener callBack) {
        // sendType is given to the adapter's constructor rather than sent as a parameter, and the
        // file at filePath is attached under the part name file through putFile.
        FileUploadDaoAdapter adpater = new FileUploadDaoAdapter(cxt, sendType);
        adpater.putFile("file", filePath);

        // platCode is a fixed string, and req_num carries the caller's seed unchanged.
        adpater.putValue("platCode", "198");
        adpater.putValue("req_num", seed);
        adpater.startRequest(what, callBack);
    }

    /** 获取健康档案记录 */
    public static void healthRecordRequest(int what, Context cxt, String memberId, String startDt,
                                           String endDt, String newsId, String paramStr, int hasAdvice, DaoCallBackListener callBack) {
        // paramStr is sent under the key paramKey, and hasAdvice is turned into its decimal
        // string, so 1 becomes "1". The date bounds and newsId are put even when they are empty.
        HealthRecordDaoAdapter adpater = new HealthRecordDaoAdapter(cxt);
        adpater.putValue("memberId", memberId);
        adpater.putValue("startDt", startDt);

        adpater.putValue("endDt", endDt);

        adpater.putValue("newsId", newsId);

        adpater.putValue("paramKey", paramStr);

        adpater.putValue("hasAdvice", hasAdvice + "");
        adpater.startRequest(what, callBack);
    }

    /** 对血糖或建议进行回复 */
    public static void healthRecordFeedBack(int what, Context cxt, String newsId, String reply, String patientId,
                                            String newsDetailType, int attachType, int voiceMins, String attachUrl, DaoCallBackListener callBack) {
        // attachType and voiceMins are sent as decimal strings under type and voiceLength.
        // voiceLength is put for every attachment type here, while addContinueQuestion sends
        // voiceMins only when attachType is 1.
        HealthRecordFeedDaoAdapter adpater = new HealthRecordFeedDaoAdapter(cxt);
        adpater.putValue("newsId", newsId);
        adpater.putValue("adviceContent", reply);

        adpater.putValue("memberId", patientId);

        adpater.putValue("detailNewsType", newsDetailType);

        adpater.putValue("type", attachType + "");
        adpater.putValue("voiceLength", voiceMins + "");
        adpater.putValue("attachUrl", attachUrl);
        adpater.startRequest(what, callBack);
    }

    /**
     * 获取任务列表中的病人
     */
    public static void patientTaskList(int what, Context cxt, String memberId, int jobType, int pageSize, int page,
                                       DaoCallBackListener callBack) {
        // The numeric values are formatted with String.format("%d"). For example, jobType 3,
        // pageSize 20 and page 1 give type="3", rows="20" and page="1".
        PatientTaskDaoAdapter adpater = new PatientTaskDaoAdapter(cxt);
        adpater.putValue("memberId", memberId);
        adpater.putValue("type", String.format("%d", jobType));

        adpater.putValue("rows", String.format("%d", pageSize));

        adpater.putValue("page", String.format("%d", page));
        adpater.startRequest(what, callBack);
    }

    /**
     * 获取任务简介中的数据
     */
    public static void taskIntroducedDetail(int what, Context cxt, String patientId, String jobId,
                                            DaoCallBackListener callBack) {
        // patientId travels under memberId, together with jobId.
        TaskDetailDaoAdapter adpater = new TaskDetailDaoAdapter(cxt);
        adpater.putValue("memberId", patientId);
        adpater.putValue("jobId", jobId);
        adpater.startRequest(what, callBack);
    }

    /**
     * 获取病人简介中的数据
     */
    public static void taskPatientDetail(int what, Context cxt, String memberJobId, DaoCallBackListener callBack) {
        // Only memberJobId is sent.
        TaskPatientDetailDaoAdapter adpater = new TaskPatientDetailDaoAdapter(cxt);
        adpater.putValue("memberJobId", memberJobId);
        adpater.startRequest(what, callBack);
    }

    // 为病人添加任务，任务id以字符串传递
    public static void taskPatientAdd(int what, Context cxt, String patientId, String selTgIdString,
                                      DaoCallBackListener callBack) {
        TaskPatientAddDaoAdapter adpater = new TaskPatientAddDaoAdapter(cxt);

        // selTgIdString is forwarded unchanged under jobIdList, so the caller decides how the ids
        // are joined.
        adpater.putValue("memberId", patientId);
        adpater.putValue("jobIdList", selTgIdString);
        adpater.startRequest(what, callBack);
    }

    /** 患者指标设定 */
    public static void patientTargetSetting(int what, Context cxt, PatientTarget patientTarget,
                                            DaoCallBackListener callBack) {
        // patientTarget must be non-null, since its fields are dereferenced. memberId is read
        // directly as a field, while the other fifteen values come through getters, each sent
        // under a key that matches the getter name.
        PatientTargetSettingDaoAdapter adpater = new PatientTargetSettingDaoAdapter(cxt);
        adpater.putValue("memberId", patientTarget.memberId);
        adpater.putValue("afterMealHeight", patientTarget.getAfterMealHeight());
        adpater.putValue("afterMealLow", patientTarget.getAfterMealLow());
        adpater.putValue("beforebreakfastHeight", patientTarget.getBeforebreakfastHeight());
        adpater.putValue("beforebreakfastLow", patientTarget.getBeforebreakfastLow());
        adpater.putValue("beforedawnHeight", patientTarget.getBeforedawnHeight());
        adpater.putValue("beforedawnLow", patientTarget.getBeforedawnLow());
        adpater.putValue("beforesleepHeight", patientTarget.getBeforesleepHeight());
        adpater.putValue("beforesleepLow", patientTarget.getBeforesleepLow());
        adpater.putValue("beforeMealHeight", patientTarget.getBeforeMealHeight());
        adpater.putValue("beforeMealLow", patientTarget.getBeforeMealLow());
        adpater.putValue("highHemoglobin", patientTarget.getHighHemoglobin());
        adpater.putValue("lowDiastolicPressure", patientTarget.getLowDiastolicPressure());
        adpater.putValue("highDiastolicPressure", patientTarget.getHighDiastolicPressure());
        adpater.putValue("lowSystolicPressure", patientTarget.getLowSystolicPressure());
        adpater.putValue("highSystolicPressure", patientTarget.getHighSystolicPressure());

        adpater.startRequest(what, callBack);
    }

    /** 获取随访进行中的选项 */
    public static void getFollowTypes(int what, Context cxt, DaoCallBackListener callBack) {
        // No parameters are put; the adapter is started exactly as constructed.
        FollowTypesDaoAdapter adpater = new FollowTypesDaoAdapter(cxt);
        adpater.startRequest(what, callBack);
    }

    /** 随访待完成和随访已完成 */
    public static void followQuestions(int what, Context cxt, int followType, DaoCallBackListener callBack) {
        // 记录当前请求的随访类型
        ConfigParams.requestType = followType;
        // followType is both passed to the adapter constructor and sent as the type parameter.
        // ConfigParams.requestType is a static field written on every call, so when two calls
        // overlap, only the later type stays recorded.
        FollowQuestionsDaoAdapter adpater = new FollowQuestionsDaoAdapter(followType);
        adpater.putValue("type", String.format("%d", followType));
        adpater.startRequest(what, callBack);
    }

    /**
     * followType and formWhere are formatted as decimal strings under type and entrance.
     * patientIds and titleIds are forwarded as already-joined strings under memberList and
     * followUpTopicList.
     */
    public static void followNew(int what, Context cxt, int followType, String patientIds, String titleIds,
                                 int formWhere, DaoCallBackListener callBack) {
        FollowNewDaoAdapter adpater = new FollowNewDaoAdapter(cxt);
        adpater.putValue("type", String.format("%d", followType));

        adpater.putValue("memberList", patientIds);

        adpater.putValue("followUpTopicList", titleIds);

        adpater.putValue("entrance", String.format("%d", formWhere));
        adpater.startRequest(what, callBack);
    }

    /** 随访已完成和随访待完成的列表 */
    public static void followList(int what, Context cxt, int type, String memberId, int isFill, int isDeal,
                                  DaoCallBackListener callBack) {
        // All three ints are formatted with %d, so type 1, isFill 0 and isDeal 1 give "1", "0" and
        // "1". memberId is put even when it is empty.
        FollowsListDaoAdapter adpater = new FollowsListDaoAdapter(cxt);
        adpater.putValue("type", String.format("%d", type));

        adpater.putValue("memberId", memberId);

        adpater.putValue("isFill", String.format("%d", isFill));

        adpater.putValue("isDeal", String.format("%d", isDeal));
        adpater.startRequest(what, callBack);
    }

    /** 请求随访问题活动详情 */
    public static void followQuestionDetailed(int what, Context cxt, String followUpId,
                                              DaoCallBackListener callBack) {
        // The follow-up id is stored in the static ConfigParams.questionFollowUpId before the
        // request is built. The field holds the id of the latest call, which is not necessarily
        // the one whose response arrives next.
        ConfigParams.questionFollowUpId = followUpId;
        FollowQuestionDetailedDaoAdapter adpater = new FollowQuestionDetailedDaoAdapter();
        adpater.putValue("followupId", followUpId);
        adpater.startRequest(what, callBack);
    }

    /** 请求患者随访信息 */
    public static void followInfo(int what, Context cxt, String followTitleId, String patientId,
                                  DaoCallBackListener callBack) {
        // followTitleId is sent under followupId, and the callback is tagged with
        // ConfigThreadId.FOLLOW_INFO rather than the what argument.
        FollowInfoDaoAdapter adpater = new FollowInfoDaoAdapter(cxt);
        adpater.putValue("followupId", followTitleId);

        adpater.putValue("memberId", patientId);
        adpater.startRequest(ConfigThreadId.FOLLOW_INFO, callBack);
    }

    /** 提交随访表单 */
    public static void followSubmitInfo(int what, Context cxt, String followId, String patientId, String jsonStr,
                                        DaoCallBackListener callBack) {
        // jsonStr is sent unchanged under followUpMemberLog, so the form answers must already be
        // serialized by the caller.
        FollowSubmitInfoDaoAdapter adpater = new FollowSubmitInfoDaoAdapter(cxt);
        adpater.putValue("followUpMemberLog", jsonStr);
        adpater.putValue("followupId", followId);

        adpater.putValue("memberId", patientId);
        adpater.startRequest(what, callBack);
    }

    /** 请求随访活动详情 */
    public static void followActionInfo(int what, Context cxt, String followUpId, DaoCallBackListener callBack) {
        // Follows the same pattern as followQuestionDetailed but stores the id in
        // ConfigParams.followUpId, a separate static field, so the two detail requests do not
        // overwrite each other's recorded id.
        ConfigParams.followUpId = followUpId;
        FollowActionDaoAdapter adpater = new FollowActionDaoAdapter();
        adpater.putValue("followupId", followUpId);
        adpater.startRequest(what, callBack);
    }

    /** 提交随访活动日志 */
    public static void followActionSubmit(int what, Context cxt, String followUpId, String jsonStr, String newsId,
                                          DaoCallBackListener callBack) {
        // jsonStr goes under paramStr, alongside followupId and newsId, all forwarded unchanged.
        FollowActionSubmitDaoAdapter adpater = new FollowActionSubmitDaoAdapter(cxt);
        adpater.putValue("followupId", followUpId);

        adpater.putValue("paramStr", jsonStr);

        adpater.putValue("newsId", newsId);
        adpater.startRequest(what, callBack);
    }

    /** 统一网络请求接口 */
    public static void getUnifyData(int what, String code, String value, Context cxt, DaoCallBackListener callBack) {
        // Sends just a code and a value, both chosen by the caller. This generic adapter is
        // imported from a separate adapter package rather than this one.
        GetUnifyDataAdapter adapter = new GetUnifyDataAdapter(cxt);
        adapter.putValue("code", code);
        adapter.putValue("value", value);
        adapter.startRequest(what, callBack);
    }

    public static void loadDoctorDetail(int what, Context cxt, DaoCallBackListener callBack) {
        // No parameters are put; the doctor is not identified by any argument here.
        PersonInfoDaoAdapter adpater = new PersonInfoDaoAdapter(cxt);
        adpater.startRequest(what, callBack);
    }

    /** 提交推送设备id */
    public static void pushTokenKey(int what, Context cxt, String pushTokenKey, DaoCallBackListener callBack) {
        PushTokenKeyDaoAdapter adpater = new PushTokenKeyDaoAdapter(cxt);
        // channelId is put as an explicit null, so whether that key is sent or dropped depends on
        // how putValue handles null.
        adpater.putValue("channelId", null);

        adpater.putValue("pushTokenKey", pushTokenKey);
        adpater.startRequest(what, callBack);
    }

    /**
     * 新增群发通知
     */
    public static void addMassNews(int what, Context cxt, String memberId, String content, String requestNumber,
                                   DaoCallBackListener callBack) {

        // memberId is sent under memberIdStr and requestNumber under massId, both unchanged.
        GroupChatAddNewsDaoAdapter adapter = new GroupChatAddNewsDaoAdapter(cxt);
        adapter.putValue("memberIdStr", memberId);

        adapter.putValue("content", content);

        adapter.putValue("massId", requestNumber);
        adapter.startRequest(what, callBack);
    }

    /**
     * 获取群发通知消息列表
     */
    public static void loadMassNewsList(int what, Context cxt, DaoCallBackListener callBack) {
        // No parameters are put; the adapter is started exactly as constructed.
        GroupChatLoadListDaoAdapter adapter = new GroupChatLoadListDaoAdapter(cxt);
        adapter.startRequest(what, callBack);
    }

    /**
     * 获取群发通知消息的详情
     */
    public static void massNewsDetail(int what, Context cxt, String reqNumber, DaoCallBackListener callBack) {
        GroupChatNewsDetailDaoAdapter adapter = new GroupChatNewsDetailDaoAdapter(cxt);
        // reqNumber is sent under massId, the same key that addMassNews uses for its request
        // number.
        adapter.putValue("massId", reqNumber);
        adapter.startRequest(what, callBack);
    }

    /**
     * 添加提醒
     */
    public static void addPatientRemind(int what, Context cxt, String memberId, String content, String takeDate,
                                        String takeTime, String titleExplain, String takeFrequency, DaoCallBackListener callBack) {
        // memberId is sent under idStr and content under title. The date, time, note and frequency
        // are forwarded as strings without checks.
        WarnAddWarnDaoAdapter adapter = new WarnAddWarnDaoAdapter(cxt);
        adapter.putValue("idStr", memberId);

        adapter.putValue("title", content);

        adapter.putValue("remindDate", takeDate);

        adapter.putValue("remindTime", takeTime);

        adapter.putValue("remark", titleExplain);

        adapter.putValue("remindHz", takeFrequency);
        adapter.startRequest(what, callBack);
    }

    /**
     * 提醒列表
     */
    public static void patientRemindList(int what, Context cxt, DaoCallBackListener callBack) {
        // No parameters are put; the adapter is started exactly as constructed.
        WarnGetListDaoAdapter adapter = new WarnGetListDaoAdapter(cxt);
        adapter.startRequest(what, callBack);
    }

    /**
     * 提醒修改
     */
    public static void updatePatientRemind(int what, Context cxt, String reqNumber, String title, String takeDate,
                                           String takeTime, String remindTitle, String takeFrequency, DaoCallBackListener callBack) {
        // Uses the same keys as addPatientRemind, except that the reminder is identified by
        // newsId=reqNumber instead of a member id string.
        WarnModifyDaoAdapter adapter = new WarnModifyDaoAdapter(cxt);
        adapter.putValue("newsId", reqNumber);
        adapter.putValue("title", title);

        adapter.putValue("remindDate", takeDate);

        adapter.putValue("remindTime", takeTime);

        adapter.putValue("remark", remindTitle);

        adapter.putValue("remindHz", takeFrequency);
        adapter.startRequest(what, callBack);
    }

    /**
     * 提醒删除
     */
    public static void deletePatientRemind(int what, Context cxt, String reqNumber, DaoCallBackListener callBack) {
        WarnDelDaoAdapter adapter = new WarnDelDaoAdapter(cxt);
        // Only newsId is needed to delete a reminder.
        adapter.putValue("newsId", reqNumber);
        adapter.startRequest(what, callBack);
    }

    /**
     * 医生工作室--医生分组查询列表
     */
    public static void loadDoctorGrouping(int what, Context cxt, DaoCallBackListener callBack) {
        // No parameters are put; the adapter is started exactly as constructed.
        GroupListDaoAdapter adapter = new GroupListDaoAdapter(cxt);
        adapter.startRequest(what, callBack);
    }

    /**
     * 医生工作室--医生分组添加
     */
    public static void addDoctorGrouping(int what, Context cxt, String groupName, DaoCallBackListener callBack) {
        GroupAddDaoAdapter adapter = new GroupAddDaoAdapter(cxt);
        // Only the new group's name is sent; no group id exists yet at this point.
        adapter.putValue("groupName", groupName);

        adapter.startRequest(what, callBack);
    }

    /**
     * 医生工作室--医生分组编辑
     */
    public static void editDoctorGrouping(int what, Context cxt, String groupName, String groupId,
                                          DaoCallBackListener callBack) {
        // Both the new name and groupId are sent; groupId selects the group being edited.
        GroupUpdateDaoAdapter adapter = new GroupUpdateDaoAdapter(cxt);
        adapter.putValue("groupName", groupName);

        adapter.putValue("groupId", groupId);
        adapter.startRequest(what, callBack);
    }

    /**
     * 医生工作室--医生分组删除
     */
    public static void deleteDoctorGrouping(int what, Context cxt, String groupId, DaoCallBackListener callBack) {
        GroupDeleteDaoAdapter adapter = new GroupDeleteDaoAdapter(cxt);
        // groupId is the only key.
        adapter.putValue("groupId", groupId);
        adapter.startRequest(what, callBack);
    }

    /**
     * 获取病人备注
     */
    public static void loadMemberRemark(int what, Context cxt, String memberId, DaoCallBackListener callBack) {

        RemarkGetDaoAdapter adapter = new RemarkGetDaoAdapter(cxt);
        // memberId is the only key.
        adapter.putValue("memberId", memberId);
        adapter.startRequest(what, callBack);
    }

    /**
     * 病人备注
     */
    public static void setMemberRemark(int what, Context cxt, String groupId, String remark, String machineSN,
                                       String memberId, String sId, DaoCallBackListener callBack) {
        // Five values are put unconditionally. sId is sent under the lowercase key sid, the same
        // key that refusePatientRequest and getRequestPatientInfo use.
        RemarkSetDaoAdapter adapter = new RemarkSetDaoAdapter(cxt);
        adapter.putValue("groupId", groupId);
        adapter.putValue("remarkContent", remark);
        adapter.putValue("machineSN", machineSN);
        adapter.putValue("memberId", memberId);
        adapter.putValue("sid", sId);
        adapter.startRequest(what, callBack);
    }

    /**
     * 客户端版本更新
     */
    public static void clientVersion(int what, Context context, String time, DaoCallBackListener listener) {

        ClientVersionDaoAdapter adpater = new ClientVersionDaoAdapter(context);
        // time is the only parameter, and the result arrives through listener under the caller's
        // what.
        adpater.putValue("time", time);

        adpater.startRequest(what, listener);
    }

    /**
     * 根据电话号码搜索病人
     */
    public static void searchPatientsByPhone(int what, Context context, String phoneNum, DaoCallBackListener listener) {

        SearchPatientsByPhoneDaoAdapter adpater = new SearchPatientsByPhoneDaoAdapter(context);
        adpater.putValue("phoneNum", phoneNum);
        // The request is tagged with ConfigThreadId.SEARCH_USER_BY_PHONE, so listeners must match
        // on that constant.
        adpater.startRequest(ConfigThreadId.SEARCH_USER_BY_PHONE, listener);
    }

    /**
     * 获取套餐
     */
    public static void reqPackage(int what, Context context, String doctorId, String paymentId,
                                  DaoCallBackListener listener) {
        /*
         * packageOwnerId 订单号或者医生id 必填
         * newsId 账单id 不填则获取医生当前套餐 填了则获取账单详情中的套餐
         *
         * 医生查看，套餐信息：通过聊天上面绑定联系医生 或者直接输入查看
         * 医生查看，某个交易记录中套餐内容：通过查看交易记录，点击交易记录，此时需要送一个newsId
         * 病人查看，套餐信息，通过购买套餐，或者医生的套餐查看，此时送医生id
         */

        PackageDaoAdapter adpater = new PackageDaoAdapter(context);
        // Both keys are always put. Whether the current package or a bill's package is returned
        // therefore depends on whether paymentId carries a value, not on leaving the key out.
        adpater.putValue("packageOwnerId", doctorId);
        adpater.putValue("newsId", paymentId);

        adpater.startRequest(what, listener);
    }

    /**
     * 获取任务列表中的未来一周中的数据
     */
    public static void reqWeek(int what, Context context, int isRemind, int isFinish, DaoCallBackListener listener) {
        WeekScheduleDaoAdapter adpater = new WeekScheduleDaoAdapter(context);
        // Only 0 and 1 are sent as digits, and any other value becomes an empty string. For
        // example, isFinish 1 gives isRead="1", while isFinish 2 or -1 gives isRead="". isFinish
        // maps to isRead and isRemind to dispose.
        adpater.putValue("isRead", isFinish >= 0 && isFinish < 2 ? String.format("%d", isFinish) : "");
        adpater.putValue("dispose", isRemind >= 0 && isRemind < 2 ? String.format("%d", isRemind) : "");
        adpater.startRequest(what, listener);
    }

    /**
     * Each date range is sent only when both of its ends are non-empty, so a month start without
     * an end leaves both monthDt keys out. The read and dispose flags follow the same
     * 0-or-1-else-empty rule as reqWeek.
     */
    public static void reqSchedule(int what, Context context, String startdt, String enddt, String dayStart,
                                   String dayEnd, int isRemind, int isFinish, DaoCallBackListener listener) {
        ScheduleDaoAdapter adpater = new ScheduleDaoAdapter(context);

        if (!TextUtils.isEmpty(startdt) && !TextUtils.isEmpty(enddt)) {
            adpater.putValue("monthDtStart", startdt);

            adpater.putValue("monthDtEnd", enddt);
        }
        if (!TextUtils.isEmpty(dayStart) && !TextUtils.isEmpty(dayEnd)) {

            adpater.putValue("dayDtStart", dayStart);

            adpater.putValue("dayDtEnd", dayEnd);
        }

        adpater.putValue("isRead", isFinish >= 0 && isFinish < 2 ? String.format("%d", isFinish) : "");
        adpater.putValue("dispose", isRemind >= 0 && isRemind < 2 ? String.format("%d", isRemind) : "");

        adpater.startRequest(what, listener);
    }

    public static void loadSchedule(int what, Context context, String id, DaoCallBackListener listener) {
        LoadScheduleDaoAdapter adpater = new LoadScheduleDaoAdapter(context);
        // The single schedule entry is identified by its id, sent as newsId.
        adpater.putValue("newsId", id);
        adpater.startRequest(what, listener);
    }

    /**
     * Sends the same keys as addSchedule, plus newsId naming the entry to edit. whatRemind and
     * people are concatenated into decimal strings, so 2 and 0 give remindHz="2" and
     * remindPeople="0".
     */
    public static void eidtSchedule(int what, Context context, String id, String title, String remark,
                                    int whatRemind, String remindDate, String remindTime, int people, String idStrs,
                                    DaoCallBackListener listener) {
        EidtScheduleDaoAdapter adpater = new EidtScheduleDaoAdapter(context);
        adpater.putValue("newsId", id);
        adpater.putValue("title", title);

        adpater.putValue("remark", remark);

        adpater.putValue("remindHz", whatRemind + "");
        adpater.putValue("date", remindDate);
        adpater.putValue("time", remindTime);
        adpater.putValue("remindPeople", people + "");
        adpater.putValue("memberIdStr", idStrs);
        adpater.startRequest(what, listener);
    }

    /**
     * 获取血糖助手信息的回复列表
     *
     * @param cxt
     * @param page
     * @param pageSize
     * @param isReFresh
     * @param returnTime
     * @param callBack
     */
    public static void loadSugarAsis(int what, Context cxt, int page, int pageSize, boolean isReFresh,
                                     String returnTime, DaoCallBackListener callBack) {
        // 刷新
        if (isReFresh) {
            // The refresh branch sends only modifyDt, taken from returnTime.
            RefreshSugarAsisDaoAdapter adapter = new RefreshSugarAsisDaoAdapter();
            adapter.putValue("modifyDt", returnTime);
            adapter.startRequest(what, callBack);
        }
        // 加载更多的时候
        else {
            // The load-more branch starts a different adapter class, with no parameters put here.
            SugarAsisDaoAdapter adapter = new SugarAsisDaoAdapter();

            adapter.startRequest(what, callBack);
        }
    }

    /**
     * 刷新名医工作室消息
     *
     * @param cxt
     * @param page
     * @param numPerPage
     * @param returnTime
     * @param callBack
     */
    public static void refreshIndexMessage(int what, Context cxt, int page, int numPerPage, String returnTime,
                                           DaoCallBackListener callBack) {
        // Paging keys are added only when positive, as in newsLoadRequest, but returnDate is
        // always put, even when returnTime is empty.
        RefreshIndexDaoAdapter adapter = new RefreshIndexDaoAdapter(cxt,
                ConfigUrlManager.STUDIO_INDEX_MAIN_REFRESH);
        if (page > 0) {
            adapter.putValue("page", page + "");
        }
        if (numPerPage > 0) {
            adapter.putValue("rows", numPerPage + "");
        }
        adapter.putValue("returnDate", returnTime);
        adapter.startRequest(what, callBack);
    }

    /**
     * 删除名医工作室消息
     *
     * @param cxt
     * @param itemId
     * @param callBack
     */
    public static void indexItemDelRequest(int what, Context cxt, String itemId, DaoCallBackListener callBack) {
        IndexItemDelDaoAdapter adapter = new IndexItemDelDaoAdapter();
        // itemId is sent under the key memberId.
        adapter.putValue("memberId", itemId);
        adapter.startRequest(what, callBack);
    }

    /**
     * 加载新的咨询列表(刷新)
     *
     * @param what
     * @param patientId
     * @param page
     * @param rows
     * @param lastDate
     * @param callBack
     */
    public static void refreshNewAskFragment(int what, String patientId, int page, int rows, String lastDate,
                                             DaoCallBackListener callBack) {
        // Refresh sends the caller's lastDate under returnDate, while loadNewAskFragment sends its
        // time under lastDate. Paging keys appear only for positive values, so page 0 with rows 10
        // sends rows="10" alone.
        RefreshNewAskDaoAdapter adapter = new RefreshNewAskDaoAdapter();
        adapter.putValue("memberId", patientId);
        adapter.putValue("returnDate", lastDate);
        if (page > 0) {
            adapter.putValue("page", page + "");
        }
        if (rows > 0) {
            adapter.putValue("rows", rows + "");
        }

        adapter.startRequest(what, callBack);
    }

    /**
     * 加载新的咨询列表(加载更多)
     *
     * @param what
     * @param patientId
     * @param page
     * @param rows
     * @param returnTime
     * @param callBack
     */
    public static void loadNewAskFragment(int what, String patientId, int page, int rows, String returnTime,
                                          DaoCallBackListener callBack) {
        // Load-more puts its time under lastDate, the reverse of the key naming in
        // refreshNewAskFragment; paging keys are again optional.
        NewAskDaoAdapter adapter = new NewAskDaoAdapter();
        adapter.putValue("memberId", patientId);
        adapter.putValue("lastDate", returnTime);
        if (page > 0) {
            adapter.putValue("page", page + "");
        }
        if (rows > 0) {
            adapter.putValue("rows", rows + "");
        }
        adapter.startRequest(what, callBack);
    }

    /**
     * 加载旧的咨询列表 (加载更多)
     *
     * @param what
     * @param docId
     * @param page
     * @param rows
     * @param returnDate
     * @param callBack
     */
    public static void loadOldNewAskFragment(int what, String docId, int page, int rows, String returnDate,
                                             DaoCallBackListener callBack) {
        // docId is sent under memberId and returnDate is always put; page and rows appear only
        // when positive.
        LoadOldNewAskDaoAdapter adapter = new LoadOldNewAskDaoAdapter();
        adapter.putValue("memberId", docId);
        adapter.putValue("returnDate", returnDate);
        if (page > 0) {
            adapter.putValue("page", page + "");
        }
        if (rows > 0) {
            adapter.putValue("rows", rows + "");
        }
        adapter.startRequest(what, callBack);
    }

    /**
     * 加载病人列表和分组列表 (加载更多)
     *
     * @param cxt
     * @param page
     * @param rows
     * @param callBack
     */
    public static void loadPatientListAndGroup(int what, Context cxt, int page, int rows, DaoCallBackListener callBack) {

        // The third constructor argument is true here and false in refreshPatientListAndGroup,
        // which also uses a different URL. Paging keys are added only when positive.
        NewPatientListAndGroupDaoAdapter adapter = new NewPatientListAndGroupDaoAdapter(cxt,
                ConfigUrlManager.LOAD_PATIENTLIST_GROUPLIST, true);
        if (page > 0) {
            adapter.putValue("page", page + "");
        }
        if (rows > 0) {
            adapter.putValue("rows", rows + "");
        }
        adapter.startRequest(what, callBack);
    }

    /**
     * 刷新病人列表和分组列表
     *
     * @param cxt
     * @param page
     * @param rows
     * @param lastDate
     * @param callBack
     */
    public static void refreshPatientListAndGroup(int what, Context cxt, int page, int rows, String lastDate,
                                                  DaoCallBackListener callBack) {
        NewPatientListAndGroupDaoAdapter adapter = new NewPatientListAndGroupDaoAdapter(cxt,
                ConfigUrlManager.REFRESH_PATIENTLIST_GROUPLIST, false);
        if (page > 0) {
            adapter.putValue("page", page + "");
        }
        if (rows > 0) {
            adapter.putValue("rows", rows + "");
        }
        // lastDate is always put, unlike the optional paging keys above.
        adapter.putValue("lastDate", lastDate);
        adapter.startRequest(what, callBack);
    }

    /**
     * 接受病人的绑定申请
     *
     * @param cxt
     * @param sId    套餐id
     * @param docId
     * @param jsonStr
     * @param callBack
     */
    public static void acceptPatientRequest(int what, Context cxt, String sId, String docId, String jsonStr,
                                            DaoCallBackListener callBack) {
        // docId goes under memberId, jsonStr under dataStr and sId under packageId, all unchanged.
        IndexItemAcceptDaoAdapter adapter = new IndexItemAcceptDaoAdapter();
        adapter.putValue("memberId", docId);
        adapter.putValue("dataStr", jsonStr);

        adapter.putValue("packageId", sId);
        adapter.startRequest(what, callBack);

    }

    /**
     * 拒绝病人的绑定申请
     *
     * @param cxt
     * @param docId
     * @param sId
     * @param callBack
     */
    public static void refusePatientRequest(int what, Context cxt, String docId, String sId,
                                            DaoCallBackListener callBack) {
        // Refusal sends only memberId and sid, without the dataStr content that
        // acceptPatientRequest sends.
        IndexItemRefuseDaoAdapter adapter = new IndexItemRefuseDaoAdapter();
        adapter.putValue("memberId", docId);
        adapter.putValue("sid", sId);
        adapter.startRequest(what, callBack);
    }

    /**
     * 根据id获取任务列表
     *
     * @param cxt
     * @param idList
     * @param patientId
     * @param callBack
     */
    public static void getTaskListAccrodingId(int what, Context cxt, String idList, String patientId,
                                              DaoCallBackListener callBack) {

        // idList goes under jobIdStr. page is a fixed string rather than a parameter, and no rows
        // key is sent.
        TaskRemindListItemDaoAdapter adapter = new TaskRemindListItemDaoAdapter();
        adapter.putValue("jobIdStr", idList);
        adapter.putValue("memberId", patientId);
        adapter.putValue("page", 999 + "");

        adapter.startRequest(what, callBack);
    }

    /**
     * 获取未绑定病人的信息
     *
     * @param cxt
     * @param pId
     * @param callBack
     */
    public static void getRequestPatientInfo(int what, Context cxt, String pId, String sId, int tag,
                                             DaoCallBackListener callBack) {
        // sid is added only when tag is 1, while type is always sent. For example, tag 1 sends
        // memberId, sid and type="1", and tag 2 sends memberId and type="2".
        RequestPatientInfoDaoAdapter adapter = new RequestPatientInfoDaoAdapter();
        adapter.putValue("memberId", pId);
        // 类型为1时才发送sid
        if (tag == 1) {
            adapter.putValue("sid", sId);
        }
        adapter.putValue("type", tag + "");
        adapter.startRequest(what, callBack);
    }

    /**
     * 刷新未绑定患者个人信息列表
     *
     * @param cxt
     * @param page
     * @param rows
     * @param lastDate
     * @param callBack
     */
    public static void updateRequestPatientListInfo(int what, Context cxt, int page, int rows, String lastDate,
                                                    DaoCallBackListener callBack) {
        // Unlike most list calls here, page and rows are put even when zero or negative, so page 0
        // sends page="0". returnDate is always put as well.
        RefreshPatientRequestInfoDaoAdapter adapter = new RefreshPatientRequestInfoDaoAdapter(cxt,
                ConfigUrlManager.REFRESH_PATIENTS_REQUEST_INFO);
        adapter.putValue("page", page + "");
        adapter.putValue("rows", rows + "");
        adapter.putValue("returnDate", lastDate);
        adapter.startRequest(what, callBack);
    }

    /**
     * 请求病人化验单照片信息
     *
     * @param cxt
     * @param page
     * @param rows
     * @param patientId
     * @param callBack
     */
    public static void loadPatientsLaboratorySheets(int what, Context cxt, int page, int rows, String patientId,
                                                    DaoCallBackListener callBack) {

        // page and rows are sent unconditionally, including zero values.
        LaboratorySheetDaoAdapter adapter = new LaboratorySheetDaoAdapter(cxt,
                ConfigUrlManager.GET_LABORATORY_PIC_INFO);
        adapter.putValue("page", page + "");
        adapter.putValue("rows", rows + "");
        adapter.putValue("memberId", patientId);
        adapter.startRequest(what, callBack);

    }

    /**
     * 患者糖化蛋白的各项数据
     *
     * @param cxt
     * @param type
     * @param sId
     * @param pId
     * @param callBack
     */
    public static void loadGlycateProteinInfo(int what, Context cxt, int type, String sId, String pId,
                                              DaoCallBackListener callBack) {

        // type becomes a string by concatenation, sId is sent under paramKey and pId under
        // memberId.
        GlycateProteinInfoDaoAdapter adapter = new GlycateProteinInfoDaoAdapter(cxt,
                ConfigUrlManager.LOAD_GLYCATE_PROTEIN_INFO);
        adapter.putValue("type", "" + type);
        adapter.putValue("paramKey", sId);
        adapter.putValue("memberId", pId);
        adapter.startRequest(what, callBack);

    }

    /**
     * 请求患者的具体个人信息
     *
     * @param cxt
     * @param mId
     * @param callback
     */
    public static void getPatientPersonalMessage(int what, Context cxt, String mId, DaoCallBackListener callback) {
        PatientPersonalMessageDaoAdapter adapter = new PatientPersonalMessageDaoAdapter();
        // memberId is the only key.
        adapter.putValue("memberId", mId);
        adapter.startRequest(what, callback);
    }

    /**
     * 用于获取血糖历史记录数据
     *
     * @param cxt
     * @param num
     * @param otherParam
     * @param pId
     * @param sId
     * @param callback
     */
    public static void getGlucoseRecordByPatientCenter(int what, Context cxt, int num, String otherParam, String pId,
                                                       String sId, DaoCallBackListener callback) {

        // num is sent as type, otherParam as paramKey and sId as otherParams, so the argument
        // names do not line up with the keys.
        PatientsRecordDataNetAdapter adapter = new PatientsRecordDataNetAdapter(cxt,
                ConfigUrlManager.GET_GLUCOSE_RECORD_BY_PATIENT_CENTER);
        adapter.putValue("type", "" + num);
        adapter.putValue("paramKey", otherParam);
        adapter.putValue("memberId", pId);
        adapter.putValue("otherParams", sId);
        adapter.startRequest(what, callback);

    }

    // 请求 套餐列表数据
    public static void getPatientPackageList(int what, Context cxt, String mId, String faId, int page, int rows,
                                             DaoCallBackListener callback) {
        // memberId and familyId are both sent, and page and rows are always put as decimal
        // strings.
        PatientPackageListNetAdapter adapter = new PatientPackageListNetAdapter();
        adapter.putValue("memberId", mId);
        adapter.putValue("familyId", faId);
        adapter.putValue("page", page + "");
        adapter.putValue("rows", rows + "");
        adapter.startRequest(what, callback);
    }

    // 赠送时长
    public static void postPatientFreePackageDays(int what, Context cxt, String memberId, String familyId,
                                                  String useNum, String unit, DaoCallBackListener callback) {
        // useNum and unit are forwarded as strings without checks, together with memberId and
        // familyId.
        SetFreePackageDaoAdapter adapter = new SetFreePackageDaoAdapter();
        adapter.putValue("memberId", memberId);
        adapter.putValue("familyId", familyId);
        adapter.putValue("useNum", useNum);
        adapter.putValue("unit", unit);
        adapter.startRequest(what, callback);
    }


    /**
     * 医生服务包首页
     *
     * @param what
     * @param callback
     */
    public static void loadDoctorServerPackageList(int what, DaoCallBackListener callback) {
        // No parameters are put; the adapter is started exactly as constructed.
        PersonalPackageItemDaoAdapter adapter = new PersonalPackageItemDaoAdapter();
        adapter.startRequest(what, callback);
    }

    /**
     * id --- （服务包Id 也叫套餐Id）
     * 套餐可售状态设置
     *
     * @param what
     * @param id
     * @param type 可售状态
     */
    public static void requestSetPackageSellStatus(int what, String id, String type, DaoCallBackListener callback) {
        // id is sent under packageOwnerId, the same key reqPackage uses, and type is sent under
        // onSell.
        SetPackageSellStatusDaoAdapter adapter = new SetPackageSellStatusDaoAdapter();
        adapter.putValue("packageOwnerId", id);
        adapter.putValue("onSell", type);
        adapter.startRequest(what, callback);
    }

    public static void requestSetPackageModify(int what, String id, String price, DaoCallBackListener callback) {
        // Only packageOwnerId and price are sent for a modification.
        SetPackageModifyDaoAdapter adapter = new SetPackageModifyDaoAdapter();
        adapter.putValue("packageOwnerId", id);
        adapter.putValue("price", price);
        adapter.startRequest(what, callback);
    }

    public static void requestSetPackageSet(int what, String price, String useNum, String useStyle,
                                            DaoCallBackListener callback) {
        // useStyle is sent under useUnit, and no owner id is put, unlike requestSetPackageModify.
        SetPackageDaoAdapter adapter = new SetPackageDaoAdapter();
        adapter.putValue("price", price);
        adapter.putValue("useNum", useNum);
        adapter.putValue("useUnit", useStyle);
        adapter.startRequest(what, callback);
    }

    /**
     * 添加患者
     *
     * @param what
     * @param sId
     * @param phoneNum
     * @param patientId
     * @param patientName
     * @param sex
     * @param height
     * @param weight
     * @param birthDay
     * @param diagtime
     * @param diagType
     * @param groupid
     * @param callBack
     */
    public static void addPatient(int what, Context context, String sId, String phoneNum, String patientId,
                                  String familyId, String patientName, int sex, String height, String weight, String birthDay,
                                  String diagtime, String diagType, String groupid, DaoCallBackListener callBack) {

        // phone, memberId and familyId are added only when non-empty, while the other fields are
        // always put. For example, an empty phoneNum with patientId "12" sends memberId="12" and
        // no phone key.
        AddPatientDaoAdapter adpater = new AddPatientDaoAdapter(context);

        if (!TextUtils.isEmpty(phoneNum)) {
            adpater.putValue("phone", phoneNum);
        }

        if (!TextUtils.isEmpty(patientId)) {
            adpater.putValue("memberId", patientId);
        }

        if (!TextUtils.isEmpty(familyId)) {
            adpater.putValue("familyId", familyId);
        }
        adpater.putValue("memberName", patientName);

        // 性别可以不选择
        if (sex == 0) {
            // sex 0 is sent as an empty string, and any other value as its digits, so 2 becomes
            // "2".
            adpater.putValue("sex", "");
        } else {
            adpater.putValue("sex", sex + "");
        }

        adpater.putValue("height", height);

        adpater.putValue("weight", weight);

        adpater.putValue("birthday", birthDay);

        adpater.putValue("hasDiabetesDt", diagtime);

        adpater.putValue("diabetesType", diagType);
        adpater.putValue("groupId", groupid);
        // sId ends up under packageId; groupid is forwarded unchanged as groupId.
        adpater.putValue("packageId", sId);
        adpater.startRequest(what, callBack);

    }

    /**
     * 新增日程
     *
     * @param what
     * @param context
     * @param title
     * @param remark
     * @param whatRemind
     * @param remindDate
     * @param remindTime
     * @param people
     * @param idStrs
     * @param listener
     */
    public static void addSchedule(int what, Context context, String title, String remark, int whatRemind,
                                   String remindDate, String remindTime, int people, String idStrs, DaoCallBackListener listener) {
        // whatRemind and people are converted by string concatenation, and idStrs is forwarded
        // unchanged as memberIdStr.
        AddScheduleDaoAdapter adpater = new AddScheduleDaoAdapter(context);
        adpater.putValue("title", title);
        adpater.putValue("remark", remark);
        adpater.putValue("remindHz", whatRemind + "");
        adpater.putValue("date", remindDate);
        adpater.putValue("time", remindTime);
        adpater.putValue("remindPeople", people + "");
        adpater.putValue("memberIdStr", idStrs);
        adpater.startRequest(what, listener);
    }

    /**
     * 新消息咨询 追加问诊
     *
     * @param cxt
     * @param patientId
     * @param content
     * @param attachType
     * @param filePath
     * @param voiceLength
     * @param reqName
     * @param callback
     */
    public static void addContinueQuestion(int what, Context cxt, String patientId, String content, int attachType,
                                            String filePath, int voiceLength, String reqName, DaoCallBackListener callback) {
        // attachType is sent as a string. Concatenating reqName with "" still yields a string when
        // reqName is null, namely "null".
        AskAddContinueDaoAdapter adapter = new AskAddContinueDaoAdapter(cxt);
        adapter.putValue("memberId", patientId);
        adapter.putValue("answerContent", content);
        adapter.putValue("attachType", "" + attachType);
        adapter.putValue("attachUrl", filePath);
        adapter.putValue("req_num", reqName + "");
        // 需要提供语音长度
        if (attachType == 1) {
            // For example, attachType 1 with voiceLength 8 adds voiceMins="8", while attachType 0
            // omits the key entirely.
            adapter.putValue("voiceMins", voiceLength + "");
        }
        adapter.startRequest(what, callback);
    }

    /** 任务中心: 推荐任务与任务类型 */
    public static void taskCenterList(int what, Context cxt, String memberId, String type, int rows, int page,
                                      DaoCallBackListener callBack) {
        // type arrives already as a string, and rows and page are converted with String.valueOf,
        // so 10 becomes "10".
        TaskCenterDaoAdapter adpater = new TaskCenterDaoAdapter(cxt);
        adpater.putValue("memberId", memberId);
        adpater.putValue("type", type);
        adpater.putValue("rows", String.valueOf(rows));
        adpater.putValue("page", String.valueOf(page));
        adpater.startRequest(what, callBack);
    }

    /** 加载咨询时间设置 */
    public static void loadAskTime(Context cxt, DaoCallBackListener callBack) {
        // Sends no parameters and tags the response with ConfigThreadId.ASK_TIME_LIST. The adapter
        // is created and started in one expression because nothing is put into it.
        new AskTimeDaoAdapter(cxt).startRequest(ConfigThreadId.ASK_TIME_LIST, callBack);
    }

    /** 删除咨询时间 */
    public static void requestAskTimeRemove(Context cxt, String setId, DaoCallBackListener callBack) {
        // setId selects the entry to remove, and the response is tagged with
        // ConfigThreadId.ASK_TIME_REMOVE.
        AskTimeRemoveDaoAdapter adpater = new AskTimeRemoveDaoAdapter(cxt);
        adpater.putValue("setId", setId);
        adpater.startRequest(ConfigThreadId.ASK_TIME_REMOVE, callBack);
    }

    /** 开启/关闭咨询时间 */
    public static void requestAskTimeModify(Context cxt, String setId, boolean isOpen, DaoCallBackListener callBack) {
        // Reuses the remove adapter but overrides its URL with ASK_TIME_MODIFY and adds isOpen,
        // "1" for open and "0" for closed. The response is tagged with the literal id 1001, so
        // listeners must match that number.
        AskTimeRemoveDaoAdapter adpater = new AskTimeRemoveDaoAdapter(cxt);
        adpater.putValue("setId", setId);
        adpater.putValue("isOpen", isOpen ? "1" : "0");
        adpater.startRequest(1001, ConfigUrlManager.ASK_TIME_MODIFY, callBack);
    }

}
