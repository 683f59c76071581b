/*
 * Binds task rows into task_patientforadd_item views: name, introduction, a status badge chosen
 * from isPushJob and isNew, a Glide-loaded icon, and a selection checkbox. Tapping a row's info
 * area reports its position to the OnGotoTaskDetailClickListener. Tapping the checkbox writes the
 * adapter's title onto that row's item and posts the item on the default RxBus. The checked state
 * is read from TaskPatientForAddFragmentNew.tplist each time a row is bound.
 */
package com.cyrevel.ui.task;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.TaskItemNew;
import com.cyrevel.tool.RxBus;

public class TaskNewListAdapter extends PrivanoBaseAdapter<TaskItemNew.RowsBean> implements
        View.OnClickListener {
    /**
     * Optional; row taps are ignored while it is null.
     */
    OnGotoTaskDetailClickListener mOnGotoTaskDetailClickListener;
    /**
     * Written onto each item that the checkbox posts.
     */
    private String title;

    public TaskNewListAdapter(String title) {
        super(BaseApplication.getInstance(), R.layout.task_patientforadd_item);
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void getView(ViewHolder holder, int position) {
        final TaskItemNew.RowsBean item = getItem(position);
        RelativeLayout rl_task_info = holder.get(R.id.rl_task_info);
        TextView tv_task_name = holder.get(R.id.tv_task_name);
        TextView tv_task_introduction = holder.get(R.id.tv_task_introduction);
        TextView tv_task_have_send = holder.get(R.id.tv_task_have_send);
        TextView tv_task_has_join = holder.get(R.id.tv_task_has_join);
        TextView tv_task_is_new = holder.get(R.id.tv_task_is_new);
        CheckBox check_task = holder.get(R.id.check_task);
        ImageView img_task_icon = holder.get(R.id.img_task_icon);
        check_task.setBackgroundResource(R.drawable.check_bg);//复用条目时先恢复默认的勾选样式
        check_task.setClickable(true);
        // The position is stored on the view, and the click listener reads it back from the tapped
        // view.
        rl_task_info.setTag(position);
        rl_task_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGotoTaskDetailClickListener != null) {
                    mOnGotoTaskDetailClickListener.onGotoTaskDetailClick((int) v.getTag());
                }
            }
        });


        //操作数据，展示控件
        tv_task_name.setText(item.getJobTitle());
        tv_task_introduction.setText(item.getJobInfo());

        // isPushJob picks one badge: "1" shows the sent badge, "2" shows the joined badge with a
        // grey, unclickable checkbox, and any other value shows the new badge when isNew is 1.
        if (item.getIsPushJob().equals(TaskListControllerImp.HAVE_SEND)) {
            tv_task_have_send.setVisibility(View.VISIBLE);
            tv_task_is_new.setVisibility(View.GONE);
            tv_task_has_join.setVisibility(View.GONE);
        } else if (item.getIsPushJob().equals(TaskListControllerImp.HAS_JOINED)) {
            tv_task_have_send.setVisibility(View.GONE);
            tv_task_is_new.setVisibility(View.GONE);
            tv_task_has_join.setVisibility(View.VISIBLE);
            check_task.setBackgroundResource(R.drawable.gouxuanhuise);
            check_task.setClickable(false);//已经加入的任务，都不让点击了
        } else {
            if (item.getIsNew() == TaskListControllerImp.IS_NEW_TASK) {
                tv_task_is_new.setVisibility(View.VISIBLE);
            } else {
                tv_task_is_new.setVisibility(View.GONE);
            }
            tv_task_have_send.setVisibility(View.GONE);
            tv_task_has_join.setVisibility(View.GONE);
        }

        //加载任务图标，没有地址时用默认图
        if (item.getImgUrl() != null) {
            Glide.with(DoctorApplication.getInstance()).load(item.getImgUrl()).into(img_task_icon);
        } else {
            img_task_icon.setImageResource(R.drawable.ask_default_image);

        }
        // Joined rows get no checked state, tag or listener here, because their checkbox was made
        // unclickable above.
        if (!item.getIsPushJob().equals(TaskListControllerImp.HAS_JOINED)) {
            // Checked when the item is in the shared selection list, regardless of the state the
            // recycled view had before.
            check_task.setChecked(TaskPatientForAddFragmentNew.tplist.contains(item));
            check_task.setTag(item);
            check_task.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set in getView to the row's item; the title is written into it before it is
        // posted.
        TaskItemNew.RowsBean item = (TaskItemNew.RowsBean) v.getTag();
        item.title = title;
        RxBus.getDefault().post(item);
    }


    public void setOnGotoTaskDetailClickListener(OnGotoTaskDetailClickListener
                                                         onGotoTaskDetailClickListener) {
        mOnGotoTaskDetailClickListener = onGotoTaskDetailClickListener;
    }

    /**
     * Callback that receives the position of a row whose info area was tapped.
     */
    public interface OnGotoTaskDetailClickListener {

        void onGotoTaskDetailClick(int position);

    }
}
