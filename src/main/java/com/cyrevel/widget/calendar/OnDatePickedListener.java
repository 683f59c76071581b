/*
 * A callback that receives the chosen date as a string.
 */
package com.cyrevel.widget.calendar;

/**
 * 日历控件
 */
public interface OnDatePickedListener {
    public void onDatePickCompleted(String date);
}
