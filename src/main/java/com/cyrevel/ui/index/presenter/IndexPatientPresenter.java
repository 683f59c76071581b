/*
 * Loads the patient list with its groups in 500-row pages and fetches the group list. Results go
 * to IndexPatientsFragmentNew, or, when that is null, a REFRESH_PATIENT_LIST event is posted on
 * the RxBus. requestPatients resumes from a page number saved through ConfigUserManager; after the
 * last page it saves -1, and later calls do a date-based refresh instead. Each successful page in
 * onCallBack starts the next, and progress is posted under the patient tag. A bus subscription
 * pauses loading on logout or studio switch until STATUS_OK, and stop() ends it.
 */
package com.cyrevel.ui.index.presenter;

import android.content.Context;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Page;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexPatientsFragmentNew;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class IndexPatientPresenter implements DaoCallBackListener {

    /**
     * In-flight guard held per instance; unlike the index presenter's flag, it is not shared
     * between instances.
     */
    private boolean isLoadingPatients;
    /**
     * pageSize holds the total page count from the server, and pageNow holds the next page to
     * request.
     */
    private int pageSize = 0, pageNow = 0;
    private final int ROWS = 500;
    private boolean STOP_LOAD = false;
    private IndexPatientsFragmentNew fragment;
    private Context context;
    private CustomDialog dialog;
    private Subscription subscribe;

    public IndexPatientPresenter(BaseFragment fragment, Context context) {
        // The cast requires an IndexPatientsFragmentNew; any other subclass throws
        // ClassCastException. A null fragment passes the cast, and onCallBack then falls back to
        // bus events.
        this.fragment = (IndexPatientsFragmentNew) fragment;
        this.context = context;
        subscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel d) {
                if ("logout".equals(d.name)) {
                    STOP_LOAD = true;
                    isLoadingPatients = false;
                } else if ("switchStudio".equals(d.name)) {
                    STOP_LOAD = true;
                    isLoadingPatients = false;
                } else if ("STATUS_OK".equals(d.name)) {
                    STOP_LOAD = false;
                }
            }
        });
    }

    /**
     * 从服务器请求获取分组列表
     */
    public void requestGroupList() {
        DaoFactory.loadDoctorGrouping(ConfigThreadId.GROUP_LIST, ActivityMain.staticAcitivity, this);
    }

    /**
     * 分页加载集合
     *
     */
    public void requestPatients(int pageParam) {
        // ActivityMain.staticAcitivity must be non-null, because the refresh path passes it as
        // context and reads the saved refresh date through it.
        if (!isLoadingPatients && ActivityMain.staticAcitivity != null
                && !STOP_LOAD) {
            isLoadingPatients = true;
            int pageNum = ConfigUserManager.getPatientsLoadPageNum(context);
            if (pageNum != -1) {
                // Both branches send the same request. A stored 0 means nothing is loaded yet, so
                // pageParam is used; any other value resumes at the saved page and ignores
                // pageParam.
                if (pageNum == 0) {
                    pageNum = pageParam;
                    DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST,
                            context,
                            pageNum,
                            ROWS, this);
                } else {
                    DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST,
                            context,
                            pageNum,
                            ROWS, this);
                }

            } else {
                refreshPatients(pageParam);
            }
        }
    }

    /**
     * This public variant always starts at page 1 and reports to the caller's listener, so its
     * pages are not chained by this presenter's onCallBack.
     */
    public void refreshPatients(DaoCallBackListener listener) {
        DaoFactory.refreshPatientListAndGroup(ConfigThreadId.REFRESH_PATIENT_LIST,
                ActivityMain.staticAcitivity,
                1,
                ROWS,
                ConfigUserManager.getPatientListDate(ActivityMain.staticAcitivity), listener);
    }

    /**
     * This private variant continues from pageParam and reports back here, which lets onCallBack
     * chain REFRESH_PATIENT_LIST pages.
     */
    private void refreshPatients(int pageParam) {
        DaoFactory.refreshPatientListAndGroup(ConfigThreadId.REFRESH_PATIENT_LIST,
                ActivityMain.staticAcitivity,
                pageParam,
                ROWS,
                ConfigUserManager.getPatientListDate(ActivityMain.staticAcitivity), this);
    }

    @Override
    public void onCallBack(int taskId, int status, Object... obj) throws Exception {
        RxBusCrossModel crossModel = new RxBusCrossModel("baseDataLoadPercent", "patient");
        if (100 == status) {
            switch (taskId) {
                case ConfigThreadId.PATIENT_LIST:
                    pageSize = ((Page) obj[0]).getTotalPages();
                    pageNow = ((Page) obj[0]).getCurrentPage() + 1;
                    // Saved before the range check, so on the final page it briefly stores a value
                    // past the last page until the else branch replaces it with -1.
                    ConfigUserManager.setPatientsLoadPageNum(context, pageNow);
                    if (pageNow <= pageSize) {
                        crossModel.persent = (int) ((pageNow - 1) / (pageSize * 1.0) * 50);
                        RxBus.getDefault().post(crossModel);
                        isLoadingPatients = false;
                        requestPatients(pageNow);
                    } else {
                        isLoadingPatients = false;
                        ConfigUserManager.setPatientsLoadPageNum(context, -1);
                        crossModel.persent = 50;
                        RxBus.getDefault().post(crossModel);
                    }
                    if (fragment != null) {
                        if (pageNow <= pageSize) {
                            // With more than two pages, the fragment is told only on every fifth
                            // page and at the end; with two or fewer, it is told after each page.
                            // For example, with 12 pages it is notified at pageNow 5, 10 and 13.
                            if (pageSize > 2) {
                                if (pageNow % 5 == 0)
                                    fragment.onCallBack(taskId, status, false);
                            } else {
                                fragment.onCallBack(taskId, status, false);
                            }
                        } else {
                            fragment.onCallBack(taskId, status, false);
                        }
                    } else {
                        RxBus.getDefault().post(new RxBusCrossModel(IndexPatientsFragmentNew.REFRESH_PATIENT_LIST));
                    }
                    break;
                case ConfigThreadId.REFRESH_PATIENT_LIST:
                    // A refresh posts 50 percent at once. It then keeps requesting the next page
                    // while pages remain and loading is not paused, setting the guard again for
                    // each request.
                    crossModel.persent = 50;
                    RxBus.getDefault().post(crossModel);
                    pageSize = ((Page) obj[0]).getTotalPages();
                    pageNow = ((Page) obj[0]).getCurrentPage() + 1;
                    isLoadingPatients = false;
                    if (pageNow <= pageSize && !STOP_LOAD) {
                        isLoadingPatients = true;
                        refreshPatients(pageNow);
                    }
                    if (fragment != null) {
                        fragment.onCallBack(taskId, status, false);
                    } else {
                        RxBus.getDefault().post(new RxBusCrossModel(IndexPatientsFragmentNew.REFRESH_PATIENT_LIST));
                    }
                    break;
                case ConfigThreadId.GROUP_LIST:
                    // The fragment receives only whether the group list is non-empty. Nothing is
                    // posted when fragment is null.
                    List<GroupInfo> list = (List<GroupInfo>) obj[0];
                    if (fragment != null)
                        fragment.onCallBack(taskId, status, list != null && list.size() > 0);
                    break;
            }
        } else {
            // Any failed task, including GROUP_LIST, clears the guard and posts -1 as progress.
            // The saved page number is kept, so a later requestPatients retries from it.
            isLoadingPatients = false;
            crossModel.persent = -1;
            RxBus.getDefault().post(crossModel);
        }
    }


    public void stop() {
        if (subscribe != null)
            subscribe.unsubscribe();
    }
}
