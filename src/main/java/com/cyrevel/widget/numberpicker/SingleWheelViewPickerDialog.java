/*
 * Shows a bottom-anchored dialog with one scrolling wheel of strings and reports the chosen entry.
 * A caller fills the Builder through its setters, calls create() to build the dialog from those
 * values, and then shows it. The Builder is both the wheel's selection listener and the buttons'
 * click listener, so selectIndex, updated by onSelected, is what the save button later reads from
 * the list. Cancel only dismisses; save calls the result listener with the entry and its index
 * before dismissing.
 */
package com.cyrevel.widget.numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.widget.WheelView;

import java.util.ArrayList;

/**
 * 选择单个数字控件
 */
public class SingleWheelViewPickerDialog extends Dialog {

    public SingleWheelViewPickerDialog(Context context, int theme) {
        super(context, theme);

    }

    public SingleWheelViewPickerDialog(Context context) {
        super(context);

    }

    /**
     * Holds the settings and selection state for a dialog. Setters must run before create(), which
     * reads them once; the result listener may be set later, since onClick reads it at click time.
     */
    public static class Builder implements View.OnClickListener, WheelView.OnWheelViewListener {
        private int defaultIndex;
        private Context context;
        private WheelView picker2;
        /**
         * 保存当前已选择的item的index
         */
        private int selectIndex;
        private String title;
        private String preText;
        /**
         * Set at the end of create(); a second create() replaces it and picker2, so the buttons of
         * an earlier dialog then act on the newest one.
         */
        private Dialog dialogs;
        private ArrayList<String> list;
        private OnResultValueListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTiltle(String tiltle) {
            this.title = tiltle;
        }

        public void setPreText(String preText) {
            this.preText = preText;
        }

        /**
         * Index in the list to show first; create passes it to the wheel unchecked.
         */
        public void setDefaultIndex(int index) {
            this.defaultIndex = index;
        }

        public void setListData(ArrayList<String> list) {
            this.list = list;
        }


        @SuppressWarnings("deprecation")
        public SingleWheelViewPickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SingleWheelViewPickerDialog dialog = new SingleWheelViewPickerDialog(context,
                    R.style.CustomDialogStyle);

            dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

            View layout = inflater.inflate(R.layout.single_wheelview_picker, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);

            // 将dialog放到页面最下
            Window win = dialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.horizontalMargin = 0.0f;

            dialog.setCanceledOnTouchOutside(true);

            // These ids must exist in single_wheelview_picker, or the casts and setters that
            // follow fail.
            picker2 = (WheelView) layout.findViewById(R.id.number_picker2);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_name);
            TextView tv_dissmiss = (TextView) layout.findViewById(R.id.tv_dissmiss);
            TextView tv_save = (TextView) layout.findViewById(R.id.tv_save);
            TextView tv_pre_text = (TextView) layout.findViewById(R.id.tv_pre_text);

            picker2.setOnWheelViewListener(this);
            picker2.setItems(list);
            picker2.setSeletion(defaultIndex);

            tv_title.setText(title);

            // A null or empty preText hides its view entirely instead of leaving blank space.
            if(TextUtils.isEmpty(preText)) {
                tv_pre_text.setVisibility(View.GONE);
            }else {
                tv_pre_text.setText(preText);
                tv_pre_text.setVisibility(View.VISIBLE);
            }

            tv_dissmiss.setOnClickListener(this);
            tv_save.setOnClickListener(this);

            dialogs = dialog;
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dissmiss:
                    if (dialogs != null) {
                        dialogs.dismiss();
                    }
                    break;
                case R.id.tv_save:
                    if (dialogs != null) {
                        if (listener != null) {
                            // The list is read at click time, so its current contents are what get
                            // reported; selectIndex must be a valid index into it or get throws.
                            listener.onResult(list.get(selectIndex), selectIndex);
                        }
                        dialogs.dismiss();
                    }
                    break;
            }

        }

        @Override
        public void onSelected(int selectedIndex, String item) {
            // Only records the index; the item string is looked up again from list on save.
            selectIndex = selectedIndex;
        }

        public void setOnResultValueListener(
                OnResultValueListener listener) {
            this.listener = listener;
        }

        /**
         * Receives the chosen entry text and its index, before the dialog is dismissed.
         */
        public interface OnResultValueListener {
            public void onResult(String val, int index);
        }

    }
}
