/*
 * Shows the reference page for one medical calculator. onLaunch reads an integer "type" from the
 * launch bundle, and initView fills the title, reminder, formula and reference views for that
 * type. Types 1 to 6 each have a case, and type 5 also gets superscript exponents and a six-row
 * grading table inflated into ll_table. For any other value, including the 0 left when no bundle
 * arrives, no case runs and the views keep their layout contents.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

/**
 * 医学计算-工具详情
 */
public class MedicineCalculateDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Calculator code taken from the bundle; it stays 0 if no bundle was passed, which matches no
     * case in initView.
     */
    private int type;
    /**
     * Container for the grading table rows; only type 5 fills it and makes it visible.
     */
    private LinearLayout ll_table;

    @Override
    public int getViewLayoutId() {
        return R.layout.medicine_calculate_detail_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // getInt returns 0 when the key is absent, so a bundle without "type" also falls through
        // every case.
        if (dataBundle != null) {
            type = dataBundle.getInt("type");
        }
        // Must run after type is set, because the switch reads it.
        initView();
    }

    private void initView() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        TextView tv_remind = (TextView) findViewById(R.id.tv_remind);
        TextView tv_formula = (TextView) findViewById(R.id.tv_formula);
        TextView tv_reference_doc = (TextView) findViewById(R.id.tv_reference_doc);
        TextView tv_reference_title = (TextView) findViewById(R.id.tv_reference_title);
        findViewById(R.id.btn_left).setOnClickListener(this);
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        switch (type) {
            case 1:
                title_name.setText("血压渗透压计算");
                tv_remind.setText("所有计算结果必须重新核对，且不能作为指导治疗决策的唯一根据");
                tv_formula.setText("血浆渗透压=2×（Na+ + K+）＋血糖+尿素氮所有单位都是 mmol/L");
                tv_reference_doc.setText("伍卫内科疾病诊断与鉴别诊断2007");
                break;
            case 2:
                title_name.setText("体重指数计算");
                tv_remind.setText("所有计算结果必须重新核对，且不能作为指导治疗决策的唯一根据");
                tv_formula.setText("BMI=体重（kg）÷身高（m）^2,（平方）注：2、BMI在18.5~24时属正常范围");
                tv_reference_doc.setText("中国成人超重和肥胖症预防控制指南");
                break;
            case 3:
                title_name.setText("内生肌酐清除率计算");
                tv_remind.setText("所有计算结果必须重新核对，且不能作为指导治疗决策的唯一根据");
                tv_formula.setText("内生肌酐清除率=(140-年龄)×体重(kg)/[72×cr(mg/dl)]，女性按计算结果×0.85\n备注：cr为血清肌酐");
                // Types 3, 4, 5 and 6 hide both the reference title and its text, so no empty
                // reference heading is left on screen.
                tv_reference_doc.setVisibility(View.GONE);
                tv_reference_title.setVisibility(View.GONE);
                break;
            case 4:
                title_name.setText("腰臀比计算");
                tv_remind.setText("所有计算结果必须重新核对，且不能作为指导治疗决策的唯一根据");
                tv_formula.setText("腰臀比=腰围/臀围");
                tv_reference_doc.setVisibility(View.GONE);
                tv_reference_title.setVisibility(View.GONE);
                break;
            case 5:
                title_name.setText("肾小球滤过率计算");
                tv_remind.setText("所有计算结果必须重新核对，且不能作为指导治疗决策的唯一根据");
                // Span offsets are character indices into this exact string: 20 to 26 covers
                // "-1.234" and 29 to 35 covers "-0.179", each with an exclusive end, so any edit
                // to the text before or inside them means these numbers must move too.
                SpannableString spanText = new SpannableString("肾小球过滤率=175×血清肌酐(SCr)-1.234×年龄-0.179  (如果是女性×0.79)");
                // 指数部分以上标显示
                spanText.setSpan(new SuperscriptSpan(), 20, 26,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new SuperscriptSpan(), 29, 35,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Builds one table row per pass; i from 0 to 5 maps in order to G1, G2, G3a, G3b,
                // G4 and G5.
                for (int i = 0; i < 6; i++) {
                    // Inflated with a null parent, so the item root's own layout params are not
                    // applied; the LinearLayout gives it default params when the row is added.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.medicine_table_item,null);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
                    TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                    if (i == 0) {
                        tv_name.setText("G1");
                        tv_describe.setText("正常或升高");
                        tv_value.setText(">=90");
                    } else if (i == 1) {
                        tv_name.setText("G2");
                        tv_describe.setText("轻度降低");
                        tv_value.setText("60~89");
                    } else if (i == 2) {
                        tv_name.setText("G3a");
                        tv_describe.setText("轻到中度降低");
                        tv_value.setText("45~59");
                    } else if (i == 3) {
                        tv_name.setText("G3b");
                        tv_describe.setText("中到重度降低");
                        tv_value.setText("30~44");
                    } else if (i == 4) {
                        tv_name.setText("G4");
                        tv_describe.setText("重度降低");
                        tv_value.setText("15~29");
                    } else if (i == 5) {
                        tv_name.setText("G5");
                        tv_describe.setText("肾衰竭");
                        tv_value.setText("<15");
                    }
                    // Rows are appended in grade order; running initView again on the same view
                    // would add a second set of six.
                    ll_table.addView(view);
                }
                // The table is made visible only in this case.
                ll_table.setVisibility(View.VISIBLE);
                // Sets the spanned text rather than a plain string so the superscript spans are
                // kept.
                tv_formula.setText(spanText);
                tv_reference_doc.setVisibility(View.GONE);
                tv_reference_title.setVisibility(View.GONE);
                break;
            case 6:
                title_name.setText("非高密度脂蛋白计算");
                tv_remind.setText("所有计算结果必须重新核对，且不能作为指导治疗决策的唯一根据");
                tv_formula.setText("非高密度脂蛋白=总胆固醇-高密度脂蛋白（HDL-C）");
                tv_reference_doc.setVisibility(View.GONE);
                tv_reference_title.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Every click here goes back, because the back button is the only view this listener is
        // attached to.
        FragmentMrg.toBack(getActivity());
    }
}
