/*
 * Shows a non-cancelable privacy consent dialog whose body text links to the user agreement and
 * the privacy policy. Tapping dialog_close stores HAS_READ_PRIVACY as true in shared preferences,
 * dismisses the dialog and notifies the registered listener through onIKnow. Tapping
 * dialog_disagree dismisses the dialog and finishes the host activity. Either link dismisses the
 * dialog without storing consent and opens a WebFragment through the host, which must be an
 * ActivityMain or the cast fails. Back-key events are consumed, so only these taps close the
 * dialog.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.tool.SharedPreferencesUtils;
import com.cyrevel.ui.more.WebFragment;

public class PrivacyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Optional callback; when it is null, the onIKnow notification is skipped.
     */
    private PrivacyDialog.OnClickListener mOnClickListener;

    public void setOnClickListener(PrivacyDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public static PrivacyDialog newInstance() {
        PrivacyDialog fragment = new PrivacyDialog();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the TransparentDialog theme; setStyle only takes effect if it runs before the
        // dialog is created, which is why it is called here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_privacy,container);
        contentView.findViewById(R.id.dialog_close).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_disagree).setOnClickListener(this);

        String text = "你可以查看完整版《用户协议》和《隐私政策》以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。";
        TextView txvIntroText3 = (TextView) contentView.findViewById(R.id.txvIntroText3);
        SpannableString spannableString = new SpannableString(text);
        // Offsets are char indices into text, with an exclusive end. The range 8 to 14 covers
        // 《用户协议》 (indices 8..13) and 15 to 21 covers 《隐私政策》 (15..20), so any change to the wording
        // means recounting both ranges.
        spannableString.setSpan(clickableSpanUser, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivacy, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txvIntroText3.setText(spannableString);
        // LinkMovementMethod passes touches to the ClickableSpans; without it the links are drawn
        // but never fire. The transparent highlight hides the colored background shown on press.
        txvIntroText3.setMovementMethod(LinkMovementMethod.getInstance());
        txvIntroText3.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // setCancelable(false) blocks cancelling by an outside tap. The key listener below also
        // returns true for KEYCODE_BACK, so back-key events are swallowed before the dialog sees
        // them.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键，返回键不能关闭对话框
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return contentView;
    }

    /**
     * Link to the user agreement; it dismisses the dialog first, then asks the host ActivityMain
     * to show the agreement page.
     */
    ClickableSpan clickableSpanUser = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            dismiss();
            WebFragment fragment = WebFragment.newInstance("用户协议", ConfigUrlManager.USER_AGREEMENT);
            ((ActivityMain)getActivity()).toFragment(fragment,true,false);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in btn_green with no underline and no shadow; getResources() here
            // needs the fragment to still be attached.
            ds.setColor(getResources().getColor(R.color.btn_green));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            dismiss();
            WebFragment fragment = WebFragment.newInstance("隐私政策", ConfigUrlManager.AGREEMENT);
            ((ActivityMain)getActivity()).toFragment(fragment,true);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.btn_green));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only this branch writes HAS_READ_PRIVACY, so the links and the disagree button leave it
        // unset.
        if (view.getId() == R.id.dialog_close) {
            SharedPreferencesUtils.setParam(getActivity(),"HAS_READ_PRIVACY",true);
            dismiss();
            if (mOnClickListener!=null){
                mOnClickListener.onIKnow(getDialog());
            }
        } else if (i == R.id.dialog_disagree) {
            dismiss();
            // Disagree has no callback; it ends the host activity directly.
            getActivity().finish();
        }
    }

    //定义一个内部接口
    public interface OnClickListener {
        void onIKnow(Dialog dialog);
    }
}
