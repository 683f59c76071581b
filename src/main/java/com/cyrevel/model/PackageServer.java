/*
 * Holds one service entry: its code, name, a frequency count with a unit and a flag, a validity
 * flag and a description. It is a plain holder with no logic or validation, so it accepts any
 * value, including null strings.
 */
package com.cyrevel.model;

public class PackageServer {

    private String serverCode;
    private String serverName;
    private int freqNum;
    private String freqUnit;
    private String freqFlag;
    /**
     * validFlag is an int while freqFlag is a String, so the two flags need different comparisons.
     * validFlag is 0 when unset.
     */
    private int validFlag;
    private String serverDescribe;

    public String getFreqFlag() {
        return freqFlag;
    }

    public void setFreqFlag(String freqFlag) {
        this.freqFlag = freqFlag;
    }

    public String getFreqUnit() {
        return freqUnit;
    }

    public void setFreqUnit(String freqUnit) {
        this.freqUnit = freqUnit;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getFreqNum() {
        return freqNum;
    }

    public void setFreqNum(int freqNum) {
        this.freqNum = freqNum;
    }

    public String getServerDescribe() {
        return serverDescribe;
    }

    public void setServerDescribe(String serverDescribe) {
        this.serverDescribe = serverDescribe;
    }
}
