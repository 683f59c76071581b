/*
 * Backs a list view of collected items: callers load rows with setData or appendData, and the list
 * asks getCount, getItem and getView to render each row. getView inflates the collect_item layout
 * only when no recycled view is passed, caches its child views in a ViewHolder stored as the
 * view's tag, and bindView fills the description and label from the item at that position.
 */
package com.cyrevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.util.ListViewHelper;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.CollectInfo;

import java.util.List;

/**收藏项的Adapter
 * 
 */
public class CollectItemAdapter extends BaseAdapter {

    /**
     * Null until the first setData or appendData; getCount reports 0 for null, while getItem and
     * removeData would throw on it.
     */
    private List<CollectInfo> mListData;



    /**
     * The first call stores the given list itself, so later appends add into the caller's list;
     * later calls add every element to the end, duplicates included.
     */
    public void appendData(List<CollectInfo> listData) {
        if (this.mListData == null)
            this.mListData = listData;
        else
            this.mListData.addAll(listData);
    }


    public void setData(List<CollectInfo> listData) {
        this.mListData = listData;
    }


    public void removeData(CollectInfo data) {
        mListData.remove(data);
    }


    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }


    @Override
    public CollectInfo getItem(int position) {
        return mListData.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The else branch casts the tag, which relies on each view inflated here having had its
        // holder set as tag just below.
        if (convertView == null) {
            convertView = View.inflate(DoctorApplication.getInstance(), R.layout.collect_item, null);
            holder = ListViewHelper.getViewHolderByView(ViewHolder.class, convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        bindView(position, convertView, holder);
        return convertView;
    }


    public void bindView(int position, View convertView, ViewHolder holder) {
        CollectInfo info = getItem(position);
        holder.tvDesc.setText(info.columnTypeText);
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
    }

}
