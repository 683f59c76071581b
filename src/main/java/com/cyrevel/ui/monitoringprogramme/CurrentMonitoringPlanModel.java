/*
 * Holds one monitoring plan record as plain text fields, with a getter and a setter for each field
 * and no other logic.
 */
package com.cyrevel.ui.monitoringprogramme;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so Java derives one from the class shape; adding or
 * removing fields changes it and breaks reading instances serialized before the change.
 */
public class CurrentMonitoringPlanModel implements Serializable {

    /**
     * Every field is a String, including those whose names read as flags or dates such as
     * is_valid, modify_dt and is_tip, so callers compare or parse the text themselves. Any field
     * left unset is null.
     */
    private String mid;
    private String insert_dt;
    private String modify_dt;
    private String scheme_name;
    private String monitor_scheme;
    private String is_valid;
    private String applicability;
    private String doctor_id;
    private String monitor_month;
    private String monitor_quarter;

    private String monitor_halfyear;
    private String monitor_text;
    private String is_tip;//是否提醒

    /**
     * The accessor names copy the field names with their underscores, for example getIs_tip for
     * is_tip, so a renamed field needs its getter and setter renamed with it.
     */
    public String getMonitor_halfyear() {
        return monitor_halfyear;
    }

    public void setMonitor_halfyear(String monitor_halfyear) {
        this.monitor_halfyear = monitor_halfyear;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getApplicability() {
        return applicability;
    }

    public void setApplicability(String applicability) {
        this.applicability = applicability;
    }

    public String getInsert_dt() {
        return insert_dt;
    }

    public void setInsert_dt(String insert_dt) {
        this.insert_dt = insert_dt;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public String getMonitor_text() {
        return monitor_text;
    }

    public void setMonitor_text(String monitor_text) {
        this.monitor_text = monitor_text;
    }

    public String getScheme_name() {
        return scheme_name;
    }

    public void setScheme_name(String scheme_name) {
        this.scheme_name = scheme_name;
    }

    public String getModify_dt() {
        return modify_dt;
    }

    public void setModify_dt(String modify_dt) {
        this.modify_dt = modify_dt;
    }

    public String getMonitor_month() {
        return monitor_month;
    }

    public void setMonitor_month(String monitor_month) {
        this.monitor_month = monitor_month;
    }

    public String getMonitor_quarter() {
        return monitor_quarter;
    }

    public void setMonitor_quarter(String monitor_quarter) {
        this.monitor_quarter = monitor_quarter;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getIs_tip() {
        return is_tip;
    }

    public void setIs_tip(String is_tip) {
        this.is_tip = is_tip;
    }

    public String getMonitor_scheme() {
        return monitor_scheme;
    }

    public void setMonitor_scheme(String monitor_scheme) {
        this.monitor_scheme = monitor_scheme;
    }
}
