package com.cyrevel.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.ui.discover.DiscoverDetailFrag;
import com.cyrevel.ui.index.SwitchStudioFragment;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;
import com.cyrevel.ui.more.WebFragment;
import com.privano.frame.FragmentMrg;
import com.cyrevel.ui.workbench.BloodSugarAbnormalAll;
import com.cyrevel.ui.workbench.BloodSugarEditReplyFragment;
import com.cyrevel.ui.workbench.BloodSugarQuickReplyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Workbench jobs B2, B3, B6, B11. */
public class WorkbenchMoreTest extends AppTest {

	/** B2: the workbench banner shows the home informations; a tap opens the article. */
	@Test
	public void b2_featuredBannerOpensArticle() throws Exception {
		loginAsDoctor();
		hasRoom(R.id.vp_banner);
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.vp_banner);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains("糖尿病患者冬季如何控糖")) page = pager.getChildAt(i);
		}
		assertNotNull(texts(pager).toString(), page);
		page.performClick();
		drive(1500);
		assertTrue(String.valueOf(current()), current() instanceof DiscoverDetailFrag);
		String url = shadowOf((WebView) activity.findViewById(R.id.feature_detail_web)).getLastLoadedUrl();
		assertTrue(url, url.contains("files/article1.html"));
	}

	/** B3: 李芳 (13800000002) is a member of studio 20001 and leads 20002: the workbench's switch button moves her to 20002. */
	@Test
	public void b3_switchStudioFromWorkbench() throws Exception {
		loginAsDoctor("13800000002");
		assertEquals("6人", ((android.widget.TextView) activity.findViewById(R.id.tv_total_patient)).getText().toString());
		until(new Condition() { // the button offers the studios once their list has loaded
			public boolean holds() {
				return com.cyrevel.config.ConfigUserManager.getStudioCount() > 1;
			}
		});
		click(R.id.title_btn_switch_studio);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		clickRow((ListView) d.findViewById(R.id.studio_lv_list), "李芳糖尿病教育工作室");
		switched();
		assertEquals("20002", ConfigParams.CURRENT_STUDIO_ID);
		assertEquals("20002", row(server.rows("doctors"), "doctorId", "10002").get("studioId").getAsString());
		until(new Condition() { // the workbench reloads for studio 20002
			public boolean holds() {
				return "1人".equals(((android.widget.TextView) activity.findViewById(R.id.tv_total_patient)).getText().toString());
			}
		});
	}

	/** B3: the consult list's "related studios" row (other studios' unread) → the studio list → switch to 20002. */
	@Test
	public void b3_switchStudioFromConsultList() throws Exception {
		loginAsDoctor("13800000002");
		click(R.id.btn_consult);
		runStartedServices(); // LoadDataService, started by the consult tab, brings the summary rows
		ListView list = (ListView) activity.findViewById(R.id.cansult_list_view);
		int pos = position(list, activity.getString(R.string.tv_relative_studio));
		assertTrue(texts(list.getAdapter().getView(pos, null, list)).contains("1条未读消息")); // studio 20002's unread
		clickRow(list, activity.getString(R.string.tv_relative_studio));
		drive(1500);
		assertTrue(String.valueOf(current()), current() instanceof SwitchStudioFragment);
		see("王明糖尿病工作室", "李芳糖尿病教育工作室");
		clickRow((ListView) activity.findViewById(R.id.studio_list_view), "李芳糖尿病教育工作室");
		switched();
		assertEquals("20002", ConfigParams.CURRENT_STUDIO_ID);
		assertEquals("20002", row(server.rows("doctors"), "doctorId", "10002").get("studioId").getAsString());
	}

	/** B6: on a phone whose language writes decimals with a comma, a high reading of the abnormal list opens with its ring and its targets. */
	@Test
	public void b6_highReadingOpensWithCommaDecimals() throws Exception {
		ListView readings = highReadings();
		java.util.Locale before = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY); // only while the screen opens: the stub server shares the JVM's locale
		try {
			readings.performItemClick(readings.getChildAt(1), 1, 1);
			laterLaidOut(2000);
			assertTrue(screenText(), screenText().contains("血糖偏高") && screenText().contains("4.4-7.0 mmol/L"));
		} finally {
			java.util.Locale.setDefault(before);
		}
	}

	/** B6: from a high reading's advice box: add a quick reply (an empty one is refused), edit it, delete it: each on the server. */
	@Test
	public void b6_keepQuickReplies() throws Exception {
		ListView readings = highReadings();
		readings.performItemClick(readings.getChildAt(1), 1, 1);
		drive(2000);
		assertTrue(String.valueOf(current()), current() instanceof BloodSugarAbnormalAll);
		assertEquals("快捷回复", ((android.widget.TextView) search(current().getView(), R.id.tv_enter_pic)).getText().toString()); // the button reads what it opens
		search(current().getView(), R.id.tv_enter_pic).performClick();
		drive(1500);
		assertTrue(String.valueOf(current()), current() instanceof BloodSugarQuickReplyFragment);
		BloodSugarQuickReplyFragment replies = (BloodSugarQuickReplyFragment) current();
		int before = server.rows("quickReplies").size();

		click(R.id.title_btn_add);
		assertTrue(current() instanceof BloodSugarEditReplyFragment);
		click(R.id.title_btn_save); // empty: refused
		assertEquals("回复内容不能为空...", ShadowToast.getTextOfLatestToast());
		((EditText) search(current().getView(), R.id.et_content)).setText("少吃多餐，晚餐后散步半小时");
		click(R.id.title_btn_save);
		drive(1500);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertSame(replies, current());
		see("少吃多餐，晚餐后散步半小时");
		JsonObject added = row(server.rows("quickReplies"), "content", "少吃多餐，晚餐后散步半小时");
		assertNotNull(added);

		ListView list = (ListView) search(replies.getView(), R.id.lv_data);
		replies.onMenuItemClick(position(list, "少吃多餐，晚餐后散步半小时"), null, 0); // swipe menu: 编辑
		drive(1500);
		((EditText) search(current().getView(), R.id.et_content)).setText("少吃多餐，晚餐后散步一小时");
		click(R.id.title_btn_save);
		drive(1500);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("少吃多餐，晚餐后散步一小时", row(server.rows("quickReplies"), "sid", added.get("sid").getAsString()).get("content").getAsString());
		see("少吃多餐，晚餐后散步一小时");

		list = (ListView) search(replies.getView(), R.id.lv_data);
		replies.onMenuItemClick(position(list, "少吃多餐，晚餐后散步一小时"), null, 2); // swipe menu: 删除
		drive(1500);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.rows("quickReplies").size());
		assertNull(row(server.rows("quickReplies"), "sid", added.get("sid").getAsString()));
	}

	/** B6: on a high reading's week of data, a tap on a before-dawn reading makes it the reading shown. */
	@Test
	public void b6_weekDataPicksBeforeDawnReading() throws Exception {
		String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		java.util.Set<String> members = new java.util.TreeSet<String>();
		for (com.google.gson.JsonElement e : server.rows("readings")) members.add(e.getAsJsonObject().get("memberId").getAsString());
		int id = 95100;
		for (String m : members) { // each patient with readings measured 3.6 before dawn yesterday
			JsonObject r = new JsonObject();
			r.addProperty("paramLogId", String.valueOf(id++));
			r.addProperty("memberId", m);
			r.addProperty("paramCode", "beforedawn");
			r.addProperty("value", 3.6);
			r.addProperty("recordTime", yesterday + " 03:00:00");
			server.add("readings", r);
		}
		ListView readings = highReadings();
		readings.performItemClick(readings.getChildAt(1), 1, 1);
		drive(2000);
		assertTrue(String.valueOf(current()), current() instanceof BloodSugarAbnormalAll);
		click(R.id.tv_week_data_tab);
		ListView days = (ListView) search(current().getView(), R.id.records_listview);
		View[] day = new View[1];
		until(() -> {
			for (int i = 0; days.getAdapter() != null && i < days.getAdapter().getCount() && day[0] == null; i++) {
				View row = days.getAdapter().getView(i, null, days);
				TextView dawn = row.findViewById(R.id.tv_morning);
				day[0] = dawn != null && "3.6".equals(dawn.getText().toString()) ? row : null;
			}
			return day[0] != null;
		});
		TextView title = days.getAdapter().getView(days.getHeaderViewsCount() - 1, null, days).findViewById(R.id.tv_title); // the header: the reading shown
		assertFalse(title.getText().toString(), title.getText().toString().startsWith("凌晨血糖"));
		day[0].findViewById(R.id.rl_morning).performClick();
		drive(800);
		assertTrue(title.getText().toString(), title.getText().toString().startsWith("凌晨血糖"));
	}

	/** B11: the verified leader of a studio with a package on sale lands on the package settings, in edit mode. */
	@Test
	public void b11_servicePackageSetup() throws Exception {
		loginAsDoctor();
		hasRoom(R.id.service_package_item);
		click(R.id.service_package_item);
		assertTrue(String.valueOf(current()), current() instanceof ServiceSettingContentFrag);
		see("糖尿病管理服务包");
		assertNotNull(search(current().getView(), R.id.tv_income)); // edit mode: the income header
	}

	/** B11 rule: a member who does not lead the studio only reads its packages. */
	@Test
	public void b11_nonLeaderOnlyReads() throws Exception {
		loginAsDoctor("13800000002");
		click(R.id.service_package_item);
		assertTrue(String.valueOf(current()), current() instanceof ServiceSettingContentFrag);
		assertNotNull(search(current().getView(), R.id.type_no_edit_view));
		assertNull(search(current().getView(), R.id.tv_income));
	}

	/** B11 rule: a leader whose verification failed gets the served verification page (online parameter set_package_unattestation) instead. */
	@Test
	public void b11_unverifiedLeaderGetsVerificationPage() throws Exception {
		String url = StubServer.getBaseUrl() + "/files/package-unverified.html";
		server.record("doctors", "doctorId", "10001").addProperty("checkStatus", 3);
		loginAsDoctor();
		click(R.id.service_package_item);
		assertTrue(String.valueOf(current()), current() instanceof WebFragment);
		assertEquals(url + "?appType=android", shadowOf((WebView) search(current().getView(), R.id.web)).getLastLoadedUrl());
	}

	// ---- helpers ----

	/** Workbench → abnormal glucose → paid patients' "血糖偏高": the list of readings, once it has some. */
	private ListView highReadings() throws Exception {
		loginAsDoctor();
		click(R.id.item_abnormal_glucose);
		ListView categories = (ListView) search(((ViewGroup) search(current().getView(), R.id.view_pager)).getChildAt(0), R.id.lv_data);
		until(() -> categories.getChildCount() > 1); // the categories have come from the server
		categories.performItemClick(categories.getChildAt(1), 1, 1); // 血糖偏高
		drive(1500);
		ListView readings = (ListView) search(current().getView(), R.id.list_view);
		until(() -> readings.getChildCount() > 2);
		return readings;
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			for (String t : texts(list.getAdapter().getView(i, null, list))) if (t.trim().equals(text)) return i;
		}
		throw new AssertionError("no row " + text);
	}

	/** The switch answers after a 3 s pause on the main looper. */
	private void switched() throws Exception {
		drive(1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		drive(1500);
		assertEquals("工作室切换成功！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
