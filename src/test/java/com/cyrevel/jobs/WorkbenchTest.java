package com.cyrevel.jobs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.workbench.BloodSugarAbnormalAll;
import com.cyrevel.ui.workbench.BloodSugarAbnormalitiesList;
import com.cyrevel.ui.workbench.CustomNotifyContentFragment;
import com.cyrevel.ui.workbench.MedicineDetailFragment;
import com.cyrevel.ui.workbench.MedicineSearchingFragment;
import com.cyrevel.ui.workbench.NormalGlucoseAllThumbUpFragment;
import com.cyrevel.ui.workbench.NormalGlucoseFragment;
import com.cyrevel.ui.workbench.UnMeasureGlucoseAllNotifyFragment;
import com.cyrevel.ui.workbench.UnMeasureGlucoseFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Workbench jobs B1, B4, B5 and B7-B10 (B2, B3, B6 and B11 are in WorkbenchMoreTest): from the workbench the doctor lands on after logging in. */
public class WorkbenchTest extends AppTest {

	/** B1: the seed studio 20001 has 6 patients (3 with a package), 3 abnormal, 2 normal and 1 unmeasured in 7 days. */
	@Test
	public void dashboardShowsStudioFigures() throws Exception {
		loginAsDoctor();
		assertEquals("6人", text(R.id.tv_total_patient));
		assertEquals("3", text(R.id.tv_pay_num));
		assertEquals("3", text(R.id.tv_free_num));
		assertEquals("3", text(R.id.tv_abnormal_count));
		assertEquals("2", text(R.id.tv_normal_count));
		assertEquals("1", text(R.id.tv_unmeasure_count));
		for (int id : new int[] {R.id.tv_total_patient, R.id.tv_pay_num, R.id.tv_free_num, R.id.tv_abnormal_count, R.id.tv_normal_count, R.id.tv_unmeasure_count}) hasRoom(id);
		see("患者总数", "付费患者", "免费患者", "血糖异常", "血糖正常", "未测血糖", "医学计算");
		android.graphics.Canvas canvas = new android.graphics.Canvas(); // the paid/free ring has room to draw its circle
		find(R.id.circle_data).draw(canvas);
		assertTrue(shadowOf(canvas).getDrawnArc(0).oval.width() > 0);
	}

	/** B7: thumbs-up for the paid patients with normal readings; an empty selection is refused first. */
	@Test
	public void thumbUpNormalPatients() throws Exception {
		loginAsDoctor();
		tap(R.id.item_normal);
		assertTrue(current() instanceof NormalGlucoseFragment);
		assertTrue(screenText(), screenText().contains("赵磊") && screenText().contains("张伟"));
		tap(R.id.title_btn_right);
		assertTrue(current() instanceof NormalGlucoseAllThumbUpFragment);
		tap(R.id.iv_thumb_up);
		assertEquals("请选择需要提醒的患者！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.rows("thumbs").size());

		tap(R.id.item_check_box); // select all paid patients
		assertEquals("1", text(R.id.tv_thumb_up_count));
		tap(R.id.iv_thumb_up);
		drive(1500);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof NormalGlucoseFragment);
		JsonArray thumbs = server.rows("thumbs");
		assertEquals(1, thumbs.size());
		assertEquals("30005", thumbs.get(0).getAsJsonObject().get("memberId").getAsString());
	}

