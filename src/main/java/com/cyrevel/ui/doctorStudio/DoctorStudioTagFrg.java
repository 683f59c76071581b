/*
 * Loads the doctor studio tag library from the server and splits it into the tags already chosen,
 * which arrive as a comma-separated "studioTags" argument, and all the rest. Both groups are shown
 * in a three-column draggable grid. onLaunch wires the buttons and schedules initData, whose
 * success callback runs processData to build the items and otherItems lists that ChannelAdapter
 * displays. On save, onClick maps items back to rows by name and returns comma-joined names and
 * ids to the previous fragment, so mRows and items are shared between processData and onClick.
 */
package com.cyrevel.ui.doctorStudio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.doctorStudio.model.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

public class DoctorStudioTagFrg extends BaseFragment implements View.OnClickListener {

    /**
     * The current tags travel as one comma-separated string; null leaves the chosen list empty.
     */
    public static void toFragment(FragmentActivity activity, String studioTags) {
        Bundle bundle = new Bundle();
        bundle.putString("studioTags", studioTags);
        FragmentMrg.toFragment(activity, DoctorStudioTagFrg.class, bundle, true);
    }

    private RecyclerView mRecy;
    private static final String TAG = "DoctorStudioTagFrg";

    private int pageNum = 1;
    /**
     * pageNum stays 1, so a single request for the first 99 tags is all that is ever made.
     */
    private int rowsNum = 99;
    private RelativeLayout mRl_btn_save;
    private List<DoctorStudioTagsLibraryModel.RowsBean> mRows;
    private String strTagName, strTagId;
    List<String> items;
    List<String> otherItems;

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_studio_tag_new;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);

        showProgressDialog("加载中...");
        mRecy = (RecyclerView) findViewById(R.id.recy);
        mRl_btn_save = (RelativeLayout) findViewById(R.id.rl_btn_save);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // The load starts 350 ms later on the UI thread; the progress dialog stays up until
        // processData or onFail cancels it.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 350);

    }

    private void initData() {
        ObjectLoader<DoctorStudioTagsLibraryModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);

        loader.putPostValue("page", "" + pageNum);
        loader.putPostValue("rows", "" + rowsNum);
        loader.loadObject(DoctorStudioTagsLibraryModel.class, ConfigUrlManager.LOAD_TAGS_LIBRARY_DOCTOR_STUDIO, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, DoctorStudioTagsLibraryModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // A null body is ignored, so nothing is built and the save bar stays hidden.
                if (obj != null) {
                    processData(obj);
                }
            }

            @Override
            public boolean onFail(int code) {
                // On failure the dialog is dismissed and a toast shown; the save bar stays hidden.
                cancelProgressDialog();
                showToast("加载失败，请重新加载");
                return super.onFail(code);
            }
        });


    }

    private void processData(DoctorStudioTagsLibraryModel obj) {
        // The save bar only appears here, so the save branch of onClick runs after items and mRows
        // are set.
        mRl_btn_save.setVisibility(View.VISIBLE);
        String studioTags = getArgument().getString("studioTags");
        mRows = obj.getRows();
        items = new ArrayList<>();
        otherItems = new ArrayList<>();
        items.clear();
        otherItems.clear();
        if (studioTags != null) {
            // With commas, every row is first reset to 0 and each name is then matched against all
            // rows; for example "A,B" against rows A, B, C marks A and B and adds "A" and "B" to
            // items, even a name that matches no row.
            if (studioTags.contains(",")) {
                String[] split = studioTags.split(",");
                for (int j = 0; j < mRows.size(); j++) {
                    mRows.get(j).setIsSelect(0);
                }
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < mRows.size(); j++) {
                        if (mRows.get(j).getTagName().equals(split[i])) {
                            mRows.get(j).setIsSelect(1);
                        }
                    }
                    items.add(split[i]);
                }
            } else {
                // A single tag without a comma gives the equal row 1 and every other row 0.
                for (int i = 0; i < mRows.size(); i++) {
                    if (studioTags.equals(mRows.get(i).getTagName())) {
                        mRows.get(i).setIsSelect(1);
                    } else {
                        mRows.get(i).setIsSelect(0);
                    }
                }
                items.add(studioTags);
            }
        }
        // Unselected rows become otherItems in server order; when studioTags is null the server's
        // own isSelect values decide this split.
        for (int t = 0; t < mRows.size(); t++) {
            if (mRows.get(t).getIsSelect() == 0) {
                otherItems.add(mRows.get(t).getTagName());
            }
        }


        //=========================================================================
         /*创建GridLayoutManager ,三列*/

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        //设置成GridLayoutManager
        mRecy.setLayoutManager(gridLayoutManager);
        final ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);

        helper.attachToRecyclerView(mRecy);
        //新建适配器，展示　我的频道以及其他频道
        final ChannelAdapter adapter = new ChannelAdapter(getContext(), helper, items, otherItems);
        //创建控制类，实现网格布局的效果
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //这个方法用来判断指定的位置是否是头部，如果是，就返回3，也就是占满一行
                int viewType = adapter.getItemViewType(position);

                // Only view types 1 and 3 take a single cell; any other type spans the whole row.
                if (viewType == 1 || viewType == 3) {
                    return 1;
                } else {
                    return gridLayoutManager.getSpanCount();
                }

            }
        });
        adapter.setStatus();
        //将适配器引入RecyclerView中
        mRecy.setAdapter(adapter);
        //设置频道的Item点击事件
        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is used directly as an index into items.
                Toast.makeText(getContext(), items.get(position), Toast.LENGTH_SHORT).show();
            }
        });

        cancelProgressDialog();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
            case R.id.btn_save:
                //解析　tag数据
                StringBuilder sb = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                // For each chosen name, in items order, every row with that name adds its name and
                // id, and names with no row are dropped; items "A","C" with rows A id 5, B id 6, C
                // id 7 give "A,C" and "5,7".
                for (int j = 0; j < items.size(); j++) {
                    for (int k = 0; k < mRows.size(); k++) {
                        if (items.get(j).equals(mRows.get(k).getTagName())) {
                            // The comma is added only once idBuilder holds something, so neither
                            // string starts with a separator.
                            if (idBuilder.length() > 0) {
                                sb.append(",");
                                idBuilder.append(",");
                            }
                            sb.append(mRows.get(k).getTagName());
                            idBuilder.append(mRows.get(k).getTagId());
                        }
                    }
                }

                strTagName = sb.toString().trim();
                strTagId = idBuilder.toString().trim();
                Log.d(TAG, "strTagName:  " + strTagName);
                Log.d(TAG, "strTagId  :" + strTagId);
                Bundle bundle = new Bundle();
                bundle.putString("strTagName", strTagName);
                bundle.putString("strTagId", strTagId);
                // The result goes back under strTagName and strTagId; an empty selection sends two
                // empty strings.
                FragmentMrg.toBack(getActivity(), bundle);
                break;
        }
    }
}
