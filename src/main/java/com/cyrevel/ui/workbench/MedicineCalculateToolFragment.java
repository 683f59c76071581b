/*
 * Runs one of six on-screen clinical calculators, chosen by the integer "type" from the launch
 * bundle. onLaunch reads the type and calls initView. initView loads the sex-tab drawables, binds
 * the input fields, relabels or hides rows for that type, and attaches a watcher to every input.
 * Each edit, and each sex-tab tap handled in onClick, calls calculateResult. calculateResult
 * parses all four inputs, applies the formula for the current type and shows the answer rounded by
 * remainTwoLength, or shows a dash when an input is missing or cannot be parsed. The fields type
 * and sexType carry the state that these steps share.
 */
package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

public class MedicineCalculateToolFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Selects the calculator from 1 to 6. Bundle.getInt returns 0 when the key is missing, and
     * type also stays 0 for a null bundle; in that case initView changes no labels and
     * calculateResult writes nothing.
     */
    private int type;
    /**
     * Holds -1 until a sex tab is tapped, then 1 for male and 0 for female. Only 0 changes a
     * result, so the unselected state computes the same as male in types 3 and 5.
     */
    private int sexType = -1;
    private EditText item_one_value;
    TextView item_sex_male;
    TextView item_sex_female;
    TextView item_result_finally;
    private EditText item_two_value;
    private EditText item_three_value;
    private EditText item_four_value;
    private ImageView item_result_finally_icon;
    /**
     * The plain pair of icons is shown on an unselected tab and the _trans pair on the selected
     * one; onClick swaps between them.
     */
    Drawable male;
    Drawable female;
    Drawable male_trans;
    Drawable female_trans;

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            // This must be read before initView, because the switch in initView relabels the rows
            // by this value.
            type = dataBundle.getInt("type");
        }
        initView();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.medicine_calculte_tool_frag_one;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // These drawables are loaded once here and reused by onClick every time a tab is toggled.
        male= getResources().getDrawable(R.drawable.male);
        male_trans= getResources().getDrawable(R.drawable.male_trans);
        female= getResources().getDrawable(R.drawable.female);
        female_trans= getResources().getDrawable(R.drawable.female_trans);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);

        //条目 一
        TextView item_one_name = (TextView) findViewById(R.id.item_one_name);
        item_one_value = (EditText) findViewById(R.id.item_one_value);
        TextView item_one_unit = (TextView) findViewById(R.id.item_one_unit);
        //条目 二
        TextView item_two_name = (TextView) findViewById(R.id.item_two_name);
        item_two_value = (EditText) findViewById(R.id.item_two_value);
        TextView item_two_unit = (TextView) findViewById(R.id.item_two_unit);
        //条目 三
        TextView item_three_name = (TextView) findViewById(R.id.item_three_name);
        item_three_value = (EditText) findViewById(R.id.item_three_value);
        TextView item_three_unit = (TextView) findViewById(R.id.item_three_unit);
        //条目 四
        item_four_value = (EditText) findViewById(R.id.item_four_value);
        //添加输入监听
        item_one_value.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every change in any field recomputes, so the result follows typing. Fields that
                // the current type does not use still trigger the recompute, but its formula
                // ignores them.
                calculateResult();
            }
        });
        item_two_value.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                calculateResult();
            }
        });
        item_three_value.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                calculateResult();
            }
        });
        item_four_value.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                calculateResult();
            }
        });
        // The switch below hides these row containers and divider lines for types that take fewer
        // inputs.
        View item_sex = findViewById(R.id.item_sex);
        View item_three = findViewById(R.id.item_three);
        View line_one = findViewById(R.id.line_one);
        View line_two = findViewById(R.id.line_two);
        //性别
        item_sex_male = (TextView) findViewById(R.id.item_sex_male);
        item_sex_female = (TextView) findViewById(R.id.item_sex_female);
        // Both tabs go to onClick, which restyles the pair and stores sexType.
        item_sex_male.setOnClickListener(this);
        item_sex_female.setOnClickListener(this);
        //最终结果item
        TextView item_result_title = (TextView) findViewById(R.id.item_result_title);
        TextView item_result_remind = (TextView) findViewById(R.id.item_result_remind);
        // These are kept as fields because calculateResult rewrites the value, its colour (type 2)
        // and the icon.
        item_result_finally = (TextView) findViewById(R.id.item_result_finally);
        TextView item_result_finally_unit = (TextView) findViewById(R.id.item_result_finally_unit);
        item_result_finally_icon = (ImageView) findViewById(R.id.item_result_finally_icon);

        // Type 1 uses four inputs, type 3 uses three inputs plus sex, type 5 uses two inputs plus
        // sex, and types 2, 4 and 6 use two inputs only. Each case hides what its formula does not
        // read. An unlisted type keeps the layout's own texts.
        switch (type) {
            case 1:
                title_name.setText("血压渗透压计算");
                item_one_name.setText("电解质（Na+）");
                item_one_unit.setText("mmol/L");
                item_two_name.setText("电解质（K+）");
                item_two_unit.setText("mmol/L");
                item_three_name.setText("血糖");
                item_three_unit.setText("mmol/L");
                item_sex.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                item_result_title.setText("血浆渗透压");
                item_result_remind.setVisibility(View.GONE);
                item_result_finally_unit.setText("mmol/L");
                item_result_finally_icon.setVisibility(View.GONE);
                // Only type 1 reveals the fourth input row and its divider. For the other types
                // they keep the visibility the layout declares.
                findViewById(R.id.line_center).setVisibility(View.VISIBLE);
                findViewById(R.id.item_four).setVisibility(View.VISIBLE);
                break;
            case 2:
                title_name.setText("体重指数计算");
                item_one_name.setText("体重");
                item_one_unit.setText("kg");
                item_two_name.setText("身高");
                item_two_unit.setText("cm");
                item_three.setVisibility(View.GONE);
                item_sex.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                item_result_title.setText("体重指数");
                // Type 2 keeps the reminder and the result icon, because calculateResult colours
                // the value and shows an arrow icon against this range.
                item_result_remind.setText("（BMI正常范围18.5~24）");
                item_result_finally_unit.setVisibility(View.GONE);
                break;
            case 3:
                title_name.setText("内生肌酐清除率计算");
                item_one_name.setText("年龄");
                item_one_unit.setText("岁");
                item_two_name.setText("体重");
                item_two_unit.setText("kg");
                item_three_name.setText("血清肌酐");
                item_three_unit.setText("umol/L");
                item_result_title.setText("内生肌酐清除率");
                item_result_remind.setVisibility(View.GONE);
                item_result_finally_unit.setText("ml/min");
                item_result_finally_icon.setVisibility(View.GONE);
                break;
            case 4:
                title_name.setText("腰臀比计算");
                item_one_name.setText("腰围");
                item_one_unit.setText("cm");
                item_two_name.setText("臀围");
                item_two_unit.setText("cm");
                item_three.setVisibility(View.GONE);
                item_sex.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                item_result_title.setText("腰臀比");
                item_result_remind.setVisibility(View.GONE);
                item_result_finally_unit.setVisibility(View.GONE);
                item_result_finally_icon.setVisibility(View.GONE);
                break;
            case 5:
                title_name.setText("肾小球滤过率计算");
                item_one_name.setText("年龄");
                item_one_unit.setText("岁");
                item_two_name.setText("血清肌酐");
                item_two_unit.setText("umol/L");
                item_three.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                item_result_title.setText("肾小球滤过率");
                item_result_remind.setVisibility(View.GONE);
                item_result_finally_unit.setText("ml/(min.1.73m2）");
                item_result_finally_icon.setVisibility(View.GONE);
                break;
            case 6:
                title_name.setText("非高密度脂蛋白计算");
                item_one_name.setText("总胆固醇");
                item_one_unit.setText("mmol/L");
                item_two_name.setText("高密度脂蛋白");
                item_two_unit.setText("mmol/L");
                item_three.setVisibility(View.GONE);
                item_sex.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                item_result_title.setText("非高密度脂蛋白");
                item_result_remind.setVisibility(View.GONE);
                item_result_finally_unit.setVisibility(View.GONE);
                item_result_finally_icon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens MedicineCalculateDetailFragment and passes this calculator's type in a bundle
            // under the key "type".
            case R.id.title_btn_right:
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                FragmentMrg.toFragment(getActivity(), MedicineCalculateDetailFragment.class, bundle, true);
                break;
            case R.id.btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.item_sex_male:
                // Marks male as selected with the checked background, white text and the _trans
                // icon, and returns the female tab to its unchecked look, so only one tab appears
                // selected.
                item_sex_male.setBackgroundResource(R.drawable.shape_sex_checked);
                item_sex_male.setTextColor(Color.WHITE);
                item_sex_male.setCompoundDrawablesWithIntrinsicBounds(male_trans,null,null,null);
                item_sex_female.setBackgroundResource(R.drawable.shape_sex_uncheck);
                item_sex_female.setTextColor(getResources().getColor(R.color.text_default));
                item_sex_female.setCompoundDrawablesWithIntrinsicBounds(female,null,null,null);
                sexType = 1;
                // Recomputes at once so that types 3 and 5 show the sex change without any further
                // typing.
                calculateResult();
                break;
            case R.id.item_sex_female:
                item_sex_female.setBackgroundResource(R.drawable.shape_sex_checked);
                item_sex_female.setTextColor(Color.WHITE);
                item_sex_female.setCompoundDrawablesWithIntrinsicBounds(female_trans, null, null, null);
                item_sex_male.setBackgroundResource(R.drawable.shape_sex_uncheck);
                item_sex_male.setTextColor(getResources().getColor(R.color.text_default));
                item_sex_male.setCompoundDrawablesWithIntrinsicBounds(male,null,null,null);
                // This mirrors the male case. The value 0 is the one that types 3 and 5 test
                // before applying their female factor.
                sexType = 0;
                calculateResult();
                break;
            default:
                break;
        }
    }

    /**
     * 计算结果
     */
    public void calculateResult() {
        // A value of -1 marks an empty field, and a field holding exactly -1 is treated as empty
        // too. Each type shows a dash until all of its inputs are present.
        float value1 = -1;
        float value2 = -1;
        float value3 = -1;
        float value4 = -1;
        // Float.parseFloat throws on text such as "." or "-". That exception lands in the catch
        // below, which resets the result to a dash.
        try {
            //将EditText转换为Float
            if (!TextUtils.isEmpty(item_one_value.getText().toString())) {
                value1 = Float.parseFloat(item_one_value.getText().toString());
            }
            if (!TextUtils.isEmpty(item_two_value.getText().toString())) {
                value2 = Float.parseFloat(item_two_value.getText().toString());
            }
            if (!TextUtils.isEmpty(item_three_value.getText().toString())) {
                value3 = Float.parseFloat(item_three_value.getText().toString());
            }
            if (!TextUtils.isEmpty(item_four_value.getText().toString())) {
                value4 = Float.parseFloat(item_four_value.getText().toString());
            }
            switch (type) {
                case 1:
                    if (value1 == -1 || value2 == -1 || value3 == -1 || value4 == -1) {
                        item_result_finally.setText("——");
                    } else {
                        // Example: inputs of 140, 4, 5 and 5 give 2*(140+4)+5+5 = 298.0.
                        float answer = 2 * (value1 + value2) + value3 + value4;
                        answer = remainTwoLength(answer);
                        item_result_finally.setText("" + answer);
                    }
                    break;
                case 2:
                    if (value1 == -1 || value2 == -1) {
                        // The colour and icon are reset here because an earlier valid entry may
                        // have left them red or blue.
                        item_result_finally.setTextColor(getContext().getResources().getColor(R.color.text_default));
                        item_result_finally.setText("——");
                        item_result_finally_icon.setVisibility(View.GONE);
                    } else {
                        // Height is entered in cm and converted to metres here. Example: 70 kg and
                        // 175 cm give 70/(1.75*1.75) = 22.857, which rounds to 22.86. That value
                        // lies within 18.5..24, so it is shown green with no icon.
                        value2 = value2 / 100;
                        float answer = value1 / (value2 * value2);
                        answer = remainTwoLength(answer);
                        // The comparisons use the rounded value, so 24.004 rounds to 24.0 and
                        // counts as normal.
                        if (answer > 24) {
                            item_result_finally.setTextColor(getContext().getResources().getColor(R.color.circle_red));
                            item_result_finally_icon.setImageResource(R.drawable.patient_sugar_up);
                            item_result_finally_icon.setVisibility(View.VISIBLE);
                        } else if (answer < 18.5) {
                            item_result_finally.setTextColor(getContext().getResources().getColor(R.color.circle_blue));
                            item_result_finally_icon.setImageResource(R.drawable.patient_sugar_down);
                            item_result_finally_icon.setVisibility(View.VISIBLE);
                        } else {
                            item_result_finally.setTextColor(getContext().getResources().getColor(R.color.circle_green));
                            item_result_finally_icon.setVisibility(View.GONE);
                        }
                        item_result_finally.setText("" + answer);
                    }
                    break;
                case 3:
                    if (value1 == -1 || value2 == -1 || value3 == -1) {
                        item_result_finally.setText("——");
                    } else {
                        // Type 3: (140 - age) * weight / (72 * value3 in mg/dL), with value3 entered in
                        // umol/L. Example: 60, 70, 88.4 gives about 77.8. With female selected about 66.1.
                        float answer = (140 - value1) * value2 / (72 * (float) (value3 * 0.01131));
                        if (sexType == 0) {//女的要*0.85
                            answer *= 0.85;
                        }
                        answer = remainTwoLength(answer);
                        item_result_finally.setText("" + answer);
                    }
                    break;
                case 4:
                    if (value1 == -1 || value2 == -1) {
                        item_result_finally.setText("——");
                    } else {
                        // This divides the first input by the second. Example: 80 and 100 give
                        // 0.8.
                        float answer = value1 / value2;
                        answer = remainTwoLength(answer);
                        item_result_finally.setText("" + answer);
                    }
                    break;
                case 5:
                    if (value1 == -1 || value2 == -1) {
                        item_result_finally.setText("——");
                    } else {
                        // This uses the same umol/L to mg/dL factor as type 3, raised to -1.234,
                        // multiplied by age to the power -0.179, and then by 175. Example: age 50
                        // and creatinine 88.4 give about 86.90, or about 68.65 with female
                        // selected.
                        float answer = (float) (175 * Math.pow((float) (value2 * 0.01131), -1.234) * Math.pow(value1, -0.179));
                        if (sexType == 0) {//女的要 *0.79
                            answer = (float) (answer * 0.79);
                        }
                        answer = remainTwoLength(answer);
                        item_result_finally.setText("" + answer);
                    }
                    break;
                case 6:
                    if (value1 == -1 || value2 == -1) {
                        item_result_finally.setText("——");
                    } else {
                        // This subtracts the second input from the first. Example: 5.2 and 1.3
                        // give a float near 3.9000001, which rounding turns into 3.9.
                        float answer = value1 - value2;
                        answer = remainTwoLength(answer);
                        item_result_finally.setText("" + answer);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Type 2 also restores the default colour and hides the icon, matching its empty-input
            // branch. Other types 1 to 6 only show the dash, and any other type leaves the result
            // untouched.
            e.printStackTrace();
            if (type == 2) {
                item_result_finally.setTextColor(getContext().getResources().getColor(R.color.text_default));
                item_result_finally_icon.setVisibility(View.GONE);
            }
            if (type >= 1 && type <= 6) {
                item_result_finally.setText("——");
            }
        }
    }

    /**
     * 保留两位小数
     */
    public float remainTwoLength(float answer) {
        // The value is scaled by 100, rounded to the nearest int with ties going toward positive
        // infinity, and then divided back as a float. Example: 22.857 becomes 2285.7, then 2286,
        // then 22.86.
        return (float)Math.round(answer*100)/100;
    }

}
