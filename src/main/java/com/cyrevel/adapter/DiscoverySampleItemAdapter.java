/*
 * Shows shared case posts as list rows and sends like, collect and delete actions for them to the
 * server. The host fills the list with setData or appends pages with addData. getView inflates or
 * reuses a row, fills it and wires click handlers; each handler changes the row's flags in
 * mSampleList and then calls operateAction. operateAction picks the URL and POST fields by action
 * type, and only a successful delete touches the local database. Sharing is passed to the
 * OnShareClickListener given at construction.
 */
package com.cyrevel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.model.DiscoverSampleModel;
import com.cyrevel.network.ObjectLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySampleItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is 0 until data arrives; setData can swap in the caller's own list
     * object.
     */
    private List<DiscoverSampleModel.RowsBean> mSampleList;
    private OnShareClickListener onShareClickListener;

    public DiscoverySampleItemAdapter(Context context, OnShareClickListener onShareClickListener) {
        super();
        this.context = context;
        mSampleList = new ArrayList<>();
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public int getCount() {
        return mSampleList.size();
    }

    /**
     * Keeps the passed list itself rather than a copy, so later addData calls also append into the
     * caller's list object.
     */
    public void setData(List<DiscoverSampleModel.RowsBean> sampleData) {
        this.mSampleList = sampleData;
        notifyDataSetChanged();
    }

    public void addData(List<DiscoverSampleModel.RowsBean> sampleData) {
        this.mSampleList.addAll(sampleData);
        notifyDataSetChanged();
    }

    @Override
    public DiscoverSampleModel.RowsBean getItem(int position) {
        return mSampleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled, so every row-dependent state (cover visibility, badge, delete button,
     * icons) is set on each call, not only when inflating. Click listeners capture this call's
     * position and read the row from mSampleList again when clicked.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discovery_sample_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_doc_head = (ImageView) convertView.findViewById(R.id.iv_doc_head);
            viewHolder.iv_coverImage = (ImageView) convertView.findViewById(R.id.iv_coverImage);
            viewHolder.tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
            viewHolder.tv_release_date = (TextView) convertView.findViewById(R.id.tv_release_date);
            viewHolder.tv_browse_count = (TextView) convertView.findViewById(R.id.tv_browse_count);
            viewHolder.tv_doc_position = (TextView) convertView.findViewById(R.id.tv_doc_position);
            viewHolder.tv_sample_content = (TextView) convertView.findViewById(R.id.tv_sample_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String head_url = mSampleList.get(position).getPerRealPhoto();
        String name = mSampleList.get(position).getPerName();
        String doc_position = mSampleList.get(position).getPositionText();
        String release_date = mSampleList.get(position).getInsertDt();
        String content = mSampleList.get(position).getBodyText();
        String coverImage = mSampleList.get(position).getCoverImgThumb();
        String browse_count = mSampleList.get(position).getScanCount();

        ImageLoaderUtil.loadImage(this.context, viewHolder.iv_doc_head, head_url, 4);
        viewHolder.tv_doc_name.setText(name);
        viewHolder.tv_doc_position.setText(doc_position);
        timeToShow(release_date, viewHolder.tv_release_date);
        viewHolder.tv_sample_content.setText(content);
        viewHolder.tv_browse_count.setText("浏览" + browse_count + "次");
        // A cover value of ten characters or fewer counts as no cover, and the view is set to
        // GONE; longer values are loaded as an image.
        if (coverImage.length() > 10) {
            viewHolder.iv_coverImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImage(this.context, viewHolder.iv_coverImage, coverImage, 4);
        } else {
            viewHolder.iv_coverImage.setVisibility(View.GONE);
        }

        final ImageView iv_zang = (ImageView) convertView.findViewById(R.id.iv_zang);
        final ImageView iv_collected = (ImageView) convertView.findViewById(R.id.iv_collected);
        View big_zang = convertView.findViewById(R.id.big_zang);
        final ImageView iv_good_case = (ImageView) convertView.findViewById(R.id.iv_good_case);
        // The badge is hidden first and shown only when the excellent flag is 1, so a reused view
        // never keeps another row's badge.
        iv_good_case.setVisibility(View.GONE);
        if (mSampleList.get(position).getIsExcellent() == 1) {
            iv_good_case.setVisibility(View.VISIBLE);
        }

        final ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

        //医生不能删除他人
        ConfigUserManager.getDoctorId(context);
        // Visibility is set in both branches, so a recycled row never keeps the previous row's
        // delete button.
        if (!(ConfigUserManager.getDoctorId(context).equals(mSampleList.get(position).getDoctorId()))) {
            iv_delete.setVisibility(View.GONE);
        } else {
            iv_delete.setVisibility(View.VISIBLE);
        }

        final View big_share = convertView.findViewById(R.id.big_share);
        big_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is fetched at click time, and its share title, content, URL, image and
                // sid go to the listener in that order.
                DiscoverSampleModel.RowsBean info = mSampleList.get(position);
                onShareClickListener.share(info.getShareTitle(), info.getShareContent(),info.getShareUrl(),info.getShareImg(),info.getSid());
            }
        });

        // Flags are strings, and only the exact value "1" counts as liked or collected; any other
        // value shows the unchecked icon.
        if (mSampleList.get(position).getIsLike().equals("1")) {
            iv_zang.setImageResource(R.drawable.sample_zang_checked);
        } else {
            iv_zang.setImageResource(R.drawable.sample_zang_unchecked);
        }
        if (mSampleList.get(position).getIsCollect().equals("1")) {
            iv_collected.setImageResource(R.drawable.sample_collected);
        } else {
            iv_collected.setImageResource(R.drawable.sample_uncollected);
        }

        //动画
        final Animation zangAnim = AnimationUtils.loadAnimation(context, R.anim.anim_sample_zang);


        big_zang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Liking is one-way: a tap acts only when the row is not yet liked. The model flag
                // and icon change before the request is sent, and nothing in the callback reverts
                // them.
                if (!mSampleList.get(position).getIsLike().equals("1")) {
                    mSampleList.get(position).setIsLike("1");
                    iv_zang.setImageResource(R.drawable.sample_zang_checked);
                    iv_zang.startAnimation(zangAnim);
                    operateAction(mSampleList.get(position).getSid(), mSampleList.get(position).getDoctorId(), TYPE_PRISE, null);
                }

            }
        });


        View big_collect = convertView.findViewById(R.id.big_collect);
        big_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collecting follows the same one-way pattern as liking and reuses the same
                // animation instance.
                if (!mSampleList.get(position).getIsCollect().equals("1")) {
                    iv_collected.setImageResource(R.drawable.sample_collected);
                    iv_collected.startAnimation(zangAnim);
                    mSampleList.get(position).setIsCollect("1");
                    operateAction(mSampleList.get(position).getSid(), mSampleList.get(position).getDoctorId(), TYPE_COLLECT, null);
                }


            }
        });


        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告");
                builder.setIcon(R.drawable.ic_delete);
                builder.setMessage("是否确定删除病例操作？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is captured before removal so that the delete success callback
                        // can still read its sid after the row has left the list.
                        final DiscoverSampleModel.RowsBean discoverySampleInfo = mSampleList.get(position);

                        operateAction(
                                mSampleList.get(position).getSid(),
                                mSampleList.get(position).getDoctorId(), TYPE_DELETE, discoverySampleInfo);

                        // The row is removed locally right after operateAction returns, without
                        // waiting for the server's reply. The redraw then rebinds the remaining
                        // rows at their shifted positions.
                        mSampleList.remove(position);
                        notifyDataSetChanged();

                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        return convertView;
    }

    /**
     * Reads characters 0–3 as the year, 5–6 as the month and 8–9 as the day, and keeps everything
     * from index 10 on as the time part. The string must be at least ten characters long, with
     * digits in those places, or substring or parseInt throws.
     */
    private void timeToShow(String release_date, TextView tv_release_date) {

        // Today's date is taken in the GMT+8 zone, and month is shifted from 0–11 to 1–12 to match
        // the parsed month.
        Time now = new Time("GMT+8");
        now.setToNow();//取得系统时间
        int yearNow = now.year;
        int monthNow = now.month + 1;//返回0~11
        int monthDayNow = now.monthDay;

        int year = Integer.parseInt(release_date.substring(0, 4));
        int date = Integer.parseInt(release_date.substring(8, 10));
        int month = Integer.parseInt(release_date.substring(5, 7));
        String day= release_date.substring(5, 10);
        String hour=release_date.substring(10);
        // A matching year, month and day shows the today label. The same year and month with
        // today's day one greater (today 6, row 5) shows the yesterday label. Other dates in the
        // current year show month-day; any other year shows the string unchanged.
        if (yearNow == year && monthNow == month && monthDayNow == date) {
            tv_release_date.setText("今天 "+hour);
        } else if (yearNow == year && monthNow == month && monthDayNow == date + 1) {
            tv_release_date.setText("昨天 "+hour);
        } else if (yearNow == year) {
            tv_release_date.setText(day+" "+hour);
        } else if (yearNow != year) {
            tv_release_date.setText(release_date);
        }
    }

    class ViewHolder {
        ImageView iv_doc_head;
        ImageView iv_coverImage;
        TextView tv_doc_name;
        TextView tv_release_date;
        TextView tv_browse_count;
        TextView tv_doc_position;
        TextView tv_sample_content;
    }

    /**
     * Action codes for operateAction; a like also sends its own code as commentType, giving "2".
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_PRISE = 2;
    public static final int TYPE_COLLECT = 3;
    public static final int TYPE_DELETE = 4;

    /**
     * type说明：TYPE_COMMENT=1点评；TYPE_PRISE=2赞；TYPE_COLLECT=3收藏TYPE_DELETE = 4删除；
     */
    public void operateAction(String informationId, String bereplyUserId, final int type,
                              final DiscoverSampleModel.RowsBean discoverySampleInfo) {
        String type_url = null;
        ObjectLoader<String> objectLoader = new ObjectLoader<String>();
        objectLoader.setCommon();
        // A like posts informationId, commentType and bereplyUserId, a collect posts only sid, and
        // a delete posts only informationId.
        if (type == TYPE_PRISE) {
            objectLoader.putPostValue("informationId", informationId);
            objectLoader.putPostValue("commentType", type + "");
            objectLoader.putPostValue("bereplyUserId", bereplyUserId);
            type_url = ConfigUrlManager.DOCTOR_SAMPLE_PRAISE;
        } else if (type == TYPE_COLLECT) {
            objectLoader.putPostValue("sid", informationId);
            type_url = ConfigUrlManager.ADD_COLLECT;

        } else if (type == TYPE_DELETE) {
            objectLoader.putPostValue("informationId", informationId);
            type_url = ConfigUrlManager.DOCTOR_SAMPLE_DELETE;
        }

        objectLoader.loadObject(String.class, type_url, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCatch, String result) {
                // Only a delete reacts to success, by updating the local message status for the
                // row's sid. discoverySampleInfo is read only on this path, so other types pass
                // null.
                if (type == TYPE_DELETE) {
                    LittleSugarDao instance = LittleSugarDao.getInstance();
                    instance.updateMessageStatus(discoverySampleInfo.getSid());
                }

            }
        });
    }

    /**
     * The host implements this to share a row; it receives the title, description, link, image URL
     * and the row's sid.
     */
    public interface OnShareClickListener{
        void share(String title,String desc,String link,String imgUrl,String id);
    }

}
