/*
 * Holds one tendency input entry (label, default value, float flag, display type) plus string
 * constants for its table and column names. Two entries count as equal when their labels match,
 * and the hash also comes from the label alone, so hash-based sets and maps dedupe entries by
 * label.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class TendencyInputModel implements Serializable{

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "tendency_input";


    public static final String LABEL = "label";

    public static final String DEF_DATE = "defDate";

    public static final String IS_FLOAT = "isFloat";

    public static final String TYPE_DISPLAY = "type_display";

    public String label;

    public String defDate;       //默认 数值或者时间

    public boolean isFloat;      //是否是浮点型

    public int typeDisplay;       //显示类型

    @Override
    public boolean equals(Object obj) {
        TendencyInputModel other = (TendencyInputModel) obj;
        return label.equals(other.label);
    }

    @Override
    public int hashCode() {
        return label == null ? 0 : label.hashCode();
    }
}
