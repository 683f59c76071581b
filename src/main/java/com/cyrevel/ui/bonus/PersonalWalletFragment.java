/*
 * Shows the doctor's cash balance and a list of cash records, with a month filter and a cash-out
 * button. onLaunch reads the balance and a back-navigation flag, binds views and requests the
 * records; onCallBack fills or extends the list adapter and refreshes the balance. Picking a month
 * stores a date range and posts message 1001 to mHandler, which clears the list and requests that
 * range; later pull-to-refresh reuses it. Cash-out opens only for doctors whose verify status is
 * 1.
 */
package com.cyrevel.ui.bonus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.privano.doctor.dao.CashDetailNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.WalletItemDetailAdapter;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexPersonalFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.widget.MonthYearPicker;
import com.cyrevel.widget.xlistview.XListView;

import java.util.Calendar;
import java.util.List;

public class PersonalWalletFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, XListView.IXListViewListener {
    private CashDetailNetAdapter mLoader;

    /**
     * Set once a month has been picked; it makes onRefresh send the stored range and stops
     * loadData from overwriting it.
     */
    private boolean isChooseDateFlag;
    private String requestStartDateStr;
    private String requestEndDateStr;

    private String cashNum;
    /**
     * 1 makes back navigation simply leave this screen; any other value returns to the personal
     * index.
     */
    private int flag;
    private TextView tvCashNum;
    private XListView listView;
    private WalletItemDetailAdapter adapter;

    public static void toFragment(FragmentActivity activity, String moneyNum) {
        Bundle bundle = new Bundle();
        bundle.putString("moneyNum", moneyNum);
        FragmentMrg.toFragment(activity, PersonalWalletFragment.class, bundle, true);

    }
    
    public static void toFragment(FragmentActivity activity, String moneyNum,int flag) {
        Bundle bundle = new Bundle();
        bundle.putString("moneyNum", moneyNum);
        bundle.putInt("flag", flag);
        FragmentMrg.toFragment(activity, PersonalWalletFragment.class, bundle, true);

    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // A missing moneyNum shows as 0 until a response supplies the balance.
        cashNum = dataBundle.getString("moneyNum", "0");
        flag = dataBundle.getInt("flag", 0);
        initViews();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.bonus_my_wallet_fragment;
    }