	/** B8: the first batch reminder goes through the custom text, which is saved and sent to the unmeasured patient. */
	@Test
	public void remindUnmeasuredWithCustomText() throws Exception {
		loginAsDoctor();
		tap(R.id.item_unmeasure);
		assertTrue(current() instanceof UnMeasureGlucoseFragment);
		tap(R.id.title_btn_right);
		assertTrue(current() instanceof UnMeasureGlucoseAllNotifyFragment);
		tap(R.id.tab_two);
		View free = page(1);
		find(free, R.id.tv_thumb_up_count).performClick();
		drive(300);
		assertEquals("请选择需要提醒的患者！", ShadowToast.getTextOfLatestToast());

		find(free, R.id.item_check_box).performClick();
		find(free, R.id.tv_thumb_up_count).performClick();
		drive(300);
		((CheckBox) dialogView(R.id.core_notify_custom)).setChecked(true);
		dialogView(R.id.core_notify_ok).performClick();
		drive(1500);
		assertTrue(current() instanceof CustomNotifyContentFragment);
		((EditText) find(R.id.et_content)).setText("请记得这周测两次空腹血糖");
		tap(R.id.tv_title_right);
		dialogView(R.id.button1).performClick();
		drive(2000);

		assertEquals("提醒成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof UnMeasureGlucoseAllNotifyFragment);
		JsonArray reminds = server.rows("reminds");
		assertEquals(1, reminds.size());
		assertEquals("30003", reminds.get(0).getAsJsonObject().get("memberId").getAsString());
		assertEquals("请记得这周测两次空腹血糖", reminds.get(0).getAsJsonObject().get("content").getAsString());
		assertTrue(server.rows("quickReplies").toString().contains("请记得这周测两次空腹血糖"));
	}

	/** B4: from the abnormal list of paid patients to one high reading of 李华 (30001); the advice reaches the server and shows as given. */
	@Test
	public void adviseOnAbnormalReading() throws Exception {
		openHighReading(1); // the latest one
		assertTrue(screenText(), screenText().contains("二甲双胍片") && screenText().contains("早餐后血糖偏高"));

		EditText write = (EditText) find(R.id.et_write);
		write.setText("好的😀"); // input with an emoji is refused: the field stays empty and no send button shows
		drive(300);
		assertEquals("", write.getText().toString());
		assertNull(search(current().getView(), R.id.tv_enter));

		write.setText("晚餐主食减半，餐后散步30分钟");
		tap(R.id.tv_enter);
		drive(1500);
		JsonArray advices = server.rows("advices");
		assertEquals(1, advices.size());
		assertEquals("30001", advices.get(0).getAsJsonObject().get("memberId").getAsString());
		assertEquals("晚餐主食减半，餐后散步30分钟", advices.get(0).getAsJsonObject().get("adviceContent").getAsString());
		assertEquals("晚餐主食减半，餐后散步30分钟", text(R.id.tv_suggestion_content));
		tap(R.id.tv_week_data_tab); // the week's data, under tabs whose words show on their fills
		assertFalse(screenText(), screenText().contains("该记录已被删除"));
		ListView week = (ListView) find(R.id.records_listview); // its first row sits at its top: the pull header is closed, no blank band
		int band = week.getChildAt(1 - week.getFirstVisiblePosition()).getTop() - week.getPaddingTop();
		assertTrue("blank band " + band, band <= week.getDividerHeight()); // at most the divider under the closed header
		for (int id : new int[] {R.id.tv_abnormal_tab, R.id.tv_week_data_tab}) {
			TextView tab = (TextView) find(id);
			assertNotEquals(tab.getCurrentTextColor(), ((android.graphics.drawable.GradientDrawable) tab.getBackground()).getColor().getDefaultColor());
		}
	}

	/** B9: hot searches, a search by name, then the drug's detail. */
	@Test
	public void searchDrugAndReadDetail() throws Exception {
		loginAsDoctor();
		tap(R.id.medicine_search_item);
		assertTrue(current() instanceof MedicineSearchingFragment);
		assertTrue(screenText().contains("格华止")); // hot searches
		((EditText) find(R.id.et_search_content)).setText("阿司匹林");
		tap(R.id.btn_search);
		has("暂无'阿司匹林'搜索结果");
		((EditText) find(R.id.et_search_content)).setText("二甲双胍");
		tap(R.id.btn_search);
		drive(500);
		assertFalse(screenText(), screenText().contains("搜索结果"));
		ListView result = (ListView) find(R.id.lv_search_result);
		assertTrue(result.getCount() > 0);
		result.performItemClick(result.getChildAt(0), 0, 0);
		drive(1500);
		assertTrue(current() instanceof MedicineDetailFragment);
		assertTrue(screenText(), screenText().contains("二甲双胍片") && screenText().contains("偶见胃肠道不适。"));
	}

	/** B10: the calculators page is the online parameter "body_index_formula", as the online-parameter service gave it at start. */
	@Test
	public void medicalCalculatorOpensConfiguredPage() throws Exception {
		String url = StubServer.getBaseUrl() + "/files/calculator.html";
		loginAsDoctor();
		tap(R.id.medicine_calculate_item);
		assertTrue(current() instanceof WebFragment);
		assertEquals("医学计算", text(R.id.title_name));
		assertEquals(url, shadowOf((WebView) find(R.id.web)).getLastLoadedUrl());
	}

	/** B5: a high reading without the day's records: the doctor asks the patient to upload them. */
	@Test
	public void remindPatientToUploadRecords() throws Exception {
		openHighReading(3); // 李华, yesterday after breakfast: the day has no sport record
		assertEquals("提醒TA上传", text(R.id.tv_remind_content));
		tap(R.id.tv_remind_content);
		drive(1500);
		JsonArray reminds = server.rows("uploadReminds");
		assertEquals(1, reminds.size());
		assertEquals("30001", reminds.get(0).getAsJsonObject().get("memberId").getAsString());
		assertEquals("1", reminds.get(0).getAsJsonObject().get("remindContent").getAsString());
		assertTrue(screenText(), screenText().contains("已提醒患者记录运动"));
	}

	// ---- helpers ----

	/** Workbench → abnormal glucose → paid patients' "血糖偏高" → the reading at list position (1 = the latest, of 李华). */
	private void openHighReading(int position) throws Exception {
		loginAsDoctor();
		tap(R.id.item_abnormal_glucose);
		assertTrue(screenText(), screenText().contains("血糖异常(7天)") && screenText().contains("付费患者（3人)") && screenText().contains("血糖偏高(10人)"));
		ListView categories = (ListView) find(page(0), R.id.lv_data);
		drag(categories, 400); // a pull on the categories (no refresh behind it) closes again
		assertEquals(0, categories.getChildAt(0).getHeight());
		assertFalse(screenText(), screenText().contains("正在刷新..."));
		categories.performItemClick(categories.getChildAt(1), 1, 1); // 血糖偏高
		drive(1500);
		assertTrue(current() instanceof BloodSugarAbnormalitiesList);
		assertTrue(screenText().contains("李华"));
		ListView readings = (ListView) find(R.id.list_view);
		readings.performItemClick(readings.getChildAt(position), position, position);
		drive(2000);
		assertTrue(current() instanceof BloodSugarAbnormalAll);
	}
	/** The view with the id in the latest showing dialog that has one. */
	private static View dialogView(int id) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (v != null) return v;
		}
		throw new AssertionError("no dialog shows view " + id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Page i of the current screen's view pager. */
	private View page(int i) {
		return ((ViewGroup) find(R.id.view_pager)).getChildAt(i);
	}

	/** The first shown view with the id on the current screen. */
	private View find(int id) {
		return find(current().getView(), id);
	}

	private View find(View root, int id) {
		View v = search(root, id);
		if (v == null) fail("no shown view " + activity.getResources().getResourceEntryName(id) + " on " + current());
		return v;
	}

	private void tap(int id) throws Exception {
		find(id).performClick();
		drive(800);
	}
}
