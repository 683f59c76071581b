/*
 * Renders medication plans through PrivanoBaseAdapter, which calls getView(ViewHolder, int) with a
 * row holder and position. Each row shows the plan's dates and name and its insert time. Below
 * them it builds one inflated child view per drug, and inside each drug, rows of dosing times with
 * two entries per row. Only the first row shows a progress bar whose width reflects how much of
 * the plan's span has passed. getStringByCode and getStringByNode turn each dosing time's code and
 * node into label text.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.UseMedicinePlanModel;
import com.cyrevel.tool.Util;

import java.util.List;

public class UserMedicinePlanListAdapter extends PrivanoBaseAdapter<UseMedicinePlanModel.RowsBean> {
    public UserMedicinePlanListAdapter(Context ctx) {
        super(ctx, R.layout.medicine_plan_big_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int i) {
        UseMedicinePlanModel.RowsBean bean = getItem(i);
        LinearLayout llMedicine = viewHolder.get(R.id.ll_medicine_content);
        TextView tv_plan_name = viewHolder.get(R.id.tv_plan_name);
        TextView tv_start_date = viewHolder.get(R.id.tv_start_date);
        TextView tv_end_date = viewHolder.get(R.id.tv_end_date);
        TextView tv_time = viewHolder.get(R.id.tv_time);

        View progress_item_one = viewHolder.get(R.id.progress_item_one);
        View progress_item_two = viewHolder.get(R.id.progress_item_two);

        // Only position 0 gets the progress bar, the progress items and the line. The else branch
        // hides them, so setting visibility both ways makes a row independent of what it showed
        // before.
        if (i == 0) {
            viewHolder.get(R.id.tv_line).setVisibility(View.VISIBLE);
            LinearLayout ll_progress = viewHolder.get(R.id.ll_progress);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_progress.getLayoutParams();
            // total is the screen width minus the 60dp value from dip2Px; for example, with
            // getScreenWidth at 1080 and dip2Px at 180, total is 900.
            int total = Util.getScreenWidth(context) - Util.dip2Px(context, 60);
            int betweenDay = Util.daysBetween(bean.getStartDt(), bean.getEndDt());
            int usedDay = Util.daysBetween(bean.getStartDt(), Util.getCurDateStr("yyyy-MM-dd"));

            // The elapsed share is capped at 1.0 before scaling. At total 900, 10 of 30 days gives
            // 300 px, and any day count past the end gives the full 900. If betweenDay is 0, a
            // positive usedDay divides to Infinity and is capped to 900, while usedDay 0 gives
            // NaN, which casts to 0.
            int progress = (int) (Math.min(usedDay * 1.0 / betweenDay, 1.0) * total);
            // Any non-zero width under 50 px is raised to 50; for example, 1 of 100 days at 900 px
            // gives 9, which is shown as 50.
            if (progress > 0 && progress < 50) {
                progress = 50;
            }
            layoutParams.width = progress;
            ll_progress.setLayoutParams(layoutParams);
            // A usedDay of zero or below hides the bar, whatever width was just set.
            if (usedDay <= 0) {
                ll_progress.setVisibility(View.GONE);
            } else {
                ll_progress.setVisibility(View.VISIBLE);
            }

            progress_item_one.setVisibility(View.VISIBLE);
            progress_item_two.setVisibility(View.VISIBLE);

        } else {
            progress_item_one.setVisibility(View.GONE);
            progress_item_two.setVisibility(View.GONE);
            viewHolder.get(R.id.tv_line).setVisibility(View.GONE);
        }
        tv_time.setText(bean.getInsertDt());


        // When isSameYear reports true, substring(5) drops the first five characters, so a
        // yyyy-MM-dd value shows as MM-dd. Both dates must be at least five characters long, or
        // substring throws.
        if (Util.isSameYear(bean.getStartDt(), bean.getEndDt())) {
            tv_start_date.setText(bean.getStartDt().substring(5));
            tv_end_date.setText(bean.getEndDt().substring(5));
            tv_plan_name.setText(bean.getStartDt().substring(5) + "至" + bean.getEndDt().substring(5) + "用药方案");
        } else {
            tv_start_date.setText(bean.getStartDt());
            tv_end_date.setText(bean.getEndDt());
            tv_plan_name.setText(bean.getStartDt() + "至" + bean.getEndDt() + "用药方案");
        }
        // Drug views are appended below, so the container must be emptied first, or binding the
        // row again would add a second copy.
        llMedicine.removeAllViews();
        // getDrugList must not be null, since size() is called on it; null entries inside the list
        // are skipped.
        for (int j = 0; j < bean.getDrugList().size(); j++) {
            UseMedicinePlanModel.RowsBean.DrugListBean drugListBean = bean.getDrugList().get(j);
            if (drugListBean != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.medicine_plan_small_item, null);
                TextView tv_medicine_name = (TextView) view.findViewById(R.id.tv_medicine_name);
                TextView tv_day_count = (TextView) view.findViewById(R.id.tv_day_count);
                TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                View tv_line = view.findViewById(R.id.tv_line);
                // The divider is hidden only under the last drug, and shown explicitly for every
                // other drug.
                if (j == bean.getDrugList().size()-1){
                    tv_line.setVisibility(View.GONE);
                }else{
                    tv_line.setVisibility(View.VISIBLE);
                }

                String unit = drugListBean.getUnit();
                tv_medicine_name.setText(drugListBean.getDrugName());
                if (TextUtils.isEmpty(drugListBean.getRemark())) {
                    tv_remark.setVisibility(View.GONE);
                } else {
                    tv_remark.setVisibility(View.VISIBLE);
                    tv_remark.setText("备注:" + drugListBean.getRemark());
                }
                // Sums each time entry's dose into a float. Doses 1 and 0.5 show as 1.5 followed
                // by the unit and the per-day suffix. A null time list shows 0.0.
                float totalNum = 0;
                if (drugListBean.getTimeList() != null) {
                    for (int k = 0; k < drugListBean.getTimeList().size(); k++) {
                        totalNum += drugListBean.getTimeList().get(k).getNum();
                    }
                }
                tv_day_count.setText(totalNum+unit+" /天");
                LinearLayout llMedicineTime = (LinearLayout) view.findViewById(R.id.ll_medicine_time);
                if (drugListBean.getTimeList() != null) {
                    // each row shows two consecutive time entries
                    for (int k = 0; k < drugListBean.getTimeList().size(); k++) {
                        UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean timeListBean = drugListBean.getTimeList().get(k);
                        View childView = LayoutInflater.from(context).inflate(R.layout.medicine_plan_time_smll_item, null);
                        TextView tv_time_one = (TextView) childView.findViewById(R.id.tv_time_one);
                        TextView tv_count_one = (TextView) childView.findViewById(R.id.tv_count_one);
                        TextView tv_time_two = (TextView) childView.findViewById(R.id.tv_time_two);
                        TextView tv_count_two = (TextView) childView.findViewById(R.id.tv_count_two);
                        tv_time_one.setText(getStringByCode(timeListBean.getTimeCode()) + getStringByNode(timeListBean.getTimeNodes()));
                        tv_count_one.setText(timeListBean.getNum() + unit);
                        // When a second entry exists, k is advanced here, and the loop's own k++
                        // then moves past both. With three entries the rows hold entries (0,1) and
                        // (2), and the last row's second slot keeps the layout's own text.
                        if (k + 1 < drugListBean.getTimeList().size()) {
                            List<UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean> timeList = drugListBean.getTimeList();
                            k++;
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean nextTimeListBean = timeList.get(k);
                            tv_time_two.setText(getStringByCode(nextTimeListBean.getTimeCode()) + getStringByNode(nextTimeListBean.getTimeNodes()));
                            tv_count_two.setText(nextTimeListBean.getNum() + unit);
                        }
                        llMedicineTime.addView(childView);
                    }
                }
                llMedicine.addView(view);
            }
        }
    }

    /**
     * A switch on a String throws NullPointerException for a null code. Unrecognised codes give an
     * empty label, so the time text is then just the node label.
     */
    public String getStringByCode(String code) {
        String s;
        switch (code) {
            case "breakfast":
                s = "早餐";
                break;
            case "lunch":
                s = "午餐";
                break;
            case "dinner":
                s = "晚餐";
                break;
            case "sleep":
                s = "睡前";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Nodes "1", "2" and "3" map to three labels that follow the code label. Any other value adds
     * nothing, and a null node throws as in getStringByCode.
     */
    public String getStringByNode(String node) {
        String s;
        switch (node) {
            case "1":
                s = "前";
                break;
            case "2":
                s = "中";
                break;
            case "3":
                s = "后";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }
}
