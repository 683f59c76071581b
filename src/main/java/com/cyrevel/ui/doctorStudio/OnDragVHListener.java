/*
 * Lets an item view react when a drag or swipe gesture begins and ends.
 */
package com.cyrevel.ui.doctorStudio;

public interface OnDragVHListener {
    void onItemSelected();//当Item被选中时

    void onItemFinish();//当完成拖拽或者滑动删除时
}
