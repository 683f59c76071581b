/*
 * Reports that a list item moved, giving its old and new positions as indexes.
 */
package com.cyrevel.ui.doctorStudio;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);

}
