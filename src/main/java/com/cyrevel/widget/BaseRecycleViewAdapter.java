/*
 * Adapter base that attaches a whole-row click callback while binding. Subclasses that override
 * onBindViewHolder must call super to keep that callback.
 */
package com.cyrevel.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView适配器基类：绑定时给整行设置点击回调（设置了监听时）。
 */
public abstract class BaseRecycleViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(final VH holder, int position) {
		// Checked at bind time, so a listener set later reaches only rows bound after that.
		if (onItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the click happens, so it reflects the row's
					// current layout slot, not the bind-time argument.
					onItemClickListener.onItemClick(v, holder.getLayoutPosition());
				}
			});
		}
	}
}
