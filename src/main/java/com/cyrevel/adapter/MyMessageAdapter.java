/*
 * Shows comment threads as list rows, where each row is one inner list whose first element is the
 * root comment. bindView fills the header views from that root comment and hands the remaining
 * elements to a nested MyMessageCommentAdapter. Tapping the title opens DiscoverDetailFrag for the
 * root item. Tapping the reply button passes the root item to the registered onReplyClickListener,
 * if any. setData and addData replace or extend the outer list and refresh the view.
 */
package com.cyrevel.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.privano.util.ListViewHelper;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.CommentMessageModel;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.ui.discover.DiscoverDetailFrag;
import com.cyrevel.widget.CircleImageView;
import com.cyrevel.widget.ListViewFitScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息列表适配器
 */
public class MyMessageAdapter extends BaseAdapter {
    /**
     * Each inner list must hold at least one element, because bindView reads index 0
     * unconditionally.
     */
    private List<List<CommentMessageModel.RowsBean>> lists = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, and it may be null. getCount treats null as zero rows.
     */
    public void setData(List<List<CommentMessageModel.RowsBean>> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * With no current data the passed list is adopted as-is. Otherwise its threads are appended,
     * and a null argument makes addAll throw NullPointerException.
     */
    public void addData(List<List<CommentMessageModel.RowsBean>> lists) {
        if (this.lists == null) {
            this.lists = lists;
        } else {
            this.lists.addAll(lists);
        }
        notifyDataSetChanged();
    }

    private onReplyClickListener listener;

    public void setOnReplyClickListener(onReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns a whole thread (a List of RowsBean), not a single comment.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The view and holder are created only for a new row. The helper fills the holder, and the
        // two custom widgets are then looked up explicitly.
        if (convertView == null) {
            convertView = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.comment_message_item_layout, null);
            holder = ListViewHelper.getViewHolderByView(ViewHolder.class, convertView);
            holder.commentContentListView = (ListViewFitScrollView) convertView.findViewById(R.id.commentContentListView);
            holder.commentContentAvatar = (CircleImageView) convertView.findViewById(R.id.commentContentAvatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);

        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        List<CommentMessageModel.RowsBean> childList = lists.get(position);
        final CommentMessageModel.RowsBean info = childList.get(0);
        holder.commentDoctorName.setText(info.getPerName());
        holder.commentDoctorPosition.setText(info.getPositionText());
        holder.commentInsertTime.setText(info.getInsertDt());
        holder.commentContentText.setText(info.getContent());
        holder.commentContentDesc.setText(info.getTitle());
        // The else branch resets the avatar, so a recycled row never keeps the previous thread's
        // photo.
        if (!TextUtils.isEmpty(info.getPerRealPhoto())) {
            ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), holder.commentContentAvatar, info.getPerRealPhoto(), -1);
        } else {
            holder.commentContentAvatar.setImageResource(R.drawable.icon_patients_head);
        }
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), holder.commentContentImage, info.getCoverImgThumb(), -1);
        // The replies are the elements after the root. For a thread of 3 elements, elements 1 and
        // 2 go to the nested list.
        ArrayList<CommentMessageModel.RowsBean> list = new ArrayList<>();
        if (childList.size() > 1) {
            for (int i = 1, len = childList.size(); i < len; i++) {
                list.add(childList.get(i));
            }
            // A new nested adapter is set even when the list is empty, so a recycled row never
            // shows another thread's replies.
            holder.commentContentListView.setAdapter(new MyMessageCommentAdapter(list));
        } else {
            holder.commentContentListView.setAdapter(new MyMessageCommentAdapter(list));
        }
        holder.commentContentDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle is built from the root comment's URL, sequence id, title, content and
                // thumbnail.
                Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(ActivityMain.staticAcitivity, info.getUrl(), info.getSeqId(), info.getTitle(), info.getContent(), info.getCoverImgThumb(), false, false);
                FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);
            }
        });
        // The root comment is passed, not a reply, so a reply always targets the thread's first
        // element.
        holder.commentReplyTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReplyClick(info);
                }
            }
        });
    }

    /**
     * Holds the row's views so getView finds them without another lookup after the first inflate.
     */
    public static class ViewHolder {
        TextView commentDoctorName;
        TextView commentDoctorPosition;
        TextView commentInsertTime;
        TextView commentContentDesc;
        ImageView commentContentImage;
        TextView commentContentText;
        TextView commentReplyTextBtn;
        CircleImageView commentContentAvatar;
        ListViewFitScrollView commentContentListView;

    }

    /**
     * Implemented by the screen that owns the adapter to handle a reply tap on a thread's root
     * comment.
     */
    public interface onReplyClickListener {
        public void onReplyClick(CommentMessageModel.RowsBean replyInfo);
    }
}
