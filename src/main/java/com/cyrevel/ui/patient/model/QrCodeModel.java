/*
 * Carries four string values: a role name, a studio name, a doctor name and a studio QR code URL.
 * They are set and read through plain getters and setters with no checks.
 */
package com.cyrevel.ui.patient.model;

import java.io.Serializable;

/**
 * Serializable, so every field must stay serializable; any field not yet set stays null.
 */
public class QrCodeModel implements Serializable {

    private String roleName;
    private String studioName;
    private String doctorName;
    private String studioQrcodeUrl;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getStudioName() {
        return studioName;
    }

    public void setStudioName(String studioName) {
        this.studioName = studioName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getStudioQrcodeUrl() {
        return studioQrcodeUrl;
    }

    public void setStudioQrcodeUrl(String studioQrcodeUrl) {
        this.studioQrcodeUrl = studioQrcodeUrl;
    }
}
