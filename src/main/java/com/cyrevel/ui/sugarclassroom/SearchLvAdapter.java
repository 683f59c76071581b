/*
 * Fills the course search suggestion list. setData takes the rows and a keyword list, and each row
 * shows the course name with the keywords highlighted in blue through Util.matcherSearchTitle.
 */
package com.cyrevel.ui.sugarclassroom;

import android.content.Context;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程搜索联想列表，标出关键字。
 */
public class SearchLvAdapter extends PrivanoBaseAdapter<CourseSimpleModel> {

    private ArrayList<String> keyWord = new ArrayList<>();

    public SearchLvAdapter(Context context) {
        super(context, R.layout.feature_search_lv_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        TextView tv = viewHolder.get(R.id.tv_search_item);
        tv.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue), getItem(position).courseName, keyWord));
    }

    public void setData(List<CourseSimpleModel> data, ArrayList<String> keyWord) {
        this.keyWord = keyWord;
        // The rows are a fresh list, so later edits to the caller's list do not reach the adapter
        // until setData is called again.
        setDatas(new ArrayList<>(data));
        notifyDataSetChanged();
    }

    public void clearData() {
        removeAllData();
        notifyDataSetChanged();
    }
}
