package com.cyrevel.jobs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.inform.PatientPackageEditFragment;
import com.cyrevel.ui.inform.ServiceOrderListFragment;
import com.cyrevel.ui.inform.ServiceSettingAddFragment;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;
import com.cyrevel.ui.inform.ServiceSettingFrag;
import com.cyrevel.ui.inform.ServiceDetailsWebFrag;
import com.cyrevel.ui.inform.ServiceEditPriceFrag;
import com.cyrevel.ui.doctorStudio.ServiceContentFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privano.frame.FragmentMrg;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs P1–P6: service packages. */
@Config(qualifiers = "w411dp-h1600dp")
public class PackagesTest extends AppTest {

	/** The packages of the doctor's studio on the server. */
	private String studioPackages() {
		for (JsonElement e : server.rows("studios")) {
			if (e.getAsJsonObject().get("studioId").getAsString().equals("20001")) return e.getAsJsonObject().get("packages").toString();
		}
		return "";
	}

	/** Logs in; WB service packages: the verified leader with a package on sale lands on the package settings. */
	private void packages() throws Exception {
		loginAsDoctor();
		click(R.id.service_package_item);
		waitForScreen(ServiceSettingContentFrag.class);
	}

	/** P1: a studio with no package yet: WB service packages → the notice (its picture) → 确定 → the library (LOAD_PACKAGE_LIBRARY); open a package (SAVE_PACKAGE_BY_ID); a phone package asks for the service time first and is not opened; the served service guide. */
	@Test
	public void p1_openPackageFromLibrary() throws Exception {
		server.record("studios", "studioId", "20001").add("packages", new com.google.gson.JsonArray());
		loginAsDoctor();
		click(R.id.service_package_item);
		waitForScreen(com.cyrevel.ui.doctorStudio.ServiceInfoFragment.class);
		android.widget.ImageView notice = (android.widget.ImageView) current().getView().findViewById(R.id.tv_image);
		assertTrue(notice.getDrawable() != null && notice.getHeight() > notice.getWidth()); // the notice's picture, at the screen's width
		clickIn(current(), R.id.btn_ok);
		waitForScreen(ServiceSettingContentFrag.class);
		clickIn(current(), R.id.tv_to_setting);
		waitForScreen(ServiceSettingAddFragment.class);
		see("图文咨询服务包", "电话咨询服务包", "妊娠糖尿病管理包");
		assertEquals(1, clickEach(R.id.package_detail_checkbox, 1));
		until(() -> studioPackages().contains("T01"));
		drive(1000);
		assertTrue(!screenText().contains("图文咨询服务包"));
		clickEach(R.id.package_detail_checkbox, 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!studioPackages().contains("T02"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		current().getView().findViewById(R.id.title_btn_menu).performClick(); // the served service guide
		assertEquals(stubserver.StubServer.getBaseUrl() + "/files/package-guide.html", webPage());
	}

	/** P2: my packages and income (LOAD_ALL_PACKAGE_LIST_AND_INCONE); details → price (out of the guide range refused) and
	 * turn one off after confirming (MODIFY_PACKAGE). */
	@Test
	public void p2_managePackages() throws Exception {
		packages();
		see("糖尿病管理服务包");
		ListView list = (ListView) activity.findViewById(R.id.lv_listview);
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, row);
		until(() -> current() instanceof ServiceDetailsWebFrag && current().getView() != null);
		drive(600); // a page change within 500 ms of the last one is dropped (FragmentMrg)
		current().getView().findViewById(R.id.tv_title_right).performClick(); // the list below has a tv_title_right too
		drive(800);
		until(() -> current() instanceof ServiceEditPriceFrag);
		EditText price = (EditText) activity.findViewById(R.id.tv_price);
		price.setText("9999");
		click(R.id.btn_ok);
		assertEquals("请输入在指导价范围内的价格", ShadowToast.getTextOfLatestToast());
		price.setText("2.5");
		click(R.id.btn_ok);
		until(() -> studioPackages().contains("\"goodPrice\":250"));
		until(() -> current() instanceof ServiceDetailsWebFrag);
		drive(600);
		activity.onBackPressed();
		waitForScreen(ServiceSettingContentFrag.class);
		see("糖尿病管理服务包");
		assertEquals(1, clickEach(R.id.package_detail_checkbox, 1));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		until(() -> studioPackages().contains("\"onSell\":\"0\""));
	}

	/** P3: package orders (GET_PACKAGE_ORDER_LIST). */
	@Test
	public void p3_packageOrders() throws Exception {
		packages();
		see("糖尿病管理服务包");
		click(R.id.tv_title_right);
		until(() -> current() instanceof ServiceOrderListFragment);
		see("李华", "糖尿病管理服务包", "x1");
	}

	/** P5: a patient's packages (GET_MEMBER_PACKAGE_LIST); a free trial without days is refused. */
	@Test
	public void p5_patientPackages() throws Exception {
		clickIn(station("30001", "李华"), R.id.tab_three);
		see("糖尿病管理服务包");
		click(R.id.item_btn_setting);
		until(() -> current() instanceof PatientPackageEditFragment);
		click(R.id.tv_title_right);
		drive(1000);
		JsonObject p = null;
		for (JsonElement e : server.rows("patients")) if (e.getAsJsonObject().get("memberId").getAsString().equals("30001")) p = e.getAsJsonObject();
		assertTrue(!p.has("freePackage"));
	}

	/** P4: ME service time → ServiceSettingFrag (text consult, no phone service): a day gets 08:00–18:00 (start, then end picker). */
	@Test
	public void p4_serviceTime() throws Exception {
		toMe();
		click(R.id.personal_service_time);
		waitForScreen(ServiceSettingFrag.class);
		ListView days = (ListView) activity.findViewById(R.id.feature_service_time_list);
		days.performItemClick(days.getChildAt(0), 0, 0);
		drive(300);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		see("08:00", "18:00");
	}

	/** P6: CARD 42 → ServiceContentFragment: the patient (GET_PATIENT_PERSONAL_MESSAGE) and the service bought. */
	@Test
	public void p6_teamService() throws Exception {
		server.sendCard("30001", 42, "0", com.google.gson.JsonParser.parseString(
				"{title:'电话预约通知',datetime:'2024-03-01 10:00',remainingTimes:'3',content:'电话咨询',doctorName:'王明'}").getAsJsonObject());
		loginAsDoctor();
		openChat("李华");
		assertTrue(tapCard("电话预约通知") instanceof ServiceContentFragment);
		see("李华", "2024-03-01 10:00", "电话咨询");
	}

	/** P2: a price of only a decimal point is asked for again; the editor stays. */
	@Test
	public void p2_priceOnlyDecimalPoint() throws Exception {
		packages();
		see("糖尿病管理服务包");
		ListView list = (ListView) activity.findViewById(R.id.lv_listview);
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, row);
		until(() -> current() instanceof ServiceDetailsWebFrag && current().getView() != null);
		drive(600);
		current().getView().findViewById(R.id.tv_title_right).performClick();
		drive(800);
		until(() -> current() instanceof ServiceEditPriceFrag);
		((EditText) activity.findViewById(R.id.tv_price)).setText(".");
		click(R.id.btn_ok);
		assertEquals("请输入服务价格", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof ServiceEditPriceFrag);
	}
}
