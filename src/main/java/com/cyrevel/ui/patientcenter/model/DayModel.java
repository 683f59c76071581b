/*
 * Plain holder for a time string, an int line index and the text of that line, with a setter and
 * getter for each field and no other logic.
 */
package com.cyrevel.ui.patientcenter.model;

public class DayModel {

    private String time;
    private int line;//其中的每一个包含的line index
    private String whatLine;//具体写的行

    public void setTime(String time) {
        this.time = time;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setWhatLine(String whatLine) {
        this.whatLine = whatLine;
    }

    public String getTime() {
        return time;
    }

    public int getLine() {
        return line;
    }

    public String getWhatLine() {
        return whatLine;
    }
}
