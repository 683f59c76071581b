/*
 * Builds a centered notice dialog from thumb_up_dialog with an optional top image, two optional
 * title lines, and a single button that closes it. The setters only store values on the Builder
 * and return it for chaining. They must be called before create(), which copies the values into
 * the views, so later calls do not change a dialog that is already built. The Builder itself
 * handles the button click and dismisses the dialog stored by the latest create().
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;

public class ThumbUpNotifyDialog extends Dialog{

	public ThumbUpNotifyDialog(Context context) {
		super(context);
	}

	public ThumbUpNotifyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ThumbUpNotifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements View.OnClickListener {
		private Context context;
		private ThumbUpNotifyDialog dialog;
		private String title1,title2;
		private int topImage;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public ThumbUpNotifyDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new ThumbUpNotifyDialog(context, R.style.CustomDialogStyle);
			layout = inflater.inflate(R.layout.thumb_up_dialog, null);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			dialog.addContentView(layout, params);
			dialog.setContentView(layout);

			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			window.setGravity(Gravity.CENTER);
			/**
			 * 按钮事件
			 */
			ImageView ivImage = (ImageView)layout.findViewById(R.id.iv_top_image);
			TextView tvTitle1 = (TextView)layout.findViewById(R.id.tv_title1);
			TextView tvTitle2 = (TextView)layout.findViewById(R.id.tv_title2);
			// 0 means no image was set, so the layout's own image stays. For example, if
			// setTopImage is never called, topImage is 0 and this step is skipped.
			if(topImage!=0)
				ivImage.setImageResource(topImage);
			// A null title leaves the layout's default text in place, so callers may set one line,
			// both or neither.
			if(title1!=null)
				tvTitle1.setText(title1);
			if(title2!=null)
				tvTitle2.setText(title2);
			layout.findViewById(R.id.button1).setOnClickListener(this);

			window.setAttributes(lp);
			return dialog;

		}
		private View layout;
		
		public Builder setTitle1(String title) {
			this.title1 = title;
			return this;
		}
		public Builder setTitle2(String title) {
			this.title2 = title;
			return this;
		}
		
		public Builder setTopImage(int id) {
			this.topImage = id;
			return this;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				// Dismisses whichever dialog the dialog field holds, which is the one from the
				// most recent create().
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