    private void initViews() {
    	// Reset on every launch, so a relaunch starts without a month filter.
    	isChooseDateFlag=false;
        tvCashNum = (TextView) findViewById(R.id.id_total_cash_can_convert);
        listView = (XListView) findViewById(R.id.id_wallet_list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setHeaderRefreshTimeVisivible(View.GONE);
        listView.setEmptyView(findViewById(R.id.layout_calendar_nodata));

        tvCashNum.setText(cashNum);
        findViewById(R.id.id_btn_convert_cash).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
    }
    
    private void loadData(){
    	Calendar cal = Calendar.getInstance();
    	int month=cal.get(Calendar.MONTH);
    	int year=cal.get(Calendar.YEAR);
    	// roll changes only the day and never the month; on the 15th it yields 14, so m+1 is back
    	// to 15 and the default range runs from the 1st at 00:00:00 to the 15th at 23:59:59.
    	cal.roll(Calendar.DAY_OF_MONTH, -1);
    	int m=cal.get(Calendar.DAY_OF_MONTH);
    	if (!isChooseDateFlag) {
    		requestStartDateStr=getCalendarDateStr(year, month, 1, 0, 0, 0);
    		requestEndDateStr=getCalendarDateStr(year, month, m+1, 23, 59, 59);
    	}
    	
    	showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        mLoader =new CashDetailNetAdapter();
        // This first request sends no date bounds.
        mLoader.startThisRequest(900110, 1, 999,null, null, this);
    }

    private void showDatePickDialog(){
    	final MonthYearPicker picker=new MonthYearPicker (getActivity());
    	picker.build(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finds the chosen month's last day: day 1 rolled back by one wraps to the end of
				// the same month, so a picked April gives 30. The month is zero-based as Calendar
				// expects.
				Calendar calendar = Calendar.getInstance();
				calendar.set(picker.getSelectedYear(), picker.getSelectedMonth(), 1);
				calendar.roll(Calendar.DAY_OF_MONTH, -1);
				int day=calendar.get(Calendar.DAY_OF_MONTH);
				requestStartDateStr = getCalendarDateStr(picker.getSelectedYear(), picker.getSelectedMonth(), 1, 0, 0, 0);
				requestEndDateStr = getCalendarDateStr(picker.getSelectedYear(), picker.getSelectedMonth(), day, 23, 59, 59);
				// Posts 1001 so the request starts from mHandler, which also marks the filter as
				// chosen.
				mHandler.sendEmptyMessage(1001);
			}
		});
    	picker.show();
    }
    
    /**
     * month is zero-based as in Calendar; the milliseconds keep the current value but the pattern
     * drops them, so month 3, day 30 and 23, 59, 59 give the 30th of April at 23:59:59.
     */
    private String getCalendarDateStr(int year,int month,int day,int hour,int minutes,int seconds){
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(year, month, day, hour, minutes, seconds);
    	
    	return Util.getStringDateByMillions(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; onDestroyView removes pending messages so a queued 1001 cannot start a request
     * after the view is gone.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1001:
				// Set before the request so later refreshes keep the chosen range.
				isChooseDateFlag = true;
				if (adapter != null) {
					adapter.clearData();
					adapter.notifyDataSetChanged();
				}
				showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
				CashDetailNetAdapter detailNetAdapter = new CashDetailNetAdapter();
				detailNetAdapter.startThisRequest(900110, 1, 999, requestStartDateStr, requestEndDateStr, PersonalWalletFragment.this);
				break;

			default:
				break;
			}
    	}
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
            	showDatePickDialog();
                break;
            case R.id.id_btn_convert_cash:
            	// Any verify status other than 1 shows the certification notice over a cover
            	// instead of opening cash-out; tapping the cover hides both views, and the link
            	// opens the certification web page.
            	if (ConfigUserManager.getDoctorVerifyStatus(getActivity()) != 1)  {
					notice = findViewById(R.id.certify_notice);
					cover = findViewById(R.id.layout_cover);
					TextView title = (TextView) notice.findViewById(R.id.notice_title);
					TextView content = (TextView) notice.findViewById(R.id.notice_content);
					TextView to_certify = (TextView) notice.findViewById(R.id.to_certify);
					title.setText("您尚未进行身份认证");
					content.setText("认证通过后即可提现哦，赶快行动吧!");
					notice.setVisibility(View.VISIBLE);
					cover.setVisibility(View.VISIBLE);
					to_certify.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.doctor_certification_web_title), 
									ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attestation") + "?appType=android"), true, true);
						}
					});
					cover.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							notice.setVisibility(View.GONE);
							cover.setVisibility(View.GONE);
						}
					});
				}else{
					CashConvertNumFragment.toFragment(getActivity(), cashNum);
				}
                
                break;
        }
    }

    @Override
    public boolean onBackPress() {
    	// With flag 1 the screen just leaves; otherwise it pops back to an existing personal index
    	// or pushes a new one when none is stacked or the pop fails. Always reports the back press
    	// as handled.
    	if (flag==1) {
			FragmentMrg.toBack(getActivity());
		}else{
    		if (FragmentMrg.indexOfFragment(IndexPersonalFragment.class) >=0) {
    			if (!FragmentMrg.popBackToFragment(getActivity(), IndexPersonalFragment.class, null)) {
    				toFragment(IndexPersonalFragment.newInstance(), true,true);
    			}
    		}else{
    			toFragment(IndexPersonalFragment.newInstance(), true,true);
    		}
    	}
        return true;
    }
    
    private View notice;
	private View cover;

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The progress dialog closes for every callback, success or not.
        cancelProgressDialog();
        if (status == 100) {
            switch (what) {
                case 900110:
                    // The adapter is created on the first response and reused after, so rows
                    // survive later requests.
                    if (adapter == null) {
                        adapter = new WalletItemDetailAdapter();
                    }
                    // obj[2] equal to 1 replaces the rows, any other value appends them; obj[3]
                    // carries the new balance text.
                    if((Integer)obj[2] == 1){
                        adapter.setData((List) obj[1]);
                    }else{
                        adapter.appendData((List) obj[1]);
                    }
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    cashNum = (String) obj[3];
                    tvCashNum.setText(cashNum);
                    break;
            }
        } else {
            // On failure obj[0] is shown as a toast, so it must be non-null.
            showToast(obj[0].toString());
        }
    }

    @Override
    public void onRefresh() {
        // mLoader is created in loadData, so refresh relies on onLaunch having run. The chosen
        // range is sent only after a month was picked.
        if(isChooseDateFlag){
        	mLoader.startThisRequest(900110, 111, 111, requestStartDateStr, requestEndDateStr,this);
        }else{
        	mLoader.startThisRequest(900110, 111, 111,null, null, this);
        }
        // stopRefresh runs right away, not when the response arrives.
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // A child that returns data triggers a reload; a null result leaves the list as it is.
        if (data != null) {
            loadData();
        }
    }
}
