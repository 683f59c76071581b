/*
 * Lets the user edit a reminder text that is prefilled with a default message, and after a
 * confirmation dialog saves it and sends it to the member ids passed in at launch. Saving and
 * sending are chained: setNotify posts the content, and on success stores it through
 * ConfigUserManager and calls sendNotify. sendNotify reads the stored content back, trims it and
 * posts it together with memberId. Only when sending succeeds does the screen close, returning
 * "needRefresh" true to the previous fragment. A text watcher greys out and disables the save
 * button whenever the editor is empty.
 */
package com.cyrevel.ui.workbench;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

public class CustomNotifyContentFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Read from the launch bundle's "memberId" and posted unchanged as "memberIds"; it stays null
     * if there is no bundle.
     */
    private String memberId;

    @Override
    public int getViewLayoutId() {
        return R.layout.custom_nofity_content_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding has to happen before intView, which uses every bound view.
        ButterKnife.bind(this, mRoot);
        if (dataBundle != null) {
            memberId = dataBundle.getString("memberId");
        }
        intView();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resize mode lets the layout shrink when the keyboard opens, so the editor stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void intView() {
        titleName.setText("\u81ea\u5b9a\u4e49\u63d0\u9192\u5185\u5bb9");
        tvTitleRight.setText("\u4fdd\u5b58");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        // The watcher is attached only after this setText, so it does not run for the prefilled
        // text. The save button's first state comes from the layout plus setOnClickListener.
        etContent.setText("\u6700\u8fd1\u90fd\u6ca1\u770b\u5230\u60a8\u7684\u8840\u7cd6\u60c5\u51b5\u3002\u5b9a\u671f\u8fdb\u884c\u81ea\u6211\u76d1\u6d4b\u8840\u7cd6\u53ef\u4ee5\u83b7\u5f97\u66f4\u5168\u9762\u7684\u8840\u7cd6\u6570\u636e\uff0c\u4e86\u89e3\u8840\u7cd6\u6ce2\u52a8\u60c5\u51b5\uff0c\u4ece\u800c\u66f4\u597d\u5730\u5206\u6790\u8840\u7cd6\u6ce2\u52a8\u7684\u539f\u56e0\uff0c\u6709\u52a9\u4e8e\u6539\u5584\u8840\u7cd6\u63a7\u5236\u60c5\u51b5\u3002");
        titleBtnLeft.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables saving, whitespace alone included; clearing the field
                // disables it.
                if (editable.length() > 0) {
                    tvTitleRight.setClickable(true);
                    tvTitleRight.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvTitleRight.setClickable(false);
                    tvTitleRight.setTextColor(getResources().getColor(R.color.release_sample_unClick));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        etContent.setFocusable(true);
        etContent.requestFocus();
        etContent.setFocusableInTouchMode(true);
        // The keyboard opens on the UI thread 700 ms after resume, not straight after the focus
        // request.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                Util.openInputKeyboard(etContent);
            }
        }, 700);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_title_right:
                showDialog();
                break;
        }
    }

    public void showDialog() {
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        builder.create().show();
        builder.setTitle("\u60a3\u8005\u5c06\u6536\u5230\u8be5\u63d0\u9192\u5185\u5bb9", "\u662f\u5426\u53d1\u9001\uff1f");
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog mDialog, boolean state) {
                mDialog.dismiss();
                // Both choices dismiss the dialog; only a true state goes on to save and send.
                if (state) {
                    setNotify();
                }

            }
        });

    }

    public void setNotify() {
        ObjectLoader<String> data = new ObjectLoader<>();
        data.setCommon();
        data.putPostValue("content", etContent.getText().toString());
        data.putPostValue("type", "12");
        data.loadObject(String.class, ConfigUrlManager.ADD_NOTIFY_CONTENT, data.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String object) {
                // The content must be stored before sendNotify runs, because sendNotify reads it
                // back from ConfigUserManager and not from the editor.
                ConfigUserManager.setIsFirstGiveNotify(false);
                ConfigUserManager.setNotifyContent(etContent.getText().toString());
                sendNotify(memberId);

            }

            @Override
            public boolean onFail(int rspCode) {
                // If saving fails, nothing is sent and the screen stays open.
                return super.onFail(rspCode);
            }
        });
    }

    public void sendNotify(String memberIds) {
        ObjectLoader<String> data = new ObjectLoader<>();
        data.setNeedCache(false);
        data.setThreadId(2);
        // The stored text is trimmed only here, so the saved copy keeps any surrounding
        // whitespace.
        data.putPostValue("content", ConfigUserManager.getNotifyContent().trim());
        data.putPostValue("memberIds", memberIds);
        data.loadObject(String.class, ConfigUrlManager.GIVE_NOTIFY, data.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String object) {
                showToast("\u63d0\u9192\u6210\u529f\uff01");
                Bundle b = new Bundle();
                // The flag is set only after the send succeeds, so the previous fragment is told
                // to refresh only when the reminder actually went out.
                b.putBoolean("needRefresh", true);
                FragmentMrg.toBack(getActivity(), b);
            }
        });
    }
}
