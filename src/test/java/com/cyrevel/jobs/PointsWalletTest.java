/*
 * Drives the doctor's Me page through sign-in, point tasks, cash exchange, wallet withdrawal,
 * withdrawal-account binding and invites, and checks both what the screen on top shows and what
 * the stub server recorded. Most tests start from toMe() and move on with tap, which clicks a view
 * of the current fragment and then calls drive(1200), so the next read of current() sees the
 * screen the click led to. Some tests first change the server's doctor record or data lists, so
 * the screens load those values. text, type and titled read, fill or check views of the top screen
 * only.
 */
package com.cyrevel.jobs;

import android.view.View;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.bonus.BonusMallFragment;
import com.cyrevel.ui.bonus.CashAccountEditFragment;
import com.cyrevel.ui.bonus.CashAccountManagerFragment;
import com.cyrevel.ui.bonus.CashConvertFragment;
import com.cyrevel.ui.bonus.CashConvertNumFragment;
import com.cyrevel.ui.bonus.CashConvertRequestSuccessFragment;
import com.cyrevel.ui.bonus.PersonalBonusFragment;
import com.cyrevel.ui.bonus.PersonalWalletFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.signIn.SignInRecordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

import static org.junit.Assert.*;

/** Points, wallet, sign-in and invite jobs Q1–Q7. */
public class PointsWalletTest extends AppTest {

	/** Clicks a view of the screen on top (hidden screens below hold views with the same ids). */
	private void tap(int id) throws Exception {
		// The lookup is limited to the current fragment's view because screens hidden below keep
		// views with the same ids, and a wider search could find and click one of those.
		View v = current().getView().findViewById(id);
		// The message is the id's resource name, so a missing view is reported by name rather than
		// by number.
		assertNotNull(activity.getResources().getResourceEntryName(id), v);
		v.performClick();
		// Driving after the click lets any new screen or server call finish before the next check
		// runs.
		drive(1200);
	}

	private String text(int id) {
		// This throws if the view is absent or is not a TextView, so callers must pass ids of text
		// views on the top screen.
		return ((TextView) current().getView().findViewById(id)).getText().toString();
	}

	@Test
	public void q1_signInThenRecord() throws Exception {
		toMe();
		tap(R.id.sign_in_btn);
		// The doctor starts with 120 points (see q2 and q3), so one sign-in adds 5: 120 → 125.
		assertEquals(125, doctor().get("points").getAsInt());
		assertEquals(activity.getString(R.string.doctor_already_sign_in), text(R.id.sign_in_btn));
		assertEquals("125", text(R.id.bonus_num));
		// This is the same button, now showing the already-signed-in label, so a second tap opens
		// the record page instead of signing in again.
		tap(R.id.sign_in_btn);
		assertTrue(current() instanceof SignInRecordFragment);
		assertTrue(text(R.id.signInGainTotalBonusNum).contains("15"));
		titled("签到记录");
		assertTrue(contrast(current().getView().findViewById(R.id.signInDay1)) >= 3); // a signed-in day reads against the page
		View previous = null;
		for (int d = 1; d <= 11; d++) { // each icon beside its day, the days in order
			// The ids signInBonusIcon1..11 and signInDay1..11 are looked up by name, so each must
			// exist in the layout or findViewById receives 0.
			View icon = current().getView().findViewById(activity.getResources().getIdentifier("signInBonusIcon" + d, "id", activity.getPackageName()));
			View day = current().getView().findViewById(activity.getResources().getIdentifier("signInDay" + d, "id", activity.getPackageName()));
			String label = ((TextView) day).getText().toString();
			assertTrue(label, beside(icon, day));
			// Reading order means either lower on the screen, or on the same row and further
			// right. For example, a day at y=200 follows one at y=100; if both are at y=100, x
			// must grow.
			assertTrue(label + " after the day before", previous == null || at(day)[1] > at(previous)[1] || at(day)[1] == at(previous)[1] && at(day)[0] > at(previous)[0]);
			previous = day;
		}
	}

	/** The page on top, laid out, names itself in its title bar (the top 48dp). */
	private void titled(String name) throws Exception {
		// Positions only hold after layout, so the layout pass runs before onTop measures where
		// the title sits.
		laterLaidOut(0);
		View v = textView(current().getView(), name);
		assertTrue(name + " is not in the title bar", onTop(v));
	}

