/*
 * Asks the patch endpoint for available patches and maps the first entry of the body's "patchs"
 * array into an AndFixModel. The model is delivered to the listener as the single callback value.
 */
package com.privano.doctor.dao;

import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AndFixModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndFixNetAdapter extends BaseDaoAdapterNew {
    public AndFixNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.AND_FIX_PATCH);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject object = packet.optJSONObject("body");
        JSONArray jsonArray = object.optJSONArray("patchs");
        AndFixModel andFixModel = null;
        // Only index 0 is read, so any further patches are ignored. An absent or empty array gives
        // the listener null with MSG_SUCCESS.
        if (jsonArray != null && jsonArray.length() > 0) {
            andFixModel = JsonHelper.getObjecByJsonObject(AndFixModel.class, jsonArray.optJSONObject(0));
        }
        onCallBack(nThreadID, status, andFixModel);
    }
}
