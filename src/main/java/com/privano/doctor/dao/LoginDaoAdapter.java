/*
 * Handles a successful login response by reading the doctor object from the packet body and saving
 * its values into config stores and static fields. Stored personal data is cleared when the
 * session doctor ID changes, and the HTTP cache and user data are cleared as well when a previous
 * session existed. Profile, studio, IM group, session, token and tag values are then saved, and
 * the callback gets the old and new session IDs. Order matters: the stored session ID is read
 * before the new one is saved, so both checks compare against the previous login.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.tool.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDaoAdapter extends BaseDaoAdapterNew {

    public LoginDaoAdapter(Context cxt, String url) {
        super(cxt, url);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject obj = packet.optJSONObject("body").optJSONObject("doctor");
        // Compares case-insensitively against the ID nested in body.doctor, which is a different
        // field from the top-level one read just below.
        if (!ConfigUserManager.getSessionDoctorID(DoctorApplication.getInstance())
                .equalsIgnoreCase(obj.optString("sessionDoctorID"))) {
            ConfigPersonalManager.clear(DoctorApplication.getInstance());
        }

        // Captured before setSessionDoctorID overwrites it further down; both the cache check and
        // the callback depend on this earlier value.
        String oldMemberSessionId = ConfigUserManager.getSessionDoctorID(DoctorApplication.getInstance());
        String sessionDoctorID = packet.getString("sessionDoctorID");

        // Runs only when an earlier session existed and differs. Stored "A" with new "B" clears
        // everything; an empty stored ID, as on a first login, skips clearing.
        if (!sessionDoctorID.equals(oldMemberSessionId) && !TextUtils.isEmpty(oldMemberSessionId)) {
            PrivanoHttpRequest.clearAllCache(DoctorApplication.getInstance());// 清除缓存
            ConfigUserManager.cleanUserData(DoctorApplication.getInstance());
        }

        // An absent or empty conditionLevel falls back to the packaged string resource.
        ConfigUserManager.setPatientStatusTagName(
                TextUtils.isEmpty(packet.optJSONObject("body").optString("conditionLevel"))
                        ? Util.getContextRes().getString(R.string.patient_status_tag_name)
                        : packet.optJSONObject("body").optString("conditionLevel"));

        String id = obj.optString("doctorId");
        String name = obj.optString("perName");
        String sex = obj.optString("perSex");
        String birthday = obj.optString("birthday");
        String hospital = obj.optString("hospitalNameText");
        String department = obj.optString("departmentNameText");
        String post = obj.optString("position");
        String postText = obj.optString("positionText");
        String spec = obj.optString("perSpacil");
        String photo = obj.optString("perRealPhotoS");// 原图
        String province = obj.optString("province");
        String city = obj.optString("city");
        String signature = obj.optString("signature");
        String photoMini = obj.optString("perRealPhoto");//头像
        int isLead = obj.optInt("isLead");
        //保存是否完成过手机号校验
        JSONArray authorityModels = obj.optJSONArray("authorityModels");
        // Sets the phone-verification flag to true if any authority entry carries the matching
        // code; nothing in this loop sets it to false.
        if (authorityModels != null && authorityModels.length() > 0) {
            for (int i = 0; i < authorityModels.length(); i++) {
                JSONObject jsonObject = authorityModels.getJSONObject(i);
                String code = jsonObject.optString("code");
                if ("300139".equals(code)) {
                    ConfigUserManager.setTokePhoneAuthentication(true);
                }
            }
        }


        // The studio ID is kept both in a static field for the running process and in persisted
        // config.
        ConfigParams.CURRENT_STUDIO_ID = obj.optString("studioId");
        ConfigUserManager.setLatestStudioId(ConfigParams.CURRENT_STUDIO_ID);
        //初始化IM群组信息
        StringBuilder totalGroupId = new StringBuilder();

        JSONArray array = obj.optJSONArray("currentStudioIMGroups");

        // Emptied first so group IDs from an earlier login do not carry over into the new list.
        ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.clear();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.add(object.optString("groupId"));
                // Builds a comma-separated string with no leading comma. Groups g1 and g2 give
                // "g1,g2"; a missing or empty array gives "".
                if (i == 0) {
                    totalGroupId.append(object.optString("groupId"));
                } else {
                    totalGroupId.append(",");
                    totalGroupId.append(object.optString("groupId"));
                }
            }
        }
        ConfigUserManager.setTotalGroupId(totalGroupId.toString());

        String studioName = obj.optString("studioName");
        ConfigParams.CURRENT_STUDIO_NAME = studioName;

        ConfigUserManager.setCurrentStudioName(studioName);

        // Defaults to 0 when studioCount is absent.
        ConfigUserManager.setStudioCount(obj.optInt("studioCount", 0));

        ConfigUserManager.setRegisterDt(obj.optString("registDt"));
        // Receives the full-size photo (perRealPhotoS); the small avatar (perRealPhoto) is saved
        // separately through setDocAvatar.
        ConfigPersonalManager.initPersonal(DoctorApplication.getInstance(), id, name, photo, sex, birthday,
                hospital, department, post, spec, province, city, signature, postText, obj.optString("qrcodePath"), obj.optString("qrcodeId"));

        ConfigUserManager.setIsLead(DoctorApplication.getInstance(), isLead);

        //头像地址
        ConfigUserManager.setDocAvatar(DoctorApplication.getInstance(), photoMini);

        //保存医生，会话Id
        ConfigUserManager.setSessionDoctorID(DoctorApplication.getInstance(), sessionDoctorID);
        ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.getString("sessionID"));
        ConfigUserManager.setAoutoLogin(DoctorApplication.getInstance(), true);
        ConfigUserManager.setDoctorId(DoctorApplication.getInstance(), id);
        ConfigUserManager.setAoutoLogin(DoctorApplication.getInstance(), true);
        ConfigUserManager.setDoctorVerifyStatus(DoctorApplication.getInstance(), obj.optInt("checkStatus"));
        ConfigUserManager.setDoctorPagerUrl(DoctorApplication.getInstance(), obj.optString("paper"));
        // Stored per doctor ID: true only when packageNum is above 0, so an absent field counts as
        // not purchased.
        ConfigUserManager.setDoctorServerPackageStatus(obj.optInt("packageNum") > 0, id);//是否购买服务包
        // optString yields "" when the field is absent, and that value is written to both the
        // personal config and the static field.
        String accessToken = packet.optString("accessToken");
        ConfigPersonalManager.setAccessToken(accessToken);
        ConfigParams.accessToken = accessToken;

        ConfigUserManager.setUserTagsId(obj.optString("tagsId"));
        ConfigUserManager.setUserTagsName(obj.optString("tags"));

        BaseDaoAdapter.retrySuccessFlag = true;
        // Passing both the previous and the new session ID lets the listener tell whether the
        // account changed.
        onCallBack(nThreadID, status, oldMemberSessionId, sessionDoctorID);

    }

}
