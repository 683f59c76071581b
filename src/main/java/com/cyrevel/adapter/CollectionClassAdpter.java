/*
 * Renders collected course rows in the collection_class_item layout by overriding the base
 * adapter's getView(ViewHolder, int) hook, looking up each child view by id and filling it with
 * the course name, content type text, formatted insert time, scan amount and cover image.
 */
package com.cyrevel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.CollectClassInfo;
import com.cyrevel.tool.Util;

public class CollectionClassAdpter extends PrivanoBaseAdapter<CollectClassInfo.RowsBean> {
    public CollectionClassAdpter() {
        super(BaseApplication.getInstance(), R.layout.collection_class_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        CollectClassInfo.RowsBean item = getItem(position);
        TextView tv_title = viewHolder.get(R.id.tv_title);
        TextView tv_typename = viewHolder.get(R.id.tv_typename);
        TextView tv_time = viewHolder.get(R.id.tv_time);
        ImageView iv_image = viewHolder.get(R.id.iv_image);
        TextView tv_count = viewHolder.get(R.id.tv_count);
        tv_title.setText(item.getCourseName());
        tv_typename.setText(item.getContentTypeText());
        tv_time.setText(Util.getTimeFormatText(item.getInsertDt()));
        // Concatenating with an empty string makes the argument text, so the CharSequence form of
        // setText is used rather than the int resource-id form.
        tv_count.setText(item.getScanAmount() + "");
        ImageLoaderUtil.loadImage(context, iv_image, item.getCourseCoverImg(), -1);
    }
}
