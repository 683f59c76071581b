package com.cyrevel.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.workbench.BloodSugarMoreDetailFragment;
import com.cyrevel.ui.patientcenter.ManualRecordFragment;
import com.cyrevel.ui.patientcenter.PatientArchivesFrag;
import com.cyrevel.ui.patientcenter.PatientCenterAllFrag;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.patientcenter.PatientSugarHistory;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.PatientMakePhoneCallActivity;
import com.cyrevel.ui.patientcenter.PatientSetPhone;
import com.cyrevel.ui.patient.PatientRemarkEditFragment;
import com.cyrevel.ui.laboratory.LaboratoryRecordFragment;
import com.google.gson.JsonObject;
import com.privano.frame.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** E1–E12 but E6 and E9 (those are in RecordsMoreTest): the patient station, patient centre and records. */
public class PatientStationTest extends AppTest {

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the screen a view of the patient's data tab leads to, lets it load, and checks that it shows the text. */
	void dataScreenShows(String memberId, String name, int id, Class<?> screen, String text) throws Exception {
		fromDataTab(memberId, name, id);
		waitForScreen(screen);
		laterLaidOut(1000);
		assertTrue(screenText(), screenText().contains(text));
	}

	/** Clicks a tab of the screen f, lets it load, and checks that the screen shows the text. */
	void tabShows(BaseFragment f, int tab, String text) throws Exception {
		clickIn(f, tab);
		laterLaidOut(1500);
		assertTrue(screenText(), screenText().contains(text));
	}

