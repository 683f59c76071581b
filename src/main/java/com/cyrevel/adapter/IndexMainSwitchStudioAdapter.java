/*
 * Lists the studios a user can switch to, showing each studio's name and head image. A check mark
 * marks the entry whose isChecked is true. When needCheckIcon is false, the mark is removed from
 * the layout entirely.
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

/**
 * 切换工作室
 */
public class IndexMainSwitchStudioAdapter extends PrivanoBaseAdapter<StudioInfoModel.RowsEntity> {
	
	boolean needCheckIcon = true;
	
	public IndexMainSwitchStudioAdapter(Context ctx,boolean needCheckIcon) {
		super(ctx, R.layout.studio_lv_item);
		this.needCheckIcon = needCheckIcon;
	}

	@Override
	protected void getView(ViewHolder viewHolder, int i) {
		TextView name = viewHolder.get(R.id.studio_name);
		View check_view = viewHolder.get(R.id.check_icon);
		ImageView iv_head = viewHolder.get(R.id.tv_Avatar);
		StudioInfoModel.RowsEntity item = getItem(i);
		name.setText(item.getStudioName());
		ImageLoaderUtil.loadImage(context, iv_head, item.getHeadImageUrl(),3);
		// GONE removes the icon's space from the row. It returns early, so the checked state is
		// never read.
		if(!needCheckIcon){
			check_view.setVisibility(View.GONE);
			return;
		}
		if (item.isChecked()) {
			check_view.setVisibility(View.VISIBLE);
		} else {
			// An unchecked row uses INVISIBLE rather than GONE, so the space stays and checked and
			// unchecked rows stay aligned.
			check_view.setVisibility(View.INVISIBLE);
		}
	}
}
