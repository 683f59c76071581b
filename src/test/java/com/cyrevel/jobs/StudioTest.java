/*
 * Robolectric tests that drive the doctor's studio screens the way a user does, then check both
 * the screen and the rows the stub server holds. Most tests start from openStudio, which logs in
 * and walks ME → studio, so each test begins on the studio detail screen. Tests that need extra
 * members or intros change the server's records before openStudio, so the app loads the changed
 * data; doing it afterwards would leave the screens showing the seed. The private helpers find
 * rows and lists for clickRow, and tap touches a laid-out view instead of calling its click.
 */
package com.cyrevel.jobs;

import android.widget.EditText;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O1–O4: the doctor studio. A tall screen, so that the lists lay out all their rows. */
@Config(qualifiers = "h1600dp")
public class StudioTest extends AppTest {

	/** ME → my studio, as the user goes. */
	private void openStudio() throws Exception {
		loginAsDoctor();
		click(R.id.btn_personal);
		drive(1000);
		click(R.id.personal_studio_menu_parent);
		drive(1500);
		// Screens are checked by their class's simple name, so a renamed fragment class breaks the
		// check even if the screen behaves the same.
		assertEquals("DoctorStudioDetailFrg", current().getClass().getSimpleName());
	}

	private JsonObject studio() {
		// o3 changes studio 20001 by its id and then reads it back through this method, so the
		// first row of "studios" has to be that same studio.
		return server.rows("studios").get(0).getAsJsonObject();
	}

	@Test
	public void o1_myStudioShowsIntroMembersAndServices() throws Exception {
		openStudio();
		String s = screenText();
		// Passing the whole screen text as the message means a failure prints everything that was
		// shown.
		assertTrue(s, s.contains("王明糖尿病工作室") && s.contains("专注糖尿病的长期管理与随访。") && s.contains("李芳"));
		clickRow((android.widget.AdapterView<?>) search(current().getView(), R.id.listView_member), "王明", 1500);
		assertEquals("AskDoctorInfoFragment", current().getClass().getSimpleName());
		clickIn(current(), R.id.introduce_item);
		assertEquals("AskDoctorIntroduceFragment", current().getClass().getSimpleName());
	}

	@Test
	public void o2_editStudioNameAndIntro() throws Exception {
		openStudio();
		click(R.id.title_btn_right); // the studio's menu
		click(R.id.btn_edit);
		assertEquals("DoctorStudioDetailEditFrg", current().getClass().getSimpleName());
		EditText name = (EditText) activity.findViewById(R.id.et_doctor_studio_name);
		name.setText("");
		click(R.id.btn_save);
		// Both the empty and the blank-only name are refused with the same toast, so the name is
		// checked after trimming, before anything reaches the server.
		assertEquals(activity.getString(R.string.txt_studio_name_cannot_empty), ShadowToast.getTextOfLatestToast());
		name.setText("   ");
		click(R.id.btn_save);
		assertEquals(activity.getString(R.string.txt_studio_name_cannot_empty), ShadowToast.getTextOfLatestToast());
		name.setText("王明控糖工作室");
		((EditText) activity.findViewById(R.id.et_doctor_studio_introduce)).setText("血糖管理与随访，每周答疑。");
		click(R.id.btn_save);
		// The pause lets the save request reach the stub server before its stored studio is read
		// back.
		drive(1500);
		assertEquals("王明控糖工作室", studio().get("studioName").getAsString());
		assertEquals("血糖管理与随访，每周答疑。", studio().get("studioIntroduction").getAsString());
		assertTrue(screenText().contains("王明控糖工作室"));
	}

