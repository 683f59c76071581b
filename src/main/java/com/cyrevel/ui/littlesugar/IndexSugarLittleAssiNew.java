/*
 * Runs a chat screen with the sugar assistant. Messages are kept in LittleSugarDao and shown page
 * by page through a cursor adapter, under a horizontal bar of keyword chips and above an input
 * box. On launch it shows what is stored, then asks LittleSugarInfoLoader for newer messages and
 * keeps requesting pages until the reported last page, repainting from the store after each one.
 * Pulling down shows one more local page; when the store has none, it fetches older messages from
 * the server and then retries. Typed text and chip taps go through LittleSugarReplyLoader, which
 * writes the reply to the store before the list is reloaded on the UI thread.
 */
package com.cyrevel.ui.littlesugar;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.model.News;
import com.cyrevel.network.NetworkCallback;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexSugarLittleAssiNew extends BaseFragment implements LittleSugarRVAdapter.OnItemClickListener, TextWatcher, View.OnClickListener, XListView.IXListViewListener, NetworkCallback, IndexSugarLittleAdapter.OnRefreshListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private String id;
    private RecyclerView rv_search_item;
    private LittleSugarRVAdapter rv_item_adapter;
    private EditText et_input;
    private Button btn_send;
    public String sendString;
    private XListView lv_sugar_message;
    private LittleSugarDao dao;
    private IndexSugarLittleAdapter adapter;
    /**
     * Number of local pages currently shown; pull-down raises it and refreshCursor puts it back to
     * 1.
     */
    private int page = 1;
    /**
     * Rows asked of the server in each request.
     */
    private static int PAGESIZE = 20;
    /**
     * Set while older messages are fetched from the server because the store had no more; the
     * callback clears it once rows arrive and reloads the list.
     */
    public boolean isLoadMore = false;
    public boolean isEnd = false;
    /**
     * Row count shown before the latest page change, used to keep the scroll position.
     */
    public int currentPosition = 0;
    private IndexMessageDao indexMessageDao;
    private LittleSugarReplyLoader replyLoader;
    private LittleSugarInfoLoader mInfoLoader;
    /**
     * Dates from the last server reply: refreshDt is the server's refresh mark, and loadMoreDt is
     * the insert time of the first row returned, or null when none came back.
     */
    private String refreshDt;
    private String loadMoreDt;
    /**
     * True while a fetch of newer messages runs; the callback repaints for each page and clears it
     * after the last page.
     */
    private boolean isRefresh = false;
    private View root;
    private int mMaxPage;
    private int mCurrentPage;

    /**
     * Opens this screen in the main activity; the bundle may carry an "id" string.
     */
    public static void toFragment(Bundle bundle) {
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, IndexSugarLittleAssiNew.class, bundle, true);
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.index_sugar_little_assi_frag_new;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            id = dataBundle.getString("id");
        }
        // In resize mode the root view shrinks when the keyboard opens, which onGlobalLayout
        // measures to keep the newest message in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        initData();
    }


    private void initView() {
        dao = LittleSugarDao.getInstance();
        indexMessageDao = IndexMessageDao.getInstance();
        rv_search_item = (RecyclerView) findViewById(R.id.rv_search_item);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_search_item.setLayoutManager(manager);
        rv_search_item.addItemDecoration(new RecyclerViewsSpacesItem(20));
        rv_item_adapter = new LittleSugarRVAdapter(getApplicationContext());
        rv_search_item.setAdapter(rv_item_adapter);
        rv_item_adapter.setOnItemClickListener(this);

        et_input = (EditText) findViewById(R.id.input);
        et_input.addTextChangedListener(this);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setClickable(false);
        btn_send.setOnClickListener(this);
        findViewById(R.id.tv_function_intro).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);

        lv_sugar_message = (XListView) findViewById(R.id.lv_sugar_message);
        lv_sugar_message.setXListViewListener(this);
        lv_sugar_message.setPullRefreshEnable(true);
        // Pull-up loading is off, so only pull-down (onRefresh) pages through the history.
        lv_sugar_message.setPullLoadEnable(false);


        // Touching the list closes the keyboard; see onTouch.
        lv_sugar_message.setOnTouchListener(this);

        // Starts with no cursor; refreshCursor supplies the first one.
        adapter = new IndexSugarLittleAdapter(getContext(), null, 0);
        lv_sugar_message.setAdapter(adapter);
        adapter.setOnRefrshListener(this);

        root = findViewById(R.id.root);
    }

    /**
     * Shows stored messages at once, then asks the server for anything newer than the latest
     * stored item, loads the keyword chips and clears the unread dot on the home list entry.
     */
    private void initData() {
        refreshCursor();

        mInfoLoader = new LittleSugarInfoLoader();
        isRefresh = true;
        // The newest stored insert time goes in as refreshDt, the last argument, since request
        // takes loadMoreDt before refreshDt; with an empty store it is an empty string.
        String insertDt = dao.getLastestItem() == null ? "" : dao.getLastestItem().getInsertDt();
        mInfoLoader.request(this, 1, PAGESIZE, "", insertDt);

        ObjectLoader<KeyWordModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadArray(KeyWordModel.class
                , ConfigUrlManager.SUGAR_LITTLE_ASS_LOAD_KEY_WORD
                , loader.new CallBack() {
                    @Override
                    public void onBodyArraySuccess(boolean isFromCache, ArrayList<KeyWordModel> modelList) {
                        // Fills the chip bar; each chip's code is later read back by position in
                        // onClick(int).
                        rv_item_adapter.setData(modelList);
                    }

                    @Override
                    public boolean onFail(int failState) {
                        return super.onFail(failState);
                    }
                });
        updataIndexSugar();
    }

    /**
     * Reloads page 1 from the store and scrolls toward its end so new messages show, and resets
     * the page counter so the next pull-down asks for page 2.
     */
    public void refreshCursor() {
        Cursor cursor = dao.getCursor(1);
        if (cursor != null) {
            adapter.changeCursor(cursor);
            lv_sugar_message.setSelection(lv_sugar_message.getBottom());
        }
        page = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added each time the kept view is shown again, as onDestroyView removes it.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroyView() {
        if (root != null) {
            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Swaps in the cursor for num local pages and keeps the view near where the old first row now
     * sits: with 20 rows shown and 40 in the new cursor, it selects row 21. A null cursor is taken
     * to mean the store has nothing for that page, so it sets isLoadMore and asks the server for
     * rows older than the oldest stored item; callback then retries. The pull-down spinner stops
     * in both cases.
     */
    public void getCursor(int num) {
        currentPosition = adapter.getCount();
        Cursor cursor = dao.getCursor(num);
        if (cursor != null) {
            adapter.changeCursor(cursor);
            lv_sugar_message.setSelection(cursor.getCount() - currentPosition + 1);
        } else {
            isLoadMore = true;
            String insertDt = dao.getOldestItem() == null ? "" : dao.getOldestItem().getInsertDt();
            mInfoLoader.request(this, 1, PAGESIZE, insertDt, "");
        }
        lv_sugar_message.stopRefresh();

    }


    @Override
    public void onClick(int position) {
        commitOperate("2", rv_item_adapter.getCodeByIndex(position), null, null);
    }

    /**
     * Records an analytics click event chosen by code: one event for each code from 101 to 109,
     * and a shared event for any other code, including the null code of typed text. The reply
     * loader is created once and reused, so its fields hold the latest request's callback and
     * message. On success or network failure, the callback reloads page 1 on the UI thread, since
     * the reply may arrive on another thread.
     */
    public void commitOperate(String type, String code, String message, SugarInfoModel model) {
        if ("101".equals(code)) {
            EventUtil.recordClickEvent("event081", "eventin050");
        } else if ("102".equals(code)) {
            EventUtil.recordClickEvent("event082", "eventin050");
        } else if ("103".equals(code)) {
            EventUtil.recordClickEvent("event083", "eventin050");
        } else if ("104".equals(code)) {
            EventUtil.recordClickEvent("event084", "eventin050");
        } else if ("105".equals(code)) {
            EventUtil.recordClickEvent("event085", "eventin050");
        } else if ("106".equals(code)) {
            EventUtil.recordClickEvent("event086", "eventin050");
        } else if ("107".equals(code)) {
            EventUtil.recordClickEvent("event087", "eventin050");
        } else if ("108".equals(code)) {
            EventUtil.recordClickEvent("event088", "eventin050");
        } else if ("109".equals(code)) {
            EventUtil.recordClickEvent("event089", "eventin050");
        } else {
            EventUtil.recordClickEvent("event080", "eventin050");
        }

        if (replyLoader == null)
            replyLoader = new LittleSugarReplyLoader();
        replyLoader.request(new NetworkCallback() {
            @Override
            public void callback(int type, Object... objects) {
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCursor();
                    }
                });
            }
        }, type, code, message, model);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard when leaving the screen.
        Util.closeInputKeyboard(getActivity());
    }

    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * With text, the send button turns blue and clickable; when empty it turns grey. sendString
     * keeps the last non-empty text, because empty input does not clear it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            btn_send.setClickable(true);
            btn_send.setBackgroundResource(R.drawable.shape_solid_blue_circle);
            sendString = s.toString();
        } else {
            btn_send.setClickable(false);
            btn_send.setBackgroundResource(R.drawable.shape_solid_gray_circle_btn);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_right:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.btn_send:
                sendText();
                break;
            case R.id.tv_function_intro:
                EventUtil.recordClickEvent("event079", "eventin050");
                if (ConfigUserManager.getIsLead(getContext()) == 1) {
                    // The help page URL comes from online config, with a different key when
                    // getIsLead returns 1.
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, WebFragment.newInstance("功能介绍", ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "app_use_strategy_html_url")), true, true);
                } else {
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, WebFragment.newInstance("功能介绍", ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "app_member_strategy_html_url")), true, true);
                }
                break;
        }
    }

    /**
     * Saves the typed text as a local outgoing message with status "0" so it shows at once, then
     * sends it. LittleSugarReplyLoader later swaps its temporary newsId, the current time in
     * milliseconds, for the server's reply id and sets status "1", or writes the failure code.
     * msgContent holds the text as JSON with an empty "url".
     */
    private void sendText() {
        if (!TextUtils.isEmpty(sendString)) {
            String temp = sendString;
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", sendString);
            map.put("url", "");
            SugarInfoModel model = new SugarInfoModel();
            model.setDoctorId(ConfigUserManager.getDoctorId(getContext()));
            // The insert time is stamped five seconds past the current clock, while timeStamp uses
            // the clock itself.
            model.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis() + 5000, "yyyy-MM-dd HH:mm:ss"));
            model.setTimeStamp(System.currentTimeMillis() + "");
            Gson gson = new Gson();
            model.setMsgContent(gson.toJson(map));
            model.setMsgStyleType("1");
            model.setMsgType("16");
            model.setNewsId(System.currentTimeMillis() + "");
            model.setOwnerType("2");
            model.setShowContent(sendString);
            model.setShowType("3");
            model.setMsgStatus("0");
            dao.insert(model);

            refreshCursor();
            commitOperate("1", null, temp, model);
            // Clearing the box runs afterTextChanged, which greys the send button.
            et_input.setText("");
        }
    }


    /**
     * Pull-down shows one more local page of older messages, or starts a server fetch when the
     * store has none.
     */
    @Override
    public void onRefresh() {
        page++;
        getCursor(page);
    }

    @Override
    public void onLoadMore() {
        // Sets isRefresh so the reply repaints page 1 and follows any further pages, as in
        // initData.
        isRefresh = true;
        mInfoLoader.request(this, 1, PAGESIZE, refreshDt, "");
    }

    /**
     * Receives maxPage, currentPage, refreshDt and loadMoreDt from LittleSugarInfoLoader; a reply
     * with three or fewer values is ignored. During a refresh it repaints page 1 and asks for the
     * next page with empty dates while pages remain and isStop is off. With 3 pages, for example,
     * it requests page 2, then page 3, and clears isRefresh after page 3.
     */
    @Override
    public void callback(int type, Object... objs) {
        if (objs != null && objs.length > 3) {
            mMaxPage = Integer.parseInt(objs[0].toString());//最大页
            mCurrentPage = Integer.parseInt(objs[1].toString());//当前页
            refreshDt = objs[2].toString() == null ? "" : objs[2].toString();
            loadMoreDt = objs[3] != null ? objs[3].toString() : null;

            if (isRefresh) {
                refreshCursor();
                if (mCurrentPage < mMaxPage && !isStop)
                    mInfoLoader.request(this, ++mCurrentPage, PAGESIZE, "", "");
                else {
                    isRefresh = false;
                }
            }

            // A non-empty loadMoreDt means the server returned rows, which are now stored. Showing
            // page - 1 first resets the adapter count, so the second call measures the scroll
            // offset from that page. An empty result leaves isLoadMore set.
            if (isLoadMore && !TextUtils.isEmpty(loadMoreDt)) {
                isLoadMore = false;
                isEnd = false;

                this.getCursor(page - 1);
                this.getCursor(page);
            }
        }
    }

    @Override
    public void onRefrsh() {
        this.refreshCursor();
    }

    /**
     * Closes the keyboard 200 ms after any touch on the list; returning false lets the list still
     * scroll and take clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getActivity() != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.closeInputKeyboard(getActivity());
                }
            }, 200);
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Height of the window's root view minus this layout's height. More than 500 pixels is
        // taken to mean the keyboard is open, and the list then scrolls to the newest message.
        int heightDiff = root.getRootView().getHeight() - root.getHeight();
        if (heightDiff > 500) {
            lv_sugar_message.setSelection(lv_sugar_message.getBottom());
        }
    }

    /**
     * Clears the unread dot on the assistant's entry in the home message list; does nothing if
     * that entry is absent.
     */
    private void updataIndexSugar() {
        News news = indexMessageDao.getSugarLittle();
        if (news == null) {
            return;
        }
        news.setAppDot(0);
        indexMessageDao.update(news);
    }
}
