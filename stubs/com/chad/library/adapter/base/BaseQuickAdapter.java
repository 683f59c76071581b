/*
 * Stand-in for BaseRecyclerViewAdapterHelper (not served by any registry), written from what the
 * app's adapters use of it: one row layout, a data list, and convert(holder, item) per row. The
 * holder class is the K of the subclass's type arguments (for example MyBaseViewHolder), made
 * with its (View) constructor. Headers are not supported, so the header count is 0.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	protected Context mContext;
	protected int mLayoutResId;
	protected List<T> mData;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		mLayoutResId = layoutResId;
		mData = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public int getHeaderLayoutCount() {
		return 0;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		return createViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, mData.get(position));
	}

	@SuppressWarnings("unchecked")
	private K createViewHolder(View view) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (!(t instanceof ParameterizedType)) {
				continue;
			}
			for (Type a : ((ParameterizedType) t).getActualTypeArguments()) {
				if (a instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) a)) {
					try {
						Constructor<?> ctor = ((Class<?>) a).getDeclaredConstructor(View.class);
						ctor.setAccessible(true);
						return (K) ctor.newInstance(view);
					} catch (Exception e) {
						throw new IllegalStateException("cannot make a " + a + " for a row", e);
					}
				}
			}
		}
		return (K) new BaseViewHolder(view);
	}
}
