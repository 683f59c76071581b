/*
 * Title bar that switches between a title with a search icon and an inline search field, filtering
 * a bound list as the user types. The host calls bindView with the items and list view, setField
 * with the names of the String fields to match, and setSearchResultListener. Each edit first
 * forwards the raw text through onTextChange. afterTextChanged then filters dbData by reading one
 * field of every item through reflection, picking that field from the query's first character, and
 * delivers the matches through searchResult. The search icon opens the field and keyboard; cancel
 * clears and hides them.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.sugardoctor.SugarLessonModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索标题栏
 */
public class SearchPhoneNumBar<T> extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    View           search_item, tv_cancel;
    ImageView      iv_search;
    private TextView title;
    private FragmentActivity activity;
    private ObjectLoader<SugarLessonModel> loader;

    /**
     * Copy of the items given to bindView; the only source toSearch filters.
     */
    ArrayList<T> dbData = new ArrayList<>();
    /**
     * Index 0 is matched for queries that start with a digit or are empty, index 1 for queries
     * that start with a Latin letter or Chinese character. It must be set before typing while data
     * is bound, or the lookup throws and afterTextChanged swallows it, so no result is sent.
     */
    private String[]  field;

    /**
     * 键盘搜索结果回调
     */
    public interface SearchResultListener<T> {
        void viewHide();

        void onTextChange(CharSequence s);

        void searchResult(ArrayList<T> autoCompleteData, String field);

        abstract void onBackBundle();
        abstract void connectQueryData(String connectListStr);
    }

    public SearchPhoneNumBar(Context context) {
        this(context, null);
    }

    public SearchPhoneNumBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPhoneNumBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    EditText       Search_content;

    /**
     * 初始化页面\加载动画
     */
    Animation      animation_sacle;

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

    /**
     * Limits input to 11 characters and replaces any filters already set on the field.
     */
    public void phoneLenth() {
        Search_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
    }

    public void goneSearchIcon() {
        iv_search.setVisibility(View.GONE);
        showRight = false;
    }
    
    /**
     * Same steps as tapping the search icon, for callers that open search directly; the keyboard
     * opens 700 ms later on the UI thread.
     */
    public void noSearchToSearch(){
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
        if(lv != null){
            lv.setVisibility(View.VISIBLE);
        }
    }
    
    public void setTitle(String title){
        this.title.setText(title);
    }
    
    public String getTitle(){
        return title.getText().toString();
    }
    
    
    
    
    
    
    
    private ListView lv;
    public boolean   isShow;

    private Class listClass;
    private SearchResultListener mListener;
    /**
     * Whether cancel brings the search icon back; goneSearchIcon clears it.
     */
    private Boolean showRight = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_search:
            isShow = true;
            iv_search.setVisibility(View.GONE);
            search_item.startAnimation(animation_sacle);
            search_item.setVisibility(View.VISIBLE);
            Search_content.setFocusable(true);
            Search_content.requestFocus();
            Search_content.setFocusableInTouchMode(true);
            // Every click ends at closeInputKeyboard below, so the keyboard is shut first and
            // reopened by this delayed task.
            ThreadHandler.postUiThread(new Runnable() {

                @Override
                public void run() {
                    Util.openInputKeyboard(Search_content);
                }
            }, 700);
            if(lv != null){
                lv.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.tv_cancel:
            isShow = false;
            search_item.setVisibility(View.GONE);
            // The icon comes back only if goneSearchIcon was not called.
            iv_search.setVisibility(showRight==true?View.VISIBLE:View.GONE);
            // Clearing the text fires afterTextChanged, so a search for the empty string runs and
            // searchResult is called before viewHide.
            Search_content.setText("");
            if(lv != null){
                lv.setVisibility(View.GONE);
            }
            if(mListener != null){
                mListener.viewHide();
            }
            break;
        case R.id.title_btn_left:
            if(mListener != null){
                mListener.onBackBundle();
            }
            break;
        
        }
        // Uses the activity captured in bindView and runs for every click, including iv_search.
        Util.closeInputKeyboard(activity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mListener != null) {
            mListener.onTextChange(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            
            // Exceptions from filtering, such as a missing field array, are caught here, so the
            // listener gets no searchResult for this edit.
            toSearch(s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toSearch(String str) {

        if (autoCompleteData == null)
            autoCompleteData = new ArrayList<>();
        // The same list instance is cleared, refilled and passed to the listener on each search,
        // so a reference the listener keeps changes on the next keystroke.
        autoCompleteData.clear();
        for (int i = 0; i <dbData.size(); i++) {
            // The field compared depends on the first character of the query. If that field cannot
            // be read, the title is null and the item does not match.
            String itemTitle = getListTitle(dbData.get(i),isCount(str));
            // An empty query is contained in every string, so it matches every item whose field is
            // non-null.
            if (itemTitle != null && itemTitle.contains(str)) {
                autoCompleteData.add(dbData.get(i));
            }
        }
        if(mListener!=null){
            mListener.searchResult(autoCompleteData,str);
        }
    }
    
    private ArrayList<T> autoCompleteData;
    

  
    /**
     * The class comes from the first item ever seen and is cached, so later items are looked up on
     * that class. getDeclaredField finds only fields declared on that class itself, not inherited
     * ones. A missing field or a non-String value is caught and yields null.
     */
    private String getListTitle(T t,String fieldName) {
        String title = null;
        try {
            if (listClass == null)
                listClass = getListClass(t);
            Field titleField = listClass.getDeclaredField(fieldName);
            
            titleField.setAccessible(true);
            title = (String) titleField.get(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    
    /**
     * 初始化数据，并将控件添加到LISTVIEW 
     * @param data
     * @param lv
     */
    public void bindView(List<T> data ,ListView lv) {
        dbData.clear();
        dbData.addAll(data);
        this.lv = lv;
        if(isShow){
            this.lv.setVisibility(View.VISIBLE);
        }
        // Activity later used to close the keyboard on each click.
        activity = ActivityMain.staticAcitivity;
        
    }
    
    /**
     * Chooses the field from the query's first character. "138" gives field[0]; "a" or a Chinese
     * character gives field[1]; an empty query also gives field[0] because [0-9]* matches an empty
     * string. Any other first character, such as "+", returns "", which no field can be named, so
     * nothing matches.
     */
    private String isCount(String edInput) {
        String edInputKey = "";
        if (edInput.length() > 0) {
            edInputKey = edInput.substring(0, 1);
        } else {
            edInputKey = edInput;
        }
        Pattern digitPattern = Pattern.compile("[0-9]*");
        Matcher digitMatcher;
        digitMatcher = digitPattern.matcher(edInputKey);
        Pattern letterPattern = Pattern.compile("[a-zA-Z]");
        Matcher letterMatcher = letterPattern.matcher(edInputKey);
        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher chineseMatcher = chinesePattern.matcher(edInputKey);
        if (digitMatcher.matches()) {
            return field[0];
        } else if (letterMatcher.matches()) {
            return field[1];
        } else if (chineseMatcher.matches()) {
            return field[1];
        }
        return "";
    }
    
    private Class getListClass(T item){
        return item.getClass();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 搜索结果监听
     * 
     * @param listener
     */
    public void setSearchResultListener(SearchResultListener listener) {
        this.mListener = listener;
    }
    
    public void setField(String[] field){
        this.field = field;
    }
    /**
     * Unlike cancel, always restores the search icon and leaves the list view and listener
     * untouched; clearing the text still triggers a search.
     */
    public void hide(){
        isShow = false;
        search_item.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
        Search_content.setText("");
    }
    
}
