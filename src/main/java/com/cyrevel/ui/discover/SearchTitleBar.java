/*
 * A title bar with a collapsible search box that filters an in-memory list and reports matches to
 * a listener. bindView or bindViewX copies the items and names one or two String fields, which are
 * read from each item by reflection. Each text change then runs a substring match over those
 * fields. When no item contains the whole text, diguiMatch narrows the list one character at a
 * time and the listener is also asked to query elsewhere. Clicks on the search icon and the cancel
 * button open and close the box, the bound ListView and the keyboard, and isShow records whether
 * the box is open.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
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

/**
 * 搜索栏
 */
public class SearchTitleBar<T> extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    ImageView iv_search;
    EditText Search_content;
    View search_item, tv_cancel;
    /**
     * True while the search box is open; bindView and bindViewX read it to show a newly bound
     * ListView at once.
     */
    public boolean isShow;
    Animation animation_sacle;
    private TextView title;
    /**
     * Copy of the most recently bound items; each bind clears it first, so searches only see the
     * latest list.
     */
    ArrayList<T> dbData = new ArrayList<>();
    private ListView lv;
    private FragmentActivity activity;
    /**
     * Class of the first item that a title lookup reads; set once and not reset by a later bind,
     * so every bound item must declare the named fields in that same class.
     */
    private Class aClass;
    /**
     * Decides whether cancel and hide bring the search icon back; only goneSearchIcon turns it
     * off.
     */
    private Boolean showRight = true;

    public SearchTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleBar(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflates the shared layout as children of this bar, so the findViewById calls below
        // search inside it; the search icon, cancel button and back button all route to onClick.
        LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.search_title_bar_layout, this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        search_item = findViewById(R.id.search_item);
        tv_cancel = findViewById(R.id.tv_cancel);
        title = (TextView) findViewById(R.id.title_name);
        Search_content = (EditText) findViewById(R.id.Search_content);
        tv_cancel.setOnClickListener(this);
        // 搜索xml动画缩放
        animation_sacle = AnimationUtils.loadAnimation(DoctorApplication.getInstance(), R.anim.anim_search_bar);
        Search_content.addTextChangedListener(this);
        Search_content.setOnFocusChangeListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    /**
     * Caps the box at 11 characters; setFilters replaces any filters already set on the EditText.
     */
    public void phoneLenth() {
        Search_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
    }

    public void goneSearchIcon() {

        iv_search.setVisibility(View.GONE);
        // Makes later cancel and hide calls keep the icon hidden as well.
        showRight = false;
    }

    /**
     * Opens the box the way a search-icon click does, for callers that are not handling a click:
     * it animates the box in, focuses the EditText and shows the bound list.
     */
    public void noSearchToSearch() {
        isShow = true;
        iv_search.setVisibility(View.GONE);

        search_item.startAnimation(animation_sacle);

        search_item.setVisibility(View.VISIBLE);
        Search_content.setFocusable(true);
        Search_content.requestFocus();
        Search_content.setFocusableInTouchMode(true);

        // Posted with a delay instead of run at once, so the keyboard opens after the box has been
        // made visible and focused.
        ThreadHandler.postUiThread(new Runnable() {

            @Override
            public void run() {
                Util.openInputKeyboard(Search_content);
            }
        }, 700);
        if (lv != null) {
            lv.setVisibility(View.VISIBLE);
        }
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

            // Back only notifies the listener; the bar changes nothing itself.
            if (mListener != null) {

                mListener.onBackBundle();
            }

            break;
        case R.id.tv_cancel:
            // Closes the box like hide() and also calls viewHide. Clearing the text fires
            // afterTextChanged with an empty string, which sends searchResult(null, null).
            isShow = false;
            search_item.setVisibility(View.GONE);
            iv_search.setVisibility(showRight ? (View.VISIBLE) : (View.GONE));
            Search_content.setText("");
            if (lv != null) {
                lv.setVisibility(View.GONE);
            }
            if (mListener != null) {
                mListener.viewHide();
            }
            break;

        case R.id.iv_search:
            // Same steps as noSearchToSearch.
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
            if (lv != null) {
                lv.setVisibility(View.VISIBLE);
            }
            break;
        }
        // Runs after every click, including the search icon, so the keyboard is closed here and
        // only reopened by the delayed task. It uses the activity captured at bind time.
        Util.closeInputKeyboard(activity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwards the raw text before any matching runs.
        if (mListener != null) {
            mListener.onTextChange(s);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // keyWord restarts as the whole text; diguiMatch may append single characters to it during
        // the same pass.
        keyWord.clear();
        keyWord.add(s.toString());
        getAutoCompleteData(s.toString());
    }

    /**
     * 将数据绑定搜索栏
     */
    private String field = null;
    private String fieldX = null;

    /**
     * Replaces the bound items and names the String field that is matched. fieldX keeps whatever
     * an earlier bindViewX set, so a second field can stay active. Also captures the main activity
     * used to close the keyboard.
     */
    public void bindView(List<T> data, String dataField, ListView lv) {

        dbData.clear();
        dbData.addAll(data);
        this.field = dataField;
        this.lv = lv;
        if (isShow) {
            this.lv.setVisibility(VISIBLE);
        }
        activity = ActivityMain.staticAcitivity;

    }

    /**
     * Like bindView but with a second field, which is checked only for items whose first field
     * does not contain the text.
     */
    public void bindViewX(List<T> data, String dataField, String dataField2, ListView lv) {
        dbData.clear();
        dbData.addAll(data);
        this.field = dataField;
        this.fieldX = dataField2;
        this.lv = lv;
        if (isShow) {
            this.lv.setVisibility(VISIBLE);
        }
        activity = ActivityMain.staticAcitivity;

    }

    /**
     * 从控件获取title
     * 
     * @return
     */
    private String getListTitle(T t) {
        String title = null;
        try {

            if (aClass == null) {
                aClass = getListClass(t);
            }

            // getDeclaredField finds only fields declared directly in aClass, not inherited ones.
            // A missing field, a null item or a non-String value throws, the exception is caught,
            // and the title is null.
            Field fields = aClass.getDeclaredField(field);
            fields.setAccessible(true);
            title = (String) fields.get(t);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * 从控件获取title
     * 
     * @return
     */
    private String getListTitleX(T t) {
        String title = null;
        try {

            if (aClass == null) {
                aClass = getListClass(t);
            }

            // Same lookup as getListTitle, using fieldX.
            Field fields = aClass.getDeclaredField(fieldX);
            fields.setAccessible(true);
            title = (String) fields.get(t);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;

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
        // Closes the box without notifying the listener; clearing the text still runs the
        // empty-text path of getAutoCompleteData.
        isShow = false;
        search_item.setVisibility(View.GONE);
        iv_search.setVisibility(showRight ? (View.VISIBLE) : (View.GONE));
        Search_content.setText("");
        if (lv != null) {
            lv.setVisibility(View.GONE);
        }
    }

    /*
     * 自动补全SearchContent内容的方法
     */
    private ArrayList<String> keyWord = new ArrayList<>();;
    ArrayList<T> matchs = new ArrayList<>();
    ArrayList<T> temp = new ArrayList<>();
    private ArrayList<T> autoCompleteData;
    private ObjectLoader<SugarLessonModel> loader;
    private ArrayList<T> currentMatchList = new ArrayList<>();

    /**
     * Items are matched against the trimmed text, while the emptiness check below uses the
     * untrimmed text. Example: with titles "apple" and "grape", text "ap" keeps both and "pl"
     * keeps only "apple".
     */
    private void getAutoCompleteData(String text) {
        // 匹配数据
        if (autoCompleteData == null) {

            autoCompleteData = new ArrayList<>();
        }
        autoCompleteData.clear();
        for (int i = 0; i < dbData.size(); i++) { // 依次取值，和文本框中的内容进行比较
                                                  // 如果有与文本框中的内容相符的就取出来。
            String listTitle = getListTitle(dbData.get(i));
            // With a second field, an item is added when either field contains the text. The first
            // field is checked first, so each item is added at most once.
            if (fieldX != null) {
                if (listTitle != null && listTitle.contains(text.trim())) {
                    autoCompleteData.add(dbData.get(i));
                }
                else {
                    String listTitleX = getListTitleX(dbData.get(i));
                    if (listTitleX != null && listTitleX.contains(text.trim())) {
                        autoCompleteData.add(dbData.get(i));
                    }
                }
            }
            else {
                if (listTitle != null && listTitle.contains(text.trim())) {
                    autoCompleteData.add(dbData.get(i));
                }
            }
        }
        // 回传刷新视图数据
        if (TextUtils.isEmpty(text)) {
            // Empty text clears both lists and sends null for both arguments.
            autoCompleteData.clear();
            currentMatchList.clear();
            if (mListener != null) {
                mListener.searchResult(null, null);
            }
        }
        else if (autoCompleteData.size() > 0) {
            // Direct hits replace currentMatchList and are sent with keyWord holding only the full
            // text.
            currentMatchList.clear();
            currentMatchList.addAll(autoCompleteData);
            currentString = text;
            if (mListener != null) {
                mListener.searchResult(currentMatchList, keyWord);
            }
        }
        else {
            // No item contains the whole text, so the listener is asked to query elsewhere.
            // diguiMatch then narrows dbData and appends each character it tries to keyWord. The
            // listener receives currentMatchList, which still holds the previous direct hits.
            if (mListener != null) {
                mListener.connectQueryData(text);
            }
            matchs.clear();
            autoCompleteData.addAll(diguiMatch(dbData, text));
            if (mListener != null) {
                mListener.searchResult(currentMatchList, keyWord);
            }

        }
    }

    /**
     * Keeps the items whose title contains the first character of text, then recurses on the
     * remaining characters while more than one item remains. One match is returned at once. A
     * character that matches nothing returns the list from the step before. text must be
     * non-empty, since charAt(0) throws on "". Example: titles "abc" and "abd" with text "ax": "a"
     * keeps both, "x" matches none, so both are returned and keyWord gains "a" and "x".
     */
    public ArrayList<T> diguiMatch(ArrayList<T> data, String text) {
        if (text != null) {

            String ch = "" + text.charAt(0);
            
            keyWord.add(ch);
            
            Log.d("search", "diguiMatch() returned: " + ch);
            // matchs is a shared field cleared on every call; each recursive call scans a copy
            // held in temp, so this clear does not empty the list being scanned.
            matchs.clear();
            try {
                // An exception while scanning, such as from a null title, stops the loop and keeps
                // the matches gathered so far.
                for (int i = 0; i < data.size(); i++) {

                    if (fieldX != null) {

                        if (getListTitle(data.get(i)).contains(ch)) {

                            if (!matchs.contains(data.get(i))) {

                                matchs.add(data.get(i));
                            }
                        }
                        else {

                            if (getListTitleX(data.get(i)).contains(ch)) {

                                if (!matchs.contains(data.get(i))) {

                                    matchs.add(data.get(i));
                                }
                            }
                        }

                    }
                    else {
                        if (getListTitle(data.get(i)).contains(ch)) {
                            if (!matchs.contains(data.get(i))) {
                                matchs.add(data.get(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (matchs.size() == 1) {
                return matchs;

            }
            else if (matchs.size() == 0) {
                return data;

            }
            else {
                if (text.length() > 1 && matchs.size() > 1) {
                    temp = new ArrayList<>();
                    temp.addAll(matchs);

                    // The recursive result is stored in matchs and returned by the final return
                    // below.
                    matchs = diguiMatch(temp, text.substring(1));
                }
                else {
                    return matchs;

                }
            }
        }
        return matchs;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Stored as a raw type, so the lists passed to searchResult are not checked against T.
     */
    private SearchResultListener mListener;

    public void setSearchResultListener(SearchResultListener listener) {

        mListener = listener;
    }

    private String currentString = "";

    /**
     * The listener's T is declared separately from the bar's T.
     */
    public interface SearchResultListener<T> {

        public void searchResult(ArrayList<T> autoCompleteData, ArrayList<String> keyword);

        public void connectQueryData(String searchText);

        public void onTextChange(CharSequence text);

        public void onBackBundle();

        public void viewHide();
    }
}
