/*
 * Adapts a list to a RecyclerView. Each row is inflated from one layout into a MyBaseViewHolder,
 * and convert() fills it with its item. mContext is set only in onCreateViewHolder, so it stays
 * null until the first row is created.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from one layout and filled in convert().
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<MyBaseViewHolder> {

	protected Context mContext;
	protected List<T> mData;
	private final int mLayoutResId;

	public QuickAdapter(int layoutResId, List<T> data) {
		mLayoutResId = layoutResId;
		// Null data becomes an empty list. getData() returns this same list object.
		mData = data == null ? new ArrayList<T>() : data;
	}

	/** No header rows; positions are data indexes. */
	public int getHeaderLayoutCount() {
		return 0;
	}

	@Override
	public MyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		return new MyBaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
	}

	@Override
	public void onBindViewHolder(MyBaseViewHolder holder, int position) {
		// Shifts the position by the header count. With the count of 0 the position is the data
		// index; a subclass returning 1 would map position 1 to item 0.
		convert(holder, mData.get(position - getHeaderLayoutCount()));
	}

	@Override
	public int getItemCount() {
		return mData.size() + getHeaderLayoutCount();
	}

	public List<T> getData() {
		return mData;
	}

	protected abstract void convert(MyBaseViewHolder helper, T item);
}
