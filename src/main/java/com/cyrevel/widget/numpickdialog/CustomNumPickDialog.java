/*
 * Shows a bottom-anchored dialog of up to six digit wheels, for thousands, hundreds, tens, ones
 * and one or two decimals, and reports the number they spell. The Builder's setters fix the
 * message, limits, default, decimal mode and listener; create() then builds the wheels, decides
 * from maxNum which are visible and what digit range each offers, and scrolls them to the default
 * through scrollToNum. On OK, getSelectedNumber reads each wheel's current item text back through
 * its adapter, joins the digits and parses a float for OnChangeNumListener. Wheels without an
 * adapter are skipped both when scrolling and when reading.
 */
package com.cyrevel.widget.numpickdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrevel.R;

import org.chenai.util.Util;

import java.math.BigDecimal;

public class CustomNumPickDialog extends Dialog {

    public CustomNumPickDialog(Context context, int theme) {
        super(context, theme);

    }

    public CustomNumPickDialog(Context context) {
        super(context);

    }

    /**
     * Setters return the Builder for chaining and must all run before create(), which reads them
     * once.
     */
    public static class Builder {
        public String strHeight = "";

        private Context context;
        public String strMsg;


        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;
        private OnChangeNumListener listener;
        private WheelView wheelNum2;
        private WheelView wheelNum1;
        private WheelView wheelNum3;
        private WheelView wheelNum4;
        private WheelView wheelNum5;
        private WheelView wheelNum6;
        private View btnOK;
        private View btnCancel;
        /**
         * Value the wheels scroll to when the dialog is built.
         */
        private float defaultNum;
        /**
         * Lower limit; it only affects whether the thousands, hundreds and tens wheels stay
         * cyclic.
         */
        private float minNum;
        /**
         * Upper limit; decides which leading wheels show and the top digit each offers.
         */
        private float maxNum;
        private boolean isFloat;
        /**
         * Number of decimal wheels when isFloat is set: 1 shows tenths only, anything above 1 also
         * shows hundredths.
         */
        private int floatNum = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String str) {
            this.strMsg = str;
            return this;
        }


        /**
         * With both limits left at 0, only the ones wheel shows, plus decimals if enabled.
         */
        public Builder setLimit(float minNum, float maxNum) {
            this.minNum = minNum;
            this.maxNum = maxNum;
            return this;
        }

        public Builder setFloatNum(int floatNum) {
            this.floatNum = floatNum;
            return this;
        }

        public Builder setFloat(boolean isFloat) {
            this.isFloat = isFloat;
            return this;
        }

        public Builder setDefualtNum(float defaultNum) {
            this.defaultNum = defaultNum;
            return this;
        }

