/*
 * A generic list adapter that keeps an optional item list and inflates one layout for each row,
 * leaving the binding of each row to subclasses. The final getView takes a holder from the
 * recycled row's tag, or inflates a new row, and hands it to the abstract getView(ViewHolder, int)
 * to fill. It then returns the holder's root view. The holder caches child views by id so repeated
 * lookups skip findViewById. The list may stay null until it is set or added to, and counts and
 * mutators treat null as empty.
 */
package com.privano;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PrivanoBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int layoutId;

    protected List<T> mListDatas;

    @Override
    public int getCount() {

        return mListDatas == null ? 0 : mListDatas.size();
    }
    public void removeAllData(){
        if(mListDatas==null)return;
        // Passing the list to its own removeAll empties it in place, so a caller holding the same
        // list from getDatas sees it empty too.
        mListDatas.removeAll(mListDatas);;
    }
    public void remove(T c){
        if(mListDatas==null)return;
        mListDatas.remove(c);
    }
    public void remove(int position){
        if(mListDatas==null)return;
        mListDatas.remove(position);
    }
    public void addData(List<T> list){
        if(mListDatas==null){
            // The list is created lazily by the first add, so adding works even if setDatas was
            // never called.
            mListDatas=new ArrayList<>();
        }
        mListDatas.addAll(list);
    }
    public void addData(int position,T t){
        if(mListDatas==null){
            mListDatas=new ArrayList<>();
        }
        // Position must be within 0 to size inclusive, or the list's add throws.
        mListDatas.add(position,t);
    }
    public void addData(T t){
        if(mListDatas==null){
            mListDatas=new ArrayList<>();
        }
        mListDatas.add(t);
    }
    @Override
    public T getItem(int position) {

        // A null list yields null, but a position out of range on a real list throws.
        return mListDatas == null ? null : mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public List<T> getDatas() {

        return mListDatas;
    }
 



    public PrivanoBaseAdapter(Context ctx, int layoutId) {

        this.context = ctx;
        this.layoutId = layoutId;

    }

    public void setDatas(List<T> datas) {

        // Stores the caller's list itself, so later add and remove calls change that same list,
        // and null is allowed.
        this.mListDatas = datas;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, layoutId);

        getView(viewHolder, position);


        return viewHolder.mConvertView;
    }

    protected abstract void getView(ViewHolder viewHolder, int position);

    public static class ViewHolder {

        SparseArray<View> views;

        public View mConvertView;

        private ViewHolder(Context context, int layoutid, ViewGroup parent) {

            mConvertView = LayoutInflater.from(context).inflate(layoutid, parent, false);

            views = new SparseArray<View>();

            mConvertView.setTag(this);
        }

        private static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutid) {
            // A recycled row without a holder tag is not reused, and a fresh row is inflated
            // instead.
            if (convertView != null && convertView.getTag() != null)
                return (ViewHolder) convertView.getTag();
            return new ViewHolder(context, layoutid, parent);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T get(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                // The first lookup of an id searches the row and caches the result, and later
                // calls for that id return the cached view.
                view = mConvertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

    }

}
