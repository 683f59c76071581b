/*
 * Shows the user's comment messages in a paged list and lets the user reply to one of them.
 * onLaunch binds the views and requests page 1, and each successful response updates page and
 * totalPage, which onLoadMore reads to fetch the next page through loadData. Tapping reply on a
 * row stores that row's ids in fields and opens the input bar, and the send button posts those ids
 * with the typed text. Touching the list closes the input bar and the keyboard.
 */
package com.cyrevel.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.adapter.MyMessageAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.CommentMessageModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;
import com.google.gson.Gson;

/**
 * 我的消息
 */
public class MyMessageFragment extends BaseFragment implements View.OnClickListener, MyMessageAdapter.onReplyClickListener, XListView.IXListViewListener {

    /**
     * Opens this fragment in the given activity with no arguments, through FragmentMrg.
     */
    public static void toFragment(FragmentActivity aty) {
        FragmentMrg.toFragment(aty, MyMessageFragment.class, null, true);
    }

    private LoadFailView load_fail_view;
    private XListView listView;
    private MyMessageAdapter messageAdapter;
    private LinearLayout addCommentLayout;
    private EditText messageAddCommentEditText;
    /**
     * Holds the last text taken from the input box; it is set when sending and also whenever the
     * bar closes.
     */
    private String content;
    /**
     * The reply target fields are set together in onReplyClick and posted by sendCommentMessage,
     * so they keep the values of the last row tapped.
     */
    private String bereplyUserId;
    private String bereplySeqId;
    private String informationId;
    /**
     * Paging state from the last successful response; onLoadMore increments page before its
     * request and onFail steps it back.
     */
    private int totalPage;
    private int page;
    private View emptyDataView;


    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The views must be bound before loadData, because its callback writes to listView and
        // emptyDataView.
        initViews();
        loadData(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The resize mode lets the reply bar at the bottom stay above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created once and reused, so its rows survive the fragment pausing and
        // resuming; listView must already be set by initViews.
        if (messageAdapter == null) {
            messageAdapter = new MyMessageAdapter();
        }
        messageAdapter.setOnReplyClickListener(this);
        listView.setAdapter(messageAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public boolean onBackPress() {
        // Returns true to mark the back press as handled after navigating back.
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.my_message_parent_fragment;
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        emptyDataView = findViewById(R.id.no_data);
        addCommentLayout = (LinearLayout) findViewById(R.id.messageAddCommentLayout);
        messageAddCommentEditText = (EditText) findViewById(R.id.messageAddCommentEditText);
        initLoadFailView();
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.messageSendCommentBtn).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.messageListView);
        // Only bottom load-more is enabled, and onRefresh is empty; the footer stays hidden until
        // a response shows there are more pages.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadViewInvisible();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still receives the touch and scrolls.
                closeReplyEditText();
                return false;
            }
        });
    }

    /**
     * 网络加载错误view
     */
    public void initLoadFailView() {
        load_fail_view = (LoadFailView) findViewById(R.id.load_fail_view);
        // The reload listener is registered only when there is no network at this moment; a tap
        // reloads page 1 and hides the view only if the network is back, and otherwise nothing
        // changes.
        if (!Util.isNetWorkAvalible(getContext())) {
            load_fail_view.addReLoadListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isNetWorkAvalible(getContext())) {
                        loadData(1);
                        load_fail_view.setVisibility(View.GONE);
                    }
                }
            });
            load_fail_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final int mPage) {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        // Requests 50 rows per page; the pager in the reply decides page and totalPage.
        loader.putPostValue("rows", "50");
        loader.putPostValue("page", mPage + "");
        loader.loadObject(String.class, ConfigUrlManager.LOAD_COMMENT_LIST_INFO, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String resource) {
                cancelProgressDialog();
                Gson gson = new Gson();
                CommentMessageModel model = gson.fromJson(resource, CommentMessageModel.class);
                CommentMessageModel.PagerBean pager = model.getPager();
                page = pager.getCurrentPage();
                totalPage = pager.getTotalPages();
                // Example: with totalPage 3, page 1 or 2 shows the load-more footer and page 3
                // shows the end text; totalPage 1 turns load-more off; totalPage 0 only shows the
                // empty view and leaves the adapter untouched.
                if (totalPage == 0) {
                    emptyDataView.setVisibility(View.VISIBLE);
                } else {
                    if (totalPage <= 1) {
                        listView.setPullLoadEnable(false);
                    } else {
                        if (page == totalPage) {
                            listView.setmFootViewText();
                        } else {
                            listView.setPullLoadViewVisible();
                        }
                    }
                    // Page 1 replaces the rows so a reload starts fresh, while later pages are
                    // appended.
                    if (page == 1) {
                        messageAdapter.setData(model.getRows());
                    } else {
                        messageAdapter.addData(model.getRows());
                    }
                    listView.stopLoadMore();
                }
            }

            @Override
            public boolean onFail(int flag) {
                cancelProgressDialog();
                // Rolls back the increment made by onLoadMore so the next pull retries the same
                // page; for example, a failed page 3 sets page back to 2.
                if (mPage > 1) {
                    page = mPage - 1;
                }
                listView.stopLoadMore();
                return super.onFail(flag);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                this.onBackPress();
                break;
            case R.id.messageSendCommentBtn:
                // Only an empty box is rejected; spaces count as content.
                if (messageAddCommentEditText.length() > 0) {
                    content = messageAddCommentEditText.getText().toString();
                    sendCommentMessage();
                } else {
                    showToast("回复内容不能为空");
                }
                break;
        }
    }


    /**
     * 发送评论消息
     */
    private void sendCommentMessage() {
        // The text was already copied into content. The box is cleared only once the send succeeds.
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        // commentType and replyType are fixed values, and the three ids come from the last
        // onReplyClick, so they are null if no reply was tapped.
        loader.putPostValue("informationId", informationId);
        loader.putPostValue("bereplyUserId", bereplyUserId);
        loader.putPostValue("commentType", "1");
        loader.putPostValue("content", content);
        loader.putPostValue("replyType", "2");
        loader.putPostValue("bereplySeqId", bereplySeqId);
        loader.loadObject(String.class, ConfigUrlManager.ADD_COMMENT_CONTENT, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                // Only this success path clears the box, so the text and the open bar remain for
                // another try if the send does not succeed.
                messageAddCommentEditText.getText().clear();
                closeReplyEditText();
                Log.w("添加评论成功");
            }
        });
    }


    /**
     * 关闭消息编辑框
     */
    private void closeReplyEditText() {
        // Saves the current text before hiding the bar, so content matches what was typed even
        // when the bar closes without sending.
        content = messageAddCommentEditText.getText().toString();
        addCommentLayout.setVisibility(View.GONE);
        Util.closeInputKeyboard(getActivity());
    }

    /**
     * 打开消息编辑框
     */
    private void showReplyEditText() {
        addCommentLayout.setVisibility(View.VISIBLE);
        messageAddCommentEditText.requestFocus();
        // showSoftInput relies on the focus requested just above on the same EditText.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(messageAddCommentEditText, 0);
    }

    @Override
    public void onReplyClick(CommentMessageModel.RowsBean info) {
        showReplyEditText();
        // Opens the bar first, then records the row's ids for the next send.
        informationId = info.getInformationId();
        bereplyUserId = info.getReplyUserId();
        bereplySeqId = info.getSeqId();
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests page+1 while pages remain; page is updated before the reply arrives and
        // corrected in onFail. At the last page it stops the footer and shows the end text.
        if (page < totalPage) {
            page++;
            loadData(page);
        } else {
            listView.stopLoadMore();
            listView.setmFootViewText();
        }
    }
}
