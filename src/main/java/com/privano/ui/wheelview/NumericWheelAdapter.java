/*
 * Only forwards its constructors to the numpickdialog base class, with the two-argument form
 * passing a null format. It also implements this package's WheelAdapter so it fits where that
 * interface is expected.
 */
package com.privano.ui.wheelview;

/**
 * 数字滚轮数据：minValue 到 maxValue，format 为 String.format 格式(可为null)
 */
public class NumericWheelAdapter extends com.cyrevel.widget.numpickdialog.NumericWheelAdapter implements WheelAdapter {

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		super(minValue, maxValue, format);
	}
}
