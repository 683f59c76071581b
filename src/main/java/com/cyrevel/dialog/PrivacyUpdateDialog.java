/*
 * Shows a non-cancelable notice that the privacy policy has changed, with one link in the body to
 * the privacy policy page. The agree button stores HAS_READ_PRIVACY as true, dismisses the dialog
 * and calls onIRead. The decline button only dismisses the dialog and calls onIExit, leaving the
 * host to decide what exiting means. The link dismisses the dialog without storing anything and
 * opens a WebFragment through the host, which has to be an ActivityMain. Back-key events are
 * consumed, so these taps are the only way out.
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

public class PrivacyUpdateDialog extends DialogFragment implements View.OnClickListener  {

    /**
     * May stay null; both button branches then just dismiss the dialog.
     */
    private PrivacyUpdateDialog.OnClickListener mOnClickListener;

    public void setOnClickListener(PrivacyUpdateDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public static PrivacyUpdateDialog newInstance() {
        PrivacyUpdateDialog fragment = new PrivacyUpdateDialog();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same theme as the consent dialog; it must be set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_privacy_update,container);
        contentView.findViewById(R.id.txvAgreeUpdate).setOnClickListener(this);
        contentView.findViewById(R.id.txvAgreeUpdateNo).setOnClickListener(this);

        String text = "为了加强对您个人信息的保护，根据最新法律法规要求，我们更新了，请您仔细阅读并确定“隐私权相关政策”（特别是加粗或下划线标注的内容），我们将严格按照政策内容使用和保护您的个人信息，为您提供更好的服务，感谢您的信任。";
        TextView txvIntroText3 = (TextView) contentView.findViewById(R.id.txvAgreeUpdateText);
        SpannableString spannableString = new SpannableString(text);
        // The span runs from index 41 (隐, the first character after the opening quote “ at index
        // 40) to an exclusive end of 49, so it covers chars 41..48. These offsets are tied to this
        // exact string and shift with any edit before or inside that range.
        spannableString.setSpan(clickableSpanPrivacy, 41, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txvIntroText3.setText(spannableString);
        // Needed for the span to receive taps; the transparent highlight stops a colored flash on
        // press.
        txvIntroText3.setMovementMethod(LinkMovementMethod.getInstance());
        txvIntroText3.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // Together with the key listener, which returns true for KEYCODE_BACK, this leaves the two
        // buttons and the link as the only ways to close the dialog.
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
     * Dismisses the dialog first, then asks the host to open the privacy policy page.
     */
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
            // Styles the link text green, with no underline and no shadow.
            ds.setColor(getResources().getColor(R.color.btn_green));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txvAgreeUpdate) {
            // 继续
            SharedPreferencesUtils.setParam(getActivity(),"HAS_READ_PRIVACY",true);
            dismiss();
            if (mOnClickListener!=null){
                mOnClickListener.onIRead(getDialog());
            }
        } else if (view.getId() == R.id.txvAgreeUpdateNo) {
            // 退出
            dismiss();
            if (mOnClickListener!=null){
                mOnClickListener.onIExit(getDialog());
            }
        }
    }

    //定义一个内部接口
    public interface OnClickListener {
        void onIExit(Dialog dialog);
        void onIRead(Dialog dialog);
    }
}
