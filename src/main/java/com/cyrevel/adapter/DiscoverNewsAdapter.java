/*
 * Backs a discover news list built from DiscoveryNewsModel rows, each showing a thumbnail, column
 * type plus relative date, a view count and a title. Two static strings hold today and yesterday
 * as yyyy-MM-dd, set once at class load, and getTimeString compares each row's timestamp against
 * them. Rows are inflated from discover_item_news only when no recycled view is given; the child
 * views sit in a ViewHolder kept as the view's tag and bindView fills them.
 */
package com.cyrevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.util.ListViewHelper;
import com.privano.util.TimeUtil;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.ui.discover.DiscoveryNewsModel;

import java.util.Calendar;
import java.util.List;

/**
 * 发现项目的Adapter
 * 
 */
public class DiscoverNewsAdapter extends BaseAdapter {

    /**
     * Fixed by the static block below at class load, one calendar day before the current time.
     */
    public static String strYesterday;
    // 初始化昨日的Time数据
    static {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
    }
    private List<DiscoveryNewsModel.RowsBean> mListData;


    /**
     * Reformats to yyyy-MM-dd first so only the day is compared: a match with strToday gives 今日,
     * with strYesterday 昨日, otherwise the MM-dd form.
     */
    public String getTimeString(String time){
        try {
            String dateString = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",time);
            if (strToday.equals(dateString))
                return "今日";
            else if (strYesterday.equals(dateString))
                return "昨日";
            else {
                return TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM-dd",time);
            }
        } catch (Exception e) {
            // A string that fails to parse is shown as it came.
            return time;
        }
    }


    /**
     * The batch is dropped only if all of it is already held by equals; one new element makes the
     * whole batch append, duplicates included. A null list takes the passed list itself.
     */
    public void appendData(List<DiscoveryNewsModel.RowsBean> listData) {
        if (this.mListData == null)
            this.mListData = listData;
        else if (!this.mListData.containsAll(listData))
            this.mListData.addAll(listData);
    }


    public void setData(List<DiscoveryNewsModel.RowsBean> listData) {
        this.mListData = listData;
    }


    /**
     * Hands out the stored list, not a copy.
     */
    public List<DiscoveryNewsModel.RowsBean> getData() {
        return mListData;
    }


    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }


    @Override
    public DiscoveryNewsModel.RowsBean getItem(int position) {
        return mListData.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The tag cast in the else branch works because each view inflated here gets its holder
        // tag before being returned.
        if (convertView == null) {
            convertView = View.inflate(DoctorApplication.getInstance(), R.layout.discover_item_news, null);
            holder = ListViewHelper.getViewHolderByView(ViewHolder.class, convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        bindView(position, convertView, holder);
        return convertView;
    }


    public void bindView(int position, View convertView, ViewHolder holder) {
        DiscoveryNewsModel.RowsBean info = getItem(position);
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), holder.ivPic, info.getCoverImgThumb(), 8);
        holder.tvDesc.setText(info.getColumnTypeText() +" "+getTimeString(info.getInsertDt()));
        holder.tvBrowseNum.setText(info.getScanCount());
        holder.tvLabel.setText(info.getTitle());
    }


    /**
     * ListView ItemView宿主Class
     * 
     */
    public static class ViewHolder {

        /**
         * 文章预览图
         */
        ImageView ivPic;
        /**
         * 文章来源
         */
        TextView tvDesc;
        /**
         * 文章标签
         */
        TextView tvLabel;
        /**
         * 点击次数
         */
        TextView tvBrowseNum;
    }

    /**
     * Initialized at class load after the static block; neither date string is refreshed later.
     */
    public static String strToday = TimeUtil.fomateTime(System.currentTimeMillis(), "yyyy-MM-dd");
}
