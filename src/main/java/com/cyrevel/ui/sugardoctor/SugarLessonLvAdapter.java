/*
 * Binds each sugar lesson row to the collection_class_item layout, filling in the title, content
 * type label, formatted insert time, view count, cover image and a live badge.
 */
package com.cyrevel.ui.sugardoctor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.tool.Util;

public class SugarLessonLvAdapter extends PrivanoBaseAdapter<SugarLessonModel.RowsEntity>
{

    public SugarLessonLvAdapter()
    {
        // Every row is inflated from collection_class_item, using the application instance from
        // BaseApplication as the context.
        super(BaseApplication.getInstance(), R.layout.collection_class_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position)
    {
        SugarLessonModel.RowsEntity item = getItem(position);
        TextView tv_title = viewHolder.get(R.id.tv_title);
        TextView tv_typename = viewHolder.get(R.id.tv_typename);
        TextView tv_time = viewHolder.get(R.id.tv_time);
        ImageView iv_image = viewHolder.get(R.id.iv_image);
        TextView tv_count = viewHolder.get(R.id.tv_count);
        TextView tv_is_live = viewHolder.get(R.id.tv_is_live);
        // Hidden first because row holders are reused; without this reset, a recycled row could
        // keep a badge it no longer needs.
        tv_is_live.setVisibility(View.GONE);
        if(item.getCourseStatus() == 2){ //直播中
            tv_is_live.setVisibility(View.VISIBLE);
        }
        tv_title.setText(item.getCourseName());
        // "1" and "2" get their own labels. Any other value, null included, gets the third label,
        // and calling equals on the literal keeps a null contentType from throwing.
        if("1".equals(item.getContentType())){
            tv_typename.setText("会议论坛");
        }else if("2".equals(item.getContentType())){
            tv_typename.setText("病例点评");
        }else{
            tv_typename.setText("医药前沿");
        }
        tv_time.setText(Util.getTimeString(item.getInsertDt()));
        // Appending "" passes a string; TextView.setText with a bare int would treat the number as
        // a string resource id.
        tv_count.setText(item.getScanAmount()+"");
        ImageLoaderUtil.loadImage(context, iv_image, item.getCourseCoverImg(), -1);
    }
}