	/** The position of the first row of the list (in the current screen) whose texts hold the text. */
	private int row(android.widget.AdapterView<?> lv, String text) {
		// For each position, getView is called with a null convertView, so a fresh row is built
		// even if it is not on screen. texts gives a list, so a row matches only if one of its
		// texts equals the text exactly. If no row matches, an AssertionError is thrown.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
		}
		throw new AssertionError("no row " + text);
	}

	private android.widget.ListView listOf(android.view.View root) {
		// The search is depth first. A ListView with no adapter is passed over but its children
		// are still searched, because it is also a ViewGroup.
		if (root instanceof android.widget.ListView && ((android.widget.ListView) root).getAdapter() != null) return (android.widget.ListView) root;
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				android.widget.ListView l = listOf(((android.view.ViewGroup) root).getChildAt(i));
				if (l != null) return l;
			}
		}
		// Returns null if no list with an adapter exists; clickRow then gets null.
		return null;
	}

	@Test
	public void o3_changeMemberRole() throws Exception {
		// a third member, 赵敏; 李芳 has an intro of her own
		addDoctor("10011", "13800000011", 1).addProperty("perName", "赵敏");
		// Gson's JsonParser parses leniently, so the single quotes and unquoted keys are accepted.
		// The studio then has three members.
		server.record("studios", "studioId", "20001").getAsJsonArray("members").add(com.google.gson.JsonParser.parseString("{doctorId:'10011',role:'2'}"));
		// 李芳's intro is read back on her detail screen after her role changes.
		server.record("doctors", "doctorId", "10002").addProperty("perContent", "十年糖尿病教育经验。");
		openStudio();
		click(R.id.rl_manager_team);
		assertEquals("DoctorStudioMemberListFrg", current().getClass().getSimpleName());
		// each member row at rest covers the red delete area beneath it, which reads 删除
		laterLaidOut(0);
		android.widget.ListView members = (android.widget.ListView) current().getView().findViewById(R.id.members_list_view);
		assertTrue(members.getCount() - members.getFooterViewsCount() >= 2);
		// Child i is used as row i. The tall screen set on the class lays out every row, and
		// footers are left out of the count.
		for (int i = 0; i < members.getCount() - members.getFooterViewsCount(); i++) {
			android.view.ViewGroup member = (android.view.ViewGroup) members.getChildAt(i);
			// At rest, child 1 is the row's content and child 0 is the delete area under it. An
			// opaque background on the content keeps 删除 from showing through.
			android.graphics.drawable.Drawable rest = member.getChildAt(1).getBackground();
			assertTrue(texts(member).toString(), rest != null && rest.getOpacity() == android.graphics.PixelFormat.OPAQUE);
			assertEquals(java.util.Arrays.asList("删除"), texts(member.getChildAt(0)));
		}
		clickRow(listOf(current().getView()), "王明", 1500);   // the owner: no 编辑
		assertEquals("DoctorStudioMemberDetailFrg", current().getClass().getSimpleName());
		assertTrue(screenText(), search(current().getView(), R.id.title_btn_right) == null);
		tap(R.id.title_btn_left);
		clickRow(listOf(current().getView()), "李芳", 1500);
		assertEquals("DoctorStudioMemberDetailFrg", current().getClass().getSimpleName());
		tap(R.id.title_btn_right);   // 编辑
		click(R.id.btn_role);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.GridView grid = (android.widget.GridView) d.findViewById(R.id.gv_text);
		int pos = row(grid, "助理");
		// The grid item is clicked with a freshly built view at the position row found, and the
		// dialog's save then applies the pick.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		d.findViewById(R.id.tv_save).performClick();
		drive(500);
		tap(R.id.title_btn_right);   // 保存
		drive(1500);
		assertEquals("角色修改成功", ShadowToast.getTextOfLatestToast());
		for (com.google.gson.JsonElement m : studio().getAsJsonArray("members")) {
			JsonObject o = m.getAsJsonObject();
			// Only 李芳's entry (10002) is checked. roles is matched with contains, because it can
			// hold more than one value.
			if (o.get("doctorId").getAsString().equals("10002")) assertTrue(o.toString(), o.get("roles").getAsString().contains("3"));
		}
		// reloaded: 李芳, the assistant, reads both roles and her intro, no 编辑; 赵敏 can be edited, and is deleted as a member
		tap(R.id.title_btn_left);
		// Going back twice and opening the team again makes the member screens load again from the
		// server.
		tap(R.id.title_btn_left);
		click(R.id.rl_manager_team);
		clickRow(listOf(current().getView()), "李芳", 1500);
		see("医生,助理", "十年糖尿病教育经验。");
		assertTrue(screenText(), search(current().getView(), R.id.title_btn_right) == null);
		tap(R.id.title_btn_left);
		clickRow(listOf(current().getView()), "赵敏", 1500);
		assertTrue(screenText(), search(current().getView(), R.id.title_btn_right) != null);
		tap(R.id.title_btn_left);
		// The list is looked up again from the current screen rather than reusing the earlier
		// reference.
		members = (android.widget.ListView) current().getView().findViewById(R.id.members_list_view);
		int zhao = row(members, "赵敏");
		((com.cyrevel.widget.swipemenulistview.SwipeMenuListView) members).smoothOpenMenu(zhao);
		((android.view.ViewGroup) ((android.view.ViewGroup) members.getChildAt(zhao)).getChildAt(0)).getChildAt(0).performClick();
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("您确定要删除该成员吗？"));
		d.findViewById(R.id.btn_ok).performClick();
		drive(1500);
		assertEquals(studio().toString(), 2, studio().getAsJsonArray("members").size());
		// row returns null for a doctorId that is no longer in the members array.
		assertTrue(row(studio().getAsJsonArray("members"), "doctorId", "10011") == null && !texts(members).contains("赵敏"));
	}

	/** Taps the current screen's shown view with the id, as a finger does. */
	private void tap(int id) throws Exception {
		// Unlike click, tap first lays the screen out and then sends a touch, so views that answer
		// touch events are reached too.
		laterLaidOut(0);
		touch(current().getView().findViewById(id));
		drive(800);
	}

	@Test
	public void o4_inviteDoctorByPhone() throws Exception {
		// the phone's address book holds one contact
		final android.database.MatrixCursor book = new android.database.MatrixCursor(new String[] {"_id", "display_name", "data1", "sort_key", "contact_id", "photo_id", "lookup"});
		book.addRow(new Object[] {1, "赵强", "13800000009", "Z", 1, 0, "k1"});
		// The provider returns the same cursor whatever the query asks. It is registered before
		// the app reaches the contacts screen.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneProvider() {
			public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				return book;
			}
		});
		openStudio();
		click(R.id.btn_invited_to_join);
		assertEquals("InviteMumbersFrag", current().getClass().getSimpleName());
		click(R.id.rl_phone); // from the phone's contacts
		assertEquals("InviteMumbersAddForPhone", current().getClass().getSimpleName());
		see("赵强");
		assertTrue(screenText(), !screenText().contains("重新加载")); // the load-fail notice is for an empty address book
		// With one contact loaded, the not-found notice still holds its text even though the list
		// has a row.
		assertEquals("没有找到你要的结果", ((android.widget.TextView) current().getView().findViewById(R.id.tv_none_notice)).getText().toString());
		com.privano.frame.FragmentMrg.toBack(activity);
		drive(800);
		click(R.id.tv_search);
		android.widget.TextView number = (android.widget.TextView) activity.findViewById(R.id.tv_number_search);
		// A seven-digit number is refused with a toast; the full eleven-digit number further down
		// is accepted.
		number.setText("1380000");
		click(R.id.rl_all_search);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		number.setText("13800000009");
		click(R.id.rl_all_search);
		drive(1000);
		assertEquals("InviteDoctorForNumberFrag", current().getClass().getSimpleName());
		// 未注册的号码：表单可填写
		assertTrue(activity.findViewById(R.id.tv_value_name).isEnabled());
		((EditText) activity.findViewById(R.id.tv_value_name)).setText("赵强");
		click(R.id.tv_commmit);
		// Committing with no role chosen is refused with a toast.
		assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
		click(R.id.btn_player);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.GridView grid = (android.widget.GridView) d.findViewById(R.id.gv_text);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		d.findViewById(R.id.tv_save).performClick();
		drive(500);
		click(R.id.tv_commmit);
		// A second dialog asks for confirmation; its save sends the invite.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		drive(2000);
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
		com.google.gson.JsonArray members = studio().getAsJsonArray("members");
		assertEquals(3, members.size());
		// The invited doctor is added at the end, after the two seed members, so index 2 holds the
		// new id.
		String newId = members.get(2).getAsJsonObject().get("doctorId").getAsString();
		boolean invited = false;
		for (com.google.gson.JsonElement e : server.rows("doctors")) {
			JsonObject o = e.getAsJsonObject();
			// The flag is accumulated over all doctors, so any one matching row is enough.
			invited |= o.get("doctorId").getAsString().equals(newId) && "13800000009".equals(o.get("userNo").getAsString());
		}
		assertTrue(invited);
	}

	/** O4: the invite link shared to a chat opens the studio's invite page and carries no session of the doctor. */
	@Test
	public void o4_inviteLinkSharedWithoutSession() throws Exception {
		openStudio();
		click(R.id.btn_invited_to_join);
		assertEquals("InviteMumbersFrag", current().getClass().getSimpleName());
		final android.view.View chat = activity.findViewById(R.id.rl_chat);
		// The chat row gets its click listener later, so the test waits for it before clicking.
		until(new Condition() {
			public boolean holds() {
				return chat.hasOnClickListeners();
			}
		});
		chat.performClick();
		// The link is read through reflection from the private shareURL field of the ShareManager
		// instance.
		java.lang.reflect.Field f = com.cyrevel.ui.share.ShareManager.class.getDeclaredField("shareURL");
		f.setAccessible(true);
		String link = (String) f.get(com.cyrevel.ui.share.ShareManager.getInstance(activity));
		String session = com.cyrevel.config.ConfigUserManager.getSessionId(activity);
		assertTrue(link, session.length() > 0 && !link.contains(session) && link.contains("studioId=20001"));
		// A real HTTP request to the link has to be answered with status 200.
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(link).openConnection();
		assertEquals(200, page.getResponseCode());
		page.disconnect();
	}

	/** O1: looking at the other studio leaves the current studio's name, which a new start of the app reads back. */
	@Test
	public void o1_otherStudioLookedAtKeepsCurrentName() throws Exception {
		// A purchase card is sent before the switch, so it can be opened after the app starts
		// again.
		server.sendCard("30001", 21, "60001", com.google.gson.JsonParser.parseString("{title:'服务购买通知',content:'糖尿病管理服务包',buyDt:'2026-12-01 10:00',endDt:'2027-03-01 10:00',price:'19900',familyId:'70001'}").getAsJsonObject());
		openStudio();
		click(R.id.ll_title_name);   // the first tap fetches the studios
		drive(1000);
		// The second tap shows the list of studios that the first tap fetched.
		click(R.id.ll_title_name);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		clickRow((android.widget.ListView) d.findViewById(R.id.studio_lv_list), "李芳糖尿病教育工作室", 1500);
		see("李芳糖尿病教育工作室");
		// the app is left and started again: it logs in by itself, in its current studio
		controller.pause().stop();
		// The fragment manager's static state is cleared, and lastClickTime is set to 0 through
		// reflection, so nothing from the first run carries into the new launch.
		com.privano.frame.FragmentMrg.removeAllFragment();
		com.privano.frame.FragmentMrg.removeAllSigleMap();
		java.lang.reflect.Field f = com.privano.frame.FragmentMrg.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0);
		launch();
		// waitFor is given 10000 as its bound for the workbench to appear after the automatic
		// login.
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof com.cyrevel.ui.index.IndexWorkbenchFragment;
			}
		}, 10000);
		openChat("李华");
		assertTrue(tapCard("服务购买通知") instanceof com.cyrevel.ui.inform.PackageDetailFragment);
		// The card's detail names 王明糖尿病工作室 together with the package, even though the studio
		// looked at before the restart was 李芳's.
		see("王明糖尿病工作室 - 糖尿病管理服务包");
	}

	/** O3: a role picked for one member and not saved is not given to the next member, opened from the other members and saved unchanged. */
	@Test
	public void o3_unsavedRoleNotGivenToNextMember() throws Exception {
		addDoctor("10011", "13800000011", 1).addProperty("perName", "赵敏");
		server.record("studios", "studioId", "20001").getAsJsonArray("members").add(com.google.gson.JsonParser.parseString("{doctorId:'10011',role:'2'}"));
		openStudio();
		clickRow((android.widget.AdapterView<?>) search(current().getView(), R.id.listView_member), "李芳", 1500);
		assertEquals("AskDoctorInfoFragment", current().getClass().getSimpleName());
		clickIn(current(), R.id.title_btn_right);   // 编辑
		clickIn(current(), R.id.role_item);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.GridView grid = (android.widget.GridView) d.findViewById(R.id.gv_text);
		int pos = row(grid, "助理");
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		d.findViewById(R.id.tv_save).performClick();
		// The role picked in the dialog is applied on the screen only; nothing is saved yet.
		drive(500);
		// not saved: 赵敏, from the other members below, is opened, and saved as she is
		String before = row(studio().getAsJsonArray("members"), "doctorId", "10011").toString();
		laterLaidOut(0);
		android.view.ViewGroup others = (android.view.ViewGroup) current().getView().findViewById(R.id.rv_other_member);
		for (int i = 0; i < others.getChildCount(); i++) {
			// Here texts is turned into a string and searched for a substring, unlike row, which
			// needs an exact match.
			if (texts(others.getChildAt(i)).toString().contains("赵敏")) others.getChildAt(i).performClick();
		}
		drive(800);
		assertTrue(screenText(), screenText().contains("赵敏"));
		clickIn(current(), R.id.title_btn_right);   // 编辑
		// The same title button reads 编辑 first and 保存 after, so two clicks open the editor and
		// then save.
		clickIn(current(), R.id.title_btn_right);   // 保存
		drive(1500);
		// Saving 赵敏's screen unchanged leaves her stored entry exactly as it was, so the unsaved
		// pick made for 李芳 did not reach her.
		assertEquals(before, row(studio().getAsJsonArray("members"), "doctorId", "10011").toString());
	}
}
