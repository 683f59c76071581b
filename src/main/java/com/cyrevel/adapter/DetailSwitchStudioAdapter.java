/*
 * Lists studios with avatar and name in studio_detail_lv_item rows, optionally marking checked
 * ones. The needCheckIcon flag, fixed at construction, decides whether the check view takes part
 * at all.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.ui.index.model.StudioInfoModel;

public class DetailSwitchStudioAdapter extends PrivanoBaseAdapter<StudioInfoModel.RowsEntity> {

    /**
     * When false the check view is GONE on every row; when true its visibility follows each item's
     * checked state.
     */
    boolean needCheckIcon = true;

    public DetailSwitchStudioAdapter(Context ctx, boolean needCheckIcon) {
        super(ctx, R.layout.studio_detail_lv_item);
        this.needCheckIcon = needCheckIcon;
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        StudioInfoModel.RowsEntity item = getItem(position);
        ImageView avatar = viewHolder.get(R.id.tv_Avatar);
        TextView studioName = viewHolder.get(R.id.studio_name);
        View check_view = viewHolder.get(R.id.check_icon);
        ImageLoaderUtil.loadImage(context, avatar, item.getHeadImageUrl(), 6);
        studioName.setText(item.getStudioName());
        // Three outcomes: flag off gives GONE; flag on and item checked gives VISIBLE; flag on and
        // unchecked gives INVISIBLE, which keeps its space in the layout. Every case sets
        // visibility, so a row never keeps an earlier state.
        if (!needCheckIcon) {
            check_view.setVisibility(View.GONE);
        }
        if (needCheckIcon && item.isChecked()) {
            check_view.setVisibility(View.VISIBLE);
        } else if (needCheckIcon) {
            check_view.setVisibility(View.INVISIBLE);
        }


    }
}