	@Test
	public void e1_openStationFromConversationAndClearUnread() throws Exception {
		loginAsDoctor();
		click(R.id.btn_consult);
		drive(1500);
		ListView list = (ListView) activity.findViewById(R.id.cansult_list_view);
		clickRow(list, "李华");
		// a patient not yet in the local list is fetched by the first tap; the next tap opens it
		if (!(current() instanceof PatientMessageStationFragment)) clickRow(list, "李华");
		waitForScreen(PatientMessageStationFragment.class);
		android.view.View data = activity.findViewById(R.id.tab_one), chat = activity.findViewById(R.id.tab_two), packages = activity.findViewById(R.id.tab_three);
		assertTrue("tabs in one row, in page order", data.getTop() == chat.getTop() && data.getLeft() < chat.getLeft() && chat.getLeft() < packages.getLeft());
		assertTrue(screenText().contains("李华"));
		android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
		android.view.View mask = decor.getChildAt(decor.getChildCount() - 1); // the first-use mask leaves the station readable
		assertTrue(android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) mask.getBackground()).getColor()) < 0x80);
		// a user taps the first-use masks away, then 返回; opened again, the station shows none: the first tap reaches 返回
		for (int taps = 0; current() instanceof PatientMessageStationFragment && taps < 8; taps++) tap(R.id.title_btn_left);
		assertFalse(current() instanceof PatientMessageStationFragment);
		assertEquals(0, row(server.rows("index"), "memberId", "30001").get("appDot").getAsInt());
		clickRow(list, "李华");
		waitForScreen(PatientMessageStationFragment.class);
		tap(R.id.title_btn_left);
		assertFalse(current() instanceof PatientMessageStationFragment);
	}

	/** Taps the screen where the view with the id is shown, as a finger does: the view on top there takes the tap. */
	void tap(int id) throws Exception {
		laterLaidOut(0);
		touch(activity.findViewById(id));
		drive(800);
	}

	@Test
	public void e2_summaryOnDataTab() throws Exception {
		// a foot follow-up the doctor sent earlier; no management prescription yet
		JsonObject sent = new JsonObject();
		sent.addProperty("memberId", "30001");
		sent.addProperty("followId", "89501");
		server.add("planSends", sent);
		BaseFragment pms = station("30001", "李华");
		see("二甲双胍片");   // the current medication plan
		String s = screenText();
		assertTrue(s, s.contains("26.3"));   // BMI 76 kg / 1.70 m²
		assertTrue(s, s.contains("2型"));
		assertTrue(s, s.contains("血脂四项") || s.contains("1条记录"));
		assertTrue(s, ((TextView) pms.getView().findViewById(R.id.tv_sugar_value)).getText().toString().startsWith("7.3"));   // latest HbA1c
		assertEquals("暂无", ((TextView) pms.getView().findViewById(R.id.tv_medicine_manage_count)).getText().toString());
		assertEquals("1条记录", ((TextView) pms.getView().findViewById(R.id.tv_foot_report_count)).getText().toString());
		assertEquals(java.util.Arrays.asList("糖尿病类型", "2型"), texts((android.view.View) pms.getView().findViewById(R.id.tv_sugar_type).getParent()));
		// from the chat, a tap on the patient's avatar opens the patient's centre on its summary, with the weight now 66 kg
		server.record("patients", "memberId", "30001").addProperty("weight", 66);
		server.patientSendsMessage("30001", "化验单出来了");
		click(R.id.title_btn_left);
		openChat("李华");
		until(() -> rowOf(chatList(), "化验单出来了") >= 0);
		laterLaidOut(0);
		android.view.View avatar = chatList().getChildAt(rowOf(chatList(), "化验单出来了") - chatList().getFirstVisiblePosition()).findViewById(R.id.leftAvatar);
		// a user taps the first-use masks away, then the avatar
		for (int taps = 0; !(current() instanceof PatientCenterAllFrag) && taps < 10; taps++) {
			touch(avatar);
			drive(800);
		}
		waitForScreen(PatientCenterAllFrag.class);
		see("二甲双胍片", "22.8");
		// a normal BMI (no arrow) stands right of its label; the high HbA1c keeps its arrow on its right
		android.view.View centre = current().getView();
		assertTrue(beside(textView(centre, "BMI"), centre.findViewById(R.id.tv_sugar_bmi)));
		assertTrue(beside(centre.findViewById(R.id.tv_sugar_value), centre.findViewById(R.id.img_value)));
	}

	@Test
	public void e3_archive() throws Exception {
		fromDataTab("30001", "李华", R.id.patient_center_head_item);
		waitForScreen(PatientArchivesFrag.class);
		String s = screenText();
		assertTrue(s, s.contains("1962-05-01"));
	}

	@Test
	public void e4_changeRemarkNameAndGroup() throws Exception {
		fromDataTab("30002", "张伟", R.id.patient_center_name);
		waitForScreen(PatientRemarkEditFragment.class);
		BaseFragment f = current();
		assertEquals("分组", texts((android.view.View) f.getView().findViewById(R.id.remark_groupselected).getParent()).get(0));
		((EditText) f.getView().findViewById(R.id.remark_name)).setText("张伟老师");
		clickIn(f, R.id.remark_groupselected);
		clickRow(findList(dialog().getWindow().getDecorView()), "重点关注");
		clickIn(f, R.id.title_btn_right);
		waitForScreen(PatientMessageStationFragment.class);
		JsonObject p = row(server.rows("patients"), "memberId", "30002");
		assertEquals("张伟老师", p.get("remarkContent").getAsString());
		assertEquals("40001", p.get("groupId").getAsString());
		assertTrue(screenText().contains("张伟老师"));
	}

	@Test
	public void e11_labSheets() throws Exception {
		dataScreenShows("30001", "李华", R.id.item_test_report, LaboratoryRecordFragment.class, "血脂四项");
	}

	@Test
	public void e12_callPatientThroughServer() throws Exception {
		station("30001", "李华");
		click(R.id.title_btn_menu);
		laterLaidOut(500);
		dialog().findViewById(R.id.button1).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PatientMakePhoneCallActivity.class.getName(), next.getComponent().getClassName());
		PatientMakePhoneCallActivity call = Robolectric.buildActivity(PatientMakePhoneCallActivity.class, next).setup().get();
		drive(1500);
		assertTrue(texts(call.getWindow().getDecorView()).contains("将呼叫你与患者，请注意接听"));
		assertNotNull(row(server.rows("calls"), "memberPhone", "13900000001"));
	}

	@Test
	public void e12_missingNumberIsRecordedThenCalled() throws Exception {
		station("30006", "孙丽");
		click(R.id.title_btn_menu);
		waitForScreen(PatientSetPhone.class);
		BaseFragment f = current();
		EditText phone = (EditText) f.getView().findViewById(R.id.et_phone);
		phone.setText("1390000006");   // ten digits: save stays off
		clickIn(f, R.id.tv_title_right);
		assertEquals("", row(server.rows("patients"), "memberId", "30006").get("userNo").getAsString());
		assertFalse(row(server.rows("patients"), "memberId", "30006").has("userPhone"));
		phone.setText("13900000066");
		clickIn(f, R.id.tv_title_right);
		drive(1000);
		assertEquals("13900000066", row(server.rows("patients"), "memberId", "30006").get("userPhone").getAsString());
		assertTrue(texts(dialog().getWindow().getDecorView()).toString().contains("孙丽"));
	}

	@Test
	public void e5_browseRecords() throws Exception {
		// 李华 measured twice after breakfast today
		JsonObject again = new JsonObject();
		again.addProperty("paramLogId", "95001");
		again.addProperty("memberId", "30001");
		again.addProperty("paramCode", "afterBreakfast");
		again.addProperty("value", 11.8);
		again.addProperty("recordTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 09:40:00");
		server.add("readings", again);
		fromDataTab("30001", "李华", R.id.lin_first);
		waitForScreen(PatientRecordFrag.class);
		final BaseFragment prf = current();
		// the day's slot marks its two readings; a tap opens the day's list of them
		final ListView records = (ListView) prf.getView().findViewById(R.id.records_listview);
		final android.view.View[] day = new android.view.View[1];
		until(new Condition() {
			public boolean holds() {
				for (int i = 0; records.getAdapter() != null && i < records.getAdapter().getCount() && day[0] == null; i++) {
					android.view.View row = records.getAdapter().getView(i, null, records);
					day[0] = search(row, R.id.img_afterbreakfast) != null ? row : null;
				}
				return day[0] != null;
			}
		});
		day[0].findViewById(R.id.rl_afterbreakfast).performClick();
		waitForScreen(BloodSugarMoreDetailFragment.class);
		see("早餐后血糖监测结果", "13.5", "11.8");
		clickIn(current(), R.id.title_btn_left);
		waitForScreen(PatientRecordFrag.class);
		tabShows(prf, R.id.tv_two, "馒头一个，鸡蛋一个，牛奶一杯");
		assertTrue(screenText(), ((TextView) textView(prf.getView(), "早餐前")).getLineCount() == 1 && !screenText().contains("暂无饮食记录"));
		tabShows(prf, R.id.tv_three, "快走");
		tabShows(prf, R.id.tv_four, "二甲双胍片");
	}

	/** Turns a number picker as a user's swipe does (the listener hears it). */
	static void turn(android.widget.NumberPicker picker, int value) throws Exception {
		java.lang.reflect.Method m = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(picker, value, true);
	}

	/** Turns the number pickers of the dialog shown (number_picker1, 2, ...) to the values, and saves. */
	static void pickNumbers(int... values) throws Exception {
		Dialog d = dialog();
		int[] pickers = {R.id.number_picker1, R.id.number_picker2, R.id.number_picker3, R.id.number_picker4};
		for (int i = 0; i < values.length; i++) turn((android.widget.NumberPicker) d.findViewById(pickers[i]), values[i]);
		d.findViewById(R.id.tv_save).performClick();
		drive(300);
	}

	@Test
	public void e7_enterReading() throws Exception {
		fromDataTab("30002", "张伟", R.id.lin_first);
		waitForScreen(PatientRecordFrag.class);
		clickIn(current(), R.id.tv_title_right);
		waitForScreen(ManualRecordFragment.class);
		BaseFragment f = current();
		int before = server.rows("readings").size();
		clickIn(f, R.id.recordFragment_circleProgress);
		pickNumbers(8, 6);
		clickIn(f, R.id.btn_submit);
		drive(1500);
		com.google.gson.JsonArray rows = server.rows("readings");
		assertEquals(before + 1, rows.size());
		JsonObject r = rows.get(rows.size() - 1).getAsJsonObject();
		assertEquals("30002", r.get("memberId").getAsString());
		assertEquals(8.6, r.get("value").getAsDouble(), 0.001);
	}

	/** E7: a value picked, then the calendar turned to the month before without picking a day: the value stays and is recorded for the chosen day. */
	@Test
	public void e7_readingKeptWhenCalendarShowsAnotherMonth() throws Exception {
		fromDataTab("30002", "张伟", R.id.lin_first);
		waitForScreen(PatientRecordFrag.class);
		clickIn(current(), R.id.tv_title_right);
		waitForScreen(ManualRecordFragment.class);
		BaseFragment f = current();
		String day = ((TextView) f.getView().findViewById(R.id.time_tv)).getText().toString();
		int before = server.rows("readings").size();
		clickIn(f, R.id.recordFragment_circleProgress);
		pickNumbers(8, 6);
		clickIn(f, R.id.time_tv);
		textView(Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "<").performClick();
		drive(1500);
		clickIn(f, R.id.btn_submit);
		drive(1500);
		com.google.gson.JsonArray rows = server.rows("readings");
		assertEquals(before + 1, rows.size());
		JsonObject r = rows.get(rows.size() - 1).getAsJsonObject();
		assertEquals(8.6, r.get("value").getAsDouble(), 0.001);
		assertTrue(r.toString(), r.toString().contains(day));
	}

	@Test
	public void e8_hba1cHistory() throws Exception {
		// 李华's HbA1c values are 10, 5 and 2 months old (the seed's three, moved) and 1 month old; a card in his chat leads to their curve
		int[] months = {10, 5, 2, 1};
		int i = 0;
		JsonObject last = null;
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("params")) {
			JsonObject p = e.getAsJsonObject();
			if ("30001".equals(p.get("memberId").getAsString()) && p.getAsJsonObject("values").has("hemoglobin")) (last = p).addProperty("recordTime", monthsAgo(months[i++]));
		}
		JsonObject recent = last.deepCopy();
		recent.addProperty("paramLogId", "95801");
		recent.addProperty("recordTime", monthsAgo(months[i]));
		server.add("params", recent);
		server.sendCard("30001", 20, "0", com.google.gson.JsonParser.parseString("{title:'糖化异常提醒',hemoglobin:'8.1',unit:'%',paramLevel:5}").getAsJsonObject());
		dataScreenShows("30001", "李华", R.id.rel_sugar_history, PatientSugarHistory.class, "8.1");
		assertFalse(screenText(), screenText().contains("暂无糖化历史记录"));
		click(R.id.title_btn_left);
		click(R.id.tab_two);
		tapCard("糖化异常提醒");
		laterLaidOut(1000);
		click(R.id.curve_btn);
		waitForScreen(com.cyrevel.ui.record.glycate.GlycateRecordCurveFrag.class);
		// 三个月, 六个月 and 一年 draw 2, 3 and 4 points (the curve's circles)
		android.view.ViewGroup tabs = (android.view.ViewGroup) activity.findViewById(R.id.glycate_bottom_menu_item_tendency);
		for (int tab = 1; tab <= 3; tab++) {
			tabs.getChildAt(tab).performClick();
			laterLaidOut(300);
			final android.view.View curve = ((android.view.ViewGroup) activity.findViewById(R.id.vPager)).getChildAt(0);
			final int[] points = {0};
			curve.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawCircle(float x, float y, float r, android.graphics.Paint paint) {
					points[0]++;
				}
			});
			assertEquals(((TextView) tabs.getChildAt(tab)).getText().toString(), tab + 1, points[0]);
		}
	}

	static String monthsAgo(int months) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.MONTH, -months);
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/** E10: the low bound's whole part turned past the high bound's, its decimal above the high's: the high bound is lifted above the low one. */
	@Test
	public void e10_lowTurnedPastHighLiftsHigh() throws Exception {
		fromDataTab("30002", "张伟", R.id.lin_two);
		waitForScreen(PatientTargetFragment.class);
		BaseFragment f = current();
		clickIn(f, R.id.tv_kongfu_value);
		Dialog d = dialog();
		int[][] turns = {{R.id.number_picker3, 6}, {R.id.number_picker4, 2}, {R.id.number_picker1, 5}, {R.id.number_picker2, 8}, {R.id.number_picker1, 7}};
		for (int[] t : turns) turn((android.widget.NumberPicker) d.findViewById(t[0]), t[1]);
		d.findViewById(R.id.tv_save).performClick();
		drive(300);
		assertTrue(screenText(), screenText().contains("7.8-7.9mmol/L"));
	}

	/** E10: the targets' send confirmation, opened from the data tab, names the patient. */
	@Test
	public void e10_confirmationNamesPatient() throws Exception {
		fromDataTab("30002", "张伟", R.id.lin_two);
		waitForScreen(PatientTargetFragment.class);
		clickIn(current(), R.id.btn_ok);
		String shown = texts(dialog().getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("张伟,请确认是否发送"));
	}

	@Test
	public void e10_setControlTargets() throws Exception {
		fromDataTab("30002", "张伟", R.id.lin_two);
		waitForScreen(PatientTargetFragment.class);
		BaseFragment f = current();
		assertEquals("空腹血糖", texts((android.view.View) f.getView().findViewById(R.id.tv_kongfu_value).getParent()).get(0));
		assertEquals("<2.6mmol/L", ((TextView) f.getView().findViewById(R.id.tv_dimiduzhidanbai_value)).getText().toString());   // lipid targets
		clickIn(f, R.id.tv_kongfu_value);
		pickNumbers(5, 0, 6, 5);
		assertTrue(screenText(), screenText().contains("5.0-6.5mmol/L"));
		clickIn(f, R.id.btn_ok);
		dialog().findViewById(R.id.button1).performClick();
		waitForScreen(PatientMessageStationFragment.class);
		JsonObject t = row(server.rows("targets"), "memberId", "30002");
		assertEquals("5.0", t.get("beforebreakfastLow").getAsString());
		assertEquals("6.5", t.get("beforebreakfastHeight").getAsString());
	}
}
