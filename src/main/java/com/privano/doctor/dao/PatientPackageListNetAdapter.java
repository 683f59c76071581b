/*
 * Parses one page of a member's packages plus free-package details and passes all of them in a
 * single callback. The pager is parsed without a guard, so a parse failure propagates out of
 * onRequestSussece. The list is null rather than empty when "rows" has no entries. The
 * free-package dates are null only when "freePackage" is absent.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Page;
import com.cyrevel.model.PatientPackageNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientPackageListNetAdapter extends BaseDaoAdapterNew {

    public PatientPackageListNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.GET_MEMBER_PACKAGE_LIST);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        ArrayList<PatientPackageNew> list = null;
        JSONObject obj = packet.optJSONObject("body");
        JSONObject page = obj.optJSONObject("pager");
        Page pager = DaoTools.domPage(page);

        // optInt gives 0 when hasFree is missing.
        int hasFree = obj.optInt("hasFree");
        String startDt=null;
        String endDt=null;
        JSONObject freePackage = obj.optJSONObject("freePackage");
        if (freePackage!=null){
            // When freePackage is present but lacks a date, that date becomes an empty string, not
            // null.
            startDt = freePackage.optString("startDt");
            endDt = freePackage.optString("endDt");
        }

        JSONArray rows = obj.optJSONArray("rows");
        if (rows.length() > 0) {
            list = new ArrayList<>();
            int length = rows.length();
            for (int i = 0; i < length; i++) {
                PatientPackageNew item = new PatientPackageNew();
                JSONObject row = rows.optJSONObject(i);
                item.setFamilyId(row.optString("familyId"));
                item.setInsertDt(row.optString("insertDt"));
                item.setMemberPackageId(row.optString("memberPackageId"));
                item.setPackageName(row.optString("packageName"));
                item.setTotalNum(row.optString("totalNum"));
                item.setStartDt(row.optString("startDt"));
                item.setEndDt(row.optString("endDt"));
                item.setPackageImg(row.optString("packageImg"));
                item.setPackageImgThumb(row.optString("packageImgThumb"));
                list.add(item);
            }
        }
        // Arguments go out in the order pager, list, hasFree, startDt, endDt, and receivers read
        // them in that order.
        onCallBack(nThreadID,status,pager,list,hasFree,startDt,endDt);

    }
}
