/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue inclusive, optionally
 * passed through a format. It also reports the widest text so the wheel can size itself.
 */
package com.cyrevel.widget.numpickdialog;

/**
 * 数字滚轮适配器：minValue到maxValue的整数。
 */
public class NumericWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/** format如"%02d" */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null instead of throwing. For example, min 0 and max 9 give
		// 10 items, index 3 yields "3" and index 10 yields null.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive count, so min 5 and max 7 give 3 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Takes the digits of the larger magnitude and adds one for a minus sign when minValue is
		// negative, so -12..5 gives 2+1 = 3. A formatted maxValue wins if it is longer, so "%02d"
		// over 0..9 gives 2.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		if (format != null) {
			maxLen = Math.max(maxLen, String.format(format, maxValue).length());
		}
		return maxLen;
	}
}
