/*
 * Builds a small pop-up menu dialog pinned to the top of the screen, with its background and
 * horizontal placement set by a type code. Builder.create inflates the given layout and picks the
 * background by type. It wires the add-patient and group-chat entries to dismiss the dialog and
 * open the matching fragment, then places the window at the given x and y offsets. The builder
 * returns a CustomDialog; the outer class only forwards its constructors to Dialog.
 */
package com.cyrevel.ui.index;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.ui.groupchatnew.GroupChatAddMember;
import com.cyrevel.ui.patient.PatientQRCodeScanFragment;

public class SwitchWithLayoutDialog extends Dialog {
    /**
     * Type codes for Builder. In create, any code other than 1, 2 and 4 gets the wide right
     * background, and any code other than 1 and 2 gets right gravity.
     */
    public static int LEFT_OF_WINDOW = 1;           // 弹出栏对其屏幕左边
    public static int CENTER_OF_WINDOW = 2;         // 弹出框居中
    public static int RIGHT_OF_WINDOW = 3;          // 弹出框对齐屏幕最右
    public static int RIGHT_OF_WINDOW_SMALL = 4;    // 弹出框对齐屏幕最右，但宽度更小

    public SwitchWithLayoutDialog(Context context) {
        super(context);
    }

    public SwitchWithLayoutDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SwitchWithLayoutDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context context;

        /**
         * Held per Builder. Each create call overwrites the view from the
         * previous one.
         */
        private View layout;

        private int type;

        /**
         * type selects both background and gravity in create and stays fixed for the builder's
         * life.
         */
        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }



        /**
         * Create the custom dialog
         */
        public CustomDialog create(int x, int y, int layoutId) {
            // layoutId must inflate a layout containing lv_bg, tv_add_patient and tv_group_chat,
            // since each is looked up and used without a null check.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme

            final CustomDialog dialog = new CustomDialog( context,
                    R.style.CustomDialogStyle);

            layout = inflater.inflate(layoutId, null);

            LinearLayout lvBg = (LinearLayout)layout.findViewById(R.id.lv_bg);

            // Example: type 4 gets the small right background, while type 3 or an unknown code
            // falls through to the wide one.
            if (type==LEFT_OF_WINDOW){
                lvBg.setBackgroundResource(R.drawable.list_left_bg);
            }else if (type==CENTER_OF_WINDOW){
                lvBg.setBackgroundResource(R.drawable.list_center_bg);
            }else if (type==RIGHT_OF_WINDOW_SMALL){
                lvBg.setBackgroundResource(R.drawable.list_right_bg_small);
            }else{
                lvBg.setBackgroundResource(R.drawable.list_right_bg);
            }

            // Each entry dismisses the dialog before navigating, so the menu is closed when the
            // new fragment opens.
            layout.findViewById(R.id.tv_add_patient).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientQRCodeScanFragment.class, null, true);
                }
            });
            layout.findViewById(R.id.tv_group_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, GroupChatAddMember.class, null, true);
                }
            });



            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            // A touch outside the menu closes it.
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window wraps its content, so the inflated layout alone decides the menu size.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height= WindowManager.LayoutParams.WRAP_CONTENT;

            lp.horizontalMargin=0;

            // Gravity sets the edge that x is measured from: with RIGHT, x=20 places the menu 20
            // px from the right edge, and with TOP, y is the distance from the top.
            if (type==LEFT_OF_WINDOW){
                window.setGravity(Gravity.LEFT |Gravity.TOP);
            }else if (type == CENTER_OF_WINDOW) {
                window.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.TOP);
            } else {
                window.setGravity(Gravity.RIGHT |Gravity.TOP);
            }

            lp.x = x;
            lp.y = y;

            window.setAttributes(lp);

            return dialog;
        }

    }
}
