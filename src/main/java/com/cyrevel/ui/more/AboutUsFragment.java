/*
 * Shows the About screen: the app version and four statement paragraphs whose leading keywords are
 * enlarged and coloured blue, plus a back button. The views are looked up and styled in init,
 * which runs on every onResume, so the text is rebuilt each time the fragment returns to the
 * foreground.
 */
package com.cyrevel.ui.more;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 * 关于我们Fragment
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public int getViewLayoutId() {
        return R.layout.about_fragment;
    }

    public static AboutUsFragment newInstance(){
        return new AboutUsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so the layout from getViewLayoutId already exists when
        // findViewById is called.
        init();
    }

    /******************
     * 初始化
     *************************/
    private void init() {
        TextView tv_statement1 = (TextView) findViewById(R.id.tv_statement1);
        TextView tv_statement2 = (TextView) findViewById(R.id.tv_statement2);
        TextView tv_statement3 = (TextView) findViewById(R.id.tv_statement3);
        TextView tv_statement4 = (TextView) findViewById(R.id.tv_statement4);
        TextView tv_version = (TextView) findViewById(R.id.version_num);
        // This fragment is the only click listener set here, so onClick only ever sees this back
        // button.
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // The displayed version is the installed package's version name with a "V" prefix.
        tv_version.setText("V" + Util.getAppVersionName(getApplicationContext(), getApplicationContext().getPackageName()));

        // 每段说明中的关键字放大并标蓝
        String str1 = Util.getContextRes().getString(R.string.about_content_str1);
        SpannableStringBuilder style = new SpannableStringBuilder(str1);
        // AbsoluteSizeSpan's int constructor takes pixels, so 18dp is converted first. The offsets
        // are fixed positions in the string resource: 4 to 9 with an exclusive end styles
        // characters 4 through 8 (five characters). If the text is edited or translated, the
        // highlight shifts, and a string shorter than 9 characters makes setSpan throw.
        style.setSpan(new AbsoluteSizeSpan(com.privano.util.Util.dip2px(DoctorApplication.getInstance(), 18.0F)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same range as the size span so the enlarged characters are also the blue ones.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_statement1.setText(style);

        String str2 = Util.getContextRes().getString(R.string.about_content_str2);
        SpannableStringBuilder style2 = new SpannableStringBuilder(str2);
        // Range 0 to 3 styles the first three characters.
        style2.setSpan(new AbsoluteSizeSpan(com.privano.util.Util.dip2px(DoctorApplication.getInstance(), 18.0F)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_statement2.setText(style2);

        String str3 = Util.getContextRes().getString(R.string.about_content_str3);
        SpannableStringBuilder style3 = new SpannableStringBuilder(str3);
        // Range 2 to 6 styles four characters, skipping the first two.
        style3.setSpan(new AbsoluteSizeSpan(com.privano.util.Util.dip2px(DoctorApplication.getInstance(), 18.0F)), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_statement3.setText(style3);

        String str4 = Util.getContextRes().getString(R.string.about_content_str4);
        SpannableStringBuilder style4 = new SpannableStringBuilder(str4);
        // Range 0 to 4 styles the first four characters.
        style4.setSpan(new AbsoluteSizeSpan(com.privano.util.Util.dip2px(DoctorApplication.getInstance(), 18.0F)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_statement4.setText(style4);
    }


    /******************点击动作*************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                // Hands this fragment to FragmentMrg.toBack to leave the screen. Other view ids
                // fall through to default and are ignored.
                FragmentMrg.toBack(this);
                break;

            default:
                break;
        }
    }
}
