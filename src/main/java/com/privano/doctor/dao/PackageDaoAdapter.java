/*
 * Parses a package-info response into an optional MemberPackage and the list of its PackageServer
 * entries, and passes both to the callback. The package is null when the body has no "package"
 * object; the server list is never null but may be empty.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.MemberPackage;
import com.cyrevel.model.PackageServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取套餐信息
 */
public class PackageDaoAdapter extends BaseDaoAdapterNew {

    /**
     * Uses the application context, so the adapter can be built without an Activity.
     */
    public PackageDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public PackageDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.PACKAGE_INFO);

    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        MemberPackage mPackage = null;
        JSONObject Jpackage = packet.optJSONObject("body").optJSONObject("package");
        if (Jpackage != null) {
            mPackage = new MemberPackage();
            // optDouble yields NaN for a missing fee, optInt yields 0 and optString yields an
            // empty string.
            mPackage.setFeeNum(Jpackage.optDouble("feeNum"));
            mPackage.setFeeNumSale(Jpackage.optDouble("feeNumSale"));
            mPackage.setPackageCode(Jpackage.optString("packageCode"));
            mPackage.setPackageDescribe(Jpackage.optString("packageDescribe"));
            mPackage.setPackageName(Jpackage.optString("packageName"));
            mPackage.setPackageType(Jpackage.optInt("packageType"));
            mPackage.setUseFlag(Jpackage.optInt("useFlag"));
            mPackage.setUseNum(Jpackage.optInt("useNum"));
            mPackage.setUseUnit(Jpackage.optString("useUnit"));

        }

        JSONArray array = packet.optJSONObject("body").optJSONArray("server");
        ArrayList<PackageServer> list = new ArrayList<>();
        int count = 0;
        // count is assigned inside the condition; a missing or empty "server" array skips the loop
        // and leaves the list empty.
        if (array != null && (count = array.length()) > 0) {
            for (int i = 0; i < count; i++) {
                JSONObject server = array.optJSONObject(i);
                PackageServer packageServer = new PackageServer();
                packageServer.setFreqFlag(server.optString("freqFlag"));
                packageServer.setFreqNum(server.optInt("freqNum"));
                packageServer.setFreqUnit(server.optString("freqUnit"));
                packageServer.setServerCode(server.optString("serverCode"));
                packageServer.setServerDescribe(server.optString("serverDescribe"));
                packageServer.setServerName(server.optString("serverName"));
                packageServer.setValidFlag(server.optInt("validFlag"));
                list.add(packageServer);
            }
        }
        // The package comes before the server list; receivers read the arguments in this order.
        onCallBack(nThreadID,status,mPackage,list);

    }
}
