/*
 * Holds one hot-search medicine entry, a business name and an int drug id, as a serializable bean.
 * MedicineDetailModel carries the same kind of id as a String.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class MedicineHotSearchingModel implements Serializable {

    private String businessName;
    private int searchDrugId;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getSearchDrugId() {
        return searchDrugId;
    }

    public void setSearchDrugId(int searchDrugId) {
        this.searchDrugId = searchDrugId;
    }
}
