/*
 * A confirmation dialog for time-slot settings whose mode chooses both the prompt and the
 * callback: 0 means modify, 1 means add, 2 means delete. The caller sets an OnSelectOk listener;
 * for deletion it first calls beforeDelete, whose row data goes back unchanged through
 * onClickDelete. Pressing OK calls the callback for the mode and dismisses; cancel only dismisses.
 */
package com.cyrevel.ui.inform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;

public class ServiceAddSettingTimeDialog extends Dialog implements View.OnClickListener
{
    private TextView tv_color;
    /**
     * This three-argument constructor leaves the mode at 0.
     */
    private int mode=0;
    private OnSelectOk onSelectOk;
    private int position;
    private SwipeMenu menu;
    private int index;


    public ServiceAddSettingTimeDialog(Context context,int mode) {
        super(context);
        this.mode=mode;
    }

    public ServiceAddSettingTimeDialog(Context context, int themeResId,int mode) {
        super(context, themeResId);
        this.mode=mode;
    }

    protected ServiceAddSettingTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_add_time_dialog);
        tv_color = (TextView)findViewById(R.id.tv_color);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        // The prompt is set here because tv_color exists only after setContentView; calling
        // setAndShow before the dialog is first created would find tv_color unset.
        setAndShow(mode);
    }

    public interface OnSelectOk{
        void onClickUpData();
        void onClickDelete(int position,SwipeMenu menu,int index);
        void onClickCreate();
    }

    public void setOnSelectOk(OnSelectOk onSelectOk)
    {
        this.onSelectOk=onSelectOk;
    }


    /**
     * Stores the swipe-menu row details so that OK in mode 2 can pass them to onClickDelete.
     */
    public void beforeDelete(int position,SwipeMenu menu, int index){
        this.position=position;
        this.menu=menu;
        this.index=index;
    }

    public void setAndShow(int mode){
        this.mode=mode;
        switch (mode){
            case 0:
                tv_color.setText("您修改了时间服务设置，是否保存？");
                break;
            case 1:
                tv_color.setText("您添加了时间服务设置，是否保存？");
                break;
            case 2:
                tv_color.setText("确认删除该时间段？");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_ok:
                // A mode outside 0–2 calls nothing and leaves the dialog open.
                switch (mode){
                    case 0:
                        onSelectOk.onClickUpData();
                        dismiss();
                        break;
                    case 1:
                        onSelectOk.onClickCreate();
                        dismiss();
                        break;
                    case 2:
                        onSelectOk.onClickDelete(position,menu,index);
                        dismiss();
                        break;
                }
                break;
        }
    }



}
