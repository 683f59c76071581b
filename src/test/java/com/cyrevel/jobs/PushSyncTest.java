/*
 * Feeds push payloads into the message handler the app registered with the Umeng agent, then
 * checks in Robolectric what follows: shown or dropped notifications, the screens a tap opens, the
 * push token on the stub server, and the lists that background sync fills. The push helper builds
 * the custom body and runs the handler. The tap helper pulls the Intent out of the posted
 * notification and hands it to ClickNotiIntentService by hand. Each test logs in as the doctor
 * first, and most pass the latest studio id so the push counts as their own.
 */
package com.cyrevel.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.cyrevel.AppTest;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.ui.index.LoadDataService;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.umeng.ClickNotiIntentService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.privano.frame.BaseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push, notifications and background sync (U1–U5). */
@Config(qualifiers = "w400dp-h1800dp")
public class PushSyncTest extends AppTest {

	/** Delivers a custom push to the handler the app registered with the Umeng agent. */
	private void push(int busiType, String memId, String studio, String text) throws Exception {
		// Passes a null memo, so the payload carries no "memo" key.
		push(busiType, memId, studio, text, null);
	}

	private void push(int busiType, String memId, String studio, String text, String memo) throws Exception {
		// The id is always "2". The tests then look the notification up under the busi type, for
		// example 7 or 331.
		JSONObject custom = new JSONObject().put("busi_type", busiType).put("memId", memId).put("id", "2");
		// A null studio leaves out "s". The 392 certification push uses that form.
		if (studio != null) custom.put("s", studio);
		if (memo != null) custom.put("memo", memo);
		// Gives the payload the outer shape that UMessage is built from: a display type, plus a
		// body holding the title, the text and the custom object.
		JSONObject raw = new JSONObject().put("display_type", "custom")
				.put("body", new JSONObject().put("title", "掌控糖尿病").put("text", text).put("custom", custom));
		// Calls the handler directly, so nothing comes from the network.
		PushAgent.getInstance(activity).getMessageHandler().handleMessage(activity, new UMessage(raw));
		// Lets the work the handler posted, and its requests, run before the caller asserts.
		drive(800);
	}

	/**
	 * The shadow keeps every notification posted, so tests can read one back by its id.
	 */
	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void u1_pushShowsNotification() throws Exception {
		loginAsDoctor();
		push(7, "30001", ConfigUserManager.getLatestStudioId(), "患者李华记录了血糖");
		Notification n = notifications().getNotification(7);
		assertNotNull(n);
		assertEquals("患者李华记录了血糖", shadowOf(n).getContentText().toString());
	}

	/** Taps the notification of the push type as a user does. */
	private void tapNotification(int busiType) throws Exception {
		// The push must have posted a notification under this id, or getNotification returns null.
		PendingIntent pi = notifications().getNotification(busiType).contentIntent;
		// The shadow keeps the Intent that the PendingIntent wraps. Running the service with it
		// stands in for the system delivering the tap.
		Intent tap = ((ShadowPendingIntent) shadowOf(pi)).getSavedIntent();
		Robolectric.buildIntentService(ClickNotiIntentService.class, tap).handleIntent();
		drive(2500);
	}

	@Test
	public void u2_tapNotificationOpensChat() throws Exception {
		server.patientSendsMessage("30002", "张伟：今天餐后有点高");
		loginAsDoctor();
		// the patient the push is about is in the patient list once the initial load has run
		listed("30001");
		push(7, "30001", ConfigUserManager.getLatestStudioId(), "患者李华向您提问啦");
		tapNotification(7);
		// The first tap on a type-7 notification opens the chat fragment.
		assertTrue(current() instanceof PatientMessageStationFragment);
		// a push about another patient, tapped while 李华's chat is open, shows that patient's chat
		BaseFragment station = current();
		push(7, "30002", ConfigUserManager.getLatestStudioId(), "患者张伟向您提问啦");
		tapNotification(7);
		// The second tap reuses the same fragment instance instead of stacking a new one. It then
		// shows the message that 30002 sent before login.
		assertSame(station, current());
		see("张伟：今天餐后有点高");
	}

