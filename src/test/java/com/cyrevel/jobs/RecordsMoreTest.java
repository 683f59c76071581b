package com.cyrevel.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.model.PushInfo;
import com.cyrevel.ui.patientcenter.BloodSugarGraphsFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.record.PatientsAbnormalFrag;
import com.cyrevel.umeng.UmenPushUtil;
import com.cyrevel.widget.GraphsView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privano.frame.FragmentMrg;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** E6 (blood-sugar curves) and E9 (abnormal blood pressure / BMI advice). */
public class RecordsMoreTest extends AppTest {

	/** E6: 李华's records → curves: the week's fasting page holds her five fasting readings; the 3-month range reloads them. */
	@Test
	public void e6_bloodSugarCurves() throws Exception {
		openRecords();
		assertEquals("查看", ((android.widget.TextView) current().getView().findViewById(R.id.iv_graphs)).getText().toString()); // the curve's button reads what it does
		current().getView().findViewById(R.id.iv_graphs).performClick();
		later(1500);
		assertTrue(String.valueOf(current()), current() instanceof BloodSugarGraphsFragment);
		assertEquals(5, points("空腹血糖"));
		assertEquals(0, points("凌晨血糖"));
		current().getView().findViewById(R.id.tv_three_month).performClick();
		later(1500);
		assertEquals(5, points("空腹血糖"));
	}

	/** E5: the records screen hands its sugar view the height above the pages: the 48dp title bar and the row of record tabs. */
	@Test
	public void e5_sugarViewOffsetCountsTheTabRow() throws Exception {
		openRecords();
		int tabs = current().getView().findViewById(R.id.lin_title).getHeight();
		assertTrue(tabs > 0);
		java.lang.reflect.Field sugar = PatientRecordFrag.class.getDeclaredField("sugarView"), all = com.cyrevel.ui.patientcenter.PatientSugarView.class.getDeclaredField("allHeight");
		sugar.setAccessible(true);
		all.setAccessible(true);
		assertEquals(com.cyrevel.tool.Util.dip2Px(activity, 48) + tabs, all.getInt(sugar.get(current())));
	}

	/** E9: push 312 (abnormal blood pressure of 李华) → the pressure page with her week of readings → the advice reaches the server. */
	@Test
	public void e9_abnormalPressureAdvice() throws Exception {
		loginAsDoctor();
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		PushInfo info = new PushInfo();
		info.busi_type = 312;
		info.memId = "30001";
		info.id = "90312";
		info.memo = "{\"bloodpressuresystolic\":150,\"bloodpressurediastolic\":95,\"paramLevel\":1,\"paramCode\":\"bloodpressuresystolic\","
				+ "\"recordTime\":\"" + yesterday + " 09:00:00\",\"unit\":\"mmHg\",\"memberName\":\"李华\"}";
		UmenPushUtil.optPush(activity, info);
		later(600);
		later(400);
		assertTrue(String.valueOf(current()), current() instanceof PatientsAbnormalFrag);
		see("血压异常", "150/95", "收缩压(mmHg)", "128", "138");

		click(R.id.btn_ok); // no advice yet
		assertEquals(activity.getString(R.string.advice_cannot_empty), ShadowToast.getTextOfLatestToast());
		((EditText) current().getView().findViewById(R.id.edt_policy)).setText("减少盐的摄入，每天测两次血压");
		click(R.id.btn_ok);
		drive(1500);
		JsonObject a = last(server.rows("advices"));
		assertEquals("30001", a.get("memberId").getAsString());
		assertEquals("90312", a.get("newsId").getAsString());
		assertEquals("减少盐的摄入，每天测两次血压", a.get("adviceContent").getAsString());
		assertEquals("12", a.get("detailNewsType").getAsString());
		assertEquals(View.GONE, current().getView().findViewById(R.id.btn_ok).getVisibility());
	}

	/** E9 rule: push 313 (abnormal BMI); once advised, the same notice reopens with the advice shown and nothing more to send. */
	@Test
	public void e9_bmiAdviceGivenShowsReadOnly() throws Exception {
		loginAsDoctor();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		PushInfo info = new PushInfo();
		info.busi_type = 313;
		info.memId = "30001";
		info.id = "90313";
		info.memo = "{\"bmiValue\":28.4,\"paramLevel\":1,\"paramCode\":\"bmi\",\"recordTime\":\"" + today + " 08:30:00\",\"memberName\":\"李华\"}";
		UmenPushUtil.optPush(activity, info);
		later(600);
		later(400);
		assertTrue(String.valueOf(current()), current() instanceof PatientsAbnormalFrag);
		see("BMI异常", "28.4");
		((EditText) current().getView().findViewById(R.id.edt_policy)).setText("控制体重，每周减重0.5公斤");
		click(R.id.btn_ok);
		drive(1500);
		assertEquals("11", last(server.rows("advices")).get("detailNewsType").getAsString());

		FragmentMrg.toBack(activity);
		drive(800);
		UmenPushUtil.optPush(activity, info);
		later(600);
		later(400);
		assertTrue(String.valueOf(current()), current() instanceof PatientsAbnormalFrag);
		EditText policy = (EditText) current().getView().findViewById(R.id.edt_policy);
		assertEquals("控制体重，每周减重0.5公斤", policy.getText().toString());
		assertFalse(policy.isEnabled());
		assertEquals(View.GONE, current().getView().findViewById(R.id.btn_ok).getVisibility());
	}

	// ---- helpers ----

	private static JsonObject last(JsonArray rows) {
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	/** Lets the main looper's clock run ms on (posted delays), then drives the requests. */
	private void later(long ms) throws Exception {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		drive(1500);
		View root = activity.getWindow().getDecorView(); // lay the screen out, so that lists make their rows
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	/** The number of points the curve page with the name draws. */
	private int points(String name) throws Exception {
		ViewGroup pager = (ViewGroup) current().getView().findViewById(R.id.vp_graphs);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (name.equals(((TextView) page.findViewById(R.id.tv_graphs_name)).getText().toString())) {
				java.lang.reflect.Field f = GraphsView.class.getDeclaredField("pointList");
				f.setAccessible(true);
				return ((List<?>) f.get(page.findViewById(R.id.graphs))).size();
			}
		}
		throw new AssertionError("no curve page " + name + " among " + pager.getChildCount());
	}

	/** 李华's station → her records. */
	private void openRecords() throws Exception {
		station("30001", "李华");
		current().getView().findViewById(R.id.lin_first).performClick();
		later(1500);
		assertTrue(String.valueOf(current()), current() instanceof PatientRecordFrag);
	}
}
