/*
 * Drives a resumable, page-by-page download of the current studio's news list and reports progress
 * on the RxBus. loadData sends one request. When a MAIN_LOAD page succeeds, onCallBack saves the
 * next page number through ConfigUserManager and calls loadData again; after the last page it
 * stores -1, so later calls switch to a date-based refresh. A bus subscription pauses loading on
 * logout or studio switch and allows it again on STATUS_OK; onStop drops that subscription.
 */
package com.cyrevel.ui.index.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.dialog.SwitchStudioDialog;
import com.cyrevel.model.Page;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.index.SwitchWithLayoutDialog;
import com.cyrevel.ui.index.model.BaseLoadDataView;

import rx.Subscription;
import rx.functions.Action1;

public class IndexMainPresenter implements DaoCallBackListener {

    private CustomDialog dialog;
    private BaseLoadDataView view;
    /**
     * LOAD_COMPLETE and NEVER_LOAD are the sentinel values read back from the stored page number.
     * onCallBack writes the literal -1, which must stay equal to LOAD_COMPLETE.
     */
    private static int LOAD_COMPLETE = -1;
    private static int NEVER_LOAD = 0;
    private int pageNow, totalPage;
    private Context context;
    private final int ROW = 500;
    /**
     * Static, so every instance shares this in-flight guard: while one presenter waits for a page,
     * loadData on any other instance does nothing.
     */
    public static boolean isOnLoading;
    private boolean STOP_LOAD = false;
    private Subscription subscribe;

    public IndexMainPresenter(BaseLoadDataView viewInterface, Context context) {
        this.view = viewInterface;
        this.context = context;
        subscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel d) {
                if ("logout".equals(d.name)) {
                    STOP_LOAD = true;
                    isOnLoading = false;
                } else if ("switchStudio".equals(d.name)) {
                    STOP_LOAD = true;
                    isOnLoading = false;
                } else if ("STATUS_OK".equals(d.name)) {
                    STOP_LOAD = false;
                }
            }
        });
    }

    /**
     * 分页加载消息列表，有断点
     *
     * @param pageParam
     */
    public void loadData(int pageParam) {
        // Three guards: a studio must be selected, loading must not be paused by the bus, and no
        // page may be in flight. If any guard fails, the call is dropped silently.
        if (!TextUtils.isEmpty(ConfigParams.CURRENT_STUDIO_ID) && !STOP_LOAD && !isOnLoading) {
            isOnLoading = true;
            int page = ConfigUserManager.getIndexLoadPageNum(context, ConfigParams.CURRENT_STUDIO_ID);
            // The stored page decides the request. -1 means a full download already finished, so
            // it refreshes from pageParam with the stored refresh date. 0 means never loaded, so
            // pageParam is used. Any other value resumes at that saved page and ignores pageParam.
            if (page != LOAD_COMPLETE) {
                if (page == NEVER_LOAD)
                    page = pageParam;
                DaoFactory.newsLoadRequest(ConfigThreadId.MAIN_LOAD,
                        context,
                        page,
                        ROW,
                        null,
                        this);
            } else {
                DaoFactory.newsLoadRequest(ConfigThreadId.MAIN_LOAD,
                        context,
                        pageParam,
                        ROW,
                        ConfigUserManager.getRefreshIndexDate(ConfigParams.CURRENT_STUDIO_ID, context),
                        this);
            }
        }
    }

    @Override
    public void onCallBack(int taskId, int status, Object... se) throws Exception {
        RxBusCrossModel crossModel = new RxBusCrossModel("baseDataLoadPercent", "index");
        if (100 == status) {
            switch (taskId) {
                case ConfigThreadId.MAIN_LOAD:
                    Page pageData = (Page) se[0];
                    totalPage = pageData.getTotalPages();
                    // The server's current page plus one is the next page to fetch. For example,
                    // currentPage 3 of 10 gives pageNow 4, which is saved as the resume point and
                    // posted as (4-1)/10*50 = 15 percent.
                    pageNow = pageData.getCurrentPage() + 1;
                    if (pageNow <= totalPage) {
                        ConfigUserManager.setIndexLoadPageNum(context, ConfigParams.CURRENT_STUDIO_ID, pageNow);
                        //更新进度条
                        crossModel.persent = (int) ((pageNow - 1) / (totalPage * 1.0) * 50);
                        RxBus.getDefault().post(crossModel);
                        // Must be cleared before the recursive loadData call; otherwise loadData's
                        // in-flight guard would block the next page.
                        isOnLoading = false;
                        loadData(pageNow);
                        // With more than two pages, the view is refreshed only on every fifth page
                        // (5, 10, ...). Smaller lists are shown through onLoadFinish.
                        if (totalPage > 2 && pageNow % 5 == 0 && view != null)
                            view.toRefresh();
                    } else {//加载完毕,显示数据
                        isOnLoading = false;
                        if (view != null)
                            view.onLoadFinish();
                        // Marking the studio LOAD_COMPLETE makes the next loadData take the
                        // date-based refresh branch.
                        ConfigUserManager.setIndexLoadPageNum(context, ConfigParams.CURRENT_STUDIO_ID, -1);
                        crossModel.persent = 50;
                        RxBus.getDefault().post(crossModel);
                    }
                    if (view != null) {
                        view.hasData(pageData.getTotalRows() > 0);
                    }
                    ConfigUserManager.setUserFirstLoginIndexLoad(DoctorApplication.getInstance(), true);
                    break;
            }
        } else if (ConfigThreadId.MAIN_LOAD == taskId) {
            isOnLoading = false;
            crossModel.persent = -1;
            RxBus.getDefault().post(crossModel);
        }
    }

    /**
     * 删除某一项
     */
    public void deleteData(String pimaryKey) {
        DaoFactory.indexItemDelRequest(ConfigThreadId.DELETE_INDEX_ITEM,
                DoctorApplication.getInstance(),
                pimaryKey,
                this);
    }

    /**
     * 显示切换工作室窗口
     *
     */
    public void showSwitchDialog() {
        dialog = new SwitchWithLayoutDialog
                .Builder(context, SwitchStudioDialog.RIGHT_OF_WINDOW)
                .create(20, 150, R.layout.index_dialog_layout);
        dialog.show();
    }

    /**
     * After this unsubscribes, logout and studio-switch events no longer pause this presenter.
     */
    public void onStop() {
        if (subscribe != null)
            subscribe.unsubscribe();
    }

}
