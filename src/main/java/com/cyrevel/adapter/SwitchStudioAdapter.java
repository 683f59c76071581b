/*
 * Lists studios by name, with a check mark on rows whose item is checked; when needCheckIcon is
 * false, the mark is removed from every row.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.ui.index.model.StudioInfoModel;

public class SwitchStudioAdapter extends PrivanoBaseAdapter<StudioInfoModel.RowsEntity> {
    boolean needCheckIcon = true;

    public SwitchStudioAdapter(Context ctx, boolean needCheckIcon) {
        super(ctx, R.layout.studio_lv_item);
        this.needCheckIcon = needCheckIcon;
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        TextView name = viewHolder.get(R.id.studio_name);
        View check_view = viewHolder.get(R.id.check_icon);

        StudioInfoModel.RowsEntity item = getItem(position);
        name.setText(item.getStudioName());
        // GONE removes the icon's space when marks are disabled, while INVISIBLE keeps the space
        // on unchecked rows so they match checked rows.
        if (!needCheckIcon) {
            check_view.setVisibility(View.GONE);
        } else if (item.isChecked()) {
            check_view.setVisibility(View.VISIBLE);
        } else {
            check_view.setVisibility(View.INVISIBLE);
        }
    }
}
