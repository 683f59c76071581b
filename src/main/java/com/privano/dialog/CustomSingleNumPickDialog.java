/*
 * Shows one integer wheel from min to max (0..100 unless set) and passes min plus the selected
 * index to the listener on OK.
 */
package com.privano.dialog;

import android.app.Dialog;
import android.content.Context;

import com.privano.ui.wheelview.NumericWheelAdapter;
import com.privano.ui.wheelview.WheelView;

/**
 * 单个数字选择对话框(一个整数滚轮)
 */
public class CustomSingleNumPickDialog {

	public interface OnChangeNumListener {
		void onChange(Dialog dialog, float num);
	}

	public static class Builder {
		private final Context context;
		private OnChangeNumListener listener;
		private int min = 0, max = 100;
		private float defaultNum;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLimitNum(int min, int max) {
			this.min = min;
			this.max = max;
			return this;
		}

		public Builder setDefaultNum(float num) {
			this.defaultNum = num;
			return this;
		}

		public Builder setOnChangeNumListener(OnChangeNumListener listener) {
			this.listener = listener;
			return this;
		}

		public Dialog create() {
			final WheelView wheel = PickDialogLayout.wheel(context);
			wheel.setAdapter(new NumericWheelAdapter(min, max));
			// Example: min 30, max 200, default 65.9 gives (int) 65 - 30 = 35, which shows 65. The
			// unset default of 0 would give -30, clamped to index 0, which shows 30.
			wheel.setCurrentItem(Math.max(0, Math.min(max - min, (int) defaultNum - min)));
			return PickDialogLayout.create(context, new WheelView[] { wheel }, null,
					new PickDialogLayout.OnOk() {
						@Override
						public void onOk(Dialog dialog) {
							if (listener != null) {
								listener.onChange(dialog, min + wheel.getCurrentItem());
							}
						}
					});
		}
	}
}
