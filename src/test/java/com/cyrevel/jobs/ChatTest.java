package com.cyrevel.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.model.AskQuickReply;
import com.cyrevel.ui.ask.AskQuickReplyFragment;
import com.cyrevel.ui.workbench.BloodSugarEditReplyFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a patient (G1–G3; G4 and G5 are in ChatMoreTest, group messages in GroupMessageTest). */
@Config(qualifiers = "w400dp-h1800dp")
public class ChatTest extends AppTest {

	private void waitForRow(final String text) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return rowOf(chatList(), text) >= 0;
			}
		}, 8000);
	}

	private void send(String text) throws Exception {
		input().setText(text);
		input().findViewById(R.id.ci_send).performClick();
		drive(1000);
	}

	/** The doctor's messages (ownerType 2) the server keeps in the patient's dialogue. */
	private int doctorMessages(String memberId, String text) {
		int n = 0;
		for (JsonElement e : server.rows("dialogue")) {
			JsonObject d = e.getAsJsonObject();
			if (memberId.equals(d.get("memberId").getAsString()) && d.get("ownerType").getAsInt() == 2
					&& (text == null || text.equals(d.get("doctorMsg").getAsString()))) n++;
		}
		return n;
	}

	@Test
	public void g1_readAndSendTextKeepDraft() throws Exception {
		server.patientSendsMessage("30001", "早上空腹血糖8.2，要紧吗？");
		loginAsDoctor();
		openChat("李华");
		waitForRow("早上空腹血糖8.2，要紧吗？");
		send("   ");
		assertEquals(0, doctorMessages("30001", null));
		send("今天血糖怎么样？");
		send("记得餐后散步");
		waitForRow("记得餐后散步");
		// the recording notice shows only while recording; the doctor's own text reads against its bubble
		assertFalse(screenText().contains("手指上滑，取消发送"));
		assertTrue(contrast(textView(chatList(), "记得餐后散步")) >= 3);
		assertEquals(1, doctorMessages("30001", "今天血糖怎么样？"));
		assertEquals(1, doctorMessages("30001", "记得餐后散步"));
		assertEquals("", input().getText().toString());
		server.patientSendsMessage("30001", "好的，我明天复查");
		waitForRow("好的，我明天复查");
		// a draft left in the input comes back when the chat is opened again
		input().setText("明天记得复查");
		click(R.id.title_btn_left);
		openChat("李华");
		drive(2000);
		waitFor(new Condition() {
			public boolean holds() {
				return "明天记得复查".equals(input().getText().toString());
			}
		}, 4000);
	}

	@Test
	public void g2_copyDeleteAndResend() throws Exception {
		loginAsDoctor();
		openChat("李华");
		send("第一条消息");
		send("第二条消息");
		waitForRow("第二条消息");
		ListView list = chatList();
		int row = rowOf(list, "第一条消息");
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		list.getOnItemLongClickListener().onItemLongClick(list, child, row, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.copy_layout).performClick();
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第一条消息", cm.getPrimaryClip().getItemAt(0).getText().toString());
		row = rowOf(list, "第二条消息");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		drive(500);
		assertEquals(-1, rowOf(list, "第二条消息"));
		assertTrue(rowOf(list, "第一条消息") >= 0);
		// IM connection lost: the message fails; tapping its error mark sends it again
		TIMManager.getInstance().logout(null);
		send("断线时的消息");
		assertEquals(0, doctorMessages("30001", "断线时的消息"));
		row = rowOf(list, "断线时的消息");
		View error = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.sendError);
		assertEquals(View.VISIBLE, error.getVisibility());
		drive(2000);
		error.performClick();
		drive(2000);
		assertEquals(1, doctorMessages("30001", "断线时的消息"));
	}

	@Test
	public void g3_replyWithStoredQuickPhrase() throws Exception {
		loginAsDoctor();
		openChat("李华");
		input().findViewById(R.id.ci_more).performClick();
		input().findViewById(R.id.ci_quick_reply).performClick();
		drive(1500);
		assertTrue(current() instanceof AskQuickReplyFragment);
		click(R.id.title_btn_right);
		assertTrue(current() instanceof BloodSugarEditReplyFragment);
		click(R.id.title_btn_save);
		assertEquals("回复内容不能为空...", ShadowToast.getTextOfLatestToast());
		((EditText) current().getView().findViewById(R.id.et_content)).setText("请按时复查血糖");
		click(R.id.title_btn_save);
		drive(1000);
		assertTrue(current() instanceof AskQuickReplyFragment);
		ListView list = (ListView) current().getView().findViewById(R.id.quickReply_list);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AskQuickReply && "请按时复查血糖".equals(((AskQuickReply) item).getReplyContent())) row = i;
		}
		assertTrue(row >= 0);
		list.performItemClick(null, row, 0);
		drive(1500);
		assertTrue(current() instanceof PatientMessageStationFragment);
		assertEquals("请按时复查血糖", input().getText().toString());
		input().findViewById(R.id.ci_send).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return doctorMessages("30001", "请按时复查血糖") == 1;
			}
		}, 5000);
	}

	/** Voice needs a microphone: here MediaRecorder records nothing, so a short press-and-release gives the app's failure notice and sends nothing; a held one shows its row. */
	@Test
	public void g1_voiceShortPressSendsNothingHeldOneShows() throws Exception {
		loginAsDoctor();
		openChat("李华");
		input().findViewById(R.id.ci_voice_text).performClick();
		View voice = input().findViewById(R.id.ci_voice);
		assertEquals(View.VISIBLE, voice.getVisibility());
		hold(voice, 300);
		drive(500);
		assertEquals("语音录制失败，请授予录音权限！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, doctorMessages("30001", null));
		// a voice held over a second shows its seconds and its icon on the doctor's blue bubble
		hold(voice, 1200);
		waitForRow("1’");
		assertTrue(contrast(((android.view.ViewGroup) textView(chatList(), "1’").getParent()).getChildAt(1)) >= 3);
	}

	/** With the network gone, tapping a failed message's error mark tries again and shows the mark again, not a spinner. */
	@Test
	public void g2_resendWhileOfflineShowsErrorAgain() throws Exception {
		loginAsDoctor();
		openChat("李华");
		drive(1000);
		stubserver.StubServer.stop();
		TIMManager.getInstance().logout(null);
		send("没网时的消息");
		ListView list = chatList();
		int row = rowOf(list, "没网时的消息");
		View error = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.sendError);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		drive(1000);
		row = rowOf(list, "没网时的消息");
		assertEquals(View.VISIBLE, list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.sendError).getVisibility());
	}

	/** A text message whose attachment list is empty is still shown in the open chat. */
	@Test
	public void g1_textWithEmptyAttachmentListShows() throws Exception {
		loginAsDoctor();
		openChat("李华");
		drive(1000);
		JsonObject text = new JsonObject(); // 李华 sends a text (msgType 4) with an empty attachment list
		text.addProperty("title", "午饭后血糖9.6");
		text.addProperty("content", "午饭后血糖9.6");
		text.addProperty("attachType", "2");
		text.addProperty("attachList", "[]");
		server.sendCard("30001", 4, "0", text);
		waitForRow("午饭后血糖9.6");
	}
}
