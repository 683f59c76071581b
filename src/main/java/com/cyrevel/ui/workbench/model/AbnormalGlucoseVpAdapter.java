/*
 * Adds nothing to PatientRecordViewPage except a constructor that passes the prebuilt page views
 * to setDatas.
 */
package com.cyrevel.ui.workbench.model;

import android.view.View;

import com.cyrevel.ui.patientcenter.PatientRecordViewPage;

import java.util.ArrayList;

/**
 * 异常 / 正常 / 未测血糖页的两个列表页（付费、免费），每页一个已建好的 View。
 */
public class AbnormalGlucoseVpAdapter extends PatientRecordViewPage {

    public AbnormalGlucoseVpAdapter(ArrayList<View> views) {
        setDatas(views);
    }
}
