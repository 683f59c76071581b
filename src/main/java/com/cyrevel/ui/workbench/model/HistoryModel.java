/*
 * Holds one advice entry as a serializable bean: the advice text and its insert time, kept as
 * unparsed String.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class HistoryModel implements Serializable{
    private String adviceContent;
    private String insertDt;

    public String getAdviceContent() {
        return adviceContent;
    }

    public void setAdviceContent(String adviceContent) {
        this.adviceContent = adviceContent;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }
}
