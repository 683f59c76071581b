/*
 * Robolectric tests that chat cards of several msgTypes render their values and that tapping each
 * one opens its own screen, and that the more panel's service entry recommends a service package.
 * The card tests queue cards with server.sendCard before logging in, so the chat shows them when
 * it opens, and they call back between taps to return to the chat. The recommendation tests start
 * at openService and then check the server's dialogue rows through recommendations. Some tests
 * change the server's doctor or studio record, before or during the flow, to reach the notice page
 * or the refusal path.
 */
package com.cyrevel.jobs;

import com.cyrevel.ui.record.glycate.GlycateRecordCurveFrag;
import android.view.View;
import android.widget.ListView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.doctorStudio.ServiceContentFragment;
import com.cyrevel.ui.doctorStudio.ServiceRecommendFragment;
import com.cyrevel.ui.inform.PackageDetailFragment;
import com.cyrevel.ui.inform.ServiceDetailsWebFrag;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanDetailFrag;
import com.cyrevel.ui.more.PrescriptionWebFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.UseMedicinePlanShowFragment;
import com.cyrevel.ui.record.PatientsAbnormalFrag;
import com.cyrevel.ui.record.glycate.SugarRecordHistoryFrag;
import com.cyrevel.ui.workbench.BloodSugarAbnormalAll;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privano.frame.BaseFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Chat cards (G4) and service recommendation (G5). */
@Config(qualifiers = "w400dp-h1800dp")
public class ChatMoreTest extends AppTest {

	/**
	 * Pops the top screen through the frame's FragmentMrg, then drives 1000 ms so the chat is on
	 * top again before the next tapCard.
	 */
	private void back() throws Exception {
		com.privano.frame.FragmentMrg.toBack(activity);
		drive(1000);
	}

