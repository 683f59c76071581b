/*
 * Lets the user pick tags from the full tag library and save the choice. onLaunch wires the title
 * buttons and the grid, then requests the library. The success callback stores the list and posts
 * message 1001, so mHandler builds the adapter and an id-to-tag map. The right title button sends
 * the adapter's comma-joined selected ids. On success the ids and their names are written through
 * ConfigUserManager and the fragment goes back; a failed request only shows the text carried in
 * the callback's first argument.
 */
package com.cyrevel.ui.tag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.privano.doctor.dao.BaseDaoAdapterNew;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.LoadAllTagLibNetAdapter;
import com.privano.doctor.dao.TagEditNetAdapter;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.TagsInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.HashMap;
import java.util.List;

public class TagChooseFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {
    /**
     * Tag library taken from the load callback; null until that request succeeds, and initAdapter
     * reads it.
     */
    private List<TagsInfo> infoList;
    private TagRecycleViewAdapter tagAdapter;
    private RecyclerView recyclerView;
    /**
     * Comma-joined ids sent by the last save request, read again by the success callback and by
     * saveTagName.
     */
    private String tags;
    /**
     * Maps tag id to tag, built from infoList so saveTagName can turn the saved ids back into
     * names.
     */
    private HashMap<String, TagsInfo> hashMap;
    /**
     * Bound to the thread that creates the fragment; message 1001 moves adapter setup out of the
     * network callback onto that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    initAdapter();
                    break;
            }
        }
    };

    public static void toFragment(FragmentActivity activity) {
        FragmentMrg.toFragment(activity, TagChooseFragment.class, null, true);
    }

    /**
     * Builds a fresh lookup map and a fresh adapter each time; the adapter constructor resets its
     * shared selection count to zero.
     */
    private void initAdapter() {
        hashMap = listConvertMap(infoList);
        tagAdapter = new TagRecycleViewAdapter(infoList);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.tag_recycle);
        // Three columns laid out in a vertical staggered grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initViews();
        // Order matters: recyclerView must exist before loadData's callback can reach initAdapter.
        initRecyclerView();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        FragmentMrg.toBack(getActivity());
        return true;
    }

    public int getViewLayoutId() {
        return R.layout.personal_tag_choose_fragment;
    }

    private void initViews() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
    }

    private void loadData() {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        LoadAllTagLibNetAdapter loadAllTagLibNetAdapter = new LoadAllTagLibNetAdapter();
        loadAllTagLibNetAdapter.startThisRequest(500001, this);
    }

    private void requestChooseTag() {
        // Before the library loads tagAdapter is null, so tags becomes null and the
        // empty-selection toast is shown instead of a request.
        tags = tagAdapter == null ? null : tagAdapter.getSelectTagsId();
        if (!TextUtils.isEmpty(tags)) {
            showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
            TagEditNetAdapter tagEditNetAdapter = new TagEditNetAdapter();
            tagEditNetAdapter.startThisRequest(900086, tags, this);
        } else {
            showToast(Util.getContextRes().getString(R.string.tag_choose_is_empty));
        }
    }

    private HashMap<String, TagsInfo> listConvertMap(List<TagsInfo> list) {
        HashMap<String, TagsInfo> hashMap = new HashMap<String, TagsInfo>();
        for (TagsInfo info : list) {
            hashMap.put(info.tagId, info);
        }
        return hashMap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                requestChooseTag();
                break;
            default:
                break;
        }
    }

    private void saveTagName() {
        // Example: tags "3,9" looks up ids 3 and 9 in hashMap and appends each name followed by
        // the three-character separator.
        String[] tagArray = tags.split(",");
        StringBuilder nameSB = new StringBuilder();
        for (String s : tagArray) {
            nameSB.append(hashMap.get(s).tagName + "^$%");
        }
        // Three single-character deletions strip the separator left after the last name, so "A",
        // separator, "B", separator becomes "A", separator, "B".
        nameSB.deleteCharAt(nameSB.length() - 1);
        nameSB.deleteCharAt(nameSB.length() - 1);
        nameSB.deleteCharAt(nameSB.length() - 1);
        ConfigUserManager.setUserTagsName(nameSB.toString());
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        // Only a successful result is dispatched by request code; any other status reuses obj[0]
        // as the message to show.
        if (status == BaseDaoAdapterNew.MSG_SUCCESS) {
            switch (what) {
                case 500001:
                    // A null payload leaves infoList unchanged and builds no adapter.
                    if (obj[0] != null) {
                        infoList = (List<TagsInfo>) obj[0];
                        mHandler.sendEmptyMessage(1001);
                    }
                    break;
                case 900086:
                    showToast(Util.getContextRes().getString(R.string.msg_modify_succes));
                    // The ids are stored before the names, and saveTagName splits this same tags
                    // string.
                    ConfigUserManager.setUserTagsId(tags);
                    saveTagName();
                    onBackPress();
                    break;
            }
        } else {
            showToast(obj[0].toString());
        }
    }
}
