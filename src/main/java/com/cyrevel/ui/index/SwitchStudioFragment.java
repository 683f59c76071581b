/*
 * Screen that lists the doctor's studios and switches the active one. onLaunch builds the list
 * view and adapter, then loads the studio list without cache and checks the entry whose id equals
 * ConfigParams.CURRENT_STUDIO_ID. Tapping an unchecked studio sends a SwitchStudioLoader request.
 * The changed callback then updates the global studio id and name, the checked flags here and in
 * IndexWorkBenchPresenter.studioList, reloads base data and reloads the list. isChecking stops a
 * second switch from starting while one is pending.
 */
package com.cyrevel.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.network.SwitchStudioLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.model.StudioListAdapter;
import com.cyrevel.ui.index.model.StudioModel;
import com.cyrevel.ui.index.presenter.IndexWorkBenchPresenter;

import java.util.ArrayList;

/**
 * 工作室切换页面
 */
public class SwitchStudioFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwitchStudioLoader.OnChangeSuccessListener {

    private ListView studio_list_view;
    private StudioListAdapter adapter;
    private View title_btn_right;
    /**
     * Replaced on each successful load and walked by changed to update checked flags.
     */
    private ArrayList<StudioModel> studioList;
    /**
     * Position of the studio being switched to; it is -1 until the first tap, and changed applies
     * a result only when it is not -1.
     */
    private int checkingPosition = -1;
    private boolean isChecking = false;

    @Override
    public int getViewLayoutId() {
        return R.layout.switch_studio_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // initView must run first, because initData's callback writes to the adapter created
        // there.
        initView();
        initData();
    }

    private void initData() {
        ObjectLoader<StudioModel> loader = new ObjectLoader<>();
        loader.setThreadId(2);
        loader.setNeedCache(false);
        // Thread id 2 with caching off. On success the entry matching the current studio is
        // checked; the other entries' flags are not touched.
        loader.loadArray(StudioModel.class, ConfigUrlManager.STUDIO_UNREAD_MESSAGE, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<StudioModel> list) {
                studioList = list;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getStudioId().equals(ConfigParams.CURRENT_STUDIO_ID)) {
                        list.get(i).setChecked(true);
                    }
                }
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int errorCode) {
                return super.onFail(errorCode);
            }
        });
    }

    private void initView() {
        title_btn_right = findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);
        studio_list_view = (ListView) findViewById(R.id.studio_list_view);
        adapter = new StudioListAdapter(getContext(), 0);
        studio_list_view.setAdapter(adapter);
        studio_list_view.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_right:
                FragmentMrg.toBack(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        StudioModel mol = (StudioModel) adapterView.getAdapter().getItem(position);
        // Taps on the already-checked studio are ignored, and so are taps while a switch is
        // pending.
        if (!mol.isChecked()) {
            if (isChecking) {
                return;
            }
            showProgressDialog("工作室切换中....", false);
            checkingPosition = position;
            isChecking = true;
            SwitchStudioLoader loader = new SwitchStudioLoader();
            loader.switchStudio(adapter.getItem(position).getStudioId(), getContext(), this);
        }
    }

    @Override
    public void changed(int errorCode, String obtainStudioId) {
        cancelProgressDialog();
        isChecking = false;
        // On success the global id is set, then set again from the matching entry along with its
        // name. Both are persisted and trigger a base data reload, and every other entry is
        // unchecked.
        if (errorCode == 0 && checkingPosition != -1) {
            ConfigParams.CURRENT_STUDIO_ID = obtainStudioId;
            for (int i = 0; i < studioList.size(); i++) {
                if (studioList.get(i).getStudioId().equals(obtainStudioId)) {
                    studioList.get(i).setChecked(true);
                    ConfigParams.CURRENT_STUDIO_ID = studioList.get(i).getStudioId();
                    ConfigParams.CURRENT_STUDIO_NAME = studioList.get(i).getStudioName();
                    ConfigUserManager.setCurrentStudioNameAndId(ConfigParams.CURRENT_STUDIO_NAME, ConfigParams.CURRENT_STUDIO_ID);
                    BaseDataLoadUtil.loadBaseData();
                } else {
                    studioList.get(i).setChecked(false);
                }
            }
            // The presenter's static studio list gets the same checked flags as the local list.
            for (int i = 0; i < IndexWorkBenchPresenter.studioList.size(); i++) {
                if (IndexWorkBenchPresenter.studioList.get(i).getStudioId().equals(obtainStudioId)) {
                    IndexWorkBenchPresenter.studioList.get(i).setChecked(true);
                } else {
                    IndexWorkBenchPresenter.studioList.get(i).setChecked(false);
                }
            }
            EventUtil.recordClickEvent("event031", "eventin005");
            adapter.notifyDataSetChanged();
        }
        // The list is reloaded after every result, success or failure.
        initData();
    }
}
