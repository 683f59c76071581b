/*
 * Orders HealthRecord objects by getTime(), newest first by default, or oldest first when built
 * with true.
 */
package com.cyrevel.model;

import java.util.Comparator;

/**
 * 按时间排序健康记录
 *
 */
public class PatientRecordComparator implements Comparator<HealthRecord> {

    /**
     * true 正序   false 倒序
     */
    private boolean isAsc = false;

    public PatientRecordComparator() {
    }

    public PatientRecordComparator(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(HealthRecord lhs, HealthRecord rhs) {
        // Negating the ascending result flips the order.
        return isAsc ? lhs.getTime().compareTo(rhs.getTime()) : -lhs.getTime().compareTo(rhs.getTime());
    }
}
