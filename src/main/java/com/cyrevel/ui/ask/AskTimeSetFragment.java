/*
 * Shows a form for a daily time window, with start and end hour and minute, plus a set of
 * weekdays, and posts it to the server. onStart binds the title buttons and seven day check boxes,
 * sets up four numeric wheels, and, when an AskTimeInfo was given, ticks its days and moves the
 * wheels to its times. The right title button sends a new setting when mInfo is null and an update
 * carrying setId otherwise. Both requests report to this fragment under id 1; on result code 0 it
 * shows the server message and leaves the screen. mInfo must be set through newInstance or
 * setAskTimeInfo before onStart for edit mode.
 */
package com.cyrevel.ui.ask;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.privano.ui.wheelview.NumericWheelAdapter;
import com.privano.ui.wheelview.WheelView;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoHttpErrorControl;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AskTimeInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.Calendar;

import org.chenai.util.TimeUtil;

/**
 * 抢答 时间设置
 */
public class AskTimeSetFragment extends BaseFragment implements
		View.OnClickListener, PrivanoHttpRequestListener {
	@Override
	public int getViewLayoutId() {
		return R.layout.ask_time_set_fragment;
	}

	private TextView tvRightButton;
	/**
	 * time1 and time2 hold the start hour and minute, and time3 and time4 hold the end hour and
	 * minute.
	 */
	private WheelView time1, time2, time3, time4;
	/**
	 * check1 to check6 stand for week codes 2 to 7 and check7 for code 1, both when loading and in
	 * getWeekCode.
	 */
	private CheckBox check1, check2, check3, check4, check5, check6, check7;
	/**
	 * Null means create mode. Otherwise it supplies weekCode, startTime, endTime and setId for
	 * edit mode.
	 */
	private AskTimeInfo mInfo;

	/**
	 * Passing null gives a screen that creates a new setting rather than editing one.
	 */
	public static AskTimeSetFragment newInstance(AskTimeInfo askTimeInfo) {
		AskTimeSetFragment frag = new AskTimeSetFragment();
		frag.setAskTimeInfo(askTimeInfo);
		return frag;
	}

	public void setAskTimeInfo(AskTimeInfo askTimeInfo) {
		mInfo = askTimeInfo;
	}

	@Override
	public void onStart() {
		super.onStart();

		findViewById(R.id.title_btn_left).setOnClickListener(this);
		tvRightButton = (TextView) findViewById(R.id.title_btn_right);
		tvRightButton.setVisibility(View.VISIBLE);
		tvRightButton.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name))
				.setText(getString(R.string.title_ask_set));

		// True on the first onStart, while check1 is still null, and whenever the layout has been
		// rebuilt with new check box objects.
		boolean freshView = check1 != findViewById(R.id.week_1);
		check1 = (CheckBox) findViewById(R.id.week_1);
		check2 = (CheckBox) findViewById(R.id.week_2);
		check3 = (CheckBox) findViewById(R.id.week_3);
		check4 = (CheckBox) findViewById(R.id.week_4);
		check5 = (CheckBox) findViewById(R.id.week_5);
		check6 = (CheckBox) findViewById(R.id.week_6);
		check7 = (CheckBox) findViewById(R.id.week_7);

		findViewById(R.id.btn_week_1).setOnClickListener(this);
		findViewById(R.id.btn_week_2).setOnClickListener(this);
		findViewById(R.id.btn_week_3).setOnClickListener(this);
		findViewById(R.id.btn_week_4).setOnClickListener(this);
		findViewById(R.id.btn_week_5).setOnClickListener(this);
		findViewById(R.id.btn_week_6).setOnClickListener(this);
		findViewById(R.id.btn_week_7).setOnClickListener(this);

		if (mInfo != null) {
			tvRightButton.setText(Util.getContextRes().getString(
					R.string.remind_edit));
			// week code 1 maps to the last check box, 2..7 to the first six
			String[] weekstr = mInfo.weekCode.split(",");
			for (int i = 0; freshView && i < weekstr.length; i++) {
				// Codes outside 1 to 7 match no case and are skipped. Saved days are ticked only
				// for a newly created view, so the user's changes survive onStart running again.
				if (weekstr[i].length() == 0) {
					// Empty pieces, such as the single piece from an empty weekCode or one from a
					// doubled comma, are skipped so parseInt never sees them.
					continue;
				}
				switch (Integer.parseInt(weekstr[i])) {
				case 1:
					check7.setChecked(true);
					break;
				case 2:
					check1.setChecked(true);
					break;
				case 3:
					check2.setChecked(true);
					break;
				case 4:
					check3.setChecked(true);
					break;
				case 5:
					check4.setChecked(true);
					break;
				case 6:
					check5.setChecked(true);
					break;
				case 7:
					check6.setChecked(true);
					break;
				}
			}
		} else {
			tvRightButton.setText(Util.getContextRes().getString(
					R.string.txt_save));
		}

		time1 = (WheelView) findViewById(R.id.time_1);
		time2 = (WheelView) findViewById(R.id.time_2);
		time3 = (WheelView) findViewById(R.id.time_3);
		time4 = (WheelView) findViewById(R.id.time_4);

		// 设置WheelView样式
		time1.setCenterDrawable(R.drawable.time_set_wheel);
		time1.setBackDrawable(R.drawable.time_set_wheel_bg);
		time2.setCenterDrawable(R.drawable.time_set_wheel);
		time2.setBackDrawable(R.drawable.time_set_wheel_bg);
		time3.setCenterDrawable(R.drawable.time_set_wheel);
		time3.setBackDrawable(R.drawable.time_set_wheel_bg);
		time4.setCenterDrawable(R.drawable.time_set_wheel);
		time4.setBackDrawable(R.drawable.time_set_wheel_bg);

		// 取消阴影
		int nShadowsColors[] = { 0, 0, 0 };
		time1.setShadowsColors(nShadowsColors);
		time2.setShadowsColors(nShadowsColors);
		time3.setShadowsColors(nShadowsColors);
		time4.setShadowsColors(nShadowsColors);

		// The hour adapters start at 0, so a wheel's item index equals the hour shown, and
		// requestSubmit formats getCurrentItem directly.
		time1.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		time1.setCyclic(true);
		time1.setVisibleItems(3);
		time3.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		time3.setCyclic(true);
		time3.setVisibleItems(3);

		// The minute wheels run 0 to 59, and again the index is the minute value.
		time2.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		time2.setCyclic(true);
		time2.setVisibleItems(3);
		time4.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		time4.setCyclic(true);
		time4.setVisibleItems(3);

		// Both the extra item height and the text size are 20dp converted to pixels for the
		// current screen density.
		int itemWeight = org.chenai.util.Util.dip2px(getApplicationContext(),
				20F);
		int itemTextSize = org.chenai.util.Util.dip2px(
				getApplicationContext(), 20F);
		time1.TEXT_SIZE = itemTextSize;
		time2.TEXT_SIZE = itemTextSize;
		time3.TEXT_SIZE = itemTextSize;
		time4.TEXT_SIZE = itemTextSize;
		time1.ADDITIONAL_ITEM_HEIGHT = itemWeight;
		time2.ADDITIONAL_ITEM_HEIGHT = itemWeight;
		time3.ADDITIONAL_ITEM_HEIGHT = itemWeight;
		time4.ADDITIONAL_ITEM_HEIGHT = itemWeight;

		// Each stored "HH:mm" string is turned into milliseconds and read back through a Calendar,
		// and its hour and minute become wheel indexes. If parsing throws, the error is only
		// printed, and any wheel not yet set keeps its current position.
		if (mInfo != null) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(TimeUtil.getUTC(mInfo.startTime,
						"HH:mm"));
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				time1.setCurrentItem(hour, false);
				int min = calendar.get(Calendar.MINUTE);
				time2.setCurrentItem(min, false);

				calendar.setTimeInMillis(TimeUtil.getUTC(mInfo.endTime,
						"HH:mm"));
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				time3.setCurrentItem(hour, false);
				min = calendar.get(Calendar.MINUTE);
				time4.setCurrentItem(min, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds a comma-separated list in check box order, not numeric order. For example, with
	 * check1, check3 and check7 ticked it returns "2,4,1". With nothing ticked it returns an empty
	 * string.
	 */
	private String getWeekCode() {
		StringBuffer sbCode = new StringBuffer();
		if (check1.isChecked()) {
			sbCode.append("2").append(",");
		}
		if (check2.isChecked()) {
			sbCode.append("3").append(",");
		}
		if (check3.isChecked()) {
			sbCode.append("4").append(",");
		}
		if (check4.isChecked()) {
			sbCode.append("5").append(",");
		}
		if (check5.isChecked()) {
			sbCode.append("6").append(",");
		}
		if (check6.isChecked()) {
			sbCode.append("7").append(",");
		}
		if (check7.isChecked()) {
			sbCode.append("1").append(",");
		}
		// Drops the trailing comma left by the last appended code.
		return sbCode.toString().endsWith(",") ? sbCode.toString().subSequence(
				0, sbCode.toString().length() - 1).toString() : sbCode
				.toString();
	}

	/**
	 * Posts weekCode, startTime and endTime with no setId. Each time is zero-padded, so wheels at
	 * 8 and 5 give "08:05". The progress dialog is closed by whichever callback arrives.
	 */
	private void requestSubmit() {
		showProgressDialog(getString(R.string.msg_loading));
		PrivanoHttpRequest acModular = new PrivanoHttpRequest(
				getApplicationContext(), ConfigUrlManager.ASK_TIME_SET);
		acModular.setPostValueForKey("weekCode", getWeekCode());
		acModular.setPostValueForKey(
				"startTime",
				String.format("%02d:%02d", time1.getCurrentItem(), time2
						.getCurrentItem()));
		acModular.setPostValueForKey(
				"endTime",
				String.format("%02d:%02d", time3.getCurrentItem(), time4
						.getCurrentItem()));
		// onSussece uses this id to choose its branch, and requestUpdate uses the same one, so
		// both modes end the same way.
		acModular.setOnHttpListener(1, this);
		acModular.startAsynchronous();
	}

	/**
	 * Same fields as requestSubmit plus setId. It reads mInfo, so it is only reached from onClick
	 * when mInfo is non-null.
	 */
	private void requestUpdate() {
		showProgressDialog(getString(R.string.msg_loading));
		PrivanoHttpRequest acModular = new PrivanoHttpRequest(
				getApplicationContext(), ConfigUrlManager.ASK_TIME_UPDATE);
		acModular.setPostValueForKey("weekCode", getWeekCode());
		acModular.setPostValueForKey("setId", mInfo.setId);
		acModular.setPostValueForKey(
				"startTime",
				String.format("%02d:%02d", time1.getCurrentItem(), time2
						.getCurrentItem()));
		acModular.setPostValueForKey(
				"endTime",
				String.format("%02d:%02d", time3.getCurrentItem(), time4
						.getCurrentItem()));
		acModular.setOnHttpListener(1, this);
		acModular.startAsynchronous();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.title_btn_right:
			// The mode follows mInfo, the same test that chose the button's label in onStart.
			if (mInfo == null) {
				requestSubmit();
			} else {
				requestUpdate();
			}
			break;
		case R.id.btn_week_1:
			// Each row button toggles its check box, so taps anywhere on the row change the day.
			check1.setChecked(check1.isChecked() ? false : true);
			break;
		case R.id.btn_week_2:
			check2.setChecked(check2.isChecked() ? false : true);
			break;
		case R.id.btn_week_3:
			check3.setChecked(check3.isChecked() ? false : true);
			break;
		case R.id.btn_week_4:
			check4.setChecked(check4.isChecked() ? false : true);
			break;
		case R.id.btn_week_5:
			check5.setChecked(check5.isChecked() ? false : true);
			break;
		case R.id.btn_week_6:
			check6.setChecked(check6.isChecked() ? false : true);
			break;
		case R.id.btn_week_7:
			check7.setChecked(check7.isChecked() ? false : true);
			break;
		}
	}

	@Override
	public void onSussece(int nThreadID, byte[] data, boolean isCache) {
		try {
			// The dialog is cancelled before parsing, so it closes even if the packet cannot be
			// read.
			cancelProgressDialog();
			PrivanoPacket packet = PrivanoPacket.fromJsonString(data);
			// Only a zero result code closes the screen. Any other code shows the server message
			// and keeps the form open for another try.
			if (packet.getResultCode() == 0) {
				switch (nThreadID) {
				case 1:// 提交
					showToast(packet.getResultMsg());
					getFragmentManager().popBackStack();
					break;
				}
			} else {
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFialed(int nThreadID, int nErrorCode) {
		cancelProgressDialog();
		// The progress dialog is dismissed and the error code is passed to the shared handler.
		// Nothing is retried.
		PrivanoHttpErrorControl.parseError(getActivity(), nErrorCode);
	}

}
