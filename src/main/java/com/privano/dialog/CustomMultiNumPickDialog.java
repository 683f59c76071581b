/*
 * Builds one integer wheel per column, each covering its own min..max range, and on OK reports
 * every column as low plus selected index.
 */
package com.privano.dialog;

import android.app.Dialog;
import android.content.Context;

import com.privano.ui.wheelview.NumericWheelAdapter;
import com.privano.ui.wheelview.WheelView;

/**
 * 多列整数选择对话框：每列一个滚轮，范围由 setMultiLimit 给出，列名由 setMultiTitles 给出
 */
public class CustomMultiNumPickDialog {

	public interface OnChangeMultiNumListener {
		void onChange(Dialog dialog, float[] num);
	}

	public static class Builder {
		private final Context context;
		private OnChangeMultiNumListener listener;
		private String[] titles;
		private float[] defaults;
		private int[] min, max;

		public Builder(Context context) {
			this.context = context;
		}

		/** 各列名称，列数以它为准 */
		public Builder setMultiTitles(String[] titles) {
			this.titles = titles;
			return this;
		}

		public Builder setMultiDefualtNum(float[] defaults) {
			this.defaults = defaults;
			return this;
		}

		/** 各列的最小、最大值 */
		public Builder setMultiLimit(int[] min, int[] max) {
			this.min = min;
			this.max = max;
			return this;
		}

		/** 点确定时回调；可在 create() 之后再设 */
		public Builder setOnChangeMultiNumListener(OnChangeMultiNumListener listener) {
			this.listener = listener;
			return this;
		}

		public Dialog create() {
			// The column count comes from titles, else from min, else 0. A missing min entry means
			// 0, and a missing max entry means low + 99.
			int n = titles != null ? titles.length : (min != null ? min.length : 0);
			final WheelView[] wheels = new WheelView[n];
			final int[] lows = new int[n];
			for (int i = 0; i < n; i++) {
				lows[i] = min != null && i < min.length ? min[i] : 0;
				int high = max != null && i < max.length ? max[i] : lows[i] + 99;
				wheels[i] = PickDialogLayout.wheel(context);
				wheels[i].setAdapter(new NumericWheelAdapter(lows[i], high));
				if (defaults != null && i < defaults.length) {
					// The float default is truncated, then clamped. Example: min 10, max 20,
					// default 25.7 gives index min(10, 15) = 10, which shows 20.
					wheels[i].setCurrentItem(Math.max(0, Math.min(high - lows[i], (int) defaults[i] - lows[i])));
				}
			}
			return PickDialogLayout.create(context, wheels, titles, new PickDialogLayout.OnOk() {
				@Override
				public void onOk(Dialog dialog) {
					// The values are whole numbers even though typed as float. The listener field
					// is also read here, at click time, which is why it can be set after create.
					float[] num = new float[wheels.length];
					for (int i = 0; i < wheels.length; i++) {
						num[i] = lows[i] + wheels[i].getCurrentItem();
					}
					if (listener != null) {
						listener.onChange(dialog, num);
					}
				}
			});
		}
	}
}
