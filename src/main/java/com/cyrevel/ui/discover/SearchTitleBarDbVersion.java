/*
 * A title bar with a collapsible search box whose matches come from a local database instead of
 * memory. bindView saves the items through FinalDb and records their class and the column names to
 * search. Each text change then builds an OR of LIKE conditions over those columns and queries
 * rows of that class. Results go to the listener's searchResult; an empty result, or an empty
 * bind, sends the text to connectQueryData instead.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏
 */
public class SearchTitleBarDbVersion<T> extends LinearLayout implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener {

    ImageView iv_search;
    EditText Search_content;
    View search_item, tv_cancel;
    public boolean isShow;
    Animation animation_sacle;
    private TextView title;
    private FragmentActivity activity;
    private Class aClass;
    /**
     * Opened in the constructor, so it exists before any bind or search.
     */
    private FinalDb db;
    /**
     * Column names to search; null until a non-empty bind, and startSearch returns early while it
     * is null.
     */
    private String[] searchString = null;
    /**
     * Set by an empty bind and cleared by a non-empty one; while set, every search goes straight
     * to connectQueryData.
     */
    private boolean isEmpty = false;

    public SearchTitleBarDbVersion(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleBarDbVersion(Context context) {
        this(context, null);
    }

    public SearchTitleBarDbVersion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        db = FinalDb.create(context, "doctorcomvee.db", true);
        init();
    }

    private void init() {
        LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.search_title_bar_layout, this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        search_item = findViewById(R.id.search_item);
        tv_cancel = findViewById(R.id.tv_cancel);
        title = (TextView) findViewById(R.id.title_name);
        Search_content = (EditText) findViewById(R.id.Search_content);
        tv_cancel.setOnClickListener(this);
        animation_sacle = AnimationUtils.loadAnimation(DoctorApplication.getInstance(), R.anim.anim_search_bar);
        Search_content.addTextChangedListener(this);
        Search_content.setOnFocusChangeListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.title_btn_left:

            if (mListener != null) {

                mListener.onBackBundle();
            }

            break;
        case R.id.tv_cancel:
            isShow = false;
            search_item.setVisibility(View.GONE);
            // Unlike hide, cancel also calls viewHide. Clearing the text runs startSearch with an
            // empty string.
            iv_search.setVisibility(View.VISIBLE);
            Search_content.setText("");
            if (mListener != null) {
                mListener.viewHide();
            }
            break;

        case R.id.iv_search:
            isShow = true;
            iv_search.setVisibility(View.GONE);

            search_item.startAnimation(animation_sacle);

            search_item.setVisibility(View.VISIBLE);
            Search_content.setFocusable(true);
            Search_content.requestFocus();
            Search_content.setFocusableInTouchMode(true);

            ThreadHandler.postUiThread(new Runnable() {

                @Override
                public void run() {
                    Util.openInputKeyboard(Search_content);
                }
            }, 700);
            break;
        }
        // Runs after every click; activity stays null until a non-empty bind.
        Util.closeInputKeyboard(activity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including a programmatic clear, runs a search.
        startSearch(s.toString());
    }

    /**
     * 将数据绑定搜索栏
     * 
     * @param searchString
     */
    public void bindView(List<T> data, String[] searchString) {

        // An empty list stores nothing and leaves searchString and aClass unset. Until a non-empty
        // bind, typing runs no local search unless isEmpty is set. The items are saved again
        // on every bind.
        if (data.size() == 0) {
            isEmpty = true;
        }
        else {
            isEmpty = false;
            this.searchString = searchString;
            db.saveList(data);
            aClass = getListClass(data.get(0));
            activity = ActivityMain.staticAcitivity;
        }

    }

    /**
     * 获取list的类
     * 
     * @param t
     * @return
     */
    private Class getListClass(T t) {
        return t.getClass();
    }

    /**
     * hide method
     */
    public void hide() {
        // Closes the box without notifying the listener, and always shows the search icon again.
        isShow = false;
        search_item.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
        Search_content.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private void startSearch(String searchContent) {
        // When isEmpty is set but no listener is set, control falls through to the database
        // branch.
        if (isEmpty && mListener != null) {
            mListener.connectQueryData(searchContent);
        }
        else {

            if (searchString == null) {
                return;
            }
            // 转义单引号，避免拼接的查询语句被输入内容改写
            String escapedContent = searchContent.replace("'", "''");
            StringBuilder where = new StringBuilder();
            // Example: columns {"name", "code"} and text "li" give: name like '%li%' or name like
            // '%li%' or code like '%li%'. The first column is added twice, which selects the same
            // rows as adding it once.
            for (int i = 0; i < searchString.length; i++) {
                if (i == 0) {
                    where.append(searchString[i] + " like '%" + escapedContent + "%'");
                }
                where.append(" or " + searchString[i] + " like '%" + escapedContent + "%'");
            }

            // Rows are read as instances of aClass, the class of the first item from the latest
            // non-empty bind.
            List<T> resultList = db.findAllByWhere(aClass, where.toString());

            // With no database hit, the raw unescaped text goes to connectQueryData; otherwise the
            // rows and the text's characters go to searchResult.
            if (resultList.size() == 0 && mListener != null) {
                mListener.connectQueryData(searchContent);
            }
            else {

                mListener.searchResult((ArrayList<T>) resultList, searchContent.toCharArray());
            }
        }
    }

    private SearchResultListener mListener;

    public void setSearchResultListener(SearchResultListener listener) {

        mListener = listener;
    }

    public interface SearchResultListener<T> {

        /**
         * The keyword arrives as the characters of the searched text, not as a list of strings.
         */
        public void searchResult(ArrayList<T> autoCompleteData, char[] keyword);

        public void connectQueryData(String searchText);

        public void onBackBundle();

        public void viewHide();
    }
}
