/*
 * Shows either bonus tasks or bonus earning records in one row layout, chosen once by the type
 * passed to the constructor. Type 0 uses the task list, and any other value uses the detail list.
 * In task mode the third view acts as a button: its label depends on the task type, and a click
 * passes that type to the BonusTaskButtonClickListener. In detail mode the same view shows the
 * record date as MM-dd. appendData adds more records to the detail list.
 */
package com.cyrevel.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.BonusObtainDetailInfo;
import com.cyrevel.model.BonusTaskInfo;
import com.cyrevel.tool.Util;

import java.util.List;

public class BonusTaskAdapter extends BaseAdapter {
    private List<BonusTaskInfo>	list;
    private List<BonusObtainDetailInfo>	detailList;
    private int listType; // 0 显示任务列表,其他 显示明细列表
    private BonusTaskButtonClickListener listener;

    public BonusTaskAdapter(List<BonusTaskInfo> list, List<BonusObtainDetailInfo> detail, int type) {
        this.list = list;
        detailList = detail;
        listType = type;
    }

    /**
     * A detail list given to the constructor, or the first non-null one given here, is kept by
     * reference, and later lists are added into it. This method does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public void appendData(List<BonusObtainDetailInfo> list) {
        if (detailList == null) {
            detailList = list;
        } else {
            detailList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Counts only the list for the current mode, and a null list counts as empty. For example,
        // type 1 with 5 details and no tasks gives 5.
        return listType == 0 ? (list != null ? list.size() : 0) : ((detailList != null) ? detailList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return listType == 0 ? list.get(position) :	detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated from the application context with a null root, not from the parent.
            convertView = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.bonus_task_list_item, null);
            holder.tvTaskName = (TextView) convertView.findViewById(R.id.id_bonus_task_name);
            holder.tvTaskNum = (TextView) convertView.findViewById(R.id.id_bonus_task_num);
            holder.btnTaskComplete = (TextView) convertView.findViewById(R.id.id_bonus_btn_complete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (listType == 0) {
            final BonusTaskInfo info = list.get(position);
            // setBackground needs API level 16 (JELLY_BEAN); older versions use
            // setBackgroundDrawable. Only the newer branch sets the 12 dp by 8 dp padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.btnTaskComplete.setBackground(Util.getContextRes().getDrawable(R.drawable.button_white_n));
                holder.btnTaskComplete.setPadding(Util.dip2Px(DoctorApplication.getInstance(),12), Util.dip2Px(DoctorApplication.getInstance(),8),
                        Util.dip2Px(DoctorApplication.getInstance(),12), Util.dip2Px(DoctorApplication.getInstance(),8));
            } else {
                holder.btnTaskComplete.setBackgroundDrawable(Util.getContextRes().getDrawable(R.drawable.button_white_n));
            }
            holder.btnTaskComplete.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
            // info.type must be numeric, or Integer.valueOf throws. Types 1, 2 and 3 get the
            // invite, verify and add-patient labels, and any other number gets the generic
            // complete label.
            switch (Integer.valueOf(info.type)) {
                case 1:
                    holder.btnTaskComplete.setText(Util.getContextRes().getString(R.string.go_invite_txt));
                    break;
                case 2:
                    holder.btnTaskComplete.setText(Util.getContextRes().getString(R.string.go_verify_txt));
                    break;
                case 3:
                    holder.btnTaskComplete.setText(Util.getContextRes().getString(R.string.go_add_patient_txt));
                    break;
                default:
                    holder.btnTaskComplete.setText(Util.getContextRes().getString(R.string.go_complete_txt));
                    break;
            }
            holder.tvTaskName.setText(info.taskName);
            // Shows the score with a plus sign and the 积分 suffix; for example, score 10 gives
            // +10积分.
            holder.tvTaskNum.setText("+" + info.score + "积分");
            // A new listener is made on each bind, so the click uses this row's info. The listener
            // field is read at click time, so setting it after binding still takes effect.
            holder.btnTaskComplete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null && listType == 0) {
                        listener.onTaskCompleteClick(info.type);
                    }
                }
            });
        } else {
            BonusObtainDetailInfo detailInfo = detailList.get(position);
            holder.btnTaskComplete.setBackgroundColor(Util.getContextRes().getColor(R.color.white));
            holder.btnTaskComplete.setTextColor(Util.getContextRes().getColor(R.color.text_asis_title));
            holder.tvTaskName.setText(detailInfo.taskName);
            // point is shown exactly as stored, without the plus sign or suffix used in task mode.
            holder.tvTaskNum.setText(detailInfo.point);
            // insertDt is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown with only month
            // and day as MM-dd.
            holder.btnTaskComplete.setText(Util.getStringDateFormat(detailInfo.insertDt, "yyyy-MM-dd HH:mm:ss", "MM-dd"));
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView tvTaskName;
        private TextView tvTaskNum;
        private TextView btnTaskComplete;
    }

    public void setOnBonusTaskButtonClickListener(BonusTaskButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the type string of the tapped task, unchanged.
     */
    public interface BonusTaskButtonClickListener {
        void onTaskCompleteClick(String taskType);
    }
}
