package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.News;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

import java.util.Calendar;

public class NewsAdapter extends CursorAdapter {

    private Context mContext;

    private Calendar cal = Calendar.getInstance();
    private Calendar itemcal = Calendar.getInstance();

    public NewsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        News news = IndexMessageDao.getNewsInfoByCursor(cursor);
        viewHolder.line.setVisibility(View.VISIBLE);
        viewHolder.relative_icon.setVisibility(View.GONE);
        String memberName = "";
        String platform = news.getPlatform();
        Patient patient = PatientListDao.getInstance().getPatientByMemberId(news.getMemberId());
        if (patient != null) {
            memberName = patient.getShowName();
            platform = patient.getPlatform();
        } else {
            if (!TextUtils.isEmpty(news.getMemberName())) {
                memberName = news.getMemberName();
            } else {
                memberName = news.getMemberRealName();
            }
        }
        String headUrl = news.getHeadImageUrl();
        if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("2")) {

            viewHolder.wxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            viewHolder.wxIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("1")) {


            viewHolder.wxIcon.setImageResource(R.drawable.combo_icon);
            viewHolder.wxIcon.setVisibility(View.VISIBLE);
        } else {

            viewHolder.wxIcon.setVisibility(View.GONE);
        }

        if (news.getAppDot() > 99) {
            viewHolder.count.setText("99+");
            viewHolder.count.setVisibility(View.VISIBLE);
        } else if (news.getAppDot() > 0) {

            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.count.setText(String.format("%d", news.getAppDot()));
        } else {

            viewHolder.count.setVisibility(View.GONE);
        }
        if (news.getNewsType() != 0) {

            if (news.getNewsType() == 3) {
                viewHolder.wxIcon.setVisibility(View.GONE);
                News newModel = IndexMessageDao.getInstance().getRequestModel();
                viewHolder.name.setText(mContext.getResources().getString(R.string.patients_request_add_title_txt));
                if (newModel != null) {
                    if (newModel.getAppDot() > 99) {
                        viewHolder.count.setVisibility(View.VISIBLE);
                        viewHolder.time.setVisibility(View.GONE);
                        viewHolder.count.setText("99+");
                        viewHolder.contentText.setText(newModel.getStudioAppMsg());
                    } else if (newModel.getAppDot() > 0) {
                        viewHolder.count.setVisibility(View.VISIBLE);
                        viewHolder.count.setText("" + newModel.getAppDot());
                        viewHolder.contentText.setText(newModel.getStudioAppMsg());
                    } else {
                        viewHolder.count.setVisibility(View.GONE);
                        viewHolder.contentText.setText(mContext.getResources().getString(R.string.patient_request_describe_index_null_txt));
                    }
                }
                viewHolder.name.setText(mContext.getResources().getString(R.string.patients_request_add_title_txt));
                viewHolder.headimage.setImageResource(R.drawable.patient_request_sys_icon);
            } else if (news.getNewsType() == 2) {
                viewHolder.contentText.setText(news.getStudioAppMsg());
                viewHolder.name.setText(R.string.tv_sugar_class_room);
                if (news.getAppDot() > 99) {
                    viewHolder.count.setVisibility(View.VISIBLE);
                    viewHolder.count.setText("99+");
                } else if (news.getAppDot() > 0) {
                    viewHolder.count.setVisibility(View.VISIBLE);
                    viewHolder.count.setText("" + news.getAppDot());
                } else {
                    viewHolder.count.setVisibility(View.GONE);
                }
                viewHolder.headimage.setImageResource(R.drawable.sugar_class_room);
            } else if (news.getNewsType() == 1) {
                viewHolder.contentText.setText(news.getStudioAppMsg());
                viewHolder.name.setText(R.string.tv_system_toast);
                if (news.getAppDot() > 99) {
                    viewHolder.count.setVisibility(View.VISIBLE);
                    viewHolder.count.setText("99+");
                } else if (news.getAppDot() > 0) {
                    viewHolder.count.setVisibility(View.VISIBLE);
                    viewHolder.count.setText("" + news.getAppDot());
                } else {
                    viewHolder.count.setVisibility(View.GONE);
                }
                viewHolder.headimage.setImageResource(R.drawable.icon_system_inform);
            } else if (news.getNewsType() == 4) {
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.contentText.setText(news.getAppDot() + "条未读消息");
                viewHolder.name.setText(R.string.tv_relative_studio);
                if (news.getAppDot() > 99) {
                    viewHolder.count.setVisibility(View.VISIBLE);
                    viewHolder.count.setText("99+");
                } else if (news.getAppDot() > 0) {
                    viewHolder.count.setVisibility(View.VISIBLE);
                    viewHolder.count.setText("" + news.getAppDot());
                } else {
                    viewHolder.count.setVisibility(View.GONE);
                    viewHolder.contentText.setText("暂无未读消息");

                }
                viewHolder.headimage.setImageResource(R.drawable.switch_studio_icon);
            }

        } else {
            String str = ConfigUserManager.getUserTempEditStr(mContext, news.getMemberId() + "");
            if (!TextUtils.isEmpty(str)) {
                viewHolder.contentText.setText(str);
                viewHolder.contentText.
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pencil, 0, 0, 0);
            } else {
                int sendStatus = news.getSendStatus();
                if (sendStatus != 0) {
                    if (sendStatus == 1) {
                        viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_index_failed, 0, 0, 0);
                    } else if (sendStatus == 2) {
                        viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sending, 0, 0, 0);
                    }
                } else {
                    viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                viewHolder.contentText.setText(news.getStudioAppMsg());
            }

            viewHolder.btn_accept.setVisibility(View.INVISIBLE);
            viewHolder.time.setVisibility(View.VISIBLE);

            viewHolder.name.setText(memberName);
            viewHolder.name.setTextColor(Color.BLACK);

            ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), viewHolder.headimage, headUrl, 1);

        }

        viewHolder.time.setText(Util.getFormatIndexTime(news.getInsertDt()));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View itemView = View.inflate(context, R.layout.item_message_img1, null);
        ViewHolder vh = new ViewHolder();
        itemView.setTag(vh);
        vh.headimage = (ImageView) itemView.findViewById(R.id.img_icon);
        vh.name = (TextView) itemView.findViewById(R.id.cansult_name);
        vh.time = (TextView) itemView.findViewById(R.id.cansult_time);
        vh.contentText = (TextView) itemView.findViewById(R.id.cansult_context);
        vh.count = (TextView) itemView.findViewById(R.id.cansult_num);

        vh.btn_accept = (Button) itemView.findViewById(R.id.cansult_accept);
        vh.line = itemView.findViewById(R.id.index_separator_line);
        vh.wxIcon = (ImageView) itemView.findViewById(R.id.id_index_avatar_wx_icon);
        vh.relative_icon = (ImageView) itemView.findViewById(R.id.relative_icon);
        return itemView;
    }


    public News getItemByCursor(int position) {
        Cursor cur = (Cursor) getItem(position);
        cur.moveToPosition(position);
        return IndexMessageDao.getNewsInfoByCursor(cur);
    }

    public static class ViewHolder {
        ImageView headimage, wxIcon;
        TextView name;
        TextView time;
        TextView contentText;
        TextView count;
        Button btn_accept;
        View line;
        ImageView relative_icon;
    }
}
