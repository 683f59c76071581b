package com.privano.ui.wheelview;

/** 滚轮的数据：getItem、getItemsCount、getMaximumLength(最长一项的字符数，用来算宽度) */
public interface WheelAdapter extends com.cyrevel.widget.numpickdialog.WheelAdapter {
}
