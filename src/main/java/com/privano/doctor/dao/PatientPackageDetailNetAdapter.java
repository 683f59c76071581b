/*
 * Parses a package-detail response. Each entry of body.serverList becomes a PatientPackageDetail
 * carrying a title and content. A separate header item is filled from body.packageInfo with the
 * doctor image, price, dates, package name, doctor id and package image. Both results go to
 * onCallBack together, list first and header item second.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientPackageDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientPackageDetailNetAdapter extends BaseDaoAdapter {

    public PatientPackageDetailNetAdapter(Context cxt, String url) {
        super(cxt, url);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        PatientPackageDetail detail;
        // Stays null when serverList has no entries, so receivers get null rather than an empty
        // list.
        ArrayList<PatientPackageDetail> detailArrayList = null;
        JSONObject body = packet.optJSONObject("body");
        JSONArray serverList = body.optJSONArray("serverList");
        // The header item is filled only from packageInfo and is kept apart from the list entries.
        PatientPackageDetail titleItem = new PatientPackageDetail();

        if (serverList.length() > 0) {
            detailArrayList = new ArrayList<PatientPackageDetail>();
            int len = serverList.length();
            for (int i = 0; i < len; i++) {
                detail = new PatientPackageDetail();
                JSONObject contentBody = serverList.optJSONObject(i);
                String content = contentBody.optString("content");
                detail.setContent(content);
                String title = contentBody.optString("title");
                detail.setTitle(title);
                detailArrayList.add(detail);
            }
        }

        JSONObject packageInfo = body.optJSONObject("packageInfo");
        String doctorImage = packageInfo.optString("doctorImage");
        titleItem.setDoctorImage(doctorImage);
        // optInt yields 0 when price is absent or cannot be read as a number, so a missing price
        // reads as 0.
        int price = packageInfo.optInt("price");
        titleItem.setPrice(price);
        String valueDate = packageInfo.optString("valueDate");
        titleItem.setValueDate(valueDate);
        String packageName = packageInfo.optString("packageName");
        titleItem.setPackageName(packageName);
        String doctorId = packageInfo.optString("doctorId");
        titleItem.setDoctorId(doctorId);
        String buyDate = packageInfo.optString("buyDate");
        titleItem.setBuyDate(buyDate);
        String packageImg = packageInfo.optString("packageImg");
        titleItem.setPackageImg(packageImg);

        // Receivers must read the arguments in this order: the detail list, then the header item.
        onCallBack(nThreadID, status, detailArrayList, titleItem);
    }
}