	@Test
	public void q2_pointTasksAndHistory() throws Exception {
		toMe();
		tap(R.id.id_my_bonus);
		assertTrue(current() instanceof PersonalBonusFragment);
		titled("积分");
		String s = screenText();
		assertTrue(s, s.contains("邀请医生注册"));
		assertEquals("120", text(R.id.total_bonus_count));
		tap(R.id.id_bonus_detail_tab);
		s = screenText();
		assertTrue(s, s.contains("每日签到"));
		tap(R.id.title_text_right); // the served point rules
		// The rules page must be the file served by the stub server, not just any address.
		assertEquals(StubServer.getBaseUrl() + "/files/bonus-rules.html", webPage());
		// Going back makes the points page reload its total, so drive(1500) waits for that before
		// the total is read again.
		activity.onBackPressed(); // back to the points page, which reloads its total
		drive(1500);
		assertTrue(String.valueOf(current()), current() instanceof PersonalBonusFragment);
		assertEquals("120", text(R.id.total_bonus_count));
	}

	/** Me → my points → exchange for cash. */
	private void toBonusMall() throws Exception {
		toMe();
		tap(R.id.id_my_bonus);
		tap(R.id.btn_bonus_convert_cash);
	}

	@Test
	public void q3_exchangePointsForCash() throws Exception {
		// With 1500 points set, the exchange must use all of them: points drop to 0 and money
		// becomes 50.5.
		doctor().addProperty("points", 1500);
		toBonusMall();
		assertTrue(current() instanceof BonusMallFragment);
		titled("兑换积分");
		tap(R.id.id_bonus_confirm_convert_cash);
		assertEquals(0, doctor().get("points").getAsInt());
		assertEquals(50.5, doctor().get("money").getAsDouble(), 0.001);
		assertTrue(current() instanceof PersonalBonusFragment);
		assertEquals("0", text(R.id.total_bonus_count));
	}

	@Test
	public void q3_tooFewPointsCannotExchange() throws Exception {
		toBonusMall();
		// At the default 120 points the confirm button is disabled, and the stored points stay
		// unchanged.
		assertFalse(current().getView().findViewById(R.id.id_bonus_confirm_convert_cash).isEnabled());
		assertEquals(120, doctor().get("points").getAsInt());
	}

	@Test
	public void q4_walletBalanceAndDetail() throws Exception {
		toMe();
		tap(R.id.id_my_wallet);
		assertTrue(current() instanceof PersonalWalletFragment);
		titled("个人钱包");
		assertTrue(text(R.id.id_total_cash_can_convert), text(R.id.id_total_cash_can_convert).contains("35.5"));
	}

	private void type(int id, String text) {
		((android.widget.EditText) current().getView().findViewById(id)).setText(text);
	}

	@Test
	public void q5_withdrawCashWithSmsCheck() throws Exception {
		// A balance of 150.0 is set so a withdrawal can go through; the whole amount is taken,
		// ending at 0.0.
		doctor().addProperty("money", 150.0);
		toMe();
		tap(R.id.id_my_wallet);
		tap(R.id.id_btn_convert_cash);
		assertTrue(current() instanceof CashConvertNumFragment);
		titled("兑现");
		tap(R.id.id_cash_convert_num_next);
		assertTrue(current() instanceof CashConvertFragment);
		type(R.id.id_ali_pay_account, "wangming@example.com");
		type(R.id.id_account_real_name, "王明");
		tap(R.id.id_convert_cash_btn);
		assertTrue(current() instanceof CashAccountManagerFragment);
		titled("提现账号");
		assertTrue(contrast(current().getView().findViewById(R.id.account_send_verify)) >= 3); // the resend countdown reads against its fill
		assertEquals("确定", text(R.id.id_account_manager_btn));
		// Submitting with the code field empty must only show a toast; the real code is typed
		// afterwards.
		tap(R.id.id_account_manager_btn);
		assertEquals(activity.getString(R.string.verify_code_cannot_be_null), ShadowToast.getTextOfLatestToast());
		// The code is the last one the stub server sent to PHONE, so entering it passes the SMS
		// check.
		type(R.id.account_verify_code, server.lastSmsCode(PHONE));
		tap(R.id.id_account_manager_btn);
		drive(1000);
		assertTrue(String.valueOf(current()), current() instanceof CashConvertRequestSuccessFragment);
		titled("提现结果");
		assertEquals("wangming@example.com", server.record("withdrawAccounts", "doctorId", "10001").get("account").getAsString());
		assertEquals(0.0, doctor().get("money").getAsDouble(), 0.001);
	}

