/*
 * Binds each StudioModel to a studio_detail_lv_item row: the row shows the studio name, hides the
 * avatar, and shows the check icon for items whose checked flag is set.
 */
package com.cyrevel.ui.index.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;

/**
 * 切换工作室列表：工作室名称，当前工作室打勾。
 */
public class StudioListAdapter extends PrivanoBaseAdapter<StudioModel> {

    public StudioListAdapter(Context context, int type) {
        super(context, R.layout.studio_detail_lv_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        StudioModel item = getItem(position);
        // The avatar view is hidden in every row, so rows show text only.
        viewHolder.get(R.id.tv_Avatar).setVisibility(View.GONE);
        TextView studioName = viewHolder.get(R.id.studio_name);
        studioName.setText(item.getStudioName());
        // INVISIBLE rather than GONE keeps the icon's space in unchecked rows, so the layout does
        // not shift between checked and unchecked items.
        viewHolder.get(R.id.check_icon).setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }
}
