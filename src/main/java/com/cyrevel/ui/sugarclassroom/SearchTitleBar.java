/*
 * Implements a title bar whose search icon expands an input field and drives a suggestion list
 * shown in a ListView supplied through bindView. Each text change re-runs getAutoCompleteData,
 * which first filters the course list dbData by substring. When nothing matches, it sends a remote
 * search through ObjectLoader and also falls back to diguiMatch, which narrows candidates one
 * character at a time. Remote results are merged into dbData, but they are displayed only if the
 * bar is still open with the same text. bindView must run before any typing or item tap, because
 * it supplies mLv and activity; ResultEmptyListener receives the empty, non-empty and back events.
 */
package com.cyrevel.ui.sugarclassroom;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.sugardoctor.SugarLessonModel;

import java.util.ArrayList;

/**
 * 带搜索的标题视图
 */
public class SearchTitleBar extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    ImageView iv_search;
    View search_item;
    View tv_cancel;
    private TextView title;
    EditText Search_content;
    Animation animation_sacle;
    ListView mLv;
    ResultEmptyListener emptyListener;
    /**
     * True while the search field is expanded. The search icon sets it, and cancel and hide()
     * clear it. The remote callback checks it to drop results that arrive after the bar has
     * closed.
     */
    public boolean isShow;
    /**
     * Course list searched locally. bindView seeds it and each remote result adds to it, so later
     * searches can match courses first found online.
     */
    ArrayList<CourseSimpleModel> dbData = new ArrayList<CourseSimpleModel>();
    private ObjectLoader<SugarLessonModel> loader;

    public SearchTitleBar(Context context) {
        this(context, null);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and wires every listener. The left title button's handler
     * calls emptyListener directly, so setOnResultEmptyListener must be called before that button
     * can be tapped.
     */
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                isShow = true;
                iv_search.setVisibility(View.GONE);
                search_item.startAnimation(animation_sacle);
                search_item.setVisibility(View.VISIBLE);
                // Focus is enabled and requested here, which makes onFocusChange show the list.
                // The keyboard is not opened now; that happens in a Runnable posted with a 700
                // delay.
                Search_content.setFocusable(true);
                Search_content.requestFocus();
                Search_content.setFocusableInTouchMode(true);
                ThreadHandler.postUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Util.openInputKeyboard(Search_content);
                    }
                }, 700);
                //清除当前数据
                if (autoCompleteAdapter != null) {
                    autoCompleteAdapter.clearData();
                }
                if (mLv != null) {
                    mLv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_cancel:
                isShow = false;
                search_item.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);
                Search_content.setText("");
                if (mLv != null)
                    mLv.setVisibility(View.GONE);
                if (emptyListener != null) {
                    emptyListener.hasData();
                }
                break;

            case R.id.title_btn_left:
                emptyListener.backpress();
                break;
        }
        // Runs after every case, including the search icon, where the keyboard is closed here and
        // then reopened by the delayed Runnable. activity is set only by bindView.
        Util.closeInputKeyboard(activity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private SearchLvAdapter autoCompleteAdapter;
    /**
     * Latest local match list handed to the adapter. It is created empty on the first text change,
     * so that first change skips local filtering and goes down the remote query and diguiMatch
     * path.
     */
    private ArrayList<CourseSimpleModel> autoCompleteData;
    private ArrayList<CourseSimpleModel> currentMatchList = new ArrayList<CourseSimpleModel>();
    private String currentString = "";
    /**
     * Terms passed to the adapter together with the results. afterTextChanged resets it to the
     * full text, and diguiMatch then appends each single character it tests; typing "ac" can leave
     * ["ac", "a", "c"].
     */
    private ArrayList<String> keyWord = new ArrayList<>();
    private String oldText = "";

    /**
     * keyWord is reset to the whole current text before matching, so terms from the previous text
     * do not carry over.
     */
    @Override
    public void afterTextChanged(Editable s) {
        keyWord.clear();
        keyWord.add(s.toString());
        getAutoCompleteData(s.toString());
    }

    private FragmentActivity activity;

    /**
     * Must be called before typing, because it supplies the ListView that receives the adapter and
     * the activity used to close the keyboard and navigate. data is appended to dbData, so a
     * second call adds to the existing list instead of replacing it.
     */
    public void bindView(ListView lv, ArrayList<CourseSimpleModel> data, FragmentActivity activity) {
        this.dbData.addAll(data);
        mLv = lv;
        mLv.setOnItemClickListener(this);
        this.activity = activity;
    }

    /**
     * Performs the same reset as the cancel button, but does not close the keyboard. Clearing the
     * text re-runs afterTextChanged with an empty string.
     */
    public void hide() {
        isShow = false;
        search_item.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
        Search_content.setText("");
        if (mLv != null) {
            mLv.setVisibility(GONE);
        }
        if (emptyListener != null) {
            emptyListener.hasData();
        }
    }

    /**
     * Shared scratch lists for diguiMatch. matchs is cleared at the start of each level and can
     * itself be returned, so in those cases the caller receives this field rather than a copy.
     */
    ArrayList<CourseSimpleModel> matchs = new ArrayList<>();
    ArrayList<CourseSimpleModel> temp = new ArrayList<>();

    /**
     * Picks one of three outcomes. Empty text clears everything. A non-empty local substring match
     * is shown directly. Otherwise a remote query starts and diguiMatch supplies the interim list.
     * For example, with names "ab", "ac" and "xd", the text "a" matches "ab" and "ac" locally, so
     * no request is sent.
     */
    private void getAutoCompleteData(String text) {
        if (autoCompleteData == null) {
            autoCompleteData = new ArrayList<CourseSimpleModel>();
        }
        else {
            autoCompleteData.clear();
            // Matching uses the trimmed text, while the empty test below uses the untrimmed text.
            // So "  " filters by the empty string, matches every course, and is shown because it
            // counts as non-empty.
            for (int i = 0; i < dbData.size(); i++) {
                if (dbData.get(i).courseName.contains(text.trim())) {
                    autoCompleteData.add(dbData.get(i));
                }
            }
        }

        if (TextUtils.isEmpty(text)) {
            autoCompleteData.clear();
            currentMatchList.clear();
            currentString = "";
            if (autoCompleteAdapter != null) {
                autoCompleteAdapter.notifyDataSetChanged();
            }
        }
        else {
            if (autoCompleteData.size() > 0) {
                currentMatchList.clear();
                currentMatchList.addAll(autoCompleteData);
                currentString = text;
            }
            else {
                // Asynchronous: its results arrive later in the callback, while the diguiMatch
                // result below is shown right away.
                queryData(text);

                matchs.clear();
                //递归判断包含的字符是否包含在数据中
                autoCompleteData = diguiMatch(dbData, text);
            }

            // The adapter is created on first use with one blank placeholder row. setData at the
            // end of this branch replaces that row, and the step depends on mLv having been set by
            // bindView.
            if (autoCompleteAdapter == null) {
                autoCompleteAdapter = new SearchLvAdapter(DoctorApplication.getInstance());
                mLv.setAdapter(autoCompleteAdapter);
                CourseSimpleModel model = new CourseSimpleModel();
                model.courseId = "";
                model.courseName = "";
                ArrayList<CourseSimpleModel> temp = new ArrayList<>();
                temp.add(model);
                autoCompleteAdapter.setData(temp, new ArrayList<String>());
            }
            else {
                if (autoCompleteData.size() > 0) {
                    for (int i = 0; i < autoCompleteData.size(); i++) {
                        Log.d("search", "getAutoCompleteData() returned: \u93c8\u20ac\u7f01\ufffd" + autoCompleteData.get(i));
                    }
                }
            }
            if (autoCompleteData.size() == 0) {
                if (emptyListener != null) {
                    emptyListener.listNoneData(Search_content.getText().toString());
                }
            }
            autoCompleteAdapter.setData(autoCompleteData, keyWord);
        }
    }

    /**
     * Requests page 1 with 20 rows of a server search for text. The callback captures query so it
     * can check whether the field still holds that text when the answer arrives.
     */
    private void queryData(String text) {
        if (!oldText.equals(text)) {
            if (loader == null) {
                loader = new ObjectLoader<>();
            }
            loader.putPostValue("page", "1");
            loader.putPostValue("rows", "20");
            loader.putPostValue("searchStr", text);
            final String query = text;
            loader.loadObject(SugarLessonModel.class, ConfigUrlManager.LOAD_SUGAR_LESSON, loader.new CallBack() {

                @Override
                public void onBodyObjectSuccess(boolean isFromCache, SugarLessonModel obj) {
                    ArrayList<CourseSimpleModel> temp = new ArrayList<>();
                    for (int i = 0; i < obj.getRows().size(); i++) {
                        CourseSimpleModel model = new CourseSimpleModel();
                        model.courseName = obj.getRows().get(i).getCourseName();
                        model.courseId = obj.getRows().get(i).getCourseId();
                        temp.add(model);
                        if (!dbData.contains(model)) {
                            dbData.add(model);
                        }
                    }
                    // Results are merged into dbData even when stale, but they are shown only if
                    // the bar is still open and the field still equals the query. A reply for "a"
                    // that arrives after the user typed "ab" is not displayed.
                    if (!isShow || !query.equals(Search_content.getText().toString())) {
                        return;
                    }
                    if (temp.size() > 0) {
                        if (emptyListener != null) {
                            emptyListener.hasData();
                        }
                        // The adapter exists by this point, because getAutoCompleteData creates it
                        // in the same pass that started this request.
                        autoCompleteAdapter.setData(temp, keyWord);
                    }
                    else {
                        if (emptyListener != null) {
                            emptyListener.listNoneData(Search_content.getText().toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * 递归判断数据是否存在
     */
    public ArrayList<CourseSimpleModel> diguiMatch(ArrayList<CourseSimpleModel> data, String text) {
        // Narrows data by one character per level. It keeps the names that contain the first
        // character, stops when exactly one matches, returns a copy of this level's input when
        // none match, and otherwise recurses on the rest of text. With "ab", "ac", "xd" and the
        // text "az", 'a' keeps two names and 'z' keeps none, so ["ab", "ac"] is returned. text
        // must be non-empty, because charAt(0) throws on an empty string.
        if (text != null) {
            String ch = text.charAt(0) + "";
            keyWord.add(ch);
            Log.d("search", "diguiMatch() returned: " + ch);
            matchs.clear();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).courseName.contains(ch) && !matchs.contains(data.get(i))) {
                    matchs.add(data.get(i));
                }
            }
            if (matchs.size() == 1) {
                return matchs;
            }
            else if (matchs.size() == 0) {
                return new ArrayList<>(data);
            }
            if (text.length() > 1 && matchs.size() > 1) {
                // The candidates are copied first because the recursive call clears matchs, which
                // would otherwise empty its own input.
                temp = new ArrayList<>();
                temp.addAll(matchs);
                matchs = diguiMatch(temp, text.substring(1));
            }
        }
        return matchs;
    }

    /**
     * List visibility follows input focus, so losing focus hides the suggestions even while the
     * bar stays open. This needs mLv, so bindView must run first.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mLv.setVisibility(View.VISIBLE);
        }
        else {
            mLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hide();
        CourseSimpleModel model = (CourseSimpleModel) autoCompleteAdapter.getItem(position);
        SugarClassRoomVideo.toFragment(activity, model.courseId);
    }


    /**
     * Host callbacks: listNoneData receives the field text when a search finds nothing, hasData
     * fires when results appear or the bar closes, and backpress fires for the left title button.
     */
    public interface ResultEmptyListener {
        public void listNoneData(String text);

        public void hasData();

        public void backpress();
    }

    public void setOnResultEmptyListener(ResultEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }
}