	@Test
	public void u2_backFromChatOpenedOverChatReturnsToIt() throws Exception {
		loginAsDoctor();
		listed("30001");
		listed("30002");
		push(7, "30001", ConfigUserManager.getLatestStudioId(), "患者李华向您提问啦");
		tapNotification(7);
		BaseFragment first = current();
		assertTrue(first instanceof PatientMessageStationFragment);
		// a 331 push opens its patient's chat over the one on screen
		push(331, "30002", ConfigUserManager.getLatestStudioId(), "患者张伟向您提问啦", "{}");
		tapNotification(331);
		assertTrue(current() instanceof PatientMessageStationFragment);
		// A new chat fragment is stacked over the first, so back must reveal the first one again.
		assertNotSame(first, current());
		activity.onBackPressed();
		drive(1000);
		assertSame(first, current());
	}

	@Test
	public void u1_otherStudioDroppedAndCertificationDialog() throws Exception {
		loginAsDoctor();
		push(7, "30001", "99999", "别的工作室的推送");
		// A push for a studio id that does not match is dropped without a notification.
		assertNull(notifications().getNotification(7));
		push(392, "", null, "您的认证已通过");
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的认证已通过", shadowOf(dialog).getMessage().toString());
		// The 392 push sets the stored verify status to 2 and shows a dialog rather than a
		// notification.
		assertEquals(2, ConfigUserManager.getDoctorVerifyStatus(activity));
		assertNull(notifications().getNotification(392));
	}

	@Test
	public void u3_deviceRegisteredForPush() throws Exception {
		loginAsDoctor();
		String token = PushAgent.getInstance(activity).getRegistrationId();
		assertFalse(token.isEmpty());
		JsonObject doctor = null;
		for (JsonElement e : server.rows("doctors")) {
			if (PHONE.equals(e.getAsJsonObject().get("userNo").getAsString())) doctor = e.getAsJsonObject();
		}
		// The server row matched by the login phone holds the same registration id the agent
		// reports.
		assertEquals(token, doctor.get("pushTokenKey").getAsString());
		assertTrue(ConfigUserManager.getIsUploadDeviceToken(activity));
	}

	@Test
	public void u4_patientMessageInBackgroundNotifies() throws Exception {
		loginAsDoctor();
		// Pausing and stopping the activity puts the app in the background.
		controller.pause().stop();
		server.patientSendsMessage("30002", "医生，我今天忘记吃药了");
		waitFor(new Condition() {
			public boolean holds() {
				return notifications().getNotification(301) != null;
			}
		}, 8000);
		assertTrue(shadowOf(notifications().getNotification(301)).getContentText().toString().contains("向您提问啦"));
		// The incoming message is also saved locally under the sender's member id.
		Cursor c = ContentDao.getInstance().rawQuery("select memberId from contentDao where msgContent = '医生，我今天忘记吃药了'");
		assertTrue(c.moveToFirst());
		assertEquals("30002", c.getString(0));
		// Restores the activity for the shared teardown.
		controller.start().resume();
	}

	@Test
	public void u5_backgroundSyncFillsLists() throws Exception {
		loginAsDoctor();
		click(com.cyrevel.R.id.btn_consult);
		Intent started;
		boolean ran = false;
		// Robolectric only records started services, so the queue is drained and LoadDataService
		// alone is run by hand.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (LoadDataService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(LoadDataService.class, started).create().startCommand(0, 1);
				ran = true;
			}
		}
		assertTrue(ran);
		waitFor(new Condition() {
			public boolean holds() {
				// Patient 30006 appears in the local list only after the sync has run.
				return PatientListDao.getInstance().getPatientByMemberId("30006") != null;
			}
		}, 8000);
		assertNotNull(IndexMessageDao.getInstance().getNewsByMemberId("30001"));
	}
}
