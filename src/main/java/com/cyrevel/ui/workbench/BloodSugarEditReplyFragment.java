/*
 * Lets the user write or edit a quick-reply text of at most 200 characters, and either hands it
 * back to the previous screen or saves it on the server. onLaunch reads sid, type, content and
 * isFromAsk from the launch bundle, then init binds the views and installs the length guard. On
 * save, non-empty text takes one of three paths: it is returned as "replyContent" when isFromAsk
 * is set, posted as a new entry with type when sid is empty, or otherwise posted as an edit keyed
 * by sid. The two server paths return to the previous screen only after a successful response.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;

/**
 * Description：编辑快捷回复
 */
public class BloodSugarEditReplyFragment extends BaseFragment implements View.OnClickListener {
    private EditText mEditText;//输入框
    private String sid;//唯一序列id
    private String type;//回复类型
    private boolean isFromAsk;//是否来源于回复
    private String content;//快捷回复内容

    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_edit_reply_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            sid = dataBundle.getString("sid");
            type = dataBundle.getString("type");
            content = dataBundle.getString("content");
            // getBoolean yields false when the key is absent, so a bundle without this flag sends
            // saves to the server paths.
            isFromAsk=dataBundle.getBoolean("isFromAsk");
        }
        // Runs even with no bundle; content then stays null and the editor starts empty.
        init();
    }

    private void init() {
        mEditText = ((EditText) findViewById(R.id.et_content));
        if(content!=null)
            mEditText.setText(content);
        findViewById(R.id.title_btn_save).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // The hint is replaced only for server-side suggestions; the ask flow keeps whatever hint
        // the layout defines.
        if(!isFromAsk)
            mEditText.setHint("请输入建议，最多可输入200字");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText here fires afterTextChanged again, but the second pass sees
                // exactly 200 characters and stops. For example, pasting 250 characters keeps the
                // first 200 and shows the toast once.
                if (mEditText.getText().toString().length() > 200) {
                    showToast("建议内容字数不能超过200...");
                    mEditText.setText(mEditText.getText().toString().substring(0, 200));
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.title_btn_save:
                // The check does not trim, so whitespace-only text counts as content.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    if(isFromAsk){
                        Bundle bundle=new Bundle();
                        bundle.putString("replyContent",mEditText.getText().toString());
                        FragmentMrg.toBack(getActivity(),bundle);
                    }else if(TextUtils.isEmpty(sid)){
                        addSuggestion();//添加快捷回复
                    }else
                        changeSuggestion();//修改快捷回复
                } else
                    showToast("回复内容不能为空...");
                break;
        }
    }

    /**
     * 添加快捷回复
     */
    private void addSuggestion() {
        ObjectLoader<String> objectLoader = new ObjectLoader<>();
        objectLoader.setNeedCache(false);
        objectLoader.setThreadId(2);
        objectLoader.putPostValue("content", mEditText.getText().toString());
        // type comes straight from the launch bundle and is sent as-is, even when null.
        objectLoader.putPostValue("type", type);
        objectLoader.loadObject(String.class, ConfigUrlManager.SUGGESTION_QUICK_REPLY_ADD, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isChache, String obj) {
                showToast("添加成功！");
                // Goes back with an empty Bundle, whereas the back button passes none.
                FragmentMrg.toBack(getActivity(), new Bundle());
            }

            @Override
            public boolean onFail(int errcode) {
                showToast("添加失败！");
                // Shows the toast, then defers to the base CallBack for the returned value.
                return super.onFail(errcode);
            }
        });
    }

    /**
     * 修改快捷回复
     */
    private void changeSuggestion() {
        ObjectLoader<String> objectLoader = new ObjectLoader<>();
        objectLoader.setNeedCache(false);
        objectLoader.setThreadId(2);
        // Edits are keyed by sid and send only the new content; type is not sent.
        objectLoader.putPostValue("sid", sid);
        objectLoader.putPostValue("content", mEditText.getText().toString());
        objectLoader.loadObject(String.class, ConfigUrlManager.SUGGESTION_QUICK_REPLY_EDIT, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isChache, String obj) {
                showToast("修改成功！");
                FragmentMrg.toBack(getActivity(), new Bundle());
            }

            @Override
            public boolean onFail(int errcode) {
                showToast("修改失败！");
                return super.onFail(errcode);
            }
        });
    }
}
