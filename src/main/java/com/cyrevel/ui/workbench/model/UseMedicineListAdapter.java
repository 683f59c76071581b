/*
 * Displays drug records as list rows, each showing the drug name with its daily dose count and its
 * reminder times laid out three per line in inflated sub-rows. Unless showTotal is set, only the
 * first two records are listed, and the divider is hidden under whichever row is last on screen.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.List;

public class UseMedicineListAdapter extends BaseAdapter {
    private List<AbnormalDataDetailModel.DrugsRecordBean> dataList;
    private Context context;
    /**
     * Read only by getCount, so the list changes length once the adapter is asked again, for
     * example after notifyDataSetChanged.
     */
    public boolean showTotal = false;//是否显示全部数据

    public UseMedicineListAdapter(Context context, List<AbnormalDataDetailModel.DrugsRecordBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Two is the collapsed length: with 5 records and showTotal false the count stays 2, while
        // 1 record gives 1 and a null list gives 0.
        int count = 2;
        if (dataList == null) {
            count = 0;
        } else if (showTotal) {
            count = dataList.size();
        } else if (dataList.size() <= 2) {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AbnormalDataDetailModel.DrugsRecordBean bean = dataList.get(position);
        // The view argument is never reused, so every call inflates and fills a fresh row.
        View v = LayoutInflater.from(context).inflate(R.layout.use_medicine_layout, null);
        TextView tv_medicine_name = (TextView) v.findViewById(R.id.tv_medicine_name);
        LinearLayout ll_time = (LinearLayout) v.findViewById(R.id.ll_time);
        View useDrugsView = null;
        // Times go three to a line: t = 0, 3, 6 inflate a new line into slot one, t % 3 == 1 fills
        // slot two, and t % 3 == 2 fills slot three; with 4 times the first line holds t0 to t2
        // and the second holds only t3.
        for (int t = 0; t < bean.getRemindTimeMap().size(); t++) {
            AbnormalDataDetailModel.DrugsRecordBean.RemindTimeMapBean model = (AbnormalDataDetailModel.DrugsRecordBean.RemindTimeMapBean) bean.getRemindTimeMap().get(t);
            // For time "08:00", num 1 and unit "mg" this gives "08:00  (1mg)", and the span from 7
            // to the end sizes only the bracketed dose.
            String once = model.getTime() + "  (" + model.getNum() + bean.getUnit() + ")";
            if (t == 0 || t % 3 == 0) {
                useDrugsView = LayoutInflater.from(context).inflate(R.layout.use_drug_item, null);
                //每排第一个时间
                setSpan((TextView) useDrugsView.findViewById(R.id.tv_time_one)
                        , once, 20, model.getTime().length() + 2, once.length());

            }
            if ((t + 1) % 3 == 2) {
                //每排第二个时间
                setSpan((TextView) useDrugsView.findViewById(R.id.tv_time_two)
                        , once, 20, model.getTime().length() + 2, once.length());
            }
            if ((t + 1) % 3 == 0) {
                //每排第三个时间
                setSpan((TextView) useDrugsView.findViewById(R.id.tv_time_three)
                        , once, 20, model.getTime().length() + 2, once.length());
            }
            //添加排
            if ((t + 1) % 3 == 0 || t == bean.getRemindTimeMap().size() - 1) {
                ll_time.addView(useDrugsView);
            }

        }
        // The count before "次/天" is the number of reminder times, e.g. "  Name(3次/天)" for three.
        tv_medicine_name.setText("  " + bean.getDrugName() + "(" + bean.getRemindTimeMap().size() + "次/天)");
        //最后一行隐藏分割线
        if (position == getCount() - 1) {
            v.findViewById(R.id.tv_line).setVisibility(View.GONE);

        } else {
            v.findViewById(R.id.tv_line).setVisibility(View.VISIBLE);

        }
        return v;
    }

    //大小字体SpannableString
    private void setSpan(TextView textView, String str, int srocSize, int start, int end) {
        Spannable wordToSpan = new SpannableString(str);
        //字号减半后乘以缩放密度得到像素大小
        int textSize = (int) ((srocSize / 2) * Util.getScaleDensity());
        wordToSpan.setSpan(new AbsoluteSizeSpan(textSize), start
                , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(wordToSpan);
    }
}
