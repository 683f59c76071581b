package com.cyrevel.jobs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.groupchatnew.GroupChatAddMember;
import com.cyrevel.ui.groupchatnew.GroupChatDeleteMember;
import com.cyrevel.ui.groupchatnew.GroupChatFragment;
import com.cyrevel.ui.groupchatnew.GroupChatMembers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Group messages (H1–H3): pick recipients, send, view/add/remove recipients. */
@Config(qualifiers = "w400dp-h1800dp")
public class GroupMessageTest extends AppTest {

	/** CT "+" → the pop-up's group-message item → GroupChatAddMember. */
	private void openAddMember() throws Exception {
		loginAsDoctor();
		// the group message needs the whole patient list downloaded (page mark -1)
		waitFor(new Condition() {
			public boolean holds() {
				return com.cyrevel.config.ConfigUserManager.getPatientsLoadPageNum(activity) == -1;
			}
		}, 10000);
		click(R.id.btn_consult);
		click(R.id.title_btn_right);
		View item = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv_group_chat) != null) item = d.findViewById(R.id.tv_group_chat);
		}
		item.performClick();
		drive(2000);
		assertTrue(current() instanceof GroupChatAddMember);
	}

	/** The shown list row (a view with a check box or menu) that shows the name. */
	private static View rowWith(View v, String name, int id) {
		if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View f = rowWith(g.getChildAt(i), name, id);
			if (f != null) return f;
		}
		return texts(v).contains(name) && v.findViewById(id) != null ? v : null;
	}

	/** Ticks the patient's check box in the shown list. */
	private void pick(String name) throws Exception {
		View row = rowWith(current().getView(), name, R.id.cb_member_check);
		assertNotNull(name, row);
		row.findViewById(R.id.cb_member_check).performClick();
		drive(300);
	}

	/** Picks the patients and goes on to the group-message screen. */
	private void startGroupMessage(String... names) throws Exception {
		openAddMember();
		for (String n : names) pick(n);
		click(R.id.btn_ok);
		assertTrue(current() instanceof GroupChatFragment);
	}

	private void send(String text) throws Exception {
		((EditText) activity.findViewById(R.id.edit_way_txt)).setText(text);
		click(R.id.btn_send_msg);
		drive(1500);
	}

	/** The doctor's messages the server keeps in the patient's dialogue with this text. */
	private int received(String memberId, String text) {
		int n = 0;
		for (JsonElement e : server.rows("dialogue")) {
			JsonObject d = e.getAsJsonObject();
			if (memberId.equals(d.get("memberId").getAsString()) && d.get("ownerType").getAsInt() == 2
					&& text.equals(d.get("doctorMsg").getAsString())) n++;
		}
		return n;
	}

	@Test
	public void h1_pickRecipients() throws Exception {
		openAddMember();
		click(R.id.btn_ok);
		assertEquals("至少选择两个患者,才能群发消息...", ShadowToast.getTextOfLatestToast());
		pick("张伟");
		click(R.id.btn_ok);
		assertTrue(current() instanceof GroupChatAddMember);
		pick("陈静");
		assertEquals("确定(2)", ((TextView) activity.findViewById(R.id.btn_ok)).getText().toString());
		click(R.id.title_btn_right);
		assertEquals("取消", ((TextView) activity.findViewById(R.id.title_btn_right)).getText().toString());
		assertEquals("确定(6)", ((TextView) activity.findViewById(R.id.btn_ok)).getText().toString());
		click(R.id.btn_ok);
		assertTrue(current() instanceof GroupChatFragment);
	}

	/** H1: no patient of the studio has a diabetes type filled in: picking by type loads the groups once and its loading dialog closes. */
	@Test
	public void h1_byTypeWithNoTypedPatients() throws Exception {
		for (JsonElement e : server.rows("patients")) server.record("patients", "memberId", e.getAsJsonObject().get("memberId").getAsString()).addProperty("sugarType", "");
		openAddMember();
		click(R.id.sugar_type_item);
		drive(3000);
		assertEquals("PatientOrderBySugarTypeAddFragment", current().getClass().getSimpleName());
		assertFalse(activity.isProgressDialogShowing());
	}

	/** H1: picking by package, a package whose id lies inside another's (5000 in 50001) holds only its own patient: its count is 1, and ticking that patient ticks the package. */
	@Test
	public void h1_byPackageWithIdInsideAnother() throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("packageId", "5000");
		p.addProperty("packageName", "血压管理包");
		server.record("studios", "studioId", "20001").getAsJsonArray("packages").add(p);
		server.record("patients", "memberId", "30002").getAsJsonArray("packages").add(p);
		openAddMember();
		click(R.id.pay_statue_item);
		drive(3000);
		java.util.List<String> group = texts(rowWith(current().getView(), "血压管理包", R.id.cb_group_check));
		assertTrue(group.toString(), group.contains("1"));
		clickRow(findList(current().getView().findViewById(R.id.ep_group_list)), "血压管理包");
		pick("张伟");
		assertTrue(((android.widget.CheckBox) rowWith(current().getView(), "血压管理包", R.id.cb_group_check).findViewById(R.id.cb_group_check)).isChecked());
	}

	@Test
	public void h2_sendGroupMessage() throws Exception {
		startGroupMessage("张伟", "陈静");
		drive(1000);
		// the input starts in voice mode, as the code does; the first tap on the switch shows the text box
		assertTrue(activity.findViewById(R.id.btn_edit_way_voice).isShown() && !activity.findViewById(R.id.edit_way_txt).isShown());
		View voice = activity.findViewById(R.id.btn_edit_way_voice); // a held voice message shows its wave icon after its seconds
		hold(voice, 1200);
		laterLaidOut(0);
		View icon = search(current().getView(), R.id.iv_voice_play_right);
		assertTrue(icon.getWidth() > 0 && beside(search(current().getView(), R.id.tv_voicetime_right), icon));
		click(R.id.edit_way_icon);
		assertTrue(activity.findViewById(R.id.edit_way_txt).isShown() && !activity.findViewById(R.id.btn_edit_way_voice).isShown());
		send("");
		send("本周六上午有控糖讲座，欢迎参加");
		see("本周六上午有控糖讲座，欢迎参加");
		assertTrue(contrast(textView(current().getView(), "本周六上午有控糖讲座，欢迎参加")) >= 3);
		assertEquals(1, received("30002", "本周六上午有控糖讲座，欢迎参加"));
		assertEquals(1, received("30004", "本周六上午有控糖讲座，欢迎参加"));
		assertEquals(0, received("30005", "本周六上午有控糖讲座，欢迎参加"));
		// a photo taken with the camera sits beside the doctor's avatar
		org.robolectric.Robolectric.buildContentProvider(MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(R.id.iv_more);
		click(R.id.tv_takePhoto);
		cameraAnswersOk();
		until(() -> search(current().getView(), R.id.iv_content_right) != null);
		laterLaidOut(0);
		View picture = search(current().getView(), R.id.iv_content_right), avatar = ((View) picture.getParent().getParent()).findViewById(R.id.iv_doc_photo);
		assertTrue(beside(picture, avatar) && at(avatar)[0] - at(picture)[0] - picture.getWidth() < 24 * activity.getResources().getDisplayMetrics().density);
		// a long message sent with the network gone wraps between its failed mark and the avatar, both on screen
		stubserver.StubServer.stop();
		String text = "";
		for (int i = 0; i < 80; i++) text += "请按时测血糖并记录，";
		send(text);
		laterLaidOut(0);
		View sent = (View) textView(search(current().getView(), R.id.ask_content_list_view), text).getParent().getParent().getParent();
		assertTrue(at(search(sent, R.id.send_failed))[0] >= 0 && beside(sent.findViewById(R.id.rl_content_view_right), sent.findViewById(R.id.iv_doc_photo)));
	}

	@Test
	public void h3_viewAddRemoveRecipients() throws Exception {
		startGroupMessage("张伟", "陈静");
		click(R.id.title_btn_menu);
		assertTrue(current() instanceof GroupChatMembers);
		see("群发消息成员(2)", "张伟", "陈静");
		// with two members the last cell adds (the grid pads its last row with empty cells)
		android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.grid_members);
		grid.performItemClick(null, ((android.widget.WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() - 1, 0);
		drive(1500);
		assertTrue(current() instanceof GroupChatAddMember);
		pick("赵磊");
		click(R.id.btn_ok);
		assertTrue(current() instanceof GroupChatMembers);
		see("群发消息成员(3)", "赵磊");
		// a member's cell opens the remove screen
		grid.performItemClick(null, 0, 0);
		drive(1500);
		assertTrue(current() instanceof GroupChatDeleteMember);
		removeRow(rowWith(current().getView(), "张伟", R.id.cb_member_check));
		drive(500);
		click(R.id.title_btn_right);
		assertTrue(current() instanceof GroupChatMembers);
		see("群发消息成员(2)", "陈静", "赵磊");
		assertFalse(screenText().contains("张伟"));
		click(R.id.title_btn_left);
		assertTrue(current() instanceof GroupChatFragment);
		drive(1000);
		send("明天记得空腹测血糖");
		assertEquals(0, received("30002", "明天记得空腹测血糖"));
		assertEquals(1, received("30004", "明天记得空腹测血糖"));
		assertEquals(1, received("30005", "明天记得空腹测血糖"));
	}

	/** H3: removing members through the search list keeps the last one, as the member list does. */
	@Test
	public void h3_searchRemoveKeepsOneMember() throws Exception {
		startGroupMessage("张伟", "陈静");
		openRemoveMembers();
		((EditText) activity.findViewById(R.id.edit_search_content)).setText("张伟");
		drive(500);
		for (String name : new String[]{"张伟", "陈静"}) {
			removeRow(rowWith(activity.findViewById(R.id.lv_search_result), name, R.id.cb_member_check));
			drive(500);
		}
		assertEquals("至少要保留一位患者", ShadowToast.getTextOfLatestToast());
		click(R.id.title_btn_right);
		see("群发消息成员(1)", "陈静");
	}

	/** H3: the member list's search finds members only, so a studio patient outside the group can't be removed and then added back by "don't save". */
	@Test
	public void h3_searchFindsMembersOnly() throws Exception {
		startGroupMessage("张伟", "陈静");
		openRemoveMembers();
		((EditText) activity.findViewById(R.id.edit_search_content)).setText("赵");
		drive(500);
		assertFalse(texts(activity.findViewById(R.id.lv_search_result)).contains("赵磊"));
	}

	/** H3 on a short screen: a finger on the first member's open 删除 scrolls the list on; the row its view is reused for shows closed. */
	@Test
	@Config(qualifiers = "w400dp-h360dp")
	public void h3_openMenuNotCarriedToReusedRow() throws Exception {
		openAddMember();
		click(R.id.title_btn_right);
		click(R.id.btn_ok);
		openRemoveMembers();
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.member_list);
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		first.findViewById(R.id.cb_member_check).performClick();
		drive(500);
		drag(textView(first, "删除"), -200);
		assertTrue(list.getFirstVisiblePosition() > 0 && first.getParent() == list);
		assertEquals(0f, first.getChildAt(1).getTranslationX(), 0f);
	}

	/** From the group chat: its members, then the first member's cell, which opens the remove screen. */
	private void openRemoveMembers() throws Exception {
		click(R.id.title_btn_menu);
		((android.widget.GridView) activity.findViewById(R.id.grid_members)).performItemClick(null, 0, 0);
		drive(1500);
		assertTrue(current() instanceof GroupChatDeleteMember);
	}

	/** Taps the swipe-menu item 删除 under a member's row. */
	private static void removeRow(View row) {
		View remove = null;
		for (View v = row; remove == null; v = (View) v.getParent()) remove = textView(v, "删除");
		((View) remove.getParent()).performClick();
	}

	/** The group-message service as a caller starts it: the stored item, its recipients and whether it uploads a file first. */
	private com.cyrevel.ui.ask.model.GroupChatModel serviceSends(String sid, String type, String content, String memberIds, boolean isFile) {
		com.cyrevel.ui.ask.model.GroupChatModel item = new com.cyrevel.ui.ask.model.GroupChatModel();
		item.setSid(sid);
		item.setAttachType(type);
		item.setMsgContent(content);
		item.setPicUrl(new java.io.File("stubs/server/files/doctor.png").getAbsolutePath());
		item.setSendStatus(2);
		com.cyrevel.db.GroupChatDao.getInstance().insert(item);
		android.content.Intent i = new android.content.Intent(activity, com.cyrevel.ui.groupchatnew.SendGroupChatService.class);
		i.putExtra("sendGroupChatItem", item);
		i.putExtra("memberIds", memberIds);
		i.putExtra("isFileUpload", isFile);
		// one running service takes every start, as the system delivers them
		if (sendService == null) sendService = org.robolectric.Robolectric.buildService(com.cyrevel.ui.groupchatnew.SendGroupChatService.class).create().get();
		sendService.onStartCommand(i, 0, 1);
		return item;
	}

	private com.cyrevel.ui.groupchatnew.SendGroupChatService sendService;

	/** The stored send status of the group message with this sid. */
	private static int sendStatus(String sid) {
		android.database.Cursor c = com.cyrevel.db.GroupChatDao.getInstance().getSQLiteDatabase().rawQuery("select sendStatus from groupChatDao where _id=?", new String[]{sid});
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** H2 through SendGroupChatService: a picture and a text started one after the other each reach their own recipients; a text the server can't be reached for is marked failed. */
	@Test
	public void h2_sendServiceKeepsEachItem() throws Exception {
		loginAsDoctor();
		serviceSends("9001", "0", "[图片]", "30002", true);
		serviceSends("9002", "2", "下周一上午复诊", "30004", false);
		drive(5000);
		assertEquals(1, received("30002", "[图片]"));
		assertEquals(0, received("30002", "下周一上午复诊"));
		assertEquals(1, received("30004", "下周一上午复诊"));
		assertEquals(0, sendStatus("9001"));
		assertEquals(0, sendStatus("9002"));
		stubserver.StubServer.stop();
		serviceSends("9003", "2", "记得带血糖仪", "30004", false);
		drive(5000);
		assertEquals(1, sendStatus("9003"));
	}

	/** H2: a photo whose upload fails (the server gone) shows its failed mark, not the sending spinner. */
	@Test
	public void h2_photoUploadFailsShowsFailed() throws Exception {
		startGroupMessage("张伟", "陈静");
		drive(1000);
		org.robolectric.Robolectric.buildContentProvider(MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		stubserver.StubServer.stop();
		click(R.id.iv_more);
		click(R.id.tv_takePhoto);
		cameraAnswersOk();
		until(() -> search(current().getView(), R.id.send_failed) != null && search(current().getView(), R.id.send_failed).isShown());
	}

}
