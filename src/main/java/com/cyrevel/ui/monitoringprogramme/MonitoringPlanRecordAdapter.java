/*
 * Lists monitoring records, each with a name, a date range and a collapsible 8 by 8 grid of cells.
 * Each row's expand state lives in its bean's open flag, so recycled views restore it. On each
 * bind the grid is reset to white and then the cells named in the bean's monitor_scheme string are
 * marked. Cell views are found by reflection on id field names of the form day_i_j.
 */
package com.cyrevel.ui.monitoringprogramme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.monitoringprogramme.MonitoringRecordModel.RowsBean;

import java.util.ArrayList;
import java.util.List;

public class MonitoringPlanRecordAdapter extends BaseAdapter {

    private List<RowsBean> list;

    private Context context;
    /**
     * Class whose static int fields, named like day_1_1, are read by reflection in setDefaultTable
     * and fillTable to get the cell view ids; it is resolved once in the constructor and reused
     * for every lookup.
     */
    private Class desireClass;

    public MonitoringPlanRecordAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<RowsBean>();
        desireClass = Util.getIdByName(context, "id");
    }

    public void setData(List<RowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which after setData is the caller's own list and not a copy.
     */
    public void addData(List<RowsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view is built only when none is recycled; the grid sizing and view lookups run
        // once per view and are kept in the ViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.monitoring_plan_record_item, null);
            View tableView = convertView.findViewById(R.id.content_table);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tableView.getLayoutParams();
            // The height is the screen width minus 56 dp as converted by Util; for example, if
            // those calls return 1080 and 168 pixels, the grid area is 912 pixels tall.
            params.height = Util.getScreenWidth(context)
                    - Util.dip2Px(context, 56);
            tableView.setLayoutParams(params);
            holder = new ViewHolder();
            holder.mPlanName = (TextView) convertView.findViewById(R.id.tv_plan_name);
            holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.table = convertView.findViewById(R.id.table);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RowsBean bean = list.get(position);
        holder.mPlanName.setText(bean.getScheme_name());
        // An isUse of "1" shows an open range ending now; any other value, null included, shows
        // the insert date to the end date.
        if ("1".equals(bean.getIsUse())) {
            holder.mDate.setText("从" + bean.getInsertDt() + "到现在");
        } else {
            holder.mDate.setText("从" + bean.getInsertDt() + "到" + bean.getEndDt());
        }

        if (bean.isOpen()) {
            holder.mArrow.setImageResource(R.drawable.item_more_top);
            holder.table.setVisibility(View.VISIBLE);
        } else {
            holder.mArrow.setImageResource(R.drawable.item_more_bottom);
            holder.table.setVisibility(View.GONE);
        }
        final ViewHolder finalHolder = holder;
        // A new listener is attached on each bind because a recycled view changes which bean it
        // shows. It flips both the view and the bean's open flag, so scrolling away and back keeps
        // the state.
        holder.mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isOpen()) {
                    finalHolder.mArrow.setImageResource(R.drawable.item_more_bottom);
                    finalHolder.table.setVisibility(View.GONE);
                    bean.setOpen(false);
                } else {
                    finalHolder.mArrow.setImageResource(R.drawable.item_more_top);
                    finalHolder.table.setVisibility(View.VISIBLE);
                    bean.setOpen(true);
                }
            }
        });

        // The reset must come first, because a recycled view still shows the previous row's marked
        // cells.
        setDefaultTable(holder.table);
        fillTable(holder.table, bean.getMonitor_scheme());

        return convertView;
    }

    /**
     * 初始化表格为默认的空表格
     */
    private void setDefaultTable(View table) {
        // Walks all 64 ids from day_1_1 to day_8_8; a name with no matching field is printed and
        // skipped.
        for (int i = 1; i <= 8; i++) {
            for (int j = 1; j <= 8; j++) {
                String id = "day_" + i + "_" + j;
                try {
                    // getInt on a static field ignores its argument, so passing the Class object
                    // works here.
                    View view = table.findViewById(desireClass.getField(id).getInt(desireClass));
                    view.setBackgroundColor(0xFFFFFFFF);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 填充表格字符串格式1-1;1-3;2-1
     */
    public void fillTable(View table, String data) {
        // Each entry is day-section, sections from 0 as on the detail page, so "1-0;1-2;2-0" marks
        // cells day_1_1, day_1_3 and day_2_1.
        if (data.contains("-")) {
            // Reached only when data contains a dash; otherwise the grid stays as reset.
            String[] date = data.split(";");
            for (int i = 0; i < date.length; i++) {
                // Each entry must be two integers joined by a dash, because parseInt throws on
                // anything else and this method does not catch that exception.
                String[] times = date[i].split("-");
                int day = Integer.parseInt(times[0]);
                int timeSection = Integer.parseInt(times[1]);
                // Adds one to the section; for example, "2-3" marks day_2_4.
                String id = "day_" + day + "_" + (timeSection + 1);
                try {
                    View view = table.findViewById(desireClass.getField(id)
                            .getInt(desireClass));
                    view.setBackgroundResource(R.drawable.table_check);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder {
        private TextView mPlanName;
        private TextView mDate;
        private View table;
        private ImageView mArrow;
    }


}
