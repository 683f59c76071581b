/*
 * Carries a scheme name and a list of template entries. Each entry has text fields plus an isCheck
 * flag that MonitoringPlanLvAdapter reads and toggles to track the single selected row.
 */
package com.cyrevel.ui.monitoringprogramme;

import java.io.Serializable;
import java.util.List;

public class MonitoringModel implements Serializable {

    private String scheme_name;
    /**
     * Null until set; MonitoringPlanLvAdapter.setData takes such a list and calls size on it, so
     * the list must be non-null there.
     */
    private List<TemplatesBean> templates;

    public String getScheme_name() {
        return scheme_name;
    }

    public void setScheme_name(String scheme_name) {
        this.scheme_name = scheme_name;
    }

    public List<TemplatesBean> getTemplates() {
        return templates;
    }

    public void setTemplates(List<TemplatesBean> templates) {
        this.templates = templates;
    }

    /**
     * Static and Serializable so that serializing the outer model can also write each list
     * element.
     */
    public static class TemplatesBean implements Serializable{

        /**
         * 是否选中
         */
        private boolean isCheck;

        private String sid;
        private String scheme_name;
        private String modify_dt;
        private String guid_desc;
        private String monitor_scheme;
        private String insert_dt;
        private String is_valid;

        /**
         * isCheck starts false and changes only through setCheck; because the flag lives in the
         * bean, the selection survives row views being rebuilt.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getGuid_desc() {
            return guid_desc;
        }

        public void setGuid_desc(String guid_desc) {
            this.guid_desc = guid_desc;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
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

        public String getMonitor_scheme() {
            return monitor_scheme;
        }

        public void setMonitor_scheme(String monitor_scheme) {
            this.monitor_scheme = monitor_scheme;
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
    }
}
