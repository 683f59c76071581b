package com.cyrevel.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.follow.FollowCreateFragment;
import com.cyrevel.ui.follow.FollowEditBasicInfoFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.follow.FollowQuestionDetailedFragment;
import com.cyrevel.ui.follow.FollowRecordUntreatedFragment;
import com.cyrevel.ui.follow.FollowRecordreatedFragment;
import com.cyrevel.ui.task.TaskPatientForAddFragmentNew;
import com.cyrevel.ui.task.TaskIntroducedFragment;
import com.cyrevel.ui.task.TaskRecordFrg;
import com.cyrevel.ui.calendar.CalendarIndexFragment;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privano.ui.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs I1–I5 (follow-ups), J1–J3 (tasks), K1–K2 (schedule and reminders). A tall screen: the follow-up record screens stack several lists. */
@Config(qualifiers = "w411dp-h1600dp")
public class FollowTaskScheduleTest extends AppTest {

	/** The follow-ups of the server for a patient. */
	private JsonArray followsOf(String memberId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : server.rows("follows")) {
			if (e.getAsJsonObject().get("memberId").getAsString().equals(memberId)) out.add(e);
		}
		return out;
	}

	/** Logs in, opens the patient's chat (PT row → PMS tab 1) and taps an action of the chat's "+" panel. */
	private void chatPlus(String memberId, String name, int action) throws Exception {
		clickIn(station(memberId, name), R.id.tab_two);
		input().findViewById(R.id.ci_more).performClick();
		drive(300);
		input().findViewById(action).performClick();
		drive(1500);
	}

	/** CHAT+ followupPlan → FollowCreateFragment → 随访记录 → the patient's follow-ups. */
	private void followUps(String memberId, String name) throws Exception {
		chatPlus(memberId, name, R.id.ci_followup);
		waitForScreen(FollowCreateFragment.class);
		tap(textView(current().getView(), "随访记录"));
		waitForScreen(FollowListFragment.class);
	}

	/** Taps the view as a finger does: the touch goes to the nearest view (it or a parent) that listens for clicks. */
	private void tap(View v) throws Exception {
		assertTrue("no such view on " + current() + ":\n" + screenText(), v != null);
		while (!v.hasOnClickListeners()) {
			assertTrue("nothing listens for a tap on " + v, v.getParent() instanceof View);
			v = (View) v.getParent();
		}
		v.performClick();
		drive(1500);
	}

	/** Logs in; ME schedule → CalendarIndexFragment. */
	private void schedule() throws Exception {
		toMe();
		clickIn(current(), R.id.personal_schedule_menu_parent);
		waitForScreen(CalendarIndexFragment.class);
	}

	private int memberJobsOf(String memberId) {
		int n = 0;
		for (JsonElement e : server.rows("memberJobs")) {
			if (e.getAsJsonObject().get("memberId").getAsString().equals(memberId)) n++;
		}
		return n;
	}

	/** I1: CHAT+ followupPlan → FollowCreateFragment; the patient fills it: confirm → FOLLOW_NEW. */
	@Test
	public void i1_createFollowUp() throws Exception {
		chatPlus("30002", "张伟", R.id.ci_followup);
		waitForScreen(FollowCreateFragment.class);
		see("糖尿病随访", "近一周空腹血糖", "是否出现低血糖", "张伟");
		// ticking the optional question shows on its box
		android.widget.ListView questions = (android.widget.ListView) current().getView().findViewById(R.id.questions_list);
		int row = rowOf(questions, "是否按时服药");
		int unticked = fill(((CheckBox) questions.getChildAt(row - questions.getFirstVisiblePosition()).findViewById(R.id.checkbox)).getButtonDrawable());
		questions.performItemClick(questions.getChildAt(row - questions.getFirstVisiblePosition()), row, row);
		laterLaidOut(0);
		assertTrue(unticked != fill(((CheckBox) questions.getChildAt(row - questions.getFirstVisiblePosition()).findViewById(R.id.checkbox)).getButtonDrawable()));
		click(R.id.tv_patient_fill);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		until(() -> followsOf("30002").size() == 1);
		JsonObject f = followsOf("30002").get(0).getAsJsonObject();
		assertEquals(1, f.get("type").getAsInt());
		assertEquals("[\"FQ101\",\"FQ102\",\"FQ103\"]", f.get("topics").toString());
	}

	/** I1 (doctor fills) and I3: the doctor fills it → basic info (its values can be read) → the questions (empty answer refused) → FOLLOW_SUBMIT_INFO. */
	@Test
	public void i3_doctorFillsFollowUp() throws Exception {
		chatPlus("30003", "刘洋", R.id.ci_followup);
		waitForScreen(FollowCreateFragment.class);
		see("糖尿病随访", "近一周空腹血糖");
		click(R.id.tv_doc_fill);
		until(() -> current() instanceof FollowEditBasicInfoFragment);
		drive(1500);
		see("身高(cm)");
		assertTrue("the value under 出生日期", contrast(textView(current().getView(), "1985-02-20")) >= 3);
		click(R.id.follow_next);
		until(() -> current() instanceof FollowQuestionDetailedFragment);
		see("近一周空腹血糖", "是否出现低血糖");
		click(R.id.follow_submit);
		assertEquals("请填写：近一周空腹血糖", ShadowToast.getTextOfLatestToast());
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.question_list);
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof EditText) ((EditText) list.getChildAt(i)).setText(n++ == 0 ? "7.2" : "否");
		}
		click(R.id.follow_submit);
		until(() -> followsOf("30003").get(0).getAsJsonObject().get("fillStatus").getAsInt() == 1);
		assertTrue(followsOf("30003").get(0).getAsJsonObject().get("answers").toString().contains("7.2"));
	}

	/** I2: a patient's follow-ups (FOLLOW_LIST). */
	@Test
	public void i2_patientFollowUps() throws Exception {
		followUps("30001", "李华");
		see("糖尿病随访");
		// the status badge can be read, and no empty-list notice shows under the row
		TextView badge = (TextView) search(current().getView(), R.id.follow_state);
		assertTrue(screenText(), contrast(badge) > 1.5 && !screenText().contains("暂无数据"));
	}

	/** I4 (with J1 from btn_task_add): an empty plan is refused; a picked task is submitted (FOLLOW_ACTION_SUBMIT); then I5: the handled follow-up shows the plan. */
	@Test
	public void i4_handleFollowUp() throws Exception {
		followUps("30001", "李华");
		android.widget.ListView follows = (android.widget.ListView) current().getView().findViewById(R.id.follows_list);
		until(() -> follows.getAdapter().getCount() == 1);
		follows.performItemClick(follows.getAdapter().getView(0, null, follows), 0, 0); // the seed's follow-up 96001
		waitForScreen(FollowRecordUntreatedFragment.class);
		see("8.5-9.8 mmol/L");
		// the info tab: its unselected tabs can be read, and the plan's add and submit buttons are not shown
		TextView task = (TextView) current().getView().findViewById(R.id.tab_task);
		assertTrue(screenText(), contrast(task) > 1.5 && search(current().getView(), R.id.follow_submit) == null);
		click(R.id.tab_action);
		click(R.id.follow_submit);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("行动课程不能为空", ShadowToast.getTextOfLatestToast());
		click(R.id.tab_task);
		click(R.id.btn_task_add);
		until(() -> current() instanceof TaskPatientForAddFragmentNew);
		see("每日检查双足");
		assertEquals(1, clickEach(R.id.check_task, 1));
		click(R.id.btn_ok);
		waitForScreen(FollowRecordUntreatedFragment.class);
		click(R.id.tab_action);
		click(R.id.follow_submit);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		until(() -> current() instanceof FollowRecordreatedFragment);
		JsonObject f = followsOf("30001").get(0).getAsJsonObject();
		assertEquals(1, f.get("dealStatus").getAsInt());
		assertEquals(2, f.getAsJsonArray("actions").size()); // the suggested course shown on the plan's tab, and the picked task
		drive(1500);
		click(R.id.tab_action);
		see(f.getAsJsonArray("actions").get(0).getAsJsonObject().get("title").getAsString());
	}

	/** J1: CHAT+ taskRecommend: nothing picked → refused; two tasks picked → TASK_PATIENT_ADD. */
	@Test
	public void j1_recommendTasks() throws Exception {
		chatPlus("30002", "张伟", R.id.ci_task);
		waitForScreen(TaskPatientForAddFragmentNew.class);
		see("饭后散步30分钟");
		click(R.id.btn_ok);
		assertEquals(activity.getString(R.string.toast_task_cannot_null), ShadowToast.getTextOfLatestToast());
		assertEquals(2, clickEach(R.id.check_task, 2));
		click(R.id.btn_ok);
		until(() -> memberJobsOf("30002") == 2);
	}


	/** J2: a task row → TaskIntroducedFragment (RECOMMEND_TASK_DETAIL); assign it to the patient (TASK_PATIENT_ADD). */
	@Test
	public void j2_taskIntroductionAndAssign() throws Exception {
		chatPlus("30002", "张伟", R.id.ci_task);
		waitForScreen(TaskPatientForAddFragmentNew.class);
		see("每日检查双足");
		clickEach(R.id.rl_task_info, 1);
		until(() -> current() instanceof TaskIntroducedFragment);
		see("饭后散步30分钟", "每天晚饭后散步30分钟，坚持2周。");
		assertTrue(screenText(), !screenText().contains("已加入") && !screenText().contains("已发送")); // a task not yet sent
		click(R.id.btn_to_patient);
		until(() -> memberJobsOf("30002") == 1);
	}

	/** J3: the task library's record button → TaskRecordFrg (RECOMMEND_TASK_RECORD): the patient's task and its progress. */
	@Test
	public void j3_taskRecords() throws Exception {
		chatPlus("30001", "李华", R.id.ci_task);
		waitForScreen(TaskPatientForAddFragmentNew.class);
		see("饭后散步30分钟");
		click(R.id.title_btn_record);
		until(() -> current() instanceof TaskRecordFrg);
		see("主食定量");
	}

	/** Opens ME schedule and picks the day of the seed reminder (in 2 days), which lists it. */
	private void seedReminderDay() throws Exception {
		schedule();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		for (int tries = 0; tries < 2 && pickDay(day) == null; tries++) click(R.id.btn_calendar_right);
		see("科室病例讨论");
	}

	/** K1: ME schedule → CalendarIndexFragment (DOC_SHEDULE_DETAIL); the day of the seed reminder (in 2 days) lists it, the patients' header right under its row; the handle toggles month → week → month → week, the calendar strip at the top each time; at a month's edge (reminders on a 1st and the day before, in one week) the day picked in the week moves the dots, the label and the month grid across the edge, both ways; the calendar's greys can be read; on the busy 1st (14 reminders for me, one for a patient) every row of both lists can be reached, in the month and in the week. */
	@Test
	public void k1_mySchedule() throws Exception {
		Calendar first = Calendar.getInstance(), last;
		first.set(Calendar.DAY_OF_MONTH, 1);
		do first.add(Calendar.MONTH, 1); while (first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		(last = (Calendar) first.clone()).add(Calendar.DAY_OF_MONTH, -1);
		for (int i = 0; i < 16; i++) { // one on the last, 14 for me and one for a patient on the 1st
			JsonObject r = server.record("schedules", "newsId", "97001").deepCopy();
			r.remove("pushDaysAgo");
			r.addProperty("newsId", "971" + i);
			r.addProperty("pushDt", String.format("%tF 09:00:00", i == 0 ? last : first));
			if (i == 15) r.addProperty("remindPeople", 2);
			server.add("schedules", r);
		}
		seedReminderDay();
		laterLaidOut(0);
		assertEquals("返回", ((TextView) activity.findViewById(R.id.title_btn_left)).getText().toString());
		android.widget.ListView docs = (android.widget.ListView) activity.findViewById(R.id.doc_list);
		View row = docs.getChildAt(docs.getChildCount() - 1);
		assertEquals("患者日程 under the last row", at(row)[1] + row.getHeight() + activity.findViewById(R.id.v_line_top_member).getHeight(), at(activity.findViewById(R.id.rl_member_panel))[1]);
		for (boolean week : new boolean[] {true, false, true, false}) tapHandle(week);
		for (int tries = 0; tries < 3 && pickDay(first) == null; tries++) click(R.id.btn_calendar_right);
		pickAcross(last);
		GridView month = pickAcross(first);
		View before = month.getChildAt(0), in = month.getChildAt(7); // a day of the month before, and one of the 1st's month
		assertTrue("the greys", contrast(textView((View) month.getParent(), "日")) >= 3 && contrast(before) >= 3 && contrast(before) < contrast(in));
		busyDay();
		tapHandle(true);
		busyDay();
	}

	/** On the busy 1st every row of both lists is laid out, and a drag up on the lists' column brings the patient's row whole onto the screen; a drag down takes the column back. */
	private void busyDay() throws Exception {
		laterLaidOut(0);
		android.widget.ListView docs = (android.widget.ListView) activity.findViewById(R.id.doc_list), members = (android.widget.ListView) activity.findViewById(R.id.member_list);
		View column = (View) activity.findViewById(R.id.rl_doc_panel).getParent().getParent();
		drag(column, -1200);
		laterLaidOut(0);
		View patient = members.getChildAt(0);
		assertTrue("every row, the patient's on the screen", docs.getChildCount() == 14 && patient != null && patient.getHeight() > 0 && at(patient)[1] + patient.getHeight() <= 1280);
		drag(column, 1200);
	}

	/** In the week strip at the month's edge, picks the day: it shows its dot; the handle then opens the day's month, under its label. */
	private GridView pickAcross(Calendar day) throws Exception {
		tapHandle(true);
		assertTrue("the dot of " + day.getTime(), pickDay(day).endsWith("•"));
		GridView month = tapHandle(false);
		Calendar shown = (Calendar) month.getAdapter().getItem(14);
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月 " + day.get(Calendar.MONTH),
				((TextView) activity.findViewById(R.id.tv_value)).getText() + " " + shown.get(Calendar.MONTH));
		return month;
	}

	/** Taps the calendar's handle where it shows, as a finger does; then the week (or the month) shows, in the strip right under the bars and above the lists. */
	private GridView tapHandle(boolean week) throws Exception {
		laterLaidOut(0);
		touch(activity.findViewById(R.id.panelHandle));
		drive(1000);
		laterLaidOut(0);
		List<View> grids = new ArrayList<View>();
		findAll(activity.getWindow().getDecorView(), GridView.class, grids);
		assertEquals(week ? "week" : "month", ((GridView) grids.get(0)).getAdapter().getCount() == 7 ? "week" : "month");
		View bars = activity.findViewById(R.id.calTopView), panel = activity.findViewById(R.id.panel);
		assertEquals(!week, bars.getVisibility() == View.VISIBLE);
		if (week) bars = (View) activity.findViewById(R.id.title_btn_left).getParent();
		assertEquals("the strip's top", at(bars)[1] + bars.getHeight(), at(panel)[1]);
		assertTrue("the lists start below the strip", at(activity.findViewById(R.id.rl_doc_panel))[1] >= at(panel)[1] + panel.getHeight());
		return (GridView) grids.get(0);
	}

	/** Picks the day in the calendar; its cell's text then (a dot under a day with reminders), or null when it isn't shown. */
	private String pickDay(Calendar day) throws Exception {
		List<View> grids = new ArrayList<View>();
		findAll(activity.getWindow().getDecorView(), GridView.class, grids);
		GridView g = (GridView) grids.get(0);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Calendar c = (Calendar) g.getAdapter().getItem(i);
			if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				g.performItemClick(null, i, i);
				drive(1500);
				return ((TextView) g.getAdapter().getView(i, null, g)).getText().toString();
			}
		}
		return null;
	}

	private static void findAll(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** K2: new reminder for me: no title → refused; a time already past → refused; next year → ADD_SCHEDULE. */
	@Test
	public void k2_createReminder() throws Exception {
		schedule();
		clickIn(current(), R.id.title_btn_right); // 新建提醒
		waitForScreen(Remind_Create_New_Fragment.class);
		click(R.id.cb_patient); // for patients: 选择患者 opens the picker
		tap(textView(current().getView(), "选择患者"));
		assertTrue(current() instanceof com.cyrevel.ui.groupchat.GroupChatSelectPatientFragment);
		activity.onBackPressed();
		waitForScreen(Remind_Create_New_Fragment.class);
		clickIn(current(), R.id.title_btn_right);
		assertEquals(activity.getString(R.string.remind_set_matter), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.warn_et_title)).setText("复查糖化血红蛋白");
		clickIn(current(), R.id.title_btn_right); // for no one yet
		assertEquals(activity.getString(R.string.follow_please_add_patient), ShadowToast.getTextOfLatestToast());
		((CheckBox) activity.findViewById(R.id.cb_doc)).setChecked(true);
		click(R.id.cb_patient);
		click(R.id.remind_create_date);
		// the date picker (the start-up loading dialog may have opened after it)
		Dialog d = null;
		List<View> wheels = new ArrayList<View>();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (wheels.isEmpty()) d = shown;
			findAll(shown.getWindow().getDecorView(), WheelView.class, wheels);
		}
		WheelView year = (WheelView) wheels.get(0);
		year.setCurrentItem(year.getCurrentItem() + 1);
		List<View> ok = new ArrayList<View>();
		findAll(d.getWindow().getDecorView(), TextView.class, ok);
		for (View v : ok) if ("确定".equals(((TextView) v).getText().toString())) v.performClick();
		drive(500);
		clickIn(current(), R.id.title_btn_right); // for me and patients, none picked
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("请选择提醒的患者", ShadowToast.getTextOfLatestToast());
		click(R.id.cb_patient);
		clickIn(current(), R.id.title_btn_right);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		until(() -> server.rows("schedules").toString().contains("复查糖化血红蛋白"));
	}

	/** K2: ME schedule → the seed reminder's row → "编辑提醒" makes the fields editable; a new title saves through EIDT_SCHEDULE and the calendar lists it. */
	@Test
	public void k2_editReminderFromCalendar() throws Exception {
		seedReminderDay();
		android.widget.ListView docs = (android.widget.ListView) current().getView().findViewById(R.id.doc_list);
		docs.performItemClick(docs.getChildAt(0), 0, 0);
		drive(1500);
		assertTrue(current() instanceof Remind_Create_New_Fragment);
		EditText title = (EditText) current().getView().findViewById(R.id.warn_et_title);
		assertTrue(!title.isEnabled());
		current().getView().findViewById(R.id.title_btn_right).performClick();
		drive(300);
		assertTrue(title.isEnabled());
		title.setText("科室病例讨论（改期）");
		current().getView().findViewById(R.id.title_btn_right).performClick();
		drive(300);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		until(() -> "科室病例讨论（改期）".equals(server.record("schedules", "newsId", "97001").get("contentText").getAsString()));
		until(() -> current() instanceof CalendarIndexFragment);
		see("科室病例讨论（改期）");
	}

	/** I5: a handled follow-up opens on its info, which the plan's answer does not switch away from; its plan still shows after the app is left and come back to. */
	@Test
	public void i5_handledFollowUpAfterReturn() throws Exception {
		JsonObject f = server.record("follows", "followupId", "96001");
		f.addProperty("dealStatus", 1);
		f.add("actions", com.google.gson.JsonParser.parseString("[{actionId:'FA1',title:'建议每周监测4次空腹血糖',type:1,relateId:'',detailText:''}]"));
		followUps("30001", "李华");
		android.widget.ListView follows = (android.widget.ListView) current().getView().findViewById(R.id.follows_list);
		until(() -> follows.getAdapter().getCount() == 1);
		follows.performItemClick(follows.getAdapter().getView(0, null, follows), 0, 0);
		waitForScreen(FollowRecordreatedFragment.class);
		drive(1500);
		see("8.5-9.8 mmol/L");
		click(R.id.tab_action);
		see("建议每周监测4次空腹血糖");
		controller.pause().stop().restart().start().resume();
		drive(1500);
		see("建议每周监测4次空腹血糖");
	}

	/** I3: "next" tapped on the basic info before its archive has loaded does nothing; once loaded, it saves and moves on. */
	@Test
	public void i3_nextBeforeBasicInfoLoaded() throws Exception {
		chatPlus("30003", "刘洋", R.id.ci_followup);
		waitForScreen(FollowCreateFragment.class);
		activity.findViewById(R.id.tv_doc_fill).performClick();
		until(() -> current() instanceof FollowEditBasicInfoFragment);
		activity.findViewById(R.id.follow_next).performClick();
		see("身高(cm)");
		click(R.id.follow_next);
		until(() -> current() instanceof FollowQuestionDetailedFragment);
	}
}