	@Test
	public void q6_bindWithdrawAccount() throws Exception {
		toMe();
		tap(R.id.iv_doc_photo);
		tap(R.id.id_account_modify);
		assertTrue(String.valueOf(current()), current() instanceof CashAccountEditFragment);
		type(R.id.id_ali_pay_account, "13800000001");
		type(R.id.id_account_real_name, "王明");
		tap(R.id.title_btn_right);
		assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
		// A code has to be requested first; otherwise lastSmsCode has nothing new for PHONE.
		tap(R.id.account_send_verify);
		type(R.id.account_verify_code, server.lastSmsCode(PHONE));
		tap(R.id.title_btn_right);
		assertEquals("13800000001", server.record("withdrawAccounts", "doctorId", "10001").get("account").getAsString());
	}

	@Test
	public void q7_inviteDoctors() throws Exception {
		toMe();
		tap(R.id.personal_invite_menu_parent);
		assertTrue(String.valueOf(current()), current() instanceof WebFragment);
		// the address the page loads (the answer's html_url and the app's "&appType=android") serves the invite page
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) current().getView().findViewById(R.id.web)).getLastLoadedUrl();
		// The page is fetched over HTTP here because the test WebView only records the loaded URL
		// and does not render the page.
		String page = new String(((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getInputStream().readAllBytes(), "UTF-8");
		assertTrue(url + "\n" + page, page.contains("<title>邀请医生</title>"));
	}

	@Test
	public void q2_taskOfANewerTypeAsksForAnUpdate() throws Exception {
		com.google.gson.JsonObject task = new com.google.gson.JsonObject();
		task.addProperty("type", "5");
		task.addProperty("taskName", "完善个人资料");
		task.addProperty("score", "20");
		server.add("bonusTasks", task);
		toMe();
		tap(R.id.id_my_bonus);
		android.widget.ListView tasks = findList(current().getView());
		// Rows come straight from the adapter rather than from the visible children, so the task
		// is found even if it is scrolled off screen.
		for (int i = 0; i < tasks.getCount(); i++) {
			View row = tasks.getAdapter().getView(i, null, tasks);
			if (texts(row).contains("完善个人资料")) row.findViewById(R.id.id_bonus_btn_complete).performClick();
		}
		drive(800);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		assertTrue(texts(d.getWindow().getDecorView()).contains(activity.getString(R.string.version_not_support_update)));
	}

	@Test
	public void q1_signInAddsToStoredTotal() throws Exception {
		toMe();
		tap(R.id.sign_in_btn);
		// The total stored in the app's config is a float and must match the server's 125 after
		// the sign-in.
		assertEquals(125f, com.cyrevel.config.ConfigUserManager.getPersonalTotalBonusNum(), 0.001f);
	}

	@Test
	public void q1_firstSignInDialogTimerStops() throws Exception {
		// Emptying the server's signIns list makes this sign-in the first one.
		server.data().getAsJsonArray("signIns").asList().clear();
		toMe();
		tap(R.id.sign_in_btn);
		// The main looper is advanced by 3000 ms so any timer the dialog started has had time to
		// run out.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
		drive(300);
		// mHandler is private to IndexPersonalFragment, so it is read by reflection; current()
		// must still be that fragment.
		java.lang.reflect.Field f = com.cyrevel.ui.index.IndexPersonalFragment.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		android.os.Handler h = (android.os.Handler) f.get(current());
		// hasMessagesOrCallbacks is called by reflection; false means nothing is still queued on
		// the handler.
		assertFalse((Boolean) android.os.Handler.class.getMethod("hasMessagesOrCallbacks").invoke(h));
	}
}
