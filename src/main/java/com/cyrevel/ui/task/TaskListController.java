/*
 * Provides a base for a view controller tied to a Context: the constructor calls the subclass's
 * initView right away and keeps the returned root view. initData is empty and is meant to be
 * called by the owner when it needs data. The dialog helpers cast the context to CommonActivity,
 * so the context must be one.
 */
package com.cyrevel.ui.task;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.privano.frame.CommonActivity;

public abstract class TaskListController {
    /**
     * 上下文
     */
    public Context mContext;

    /**
     * 根View
     */
    public View mRootView;

    public TaskListController(Context context) {
        mContext = context;
        // initView runs inside the superclass constructor, before subclass field initializers, so
        // subclass fields are still unset while it runs.
        mRootView = initView(context);
    }

    public abstract View initView(Context context);

    /**
     * 初始化数据 由外部在需要时调用
     */
    public void initData() {

    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    public void showProgressDialog(String str){
        ((CommonActivity)mContext).showProgressDialog(str);
    }

    public void cancelProgressDialog(){
        // A null context makes this a no-op, but a non-null context still has to be a
        // CommonActivity for the cast.
        if(mContext != null){
            ((CommonActivity)mContext).cancelProgressDialog();
        }
    }

    public void showToast(String text){
        Toast.makeText(mContext,text,Toast.LENGTH_SHORT).show();
    }
}
