/*
 * Builds a pull-to-refresh, load-more list of one member's sport records, fetched from the server
 * page by page and grouped by calendar day. creatView inflates the layout and calls init, which
 * registers this object as the XListView listener and requests page 1, so creatView must run
 * before any other method. Each reply stores currentPage and totalPage from the pager, merges its
 * rows into the shared day-grouped list and hands that list to the adapter. onRefresh clears the
 * list and starts again at page 1, while onLoadMore asks for the next page only while pages
 * remain.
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
import com.cyrevel.ui.patientcenter.model.PatientRecordModel;
import com.cyrevel.ui.patientcenter.model.PatientSportAdapter;
import com.cyrevel.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PatientSportView implements XListView.IXListViewListener
{
    private XListView lv_listview;
    private View view;
    private PatientSportAdapter adapter;
    /**
     * Page size sent as the "rows" value; currentPage and totalPage stay 0 until the first reply
     * arrives.
     */
    private int rowsNum = 10;
    private int totalPage = 0;
    private int currentPage = 0;
    private String memberId;
    public PatientSportView(String memberId)
    {
        this.memberId = memberId;
    }

    public View creatView()
    {
        // Inflated with the application context, so the view is not tied to any activity.
        view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_sport_layout, null);
        init();
        return view;
    }

    RelativeLayout empty_view;

    private void init()
    {
        lv_listview = (XListView) view.findViewById(R.id.lv_listview);
        adapter = new PatientSportAdapter();
        lv_listview.setAdapter(adapter);
        // The list must exist before loadDatas, because the reply callback reads and fills it.
        list = new ArrayList<ArrayList<PatientRecordModel.RowsBean>>();
        lv_listview.setHeaderRefreshTimeVisivible(View.GONE);
        lv_listview.setXListViewListener(this);
        lv_listview.setPullRefreshEnable(true);
        lv_listview.setPullLoadEnable(true);
        empty_view = (RelativeLayout) view.findViewById(R.id.empty_view);
        TextView tv_center = (TextView) empty_view.findViewById(R.id.tv_center);
        tv_center.setText("暂无运动记录");
        // Page numbers start at 1, the same value onRefresh uses.
        loadDatas(1);
    }

    private void loadDatas(int page)
    {
        ObjectLoader<PatientRecordModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("page", "" + page);
        loader.putPostValue("rows", "" + rowsNum);
        loader.setThreadId(2);
        loader.setNeedCache(false);

        loader.loadObject(PatientRecordModel.class, ConfigUrlManager.LOAD_MEMBER_SPORT_RECORD,
                loader.new CallBack()
                {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, PatientRecordModel obj)
                    {
                        PatientRecordModel.PagerBean pager = obj.getPager();
                        currentPage = pager.getCurrentPage();
                        totalPage = pager.getTotalPages();
                        // Zero pages means no records: the empty view is shown and the adapter is
                        // given the empty list.
                        if (totalPage == 0)
                        {
                            empty_view.setVisibility(View.VISIBLE);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            stopReflash();
                        } else
                        {
                            empty_view.setVisibility(View.GONE);
                            // On the last page the footer shows its end text; otherwise it offers
                            // loading more. With totalPage 3, a reply for page 3 shows the end
                            // text and a reply for page 2 shows the load-more footer.
                            if ((currentPage) == totalPage)
                            {
                                lv_listview.setmFootViewText();
                            } else
                            {
                                lv_listview.setPullLoadViewVisible();
                            }
                            // doDatas must run before setList, since it is what adds the new rows
                            // to list.
                            doDatas(obj);

                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            stopReflash();
                        }
                    }

                    @Override
                    public boolean onFail(int code)
                    {
                        // Both indicators are stopped so a failed request does not leave the list
                        // spinning; the base class result is returned unchanged.
                        stopReflash();
                        return super.onFail(code);
                    }
                }
        );
    }

    private void stopReflash()
    {
        lv_listview.stopRefresh();
        lv_listview.stopLoadMore();
    }

    /**
     * Outer index is one day and the inner list holds that day's rows; it keeps growing across
     * pages until onRefresh clears it.
     */
    ArrayList<ArrayList<PatientRecordModel.RowsBean>> list;

    /**
     * Groups the loaded rows by day: each row joins the group holding a row of the same date,
     * or starts a new group.
     */
    private void doDatas(PatientRecordModel obj)
    {
        // Each incoming row is compared with every row already grouped, so the work grows with
        // rows times grouped rows. Because break only leaves the inner loop, groupIndex ends as
        // the last group holding a row of the same day. Two rows on the same day in one page land
        // together: the first starts a group, the second finds it.
        for (int i = 0; i < obj.getRows().size(); i++)
        {
            int groupIndex = 0;
            boolean found = false;
            ArrayList<PatientRecordModel.RowsBean> arr = new ArrayList<PatientRecordModel.RowsBean>();
            for (int k = 0; k < list.size(); k++)
            {
                for (int j = 0; j < list.get(k).size(); j++)
                {
                    if (isSameDate(obj.getRows().get(i).getInputDt(), list.get(k).get(j).getInputDt()))
                    {
                        groupIndex = k;
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
            {
                arr.add(obj.getRows().get(i));
                list.add(arr);
            } else
            {
                list.get(groupIndex).add(obj.getRows().get(i));
            }
        }
    }

    private static boolean isSameDate(String dateText1, String dateText2)
    {
        // DateFormat.parse(String) reads from the start of the text and may stop early, so any
        // time part after the yyyy-MM-dd prefix is ignored.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try
        {
            date1 = df.parse(dateText1);
            date2 = df.parse(dateText2);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Year, month and day of month are compared in the default time zone, so any two times on
        // one day count as the same date.
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onRefresh()
    {
        // Cleared first so that the reloaded page 1 is not appended onto the old day groups.
        list.clear();
        loadDatas(1);
    }

    @Override
    public void onLoadMore()
    {
        // The next page is requested; the reply then sets currentPage to the page the server
        // returns.
        if (currentPage < totalPage)
        {
            loadDatas(currentPage + 1);
        } else
        {
            // No pages remain, so the load-more spinner stops and the footer shows its end text.
            lv_listview.stopLoadMore();
            lv_listview.setmFootViewText();
        }
    }
}
