package com.cyrevel.jobs;

import com.privano.frame.FragmentMrg;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanCustomFrag;
import android.view.View;
import android.widget.ListView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanRecordFrag;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanSettingFrag;
import com.cyrevel.ui.more.PrescriptionWebFragment;
import com.cyrevel.ui.patientcenter.PrescriptionManageFragment;
import com.cyrevel.ui.patientcenter.SelectMedicineNameFragment;
import com.cyrevel.ui.patientcenter.UseMedicinePlanEditFragment;
import com.cyrevel.ui.patientcenter.UseMedicinePlanListFragment;
import com.cyrevel.ui.patientcenter.UseMedicinePlanShowFragment;
import com.google.gson.JsonObject;
import com.privano.frame.BaseFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F1–F3: treatment plans sent from the patient station's data tab. */
public class PlansTest extends AppTest {

	@Test
	public void f1_sendMonitoringPlanTemplate() throws Exception {
		fromDataTab("30002", "张伟", R.id.lin_three);
		waitForScreen(SugarMonitoringPlanSettingFrag.class);
		BaseFragment f = current();
		clickIn(f, R.id.item_btn_ok);          // nothing chosen: nothing is sent
		assertEquals(0, server.rows("monitorPlans").size());
		ListView list = (ListView) f.getView().findViewById(R.id.lv_plan_list);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer: create a plan
		waitForScreen(SugarMonitoringPlanCustomFrag.class);
		FragmentMrg.toBack(activity);
		waitForScreen(SugarMonitoringPlanSettingFrag.class);
		for (int i = 0; i < list.getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains("强化监测方案")) v.findViewById(R.id.iv_check_box).performClick();
		}
		clickIn(f, R.id.item_btn_ok);
		waitForScreen(PatientMessageStationFragment.class);
		JsonObject plan = row(server.rows("monitorPlans"), "memberId", "30002");
		assertEquals("强化监测方案", plan.get("scheme_name").getAsString());
		assertTrue(screenText(), screenText().contains("强化监测方案"));
		clickData((PatientMessageStationFragment) current(), R.id.lin_three);   // the plan's history lists it, with no empty notice above
		waitForScreen(SugarMonitoringPlanSettingFrag.class);
		clickIn(current(), R.id.title_btn_right);
		waitForScreen(SugarMonitoringPlanRecordFrag.class);
		assertTrue(screenText(), screenText().contains("强化监测方案") && !screenText().contains("还未给患者设置血糖监测方案"));
		// its table marks the plan's slots where the detail page does: day 1 from section 0 (day_1_1) to 6 (day_1_7)
		ListView plans = findList(current().getView());
		View row = plans.getChildAt(rowOf(plans, "强化监测方案") - plans.getFirstVisiblePosition());
		row.findViewById(R.id.iv_arrow).performClick();
		assertFalse(row.findViewById(R.id.day_1_7).getBackground() instanceof android.graphics.drawable.ColorDrawable);
		assertTrue(row.findViewById(R.id.day_1_8).getBackground() instanceof android.graphics.drawable.ColorDrawable);
	}

	/** F1: a plan of a single slot is marked in its history's table too. */
	@Test
	public void f1_singleSlotPlanMarkedInHistory() throws Exception {
		JsonObject plan = new JsonObject();
		for (String[] kv : new String[][] {{"memberId", "30002"}, {"scheme_name", "单点监测方案"}, {"monitor_scheme", "2-3"}, {"is_valid", "1"},
				{"insertDt", "2026-12-01 08:00:00"}, {"endDt", ""}}) plan.addProperty(kv[0], kv[1]);
		server.add("monitorPlans", plan);
		fromDataTab("30002", "张伟", R.id.lin_three);
		waitForScreen(SugarMonitoringPlanSettingFrag.class);
		clickIn(current(), R.id.title_btn_right);
		waitForScreen(SugarMonitoringPlanRecordFrag.class);
		ListView plans = findList(current().getView());
		View row = plans.getChildAt(rowOf(plans, "单点监测方案") - plans.getFirstVisiblePosition());
		row.findViewById(R.id.iv_arrow).performClick();
		assertFalse(row.findViewById(R.id.day_2_4).getBackground() instanceof android.graphics.drawable.ColorDrawable);
		assertTrue(row.findViewById(R.id.day_2_3).getBackground() instanceof android.graphics.drawable.ColorDrawable);
	}

	@Test
	public void f2_editAndResendMedicationPlan() throws Exception {
		fromDataTab("30001", "李华", R.id.lin_four);
		waitForScreen(UseMedicinePlanListFragment.class);
		assertTrue(screenText(), screenText().contains("二甲双胍片") && screenText().contains("早餐后"));   // a drug's time row: after breakfast
		ListView plans = (ListView) current().getView().findViewById(R.id.lv_medicine_plan);
		clickRow(plans, "二甲双胍片");
		waitForScreen(UseMedicinePlanShowFragment.class);
		clickIn(current(), R.id.tv_title_right);
		waitForScreen(UseMedicinePlanEditFragment.class);
		BaseFragment edit = current();
		clickIn(edit, R.id.tv_title_right);     // 编辑 → edit mode
		ListView drugs = (ListView) edit.getView().findViewById(R.id.lv_medicine);
		drugs.getAdapter().getView(0, null, drugs).findViewById(R.id.tv_medicine_name).performClick();
		waitForScreen(SelectMedicineNameFragment.class);   // the drug picker opens
		FragmentMrg.toBack(activity);
		waitForScreen(UseMedicinePlanEditFragment.class);
		clickIn(edit, R.id.tv_title_right);     // 保存: the old start date lies in the past
		assertEquals("开始时间不能小于今天...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNotNull(row(server.rows("drugSchemes"), "sid", "89201"));
		laterLaidOut(500);
		for (int i = 0; i < drugs.getCount(); i++) {
			View week = drugs.getAdapter().getView(i, null, drugs).findViewById(R.id.tv_one_week);
			if (week != null) week.performClick();   // each drug: one week from today
		}
		clickIn(edit, R.id.tv_title_right);     // 保存 → sent as the new plan
		drive(1500);
		assertNull(row(server.rows("drugSchemes"), "sid", "89201"));
		JsonObject plan = row(server.rows("drugSchemes"), "memberId", "30001");
		assertTrue(plan.toString(), plan.get("drugList").toString().contains("二甲双胍片"));
	}

	@Test
	public void f3_sendPrescription() throws Exception {
		fromDataTab("30001", "李华", R.id.medicine_manage_item);
		waitForScreen(PrescriptionManageFragment.class);
		assertFalse(screenText(), screenText().contains("暂无管理处方"));
		assertTrue(screenText(), screenText().matches("(?s).*报告日期：\\d{4}-\\d{2}-\\d{2}.*"));   // a prescription's row shows its date
		ListView list = (ListView) current().getView().findViewById(R.id.lv_data);
		clickRow(list, "饮食管理处方");
		waitForScreen(PrescriptionWebFragment.class);
		assertNull(row(server.rows("planSends"), "memberId", "30001"));
		// the prescription page tells the app how often it was sent (js.sendNum); Robolectric's WebView runs no script, so
		// the test does the script's part, with the number the served page carries
		org.robolectric.shadows.ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) current().getView().findViewById(R.id.webview));
		Object js = web.getJavascriptInterface("js");
		java.lang.reflect.Method sendNum = js.getClass().getMethod("sendNum", String.class);
		sendNum.setAccessible(true);
		sendNum.invoke(js, sendCount(web.getLastLoadedUrl()));
		drive(300);
		clickIn(current(), R.id.btn_send_prescription);
		drive(1500);
		assertNotNull(row(server.rows("planSends"), "prescriptId", "89401"));
		assertEquals("下发成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("1", sendCount(web.getLastLoadedUrl()));   // the page carries the server's count of sends
		// and the foot plan, from the data tab the send went back to; 张伟 has had it 3 times, 李华 twice: her page counts hers
		for (String m : new String[] {"30002", "30002", "30002", "30001", "30001"}) {
			server.add("planSends", com.google.gson.JsonParser.parseString("{memberId:'" + m + "',followId:'89501'}").getAsJsonObject());
		}
		waitForScreen(PatientMessageStationFragment.class);
		assertEquals(View.VISIBLE, footPlanSendButton());
		clickIn(current(), R.id.btn_send_prescription);
		drive(1500);
		assertEquals("下发成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitForScreen(PatientMessageStationFragment.class);
		// the event log holds the pages passed, with their codes: login (001), workbench (005), patients (062), the data
		// tab (030), 管理处方 (039) and its detail (040), the data tab, 病足随诊 (041) and its detail (042); each send
		// (event072, event073) is marked as made from the data tab (eventin045)
		until(() -> eventLog().contains("page042"));   // written on the log's worker thread as the page is left
		assertTrue(eventLog(), eventLog().contains("page001 page005 page062 event071/eventin016 page030 page039 event072/eventin045 page040 "
				+ "event073/eventin016 page030 page041 event073/eventin045 page042"));
		// her third: her page shows no send button now
		assertEquals(View.GONE, footPlanSendButton());
	}

	/** From the data tab, opens the patient's foot plan (病足随诊) and gives its send button's visibility. */
	private int footPlanSendButton() throws Exception {
		clickData((PatientMessageStationFragment) current(), R.id.foot_report_item);
		waitForScreen(PrescriptionManageFragment.class);
		clickRow((ListView) current().getView().findViewById(R.id.lv_data), "糖尿病足筛查随访");
		waitForScreen(PrescriptionWebFragment.class);
		drive(800);
		return current().getView().findViewById(R.id.btn_send_prescription).getVisibility();
	}

	/** The send count that the served prescription page's script hands the app (js.sendNum). */
	private static String sendCount(String url) throws Exception {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("js\\.sendNum\\(\"(\\d+)\"\\)").matcher(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8"));
		assertTrue(url, m.find());
		return m.group(1);
	}
}
