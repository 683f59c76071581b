/*
 * Shows a paged history of one member's blood-pressure readings. creatView inflates the layout,
 * init wires the list and adapter, addView adds an extra row layout into lin_add, and then the
 * first page is fetched. which is fixed at 3, which selects both the paramKey sent to the server
 * and the adapter's display mode. The server's pager sets currentPage and totalPage.
 * Pull-to-refresh uses them to reload page 1, and load-more uses them to fetch the next page.
 */
package com.cyrevel.ui.patientcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.patientcenter.model.PatientSugarAdapter;
import com.cyrevel.ui.patientcenter.model.PatientSugarHistoryModel;
import com.cyrevel.widget.xlistview.XListView;

public class PatientBloodPressureView  implements View.OnClickListener, XListView.IXListViewListener {
	
	private View rootView;
	private XListView lv_listview;
	private PatientSugarAdapter adapter;
	private String memberId;
    private int which;
	RelativeLayout empty_view;//空布局
	/**
	 * Starts at 0, so a load-more before any response takes the stop branch instead of requesting
	 * a page.
	 */
	private int totalPage = 0;
	private int currentPage;
	private int rowsNum;
	private LinearLayout lin_add;
	/**
	 * which must be set before init, which passes it to the adapter; init also sets rowsNum before
	 * loadDatas sends it.
	 */
	public View creatView( String memberId) {
		rootView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_sugar_history_layout, null);
		this.which = 3;
		this.memberId = memberId;
		init();
		addView();
		loadDatas(1);
		return rootView;
	}
	/**
	 * Builds a JSON-like list of parameter codes; case 3 asks for the two blood-pressure codes,
	 * and any value other than 1 to 3 gives an empty string.
	 */
	private String getParamKey() {
		String paramKey = "";
		switch (which) {
		case 1:
			paramKey = "[{'code':'hemoglobin'}]";// 血红蛋白
			break;
		case 2:
			paramKey = "[{'code':'height'},{'code':'weight'},{'code':'bmi'}]";// 身高、体重、BMI
			break;
		case 3:
			paramKey = "[{'code':'bloodpressurediastolic'},"
					+ "{'code':'bloodpressuresystolic'}]";// 血压
			break;
		default:
			break;
		}
		return paramKey;
	}
	/**
	 * page is 1-based; the response's pager, not this argument, updates currentPage.
	 */
	private void loadDatas(final int page) {
		ObjectLoader<PatientSugarHistoryModel> loader = new ObjectLoader<PatientSugarHistoryModel>();
		loader.putPostValue("page", "" + page);
		loader.putPostValue("rows", "" + rowsNum);
		loader.putPostValue("paramKey", getParamKey());
		loader.putPostValue("memberId", memberId);
		loader.setThreadId(2);
		loader.loadObject(PatientSugarHistoryModel.class,
				ConfigUrlManager.GET_GRAPHS_BY_PAGE, loader.new CallBack() {

					@Override
					public void onBodyObjectSuccess(boolean isFromCache,
							PatientSugarHistoryModel obj) {
						PatientSugarHistoryModel.PagerBean pager = obj.getPager();
						currentPage = pager.getCurrentPage();
						totalPage = pager.getTotalPages();
						// A totalPage of 0 means there are no records: the empty view is shown and
						// the adapter is left as it is.
						if (totalPage == 0) {
							empty_view.setVisibility(View.VISIBLE);
							lv_listview.stopLoadMore();
							lv_listview.stopRefresh();
						}else {
							empty_view.setVisibility(View.GONE);
							// Example: with totalPage 3, currentPage 2 shows the load-more footer
							// and currentPage 3 shows the end text.
							if (totalPage == 1) {
								lv_listview.setPullLoadEnable(false);
							}else {
								if (currentPage == totalPage) {
									lv_listview.setmFootViewText();
								}else {
									lv_listview.setPullLoadViewVisible();
								}
							}
							// Page 1 replaces the rows, so a refresh starts the list over; later
							// pages are appended.
							if (currentPage == 1) {
								adapter.setDatas(obj.getMemberParamLogList());
							}else {
								adapter.addDatas(obj.getMemberParamLogList());
								
							}
							adapter.notifyDataSetChanged();
							lv_listview.stopLoadMore();
							lv_listview.stopRefresh();
						}
					}

					@Override
					public boolean onFail(int code) {
						// On failure the spinners are stopped and the paging state and rows are
						// kept, so a retry requests the same page.
						lv_listview.stopLoadMore();
						lv_listview.stopRefresh();
						return super.onFail(code);
					}
				});
	}

	private void init() {
		lv_listview = (XListView) rootView.findViewById(R.id.lv_listview);
		lv_listview.setHeaderRefreshTimeVisivible(View.GONE);
		lv_listview.setXListViewListener(this);
		lv_listview.setPullRefreshEnable(true);
		lv_listview.setPullLoadEnable(true);
		// Hides the layout's own title bar.
		rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
		lin_add = (LinearLayout) rootView.findViewById(R.id.lin_add);
		adapter = new PatientSugarAdapter();
		adapter.setWhich(which);
		lv_listview.setAdapter(adapter);
		// rowsNum must be set before the first loadDatas, which sends it as the page size.
		rowsNum = 10;
		empty_view = (RelativeLayout)rootView.findViewById(R.id.empty_view);
		TextView tv_center = (TextView)empty_view.findViewById(R.id.tv_center);
		tv_center.setText("暂无血压记录");
	}
	private void addView() {
		// A new row view is inflated and appended to lin_add on each call.
		View addItemView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_item3, null);
		lin_add.addView(addItemView);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// Reloads page 1; the success handler then replaces the adapter's rows.
		loadDatas(1);
	}

	@Override
	public void onLoadMore() {
		// Example: with currentPage 1 and totalPage 3 this loads page 2; once they are equal, the
		// footer stops and shows the end text.
		if (currentPage < totalPage) {
			loadDatas(currentPage + 1);
		}else {
			lv_listview.stopLoadMore();
			lv_listview.setmFootViewText();
		}
		
	}
}