	/**
	 * Gson's JsonParser.parseString is lenient, so card bodies can use unquoted keys and single
	 * quotes. getAsJsonObject throws if the text is not a JSON object.
	 */
	private static JsonObject o(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	@Test
	public void g4_cardsOpenTheirScreens() throws Exception {
		// Each card is queued for member 30001 before login, so it is already in the chat when the
		// chat is first opened. The second argument is the card's msgType.
		server.sendCard("30001", 1, "0", o("{title:'血糖异常提醒',recordTime:'2026-12-17 07:10:00',bloodglucoseValue:9.8,unit:'mmol/L',paramCode:'beforeBreakfast',paramLevel:1,batchId:'1'}"));
		server.sendCard("30001", 21, "60001", o("{title:'服务购买通知',content:'糖尿病管理服务包',buyDt:'2026-12-01 10:00',endDt:'2027-03-01 10:00',price:'19900',familyId:'70001'}"));
		server.sendCard("30001", 30, "0", o("{title:'血糖监测方案',schemeName:'强化监测方案'}"));
		server.sendCard("30001", 39, "89201", o("{title:'用药方案通知',start:'2026-12-01',end:'2027-02-28'}"));
		loginAsDoctor();
		openChat("李华");
		// These texts are built from the card bodies. The price string 19900 shows as 199.00元,
		// which is the value divided by 100 with two decimals.
		see("血糖：9.8mmol/L", "血糖水平：偏高", "服务名称： 糖尿病管理服务包", "价格： 199.00元");
		assertTrue(tapCard("血糖异常提醒") instanceof BloodSugarAbnormalAll);
		back();
		assertTrue(tapCard("服务购买通知") instanceof PackageDetailFragment);
		see("糖尿病管理服务包");
		back();
		assertTrue(tapCard("血糖监测方案") instanceof SugarMonitoringPlanDetailFrag);
		back();
		assertTrue(tapCard("用药方案通知") instanceof UseMedicinePlanShowFragment);
		// The drug name is not in the card body, so the plan screen must get it from data it loads
		// itself.
		see("二甲双胍片");
	}

	@Test
	public void g4_recordAndServiceCards() throws Exception {
		server.sendCard("30001", 2, "0", o("{title:'血压异常提醒',recordTime:'2026-12-17 07:10',bloodpressuresystolic:160,bloodpressurediastolic:100,unit:'mmHg',paramLevel:5}"));
		server.sendCard("30001", 3, "0", o("{title:'BMI异常提醒',recordTime:'2026-12-17 07:10',bmiValue:28.4,paramLevel:5}"));
		server.sendCard("30001", 20, "0", o("{title:'糖化异常提醒',recordTime:'2026-12-17 07:10',hemoglobin:'8.1',unit:'%',paramLevel:5}"));
		server.sendCard("30001", 31, "0", o("{title:'控制目标通知',empty:'4.4-7.0mmol/L',full:'4.4-10.0mmol/L'}"));
		server.sendCard("30001", 37, "89401", o("{title:'自我管理处方',url:'files/article1.html'}"));
		server.sendCard("30001", 38, "0", o("{title:'病足随诊处方',url:'files/article2.html'}"));
		server.sendCard("30001", 42, "0", o("{title:'电话预约通知',datetime:'2026-12-20 10:00',doctorName:'王明'}"));
		server.sendCard("30001", 43, "0", o("{title:'电话预约取消',datetime:'2026-12-21 10:00',doctorName:'王明'}"));
		loginAsDoctor();
		openChat("李华");
		assertTrue(tapCard("血压异常提醒") instanceof PatientsAbnormalFrag);
		back();
		assertTrue(tapCard("BMI异常提醒") instanceof PatientsAbnormalFrag);
		back();
		assertTrue(tapCard("糖化异常提醒") instanceof SugarRecordHistoryFrag);
		// The curve button on the history screen must open the curve screen. Two backs are then
		// needed to pass both screens and reach the chat.
		current().getView().findViewById(R.id.curve_btn).performClick();
		waitForScreen(GlycateRecordCurveFrag.class);
		back();
		back();
		assertTrue(tapCard("控制目标通知") instanceof PatientTargetFragment);
		back();
		assertTrue(tapCard("自我管理处方") instanceof PrescriptionWebFragment);
		back();
		assertTrue(tapCard("病足随诊处方") instanceof PrescriptionWebFragment);
		back();
		assertTrue(tapCard("电话预约通知") instanceof ServiceContentFragment);
		back();
		assertTrue(tapCard("电话预约取消") instanceof ServiceContentFragment);
	}

	/** The service-recommendation cards (msgType 55) of the doctor the server keeps in the patient's dialogue for the package. */
	private int recommendations(String memberId, String goodName) {
		int n = 0;
		for (JsonElement e : server.rows("dialogue")) {
			JsonObject d = e.getAsJsonObject();
			// Only rows for this member with ownerType 2 and msgType 55 count. The package is
			// matched as a substring of the whole row's JSON, so its name may appear in any field.
			if (memberId.equals(d.get("memberId").getAsString()) && d.get("ownerType").getAsInt() == 2 && d.get("msgType").getAsInt() == 55
					&& d.toString().contains(goodName)) n++;
		}
		return n;
	}

	/** Logs in, opens the chat with 李华 and its more panel's service entry. */
	private void openService() throws Exception {
		loginAsDoctor();
		openChat("李华");
		// The service entry is only reachable inside the more panel, so ci_more is clicked first.
		input().findViewById(R.id.ci_more).performClick();
		input().findViewById(R.id.ci_service).performClick();
		drive(2000);
	}

	@Test
	public void g5_recommendServicePackage() throws Exception {
		openService();
		assertTrue(current() instanceof ServiceRecommendFragment);
		see("糖尿病管理服务包", "已购买");
		// With the empty-list text absent, the package row comes from studio data and not from a
		// placeholder.
		assertFalse(screenText().contains("暂无服务"));
		clickEach(R.id.tv_service_recommend, 1);
		drive(1500);
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		// Exactly one stored card shows that one tap sent one recommendation.
		assertEquals(1, recommendations("30001", "糖尿病管理服务包"));
		click(R.id.title_btn_left);
		assertTrue(current() instanceof PatientMessageStationFragment);
		// the card comes back over the IM poll
		drive(4000);
		// The card reaches the chat only through the IM poll, so this waits up to 15000 ms on top
		// of the fixed 4000 ms drive.
		waitFor(new Condition() {
			public boolean holds() {
				return screenText().contains("为患者推荐了1个服务");
			}
		}, 15000);
		see("¥199.00");
		assertTrue(tapCard("服务推荐") instanceof ServiceDetailsWebFrag);
	}

	/** A lead doctor whose certification is still in review gets the served service-package notice page, not the recommendation list. */
	@Test
	public void g5_doctorInReviewGetsNoticePage() throws Exception {
		// checkStatus 2 on doctor 10001 is set before login, so the service entry serves the
		// notice page instead of the list.
		server.record("doctors", "doctorId", "10001").addProperty("checkStatus", 2);
		openService();
		assertEquals(stubserver.StubServer.getBaseUrl() + "/files/package-verifying.html?appType=android", webPage());
	}

	/** A package taken off sale after the list was shown: the server refuses, the app says so and the patient gets nothing. */
	@Test
	public void g5_offSalePackageIsNotRecommended() throws Exception {
		openService();
		see("糖尿病管理服务包");
		// The studio's first package is marked onSell "0" only after the list has been shown. The
		// app still offers it, and only the server's answer can refuse it.
		server.record("studios", "studioId", "20001").getAsJsonArray("packages").get(0).getAsJsonObject().addProperty("onSell", "0");
		clickEach(R.id.tv_service_recommend, 1);
		drive(1500);
		assertEquals("推荐失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, recommendations("30001", "糖尿病管理服务包"));
	}

	/** A service card (msgType 55) whose goods carry no state: the tap opens the service page, as the card renders. */
	@Test
	public void g4_serviceCardWithoutGoodStateOpens() throws Exception {
		// The list entry has no state field. Its goodPrice 19900 is still expected to render as
		// ¥199.00, even though the entry also carries minPrice and maxPrice.
		server.sendCard("30001", 55, "60001", o("{title:'服务推荐',content:'糖尿病管理服务包',list:[{goodId:'60001',goodName:'糖尿病管理服务包',goodPrice:'19900',introduceUrl:'files/article1.html',materialUrl:'',minPrice:0,maxPrice:39800}]}"));
		loginAsDoctor();
		openChat("李华");
		see("¥199.00");
		assertTrue(tapCard("服务推荐") instanceof ServiceDetailsWebFrag);
	}
}
