/*
 * Gives swipe-list adapters a list of items to draw; subclasses supply getView and read
 * mListDatas. mListDatas starts null, so getCount returns 0 and getItem returns null until data is
 * set or added. Each addData overload creates an ArrayList on first use.
 */
package com.cyrevel.ui.doctorStudio.model;

import com.cyrevel.widget.swipemenulistviewtwo.BaseSwipListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomerAdapter<T> extends BaseSwipListAdapter {
    /**
     * setDatas stores the caller's list itself, so later changes the caller makes to that list
     * show up in this adapter.
     */
    protected List<T> mListDatas;

    @Override
    public int getCount() {
        return mListDatas != null ? mListDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is non-null, a position outside the list makes List.get throw instead of
        // returning null.
        return mListDatas != null ? mListDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDatas(List<T> listData) {
        // Passing null resets the count to 0; a later addData then starts a new ArrayList.
        mListDatas = listData;
    }

    public void removeAllData() {
        if(mListDatas != null)
            mListDatas.removeAll(mListDatas);
    }

    public void remove(T o) {
        if (mListDatas != null)
            mListDatas.remove(o);
    }

    /**
     * Removes by index, while remove(T) removes the first element that is equal to the argument.
     */
    public void remove(int position) {
        if (mListDatas != null)
            mListDatas.remove(position);
    }

    public void addData(List<T> listData) {
        if (mListDatas == null) {
            mListDatas = new ArrayList<T>();
        }
        // addAll throws NullPointerException when listData is null.
        mListDatas.addAll(listData);
    }

    public void addData(int index, T data) {
        if (mListDatas == null) {
            mListDatas = new ArrayList<T>();
        }
        mListDatas.add(index, data);
    }

    public void addData(T data) {
        if (mListDatas == null) {
            mListDatas = new ArrayList<T>();
        }
        mListDatas.add(data);
    }

}
