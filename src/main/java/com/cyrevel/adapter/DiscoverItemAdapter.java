/*
 * Backs a discover list whose rows show a thumbnail, a type label with a relative date, a view
 * count and a title. Dates are compared against two class-wide strings, today and yesterday as
 * yyyy-MM-dd, both set once when the class loads, so getTimeString turns a yyyy-MM-dd HH:mm:ss
 * timestamp into 今日, 昨日 or MM-dd. isMainFrag, fixed at construction, picks which type text
 * bindView shows. getView inflates discover_item only when no recycled view is given and keeps its
 * child views in a ViewHolder tag.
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
import com.cyrevel.model.DiscoverInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 发现项目的Adapter
 * 
 */
public class DiscoverItemAdapter extends BaseAdapter {

    /**
     * Set once in the static block below from the calendar moved back one day; it is not
     * recomputed afterwards.
     */
    public static String strYesterday;
    // 初始化昨日的Time数据
    static {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
    }
    private List<DiscoverInfo> mListData;
    private boolean isMainFrag;

    public DiscoverItemAdapter(boolean isMainFrag){
        this.isMainFrag = isMainFrag;
    }

    /**
     * A timestamp on the load day gives 今日, one on the day before gives 昨日, and any other gives
     * its month and day as MM-dd.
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
            // Any exception while reformatting returns the input string unchanged.
            return time;
        }
    }


    /**
     * Skips a batch only when every incoming item is already present by equals; with [a, b] held,
     * [b] is skipped but [b, c] gives [a, b, b, c]. The first call stores the passed list itself.
     */
    public void appendData(List<DiscoverInfo> listData) {
        if (this.mListData == null)
            this.mListData = listData;
        else if (!this.mListData.containsAll(listData))
            this.mListData.addAll(listData);
    }


    public void setData(List<DiscoverInfo> listData) {
        this.mListData = listData;
    }


    /**
     * Returns the stored list reference, so changes made through it show in the adapter.
     */
    public List<DiscoverInfo> getData() {
        return mListData;
    }


    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }


    @Override
    public DiscoverInfo getItem(int position) {
        return mListData.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(DoctorApplication.getInstance(), R.layout.discover_item, null);
            holder = ListViewHelper.getViewHolderByView(ViewHolder.class, convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        bindView(position, convertView, holder);
        return convertView;
    }


    public void bindView(int position, View convertView, ViewHolder holder) {
        DiscoverInfo info = getItem(position);
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), holder.ivPic, info.coverImgThumb, 8);
        // Outside the main fragment the column type text is shown, in it the information type
        // text, each followed by a space and the relative date.
        if(!isMainFrag){
            holder.tvDesc.setText(info.columnTypeText +" "+getTimeString(info.insertDt));
        }else{
            holder.tvDesc.setText(info.informationTypeText +" "+getTimeString(info.insertDt));
        }

        holder.tvBrowseNum.setText(info.scanCount);
        holder.tvLabel.setText(info.title);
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
     * Declared after the static block but still initialized when the class loads, before any
     * getTimeString call; like strYesterday it is not refreshed later.
     */
    public static String strToday = TimeUtil.fomateTime(System.currentTimeMillis(), "yyyy-MM-dd");
}
