/*
 * Shows a course's comments as a paged list with a text box for posting new ones. On first view
 * creation it wires the list, input and send button, then loads page one; scrolling to the end
 * loads the next page, twenty rows at a time. The shared counters currentPage and totalPage hold
 * paging state, are overwritten from each server reply, and are reset after a successful post so
 * the list reloads from page one. Scrolling, tapping a row and pausing all close the soft
 * keyboard.
 */
package com.cyrevel.ui.sugarclassroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 课程评论
 */
public class CommentFragment extends Fragment implements TextWatcher, View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private EditText et_input;
    private Button btn_send;

    private XListView lv_comment;//评论列表
    private CommentLvAdapter adapter;
    private String courseId;

    private View empty_view;//空视图


    /**
     * The inflated view is cached in the field, so a re-created view hierarchy reuses the first
     * one instead of inflating again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //复用已创建的视图
        if (view == null) {
            // Inflated without a parent, so layout parameters from the container are not applied
            // to the root.
            view = inflater.inflate(R.layout.comment_fragment, null);
        }
        return view;
    }

    private View view;

    @Override
    public void onViewCreated(View views, @Nullable Bundle savedInstanceState) {
        // Using lv_comment as a set-up flag makes the wiring and the first load run only once per
        // fragment instance, even when onViewCreated runs again for the reused view.
        if (lv_comment == null) {
            // Resize mode shrinks the window when the keyboard opens, keeping the input row
            // visible above it.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The fragment must be created with a "courseId" argument; it is sent with every load
            // and post.
            courseId = getArguments().getString("courseId");
            lv_comment = (XListView) view.findViewById(R.id.lv_comment);
            adapter = new CommentLvAdapter(getContext());
            lv_comment.setAdapter(adapter);
            // Only load-more paging is enabled; pull-to-refresh is off, which is why onRefresh
            // does nothing.
            lv_comment.setPullLoadEnable(true);
            lv_comment.setPullRefreshEnable(false);
            lv_comment.setXListViewListener(this);
            lv_comment.setOnScrollListener(this);
            lv_comment.setPullLoadViewInvisible();
            et_input = (EditText) view.findViewById(R.id.input);
            et_input.setText(null);
            et_input.addTextChangedListener(this);
            btn_send = (Button) view.findViewById(R.id.btn_send);
            btn_send.setOnClickListener(this);
            // The send button starts disabled and is enabled only by afterTextChanged once text is
            // present.
            btn_send.setClickable(false);

            // Looked up through the parameter, which is the same cached view returned by
            // onCreateView.
            empty_view = views.findViewById(R.id.empty_view);
            TextView notic_text = (TextView) empty_view.findViewById(R.id.tv_none_notice);
            ImageView iv_empty = (ImageView) empty_view.findViewById(R.id.iv_empty);
            iv_empty.setImageDrawable(getResources().getDrawable(R.drawable.comment_empty));
            notic_text.setText("  暂无用户评论！");

            lv_comment.setOnItemClickListener(this);
            // Runs with currentPage 0 and totalPage -1, so the first request asks for page 1.
            initData();
        }
    }

    private void initData() {
        loadData();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty checks only for null or zero length, so text made only of spaces still
        // enables the button.
        if (!TextUtils.isEmpty(s.toString())) {
            btn_send.setClickable(true);
            btn_send.setBackgroundResource(R.drawable.shape_solid_blue_circle);
        } else {
            btn_send.setClickable(false);
            btn_send.setBackgroundResource(R.drawable.shape_solid_gray_circle_btn);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                EventUtil.recordClickEvent("event114", "eventin068");
                // A fresh loader is made per post, separate from the shared paging loader.
                ObjectLoader<String> loader = new ObjectLoader<>();
                loader.putPostValue("courseId", courseId);
                loader.putPostValue("commentContent", et_input.getText().toString());
                loader.loadObject(String.class, ConfigUrlManager.SUGAR_CLASS_ADD_COMMENT, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String object) {
                        et_input.setText(null);
                        Toast.makeText(getContext(), "添加评论成功", Toast.LENGTH_SHORT).show();
                        Util.closeInputKeyboard(getActivity());
                        // Resetting to page 0 with an unknown total makes the next loadData
                        // request page 1 unconditionally, and its reply replaces the list through
                        // setDatas.
                        currentPage = 0;
                        totalPage = -1;
                        loadData();
                    }
                });
                break;
        }
    }

    /**
     * Reused across every page request; the same post keys are put again on each call.
     */
    ObjectLoader<CommentModel> loader;
    /**
     * -1 marks that no reply has arrived yet, so the total page count is unknown.
     */
    int totalPage = -1;
    int currentPage = 0;

    public void loadData() {
        if (loader == null) {
            loader = new ObjectLoader<>();
        }
        loader.putPostValue("courseId", courseId);
        // The next page is computed before the bound check. For example, with totalPage 3
        // and currentPage 3, page becomes 4, 4 > 3, and no request is sent.
        int page = currentPage + 1;
        loader.putPostValue("page", "" + page);
        // Page size is fixed at twenty rows.
        loader.putPostValue("rows", 20 + "");
        // With totalPage at -1 the request always goes out; after that it stops once the computed
        // page exceeds the server's total.
        if (page <= totalPage || totalPage == -1) {
            loader.loadObject(CommentModel.class, ConfigUrlManager.SUGAR_CLASS_LOAD_COMMENT, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, CommentModel object) {
                    // Both counters are overwritten from the server's pager, so the page actually
                    // returned wins over the locally computed page.
                    totalPage = object.getPager().getTotalPages();
                    currentPage = object.getPager().getCurrentPage();
                    // Page 1 replaces the adapter contents; any later page is appended to the rows
                    // already shown.
                    if (currentPage == 1) {
                        adapter.setDatas(object.getRows());
                    } else {
                        adapter.addData(object.getRows());
                    }
                    adapter.notifyDataSetChanged();
                    // Re-evaluated after every successful load so the empty placeholder follows
                    // the current row count.
                    checkIsEmpty();
                }
            });
        }
    }

    /**
     * Shows the placeholder only when the adapter holds no rows, and hides it otherwise.
     */
    public void checkIsEmpty()
    {
        if (adapter.getCount() == 0) {
            empty_view.setVisibility(View.VISIBLE);

        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.closeInputKeyboard(getActivity());
    }

    /**
     * Left empty because pull-to-refresh is disabled in onViewCreated.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each load-more gesture requests the page after currentPage, subject to the bound check
        // in loadData.
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state closes the keyboard so it does not cover the list.
        Util.closeInputKeyboard(getActivity());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Util.closeInputKeyboard(getActivity());
    }
}
