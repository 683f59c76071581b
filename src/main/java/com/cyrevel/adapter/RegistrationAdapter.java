/*
 * Binds course registration records into list rows and lets the user cancel a registration from a
 * row. getView fills each row from a RowsBean and picks which of the cancel, reservation, live and
 * enter controls show, based on the course status, the apply status and whether the live start
 * time is before nowTime. The cancel button carries its row item as its tag, so the shared onClick
 * can read the course id and post it to the cancel endpoint. On success it hides the button and
 * asks the bound fragment to refresh. setNowTime and bindFragment must be called before rows are
 * shown and cancelled.
 */
package com.cyrevel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.RegistrationInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.learn.RegistrationRecordFrag;

public class RegistrationAdapter extends PrivanoBaseAdapter<RegistrationInfo.RowsBean> implements View.OnClickListener {

    /**
     * Fragment whose onRefresh runs after a successful cancel; set only through bindFragment.
     */
    private RegistrationRecordFrag fragment;
    /**
     * Reference time compared with each row's parsed live start time; it stays 0 until setNowTime
     * is called.
     */
    private long nowTime;

    public RegistrationAdapter() {
        super(BaseApplication.getInstance(), R.layout.registration_record_layout);
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;

    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        RegistrationInfo.RowsBean item = getItem(position);

        final TextView tv_title = viewHolder.get(R.id.tv_title);
        TextView tv_bottom = viewHolder.get(R.id.tv_bottom);
        TextView tv_gointo = viewHolder.get(R.id.tv_gointo);  //进入直播间
        // Each optional control starts hidden, and the status switch below turns on only the ones
        // that apply to this item.
        tv_gointo.setVisibility(View.GONE);
        TextView tv_cancel = viewHolder.get(R.id.tv_cancel); //取消报名
        tv_cancel.setVisibility(View.GONE);
        ImageView iv_head = viewHolder.get(R.id.iv_head);
        TextView tv_onlive = viewHolder.get(R.id.tv_onlive);   //直播中
        tv_onlive.setVisibility(View.GONE);
        TextView tv_unlive = viewHolder.get(R.id.tv_unlive); //直播预约
        tv_unlive.setVisibility(View.GONE);

        tv_title.setText(item.getCourseName());
        tv_cancel.setOnClickListener(this);
        // The tag lets the single onClick handler find which course this cancel button belongs to.
        tv_cancel.setTag(item);

        ImageLoaderUtil.loadImage(context, iv_head, item.getCourseCoverImg(), -1);


        // True only when nowTime is strictly later than the parsed start time; equal times count
        // as not started.
        Boolean hasStarted = nowTime - Util.stringToLong(item.getLiveStartDt(), "yyyy-MM-dd HH:mm:ss") > 0 ? true : false;
        // Status 1 shows cancel when applyStatus is "1" or the reservation marker when it is "2",
        // then hides both once the start has passed. Status 2 shows the live and enter controls,
        // and status 3 only sets the ended text. Any other status leaves every optional control
        // hidden and the bottom text as it was.
        switch (item.getCourseStatus()) {
            case 1:
                if (item.getApplyStatus().equals("1")) {
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_unlive.setVisibility(View.GONE);
                } else if (item.getApplyStatus().equals("2")) {
                    tv_unlive.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                }
                tv_bottom.setText("开播：" + Util.getTimeString3(item.getLiveStartDt()));
                if (hasStarted) {
                    tv_cancel.setVisibility(View.GONE);
                    tv_unlive.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (item.getApplyStatus().equals("1")) {
                    tv_cancel.setVisibility(View.GONE);
                    tv_unlive.setVisibility(View.GONE);
                } else if (item.getApplyStatus().equals("2")) {
                    tv_unlive.setVisibility(View.GONE);
                    tv_unlive.setVisibility(View.GONE);
                }
                tv_onlive.setVisibility(View.VISIBLE);
                tv_gointo.setVisibility(View.VISIBLE);
                tv_bottom.setText("");
                break;
            case 3:
                tv_bottom.setText("直播已结束");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                ObjectLoader<String> loader = new ObjectLoader<>();
                loader.setNeedCache(false);
                // getTag returns the RowsBean stored in getView, so the cast holds for cancel
                // buttons bound by this adapter.
                loader.putPostValue("courseId", ((RegistrationInfo.RowsBean) view.getTag()).getCourseId());
                loader.loadObject(String.class, ConfigUrlManager.LOAD_CANCEL_CLASS_RECORD, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String obj) {

                        // Hides the clicked button at once, before the fragment reloads the list.
                        view.setVisibility(View.GONE);
                        // Posting through ThreadHandler.postUiThread makes the fragment refresh
                        // run on the UI thread.
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.onRefresh();
                            }
                        });

                    }

                    @Override
                    public boolean onFail(int code) {
                        return super.onFail(code);
                    }

                });
        }
    }

    public void bindFragment(RegistrationRecordFrag frag) {
        this.fragment = frag;
    }

}
