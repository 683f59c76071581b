/*
 * Bottom popup offering take-photo and pick-photo buttons plus cancel. The caller's listener gets
 * clicks on the two photo buttons. Cancel, a click on the pop_layout area, and a finger release on
 * the root view each reset the alpha of ActivityMain.staticAcitivity's window to 1.0 and dismiss,
 * so that static activity must be set whenever these paths run.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.tool.Util;

public class SelectPopupWindow extends PopupWindow {

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View mMenuView;

    public SelectPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.select_popupwindow, null);
        mMenuView.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams lp = ActivityMain.staticAcitivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                ActivityMain.staticAcitivity.getWindow().setAttributes(lp);
                dismiss();
            }
        });
        //拍照按钮
        btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        //从相册选择按钮
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        //取消按钮，点击销毁弹出框
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                WindowManager.LayoutParams lp = ActivityMain.staticAcitivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                ActivityMain.staticAcitivity.getWindow().setAttributes(lp);
                dismiss();
            }
        });
        // Both photo buttons share one listener, so the caller tells them apart by view id; these
        // clicks neither dismiss the popup nor restore the window alpha.
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        //设置SelectPopupWindow的View

        this.setContentView(mMenuView);
        //设置SelectPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置SelectPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置SelectPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Util.getContextRes().getColor(android.R.color.transparent));
        //设置SelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听，手指抬起时销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
                // Returns true for every event, consuming touches that reach the root view itself;
                // any ACTION_UP there closes the popup, such as a tap in the space around
                // pop_layout.
                public boolean onTouch(View v, MotionEvent event) {
                    
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y=(int) event.getY();
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        WindowManager.LayoutParams lp = ActivityMain.staticAcitivity.getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        ActivityMain.staticAcitivity.getWindow().setAttributes(lp);
                        dismiss();
                    }               
                    return true;
                }
            });

    }

}
