/*
 * Shows a member's diet records in a pull-to-refresh list, fetched from the server page by page
 * and grouped by day. creatView inflates the layout, and init wires the list, adapter and empty
 * view, then requests page 1. Each successful reply updates currentPage and totalPage and shows
 * the empty view when there are no pages. Otherwise it merges the new rows into the shared day
 * groups in list and hands the whole of list to the adapter. onRefresh clears the groups before
 * reloading page 1, and onLoadMore asks for the next page only while pages remain.
 */
package com.cyrevel.ui.patientcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.patientcenter.model.PatientEatAdapter;
import com.cyrevel.ui.patientcenter.model.PatientEatModel;
import com.cyrevel.ui.patientcenter.model.PatientEatModel.PagerBean;
import com.cyrevel.ui.patientcenter.model.PatientEatModel.RowsBean;
import com.cyrevel.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PatientEatView implements XListView.IXListViewListener {
    PatientEatAdapter adapter;
    RelativeLayout empty_view;
    /**
     * Day groups: each inner list holds rows whose insert dates fall on one calendar day, in the
     * order they arrived. It is shared across pages and is cleared only by onRefresh.
     */
    ArrayList<ArrayList<RowsBean>> list;
    private XListView lv_listview;
    private int rowsNum = 10;
    /**
     * Both page counters come from the last successful reply and stay 0 until one arrives.
     */
    private int currentPage = 0;
    private int totalPage = 0;
    private View view;
    private String memberId;

    public PatientEatView(String memberId) {
        this.memberId = memberId;

    }

    public View creatView() {
        // Inflated without a parent, so the caller must attach the returned view. init runs on
        // this new view.
        view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_eat_layout, null);
        init();
        return view;
    }

    private void init() {
        lv_listview = (XListView) view.findViewById(R.id.lv_listview);
        adapter = new PatientEatAdapter(BaseApplication.getInstance());
        lv_listview.setAdapter(adapter);
        list = new ArrayList<ArrayList<RowsBean>>();

        lv_listview.setHeaderRefreshTimeVisivible(View.GONE);
        lv_listview.setXListViewListener(this);
        lv_listview.setPullRefreshEnable(true);
        lv_listview.setPullLoadEnable(true);
        empty_view = (RelativeLayout) view.findViewById(R.id.empty_view);
        TextView tv_center = (TextView) empty_view.findViewById(R.id.tv_center);
        tv_center.setText("暂无饮食记录");
        // The first load starts as soon as the view is built.
        loadDatas(1);


    }

    private void loadDatas(int page) {
        ObjectLoader<PatientEatModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", rowsNum + "");
        loader.setThreadId(2);
        loader.loadObject(PatientEatModel.class, ConfigUrlManager.LOAD_MEMBER_DIET_RECORDS, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PatientEatModel obj) {

                PagerBean pager = obj.getPager();
                currentPage = pager.getCurrentPage();
                totalPage = pager.getTotalPages();
                // No pages means no records. The empty view is shown and list is left as it is.
                if (totalPage == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    stopReflash();
                } else {
                    empty_view.setVisibility(View.GONE);
                    // On the last page the footer switches to its end text, otherwise the
                    // pull-to-load footer stays. For example, currentPage 3 of totalPage 3 gives
                    // the end text.
                    if (currentPage == totalPage) {
                        lv_listview.setmFootViewText();
                    } else {
                        lv_listview.setPullLoadViewVisible();
                    }
                    // Rows are merged into list before the adapter gets it, so the adapter always
                    // receives every group loaded so far, not only this page.
                    doDatas(obj);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                    stopReflash();
                }
            }

            @Override
            public boolean onFail(int code) {
                // Stops the header and footer animations after a failed request. The page counters
                // keep their old values.
                stopReflash();
                return super.onFail(code);
            }
        });
    }

    private void stopReflash() {
        lv_listview.stopRefresh();
        lv_listview.stopLoadMore();
    }

    // Groups the loaded rows by the day of their insert date
    private void doDatas(PatientEatModel obj) {
        // Each new row is compared with every row already grouped. If any of them is on the same
        // day, the row joins the last such group, because one keeps the last match. Otherwise it
        // starts a group of its own. For example, rows on days A, A, B give two groups of sizes 2
        // and 1.
        for (int i = 0; i < obj.getRows().size(); i++) {
            ArrayList<RowsBean> arr = new ArrayList<RowsBean>();
            boolean b = false;
            int one = 0;
            for (int j = 0; j < list.size(); j++) {
                for (int k = 0; k < list.get(j).size(); k++) {
                    if (isSameDate(obj.getRows().get(i).getInsertDt(), list.get(j).get(k).getInsertDt())) {
                        b = true;
                        one = j;
                    }
                }

            }
            if (!b) {
                arr.add(obj.getRows().get(i));
                list.add(arr);
            } else {
                list.get(one).add(obj.getRows().get(i));
            }
        }

    }


    /**
     * Only the leading yyyy-MM-dd part is read, because parse does not need to consume the whole
     * string, so any trailing time is ignored. Year, month and day are then compared in the
     * default time zone.
     */
    private static boolean isSameDate(String str1, String str2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = df.parse(str1);
            date2 = df.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    @Override
    public void onRefresh() {
        // Groups are cleared first so page 1 is regrouped from scratch instead of being merged
        // into old rows.
        list.clear();
        loadDatas(1);
    }

    @Override
    public void onLoadMore() {
        // Uses the counters from the last reply. For example, currentPage 2 of totalPage 5
        // requests page 3.
        if (currentPage < totalPage) {
            // The next page is requested. A successful reply replaces this with the server's
            // current page.
            loadDatas(currentPage + 1);
        } else {
            // No pages are left, so the load animation stops at once and the footer shows its end
            // text.
            lv_listview.stopLoadMore();
            lv_listview.setmFootViewText();
        }

    }

}
