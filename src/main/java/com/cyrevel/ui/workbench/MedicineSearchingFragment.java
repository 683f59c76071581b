/*
 * Drives a medicine search screen: it shows up to three rows of saved search history and of hot
 * searches, runs a search about a second after typing starts, and lists the results. Saved history
 * is read from SharedPreferences in initData, and hot searches are requested from the server. Both
 * are laid out by buildView, whose row tags use setListener. Typing, the search button and history
 * tags all end in doSearching, whose response replaces currentList and the list adapter.
 * onItemClick reads currentList by position. History is kept newest-first in historyArray and
 * written back as one joined string by saveHistory.
 */
package com.cyrevel.ui.workbench;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.MedicineHotSearchingModel;
import com.cyrevel.ui.workbench.model.MedicineSearchAdapter;
import com.cyrevel.ui.workbench.model.MedicineSearchingModel;
import com.jakewharton.rxbinding.view.RxView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MedicineSearchingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
        , View.OnTouchListener {

    /**
     * Name of the SharedPreferences file; the history string is stored in it under the key
     * "history".
     */
    private static String DATA = "searchHistory";


    private AVLoadingIndicatorView searching_indicator;
    private EditText et_search_content;
    private TextView tv_center;

    private ArrayList<TagModel> hotSearchArray;

    private MedicineSearchAdapter adapter;

    private ListView lv_search_result;

    /**
     * True while a delayed search is pending, so further edits in that window do not schedule
     * another one.
     */
    private boolean isWaiting = false;
    /**
     * Text of the last search fired by the text watcher; an edit that leaves the same text does
     * not search again.
     */
    private String oldString = "";

    private View ll_no_result;

    /**
     * Rows of the latest search response; onItemClick indexes it by list position, so it must be
     * replaced together with the adapter.
     */
    private List<MedicineSearchingModel.RowsBean> currentList = new ArrayList<>();
    private String historyString;
    private LinearLayout ll_search_history;
    /**
     * Saved searches, newest first, capped at eight by saveHistory; built from plain names, so
     * entries have no searchId.
     */
    private ArrayList<TagModel> historyArray;

    ///////////////////////////////////////////////////////////////////////////
    // 创建view
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getViewLayoutId() {
        return R.layout.medicine_searching_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // initData must run first: it sets historyArray and ll_search_history, which initView
        // hands to buildView.
        initData();
        initView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////
    private void initData() {
        historyArray = new ArrayList<>();
        historyString = getSearchHistory();
        ll_search_history = (LinearLayout) findViewById(R.id.ll_search_history);
        tv_center = (TextView) findViewById(R.id.tv_center);
        if (!TextUtils.isEmpty(historyString)) {
            Log.d("lilili", "initData() returned: " + historyString);
            // Entries were joined with "|,"; the pipe is escaped because split takes a regex,
            // where an unescaped pipe means alternation.
            String[] strings = historyString.split("\\|,");
            for (int i = 0; i < strings.length; i++) {
                historyArray.add(new TagModel(strings[i]));
            }
        } else {
            // With no saved history the whole section is hidden, and buildView then runs with an
            // empty list and adds no rows.
            ll_search_history.setVisibility(View.GONE);
        }
        // 请求前9个热门数据
        ObjectLoader<MedicineHotSearchingModel> objectLoader = new ObjectLoader<>();
        // Asks the server for nine hot-search entries, which fits the at most three rows of three
        // tags that buildView can lay out.
        objectLoader.putPostValue("searchNum", "9");
        objectLoader.setNeedCache(false);
        objectLoader.setThreadId(2);
        objectLoader.loadArray(MedicineHotSearchingModel.class, ConfigUrlManager.MEDICINE_HOT_SEARCHING,
                objectLoader.new CallBack() {
                    @Override
                    public void onBodyArraySuccess(boolean isFromCache, ArrayList<MedicineHotSearchingModel> array) {
                        // Each hot entry becomes a TagModel with a searchId, so tapping it opens
                        // the detail page instead of filling the search box.
                        hotSearchArray = new ArrayList<TagModel>();
                        for (int i = 0; i < array.size(); i++) {
                            hotSearchArray.add(new TagModel(array.get(i)));
                        }
                        LinearLayout ll_recommend_search = (LinearLayout) findViewById(R.id.ll_recommend_search);
                        buildView(ll_recommend_search, hotSearchArray);
                    }

                    @Override
                    public boolean onFail(int state) {
                        return super.onFail(state);
                    }
                });

    }

    private void initView() {
        findViewById(R.id.tv_clear).setOnClickListener(this);
        ll_no_result = findViewById(R.id.ll_no_result);
        searching_indicator = (AVLoadingIndicatorView) findViewById(R.id.searching_indicator);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        lv_search_result.setOnItemClickListener(this);
        lv_search_result.setOnTouchListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        et_search_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                if (!TextUtils.isEmpty(et_search_content.getText().toString())) {

                    if (lv_search_result.getVisibility() == View.GONE) {
                        lv_search_result.setVisibility(View.VISIBLE);
                    }
                }
                // Debounce: the first edit schedules one search, and later edits while isWaiting
                // is true are ignored. The runnable reads the box when it runs, so the search uses
                // the latest text. Example: typing three letters quickly gives one search for all
                // three.
                if (!isWaiting && !oldString.equals(et_search_content.getText().toString())) {
                    isWaiting = true;
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before searching so the next edit can schedule a
                            // new delayed search.
                            isWaiting = false;
                            oldString = et_search_content.getText().toString();
                            doSearching(et_search_content.getText().toString());
                        }
                    }, 1000);
                }

            }
        });
        buildView(ll_search_history, historyArray);
    }

    /**
     * Packs tags into at most three rows, each a row layout with three text views. A name of 23 or
     * more characters gets its own row. Two names whose lengths add up to more than 20 each go
     * alone. Otherwise two share a row, and a third joins only if all three lengths total 15 or
     * less. Example: lengths 5, 6 and 4 give 11, then 15, which is not over 15, so three tags fit
     * on one row. Lengths 10 and 12 add up to 22, so 10 goes alone. Once the list runs out, the
     * method stops early.
     */
    public void buildView(final LinearLayout group, final ArrayList<TagModel> array) {
        int j = 0;
        for (int i = 0; i < 3; i++) {
            int currentLenght = 0;
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.medicine_searching_item, null);
            final TextView tv_item_one, tv_item_two, tv_item_three;
            tv_item_one = (TextView) view.findViewById(R.id.tv_item_one);
            tv_item_two = (TextView) view.findViewById(R.id.tv_item_two);
            tv_item_three = (TextView) view.findViewById(R.id.tv_item_three);
            if (j < array.size()) {
                // A long name is given the whole row; the two other slots are hidden.
                if (array.get(j).medicineName.length() >= 23) {
                    tv_item_one.setText(array.get(j).medicineName);
                    setListener(tv_item_one, array.get(j));
                    toSetWeight(tv_item_one);
                    j++;
                    tv_item_two.setVisibility(View.GONE);
                    tv_item_three.setVisibility(View.GONE);
                    group.addView(view);
                } else {
                    if (array.size() > j + 1) {
                        int firstLineLenght = array.get(j).medicineName.length() + array.get(j + 1).medicineName.length();
                        // This test only decides whether the first tag goes alone; the second is
                        // looked at again on the next row.
                        if (firstLineLenght > 20) {
                            tv_item_one.setText(array.get(j).medicineName);
                            setListener(tv_item_one, array.get(j));
                            toSetWeight(tv_item_one);
                            j++;
                            tv_item_two.setVisibility(View.GONE);
                            tv_item_three.setVisibility(View.GONE);
                            group.addView(view);
                        } else {
                            tv_item_one.setText(array.get(j).medicineName);
                            setListener(tv_item_one, array.get(j));
                            currentLenght += array.get(j).medicineName.length();
                            j++;
                            tv_item_two.setText(array.get(j).medicineName);
                            setListener(tv_item_two, array.get(j));
                            currentLenght += array.get(j).medicineName.length();
                            j++;
                            if (j < array.size()) {
                                // currentLenght already holds the first two lengths, so this
                                // checks the total of all three names against 15.
                                if (array.get(j).medicineName.length() + currentLenght > 15) {
                                    tv_item_three.setVisibility(View.GONE);
                                    toSetWeight(tv_item_one);
                                    toSetWeight(tv_item_two);
                                    group.addView(view);
                                } else {
                                    tv_item_three.setText(array.get(j).medicineName);
                                    setListener(tv_item_three, array.get(j));
                                    j++;
                                    toSetWeight(tv_item_one);
                                    toSetWeight(tv_item_two);
                                    toSetWeight(tv_item_three);
                                    group.addView(view);
                                }
                            } else {
                                // The pair used up the list, so the row is added without weights
                                // and the method ends, since no names are left.
                                tv_item_three.setVisibility(View.GONE);
                                group.addView(view);
                                return;
                            }

                        }
                    } else {
                        // Only one name is left, so it takes the row alone.
                        tv_item_one.setText(array.get(j).medicineName);
                        setListener(tv_item_one, array.get(j));
                        j++;
                        tv_item_two.setVisibility(View.GONE);
                        tv_item_three.setVisibility(View.GONE);
                        group.addView(view);
                    }
                }

            } else {
                return;
            }
        }


    }

    /**
     * Weight 1 makes the visible tags in a row share its width equally. The cast assumes the text
     * view sits directly in a LinearLayout.
     */
    public void toSetWeight(TextView textView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
    }

    public void setListener(final View view, TagModel data) {
        view.setTag(data);
        // throttleFirst keeps only the first click in each one-second window, so a double tap does
        // not open the detail page twice.
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                TagModel tagModel = (TagModel) view.getTag();
                // History tags have no searchId, and TextUtils.isEmpty treats null as empty.
                // Putting the name in the box fires the text watcher, which runs the search.
                if (TextUtils.isEmpty(tagModel.searchId)) {
                    et_search_content.setText(tagModel.medicineName);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("drugId", tagModel.searchId);
                    FragmentMrg.toFragment(getActivity(), MedicineDetailFragment.class, bundle, true);
                }
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // 业务
    ///////////////////////////////////////////////////////////////////////////

    public void doSearching(final String content) {
        // Empty text is ignored, so clearing the box never sends a request.
        if (!TextUtils.isEmpty(content)) {
            searching_indicator.setVisibility(View.VISIBLE);
            final ObjectLoader<MedicineSearchingModel> objectLoader = new ObjectLoader<>();
            objectLoader.putPostValue("searchName", content);
            objectLoader.putPostValue("page", "1");
            // Only the first page of up to 100 rows is requested; no further pages are loaded.
            objectLoader.putPostValue("rows", "100");
            objectLoader.setNeedCache(false);
            objectLoader.setThreadId(2);
            objectLoader.loadObject(MedicineSearchingModel.class, ConfigUrlManager.MEDICINE_SEARCHING,
                    objectLoader.new CallBack() {
                        @Override
                        public void onBodyObjectSuccess(boolean isFromCache, MedicineSearchingModel optObject) {
                            searching_indicator.setVisibility(View.GONE);
                            // A new adapter is built for each response, and currentList is
                            // replaced with it, so list positions match the rows onItemClick
                            // reads.
                            adapter = new MedicineSearchAdapter(getContext());
                            currentList = optObject.getRows();
                            if (currentList == null || currentList.size() == 0) {
                                tv_center.setText("暂无'" + content + "'搜索结果" + "\n请换个关键字试试");
                                ll_no_result.setVisibility(View.VISIBLE);
                            } else {
                                ll_no_result.setVisibility(View.GONE);
                            }
                            adapter.setDatas(optObject.getRows());
                            lv_search_result.setAdapter(adapter);
                            // The list is shown even when there are no rows, so the no-result
                            // panel and an empty list both stay visible until back is pressed.
                            lv_search_result.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean onFail(int state) {
                            //网络错误...
                            searching_indicator.setVisibility(View.GONE);
                            showToast("搜索失败...");
                            return super.onFail(state);
                        }
                    });
        }

    }

    public void saveHistory(String content) {
        if (!TextUtils.isEmpty(content)) {
            // checkContain moves an existing entry to the front itself, so only new entries are
            // inserted here.
            if (!checkContain(content)) {
                historyArray.add(0, new TagModel(content));
                // Adding a ninth entry drops the oldest, so the list holds at most eight. Example:
                // 8 entries plus a new one gives 9, then the last is removed, leaving 8.
                if (historyArray.size() >= 9) {
                    historyArray.remove(historyArray.size() - 1);
                }
            }
            String saveString = "";
            for (int i = 0; i < historyArray.size(); i++) {
                // Joins names with "|," but not after the last one, which is the format initData
                // splits on.
                saveString += historyArray.get(i).medicineName;
                if (i != historyArray.size() - 1) {
                    saveString += "|,";
                }
            }
            setSearchHistory(saveString);
        }

    }

    /**
     * Returns whether content is already saved. If the match is not already first, it is moved to
     * the front as a side effect, so saveHistory can write the new order.
     */
    public boolean checkContain(String content) {
        boolean is = false;
        for (int i = 0; i < historyArray.size(); i++) {
            if (historyArray.get(i).medicineName.equals(content)) {
                if (i != 0) {
                    historyArray.remove(i);
                    historyArray.add(0, new TagModel(content));
                }
                is = true;
                break;
            }
        }
        return is;
    }

    public void setSearchHistory(String data) {
        SharedPreferences s = DoctorApplication.getInstance().getSharedPreferences(DATA, 0);
        s.edit().putString("history", data).apply();
    }

    public String getSearchHistory() {
        SharedPreferences s = DoctorApplication.getInstance().getSharedPreferences(DATA, 0);
        return s.getString("history", "");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 回调
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.btn_search:
                doSearching(et_search_content.getText().toString());
                // The search starts before the history is saved; both use the text in the box at
                // the time of the click.
                saveHistory(et_search_content.getText().toString());
                break;
            case R.id.tv_clear:
                // Clears both the stored string and the in-memory list, so the next save starts a
                // fresh history.
                setSearchHistory("");
                historyArray.clear();
                ll_search_history.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public boolean onBackPress() {
        //当有搜索数据的时候
        if (lv_search_result.getVisibility() == View.VISIBLE) {
            searching_indicator.setVisibility(View.GONE);
            lv_search_result.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.GONE);
            // Setting empty text fires the text watcher, but doSearching ignores empty content, so
            // no request is sent.
            et_search_content.setText("");
            if (adapter != null) {
                adapter.removeAllData();
            }
            return true;
        }

        return super.onBackPress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a result also records the current search text, as the search button does.
        saveHistory(et_search_content.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putString("drugId", "" + currentList.get(position).getSearchDrugId());
        FragmentMrg.toFragment(getActivity(), MedicineDetailFragment.class, bundle, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getActivity() != null) {
            // The keyboard is closed 200 ms after a touch on the result list; returning false
            // leaves scrolling and item clicks working.
            new Handler().postDelayed(() -> Util.closeInputKeyboard(getActivity()), 200);
        }
        return false;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 模型
    ///////////////////////////////////////////////////////////////////////////

    public class TagModel {

        /**
         * Text shown on the tag; history entries are rebuilt from it alone.
         */
        String medicineName;
        String searchId;

        public TagModel(String medicineName) {
            this.medicineName = medicineName;
        }

        public TagModel(MedicineHotSearchingModel hotModel) {
            this.medicineName = hotModel.getBusinessName();
            // Concatenating with an empty string makes searchId a non-empty string, so hot tags
            // always take the detail-page branch in setListener.
            this.searchId = "" + hotModel.getSearchDrugId();
        }


    }
}
