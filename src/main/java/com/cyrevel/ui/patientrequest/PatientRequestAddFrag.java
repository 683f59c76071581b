/*
 * A screen that lists patient verification requests from the local table, newest insertDt first,
 * and syncs them from the server in pages of 30. onLaunch builds the views, binds the adapter and
 * shows the local rows, then requests page 1 once with a progress dialog. Each successful page
 * reloads the cursor from the table and requests the next page while pages remain and isStop is
 * false, so pages are fetched one after another. onResume re-reads the table, and tapping a row
 * opens the request's detail screen.
 */
package com.cyrevel.ui.patientrequest;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.PatientsRequestAddAdapter;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.model.Page;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientrequest.model.PatientRequestModel;

/**
 * 验证申请
 */
public class PatientRequestAddFrag extends BaseFragment implements DaoCallBackListener, View.OnClickListener {
	
	/**
	 * Reset to true in onPause and on every server callback.
	 */
	private  boolean canClickFlag = true;//按钮防止多次点击标识
	private ImageView titleLeftBtn;
	
	private ListView mListView;
	
	PatientRequestAddDao dao;
	private String mId;
	private  String mName;
	private  String mAvator;
	private PatientsRequestAddAdapter adapter;
	/**
	 * Makes sure the remote sync starts once per fragment instance, even if loadLocalData runs
	 * again.
	 */
	private boolean isLaunch;
	private AdapterView.OnItemClickListener PatientItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			// The row model comes from the adapter's cursor at the tapped position, and its fields
			// are passed into the detail fragment.
			PatientRequestModel patient = adapter.getItemByCursor(position);
			toFragment(PatientRequestPersonDataFrag.newInstance(patient.getMemberId(),patient.getRequestId(), patient.getMemberName(),
					patient.getPerRealPhotoS(), patient.getDealStatus(),patient.getDataStr()), true,true);
		}
	};

	public static PatientRequestAddFrag newInstance() {
		PatientRequestAddFrag frag = new PatientRequestAddFrag();
		return frag;
	}


	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		initView();
		initBindData();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		canClickFlag = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The table is re-read every time the fragment resumes.
		resetData();
	}

	private void initView(){
		dao = PatientRequestAddDao.getInstance();
		titleLeftBtn = (ImageView) findViewById(R.id.title_btn_left);
		mListView = (ListView) findViewById(R.id.patients_request_add_listview);
		// The adapter starts with no cursor; rows arrive when loadLocalData or resetData supplies
		// one.
		adapter = new PatientsRequestAddAdapter(getApplicationContext(), null, 0);
	}
	
	private void initBindData(){
		titleLeftBtn.setOnClickListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(PatientItemClickListener);
		loadLocalData();
	}
	
	private  void initData(int page){
		// Only page 1 shows the dialog, so the pages fetched after it load silently; onCallBack
		// cancels it.
		if(page == 1){
			showProgressDialog("数据加载中....");
		}
		// 900094 is echoed back as what in onCallBack to identify this request. The page size is
		// 30, and the stored refresh date from ConfigUserManager is sent with it.
		DaoFactory.updateRequestPatientListInfo(900094, mContext, page, 30, ConfigUserManager.getPatientsRequestAddRefreshDate(mContext),this);

		
	}
	
	@Override
	public int getViewLayoutId() {
		return R.layout.patients_request_add_frag;
	}

	/**
	 * 从本地数据库中读取数据
	 */
	public  void loadLocalData(){
		// "1=1" is an always-true condition, so every row is selected and only the ordering
		// applies.
		Cursor   cursor  =	PatientRequestAddDao.getInstance().getCursorByString("1=1 order by insertDt desc");
		adapter.swapCursor(cursor);

		if(!isLaunch){
			initData(1);
			isLaunch = true;
		}
	}
	/**
	 * 通过adapter重置UI数据
	 */
	public  void  resetData(){
		Cursor  cursor =    PatientRequestAddDao.getInstance().getCursorByString("1=1 order by insertDt desc");
		adapter.changeCursor(cursor);
	}
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {

		canClickFlag = true;
		cancelProgressDialog();
		// When obj[0] is not a Page, page is null and no further page is requested.
		Page page = obj[0] instanceof Page ? (Page)obj[0] : null;
		if (status == BaseDaoAdapter.MSG_SUCCESS) {
			switch (what) {
			case 900094: {
				// The table is re-read before the next page is chosen, so each page's rows appear
				// as soon as they arrive.
				resetData();
				if(page != null){
					int currentPage = page.getCurrentPage();
					int totalPage = page.getTotalPages();
					// With currentPage 1 and totalPage 3, page 2 is requested next; when page 3
					// returns, 3 < 3 is false and the chain ends.
					if(currentPage < totalPage && !isStop){
						currentPage++;
						initData(currentPage);
					}
				}
			} break;
			default:
				break;
			}
		} else {
			showToast(obj[0].toString());
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		}
	}
}
