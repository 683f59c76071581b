/*
 * A single-line text editor screen: newInstance puts a preference key in the arguments and keeps
 * the starting text, title, request code and listener in fields, and onStart fills the view from
 * them and opens the soft keyboard. When a listener is set, confirming hands the text to it with
 * the request code and saves the text under the key. Either title button then leaves the screen,
 * and the back button saves nothing.
 */
package com.cyrevel.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.ui.BaseFragment;

public class PersonalInputFragment extends BaseFragment implements android.view.View.OnClickListener, DaoCallBackListener {
    private String key;
    private EditText edtInput;
    /**
     * Request code from newInstance, passed back unchanged as the first argument of
     * onInputCallBack.
     */
    private int mWhat;
    private String mText;
    private String mTitle;
    private OnInputCallBack mCallBack;

    @Override
    public int getViewLayoutId() {
        return R.layout.input_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        key = bundle.getString("key");
        edtInput = (EditText) findViewById(R.id.edt_input);
        // The starting text is applied once and then cleared, so a later onStart, such as on
        // returning to this screen, does not overwrite what the user has typed.
        if (!TextUtils.isEmpty(mText)) {
            edtInput.setText(mText);
            mText = null;
        }
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) findViewById(R.id.title_name)).setText(mTitle);
        }
        UITool.setEditWithClearButton(edtInput, R.drawable.btn_txt_clear);
        UITool.autoOpenInputMethod(getApplicationContext(), edtInput);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);//返回按钮
    }

    @Override
    public void onDestroyView() {
        // Closes the keyboard before the view is torn down, using the window token of edtInput,
        // which is only assigned in onStart.
        UITool.closeInputMethodManager(getApplicationContext(), edtInput.getWindowToken());
        super.onDestroyView();
    }

    public static PersonalInputFragment newInstance(int what, String key, String text, String docid, String title, OnInputCallBack callBack) {
        PersonalInputFragment frag = new PersonalInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        frag.setCallBack(what, callBack);
        frag.setTitle(title);
        frag.setText(text);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
            case R.id.title_btn_right:
                // With no listener set, nothing is reported or saved, though the screen still goes
                // back below.
                if (mCallBack != null) {
                    mCallBack.onInputCallBack(mWhat, edtInput.getText().toString());
                    // Saves the same text under the key read from the arguments, after the
                    // listener has received it.
                    ConfigPersonalManager.putValue(getApplicationContext(), key, "" + edtInput.getText().toString());
                }
                FragmentMrg.toBack(this);
                break;
        }
    }

    public void setText(String str) {
        mText = str;
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    public void setCallBack(int what, OnInputCallBack callBack) {
        mWhat = what;
        mCallBack = callBack;
    }

    interface OnInputCallBack {
        void onInputCallBack(int what, String text);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Always dismisses the progress dialog; only status 100 also leaves the screen.
        cancelProgressDialog();
        if (status == 100) {
            FragmentMrg.toBack(this);
        }
    }
}
