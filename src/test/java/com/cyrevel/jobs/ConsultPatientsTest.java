/*
 * Robolectric tests of the consult tab (conversation list, deleting a conversation, patient
 * requests, the + menu) and of the patients tab (group and filter lists, search, group creation
 * and reordering, saving the QR code, adding a patient by phone). rows reads every adapter row's
 * texts through getView, row maps a text to a position, and box gives window rectangles for the
 * layout checks. Most tests begin at openConsult or openPatients, act through clicks followed by
 * drives, and then check the screen together with the stub server's rows or the local DAOs. The
 * checks that use getChildAt rely on the tall qualifier, so that the rows they need are laid out.
 */
package com.cyrevel.jobs;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.ui.patientgroup.PatientChangeGroupOrder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1–C4 (consult tab) and D1–D6 (patients). A tall screen, so that the lists lay out all their rows. */
@Config(qualifiers = "h1600dp")
public class ConsultPatientsTest extends AppTest {

	/** Lets the main looper's clock run ms on (posted delays), then drives the requests. */
	private static void later(long ms) throws Exception {
		// Moves the main looper's clock forward by ms, so work posted with a delay inside that
		// window runs. drive(1500) then runs the requests that this work started.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		drive(1500);
	}

	/** The list of the current screen (screens below it keep their views). */
	private ListView list(int id) {
		// The lookup is scoped to current()'s view, so a list with the same id on a screen below
		// is never returned.
		return (ListView) current().getView().findViewById(id);
	}

