/*
 * Lists template entries as rows with a checkbox image and lets at most one entry be checked. The
 * selection is stored in each bean's isCheck flag rather than in the views, and the listener is
 * told true or false after each tap.
 */
package com.cyrevel.ui.monitoringprogramme;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.ui.monitoringprogramme.MonitoringModel.TemplatesBean;

import java.util.ArrayList;
import java.util.List;

public class MonitoringPlanLvAdapter extends BaseAdapter {

    private List<TemplatesBean> list;
    private Context context;
    private OnCheckChangeListener listener;
    private FragmentActivity activity;
    private String memberId;

    /**
     * Starts with an empty list so getCount is 0 before setData.
     */
    public MonitoringPlanLvAdapter(Context context, FragmentActivity activity,
                                   String memberId) {
        super();
        this.context = context;
        this.activity = activity;
        this.memberId = memberId;
        list = new ArrayList<TemplatesBean>();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list and to its isCheck flags are
     * shared with the caller; data must not be null.
     */
    public void setData(List<TemplatesBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TemplatesBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TemplatesBean bean = list.get(position);
        // A new row view is inflated on every call and convertView is not used, so each bind
        // builds fresh listeners.
        View v = LayoutInflater.from(context).inflate(
                R.layout.monitoring_plan_item, null);
        TextView mPlanSummary = (TextView) v.findViewById(R.id.tv_plan_summary);
        mPlanSummary.setText(bean.getScheme_name());
        final ImageView mCheckBox = (ImageView) v.findViewById(R.id.iv_check_box);

        // The last row hides its divider line.
        if (position == list.size() - 1) {
            v.findViewById(R.id.tv_line).setVisibility(View.GONE);
        }
        if (bean.isCheck()) {
            mCheckBox.setImageResource(R.drawable.check_box_checked);
        } else {
            mCheckBox.setImageResource(R.drawable.check_box_uncheck);
        }

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking updates only this row's image. Checking first clears every bean and
                // then refreshes the whole list so any other checked row redraws unchecked; for
                // example, with A checked and a tap on B, A becomes false, B becomes true, the
                // listener gets true and the list redraws.
                if (bean.isCheck()) {
                    bean.setCheck(false);
                    mCheckBox.setImageResource(R.drawable.check_box_uncheck);
                    if (listener != null) {
                        listener.change(false);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(false);
                    }
                    bean.setCheck(true);
                    mCheckBox.setImageResource(R.drawable.check_box_checked);
                    if (listener != null) {
                        listener.change(true);
                    }
                    notifyDataSetChanged();
                }

            }
        });

        return v;
    }

    public void setOnCheckChnageListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    interface OnCheckChangeListener {
        void change(boolean isCheck);
    }
}
