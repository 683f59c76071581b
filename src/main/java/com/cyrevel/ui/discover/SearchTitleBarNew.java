/*
 * A title bar with a search box that passes typed text to a listener and shows or clears a bound
 * SearchItem of suggestions. Opening the box with the search icon reveals the item and opens the
 * keyboard. Closing it empties the text, clears and hides the item and closes the keyboard. The
 * matching itself is left to whoever implements SearchTextChangeListener.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.SearchItem;

public class SearchTitleBarNew extends LinearLayout implements View.OnClickListener, TextWatcher {

    ImageView iv_search;
    EditText Search_content;
    View search_item, tv_cancel;
    public boolean isShow;
    private TextView titleName;
    private SearchItem item;
    private SearchTextChangeListener listener;

    public SearchTitleBarNew(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    public SearchTitleBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleBarNew(Context context) {
        this(context, null);
    }
    
    private void init() {
        LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.search_title_bar_layout, this);
        titleName = (TextView) findViewById(R.id.title_name);
        // Default title, replaced by setTitle.
        titleName.setText("发现");
        iv_search = (ImageView) findViewById(R.id.iv_search);
        search_item = findViewById(R.id.search_item);
        tv_cancel = findViewById(R.id.tv_cancel);
        Search_content = (EditText) findViewById(R.id.Search_content);
        iv_search.setOnClickListener(this);
        Search_content.addTextChangedListener(this);
        tv_cancel.setOnClickListener(this);
        // The back button starts hidden and has no click listener; setTitle with showBackPress
        // true attaches one.
        findViewById(R.id.title_btn_left).setVisibility(View.GONE);
    }

    /**
     * 设置最外层的标题
     *
     * @param title         标题的文本
     * @param showBackPress 是否显示返回键
     */
    public void setTitle(String title, boolean showBackPress) {
        titleName.setText(title);
        if (showBackPress) {
            findViewById(R.id.title_btn_left).setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier listener, so repeated calls attach only one.
            findViewById(R.id.title_btn_left).setOnClickListener(this);
        } else {
            findViewById(R.id.title_btn_left).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                // Back goes through FragmentMrg on the main activity's static reference instead of
                // through a callback.
                FragmentMrg.toBack(ActivityMain.staticAcitivity);
                break;
            case R.id.tv_cancel:
                hideSearchBar();
                break;
            case R.id.iv_search:
                isShow = true;
                iv_search.setVisibility(View.GONE);
                search_item.setVisibility(View.VISIBLE);
                Search_content.setFocusable(true);
                Search_content.requestFocus();
                Search_content.setFocusableInTouchMode(true);
                if (item != null) {
                    item.setVisibility(VISIBLE);
                }
                // Posted with a delay instead of run at once, so the keyboard opens after the box
                // has been shown and focused.
                ThreadHandler.postUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Util.openInputKeyboard(Search_content);
                    }
                }, 700);
                break;
        }
    }

    /**
     * 隐藏搜索词
     */
    public void hideSearchBar() {
        // setText("") below fires afterTextChanged with empty text, which already clears the item;
        // the later calls clear it again and hide it.
        isShow = false;
        search_item.setVisibility(View.GONE);
        Search_content.setText("");
        iv_search.setVisibility(View.VISIBLE);
        if (item != null) {
            item.clearData();
            item.setVisibility(View.GONE);
        }
        Util.closeInputKeyboard(ActivityMain.staticAcitivity);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: typing "ab" calls textChange("ab"), and deleting back to empty clears the item
        // instead. With no listener set, non-empty text also only clears the item.
        String searchString = Search_content.getText().toString();
        if (!TextUtils.isEmpty(searchString) && listener != null) {
            listener.textChange(searchString);
        } else if (item != null) {
            item.clearData();
        }
    }

    /**
     * 绑定联想词view
     * @param item 联想词view
     */
    public void bindSearchItem(SearchItem item) {
        // The item stays unchanged until the search icon is clicked; it may be null, and each use
        // checks for that.
        this.item = item;
    }

    /**
     * 输入框字段改变监听
     * @param listener 输入框字段改变监听
     */
    public void setOnSearchTextChangeListener(SearchTextChangeListener listener) {
        this.listener = listener;
    }

    public interface SearchTextChangeListener {
        /**
         * 触发应该联想搜索的接口
         * @param text
         */
        public void textChange(String text);
    }
}
