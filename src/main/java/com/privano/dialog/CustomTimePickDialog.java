/*
 * Offers cyclic hour (00-23) and minute (00-59) wheels whose item indexes equal their values, and
 * reports the choice to the listener as a Calendar on OK.
 */
package com.privano.dialog;

import android.app.Dialog;
import android.content.Context;

import com.privano.ui.wheelview.NumericWheelAdapter;
import com.privano.ui.wheelview.WheelView;

import java.util.Calendar;

/**
 * 时间选择对话框(时/分滚轮)
 */
public class CustomTimePickDialog {

	public interface OnTimeChangeListener {
		/** cal 为今天的日期加上选中的时、分 */
		void onChange(Dialog dialog, Calendar cal);
	}

	public static class Builder {
		private final Context context;
		private OnTimeChangeListener listener;
		private Calendar defaultTime;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnTimeChangeListener(OnTimeChangeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setDefaultTime(Calendar cal) {
			this.defaultTime = cal;
			return this;
		}

		public Dialog create() {
			final WheelView hour = PickDialogLayout.wheel(context);
			final WheelView minute = PickDialogLayout.wheel(context);
			hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			minute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			hour.setCyclic(true);
			minute.setCyclic(true);
			// Only the hour and minute are taken from the default; its date fields are ignored.
			Calendar def = defaultTime != null ? defaultTime : Calendar.getInstance();
			hour.setCurrentItem(def.get(Calendar.HOUR_OF_DAY));
			minute.setCurrentItem(def.get(Calendar.MINUTE));
			return PickDialogLayout.create(context, new WheelView[] { hour, minute }, new String[] { "时", "分" },
					new PickDialogLayout.OnOk() {
						@Override
						public void onOk(Dialog dialog) {
							// The date part is the moment OK is pressed. Seconds and milliseconds
							// are zeroed so that two equal picks compare equal.
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
							cal.set(Calendar.MINUTE, minute.getCurrentItem());
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
							if (listener != null) {
								listener.onChange(dialog, cal);
							}
						}
					});
		}
	}
}
