/*
 * Shows the user's saved tags as up to three chips above a grid of the remaining library tags, and
 * saves an edited selection. After the library loads, the callback fills two id maps and posts
 * message 1001. mHandler then places the saved ids into the chips, removes them from tagsMap, and
 * posts 1002 so the grid is built from the tags that are left. The first right-button press
 * unlocks editing by hiding two mask views; the next press joins the selected chip ids with the
 * grid's selected ids and sends them. Chip clicks and grid clicks both read and change the
 * adapter's static chooseNum, so together they stop at three picks.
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
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagEditFragment extends BaseFragment implements DaoCallBackListener,
        View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Library tags not already shown as chips; the saved ids are removed from it before it feeds
     * the grid.
     */
    private HashMap<String, TagsInfo> tagsMap;
    /**
     * The full library, left intact so saveTagName can turn any saved id, chip or grid, back into
     * its name.
     */
    private HashMap<String, TagsInfo> allMap;
    private TagRecycleViewAdapter adapter;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView titleBtnRight;
    /**
     * Whether each chip counts as selected; only selected chips add their tag ids on save.
     */
    private boolean tag1Choose;
    private boolean tag2Choose;
    private boolean tag3Choose;
    /**
     * Number of saved ids read in message 1001, copied into the adapter once it has been built.
     */
    private int chooseNum;
    /**
     * Ids sent by the last save, read again by the success callback and by saveTagName.
     */
    private StringBuilder stringBuilder;
    /**
     * False until the first right-button press switches the screen into edit mode.
     */
    private boolean editFlag = false;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // With no saved ids, no chip is shown and every library tag goes to the grid.
                    if (!TextUtils.isEmpty(ConfigUserManager.getUserTagsId())) {
                        String[] chooseIDs = ConfigUserManager.getUserTagsId().split(",");
                        // Counts every saved id, even though at most three become chips.
                        chooseNum = chooseIDs.length;
                        // One or two ids fill that many chips; the else branch handles three or
                        // more and shows only the first three ids.
                        if (chooseIDs.length == 1) {
                            tag1.setVisibility(View.VISIBLE);
                            tag1.setText(tagsMap.get(chooseIDs[0]).tagName);
                            tag1.setTag(tagsMap.get(chooseIDs[0]));
                            tag1Choose = true;
                            tagsMap.remove(chooseIDs[0]);
                            // On the first load adapter is still null here, so changeTextView only
                            // restyles the chip and leaves the counter alone; chooseNum carries
                            // the count instead.
                            changeTextView(tag1, tag1Choose);
                        }
                        else if (chooseIDs.length == 2) {
                            tag1.setVisibility(View.VISIBLE);
                            tag2.setVisibility(View.VISIBLE);
                            tag1.setText(tagsMap.get(chooseIDs[0]).tagName);
                            tag2.setText(tagsMap.get(chooseIDs[1]).tagName);
                            tag1.setTag(tagsMap.get(chooseIDs[0]));
                            tag2.setTag(tagsMap.get(chooseIDs[1]));
                            tag1Choose = true;
                            tag2Choose = true;
                            tagsMap.remove(chooseIDs[0]);
                            tagsMap.remove(chooseIDs[1]);
                            changeTextView(tag2, tag2Choose);
                            changeTextView(tag1, tag1Choose);
                        }
                        else {
                            tag1.setVisibility(View.VISIBLE);
                            tag2.setVisibility(View.VISIBLE);
                            tag3.setVisibility(View.VISIBLE);
                            tag1.setText(tagsMap.get(chooseIDs[0]).tagName);
                            tag2.setText(tagsMap.get(chooseIDs[1]).tagName);
                            tag3.setText(tagsMap.get(chooseIDs[2]).tagName);
                            tag1.setTag(tagsMap.get(chooseIDs[0]));
                            tag2.setTag(tagsMap.get(chooseIDs[1]));
                            tag3.setTag(tagsMap.get(chooseIDs[2]));
                            tag1Choose = true;
                            tag2Choose = true;
                            tag3Choose = true;
                            tagsMap.remove(chooseIDs[0]);
                            tagsMap.remove(chooseIDs[1]);
                            tagsMap.remove(chooseIDs[2]);
                            changeTextView(tag1, tag1Choose);
                            changeTextView(tag2, tag2Choose);
                            changeTextView(tag3, tag3Choose);
                        }
                    }
                    // The grid is built only after the chip ids are removed from tagsMap, so a tag
                    // shown as a chip does not also appear in the grid.
                    sendEmptyMessage(1002);
                    break;
                case 1002:
                    initAdapter();
                    break;
            }
        }
    };

    public static void toFragment(FragmentActivity activity) {
        FragmentMrg.toFragment(activity, TagEditFragment.class, null, true);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initViews();
        loadData();
        stringBuilder = new StringBuilder();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public int getViewLayoutId() {
        return R.layout.personal_tag_edit_fragment;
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

    private void initViews() {
        tag1 = (TextView) findViewById(R.id.tag_1);
        tag2 = (TextView) findViewById(R.id.tag_2);
        tag3 = (TextView) findViewById(R.id.tag_3);
        titleBtnRight = (TextView) findViewById(R.id.title_btn_right);
        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        tag3.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        titleBtnRight.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.tag_recycle);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The grid starts disabled; the masks hidden in edit mode sit over it and the chips.
        recyclerView.setEnabled(false);
    }

    private void loadData() {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        LoadAllTagLibNetAdapter loadAllTagLibNetAdapter = new LoadAllTagLibNetAdapter();
        loadAllTagLibNetAdapter.startThisRequest(500001, this);
    }

    private void initAdapter() {
        // The constructor resets the shared count to 0, so chooseNum must be assigned after it.
        // Example: two saved ids give a count of 2, leaving room for one more pick.
        adapter = new TagRecycleViewAdapter(mapConvertList(tagsMap));
        adapter.chooseNum = chooseNum;
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private HashMap<String, TagsInfo> listConvertMap(List<TagsInfo> list) {
        HashMap<String, TagsInfo> hashMap = new HashMap<String, TagsInfo>();
        for (TagsInfo info : list) {
            hashMap.put(info.tagId, info);
        }
        return hashMap;
    }

    /**
     * Items follow HashMap key iteration, so the grid order need not match the order the library
     * arrived in.
     */
    private ArrayList<TagsInfo> mapConvertList(HashMap<String, TagsInfo> map) {
        ArrayList<TagsInfo> list = new ArrayList<>();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }

    /**
     * Restyles a chip and moves the adapter's shared count by one, up when selected and down when
     * cleared. The count is untouched while adapter is null.
     */
    private void changeTextView(TextView textView, boolean tag) {
        if (tag) {
            textView.setBackgroundResource(R.drawable.tag_item_checked_bg);
            textView.setTextColor(Util.getContextRes().getColor(R.color.white));
            if (adapter != null) {
                adapter.chooseNum++;
            }
        }
        else {
            textView.setBackgroundResource(R.drawable.tag_item_normal_bg);
            textView.setTextColor(Util.getContextRes().getColor(R.color.color_tag_normal_text));
            if (adapter != null) {
                adapter.chooseNum--;
            }
        }
    }

    private void saveTagName() {
        // An empty builder means nothing was chosen, so the stored names are cleared.
        if (stringBuilder.length() > 0) {
            String[] arr = stringBuilder.toString().split(",");
            StringBuilder nameSB = new StringBuilder();
            for (String s : arr) {
                // Looks up allMap because chip ids were removed from tagsMap.
                nameSB.append(allMap.get(s).tagName + "^$%");
            }
            // Strips the three-character separator left after the last name.
            nameSB.deleteCharAt(nameSB.length() - 1);
            nameSB.deleteCharAt(nameSB.length() - 1);
            nameSB.deleteCharAt(nameSB.length() - 1);
            ConfigUserManager.setUserTagsName(nameSB.toString());
        }
        else {
            ConfigUserManager.setUserTagsName("");
        }
    }

    private void uploadEditTag() {
        // Nothing is sent before the library has loaded and the grid exists.
        if (adapter == null) {
            return;
        }
        // start from an empty list on every save attempt
        stringBuilder.setLength(0);
        // Each selected chip adds its id plus a comma; for example, chips with ids 7 and 12 give
        // "7,12,".
        if (tag1Choose) {
            stringBuilder.append(((TagsInfo) tag1.getTag()).tagId + ",");
        }
        if (tag2Choose) {
            stringBuilder.append(((TagsInfo) tag2.getTag()).tagId + ",");
        }
        if (tag3Choose) {
            stringBuilder.append(((TagsInfo) tag3.getTag()).tagId + ",");
        }
        String str = adapter.getSelectTagsId();
        // With no grid picks the trailing comma is dropped, giving "7,12". Otherwise the grid
        // string follows it, giving "7,12,3".
        if (TextUtils.isEmpty(str)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }
        else {
            stringBuilder.append(str);
        }
        if (stringBuilder.length() > 0) {
            showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
            TagEditNetAdapter tagEditNetAdapter = new TagEditNetAdapter();
            tagEditNetAdapter.startThisRequest(900086, stringBuilder.toString(), this);
        }
        else {
            showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
            TagEditNetAdapter tagEditNetAdapter = new TagEditNetAdapter();
            tagEditNetAdapter.startThisRequest(900086, null, this);
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        if (status == BaseDaoAdapterNew.MSG_SUCCESS) {
            switch (what) {
                case 500001:
                    List<TagsInfo> infoList = (List<TagsInfo>) obj[0];
                    // Two maps are built separately from the same list, so removing chip ids from
                    // tagsMap leaves allMap complete.
                    tagsMap = listConvertMap(infoList);
                    allMap = listConvertMap(infoList);
                    mHandler.sendEmptyMessage(1001);
                    break;
                case 900086:
                    showToast(Util.getContextRes().getString(R.string.msg_modify_succes));
                    // The stored ids come straight from the builder that uploadEditTag filled for
                    // this request.
                    ConfigUserManager.setUserTagsId(stringBuilder.toString());
                    saveTagName();
                    onBackPress();
                    break;
            }
        } else {
            // On failure the first callback argument is shown as text and nothing is stored.
            showToast(obj[0].toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                // The first press only enters edit mode and relabels the button; saving needs a
                // second press.
                if (!editFlag) {
                    editFlag = true;
                    titleBtnRight.setText(Util.getContextRes().getString(R.string.txt_save));
                    findViewById(R.id.choose_tag_mask).setVisibility(View.GONE);
                    findViewById(R.id.tag_recycle_mask).setVisibility(View.GONE);
                }
                else {
                    uploadEditTag();
                }
                break;
            case R.id.tag_1:
                // While the shared count is below three, a chip toggles; at three it can only be
                // cleared, which frees a slot for a grid pick.
                if (adapter.chooseNum < 3) {
                    if (tag1Choose) {
                        tag1Choose = false;
                        changeTextView(tag1, tag1Choose);
                    }
                    else {
                        tag1Choose = true;
                        changeTextView(tag1, tag1Choose);
                    }
                }
                else {
                    if (tag1Choose) {
                        tag1Choose = false;
                        changeTextView(tag1, tag1Choose);
                    }
                }
                break;
            case R.id.tag_2:
                if (adapter.chooseNum < 3) {
                    if (tag2Choose) {
                        tag2Choose = false;
                        changeTextView(tag2, tag2Choose);
                    }
                    else {
                        tag2Choose = true;
                        changeTextView(tag2, tag2Choose);
                    }
                }
                else {
                    if (tag2Choose) {
                        tag2Choose = false;
                        changeTextView(tag2, tag2Choose);
                    }
                }
                break;
            case R.id.tag_3:
                if (adapter.chooseNum < 3) {
                    if (tag3Choose) {
                        tag3Choose = false;
                        changeTextView(tag3, tag3Choose);
                    }
                    else {
                        tag3Choose = true;
                        changeTextView(tag3, tag3Choose);
                    }
                }
                else {
                    if (tag3Choose) {
                        tag3Choose = false;
                        changeTextView(tag3, tag3Choose);
                    }
                }
                break;
            default:
                break;
        }
    }
}
