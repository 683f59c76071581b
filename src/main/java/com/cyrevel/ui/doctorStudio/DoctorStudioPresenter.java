/*
 * Shows a dialog for switching the studio detail screen to another studio, and reports the chosen
 * studio id to a registered listener. The studio list sits in a static field shared by every
 * instance and is filled asynchronously by loadDetailStudioInfo. While that list is null,
 * swicthStudioOperate only starts the load and shows nothing, so a second call is needed to open
 * the dialog. Each presenter builds its dialog once and reuses it.
 */
package com.cyrevel.ui.doctorStudio;

import android.content.Context;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.cyrevel.adapter.DetailSwitchStudioAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.dialog.SwitchStudioDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.model.StudioInfoModel;

import java.util.List;

/**
 * 详情的弹框等操作。
 */
public class DoctorStudioPresenter {

    private CustomDialog dialog;
    private DetailSwitchStudioAdapter switchStudioAdapter;
    /**
     * null means not loaded yet, and an empty list means loaded with no rows. Because the field is
     * static, a list loaded by one presenter is reused by all the others.
     */
    public static List<StudioInfoModel.RowsEntity> studioList;

    private static int LEFT_OF_WINDOW = 1;
    private static int CENTER_OF_WINDOW = 2;
    private static int RIGHT_OF_WINDOW = 3;
    private Context context;
    private DoctorStudioDetailFrg fragment;

    /**
     * The fragment must be a DoctorStudioDetailFrg; any other BaseFragment makes this cast throw
     * ClassCastException.
     */
    public DoctorStudioPresenter(BaseFragment fragment, Context context) {
        this.fragment = (DoctorStudioDetailFrg) fragment;
        this.context = context;
    }

    /**
     * 选择工作室详情弹框。
     */
    public void swicthStudioOperate() {
        if (studioList == null) {
            loadDetailStudioInfo();
        } else if (studioList != null && studioList.size() == 0) {
            Toast.makeText(context, "暂无其他工作室", Toast.LENGTH_SHORT).show();
        } else {
            // Checkmarks are set from the current detail studio name only here, when the dialog is
            // first built. Later calls reuse the dialog with the marks left by the last click.
            if (dialog == null) {
                switchStudioAdapter = new DetailSwitchStudioAdapter(context, true);
                switchStudioAdapter.setDatas(studioList);
                for (int i = 0; i < studioList.size(); i++) {
                    if (studioList.get(i).getStudioName().equals(ConfigUserManager.getCurrentDetailStudioName())) {
                        studioList.get(i).setChecked(true);
                    } else {
                        studioList.get(i).setChecked(false);
                    }
                }
                switchStudioAdapter.notifyDataSetChanged();
                SwitchStudioDialog.Builder builder = new SwitchStudioDialog.Builder(context, switchStudioAdapter, CENTER_OF_WINDOW);
                dialog = builder.create(0, 150);
                builder.setOnItemClickListenner(new SwitchStudioDialog.Builder.ItemClickListenner() {
                    @Override
                    public void onItemClick(int position) {
                        for (int i = 0; i < switchStudioAdapter.getCount(); i++) {
                            if (i == position) {
                                studioList.get(i).setChecked(true);
                            } else {
                                studioList.get(i).setChecked(false);
                            }
                        }
                        switchStudioAdapter.notifyDataSetChanged();
                        // Dismissal waits 300 ms so the new checkmark is drawn before the dialog
                        // closes. The listener below is notified at once, before the dialog is
                        // gone.
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 300);
                        if (mOnDialogItemClickListener != null) {
                            // The value handed to onDialogItemClick, as its posotion parameter, is
                            // the studio id of the clicked row, not its index.
                            String studioId = studioList.get(position).getStudioId();
                            mOnDialogItemClickListener.onDialogItemClick(studioId);
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * 加载详情工作室列表。
     */
    public static void loadDetailStudioInfo() {
        ObjectLoader<StudioInfoModel> loader = new ObjectLoader<StudioInfoModel>();
        String url = ConfigUrlManager.ALL_STUDIO_INFO;
        loader.loadObject(StudioInfoModel.class, url, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache,
                                            StudioInfoModel obj) {
                // Each success, including one served from cache, replaces the whole shared list. A
                // dialog that is already built keeps the adapter data it was given.
                studioList = obj.getRows();
            }

            @Override
            public boolean onFail(int resultCode) {
                // On failure studioList is left unchanged, so if it was null it stays null and the
                // next swicthStudioOperate starts the load again.
                return super.onFail(resultCode);
            }
        });
    }


    /**
     * 定义接口，暴露给使用方法。
     */
    public interface OnDialogItemClickListener {
        void onDialogItemClick(String posotion);
    }

    OnDialogItemClickListener mOnDialogItemClickListener;

    public void setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        mOnDialogItemClickListener = onDialogItemClickListener;
    }


}
