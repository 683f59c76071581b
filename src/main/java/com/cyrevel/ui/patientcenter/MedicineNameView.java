/*
 * Shows a paged list of medicines for one member and one drug category, and reports the row the
 * user taps to a listener. The constructor builds the view at once, but nothing is fetched until
 * loadData is called. Each server response sets currentPage and totalPage, which onLoadMore then
 * reads to decide whether to ask for the next page. For the normal type, the first page starts
 * with entries from NormalMedicineDao, and the server rows are appended after them.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.adapter.MedicineNameAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.NormalMedicineDao;
import com.cyrevel.model.MedicineNameListModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.widget.xlistview.XListView;

public class MedicineNameView implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String ONE_WEEK = "1";
    private static final String TWO_WEEK = "2";
    private static final String ONE_MONTH = "3";
    /**
     * Page size sent as the "rows" post value on every request.
     */
    private static int mROWS = 10;
    private String memberId;
    private int type;
    public View rootView;
    private Context context;
    private String drugType;
    /**
     * Both page fields start at 1, so a load-more before any response finds them equal and only
     * closes the footer.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private String currentDate = ONE_WEEK;
    private XListView listView;
    private MedicineNameAdapter adapter;
    public View empty_view;

    /**
     * Callback that receives the row the user tapped, handed over as the bean taken from the list.
     */
    interface OnSelectMedicineListener {
        void onSelect(MedicineNameListModel.RowsBean item);
    }

    OnSelectMedicineListener listener;

    /**
     * Builds the view right away; the caller must still call loadData to fill it.
     */
    public MedicineNameView(Context context, int type, String memberId) {

        this.type = type;
        this.context = context;
        this.memberId = memberId;
        onCreateView();
    }

    public View onCreateView() {
        View view = View.inflate(context, R.layout.list_layout, null);
        empty_view = view.findViewById(R.id.empty_view);
        View emptyIcon = empty_view.findViewById(R.id.iv_empty);
        TextView emptyText = (TextView) empty_view.findViewById(R.id.tv_center);
        ((ImageView) emptyIcon).setImageResource(R.drawable.record_empty);
        emptyText.setTextSize(15);
        emptyText.setTextColor(context.getResources().getColor(R.color.text_default));
        // The type picks both the empty-state text and the drugType code sent to the server; any
        // type not matched by the first four checks falls into the final branch.
        if (SelectMedicineNameFragment.TYPE_NORMAL == type) {
            emptyText.setText("暂无常用药");
            drugType = "5";
        } else if (SelectMedicineNameFragment.TYPE_JIANG_TANG == type) {
            emptyText.setText("暂无降糖药");
            drugType = "1";
        } else if (SelectMedicineNameFragment.TYPE_YI_DAO == type) {
            emptyText.setText("暂无胰岛素药品");
            drugType = "4";
        } else if (SelectMedicineNameFragment.TYPE_JIANG_YA == type) {
            emptyText.setText("暂无降压药");
            drugType = "3";
        } else {
            emptyText.setText("暂无降脂药");
            drugType = "2";
        }
        adapter = new MedicineNameAdapter(context);
        listView = (XListView) view.findViewById(R.id.lv_data);
        // Load-more is enabled but its footer stays hidden until a response shows there are more
        // pages, and pull-to-refresh is off.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setPullLoadViewInvisible();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        rootView = view;
        return view;
    }

    public void loadData() {
        loadData(1);
    }

    /**
     * page is 1-based; only the response, not this argument, updates currentPage.
     */
    public void loadData(final int page) {
        ObjectLoader<MedicineNameListModel> loader = new ObjectLoader<MedicineNameListModel>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("drugType", drugType);
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("rows", mROWS + "");
        loader.putPostValue("page", page + "");
        loader.loadObject(MedicineNameListModel.class, ConfigUrlManager.LOAD_DRUGS_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicineNameListModel obj) {
                // Both spinners are stopped before the data is applied, so the list never stays
                // stuck in a loading state on success.
                listView.stopLoadMore();
                listView.stopRefresh();
                if (adapter == null) {
                    adapter = new MedicineNameAdapter(context);
                    listView.setAdapter(adapter);
                }
                // Paging state comes from the server's pager, not from the requested page.
                // currentPage only moves forward once a page has actually arrived.
                currentPage = obj.getPager().getCurrentPage();
                totalPage = obj.getPager().getTotalPages();
                // Example for the normal type: on page 1 the adapter is replaced with the stored
                // DAO list and the server rows are appended, so stored entries come first. The <=
                // 1 check also treats a pager value of 0 as the first page.
                if (SelectMedicineNameFragment.TYPE_NORMAL == type) {
                    if (currentPage <= 1) {
                        NormalMedicineDao dao = NormalMedicineDao.getInstance();
                        adapter.setDatas(dao.getDataList());
                        adapter.addData(obj.getRows());
                    } else {
                        adapter.addData(obj.getRows());
                    }
                } else if (currentPage == 1) {
                    adapter.setDatas(obj.getRows());
                } else {
                    adapter.addData(obj.getRows());
                }

                // Example: with totalPage 3, currentPage 2 shows the load-more footer and
                // currentPage 3 shows the end text; with a single page, load-more is switched off.
                if (totalPage == 1) {
                    listView.setPullLoadEnable(false);
                } else {
                    if (currentPage == totalPage) {
                        listView.setmFootViewText();
                    } else {
                        listView.setPullLoadViewVisible();
                    }
                }
                adapter.notifyDataSetChanged();
                // The count includes the DAO entries for the normal type, so the empty view stays
                // hidden whenever stored entries exist.
                if (adapter.getCount() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onFail(int failedCode) {
                // Paging state and list contents are left unchanged, so the next load-more asks
                // for the same page again.
                listView.stopLoadMore();
                listView.stopRefresh();
                return super.onFail(failedCode);
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and totalPage 3 this requests page 3; when currentPage is
        // greater than totalPage nothing happens.
        if (adapter != null) {
            if (currentPage == totalPage) {
                listView.stopLoadMore();
                listView.setmFootViewText();
            } else if (currentPage < totalPage) {
                // The next page is requested; currentPage is updated from the response.
                loadData(currentPage + 1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are resolved through the adapter the AdapterView itself reports, not through
        // the adapter field.
        MedicineNameListModel.RowsBean row = (MedicineNameListModel.RowsBean) parent.getAdapter().getItem(position);
        if (listener != null) {
            listener.onSelect(row);
        }
    }

    /**
     * Returns the number of rows now shown, or 0 if no adapter exists yet.
     */
    public int getData() {
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    /**
     * 设置点击监听接口
     */
    public void setOnSelectMedicineListener(OnSelectMedicineListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops notifications.
        this.listener = listener;
    }
}
