/*
 * Bottom-anchored, full-width picker dialog: setDefaultRule supplies the labels and starting
 * index, create copies them into a NumberPicker, and OK reports the picker's index through
 * WheelListener. Items are read once in create, so later builder changes do not affect a dialog
 * already made.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.cyrevel.R;

import java.util.List;

/**
 * 从一组文字中滚动选择一项(如随访类型)，确定后回调所选位置
 */
public class CustomRemindRepeateDialog {

	public interface WheelListener {
		void finish(Dialog dlg, int postion);
	}

	public static class Builder {
		private Context context;
		private WheelListener wheelListener;
		private int defaultIndex;
		private List<String> items;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setWheelListener(WheelListener listener) {
			this.wheelListener = listener;
			return this;
		}

		/** 选项和默认选中的位置 */
		public Builder setDefaultRule(int index, List<String> items) {
			this.defaultIndex = index;
			this.items = items;
			return this;
		}

		public Dialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.core_remind_repeate_dialog, null);
			dialog.setContentView(layout);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final NumberPicker picker = (NumberPicker) layout.findViewById(R.id.core_repeate_picker);
			// With a null or empty list the picker is left unconfigured, and OK closes without
			// calling the listener.
			boolean empty = items == null || items.isEmpty();
			if (!empty) {
				picker.setMinValue(0);
				// The range 0..size-1 matches the displayed labels one to one, so the reported
				// value is the list index.
				picker.setMaxValue(items.size() - 1);
				picker.setDisplayedValues(items.toArray(new String[items.size()]));
				// The default is clamped into range: with 3 items an index of 5 selects 2, and -1
				// selects 0.
				picker.setValue(Math.max(0, Math.min(defaultIndex, items.size() - 1)));
			}
			final boolean hasItems = !empty;
			layout.findViewById(R.id.core_repeate_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel never calls the listener.
					dialog.dismiss();
				}
			});
			layout.findViewById(R.id.core_repeate_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (hasItems && wheelListener != null) {
						wheelListener.finish(dialog, picker.getValue());
					}
				}
			});
			return dialog;
		}
	}
}
