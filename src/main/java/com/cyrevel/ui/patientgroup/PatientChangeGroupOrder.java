/*
 * Lets the user reorder patient groups by long-press dragging rows up or down, then posts the new
 * order to the server. onLaunch reads the group list from the "data" bundle entry and may show a
 * one-time hint dialog. It then builds the drag callback in initView before initData attaches the
 * adapter and the ItemTouchHelper, which needs that callback to exist. Each drag step swaps
 * entries in the shared list, so tapping Save serializes the list's final order as 1-based order
 * numbers.
 */
package com.cyrevel.ui.patientgroup;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientgroup.model.GroupOrderEditAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class PatientChangeGroupOrder extends BaseFragment implements View.OnClickListener {

    /**
     * The same list object backs the adapter, the drag swaps and the save request, so its order is
     * the order that gets sent.
     */
    public ArrayList<GroupInfo> list;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.rv_group_list)
    RecyclerView recyView;
    private ItemTouchHelper.Callback callback;
    private GroupOrderEditAdapter adapter;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_change_group_order_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);

        if (dataBundle != null) {
            list = (ArrayList<GroupInfo>) dataBundle.getSerializable("data");
        }
        // The hint is shown only while the stored first-entry flag reports true.
        if (ConfigUserManager.getIsFirstInGroupOrder()) {
            showDialog();
        }
        initView();
        initData();
    }


    private void initView() {
        titleName.setText("分组管理");
        tvTitleRight.setText("保存");
        tvTitleRight.setVisibility(View.VISIBLE);

        titleBtnLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        recyView.setLayoutManager(new LinearLayoutManager(getContext()));

        callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipFlag = 0;
                // Only vertical drag is allowed; a swipe flag of 0 disables swiping, so onSwiped
                // has nothing to do.
                int dragflag = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
                return makeMovementFlags(dragflag, swipFlag);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // This runs for each single step of a drag, so the two positions are neighbours;
                // swapping them in the list keeps the backing data in the same order as the rows
                // on screen.
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {

                return true;

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }


            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the row while it is being dragged; clearView restores white after the
                // drop.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }

        };

    }

    private void initData() {
        // Without a "data" list, no adapter or touch helper is attached and the screen stays
        // empty.
        if (list != null) {
            adapter = new GroupOrderEditAdapter(list);
            recyView.setAdapter(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_title_right:
                ArrayList<SortModel> sortList = new ArrayList<>();
                // Order numbers are the 1-based list positions as strings; for example, groups A,
                // B, C give A→"1", B→"2", C→"3".
                for (int i = 0; i < list.size(); i++) {
                    SortModel model = new SortModel();
                    model.groupId = list.get(i).getGroupId();
                    model.orderNo = "" + (i + 1);
                    sortList.add(model);
                }
                Gson gson = new Gson();
                // Gson writes each SortModel's groupId and orderNo fields, and the resulting array
                // is posted under the key "dgmsJson".
                String dgmsJson = gson.toJson(sortList);

                showProgressDialog("修改中....");
                ObjectLoader<String> loader = new ObjectLoader<>();
                loader.setCommon();
                loader.putPostValue("dgmsJson", dgmsJson);
                loader.loadObject(String.class, ConfigUrlManager.SET_GROUP_ORDER, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                        cancelProgressDialog();
                        showToast("修改成功...");
                        // Only a successful response closes this screen; a failure keeps the user
                        // here with the reordered list still in place.
                        FragmentMrg.toBack(getActivity());
                    }

                    @Override
                    public boolean onFail(int code) {
                        cancelProgressDialog();
                        showToast("修改失败...");
                        // After the failure toast, the loader's default failure handling still
                        // decides the return value.
                        return super.onFail(code);
                    }
                });
                break;
        }
    }

    public void showDialog() {
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        // The dialog is shown first, and its title and single button are configured afterwards on
        // the same builder.
        builder.create().show();
        builder.setTitle("长按分组并拖动", "即可进行排序哦");
        builder.setOnlyOneBtn();
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                // Any choice in the dialog just dismisses it.
                dialog.dismiss();
            }
        });
    }

    /**
     * One entry of the posted order payload.
     */
    class SortModel {
        String groupId;
        String orderNo;
    }

}
