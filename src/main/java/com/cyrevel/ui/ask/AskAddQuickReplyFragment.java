/*
 * Lets the user type a quick-reply text and hands it back to the caller, either as a new reply or
 * as an edit of an existing one. newInstance puts the edit flag and starting text in the arguments
 * bundle, but keeps the what code and callback as fields on the instance. onStart reads the
 * arguments, prefills the input when editing, and wires the two title buttons. The right button
 * sends what, the typed text and the edit flag to the callback, then closes the keyboard and goes
 * back; the left button only closes the keyboard and goes back.
 */
package com.cyrevel.ui.ask;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 * 描述: 快捷回复外层
 */

public class AskAddQuickReplyFragment extends BaseFragment implements View.OnClickListener {


    /**
     * 快捷回复编辑和创建回调
     */
    public interface OnInputCallBack {
        /**
         * what is the caller's own code, returned unchanged; isModify is the flag given to
         * newInstance, so the caller can tell an edit from a new reply.
         */
        void onInputCallBack(int what, String content, boolean isModify);
    }

    private OnInputCallBack mCallBack;
    private int what;

    public static AskAddQuickReplyFragment newInstance(int what, OnInputCallBack callBack, boolean isModify, String str) {
        AskAddQuickReplyFragment fragment = new AskAddQuickReplyFragment();
        Bundle b = new Bundle();
        b.putBoolean("isModify", isModify);
        b.putString("defaultStr", str);
        fragment.setArguments(b);
        // Unlike the flag and text, the code and callback are not in the bundle; they live only on
        // this instance.
        fragment.setCallBack(what, callBack);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.ask_addreply_fragment;
    }

    private boolean isModify;
    private String defaultStr;
    private EditText edtInput;
    /**
     * Stops onStart, which can run again when the fragment returns to the foreground, from
     * overwriting text the user has already changed.
     */
    private boolean isDefaultFilled;

    @Override
    public void onStart() {
        super.onStart();
        // These are read in onStart; when isModify is set the field is filled from defaultStr
        // only the first time the fragment starts.
        isModify = getArguments().getBoolean("isModify");
        defaultStr = getArguments().getString("defaultStr");
        edtInput = (EditText) findViewById(R.id.addreply_ed);
        if (isModify && !isDefaultFilled) {
            edtInput.setText(defaultStr + "");
            isDefaultFilled = true;
        }
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                Util.closeInputKeyboard(getActivity());
                FragmentMrg.toBack(AskAddQuickReplyFragment.this);
                break;
            case R.id.title_btn_right:
                if (mCallBack != null) {
                    // The text is passed as typed, so the callback can receive an empty string.
                    // With no callback the text is dropped, but the screen still closes.
                    mCallBack.onInputCallBack(what, edtInput.getText().toString(), isModify);
                }
                Util.closeInputKeyboard(getActivity());
                FragmentMrg.toBack(AskAddQuickReplyFragment.this);
                break;
        }
    }

    /**
     * Can also be called after newInstance to replace the code and callback.
     */
    public void setCallBack(int what, OnInputCallBack callBack) {
        this.what = what;
        this.mCallBack = callBack;
    }


}
