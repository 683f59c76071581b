/*
 * Builds a centered dialog where the user picks an option for each of four slots (breakfast,
 * lunch, dinner, before sleep) by radio group; the choices come back as a map. Builder.create()
 * inflates the layout into a CustomDialog and registers the Builder for both buttons and all four
 * RadioGroups. setShowItem and setTitle then use the views that create() found, so create() must
 * be called first. Each radio change writes a key into checkMap. button1 hands that map to the
 * OnSelectChangeListener, while button2 hands it null. The Builder never dismisses the dialog;
 * that is left to the listener.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrevel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectAllTimeDialog extends Dialog {

	public SelectAllTimeDialog(Context context) {
		super(context);
	}

	public SelectAllTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SelectAllTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
		private Context context;
		/**
		 * Rebuilt by every create(); this is the dialog passed back to the listener.
		 */
		private CustomDialog dialog;
		private TextView tv_title1;
		/**
		 * Each create() replaces the view held by this Builder.
		 */
		private View layout;
		private String selectTime;
		/**
		 * Maps each group key ("breakfast", "lunch", "dinner", "sleep") to the chosen option, "1"
		 * to "3". create() does not clear it, so entries carry over into the next dialog built by
		 * the same Builder. A group the user never touched has no key at all.
		 */
		private Map<String, String> checkMap = new HashMap<>();
		private OnSelectChangeListener listenner;
		private int position = -1;//最后选择的position
		private View item_breakfast, item_lunch, item_dinner, item_before_sleep;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Returns the Builder rather than the dialog, so callers get the CustomDialog from
		 * setShowItem.
		 */
		public Builder create(){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomDialog(context,R.style.CustomDialogStyle);
            layout = inflater.inflate(R.layout.select_all_time_dialog,null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, params);
            dialog.setContentView(layout);
            // Tapping outside the window cancels the dialog, and the listener gets no onChange in
            // that case.
            dialog.setCanceledOnTouchOutside(true);
            Window w = dialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            // These size changes only apply once w.setAttributes(lp) runs at the end of this
            // method.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setGravity(Gravity.CENTER);
            tv_title1 =(TextView) layout.findViewById(R.id.tv_title);

			item_breakfast = layout.findViewById(R.id.item_breakfast);
			item_lunch = layout.findViewById(R.id.item_lunch);
			item_dinner = layout.findViewById(R.id.item_dinner);
			item_before_sleep = layout.findViewById(R.id.item_before_sleep);

            layout.findViewById(R.id.button1).setOnClickListener(this);
            layout.findViewById(R.id.button2).setOnClickListener(this);

            RadioGroup radio_group_breakfast = (RadioGroup) layout.findViewById(R.id.radio_group_breakfast);
            RadioGroup radio_group_lunch = (RadioGroup) layout.findViewById(R.id.radio_group_lunch);
            RadioGroup radio_group_dinner = (RadioGroup) layout.findViewById(R.id.radio_group_dinner);
            RadioGroup radio_group_before_sleep = (RadioGroup) layout.findViewById(R.id.radio_group_before_sleep);

            radio_group_breakfast.setOnCheckedChangeListener(this);
			radio_group_lunch.setOnCheckedChangeListener(this);
			radio_group_dinner.setOnCheckedChangeListener(this);
			radio_group_before_sleep.setOnCheckedChangeListener(this);

			RadioButton radioButton = (RadioButton) layout.findViewById(R.id.radio_button_10);

            w.setAttributes(lp);
            return this;
        }

        /**
         * Each entry that matches a key hides that row. For example, ["lunch", "sleep"] sets
         * item_lunch and item_before_sleep to GONE, while breakfast and dinner stay visible.
         * Unknown strings are ignored, an empty list hides nothing, and a null list throws.
         */
        public CustomDialog setShowItem(ArrayList<String> list) {

			for (int i = 0; i < list.size(); i++) {

				if ("breakfast".equals(list.get(i))) {
					item_breakfast.setVisibility(View.GONE);
				} else if ("lunch".equals(list.get(i))) {
					item_lunch.setVisibility(View.GONE);
				} else if ("dinner".equals(list.get(i))) {
					item_dinner.setVisibility(View.GONE);
				} else if ("sleep".equals(list.get(i))) {
					item_before_sleep.setVisibility(View.GONE);
				}
			}
			return dialog;
		}
		
		/**
		 * Needs create() first, since tv_title1 is only assigned there.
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
			void onChange(Dialog dialog, Map<String, String> checkMap);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.button1:
				if(listenner != null){
					// Passes the live checkMap, not a copy, so later radio changes show up in any
					// reference the listener keeps.
					listenner.onChange(dialog,checkMap);
				}
				break;
			case R.id.button2:
				if(listenner != null){
					// null marks the second button, so listeners must check for it before reading
					// the map.
					listenner.onChange(dialog,null);
				}
				break;
			case R.id.item_two:
				selectTime = "中";
				position = 2;
				break;
			case R.id.item_three:
				selectTime = "后";
				position = 3;
				break;
			case R.id.item_one:
				selectTime = "前";
				position = 1;
				break;

			default:
				break;
			}
		}


		@Override
		public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
			// Dispatch is by group id and then by button id. Each group's three buttons map to
			// "1", "2" and "3"; for example, radio_button_5 in the lunch group stores lunch=2. Any
			// other checkedId, including -1 from clearCheck, leaves the existing entry as it is.
			switch (radioGroup.getId()){
				case R.id.radio_group_breakfast:
					switch (checkedId){
						case R.id.radio_button_1:
							checkMap.put("breakfast", "1");
							break;
						case R.id.radio_button_2:
							checkMap.put("breakfast", "2");
							break;
						case R.id.radio_button_3:
							checkMap.put("breakfast", "3");
							break;

						default:
							break;
					}
					break;
				case R.id.radio_group_lunch:
					switch (checkedId){
						case R.id.radio_button_4:
							checkMap.put("lunch", "1");
							break;
						case R.id.radio_button_5:
							checkMap.put("lunch", "2");
							break;
						case R.id.radio_button_6:
							checkMap.put("lunch", "3");
							break;

						default:
							break;
					}
					break;
				case R.id.radio_group_dinner:
					switch (checkedId){
						case R.id.radio_button_7:
							checkMap.put("dinner", "1");
							break;
						case R.id.radio_button_8:
							checkMap.put("dinner", "2");
							break;
						case R.id.radio_button_9:
							checkMap.put("dinner", "3");
							break;

						default:
							break;
					}
					break;
				case R.id.radio_group_before_sleep:
					// This group ignores checkedId: any check change, whichever button it is,
					// stores sleep=1.
					checkMap.put("sleep", "1");
					break;
				default:
					break;
			}
		}
	}

}
