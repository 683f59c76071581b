/*
 * Shows the user's sign-in history as an 11-day strip and the total bonus points. onLaunch asks
 * the server for the record using the current date. On success the total points and total days are
 * parsed, and initViews labels the 11 cells and colours or greys each icon according to whether
 * that day has been reached. On failure the progress dialog is closed and the loader's default
 * failure handling runs.
 */
package com.cyrevel.ui.signIn;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录界面
 */
public class SignInRecordFragment extends BaseFragment implements View.OnClickListener{
	
	private int totalSignInBonus;
	private int totalSignInDays;
	
	/**
	 * Opens this screen through FragmentMrg with no launch data.
	 */
	public static void toFragment(FragmentActivity activity) {
		FragmentMrg.toFragment(activity, SignInRecordFragment.class, null, true);
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		loadData();
        findViewById(R.id.title_btn_left).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(getActivity());
		return true;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.sign_in_record_fragment_layout;
	}
	
	private void loadData(){
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		ObjectLoader<String> objectLoader = new ObjectLoader<>();
		objectLoader.setCommon();
		objectLoader.putPostValue("dateTime", Util.getStringDateByMillionsNow());
		objectLoader.loadObject(String.class, ConfigUrlManager.DOCTOR_SIGN_IN_RECORD, objectLoader.new CallBack(){
			@Override
			public void onBodyObjectSuccess(boolean isFromCache, String s) {
				cancelProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(s);
					// optInt gives 0 for a missing key, so a reply without these fields shows zero
					// days and points. A body that is not JSON leaves the cells unfilled.
					totalSignInBonus = jsonObject.optInt("countPoint");
					totalSignInDays = jsonObject.optInt("countSignIn");
					initViews();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public boolean onFail(int code) {
				cancelProgressDialog();
				return super.onFail(code);
			}
		});
	}
	
	private void initViews(){
		// Number of the 11-day block that holds the last signed day: 0 days gives block 0, 11 days
		// block 1, 12 days block 2, and 23 days block 3.
		int startSignInDay = totalSignInDays % 11 != 0 ? ( totalSignInDays / 11 + 1) : (totalSignInDays / 11);
		// Converts the block to its first day, and block 0 maps to day 1. So 11 days starts at day
		// 1, 12 or 22 days at day 12, and 23 days at day 23.
		startSignInDay = startSignInDay == 0 ? 1 : (startSignInDay - 1) * 11 + 1 ;
		// The two arrays must keep the same length and order, because the loop indexes textViews
		// using the length of imageViews.
		TextView[] textViews = {(TextView)findViewById(R.id.signInDay1),
				(TextView)findViewById(R.id.signInDay2),
				(TextView)findViewById(R.id.signInDay3),
				(TextView)findViewById(R.id.signInDay4),
				(TextView)findViewById(R.id.signInDay5),
				(TextView)findViewById(R.id.signInDay6),
				(TextView)findViewById(R.id.signInDay7),
				(TextView)findViewById(R.id.signInDay8),
				(TextView)findViewById(R.id.signInDay9),
				(TextView)findViewById(R.id.signInDay10),
				(TextView)findViewById(R.id.signInDay11)};
		ImageView[] imageViews = {(ImageView)findViewById(R.id.signInBonusIcon1),
				(ImageView)findViewById(R.id.signInBonusIcon2),
				(ImageView)findViewById(R.id.signInBonusIcon3),
				(ImageView)findViewById(R.id.signInBonusIcon4),
				(ImageView)findViewById(R.id.signInBonusIcon5),
				(ImageView)findViewById(R.id.signInBonusIcon6),
				(ImageView)findViewById(R.id.signInBonusIcon7),
				(ImageView)findViewById(R.id.signInBonusIcon8),
				(ImageView)findViewById(R.id.signInBonusIcon9),
				(ImageView)findViewById(R.id.signInBonusIcon10),
				(ImageView)findViewById(R.id.signInBonusIcon11)};
		TextView tvBonusTotal = (TextView)findViewById(R.id.signInGainTotalBonusNum);
		tvBonusTotal.setText("您已获得"+totalSignInBonus+"积分");
		for (int i = 0, len = imageViews.length; i < len; i++) {
			int currentSignInDay = startSignInDay + i;
			textViews[i].setText(currentSignInDay + "天");
			// Days up to the total count as reached and get the highlight text colour and a
			// coloured icon. Later days keep the layout's default text colour and a grey icon.
			if(currentSignInDay <= totalSignInDays){
				textViews[i].setTextColor(Util.getContextRes().getColor(R.color.sign_in_item_text_color));
				// Days 1 to 10 use one icon set and day 11 onward the other, so in the first block
				// only the eleventh cell differs.
				if(currentSignInDay < 11){
					imageViews[i].setImageResource(R.drawable.sign_in_icon_5);
				}else{
					imageViews[i].setImageResource(R.drawable.sign_in_icon_8_yellow);
				}
			}else{
				if(currentSignInDay < 11){
					imageViews[i].setImageResource(R.drawable.sign_in_icon_5_gray);
				}else{
					imageViews[i].setImageResource(R.drawable.sign_in_icon_8_gray);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button is handled; it goes back just like the system back key.
		switch (v.getId()){
			case R.id.title_btn_left:
				onBackPress();
				break;
		}
	}
}