        public Builder setOnChangeNumListener(OnChangeNumListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call and rebinds the wheel fields to it, so scrollToNum and
         * getSelectedNumber act on the wheels of the latest dialog.
         */
        @SuppressWarnings("deprecation")
        public CustomNumPickDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomNumPickDialog dialog = new CustomNumPickDialog(context,
                    R.style.CustomDialogStyle);

            dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

            View layout = inflater.inflate(R.layout.dialog_num_pick_new, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);

            // 将dialog放到页面最下
            Window win = dialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            lp.horizontalMargin = 0.0f;

            dialog.setCanceledOnTouchOutside(true);
            // set the message text
            TextView tvMsg = (TextView) layout.findViewById(R.id.tv_msg);

            // A null or empty message hides the text view.
            if (TextUtils.isEmpty(strMsg)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(strMsg);
            }

            // set the confirm and cancel buttons
            btnOK = layout.findViewById(R.id.btn_ok);
            btnCancel = layout.findViewById(R.id.btn_cancel);
            // Without a negative listener the dialog is closed with cancel(), so any cancel
            // listener set on it runs.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog,
                                R.id.btn_cancel);
                    } else {
                        dialog.cancel();
                    }
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog,
                                R.id.btn_ok);
                    } else {
                        // getSelectedNumber throws if the joined text does not parse, for example
                        // when no wheel contributed a digit; the error is only printed, and
                        // finally dismisses the dialog whether the listener ran or not.
                        try {
                            if (listener != null )
                                listener.onChange(
                                    dialog, getSelectedNumber());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }
            });

            wheelNum1 = (WheelView) layout.findViewById(R.id.num1);
            wheelNum2 = (WheelView) layout.findViewById(R.id.num2);
            wheelNum3 = (WheelView) layout.findViewById(R.id.num3);
            wheelNum4 = (WheelView) layout.findViewById(R.id.num4);
            wheelNum5 = (WheelView) layout.findViewById(R.id.num5);
            wheelNum6 = (WheelView) layout.findViewById(R.id.num6);

            // All wheels start cyclic; the range checks below turn it off for any wheel whose
            // computed bounds are not exactly 0 and 9.
            wheelNum1.setCyclic(true);
            wheelNum2.setCyclic(true);
            wheelNum3.setCyclic(true);
            wheelNum4.setCyclic(true);
            wheelNum5.setCyclic(true);
            wheelNum6.setCyclic(true);

            wheelNum1.setVisibleItems(5);
            wheelNum2.setVisibleItems(5);
            wheelNum3.setVisibleItems(5);
            wheelNum4.setVisibleItems(5);
            wheelNum5.setVisibleItems(5);
            wheelNum6.setVisibleItems(5);

            // Text size and extra item height come from Util.dip2px of 18 and 20, shared by all
            // six wheels.
            int iHeight= Util.dip2px(context, 20);
            int textSize= Util.dip2px(context, 18);
            wheelNum1.TEXT_SIZE=textSize;
            wheelNum2.TEXT_SIZE=textSize;
            wheelNum3.TEXT_SIZE=textSize;
            wheelNum4.TEXT_SIZE=textSize;
            wheelNum5.TEXT_SIZE=textSize;
            wheelNum6.TEXT_SIZE=textSize;

            wheelNum1.ADDITIONAL_ITEM_HEIGHT=iHeight;
            wheelNum2.ADDITIONAL_ITEM_HEIGHT=iHeight;
            wheelNum3.ADDITIONAL_ITEM_HEIGHT=iHeight;
            wheelNum4.ADDITIONAL_ITEM_HEIGHT=iHeight;
            wheelNum5.ADDITIONAL_ITEM_HEIGHT=iHeight;
            wheelNum6.ADDITIONAL_ITEM_HEIGHT=iHeight;

            // The ones wheel gets a " ." label to separate it from the decimal wheels.
            if (isFloat) {
                wheelNum4.setLabel(" .");
                wheelNum5.setVisibility(View.VISIBLE);
                wheelNum5.setAdapter(new NumericWheelAdapter(0, 9));
                if (floatNum > 1) {
                    wheelNum6.setVisibility(View.VISIBLE);
                    wheelNum6.setAdapter(new NumericWheelAdapter(0, 9));
                } else {
                    wheelNum6.setVisibility(View.GONE);
                }
            } else {
                wheelNum5.setVisibility(View.GONE);
                wheelNum6.setVisibility(View.GONE);
            }

            // Thousands wheel: shown only from maxNum 1000 up, offering 0 to floor(maxNum / 1000)
            // capped at 9; maxNum 2500 gives 0 to 2 and a non-cyclic wheel. mi only feeds the
            // cyclic check.
            if (maxNum <1000) {
                wheelNum1.setVisibility(View.GONE);
            } else {
                int ma = 9;
                if ((int) Math.floor(maxNum / 1000) < 9)
                    ma = (int) Math.floor(maxNum / 1000);
                int mi = 0;
                if ((int) Math.floor(minNum / 1000) < 9)
                    mi = (int) Math.floor(minNum / 1000);

                if (mi != 0 || ma != 9)
                    wheelNum1.setCyclic(false);
                wheelNum1.setAdapter(new NumericWheelAdapter(0, ma));
            }
            // The hundreds wheel follows the same rule by 100, so maxNum 250 gives 0 to 2, while
            // maxNum 2500 gives floor 25, capped to 0 to 9.
            if (maxNum < 100) {
                wheelNum2.setVisibility(View.GONE);
            } else {
                int ma = 9;
                if ((int) Math.floor(maxNum / 100) < 9)
                    ma = (int) Math.floor(maxNum / 100);
                int mi = 0;
                if ((int) Math.floor(minNum / 100) < 9)
                    mi = (int) Math.floor(minNum / 100);

                if (mi != 0 || ma != 9)
                    wheelNum2.setCyclic(false);
                wheelNum2.setAdapter(new NumericWheelAdapter(0, ma));
            }
            if (maxNum < 10) {
                wheelNum3.setVisibility(View.GONE);
            } else {
                // The tens wheel caps ma the same way, but a mi of 9 or more becomes 0 instead;
                // minNum 120 gives mi 12, reset to 0.
                int ma = (int) Math.floor(maxNum / 10);
                int mi = (int) Math.floor(minNum / 10);

                if (ma >= 9)
                    ma = 9;
                if (mi >= 9)
                    mi = 0;

                if (mi != 0 || ma != 9)
                    wheelNum3.setCyclic(false);
                wheelNum3.setAdapter(new NumericWheelAdapter(0, ma));
            }
            // The ones wheel always offers 0 to 9 and is never hidden here.
            wheelNum4.setAdapter(new NumericWheelAdapter(0, 9));

            // Runs last because scrollToNum looks digits up through each wheel's current adapter.
            scrollToNum(defaultNum);

            return dialog;
        }

        /**
         * Splits num into digits by place value. For example, 36.5 gives thousands 0, hundreds 0,
         * tens 3, ones 6 and a first decimal of 5. The decimal digits are taken from the float's
         * decimal string.
         */
        private void scrollToNum(float num) {
            // Integer digits by place value; a default above 9999 gives a thousands value above 9,
            // which no wheel offers.
            int thousands = (int) (num / 1000);
            int hundreds = (int) (num % 1000 / 100);
            int tens = (int) (num % 1000 % 100 / 10);
            // The cast applies to num before the modulo, so this is integer arithmetic and drops
            // the fraction.
            int ones = (int) num % 1000 % 100 % 10;
            // Each digit is matched by its text; a digit outside a wheel's range, such as hundreds
            // 3 on a 0 to 2 wheel, lands on index 0.
            WheelAdapter adapter = wheelNum1.getAdapter();
            if (adapter != null) {
                wheelNum1.setCurrentItem(getAdapterIndex(adapter, thousands+""));
            }
            adapter = wheelNum2.getAdapter();
            if (adapter != null) {
                wheelNum2.setCurrentItem(getAdapterIndex(adapter, hundreds+""));
            }
            adapter = wheelNum3.getAdapter();
            if (adapter != null) {
                wheelNum3.setCurrentItem(getAdapterIndex(adapter, tens+""));
            }
            adapter = wheelNum4.getAdapter();
            if (adapter != null) {
                wheelNum4.setCurrentItem(getAdapterIndex(adapter, ones+""));
            }
            if(isFloat) {
                // The fraction comes from the float's shortest decimal string rather than its
                // binary value: 12.34 gives 0.34, so tenths is 3 and hundredths is 34 % 10 = 4.
                BigDecimal frac = new BigDecimal(Float.toString(num))
                        .subtract(new BigDecimal(Math.floor(num)));
                int tenths = frac.movePointRight(1).intValue();
                adapter = wheelNum5.getAdapter();
                if (adapter != null) {
                    wheelNum5.setCurrentItem(getAdapterIndex(adapter, tenths + ""));
                }
                // The hundredths wheel is set only when visible, matching how getSelectedNumber
                // reads it.
                if (wheelNum6.getVisibility() == View.VISIBLE) {
                    int hundredths = frac.movePointRight(2).intValue() % 10;
                    adapter = wheelNum6.getAdapter();
                    if (adapter != null) {
                        wheelNum6.setCurrentItem(getAdapterIndex(adapter, hundredths + ""));
                    }
                }
            }
        }

        /**
         * Linear search of the adapter's item texts; returns 0, the first item, when none equals
         * num.
         */
        private int getAdapterIndex(WheelAdapter adapter, String num) {
            int len = adapter.getItemsCount();
            for(int i=0;i<len;i++) {
                if(adapter.getItem(i).equals(num)){
                    return i;
                }
            }
            return 0;
        }

        /**
         * Joins the current item text of each wheel that has an adapter; hundreds 0, tens 3, ones
         * 6 and tenths 5 become "036.5", parsed as 36.5.
         */
        private float getSelectedNumber() {
            StringBuffer sb = new StringBuffer();
            WheelAdapter adapter = wheelNum1.getAdapter();
            if(adapter!=null) {
                sb.append(adapter.getItem(wheelNum1.getCurrentItem()));
            }
            adapter = wheelNum2.getAdapter();
            if(adapter!=null) {
                sb.append(adapter.getItem(wheelNum2.getCurrentItem()));
            }
            adapter = wheelNum3.getAdapter();
            if(adapter!=null) {
                sb.append(adapter.getItem(wheelNum3.getCurrentItem()));
            }
            adapter = wheelNum4.getAdapter();
            if(adapter!=null) {
                sb.append(adapter.getItem(wheelNum4.getCurrentItem()));
            }
            if(isFloat) {
                // In float mode the decimal wheels are read without a null check, relying on
                // create having set their adapters.
                sb.append(".").append(wheelNum5.getAdapter().getItem(wheelNum5.getCurrentItem()));
                if (wheelNum6.getVisibility() == View.VISIBLE) {
                    sb.append(wheelNum6.getAdapter().getItem(wheelNum6.getCurrentItem()));
                }
            }
            // Float.valueOf throws NumberFormatException on an empty string, which the OK handler
            // catches.
            return Float.valueOf(sb.toString());
        }

    }

    /**
     * Receives the dialog and the parsed number before the OK handler dismisses it.
     */
    public interface OnChangeNumListener {
        public void onChange(Dialog dialog, float number);
    }
}
