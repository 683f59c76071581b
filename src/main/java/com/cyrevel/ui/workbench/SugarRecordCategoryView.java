/*
 * Shows one blood-sugar category of patient records as a paged list filled from the server. The
 * constructor builds the view at once. loadData posts the category, a date range, a page size and
 * a page number. Its callback writes the returned page into the adapter, updates the paging state
 * and footer, toggles the empty view and passes the four category counts to an
 * OnDataChangeListener. Pulling up to load more asks for the next page of the same date range, and
 * tapping a row opens a screen for that patient, chosen by category.
 */
package com.cyrevel.ui.workbench;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.workbench.model.SugarRecordListAdapter;
import com.cyrevel.ui.workbench.model.SugarRecordModel;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 血糖记录
 */
public class SugarRecordCategoryView implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private static final String ONE_MONTH = "3";
	private static final String ONE_WEEK = "1";
	private static final String TWO_WEEK = "2";
	private Context context;
	private SugarRecordListAdapter adapter;
	private String type;

	
	/**
	 * Page size sent as rows on every request; it is static, so all instances share it.
	 */
	private static int mROWS = 100;// 没页显示数量
	private int currentPage = 1;// 当前页
	private int totalPage = 1;// 总页数
	private XListView listView;
	public View rootView;
	/**
	 * Date range of the last request; loadData resets paging when a different one arrives, and
	 * onLoadMore reuses it for the next page.
	 */
	private String currentDate = ONE_WEEK;
	public View empty_view;
	
	
	private OnDataChangeListener listener;
	/**
	 * Optional; it is told true before a request and false after one, but only the no-argument
	 * loadData for category "3" ever sends true.
	 */
	OnProgressListener progressListenerlistener;
	/**
	 * The view is inflated here, so rootView and empty_view are ready as soon as the object
	 * exists.
	 */
	public SugarRecordCategoryView(Context context, String type){
		this.type = type;
		this.context = context;
		onCreateView();
	}

	public View onCreateView() {
		View view  = View.inflate(context, R.layout.list_layout, null);
		empty_view = view.findViewById(R.id.empty_view);
		ImageView iv = (ImageView)empty_view.findViewById(R.id.iv_empty);
		TextView tv = (TextView)empty_view.findViewById(R.id.tv_center);
		
		iv.setImageResource(R.drawable.blood_sugar_no_peole);
		tv.setTextSize(15);
		tv.setTextColor(context.getResources().getColor(R.color.text_default));
		// The empty text depends on the category string: "3" gets the high text, "1" the normal
		// text, the unmeasured constant its own text, and any other value the low text.
		if(ONE_MONTH.equals(type)){
			tv.setText("暂无血糖偏高患者");
		}else if(ONE_WEEK.equals(type)){
			tv.setText("暂无血糖正常患者");
		}else if(SugarRecordFragment.ONE_WEEK_UNMEASURE.equals(type)){
			tv.setText("暂无一周未测量血糖患者");
		}else{
			tv.setText("暂无血糖偏低患者");			
		}
			
			adapter = new SugarRecordListAdapter(context,type);
			listView = (XListView)view.findViewById(R.id.lv_data);
			// Only pulling up to load more is enabled; onRefresh does nothing.
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(false);
			listView.setXListViewListener(this);
			listView.setPullLoadViewInvisible();
			listView.setOnItemClickListener(this);
			listView.setAdapter(adapter);
			rootView = view;
		return view;
	}
	/**
	 * Starting load: always the seven-day range ("1") from page 1, with the progress dialog only
	 * for category "3" and only when a listener is set.
	 */
	public void loadData(){
		if(ONE_MONTH.equals(type) && progressListenerlistener != null)
			progressListenerlistener.onLoading(true);
		loadData(ONE_WEEK,1);
	}
	public void loadData(String date, int page) {
		// Switching range drops the remembered page: going from range "1" on page 3 to range "2"
		// sets currentPage back to 1 before the request.
		if (!date.equals(currentDate)) {
			currentDate = date;
			currentPage = 1;
		}
		ObjectLoader<SugarRecordModel> loader = new ObjectLoader<SugarRecordModel>();
		loader.setNeedCache(false);
		loader.setThreadId(2);
		loader.putPostValue("bloodType", type);
		loader.putPostValue("dateType", date);
		loader.putPostValue("rows", mROWS+"");
		loader.putPostValue("page", page+"");

		loader.loadObject(SugarRecordModel.class, ConfigUrlManager.LOAD_SUGAR_RECORD_DATA,
				loader.new CallBack() {

					@Override
					public void onBodyObjectSuccess(boolean isUi,
							SugarRecordModel obj) {
						// Progress and list animations are stopped first, so they end whatever the
						// response holds.
						if(progressListenerlistener != null)
							progressListenerlistener.onLoading(false);
						listView.stopLoadMore();
						listView.stopRefresh();
						// Every response carries all four category counts, so any one view can
						// feed the header totals.
						if(listener != null)
						listener.dataChange(obj.getHighNum(),obj.getLowNum(),obj.getNorNum(),obj.getNoNum());
						if (adapter == null) {
							adapter = new SugarRecordListAdapter(context,type);
							listView.setAdapter(adapter);
						}

						currentPage = obj.getPager().getCurrentPage();
						totalPage = obj.getPager().getTotalPages();
						// Footer by paging: a single page turns load-more off; on the last of
						// several pages the footer shows its end text; otherwise the load view
						// stays visible for another pull.
						if (totalPage == 1) {
							listView.setPullLoadEnable(false);
						} else {
							if (currentPage == totalPage) {
								listView.setmFootViewText();
							} else {
							
								listView.setPullLoadViewVisible();
							}
						}
						// A later page is appended to the rows already shown.
						if (currentPage > 1) {
							adapter.addData(obj.getList());
						} else {
							adapter.setDatas(obj.getList());
						}
						adapter.notifyDataSetChanged();
						
						// The empty view follows the adapter's total row count, not just this
						// page's rows.
						if(adapter.getCount() == 0){
							empty_view.setVisibility(View.VISIBLE);
						}else{
							empty_view.setVisibility(View.GONE);
						}
					}

					@Override
					public boolean onFail(int type1) {
						// On failure the paging state and rows are left as they were; only the
						// loading indicators are cleared before the loader's default handling.
						if(progressListenerlistener != null)
							progressListenerlistener.onLoading(false);
						listView.stopLoadMore();
						listView.stopRefresh();
						return super.onFail(type1);
					}

					
				});

	}
	/**
	 * Number of rows shown, or 0 before an adapter exists.
	 */
	public int getData(){
		if(adapter != null)
		return adapter.getCount();
		return 0;
	}
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (adapter != null) {
			// currentPage and totalPage come from the last response: on page 2 of 3 this requests
			// page 3 with the same range, while on page 3 of 3 it only ends the pull and shows the
			// end text.
			if (currentPage >= totalPage) {
				listView.stopLoadMore();
				listView.setmFootViewText();
			} else if (currentPage < totalPage) {
				loadData(currentDate, currentPage + 1);
			}
		}

	}
	public void setOnDataChangeListener(OnDataChangeListener listener){
		this.listener = listener;		
	}
	public interface OnDataChangeListener{
		public void dataChange(int hight,int low,int normal,int oneWeek);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code treats list positions as one ahead of adapter indexes, so position - 1 picks
		// the tapped record.
		SugarRecordModel.ListBean record = adapter.getItem(position-1);
		// Unmeasured patients open the suggestion screen with their member id. Other categories go
		// to the patient record, unless the message station screen is already on the stack, in
		// which case it pops back there without passing the record.
		if(type.equals(SugarRecordFragment.ONE_WEEK_UNMEASURE)){
			Bundle bundle = new Bundle();
			bundle.putString("memberId", record.getMemberId()+"");	
			FragmentMrg.toFragment(ActivityMain.staticAcitivity, BloodSugarGiveSuggestionFragment.class, bundle, true);							
		}else{
			if (FragmentMrg.indexOfFragment(PatientMessageStationFragment.class)>=0) {
				FragmentMrg.popBackToFragment(ActivityMain.staticAcitivity, PatientMessageStationFragment.class, null, false);
			} else {
		           	 Bundle bundle = new Bundle();
		     		bundle.putString("memberId", record.getMemberId()+"");
		     		bundle.putString("memberName", record.getMemberName());
		    		FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientRecordFrag.class, bundle, true);		
		        }
		}
	}

	public void setOnProgressListener(OnProgressListener listener) {
		this.progressListenerlistener = listener;			
	}
	public interface OnProgressListener{
		void onLoading(boolean isloading);
	}
}
