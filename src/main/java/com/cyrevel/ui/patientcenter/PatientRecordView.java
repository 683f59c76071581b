/*
 * A LinearLayout page that shows one kind of health record: a circle with a count, low/normal/high
 * tallies, optional blood sugar target values, and a record list with a header that depends on the
 * type. The type, the records and the sugar targets come from the data constructors, and the
 * status counts come from a setter. init then inflates the layout and fills it from those fields,
 * so the setters must run before init. init removes all children first, so calling it again
 * rebuilds the page. A click on the target row is forwarded to the registered listener.
 */
package com.cyrevel.ui.patientcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.PatientAbnormalAdapter;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PatientRecordView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	/**
	 * The data constructor replaces this with the caller's list reference.
	 */
	private List<HealthRecord> list = new ArrayList<>();
	private PatientAbnormalAdapter recordsAdapter;
	private TextView tv_emptyTarget,tv_fullTarget;
	/**
	 * 1 is sugar, 2 is pressure, 3 is BMI; createHeadView treats any other value like sugar.
	 */
	private int pagerType;
	private ListView mListView;
	private String emptyTarget;
	private String fullTarget;
	private int[] calCount;
	private HealthRecord recentItem;
	private onTargetValueClickListener mListener;
	public PatientRecordView(Context context) {
		super(context);
		mContext = context;
	}
	
	
	
	public PatientRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@SuppressLint("NewApi")
	public PatientRecordView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		mContext = context;
	}
	 
	public void setOnTargetValueClickListener(onTargetValueClickListener listener){
		this.mListener = listener;
	}
	/**
	 * 构造方法，带血糖目标值
	 * @param context
	 * @param type
	 * @param datas
	 * @param emptyTarget
	 * @param fullTarget
	 */
	public PatientRecordView(Context context,int type,ArrayList<HealthRecord> datas,String emptyTarget,String fullTarget){
		// Delegates first so that type and data are stored, then stores the targets that init
		// later shows.
		this(context, type, datas);
		setSugarTarget(emptyTarget, fullTarget);
	}
	public PatientRecordView(Context context,int type,ArrayList<HealthRecord> datas){
		// Chains to the one-argument constructor, which stores the context.
		this(context);
		pagerType = type;
		list = datas;
	}
	
	private void setSugarTarget(String empty,String full){
		emptyTarget = empty;
		fullTarget = full;
	}
	/**
	 * 设置状态统计值
	 * @param count (血糖/血压/BMI)3类状态的个数
	 */
	public void setStatusCount(int[] count){
		calCount = count;
	}
	
	public void setRecentItem(HealthRecord recent){
		recentItem = recent;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// When built from XML, init runs with the defaults: pagerType 0, an empty list and null
		// counts. The sugar header is therefore used, and the count texts keep their laid-out
		// values.
		init();
		postInvalidate();
	}
	
	public void init(){
		// Clears any previously inflated layout so that repeated calls do not stack copies.
		removeAllViews();
		// attachToRoot true adds the layout as children of this view, so the findViewById calls
		// below search inside it.
		LayoutInflater.from(mContext).inflate(R.layout.patient_records_viewpager_fragment, this,true);
		tv_emptyTarget = (TextView) findViewById(R.id.pc_empty_target_value);
		tv_fullTarget = (TextView) findViewById(R.id.pc_noempty_target_value);
		tv_emptyTarget.setText(emptyTarget);
		tv_fullTarget.setText(fullTarget);
		
		findViewById(R.id.pc_target_value_item).setOnClickListener(this);
		CircleProgressBar cpBar = (CircleProgressBar) findViewById(R.id.pc_record_circle);
		TextView tv_recordValue = (TextView) findViewById(R.id.pc_record_value);
		TextView tv_recordUnit = (TextView) findViewById(R.id.pc_record_unit);
		TextView tv_highValue = (TextView) findViewById(R.id.pc_high_value);
		TextView tv_normalValue = (TextView) findViewById(R.id.pc_normal_value);
		TextView tv_lowValue = (TextView) findViewById(R.id.pc_low_value);
		// The tallies are written in the order high, normal, low from indices 2, 1, 0. When the
		// counts are null, the texts are left untouched.
		if(calCount != null){
			tv_highValue.setText(""+calCount[2]);
			tv_normalValue.setText(""+calCount[1]);
			tv_lowValue.setText(""+calCount[0]);
		}
		mListView = (ListView) findViewById(R.id.records_listview);
		// The header is added before setAdapter below. createHeadView also sets the visibility of
		// the target row, so it needs the layout already inflated.
		mListView.addHeaderView(createHeadView());
		recordsAdapter = new PatientAbnormalAdapter(mContext, (ArrayList<HealthRecord>) list,pagerType);
		// With no rows, a footer hint 120 dp tall, converted to pixels, is added so that the list
		// is not blank.
		if(recordsAdapter.getCount() == 0){
			View view = LayoutInflater.from(mContext).inflate(R.layout.merge_listview_empty_hint, null);
			view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Util.Dip2Px(mContext, 120)));
			mListView.addFooterView(view);
		}
		//最大值
		cpBar.setMax(Float.valueOf("2"));
		tv_recordUnit.setText(Util.getRes(DoctorApplication.getInstance()).getString(R.string.patient_center_test_count));
		if(pagerType == 1){
			// On the sugar page the number is the sum of the three status counts; for example
			// {1,4,2} shows 7. This path needs calCount to be set. The other pages show the
			// adapter's row count.
			tv_recordValue.setText(calCount[0]+calCount[1]+calCount[2]+"");
		}else{
			tv_recordValue.setText(recordsAdapter.getCount()+"");
		}
		cpBar.setProgress(Float.valueOf("0.5"));
		cpBar.setColor(Util.getRes(mContext).getColor(R.color.color_blue));
		tv_recordValue.setTextColor(Util.getRes(mContext).getColor(R.color.color_blue));
		mListView.setAdapter(recordsAdapter);
	}
	
	private View createHeadView(){
		View result = null;
		if(pagerType == 1){
			result = View.inflate(mContext, R.layout.sugar_list_head, null);
			// Looks up the target row in the inflated layout. The row stays visible only for sugar
			// and for unknown types.
			findViewById(R.id.pc_target_value_item).setVisibility(View.VISIBLE);
		}else if(pagerType == 2){
			findViewById(R.id.pc_target_value_item).setVisibility(View.GONE);
			result = View.inflate(mContext, R.layout.blood_press_list_head, null);
		}else if(pagerType == 3){
			findViewById(R.id.pc_target_value_item).setVisibility(View.GONE);
			result = View.inflate(mContext, R.layout.bmi_list_head, null);
		}else{
			result = View.inflate(mContext, R.layout.sugar_list_head, null);
			findViewById(R.id.pc_target_value_item).setVisibility(View.VISIBLE);
		}
		return result;
	}
	
	
	
	
	
	
	public interface  onTargetValueClickListener{
		public void onTargetClick();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pc_target_value_item:
			// In the pager adapter, only the sugar page sets a listener, and only sugar leaves
			// this row visible.
			mListener.onTargetClick();
			break;
		default:
			break;
		}
	}
}
