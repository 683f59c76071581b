/*
 * Binds each comment row of CommentModel data to the shared item layout through the base adapter's
 * view holder. Each row shows the comment text, reviewer name, a formatted insert time and the
 * reviewer's head image.
 */
package com.cyrevel.ui.sugarclassroom;

import android.content.Context;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.CircleImageView;

/**
 * 用户评论列表adapter
 */
public class CommentLvAdapter extends PrivanoBaseAdapter<CommentModel.RowsEntity> {
    public CommentLvAdapter(Context context) {
        super(context, R.layout.commemt_item_layout);
    }


    /**
     * Called per row with a view holder whose views are fetched by id; getItem(position) is read
     * for each field, so every value comes from the same row.
     */
    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        TextView comment = viewHolder.get(R.id.tv_comment);
        CircleImageView iv_head = viewHolder.get(R.id.iv_head);
        TextView tv_name = viewHolder.get(R.id.tv_name);
        TextView tv_time = viewHolder.get(R.id.tv_time);
        comment.setText(getItem(position).getCommentContent());
        tv_name.setText(getItem(position).getReviewerName());
        // The raw insert time string is passed through Util.getTimeFormatText before display.
        tv_time.setText(Util.getTimeFormatText(getItem(position).getInsertDt()));
        ImageLoaderUtil.loadImage(context, iv_head, getItem(position).getReviewerHeadImg(), 7);
    }
}
