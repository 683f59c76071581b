/*
 * Turns the patient personal-detail response into one PatientPersonalDetail. It reads the
 * top-level package name and unread flags, then the memberBase, abnormal, inform and consult
 * sub-objects, each only when present. The request URL is fixed to
 * ConfigUrlManager.PATIENT_PERSONAL in the constructor. The result goes to onCallBack with the
 * thread id and status, or null when the packet has no body.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientPersonalDetail;

import org.json.JSONObject;

public class PatientPsDetailDaoAdapter extends BaseDaoAdapter {

    public PatientPsDetailDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.PATIENT_PERSONAL);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.optJSONObject("body");
        // Passed on as null when body is absent, so callers must handle a null detail.
        PatientPersonalDetail ppd = null;
        if (body != null) {
            ppd = new PatientPersonalDetail();

            ppd.packageNmae = body.optString("packageName");
            ppd.abnomalHasNew = body.optInt("abnomalHasNew");
            ppd.informHasNew = body.optInt("informHasNew");
            ppd.consultHasNew = body.optInt("consultHasNew");

            // Each nested object is optional, and a missing one leaves that group of fields unset
            // on the model.
            JSONObject memberBase = body.optJSONObject("memberBase");
            if (memberBase != null) {
                ppd.picPath = memberBase.optString("picPath");
                ppd.picPathS = memberBase.optString("picPathS");
                ppd.picUrl = memberBase.optString("picUrl");
                ppd.sex = memberBase.optInt("sex");
                ppd.memberId = memberBase.optString("memberId");
                // A doctor's remark takes priority over the member's own name. Remark "R" with
                // memberName "M" stores "R", while an empty remark falls back to "M".
                String remarkContent = memberBase.optString("remarkContent");
                if (!TextUtils.isEmpty(remarkContent)) {
                    ppd.memberName = remarkContent;
                } else {
                    ppd.memberName = memberBase.optString("memberName");
                }
            }

            JSONObject abnormal = body.optJSONObject("abnormal");
            if (abnormal != null) {
                // Only the count and a single details object are kept from abnormal. hasAdvice is
                // read here, but the inform block has no matching field.
                ppd.abnormal_count = abnormal.optInt("count");
                JSONObject details = abnormal.optJSONObject("details");
                if (details != null) {
                    ppd.abnormal_detailNewsType = details.optInt("detailNewsType");
                    ppd.abnormal_newsId = details.optString("newsId");
                    ppd.abnormal_pushDt = details.optString("pushDt");
                    ppd.abnormal_newsType = details.optInt("newsType");
                    ppd.abnormal_hasAdvice = details.optInt("hasAdvice");
                }
            }

            JSONObject inform = body.optJSONObject("inform");
            if (inform != null) {
                ppd.inform_count = inform.optInt("count");
                JSONObject details = inform.optJSONObject("details");
                if (details != null) {
                    ppd.inform_detailNewsType = details.optInt("detailNewsType");
                    ppd.inform_newsId = details.optString("newsId");
                    ppd.inform_pushDt = details.optString("pushDt");
                    ppd.inform_newsType = details.optInt("newsType");
                }
            }

            JSONObject consult = body.optJSONObject("consult");
            if (consult != null) {
                ppd.questionId = consult.optString("questionId");
                // This server key is capitalised as QueCount, unlike the other keys; optInt
                // returns 0 if the key is absent.
                ppd.questionCount = consult.optInt("QueCount");
            }
        }
        onCallBack(nThreadID, status, ppd);
    }
}
