package com.cyrevel.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.discover.MyCollectionFrag;
import com.cyrevel.ui.message.MyMessageFragment;
import com.cyrevel.ui.more.AboutUsFragment;
import com.cyrevel.ui.more.PersonalInfoFragment;
import com.cyrevel.ui.more.PersonalInputFragment;
import com.cyrevel.ui.more.PersonalRemindSetFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patientCase.MyPatientCaseFragment;
import com.cyrevel.ui.share.QrShareFragment;
import com.cyrevel.ui.tag.TagEditFragment;
import com.google.gson.JsonObject;
import com.cyrevel.ui.more.PersonalSetFragment;
import com.cyrevel.ui.user.UserChangePwdFragment;
import com.cyrevel.ui.user.UserEditInforFragment;
import com.cyrevel.ui.user.UserLoginFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;

/** Me (profile, my content) and settings jobs R1–R8, S1–S6. */
public class MeSettingsTest extends AppTest {

	private void toSettings() throws Exception {
		toMe();
		tap(R.id.personal_setting_menu_parent);
		assertTrue(current() instanceof PersonalSetFragment);
	}

	/** Clicks a view of the screen on top (hidden screens below hold views with the same ids). */
	private void tap(int id) throws Exception {
		android.view.View v = current().getView().findViewById(id);
		assertNotNull(activity.getResources().getResourceEntryName(id), v);
		v.performClick();
		drive(800);
	}

	/** Lets delayed main-thread tasks (postDelayed) run. */
	private static void later(long ms) throws Exception {
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		drive(300);
	}

