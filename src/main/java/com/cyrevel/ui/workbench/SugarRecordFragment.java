/*
 * Hosts the blood-sugar record screen: four category lists in a pager (high, normal, low, and
 * unmeasured for a week), a header of per-category counts, a slide bar that tracks the pager, and
 * a drop-down for choosing a 7-, 15- or 30-day range. onLaunch wires the views first, then creates
 * the four SugarRecordCategoryView objects and hands them to the pager adapter. Only the
 * high-category view reports counts and loading progress back here, and its responses fill all
 * four count fields. Picking a range in the popup updates the title and check marks and reloads
 * every category from page 1 with that range.
 */
package com.cyrevel.ui.workbench;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.SugarRecordVpAdapter;

import java.util.ArrayList;

public class SugarRecordFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,SugarRecordCategoryView.OnDataChangeListener{
	/**
	 * Category codes sent as bloodType; the pager and the header items use the order high 0,
	 * normal 1, low 2, unmeasured 3.
	 */
	public final static String TYPE_LOW = "2";
	public final static String TYPE_HIGH = "3";
	public final static String TYPE_NORMAL = "1";
	public final static String ONE_WEEK_UNMEASURE = "4";
	private SugarRecordCategoryView fragmentHigh;
	private SugarRecordCategoryView fragmentLow;
	private SugarRecordCategoryView fragmentNormal;
	private SugarRecordCategoryView fragmentOneWeekUnMeasure;
	/**
	 * Date range codes sent as dateType; they share the values "1" to "3" with the category codes
	 * but go into a separate request field.
	 */
	private static final String ONE_MONTH = "3";
	private static final String ONE_WEEK = "1";
	private static final String TWO_WEEK = "2";
	private ViewPager viewPager;
	private SugarRecordVpAdapter adapter;
	private TextView tv_high_count;
	private TextView tv_low_count;
	private TextView tv_unmeasure_count;
	private TextView tv_normal_count;
	private View title_bar;	
	private View slide_bar;
	private TextView title_name;
	private ImageView iv_arrow;
	private LinearLayout.LayoutParams params;
	/**
	 * Selected range in the popup: 1 for 7 days, 2 for 15, 3 for 30. It starts at 1, matching each
	 * view's default seven-day range.
	 */
	private int current_check = 1;
	private PopupWindow mPopWindow;
	private View iv_check_1,iv_check_2,iv_check_3;
	@Override
	public int getViewLayoutId() {
		return R.layout.sugar_record_frag;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		initView();
		initData();
		
	}

	
	
	private void initView() {
		tv_high_count = (TextView) findViewById(R.id.tv_high_count);
		tv_low_count = (TextView) findViewById(R.id.tv_low_count);
		tv_normal_count= (TextView) findViewById(R.id.tv_normal_count);
		tv_unmeasure_count = (TextView) findViewById(R.id.tv_unmeasure_count);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		title_bar =findViewById(R.id.title_bar);
		slide_bar =  findViewById(R.id.slide_bar);
		title_name = (TextView) findViewById(R.id.title_name);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 keeps all four pages alive around any selected page, so switching tabs does
		// not drop a list's loaded rows.
		viewPager.setOffscreenPageLimit(3);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.item_high).setOnClickListener(this);
		findViewById(R.id.item_low).setOnClickListener(this);
		findViewById(R.id.item_normal).setOnClickListener(this);
		findViewById(R.id.item_unmeasure).setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
		title_name.setOnClickListener(this);
		iv_arrow.setOnClickListener(this);
		params = (LinearLayout.LayoutParams) slide_bar
				.getLayoutParams();
		
