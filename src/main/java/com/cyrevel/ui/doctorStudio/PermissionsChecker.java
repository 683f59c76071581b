/*
 * Checks runtime permissions against the application context that BaseApplication provides when
 * the checker is built.
 */
package com.cyrevel.ui.doctorStudio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.privano.BaseApplication;

public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(){
        mContext =  BaseApplication.getInstance();
    }
    // 判断是否缺少权限
    public boolean lacksPermission(String permission) {
        // Returns true only for PERMISSION_DENIED; a granted permission gives false.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
