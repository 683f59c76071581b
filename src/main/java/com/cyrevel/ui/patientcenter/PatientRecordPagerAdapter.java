/*
 * Supplies a fixed three-page ViewPager, building one PatientRecordView per page for blood sugar,
 * blood pressure and BMI records. The caller passes the three record lists to the constructor and
 * sets targets, status counts, recent items and click values through the setters. getView reads
 * those fields when a page is created, so values set afterwards do not reach pages that already
 * exist. Each built view is kept in a position-keyed map so that destroyItem can find it and
 * remove it from the container.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.privano.frame.FragmentMrg;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.ui.patient.PatientTargetFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PatientRecordPagerAdapter extends PagerAdapter {
	/**
	 * Keyed by page position. A later instantiateItem for the same position overwrites the entry,
	 * and destroyItem never removes entries.
	 */
	private HashMap<Integer, SoftReference<View>> viewMap = new HashMap<Integer, SoftReference<View>>();;
	private Context mContext;
	private ArrayList<HealthRecord> sugarList;
	private ArrayList<HealthRecord> pressureList;
	private ArrayList<HealthRecord> bmiList;
	private String emptyTarget,fullTarget;
	/**
	 * Each array is handed to its page unchanged. Per the view's init, index 0 is low, 1 is normal
	 * and 2 is high.
	 */
	private int[] sugarCalCount,pressureCalCount,bmiCalCount;
	private HealthRecord recentSugarItem,recentPressureItem,recentBMIItem;
	private String memberId;
	private String memberName;
	public PatientRecordPagerAdapter(Context context,ArrayList<HealthRecord> dataSugar,ArrayList<HealthRecord> dataPressure,ArrayList<HealthRecord> dataBMI){
		mContext = context;
		sugarList = dataSugar;
		pressureList = dataPressure;
		bmiList = dataBMI;
	}
	/**
	 * 设置血糖目标范围
	 * @param empty (空腹)
	 * @param full (餐后)
	 */
	public void setSugarTarget(String empty,String full){
		emptyTarget = empty;
		fullTarget = full;
	}
	/**
	 * 设置血糖、血压、BMI状态统计量
	 * @param sugarCount (0 为低；1为正常；2为高；)
	 * @param pressureCount (0 为低；1为正常；2为高；)
	 * @param bmiCount  (0 为低；1为正常；2为高；)
	 */
	public void setStatusCount(int[] sugarCount,int[] pressureCount,int[] bmiCount){
		sugarCalCount = sugarCount;
		pressureCalCount = pressureCount;
		bmiCalCount = bmiCount;
	}
	/**
	 * 设置血糖，血压、BMI最新纪录
	 * @param recentSugar
	 * @param recentPressure
	 * @param recentBmi
	 */
	public void setRecentItem(HealthRecord recentSugar,HealthRecord recentPressure,HealthRecord recentBmi){
		recentSugarItem = recentSugar;
		recentPressureItem = recentPressure;
		recentBMIItem = recentBmi;
	}
	
	public void setTargetClickValue(String memberId,String memberName){
		this.memberId = memberId;
		this.memberName = memberName;
	}
	
	@Override
	public int getCount() {
		// The page count never depends on the lists. getView maps position 0 to sugar, 1 to
		// pressure and any other position to BMI.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is built on every call; earlier views for this position are never reused.
		View v = getView(position);
		SoftReference<View> soft = new SoftReference<View>(v);
		// Recorded so that destroyItem can look up the same view by position.
		viewMap.put(position, soft);
		container.addView(soft.get());
		return soft.get();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only views recorded by instantiateItem are removed; the map entry itself stays.
		if (viewMap.containsKey(position) && viewMap.get(position)!=null) {
			container.removeView(viewMap.get(position).get());
		}
	}
	
	public View getView(int position){
		PatientRecordView recordView = null;
		if(position == 0){
			// The page type is position+1, so sugar is 1, pressure is 2 and BMI is 3, matching the
			// pagerType checks in PatientRecordView. Only the sugar page gets target strings and a
			// click listener.
			recordView = new PatientRecordView(mContext,position+1,sugarList,emptyTarget,fullTarget);
			recordView.setStatusCount(sugarCalCount);
			recordView.setRecentItem(recentSugarItem);
			recordView.setOnTargetValueClickListener(new PatientRecordView.onTargetValueClickListener() {
				@Override
				public void onTargetClick() {
					// memberId and memberName are read when the click happens, so
					// setTargetClickValue can still take effect after the page is built.
					FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientTargetFragment.newInstance(memberId, memberName), false, true);
				}
			});
		}else if(position == 1){
			recordView = new PatientRecordView(mContext,position+1,pressureList);
			recordView.setStatusCount(pressureCalCount);
			recordView.setRecentItem(recentPressureItem);
		}else{
			recordView = new PatientRecordView(mContext,position+1,bmiList);
			recordView.setStatusCount(bmiCalCount);
			recordView.setRecentItem(recentBMIItem);
		}
		// Must run after the setters above, because init fills the layout from the fields they
		// set.
		recordView.init();
		return recordView;
	}
	
}