		WindowManager mWindowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		 // The slide bar is a quarter of the screen width, one slot per category tab.
		 params.width = screenWidth/4;
		 slide_bar.setLayoutParams(params) ;
	}
	
	private void initData() {
		Bundle dataBundle = new Bundle();
		dataBundle.putString("type", TYPE_HIGH);
		Bundle dataBundle2 = new Bundle();
		dataBundle2.putString("type", TYPE_NORMAL);
		Bundle dataBundle3 = new Bundle();
		dataBundle3.putString("type", TYPE_LOW);
		Bundle dataBundle4 = new Bundle();
		dataBundle4.putString("type", ONE_WEEK_UNMEASURE);
		fragmentHigh = new SugarRecordCategoryView(getActivity(),TYPE_HIGH);
		// Only the high view reports counts; each of its responses carries all four totals.
		fragmentHigh.setOnDataChangeListener(this);		
		fragmentNormal = new SugarRecordCategoryView(getActivity(), TYPE_NORMAL);
		fragmentLow = new SugarRecordCategoryView(getActivity(),TYPE_LOW);
		fragmentOneWeekUnMeasure = new SugarRecordCategoryView(getActivity(),ONE_WEEK_UNMEASURE);
		ArrayList<SugarRecordCategoryView> list = new ArrayList<SugarRecordCategoryView>();
		list.add(fragmentHigh);
		list.add(fragmentNormal);
		list.add(fragmentLow);
		list.add(fragmentOneWeekUnMeasure);
		adapter = new SugarRecordVpAdapter(list);
		viewPager.setAdapter(adapter);
		
		// The high view's progress listener drives this fragment's progress dialog, which that
		// view turns on only from its no-argument loadData.
		fragmentHigh.setOnProgressListener(new SugarRecordCategoryView.OnProgressListener() {
			
			@Override
			public void onLoading(boolean isloading) {
				if(isloading){
					showProgressDialog("数据加载中...");
				}else
				cancelProgressDialog();
			}
		});
	}



	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the pager on return to this screen; the category views keep their rows.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}



	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The margin follows the drag in bar widths: at position 1 with offset 0.5 and a 270-pixel
		// bar, the bar sits 405 pixels from the left.
		params.leftMargin = (int) ((position + positionOffset)*slide_bar.getWidth());
		slide_bar.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	private void setPopWindow2() {
		// A new popup is built on each call. The screen dims to 0.9 alpha while it is open, and
		// the dismiss listener restores 1 and the down arrow.
		Util.setScreenAlpha(getActivity(), 0.9f);
		final int windowWidth = getActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.switch_date_layout, null);
		  View mItemWeek = popView.findViewById(R.id.item_1);
		  View mItemHalfMonth = popView.findViewById(R.id.item_2);
		  View  mItemMonth = popView.findViewById(R.id.item_3);
		  iv_check_1 = popView.findViewById(R.id.iv_check_1);
		iv_check_2 = popView.findViewById(R.id.iv_check_2);
		iv_check_3 =popView.findViewById(R.id.iv_check_3);
		
		// Only the current choice is made visible here; the others keep the visibility set in the
		// inflated layout.
		if(current_check == 1){
			iv_check_1.setVisibility(View.VISIBLE);
		}
		if (current_check == 2) {
			iv_check_2.setVisibility(View.VISIBLE);
		}
		if (current_check == 3) {
			iv_check_3.setVisibility(View.VISIBLE);
		}

		mItemWeek.setOnClickListener(this);
		mItemHalfMonth.setOnClickListener(this);
		mItemMonth.setOnClickListener(this);
	
		// Full window width and 135 dp tall; the last argument makes the popup focusable.
		mPopWindow = new PopupWindow(popView, windowWidth,
				Util.dip2Px(getApplicationContext(), 135), true);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(getActivity(), 1f);
				iv_arrow.setImageResource(R.drawable.xiala_white);
			}
		});
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000000")));
		// Anchored under the title bar and shifted right by half the window width.
		mPopWindow.showAsDropDown(title_bar, windowWidth / 2, 0);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.update();
		 iv_arrow.setImageResource(R.drawable.shangla_white);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(getActivity());
			break;
		case R.id.title_name:
		case R.id.iv_arrow:	
			setPopWindow2();
			break;
		case R.id.item_normal:
			viewPager .setCurrentItem(1);
			break;
		case R.id.item_unmeasure:
			viewPager .setCurrentItem(3);
			break;
		case R.id.item_high:
			viewPager .setCurrentItem(0);
			break;
		case R.id.item_low:
			viewPager .setCurrentItem(2);
			break;
			
		// These ids belong to the popup's views, so setPopWindow2 has already set the check fields
		// and mPopWindow whenever one of them arrives.
		case R.id.item_1:
			iv_check_1.setVisibility(View.VISIBLE);
			iv_check_2.setVisibility(View.INVISIBLE);
			iv_check_3.setVisibility(View.INVISIBLE);
			current_check = 1;
			title_name.setText("血糖记录(7天)");
			mPopWindow.dismiss();
			changeData(ONE_WEEK);
			break;
		case R.id.item_2:
			iv_check_1.setVisibility(View.INVISIBLE);
			iv_check_2.setVisibility(View.VISIBLE);
			iv_check_3.setVisibility(View.INVISIBLE);
			current_check = 2;
			title_name.setText("血糖记录(15天)");
			mPopWindow.dismiss();
			changeData(TWO_WEEK);
			break;
		case R.id.item_3:
			iv_check_1.setVisibility(View.INVISIBLE);
			iv_check_2.setVisibility(View.INVISIBLE);
			iv_check_3.setVisibility(View.VISIBLE);
			current_check = 3;
			title_name.setText("血糖记录(30天)");
			mPopWindow.dismiss();
			changeData(ONE_MONTH);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Each view gets the new range at page 1, so its paging restarts and its first response
	 * replaces its rows.
	 */
	public void changeData(String date){
		fragmentHigh.loadData(date, 1);
		fragmentLow.loadData(date, 1);
		fragmentNormal.loadData(date, 1);
		fragmentOneWeekUnMeasure.loadData(date, 1);
	}



	@Override
	public void dataChange(int hight, int low, int normal, int oneWeek) {
		tv_high_count.setText(hight+"");
		tv_normal_count.setText(normal+"");
		tv_low_count.setText(low+"");
		tv_unmeasure_count.setText(oneWeek+"");
	}

}