	/** The texts of each row of the list (the adapter's views, visible on screen or not). */
	private static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new java.util.ArrayList<List<String>>();
		// getView with a null convertView inflates a new row for each position, so rows outside
		// the visible area are read as well. Each call inflates every row once.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(texts(lv.getAdapter().getView(i, null, lv)));
		return out;
	}

	/** The position of the list row whose texts hold the text, or -1. */
	private static int row(ListView lv, String text) {
		List<List<String>> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++) {
			// List.contains compares whole text items, not substrings, and the first matching row
			// is the one returned.
			if (rows.get(i).contains(text)) return i;
		}
		return -1;
	}

	private void openConsult() throws Exception {
		loginAsDoctor();
		click(R.id.btn_consult);
		runStartedServices();
	}

	@Test
	public void c1_conversationListShowsPatientsBadgesAndRequestsAndOpensChat() throws Exception {
		openConsult();
		ListView lv = list(R.id.cansult_list_view);
		assertTrue(rows(lv).toString(), row(lv, "陈静") >= 0 && row(lv, "张伟") >= 0);
		// The patient's row must show both the last message and an unread count of 2.
		assertTrue(rows(lv).toString(), rows(lv).get(row(lv, "李华")).containsAll(java.util.Arrays.asList("王医生，我这几天早上空腹血糖有点高，需要调整用药吗？", "2")));
		assertTrue(rows(lv).toString(), row(lv, activity.getString(R.string.patients_request_add_title_txt)) >= 0);
		// The conversation must also be stored locally under member 30001.
		assertNotNull(IndexMessageDao.getInstance().getNewsByMemberId("30001"));
		// a certified doctor: no 去认证; no row offers 接受; the + menu button; the delete area stays under opaque rows
		assertFalse(screenText(), screenText().contains("去认证") || screenText().contains("接受"));
		assertEquals("+", ((android.widget.TextView) current().getView().findViewById(R.id.title_btn_right)).getText().toString());
		coveredRows(lv);
		clickRow(lv, "李华", 1500);
		assertEquals("PatientMessageStationFragment", current().getClass().getSimpleName());
	}

	/** Each laid-out row of a swipe list covers its delete menu (drawn under it, reading 删除) with a background of its own. */
	private static void coveredRows(ListView lv) {
		// An empty layout fails here, so the loop below cannot pass without checking any row.
		assertTrue(lv.getChildCount() > 0);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Child 1 of a swipe row is its content and child 0 is the menu laid beneath it. An
			// opaque background on the content keeps the menu hidden.
			View content = ((ViewGroup) lv.getChildAt(i)).getChildAt(1);
			assertTrue(texts(content).toString(), content.getBackground() != null && content.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
			assertEquals(java.util.Arrays.asList("删除"), texts(((ViewGroup) lv.getChildAt(i)).getChildAt(0)));
		}
	}

	/** C1 rule: a leader who has applied for certification gets the banner, which opens the served certification page. */
	@Test
	public void c1_appliedLeaderOpensCertificationPage() throws Exception {
		// checkStatus 4 on the doctor record is set before login, so the certification banner is
		// shown.
		doctor().addProperty("checkStatus", 4);
		openConsult();
		click(R.id.index_certification_btn);
		assertEquals(stubserver.StubServer.getBaseUrl() + "/files/certification.html?appType=android", webPage());
	}

	@Test
	public void c2_deleteConversation() throws Exception {
		openConsult();
		ListView lv = list(R.id.cansult_list_view);
		int pos = row(lv, "张伟");
		// setSelection brings the row into the layout, so getChildAt(pos minus the first visible
		// position) finds the row's view.
		lv.setSelection(pos);
		drive(500);
		ViewGroup swipe = (ViewGroup) lv.getChildAt(pos - lv.getFirstVisiblePosition());
		((com.cyrevel.widget.swipemenulistview.SwipeMenuListView) lv).smoothOpenMenu(pos);
		ViewGroup menu = (ViewGroup) swipe.getChildAt(0);
		// The first child of the opened swipe menu is the delete item.
		menu.getChildAt(0).performClick();
		drive(2000);
		assertEquals(-1, row(lv, "张伟"));
		assertNull(IndexMessageDao.getInstance().getNewsByMemberId("30002"));
		// Every server index row for member 30002 must read isDelete "1", so the row is marked as
		// deleted and kept rather than removed. The loop passes if no such row exists.
		for (JsonElement e : server.rows("index")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("memberId").getAsString().equals("30002")) assertEquals("1", o.get("isDelete").getAsString());
		}
	}

	@Test
	public void c3_reviewPatientRequests() throws Exception {
		openConsult();
		clickRow(list(R.id.cansult_list_view), activity.getString(R.string.patients_request_add_title_txt), 1500);
		assertEquals("PatientRequestAddFrag", current().getClass().getSimpleName());
		// the pending request offers 接受 at the row's right, beside the avatar, name and request text
		laterLaidOut(0);
		// getChildAt(row(...)) assumes the list's first visible position is 0.
		View pending = list(R.id.patients_request_add_listview).getChildAt(row(list(R.id.patients_request_add_listview), "周敏"));
		assertEquals(java.util.Arrays.asList("周敏", "周敏请求成为你的患者", "接受"), sorted(texts(pending)));
		// Each box is [left, top, right, bottom] in window coordinates.
		int[] icon = box(pending.findViewById(R.id.patient_icon)), button = box(pending.findViewById(R.id.patient_accept));
		for (int id : new int[] {R.id.patient_name, R.id.patient_context}) {
			int[] t = box(pending.findViewById(id));
			// The name and the request text must sit between the icon's right edge and the
			// button's left edge, and each must overlap the icon vertically.
			assertTrue(java.util.Arrays.toString(t), icon[2] <= t[0] && t[2] <= button[0] && t[1] < icon[3] && t[3] > icon[1]);
		}
		// The button must also overlap the icon vertically, and its right edge must be within 100
		// px of the row's right edge.
		assertTrue(java.util.Arrays.toString(button), button[1] < icon[3] && button[3] > icon[1] && button[2] > box(pending)[2] - 100);
		clickRow(list(R.id.patients_request_add_listview), "周敏", 1500);
		assertEquals("PatientRequestPersonDataFrag", current().getClass().getSimpleName());
		assertEquals("返回", ((android.widget.TextView) current().getView().findViewById(R.id.title_btn_left)).getText().toString());
		click(R.id.btn_accept_request);
		drive(1500);
		// Accepting may leave the person screen open or go back to the list. Back is pressed only
		// in the first case, so both paths end on the request list.
		if (!(current() instanceof com.cyrevel.ui.patientrequest.PatientRequestAddFrag)) {
			com.privano.frame.FragmentMrg.toBack(activity);
			drive(800);
		}
		// After accepting, row 0 reads 已接受 instead of 接受.
		assertEquals(java.util.Arrays.asList("周敏", "周敏请求成为你的患者", "已接受"), sorted(rows(list(R.id.patients_request_add_listview)).get(0)));
		JsonObject req = server.rows("patientRequests").get(0).getAsJsonObject();
		// dealStatus 1 on the server request shows it was handled. The patient must also now
		// belong to studio 20001.
		assertEquals(1, req.get("dealStatus").getAsInt());
		JsonObject joined = null;
		for (JsonElement e : server.rows("patients")) if ("30007".equals(e.getAsJsonObject().get("memberId").getAsString())) joined = e.getAsJsonObject();
		assertEquals("20001", joined.get("studioId").getAsString());
	}

	private static List<String> sorted(List<String> texts) {
		// Sorts the given list in place and returns the same list, so texts compare regardless of
		// their layout order.
		java.util.Collections.sort(texts);
		return texts;
	}

	/** A view's left, top, right and bottom in the window. */
	private static int[] box(View v) {
		// For a view at window position (10, 20) that is 50 wide and 30 high, the box is {10, 20,
		// 60, 50}.
		int[] p = at(v);
		return new int[] {p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight()};
	}

	@Test
	public void c4_plusMenuLeadsToQrCodeAndGroupMessage() throws Exception {
		openConsult();
		click(R.id.title_btn_right);
		// The + button opens a dialog, and each entry of that dialog leads to a different screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_patient).performClick();
		drive(1500);
		assertEquals("PatientQRCodeScanFragment", current().getClass().getSimpleName());
		assertTrue(screenText().contains("王明糖尿病工作室"));
		activity.onBackPressed();
		drive(800);
		click(R.id.title_btn_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_chat).performClick();
		drive(1500);
		assertEquals("GroupChatAddMember", current().getClass().getSimpleName());
	}

	private void openPatients() throws Exception {
		loginAsDoctor();
		click(R.id.btn_patient);
		drive(1500);
	}

	private void search(String text) throws Exception {
		((android.widget.EditText) activity.findViewById(R.id.Search_content)).setText(text);
		drive(1500);
	}

	@Test
	public void d1_patientListByGroupFilterAndSearch() throws Exception {
		openPatients();
		ListView groups = list(R.id.ep_group_list);
		// Each group row reads as [name, member count], so the expected pairs hold a name and its
		// count as a string.
		assertTrue(rows(groups).toString(), rows(groups).containsAll(java.util.Arrays.asList(
				java.util.Arrays.asList("未分组", "3"), java.util.Arrays.asList("重点关注", "2"), java.util.Arrays.asList("新患者", "1"))));
		// Search must match pinyin, a phone number and Chinese characters. A term with no match
		// shows the empty-result layout.
		search("hua");
		assertEquals(1, rows(list(R.id.patients_list)).size());
		assertTrue(rows(list(R.id.patients_list)).get(0).contains("李华"));
		search("13900000003");
		assertTrue(rows(list(R.id.patients_list)).get(0).contains("刘洋"));
		search("无此人");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_search_empty_result).getVisibility());
		assertTrue(screenText().contains("未找到该患者"));
		search("刘");
		clickRow(list(R.id.patients_list), "刘洋", 1500);
		assertEquals("PatientMessageStationFragment", current().getClass().getSimpleName());
	}

	@Test
	public void d2_d3_bySugarTypeByPackageAndLetter() throws Exception {
		openPatients();
		click(R.id.sugar_type_item);
		// later lets the posted delay pass before the type-grouped rows are read.
		later(1000);
		assertTrue(rows(list(R.id.ep_group_list)).toString(), rows(list(R.id.ep_group_list)).containsAll(java.util.Arrays.asList(
				java.util.Arrays.asList("1型糖尿病", "1"), java.util.Arrays.asList("2型糖尿病", "4"))));
		// Tapping a type group expands it within the same list, so its patients appear among the
		// group rows.
		list(R.id.ep_group_list).performItemClick(null, row(list(R.id.ep_group_list), "1型糖尿病"), 0);
		drive(800);
		assertTrue(rows(list(R.id.ep_group_list)).toString(), row(list(R.id.ep_group_list), "刘洋") >= 0);
		activity.onBackPressed();
		drive(800);
		click(R.id.pay_statue_item);
		later(1000);
		assertTrue(rows(list(R.id.ep_group_list)).toString(), rows(list(R.id.ep_group_list)).contains(java.util.Arrays.asList("糖尿病管理服务包", "3")));
		activity.onBackPressed();
		drive(800);
		click(R.id.order_by_letter_item);
		later(1000);
		List<List<String>> letters = rows(list(R.id.ep_group_list));
		// In the letter view, the patient's row must come after the L header row.
		assertTrue(letters.toString(), row(list(R.id.ep_group_list), "L") >= 0 && row(list(R.id.ep_group_list), "李华") > row(list(R.id.ep_group_list), "L"));
		clickRow(list(R.id.ep_group_list), "李华", 1500);
		assertEquals("PatientMessageStationFragment", current().getClass().getSimpleName());
	}

	private static String lastToast() {
		// Returns the string "null" when no toast has been shown, so the comparisons always
		// receive a string.
		return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Long-presses the row at position from of the laid-out list and drags it up one row (ItemTouchHelper's drag). */
	private void dragUpOneRow(RecyclerView rv, int from) throws Exception {
		// Lays the list out before the row views are read. getChildAt(from) assumes the first
		// child is position 0.
		laterLaidOut(0);
		View row = rv.getChildAt(from);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 1000 ms after the down event lets ItemTouchHelper's long press start the
		// drag.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		for (int i = 1; i <= 4; i++) {
			// Four moves of 0.4 row height each add up to 1.6 rows, which carries the row past the
			// one above it. For a 100 px row centred at y 250, the moves go to 210, 170, 130 and
			// 90.
			rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * row.getHeight() * 0.4f, 0));
		}
		// The up event lands 1.6 rows above the start, which ends the drag at the new position.
		rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 1.6f * row.getHeight(), 0));
		drive(500);
	}

	@Test
	public void d4_createGroupAndNameChecks() throws Exception {
		openPatients();
		click(R.id.group_manager_item);
		until(() -> row(list(R.id.group_list), "重点关注") >= 0); // the page asks the server for its groups 500 ms after it opens
		// no row offers 删除 before its icon is tapped (only the swipe menu under it does); the rows cover their swipe menu; the reorder button says so
		for (int i = 0; i < list(R.id.group_list).getChildCount(); i++) assertFalse(texts(((ViewGroup) list(R.id.group_list).getChildAt(i)).getChildAt(1)).contains("删除"));
		coveredRows(list(R.id.group_list));
		assertEquals("排序", ((android.widget.TextView) current().getView().findViewById(R.id.title_btn_right)).getText().toString());
		click(R.id.item_add_group);
		assertEquals("PatientCreateGroup", current().getClass().getSimpleName());
		click(R.id.btn_add_group_member);
		assertEquals("PatientGroupAddMember", current().getClass().getSimpleName());
		assertFalse(screenText(), screenText().contains("暂无患者")); // the groups' list, with no empty search result over it
		assertNull(search(current().getView(), R.id.lv_search_result));
		com.privano.frame.FragmentMrg.toBack(activity);
		drive(800);
		click(R.id.title_btn_right);
		// An empty name is refused before any request is sent.
		assertEquals("分组名称不能为空，请确认", lastToast());
		((android.widget.EditText) activity.findViewById(R.id.edit_group_name)).setText("重点关注");
		click(R.id.title_btn_right);
		drive(1000);
		// A name that an existing group already uses is refused.
		assertEquals("分组名称已存在", lastToast());
		((android.widget.EditText) activity.findViewById(R.id.edit_group_name)).setText("随访组");
		click(R.id.title_btn_right);
		drive(1500);
		boolean onServer = false;
		// Every server group row is checked, and the flag turns true if any row has the new name.
		for (JsonElement e : server.rows("groups")) onServer |= "随访组".equals(e.getAsJsonObject().get("groupName").getAsString());
		assertTrue(onServer);
		// Exactly one local group row with the new name means the group was saved once.
		assertTrue(com.cyrevel.db.PatientGroupDao.getInstance().getCursorByString("groupName='随访组'").getCount() == 1);
		assertEquals("PatientGroupEditFragment", current().getClass().getSimpleName());
		assertTrue(rows(list(R.id.group_list)).toString(), row(list(R.id.group_list), "随访组") >= 0);
		// reorder: every real group is offered (未分组 stays first and out); 随访组 dragged above 新患者 is saved
		clickIn(current(), R.id.title_btn_right);
		waitForScreen(PatientChangeGroupOrder.class);
		// The dialog shown when the reorder screen opens is closed through its button1 before the
		// list is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		RecyclerView rv = (RecyclerView) current().getView().findViewById(R.id.rv_group_list);
		// The screen's list field is read directly, so the check sees the order the drag produces.
		assertEquals(java.util.Arrays.asList("重点关注", "新患者", "随访组"), groupNames(((PatientChangeGroupOrder) current()).list));
		// Position 2 holds the new group, which is the last of the three offered.
		dragUpOneRow(rv, 2);
		assertEquals(java.util.Arrays.asList("重点关注", "随访组", "新患者"), groupNames(((PatientChangeGroupOrder) current()).list));
		clickIn(current(), R.id.tv_title_right);
		until(new Condition() {
			public boolean holds() {
				return current() instanceof com.cyrevel.ui.patient.PatientGroupEditFragment && row(list(R.id.group_list), "新患者") > row(list(R.id.group_list), "随访组");
			}
		});
		assertEquals("修改成功...", lastToast());
		// The ungrouped row stays at position 0 after the saved reorder.
		assertEquals(0, row(list(R.id.group_list), "未分组"));
		assertTrue(rows(list(R.id.group_list)).toString(), row(list(R.id.group_list), "重点关注") < row(list(R.id.group_list), "随访组"));
	}

	@Test
	public void d4_backClosesMemberSearchFirst() throws Exception {
		openPatients();
		click(R.id.group_manager_item);
		click(R.id.item_add_group);
		click(R.id.btn_add_group_member);
		assertEquals("PatientGroupAddMember", current().getClass().getSimpleName());
		((android.widget.EditText) current().getView().findViewById(R.id.edit_search_content)).setText("李");
		drive(500);
		assertNotNull(search(current().getView(), R.id.lv_search_result));
		assertTrue(rows(list(R.id.lv_search_result)).toString(), row(list(R.id.lv_search_result), "李华") >= 0);
		activity.onBackPressed(); // closes the results, staying on the page
		drive(800);
		assertEquals("PatientGroupAddMember", current().getClass().getSimpleName());
		assertNull(search(current().getView(), R.id.lv_search_result));
		activity.onBackPressed();
		drive(800);
		assertEquals("PatientCreateGroup", current().getClass().getSimpleName());
	}

	private static List<String> groupNames(List<com.cyrevel.model.GroupInfo> groups) {
		List<String> out = new java.util.ArrayList<String>();
		for (com.cyrevel.model.GroupInfo g : groups) out.add(g.getGroupName());
		return out;
	}

	@Test
	public void d5_qrCodeSavedAsImage() throws Exception {
		openPatients();
		click(R.id.title_btn_right);
		assertEquals("PatientQRCodeScanFragment", current().getClass().getSimpleName());
		assertTrue(screenText().contains("微信扫一扫加入王明糖尿病工作室"));
		click(R.id.title_btn_right);
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.share_save_local).performClick();
		drive(800);
		// The image is written under external storage and must not be empty. Its width must be 200
		// dp in pixels, for example 400 at density 2.0.
		java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "cyrevel/doctor.png");
		assertTrue(f.isFile() && f.length() > 0);
		assertEquals(Math.round(200 * activity.getResources().getDisplayMetrics().density), android.graphics.BitmapFactory.decodeFile(f.getPath()).getWidth());
		assertEquals(activity.getString(R.string.doctor_qr_save_local_success), lastToast());
	}

	/** D5: where the image's folder can't be made (a file named cyrevel is in the way), saving doesn't report success. */
	@Test
	public void d5_qrCodeNotSavedIsNotReportedSaved() throws Exception {
		java.io.File blocked = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "cyrevel");
		blocked.getParentFile().mkdirs();
		// A plain file takes the folder's path, so the folder cannot be created. createNewFile
		// must succeed for this setup to hold.
		assertTrue(blocked.createNewFile());
		openPatients();
		click(R.id.title_btn_right);
		click(R.id.title_btn_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_save_local).performClick();
		drive(800);
		assertFalse(new java.io.File(blocked, "doctor.png").isFile());
		// Any toast other than the success text passes, including none at all.
		assertFalse(activity.getString(R.string.doctor_qr_save_local_success).equals(lastToast()));
	}

	@Test
	public void d6_addPatientByPhone() throws Exception {
		openPatients();
		click(R.id.title_btn_right);
		click(R.id.btn_add_for_phone);
		assertEquals("PatientAddForPhoneFragment", current().getClass().getSimpleName());
		click(R.id.title_btn_right); // from the phone's contacts
		assertEquals("ContactsFragment", current().getClass().getSimpleName());
		hasRoom(R.id.list_contacts);
		com.privano.frame.FragmentMrg.toBack(activity);
		drive(800);
		android.widget.EditText phone = (android.widget.EditText) current().getView().findViewById(R.id.Search_content);
		// A 7-digit number must set an error on the field. A known 11-digit number lists its
		// patient, and an unknown one opens the no-result page.
		phone.setText("1391111");
		click(R.id.ll_search_item);
		assertNotNull(phone.getError());
		phone.setText("13900000007");
		click(R.id.ll_search_item);
		drive(1000);
		assertTrue(rows(list(R.id.list_patients)).toString(), row(list(R.id.list_patients), "周敏") >= 0);
		phone.setText("13911112222");
		click(R.id.ll_search_item);
		drive(1000);
		assertEquals("PatientNoResultFragment", current().getClass().getSimpleName());
		click(R.id.btn_add_by_phone);
		assertEquals("PatientEditDataFragment", current().getClass().getSimpleName());
		see("姓名", "分组", "服务包", "糖尿病类型", "身高", "性别", "体重"); // each field's label
		click(R.id.patient_data_edit_post);
		// A missing name is refused with the name-required text.
		assertEquals(activity.getString(R.string.txt_name_cannot_empty), lastToast());
		((android.widget.EditText) activity.findViewById(R.id.p_edit_data_name)).setText("吴芳");
		click(R.id.patient_data_edit_post);
		drive(2000);
		assertEquals("添加患者成功", lastToast());
		assertEquals("PatientMessageStationFragment", current().getClass().getSimpleName());
		JsonObject added = null;
		for (JsonElement e : server.rows("patients")) if ("13911112222".equals(e.getAsJsonObject().get("userNo").getAsString())) added = e.getAsJsonObject();
		assertEquals("吴芳", added.get("memberName").getAsString());
		assertFalse(added.toString(), added.toString().contains("编辑数据")); // no placeholder sent as a date
		assertEquals("20001", added.get("studioId").getAsString());
		// The added patient must also be in the local patient list, looked up by the memberId the
		// server assigned.
		assertNotNull(com.cyrevel.db.PatientListDao.getInstance().getPatientByMemberId(added.get("memberId").getAsString()));
	}

	/** D6: a found patient whose profile reads female (sex "2") is added with the sex the form shows, "2". */
	@Test
	public void d6_foundFemalePatientAddedAsFemale() throws Exception {
		searchByPhone("13900000007");
		clickRow(list(R.id.list_patients), "周敏", 1500);
		assertEquals("PatientByPhoneInfoFragment", current().getClass().getSimpleName());
		until(() -> "女".equals(((android.widget.TextView) current().getView().findViewById(R.id.p_sex)).getText().toString()));
		JsonObject zhou = server.record("patients", "memberId", "30007");
		zhou.remove("sex"); // what the server keeps from here on is what the add sends
		clickIn(current(), R.id.btn_add_by_user);
		drive(2000);
		// A missing sex field is compared as null, so a failing add shows what was sent.
		assertEquals("2", zhou.has("sex") ? zhou.get("sex").getAsString() : null);
	}

	/** Patients → add → by phone: searches for this number. */
	private void searchByPhone(String phone) throws Exception {
		openPatients();
		click(R.id.title_btn_right);
		click(R.id.btn_add_for_phone);
		((android.widget.EditText) current().getView().findViewById(R.id.Search_content)).setText(phone);
		click(R.id.ll_search_item);
		drive(1000);
	}

	/** Patients → add → by phone: a number with no account opens the new patient's form. */
	private void addNewPatientByPhone() throws Exception {
		searchByPhone("13911112222");
		click(R.id.btn_add_by_phone);
	}

	/** D6: the birth date picker: day 31 of January, then April: the patient is added as born on 1980-4-30, April's last day. */
	@Test
	public void d6_birthDateKeepsToTheMonthsDays() throws Exception {
		addNewPatientByPhone();
		click(R.id.p_edit_data_birthday);
		Dialog d = ShadowDialog.getLatestDialog();
		// The day is set to 31 before the month, so switching to April must clamp the day to 30.
		// The year is not turned, so it stays at the picker's starting year.
		PatientStationTest.turn((android.widget.NumberPicker) d.findViewById(R.id.number_picker_day), 31);
		PatientStationTest.turn((android.widget.NumberPicker) d.findViewById(R.id.number_picker_month), 4);
		d.findViewById(R.id.tv_save).performClick();
		((android.widget.EditText) activity.findViewById(R.id.p_edit_data_name)).setText("吴芳");
		click(R.id.patient_data_edit_post);
		drive(2000);
		assertEquals("添加患者成功", lastToast());
		assertEquals("1980-4-30", row(server.rows("patients"), "userNo", "13911112222").get("birthday").getAsString());
	}

	/** D6: a service package checked and then unchecked again is not given to the patient added. */
	@Test
	public void d6_uncheckedPackageNotGiven() throws Exception {
		addNewPatientByPhone();
		click(R.id.edit_service_package);
		assertEquals("PatientAddServiceChoiceFragment", current().getClass().getSimpleName());
		final ListView services = list(R.id.lv_service);
		// The check waits for a position above 0, because child 0 of this list is the no-service
		// entry.
		until(() -> row(services, "糖尿病管理服务包") > 0);
		laterLaidOut(500);
		android.widget.CheckBox box = (android.widget.CheckBox) services.getChildAt(row(services, "糖尿病管理服务包") - services.getFirstVisiblePosition()).findViewById(R.id.cb_no_service);
		// The box is checked and then unchecked. The field must stay empty, and the saved patient
		// row must not mention package 50001.
		box.performClick();
		drive(300);
		assertTrue(box.isChecked());
		box.performClick();
		drive(300);
		click(R.id.tv_commit);
		assertEquals("PatientEditDataFragment", current().getClass().getSimpleName());
		assertEquals("", ((android.widget.TextView) current().getView().findViewById(R.id.edit_service_package)).getText().toString());
		((android.widget.EditText) current().getView().findViewById(R.id.p_edit_data_name)).setText("吴芳");
		click(R.id.patient_data_edit_post);
		drive(2000);
		assertEquals("添加患者成功", lastToast());
		for (JsonElement e : server.rows("patients")) {
			// The substring check covers the whole row's JSON, so package 50001 in any field fails
			// the test.
			if ("13911112222".equals(e.getAsJsonObject().get("userNo").getAsString())) assertFalse(e.toString(), e.toString().contains("50001"));
		}
	}

	/** D6: a package chosen, then "no service" tapped and left by back: committing the package again unchanged returns its own name. */
	@Test
	public void d6_unchangedPackageKeepsItsName() throws Exception {
		addNewPatientByPhone();
		click(R.id.edit_service_package);
		final ListView services = list(R.id.lv_service);
		until(() -> row(services, "糖尿病管理服务包") > 0);
		laterLaidOut(500);
		services.getChildAt(row(services, "糖尿病管理服务包") - services.getFirstVisiblePosition()).findViewById(R.id.cb_no_service).performClick();
		drive(300);
		click(R.id.tv_commit);
		assertEquals("糖尿病管理服务包", ((android.widget.TextView) current().getView().findViewById(R.id.edit_service_package)).getText().toString());
		click(R.id.edit_service_package);
		until(() -> row(list(R.id.lv_service), "糖尿病管理服务包") > 0);
		laterLaidOut(500);
		// Child 0 is the no-service entry. The title's left button leaves the screen without
		// committing that choice.
		list(R.id.lv_service).getChildAt(0).findViewById(R.id.cb_no_service).performClick();
		drive(300);
		clickIn(current(), R.id.title_btn_left);
		click(R.id.edit_service_package);
		until(() -> row(list(R.id.lv_service), "糖尿病管理服务包") > 0);
		// Committing the package again, unchanged, must keep its name in the field.
		click(R.id.tv_commit);
		assertEquals("PatientEditDataFragment", current().getClass().getSimpleName());
		assertEquals("糖尿病管理服务包", ((android.widget.TextView) current().getView().findViewById(R.id.edit_service_package)).getText().toString());
	}

	/** D1: a patient with a remark: the group list's row shows the remark, as the flat list's row does. */
	@Test
	public void d1_groupListShowsRemark() throws Exception {
		// The remark is set before the tab opens, so the first load already carries it.
		server.record("patients", "memberId", "30001").addProperty("remarkContent", "华哥");
		openPatients();
		ListView groups = list(R.id.ep_group_list);
		groups.performItemClick(null, row(groups, "重点关注"), 0);
		drive(800);
		// The row is found by its remark text, which must appear in the patient_remark view.
		View child = groups.getAdapter().getView(row(groups, "华哥"), null, groups);
		assertEquals("华哥", ((android.widget.TextView) child.findViewById(R.id.patient_remark)).getText().toString());
	}

	/** D1: a patient the server lists as removed leaves the list at the next refresh, and the count of its name's letter goes down by one. */
	@Test
	public void d1_removedPatientLeavesItsLetterCount() throws Exception {
		openPatients();
		// The index of L in PINYIN_LIST selects that letter's slot in the cached pinyin_count
		// array.
		int l = com.privano.doctor.dao.NewPatientListAndGroupDaoAdapter.PINYIN_LIST.indexOf("L");
		int before = ((int[]) com.privano.util.CacheUtil.getInstance().getObjectById("pinyin_count"))[l];
		JsonObject removed = new JsonObject();
		removed.addProperty("memberId", "30001");
		removed.addProperty("studioId", "20001");
		removed.addProperty("modified", System.currentTimeMillis());
		// The removal is stamped with the current time in modified.
		server.add("removedMembers", removed);
		// Switching to the consult tab and back to patients makes the patient list refresh.
		click(R.id.btn_consult);
		click(R.id.btn_patient);
		// Waits up to 8000 ms for the local patient record to be removed.
		waitFor(() -> com.cyrevel.db.PatientListDao.getInstance().getPatientByMemberId("30001") == null, 8000);
		drive(500);
		// The L slot must drop by exactly one from the count read before the removal.
		assertEquals(before - 1, ((int[]) com.privano.util.CacheUtil.getInstance().getObjectById("pinyin_count"))[l]);
	}
}
