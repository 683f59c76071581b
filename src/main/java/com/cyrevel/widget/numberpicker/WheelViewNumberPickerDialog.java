/*
 * Shows a bottom-anchored dialog that picks a dotted value from two controls: a NumberPicker for
 * the whole part between min and max, and a wheel of strings for the part after the point. The
 * caller sets range, default, unit, title and list on the Builder, then calls create(). The
 * Builder listens to both controls: onValueChange keeps the whole part in value1 and reshapes the
 * shared list when it reaches zero, onSelected keeps the wheel index, and the save button joins
 * the two into a string for the result listener.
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

public class WheelViewNumberPickerDialog extends Dialog {

    public WheelViewNumberPickerDialog(Context context, int theme) {
        super(context, theme);

    }

    public WheelViewNumberPickerDialog(Context context) {
        super(context);

    }

    /**
     * Shared state lives here; setters must precede create(), and the list given to setListData is
     * edited in place by onValueChange.
     */
    public static class Builder implements View.OnClickListener,
            NumberPicker.OnValueChangeListener, WheelView.OnWheelViewListener {
        private Context context;
        private int max;
        private int min;
        private WheelView picker2;
        /**
         * Whole part reported on save; starts at the default and follows picker1.
         */
        private int value1;
        /**
         * 保存当前已选择的item的index
         */
        private int selectIndex;
        private String unit;
        private String title;
        private Dialog dialogs;
        private ArrayList<String> list;
        /**
         * Entry taken off the head of the list while the whole part is 0; null when nothing is
         * held out.
         */
        private String removedHead;
        /**
         * Starting value given to picker1.
         */
        private int shi;
        private OnResultValueListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTiltle(String tiltle) {
            this.title = tiltle;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Argument order is max first, then min; create passes them to picker1 as its bounds.
         */
        public void setValue(int max, int min) {
            this.max = max;
            this.min = min;
        }

        /**
         * Sets both the picker's starting value and value1, so saving without touching picker1
         * still reports the default.
         */
        public void setDefaultValue(int shi) {
            this.shi = shi;
            this.value1 = shi;
        }

        public void setListData(ArrayList<String> list) {
            this.list = list;
        }


        @SuppressWarnings("deprecation")
        public WheelViewNumberPickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final WheelViewNumberPickerDialog dialog = new WheelViewNumberPickerDialog(context,
                    R.style.CustomDialogStyle);

            dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

            View layout = inflater.inflate(R.layout.wheelview_number_picker, null);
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

            NumberPicker picker1 = (NumberPicker) layout.findViewById(R.id.number_picker1);
            picker2 = (WheelView) layout.findViewById(R.id.number_picker2);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_name);
            TextView tv_dissmiss = (TextView) layout.findViewById(R.id.tv_dissmiss);
            TextView tv_save = (TextView) layout.findViewById(R.id.tv_save);
            TextView tv_unit = (TextView) layout.findViewById(R.id.tv_unit);

            // With an empty unit the view keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(unit)) {
                tv_unit.setText(unit);
            }

            picker1.setMaxValue(max);
            picker1.setMinValue(min);
            picker1.setValue(shi);
            picker1.setOnValueChangedListener(this);

            picker2.setOnWheelViewListener(this);
            // The wheel is given list by reference; onValueChange later changes that same list and
            // calls updateData with it.
            picker2.setItems(list);

            tv_title.setText(title);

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
                            // Builds the result: whole part 3 and selected entry "5" give "3.5", 3
                            // and 5; with no list they give "3.0", 3 and 0. Entries must be
                            // integer text, as Integer.parseInt throws otherwise.
                            String valString = "";
                            if (list == null) {
                                valString = "0";
                            } else {
                                valString = list.get(selectIndex);
                            }
                            listener.onResult(dialogs, value1 + "." + valString, value1, Integer.parseInt(valString));
                        }
                        dialogs.dismiss();
                    }
                    break;
            }

        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Only picker1 is handled; events from any other picker id are ignored.
            switch (picker.getId()) {

                case R.id.number_picker1:
                    value1 = newVal;
                    // When the whole number becomes 0, the first list entry is dropped and the
                    // index is reset to 0, because positions have shifted. The dropped entry is put
                    // back at the head on any non-zero value, and "0" is added when nothing was
                    // dropped and a single entry remains. For example, ["0","5"] becomes ["5"]
                    // at 0, then ["0","5"] again on any non-zero value. The caller's list is
                    // changed in place, and a null list throws here.
                    if (value1 == 0) {
                        // The guard keeps repeated zero values from removing a second entry.
                        if (removedHead == null) {
                            removedHead = list.remove(0);
                        }
                        selectIndex = 0;
                        picker2.updateData(list);
                    } else {
                        if (removedHead != null) {
                            list.add(0, removedHead);
                            removedHead = null;
                            picker2.updateData(list);
                        } else if (list.size() == 1) {
                            list.add(0, "0");
                            picker2.updateData(list);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onSelected(int selectedIndex, String item) {
            // Stores the wheel's index for save to look up in list.
            selectIndex = selectedIndex;
        }

        public void setOnResultValueListener(
                OnResultValueListener listener) {
            this.listener = listener;
        }

        /**
         * value1 is the whole part and value2 the parsed wheel entry; val is their dotted string.
         */
        public interface OnResultValueListener {
            public void onResult(Dialog dialog, String val, int value1, int value2);
        }

    }
}
