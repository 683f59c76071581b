/*
 * Builds a centered dialog with three mutually exclusive options labelled 前, 中 and 后, plus two
 * buttons. Builder.create() loads the checked and unchecked drawables, inflates the layout into a
 * CustomDialog, wires all five clickable views to the Builder and returns the dialog. Tapping an
 * option records its label and position (1 to 3) and repaints the three labels, so only the chosen
 * one shows the checked icon and blue text. button1 reports the recorded choice to the
 * OnSelectChangeListener and button2 reports an empty choice; neither button dismisses the dialog.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrevel.R;

public class SelectTimeDialog extends Dialog {

	public SelectTimeDialog(Context context) {
		super(context);
	}

	public SelectTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SelectTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder implements View.OnClickListener{
		private Context context;
		private CustomDialog dialog;
		/**
		 * Assigned in create(); setTitle and the option branches of onClick need create() to have
		 * run first.
		 */
		private TextView tv_title1,tv_one,tv_two,tv_three;
		/**
		 * Each create() replaces the view held by this Builder.
		 */
		private View layout;
		/**
		 * Together with position, this holds the last tapped option. create() does not reset
		 * either one, so a second dialog from the same Builder starts with the old choice
		 * recorded, even though its new views show the layout defaults.
		 */
		private String selectTime;
		private OnSelectChangeListener listenner;
		private int position = -1;//最后选择的position
		/**
		 * Loaded on each create() and shared by all three labels; the option branches swap between
		 * the two drawables.
		 */
		private Drawable drawableCheck;
		private Drawable drawableUncheck;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public CustomDialog create(){
			drawableCheck  = context.getResources().getDrawable(R.drawable.check_box_checked);
			
			drawableUncheck  = context.getResources().getDrawable(R.drawable.check_box_uncheck);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomDialog(context,R.style.CustomDialogStyle);
            layout = inflater.inflate(R.layout.select_time_dialog,null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, params);
            dialog.setContentView(layout);
            // An outside tap cancels the dialog without calling onChange.
            dialog.setCanceledOnTouchOutside(true);
            Window w = dialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            // Takes effect only when w.setAttributes(lp) runs just before the return.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setGravity(Gravity.CENTER);
            tv_title1 =(TextView) layout.findViewById(R.id.tv_title);

            tv_one =(TextView) layout.findViewById(R.id.tv_one);
            tv_two =(TextView) layout.findViewById(R.id.tv_two);
            tv_three =(TextView) layout.findViewById(R.id.tv_three);
            
            layout.findViewById(R.id.button1).setOnClickListener(this);
            layout.findViewById(R.id.button2).setOnClickListener(this);
            layout.findViewById(R.id.item_three).setOnClickListener(this);
            layout.findViewById(R.id.item_two).setOnClickListener(this);
            layout.findViewById(R.id.item_one).setOnClickListener(this);
            w.setAttributes(lp);
            return dialog;
        }
		
		/**
		 * Calling this before create() fails because tv_title1 is still null.
		 */
		public void setTitle(String title){
			tv_title1.setText(title);
		}

		/**
		 * 设置回调接口
		 *
		 * @param listenner
		 */
		public void setOnSelectChangeListener(OnSelectChangeListener listenner) {
			this.listenner = listenner;
		}

		/**
		 * 选择改变回调事件
		 */
		public interface OnSelectChangeListener {
			void onChange(Dialog dialog, String time,int position);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.button1:
				if(listenner != null){
					// If no option was tapped, this sends null and -1; after tapping item_three,
					// it sends "后" and 3.
					listenner.onChange(dialog,selectTime,position);
				}
				break;
			case R.id.button2:
				if(listenner != null){
					// Cancel is signalled by an empty string and -1, which differs from the null
					// time that an untouched confirm sends.
					listenner.onChange(dialog,"",-1);
				}
				break;
			// Each option branch sets all three labels, not just the new one, so exactly one label
			// is checked and blue after any tap. For example, 中 gives tv_two the check icon and
			// blue_0b8ef4, while tv_one and tv_three become unchecked with text_default.
			case R.id.item_two://中
				selectTime = "中";
				position = 2;
				
				tv_one.setCompoundDrawablesWithIntrinsicBounds(drawableUncheck, null, null, null);
				tv_two.setCompoundDrawablesWithIntrinsicBounds(drawableCheck, null, null, null);
				tv_three.setCompoundDrawablesWithIntrinsicBounds(drawableUncheck, null, null, null);
				
				tv_one.setTextColor(context.getResources().getColor(R.color.text_default));
				tv_two.setTextColor(context.getResources().getColor(R.color.blue_0b8ef4));
				tv_three.setTextColor(context.getResources().getColor(R.color.text_default));
				break;
			case R.id.item_three://后
				selectTime = "后";
				position = 3;
				
				tv_one.setCompoundDrawablesWithIntrinsicBounds(drawableUncheck, null, null, null);
				tv_two.setCompoundDrawablesWithIntrinsicBounds(drawableUncheck, null, null, null);
				tv_three.setCompoundDrawablesWithIntrinsicBounds(drawableCheck, null, null, null);
				
				tv_one.setTextColor(context.getResources().getColor(R.color.text_default));
				tv_two.setTextColor(context.getResources().getColor(R.color.text_default));
				tv_three.setTextColor(context.getResources().getColor(R.color.blue_0b8ef4));
				break;
			case R.id.item_one://前
				selectTime = "前";
				position = 1;
				
				
				tv_one.setCompoundDrawablesWithIntrinsicBounds(drawableCheck, null, null, null);
				tv_two.setCompoundDrawablesWithIntrinsicBounds(drawableUncheck, null, null, null);
				tv_three.setCompoundDrawablesWithIntrinsicBounds(drawableUncheck, null, null, null);
				
				tv_one.setTextColor(context.getResources().getColor(R.color.blue_0b8ef4));
				tv_two.setTextColor(context.getResources().getColor(R.color.text_default));
				tv_three.setTextColor(context.getResources().getColor(R.color.text_default));
				break;

			default:
				break;
			}
		}
	}

}
