/*
 * Lays out in code the dialog shared by the pick dialogs: a white, padded vertical panel with one
 * row of equal-width wheel columns above a Cancel/OK button bar. Callers build and configure the
 * wheels, then pass them in with optional labels and an OnOk that reads the wheels when OK is
 * tapped. The same class supplies the preset wheel and the dp-to-pixel helper the dialogs use.
 */
package com.privano.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.ui.wheelview.WheelView;

/**
 * 选择对话框的共用界面(代码建立)：一排滚轮(每个滚轮下可带名称)、取消/确定按钮
 */
class PickDialogLayout {

	interface OnOk {
		void onOk(Dialog dialog);
	}

	/**
	 * labels may be null, shorter than wheels or hold null entries; those columns show only their
	 * wheel.
	 */
	static Dialog create(Context context, WheelView[] wheels, String[] labels, final OnOk onOk) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(context, 12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < wheels.length; i++) {
			LinearLayout col = new LinearLayout(context);
			col.setOrientation(LinearLayout.VERTICAL);
			col.setGravity(Gravity.CENTER_HORIZONTAL);
			col.addView(wheels[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (labels != null && i < labels.length && labels[i] != null) {
				TextView label = new TextView(context);
				label.setText(labels[i]);
				label.setGravity(Gravity.CENTER);
				col.addView(label);
			}
			// Width 0 with weight 1 splits the row evenly among the columns, whatever their
			// content.
			row.addView(col, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = button(context, "取消");
		TextView ok = button(context, "确定");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, and Cancel dismisses without calling it, so
				// listeners only hear about confirmed picks.
				onOk.onOk(dialog);
				dialog.dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 44), 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, dp(context, 44), 1));
		root.addView(buttons);
		dialog.setContentView(root);
		return dialog;
	}

	static WheelView wheel(Context context) {
		WheelView w = new WheelView(context);
		// Every wheel shows five rows at once.
		w.setVisibleItems(5);
		return w;
	}

	private static TextView button(Context context, String text) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		b.setTextColor(0xFF3D86FF);
		b.setGravity(Gravity.CENTER);
		b.setClickable(true);
		return b;
	}

	static int dp(Context context, float dp) {
		// Scales by display density and truncates. Example: 12 dp at density 2.0 gives 24 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
