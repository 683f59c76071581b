/*
 * Loads the doctor's total money, total points, sign-in flag and message count from the response
 * body and passes them to onCallBack as four strings in that order.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class LoadTotalMoneyAndBonusNetAdapter extends BaseDaoAdapterNew {

    public LoadTotalMoneyAndBonusNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.GET_TOTAL_MONEY_BONUS);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {
        // Every field is read with optString, so a missing key arrives as an empty string rather
        // than as null.
        onCallBack(nThreadID, what, packet.optJSONObject("body").optString("totalMoney"), packet.optJSONObject("body")
                .optString("totalPoint"), packet.optJSONObject("body").optString("isSignIn"), packet.optJSONObject(
                "body").optString("msgCount"));
    }

}
