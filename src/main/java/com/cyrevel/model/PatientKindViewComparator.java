/*
 * Orders kind views by kindKey parsed as an integer, in ascending order. Equal keys give 0.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class PatientKindViewComparator implements Comparator<PatientKindView>{


    @Override
    public int compare(PatientKindView obj1, PatientKindView obj2) {
        int flag = 0;
        // The order is numeric, not textual, so "10" sorts after "9". A non-numeric or null key
        // throws NumberFormatException.
        if(Integer.parseInt(obj1.kindKey) > Integer.parseInt(obj2.kindKey)){
            flag = 1;
        }else if(Integer.parseInt(obj1.kindKey) < Integer.parseInt(obj2.kindKey)){
            flag = -1;
        }
        return flag;
    }

}