	private static void confirm() throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		drive(500);
	}

	@Test
	public void r1_myPageShowsBalancePointsSignInAndUnread() throws Exception {
		toMe();
		String s = screenText();
		assertTrue(s, s.contains("35.50"));
		assertEquals("120", ((android.widget.TextView) activity.findViewById(R.id.bonus_num)).getText().toString());
		assertEquals(activity.getString(R.string.doctor_sign_in_ready), ((android.widget.TextView) activity.findViewById(R.id.sign_in_btn)).getText().toString());
	}

	@Test
	public void r1_myPageWhileCertificationApplied() throws Exception {
		doctor().addProperty("checkStatus", 4);
		toMe();
		assertEquals(activity.getString(R.string.doctor_sign_in_ready), ((android.widget.TextView) activity.findViewById(R.id.sign_in_btn)).getText().toString());
	}

	@Test
	public void s1_remindSettingsLoadAndSave() throws Exception {
		toSettings();
		tap(R.id.btn_remind);
		assertTrue(current() instanceof PersonalRemindSetFragment);
		CheckBox body = (CheckBox) activity.findViewById(R.id.check_remind_body_abnormal);
		CheckBox ask = (CheckBox) activity.findViewById(R.id.check_consult_remind);
		boolean wasBody = body.isChecked(), wasAsk = ask.isChecked();
		body.setChecked(!wasBody);
		ask.setChecked(!wasAsk);
		tap(R.id.title_btn_left);
		drive(1000);
		assertTrue(String.valueOf(current()), current() instanceof PersonalSetFragment);
		tap(R.id.btn_remind);
		assertEquals(!wasBody, ((CheckBox) activity.findViewById(R.id.check_remind_body_abnormal)).isChecked());
		assertEquals(!wasAsk, ((CheckBox) activity.findViewById(R.id.check_consult_remind)).isChecked());
	}

	@Test
	public void s2_changePassword() throws Exception {
		toSettings();
		tap(R.id.btn_change_pwd);
		assertTrue(current() instanceof UserChangePwdFragment);
		((EditText) activity.findViewById(R.id.edt_old_pwd)).setText(PASSWORD);
		((EditText) activity.findViewById(R.id.edt_new_pwd)).setText("654321");
		((EditText) activity.findViewById(R.id.edt_repeat_pwd)).setText("654320");
		tap(R.id.btn_submit);
		assertTrue(current() instanceof UserChangePwdFragment);
		assertNotNull(((EditText) activity.findViewById(R.id.edt_repeat_pwd)).getError());
		((EditText) activity.findViewById(R.id.edt_repeat_pwd)).setText("654321");
		tap(R.id.btn_submit);
		drive(1500);
		assertTrue(current() instanceof UserLoginFragment);
	}

	@Test
	public void s4_rateOpensMarket() throws Exception {
		toSettings();
		tap(R.id.btn_evaluation);
		Intent i = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.cyrevel", i.getDataString());
	}

	/** Taps a settings button that asks first; confirmed, it ends the login and shows the login screen. */
	private void confirmedLeavesToLogin(int button) throws Exception {
		tap(button);
		confirm();
		later(3100);
		assertTrue(current() instanceof UserLoginFragment);
		assertFalse(ConfigUserManager.isAlreadyLogin(activity));
	}

	@Test
	public void s5_logout() throws Exception {
		toSettings();
		confirmedLeavesToLogin(R.id.btn_unlogin);
	}

	@Test
	public void s6_closeAccount() throws Exception {
		toSettings();
		confirmedLeavesToLogin(R.id.btn_log_off);
	}

	private String text(int id) {
		return ((android.widget.TextView) current().getView().findViewById(id)).getText().toString();
	}

	private void toMyInfo() throws Exception {
		toMe();
		tap(R.id.iv_doc_photo);
		assertTrue(String.valueOf(current()), current() instanceof PersonalInfoFragment);
	}

	@Test
	public void r2_editProfileSpecialityAndSignature() throws Exception {
		toMyInfo();
		assertEquals("控糖路上，与您同行。", text(R.id.tv_value_signature));
		laterLaidOut(0);
		android.view.View page = current().getView();
		assertTrue("个人资料 is not in the title bar", onTop(textView(page, "个人资料")));
		int[][] rows = {{R.id.btn_photo, R.id.iv_photo}, {R.id.btn_hospital, R.id.tv_value_hospital}, {R.id.btn_department, R.id.tv_value_department},
				{R.id.btn_post, R.id.tv_value_post}, {R.id.btn_spec, R.id.tv_value_spec}, {R.id.btn_signature, R.id.tv_value_signature}};
		for (int[] row : rows) { // each value on the row of the button that edits it
			assertTrue(activity.getResources().getResourceEntryName(row[1]), beside(page.findViewById(row[0]), page.findViewById(row[1])));
		}
		assertTrue(beside(textView(page, "姓名"), page.findViewById(R.id.tv_value_name)));
		assertTrue(beside(textView(page, "性别"), page.findViewById(R.id.tv_value_sex)));
		assertTrue(beside(textView(page, "出生日期"), page.findViewById(R.id.tv_value_birthday)));
		tap(R.id.btn_signature);
		assertTrue(current() instanceof PersonalInputFragment);
		((EditText) current().getView().findViewById(R.id.edt_input)).setText("专注糖尿病足防治");
		tap(R.id.title_btn_right);
		tap(R.id.btn_spec);
		((EditText) current().getView().findViewById(R.id.edt_input)).setText("糖尿病足");
		tap(R.id.title_btn_right);
		assertTrue(current() instanceof PersonalInfoFragment);
		assertEquals("专注糖尿病足防治", text(R.id.tv_value_signature));
		tap(R.id.title_btn_right);
		until(new Condition() { // the save passes the department and title checks and reaches the server
			public boolean holds() {
				return "专注糖尿病足防治".equals(doctor().get("signature").getAsString());
			}
		});
		assertEquals("糖尿病足", doctor().get("perSpacil").getAsString());
	}

	/** R2: an input opens with the value it edits, so confirming it unchanged keeps that value. */
	@Test
	public void r2_inputOpensWithCurrentValue() throws Exception {
		toMyInfo();
		tap(R.id.btn_signature);
		assertTrue(current() instanceof PersonalInputFragment);
		assertEquals("控糖路上，与您同行。", ((EditText) current().getView().findViewById(R.id.edt_input)).getText().toString());
		tap(R.id.title_btn_right);
		assertEquals("控糖路上，与您同行。", text(R.id.tv_value_signature));
	}

	/** R2: a save sends the doctor's sex as its code, not the label shown, so the server keeps "1". */
	@Test
	public void r2_saveKeepsSexCode() throws Exception {
		toMyInfo();
		assertEquals(activity.getString(R.string.txt_patient_boy), text(R.id.tv_value_sex));
		tap(R.id.title_btn_right);
		until(new Condition() {
			public boolean holds() {
				return activity.getString(R.string.txt_post_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("1", doctor().get("perSex").getAsString());
	}

	@Test
	public void r4_editExpertiseTags() throws Exception {
		toMyInfo();
		tap(R.id.id_personal_tag);
		assertTrue(String.valueOf(current()), current() instanceof TagEditFragment);
		laterLaidOut(0);
		assertTrue("编辑标签 is not in the title bar", onTop(textView(current().getView(), "编辑标签")));
		assertEquals("糖尿病", text(R.id.tag_1));
		assertTrue(contrast(current().getView().findViewById(R.id.tag_1)) >= 3); // the chosen tag reads against its fill
		// two saved tags: no empty third slot, and the right button reads 编辑 until its first tap
		assertEquals("编辑 false", text(R.id.title_btn_right) + " " + current().getView().findViewById(R.id.tag_3).isShown());
		// before 编辑 the masks take a finger on the chosen tag and on the list; after it the tag toggles, and nothing moves
		android.view.View tag1 = current().getView().findViewById(R.id.tag_1);
		int y = at(tag1)[1];
		touch(tag1);
		touch(((android.view.ViewGroup) current().getView().findViewById(R.id.tag_recycle)).getChildAt(0));
		tap(R.id.title_btn_right);
		laterLaidOut(0);
		assertEquals(y, at(tag1)[1]);
		touch(tag1);
		drive(300);
		tap(R.id.title_btn_right);
		assertEquals("2", doctor().get("tagsId").getAsString());
		tap(R.id.id_personal_tag); // one saved tag: slots 2 and 3 stay gone
		assertEquals("甲状腺疾病 false false", text(R.id.tag_1) + " " + current().getView().findViewById(R.id.tag_2).isShown() + " " + current().getView().findViewById(R.id.tag_3).isShown());
	}

	/** R4: with the tag library not loaded (the server out of reach), 编辑 then 保存 leaves the page standing. */
	@Test
	public void r4_saveTagsLibraryNotLoaded() throws Exception {
		toMyInfo();
		com.cyrevel.config.ConfigUrlManager.changenewHost("http://127.0.0.1:1");
		tap(R.id.id_personal_tag);
		assertTrue(String.valueOf(current()), current() instanceof TagEditFragment);
		tap(R.id.title_btn_right);
		tap(R.id.title_btn_right);
		assertTrue(String.valueOf(current()), current() instanceof TagEditFragment);
	}

	@Test
	public void r5_qrBusinessCard() throws Exception {
		toMyInfo();
		tap(R.id.btn_qr_code);
		assertTrue(current() instanceof QrShareFragment);
		assertEquals("王明", text(R.id.doc_share_name));
		assertEquals("主任医师", text(R.id.doc_share_rank));
		laterLaidOut(0); // the code is shown at the size it was drawn for (200dp), so it can be scanned
		assertTrue(search(current().getView(), R.id.doc_share_qr_picture).getWidth() >= Math.round(200 * activity.getResources().getDisplayMetrics().density));
		tap(R.id.title_btn_right); // V1: share the card; Weibo goes to its stand-in with the served link
		Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weibo).performClick();
		drive(800);
		String link = StubServer.getBaseUrl() + "/files/doctor-card.html?docId=10001";
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("OnekeyShare").stream().anyMatch(l -> l.msg.endsWith(" " + link)));
	}

	@Test
	public void r7_myPublishedCases() throws Exception {
		toMe();
		tap(R.id.personal_case_menu_parent);
		assertTrue(current() instanceof MyPatientCaseFragment);
		drive(1000);
		String s = screenText();
		assertTrue(s, s.contains(server.record("informations", "sid", "70005").get("bodyText").getAsString()));
		assertFalse(s, s.contains(server.record("informations", "sid", "70006").get("bodyText").getAsString()));
		assertFalse(s, s.contains("暂无数据") || s.contains("重新加载")); // the empty and load-fail notices stay hidden over the loaded list
	}

	@Test
	public void r8_myCollections() throws Exception {
		JsonObject c = new JsonObject();
		c.addProperty("doctorId", "10001");
		c.addProperty("sid", "70002");
		c.addProperty("insertDt", "2024-02-01 10:00:00");
		server.add("collects", c);
		toMe();
		tap(R.id.personal_collection_menu_parent);
		assertTrue(current() instanceof MyCollectionFrag);
		assertEquals("返回", ((TextView) current().getView().findViewById(R.id.title_btn_left)).getText().toString());
		// the tabs read what their pages hold: the courses, then the articles
		assertEquals("课程 文章", ((TextView) activity.findViewById(R.id.tv_left)).getText() + " " + ((TextView) activity.findViewById(R.id.tv_right)).getText());
		tap(R.id.tv_right);
		drive(1000);
		// the blue line has slid (one tab width and 2 px) to end under 文章
		assertEquals(at(activity.findViewById(R.id.tv_right))[0], slidLeft(activity.findViewById(R.id.v_blueline)));
		String s = screenText();
		assertTrue(s, s.contains("胰岛素注射的五个常见误区"));
		// over the loaded lists: no empty notice for the articles, no load-fail notice, no open pull header on the courses
		assertFalse(s, s.contains("暂无资讯信息") || s.contains("重新加载") || s.contains("下拉刷新"));
	}

	@Test
	public void s3_helpAboutPrivacyAgreement() throws Exception {
		toSettings();
		tap(R.id.btn_use_help);
		assertEquals(StubServer.getBaseUrl() + "/files/help.html", webPage());
		tap(R.id.title_btn_left);
		later(600);
		assertTrue(String.valueOf(current()), current() instanceof PersonalSetFragment);
		drive(1000);
		tap(R.id.btn_aboutUs);
		assertTrue(current() instanceof AboutUsFragment);
		tap(R.id.title_btn_left);
		later(600);
		// the agreement and the privacy policy each open a page titled as their entry reads
		for (int entry : new int[] {R.id.btn_agreement, R.id.btn_statement}) {
			String label = text(entry);
			tap(entry);
			assertTrue(current() instanceof WebFragment);
			assertEquals(label, text(R.id.title_name));
			tap(R.id.title_btn_left);
			later(600);
		}
		until(() -> eventLog().contains("page003"));   // the agreement page is numbered by its title, 声明
	}

	@Test
	public void r6_readAndReplyToComments() throws Exception {
		JsonObject c = new JsonObject();
		c.addProperty("seqId", "99001");
		c.addProperty("informationId", "70005");
		c.addProperty("doctorId", "10001");
		c.addProperty("userId", "10002");
		c.addProperty("perName", "李芳");
		c.addProperty("positionText", "副主任医师");
		c.addProperty("content", "胰岛素加量的节奏很有参考价值");
		c.addProperty("insertDt", "2024-02-02 09:00:00");
		c.addProperty("isRead", 0);
		server.add("comments", c);
		toMe();
		// the unread count comes with the wallet request (900042), which a busy machine may answer late
		until(new Condition() {
			public boolean holds() {
				return "1".equals(text(R.id.message_unread_count));
			}
		});
		tap(R.id.personal_message_menu_parent);
		assertTrue(current() instanceof MyMessageFragment);
		drive(1000);
		assertTrue(screenText(), screenText().contains("胰岛素加量的节奏很有参考价值"));
		assertFalse(screenText(), screenText().contains("暂无数据") || screenText().contains("重新加载")); // the empty and load-fail notices stay hidden over the loaded list
		assertEquals(android.view.View.GONE, current().getView().findViewById(R.id.messageAddCommentLayout).getVisibility()); // the reply box opens on 回复
		tap(R.id.commentReplyTextBtn);
		tap(R.id.messageSendCommentBtn);
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) current().getView().findViewById(R.id.messageAddCommentEditText)).setText("谢谢，欢迎交流");
		tap(R.id.messageSendCommentBtn);
		JsonObject reply = server.record("comments", "content", "谢谢，欢迎交流");
		assertNotNull(reply);
		assertEquals("10002", reply.get("doctorId").getAsString());
		assertEquals("99001", reply.get("bereplySeqId").getAsString());
	}

	@Test
	public void r3_teamMemberEditsProfile() throws Exception {
		// log in as 李芳, a member (not the lead) of the seed studio
		loginAsDoctor("13800000002");
		later(1100);
		click(R.id.btn_personal);
		drive(1000);
		tap(R.id.iv_doc_photo);
		assertTrue(String.valueOf(current()), current() instanceof UserEditInforFragment);
		drive(1000);
		EditText name = (EditText) current().getView().findViewById(R.id.tv_value_name);
		assertEquals("李芳", name.getText().toString());
		name.setText("");
		tap(R.id.title_btn_right);
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		name.setText("李芳芳");
		tap(R.id.title_btn_right);
		assertEquals("李芳芳", server.record("doctors", "userNo", "13800000002").get("perName").getAsString());
	}
}
