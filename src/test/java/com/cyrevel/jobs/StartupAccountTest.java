package com.cyrevel.jobs;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.tool.SharedPreferencesUtils;
import com.cyrevel.ui.index.IndexWorkbenchFragment;
import com.cyrevel.ui.more.SplashWebFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.user.UserCertificationFragment;
import com.cyrevel.ui.user.UserGuideFragment;
import com.cyrevel.ui.user.UserLoginFragment;
import com.google.gson.JsonObject;
import com.privano.frame.FragmentMrg;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start-up, login and account jobs (A1–A11). */
public class StartupAccountTest extends AppTest {

	/** A phone with its storage mounted (Robolectric starts without). */
	@org.junit.Before
	public void device() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** Ends the running activity as the user leaving does, and launches the app again. */
	private void relaunch() throws Exception {
		try {
			controller.pause().stop();
		} catch (RuntimeException ignored) {
		}
		FragmentMrg.removeAllFragment();
		FragmentMrg.removeAllSigleMap();
		// FragmentMrg drops a page change within the same millisecond of its last one
		java.lang.reflect.Field f = FragmentMrg.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0);
		device();
		launch();
	}

	private View dialogView(String tag) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, f);
		return f.getView();
	}

	private static void clickSpan(TextView tv, String label) {
		Spanned s = (Spanned) tv.getText();
		int at = s.toString().indexOf(label);
		s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(tv);
	}

	private static String webUrl(View root, int id) {
		return Shadows.shadowOf((WebView) root.findViewById(id)).getLastLoadedUrl();
	}

	/** A1: the splash image and link come from the server on one start; on the next start a tap on the splash opens its page and counts the click. */
	@Test
	public void a1_splashAdOpensItsLink() throws Exception {
		new File("/sdcard/cyrevel/splash.jpg").delete();
		String page = StubServer.getBaseUrl() + "/files/article1.html";
		server.data().getAsJsonObject("splash").addProperty("skipUrl", page);
		launch();
		waitFor(new Condition() {
			public boolean holds() {
				return page.equals(ConfigUserManager.getSkipUrl()) && new File("/sdcard/cyrevel/splash.jpg").isFile();
			}
		}, 10000);
		relaunch();
		View splash = dialogView("splash");
		splash.findViewById(R.id.second).performClick();
		drive(1500);
		assertTrue(current() instanceof SplashWebFragment);
		assertEquals("控糖工作室", ((TextView) current().getView().findViewById(R.id.title_name)).getText().toString());
		assertTrue(webUrl(current().getView(), R.id.webview).startsWith(page + "?doctorId="));
		assertEquals(1, server.data().getAsJsonObject("splash").get("clicks").getAsInt());
	}

	/** A2: the first launch shows the guide; its start button opens the login screen, and later launches skip the guide. */
	@Test
	public void a2_firstRunGuide() throws Exception {
		launch();
		assertTrue(current() instanceof UserGuideFragment);
		click(R.id.btn_start);
		assertTrue(current() instanceof UserLoginFragment);
		relaunch();
		assertTrue(current() instanceof UserLoginFragment);
	}

	/** A3: the privacy dialog on the login screen opens the user agreement; on the next start, closing it records consent and asks for the permissions. */
	@Test
	public void a3_privacyAndPermissions() throws Exception {
		launch();
		click(R.id.btn_start);
		clickSpan((TextView) dialogView("privacyDialog").findViewById(R.id.txvIntroText3), "《用户协议》");
		drive(800);
		assertTrue(current() instanceof WebFragment);
		assertEquals(ConfigUrlManager.USER_AGREEMENT, webUrl(current().getView(), R.id.web));
		relaunch();
		assertTrue(current() instanceof UserLoginFragment);
		dialogView("privacyDialog").findViewById(R.id.dialog_close).performClick();
		drive(800);
		assertTrue((Boolean) SharedPreferencesUtils.getParam(activity, UserLoginFragment.HAS_READ_PRIVACY, false));
		dialogView("privacyDialog").findViewById(R.id.core_permission_know).performClick();
		drive(500);
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
		assertTrue(asked.requestedPermissions.length > 0);
		// the permissions count as given once the system grants them
		assertFalse((Boolean) SharedPreferencesUtils.getParam(activity, UserLoginFragment.HAS_PERMISSIONS_OK, false));
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		assertTrue((Boolean) SharedPreferencesUtils.getParam(activity, UserLoginFragment.HAS_PERMISSIONS_OK, false));
	}

	/** A3: when the policy changed after the client's date, the workbench asks again; agreeing stops further checks. */
	@Test
	public void a3_changedPolicyAskedAgain() throws Exception {
		server.data().getAsJsonObject("version").addProperty("agreementDt", "2024-01-01 00:00:00");
		loginAsDoctor();
		assertTrue(tapOutside("privacyUpdateDialog"));   // a tap beside it leaves it up: only its choices close it
		dialogView("privacyUpdateDialog").findViewById(R.id.txvAgreeUpdate).performClick();
		drive(500);
		assertFalse((Boolean) SharedPreferencesUtils.getParam(activity, "CHECK_AGREEMENT_NEW", true));
		assertTrue((Boolean) SharedPreferencesUtils.getParam(activity, UserLoginFragment.HAS_READ_PRIVACY, false));
	}

	/** A4: manual login lands on the workbench; the next launch logs in by itself without the login screen. */
	@Test
	public void a4_loginThenAutoLogin() throws Exception {
		loginAsDoctor();
		assertTrue(current() instanceof IndexWorkbenchFragment);
		assertEquals(PHONE, ConfigUserManager.getLoginName(activity));
		relaunch();
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof IndexWorkbenchFragment;
			}
		}, 10000);
	}

	/** A4 rules: the unchecked agreement, a malformed phone and a wrong password each stop the login with a message. */
	@Test
	public void a4_loginRefusals() throws Exception {
		launch();
		click(R.id.btn_start);
		((EditText) activity.findViewById(R.id.edt_username)).setText(PHONE);
		((EditText) activity.findViewById(R.id.edt_pwd)).setText("654321");
		// the typed password is masked
		assertTrue(((EditText) activity.findViewById(R.id.edt_pwd)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		click(R.id.btn_login_layout);
		assertEquals("请阅读并勾选同意用户协议", ShadowToast.getTextOfLatestToast());
		((android.widget.CheckBox) activity.findViewById(R.id.check_login_privacy)).setChecked(true);
		click(R.id.btn_login_layout);
		drive(2000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof UserLoginFragment);
		((EditText) activity.findViewById(R.id.edt_username)).setText("1380000");
		click(R.id.btn_login_layout);
		assertNotNull(((EditText) activity.findViewById(R.id.edt_username)).getError());
	}

	/** A4 rules: Enter in the password field is held to the login button's rules: without the agreement ticked nothing is sent. */
	@Test
	public void a4_enterKeyNeedsAgreement() throws Exception {
		launch();
		click(R.id.btn_start);
		type(R.id.edt_username, PHONE);
		type(R.id.edt_pwd, PASSWORD);
		EditText pwd = (EditText) activity.findViewById(R.id.edt_pwd);
		pwd.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		pwd.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		drive(2000);
		assertEquals("请阅读并勾选同意用户协议", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof UserLoginFragment);
	}

	/** A8: a host picked on the login screen moves the endpoints and is saved; the next start restores the saved host. */
	@Test
	public void a8_hostSwitchSavedAndRestored() throws Exception {
		launch();
		click(R.id.btn_start);
		click(R.id.address_switch);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = findList(d.getWindow().getDecorView());
		list.performItemClick(list.getChildAt(4), 4, 4);
		// 正式地址: applied and saved, no request made to it
		assertEquals("正式地址", ((TextView) activity.findViewById(R.id.address_switch)).getText().toString());
		assertEquals(ConfigUrlManager.OFFICIAL_HOST_NEW, ConfigUrlManager.getBaseUrl());
		assertTrue(ConfigUrlManager.LOGIN.startsWith(ConfigUrlManager.OFFICIAL_HOST_NEW + "/"));
		// the saved host is then pointed at the stub server, and the next start takes it up
		ConfigUrlManager.setBaseUrl(StubServer.getBaseUrl());
		relaunch();
		assertTrue(ConfigUrlManager.LOGIN.startsWith(StubServer.getBaseUrl() + "/"));
		assertFalse(ConfigUrlManager.VERSION_UPDATE.startsWith(ConfigUrlManager.OFFICIAL_HOST_NEW));
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A5: register by SMS code (an empty code is refused first); the new account exists on the server and the certification page follows. */
	@Test
	public void a5_registerBySmsCode() throws Exception {
		launch();
		click(R.id.btn_start);
		click(R.id.quick_register);
		type(R.id.register_phone_num, "13900000009");
		click(R.id.register_send_verify);
		drive(1500);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(R.id.register_login_pwd, "abc12345");
		click(R.id.register_post_btn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.register_verify_code, server.lastSmsCode("13900000009"));
		click(R.id.register_post_btn);
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof UserCertificationFragment;
			}
		}, 10000);
		JsonObject d = findDoctor("13900000009");
		assertNotNull(d);
		assertEquals(0, d.get("checkStatus").getAsInt());
		until(() -> eventLog().contains(" page002"));   // the register page is numbered by its title, 注册帐号
	}

	/** A5: reset a forgotten password by SMS code (a wrong code is refused); the new password logs in afterwards. */
	@Test
	public void a5_resetPasswordBySmsCode() throws Exception {
		launch();
		click(R.id.btn_start);
		click(R.id.reset_pwd);
		assertEquals(activity.getString(R.string.reset_password_title), ((TextView) activity.findViewById(R.id.register_post_btn)).getText().toString());
		type(R.id.register_phone_num, PHONE);
		click(R.id.register_send_verify);
		drive(1500);
		type(R.id.register_login_pwd, "newpass1");
		type(R.id.register_verify_code, "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
		click(R.id.register_post_btn);
		drive(1500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.register_verify_code, server.lastSmsCode(PHONE));
		click(R.id.register_post_btn);
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof UserLoginFragment;
			}
		}, 10000);
		drive(500);
		type(R.id.edt_username, PHONE);
		type(R.id.edt_pwd, "newpass1");
		((android.widget.CheckBox) activity.findViewById(R.id.check_login_privacy)).setChecked(true);
		click(R.id.btn_login_layout);
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof IndexWorkbenchFragment;
			}
		}, 15000);
	}

	/** Picks the picture from the album in the photo popup, as the gallery hands it back. */
	static void pickFromAlbum(android.app.Activity act, File picture) throws Exception {
		Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		drive(300);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(act).getNextStartedActivityForResult();
		assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
		Shadows.shadowOf(act).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
		drive(500);
	}

	/** A copy of a seed picture, standing for a photo in the album. */
	static File albumPhoto(String name) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), "album-" + System.nanoTime() + "-" + name);
		java.nio.file.Files.copy(new File("stubs/server/files/" + name).toPath(), f.toPath());
		return f;
	}

	/** A6 (and X1's crop): an unverified doctor is sent to certification (with the served notice text); empty name is refused; avatar (cropped) and licence photo upload; the papers reach the server and the pending page shows. */
	@Test
	public void a6_applyForCertification() throws Exception {
		JsonObject d = addDoctor("10009", "13800000009", 0);
		loginAs("13800000009");
		assertTrue(current() instanceof com.cyrevel.ui.user.UserCertificationEditFragment);
		assertEquals("提交", ((TextView) activity.findViewById(R.id.certification_post_detail_btn)).getText().toString());
		assertEquals(server.data().getAsJsonObject("onlineConfig").get("doctor_attention_text").getAsString(), ((TextView) activity.findViewById(R.id.certification_status_describe)).getText().toString());
		click(R.id.certification_post_detail_btn);
		assertEquals(activity.getString(R.string.txt_name_cannot_empty), ShadowToast.getTextOfLatestToast());
		click(R.id.certification_upload_avatar_item);
		pickFromAlbum(activity, albumPhoto("doctor.png"));
		android.content.Intent clip = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(com.cyrevel.ui.user.ClipPicActivity.class.getName(), clip.getComponent().getClassName());
		com.cyrevel.ui.user.ClipPicActivity clipper = org.robolectric.Robolectric.buildActivity(com.cyrevel.ui.user.ClipPicActivity.class, clip).setup().get();
		clipper.findViewById(R.id.title_btn_right).performClick();
		assertTrue(clipper.isFinishing());
		assertNotNull(com.cyrevel.ui.user.ClipPicActivity.resultBitmap);
		Shadows.shadowOf(activity).receiveResult(clip, android.app.Activity.RESULT_OK, null);
		drive(500);
		click(R.id.certification_add_picture);
		pickFromAlbum(activity, albumPhoto("qrcode.png"));
		drive(3000);
		type(R.id.certification_user_name, "赵医生");
		click(R.id.certification_post_detail_btn);
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof UserCertificationFragment;
			}
		}, 10000);
		assertEquals("赵医生", d.get("perName").getAsString());
		assertEquals(2, d.get("checkStatus").getAsInt());
		assertTrue(d.get("paper").getAsString().contains("files/upload/"));
		assertTrue(d.get("perRealPhoto").getAsString().contains("files/upload/"));
	}

	/** A6: with both pictures uploaded, an empty name is still refused at submit and nothing reaches the server. */
	@Test
	public void a6_emptyNameRefusedAfterUploads() throws Exception {
		JsonObject d = addDoctor("10010", "13800000010", 0);
		loginAs("13800000010");
		click(R.id.certification_upload_avatar_item);
		pickFromAlbum(activity, albumPhoto("doctor.png"));
		android.content.Intent clip = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		org.robolectric.Robolectric.buildActivity(com.cyrevel.ui.user.ClipPicActivity.class, clip).setup().get().findViewById(R.id.title_btn_right).performClick();
		Shadows.shadowOf(activity).receiveResult(clip, android.app.Activity.RESULT_OK, null);
		drive(500);
		click(R.id.certification_add_picture);
		pickFromAlbum(activity, albumPhoto("qrcode.png"));
		drive(3000);
		click(R.id.certification_post_detail_btn);
		drive(1500);
		assertEquals(activity.getString(R.string.txt_name_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof com.cyrevel.ui.user.UserCertificationEditFragment);
		assertEquals(0, d.get("checkStatus").getAsInt());
	}

	/** A9: the version check offers a newer release; "update" downloads it from the server and hands it to the installer. */
	@Test
	public void a9_updateDownloadsAndInstalls() throws Exception {
		JsonObject v = server.data().getAsJsonObject("version");
		v.addProperty("versionNum", 999);
		v.addProperty("info", "发现新版本2.0");
		v.addProperty("downUrl", "files/update-2.0.apk");
		File apk = new File(android.os.Environment.getExternalStorageDirectory(), ".cyrevel/app/update-2.0.apk");
		launch();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("发现新版本2.0"));
		((android.app.AlertDialog) d).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				android.content.Intent i = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return i != null && android.content.Intent.ACTION_VIEW.equals(i.getAction());
			}
		}, 10000);
		android.content.Intent install = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File("stubs/server/files/update-2.0.apk").toPath()),
				java.nio.file.Files.readAllBytes(apk.toPath())));
	}

	/** A9: the release comes as a bsdiff patch of the installed APK; the app builds the new APK from it and hands that to the installer. */
	@Test
	public void a9_updateByDiffPatch() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		byte[] installed = java.nio.file.Files.readAllBytes(new File(app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir).toPath());
		byte[] newer = java.nio.file.Files.readAllBytes(new File("stubs/server/files/update-2.0.apk").toPath());
		java.io.ByteArrayOutputStream patch = new java.io.ByteArrayOutputStream();
		io.sigpipe.jbsdiff.Diff.diff(installed, newer, patch);
		server.putFile("update-2.0.patch", patch.toByteArray());
		JsonObject v = server.data().getAsJsonObject("version");
		v.addProperty("versionNum", 999);
		v.addProperty("info", "发现新版本2.0");
		v.addProperty("downUrl", "files/update-2.0.patch");
		launch();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				android.content.Intent i = Shadows.shadowOf(app).peekNextStartedActivity();
				return i != null && android.content.Intent.ACTION_VIEW.equals(i.getAction());
			}
		}, 10000);
		android.content.Intent install = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(java.util.Arrays.equals(newer, java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	/** A9: a hot-fix patch the server lists at start is downloaded and handed to the PatchManager. */
	@Test
	public void a9_hotFixReachesPatchManager() throws Exception {
		server.putFile("fix-1.apatch", "hot-fix".getBytes("UTF-8"));
		JsonObject fix = new JsonObject();
		fix.addProperty("patchId", "fix-1");
		fix.addProperty("downUrl", StubServer.getBaseUrl() + "/files/fix-1.apatch");
		server.data().getAsJsonArray("patches").add(fix);
		launch();
		waitFor(new Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogsForTag("PatchManager")) {
					if (l.msg.contains("fix-1.apatch")) return true;
				}
				return false;
			}
		}, 10000);
	}

	/** Lets the main looper's delayed posts (ThreadHandler.postUiThread(r, delay)) come due, then answers requests. */
	static void later(long ms) throws InterruptedException {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		drive(500);
	}

	/** A7: the server forgets the session (restart); the points page's request is answered 8000, the app logs in again by itself and the request answers on this first visit. */
	@Test
	public void a7_silentReloginAfterSessionLoss() throws Exception {
		toMe();
		final String old = ConfigUserManager.getSessionId(activity);
		server = StubServer.start();
		current().getView().findViewById(R.id.id_my_bonus).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				String now = ConfigUserManager.getSessionId(activity);
				return now.length() > 0 && !now.equals(old) && current() instanceof com.cyrevel.ui.bonus.PersonalBonusFragment
						&& screenText().contains("邀请医生注册");
			}
		}, 10000);
	}

	/** A request to the stub server as another phone sends it (form fields); the answer. */
	private static JsonObject post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder("dev=another-phone");
		for (int i = 0; i + 1 < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.getBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/** Waits until the start-up load has ended and closed its progress dialog. */
	private void loaded() throws Exception {
		until(new Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d == null || !d.isShowing();
			}
		});
	}

	/** Waits for the app's alert dialog that shows the text, checks its title, and taps its "log out" button; the login screen follows. */
	private void logOutFromDialog(final String text, String title) throws Exception {
		until(new Condition() {
			public boolean holds() {
				android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains(text);
			}
		});
		assertTrue(texts(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(title));
		clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		until(new Condition() {
			public boolean holds() {
				return current() instanceof UserLoginFragment;
			}
		});
	}

	/** A7: the same doctor logs in on another phone; this phone's next request is answered 8888 and the app's logout dialog leads to the login screen. */
	@Test
	public void a7_loggedInElsewhereIsLoggedOut() throws Exception {
		toMe();
		loaded();
		post("/user/login.do", "userNo", PHONE, "userPwd", com.cyrevel.tool.MD5Util.getMD5String(PASSWORD), "userType", "3");
		current().getView().findViewById(R.id.sign_in_btn).performClick();
		logOutFromDialog("其他设备登录", "下线通知");
	}

	/** A7: the studio's leader removes 李芳 (13800000002) from the team; her next request is answered 8801 and the app shows the removal prompt. */
	@Test
	public void a7_removedMemberIsTold() throws Exception {
		loginAsDoctor("13800000002");
		click(R.id.btn_personal);
		loaded();
		JsonObject lead = post("/user/login.do", "userNo", PHONE, "userPwd", com.cyrevel.tool.MD5Util.getMD5String(PASSWORD), "userType", "3");
		post("/doctor/removeMemberFromStudio.do", "sessionID", lead.get("sessionID").getAsString(), "doctorId", "10002");
		current().getView().findViewById(R.id.sign_in_btn).performClick();
		logOutFromDialog("解除团队关系", "移出团队通知");
	}

	/** A10: after login the blocking load fills the local patient and group tables from the server, and the IM login completes. */
	@Test
	public void a10_initialDataLoad() throws Exception {
		loginAsDoctor();
		later(400);
		waitFor(new Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return com.cyrevel.db.PatientListDao.getInstance().getPatientList().size() == 6
						&& com.cyrevel.ui.tim.TIMPresenter.isLogined;
			}
		}, 15000);
		waitFor(new Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return com.cyrevel.db.PatientGroupDao.getInstance().getGroupList().size() >= 2
						&& com.cyrevel.db.IndexMessageDao.getInstance().alreadyHasData();
			}
		}, 10000);
	}

	/** A11: a verified doctor without a studio is offered to create one; "create" makes it on the server and opens the served studio guide. */
	@Test
	public void a11_createStudioOnFirstLogin() throws Exception {
		JsonObject d = addDoctor("10010", "13800000010", 1);
		d.addProperty("perName", "赵医生");
		loginAs("13800000010");
		assertTrue(current() instanceof IndexWorkbenchFragment);
		later(400);
		later(400);
		Dialog pop = studioDialog();
		assertTrue(texts(pop.getWindow().getDecorView()).contains("创建您的工作室"));
		pop.findViewById(R.id.btn_ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof WebFragment;
			}
		}, 10000);
		assertEquals(StubServer.getBaseUrl() + "/files/studio-guide.html?client_time_stamp=2016-07-18 00:00:00", webPage());
		String studio = d.get("studioId").getAsString();
		assertTrue(studio.length() > 0);
		assertEquals(studio, ConfigUserManager.getLatestStudioId());
	}

	/** A11: declining the studio logs out: the server session ends and the login screen shows. */
	@Test
	public void a11_declineStudioLogsOut() throws Exception {
		addDoctor("10010", "13800000010", 1).addProperty("perName", "赵医生");
		loginAs("13800000010");
		later(400);
		later(400);
		studioDialog().findViewById(R.id.btn_no).performClick();
		drive(1500);
		assertTrue(current() instanceof UserLoginFragment);
	}

	private static Dialog studioDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.btn_ok) != null) return d;
		}
		throw new AssertionError("no studio dialog");
	}

	/** A9: with the app already current (seed release) no update is offered and the red mark is cleared. */
	@Test
	public void a9_noUpdateWhenCurrent() throws Exception {
		launch();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing() && texts(d.getWindow().getDecorView()).contains(activity.getString(R.string.txt_update_version)));
		}
		assertEquals(-1, ConfigUserManager.getHasUpdateRedIcon(activity));
	}

	private JsonObject findDoctor(String phone) {
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("doctors")) {
			if (phone.equals(e.getAsJsonObject().get("userNo").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	/** A3: a tap beside the privacy dialog leaves it up, so that no one passes it without choosing. */
	@Test
	public void a3_privacyDialogStaysOnTapBeside() throws Exception {
		launch();
		click(R.id.btn_start);
		assertTrue(tapOutside("privacyDialog"));
		assertFalse((Boolean) SharedPreferencesUtils.getParam(activity, UserLoginFragment.HAS_READ_PRIVACY, false));
	}

	/** Taps the screen beside the dialog of the tag; whether the dialog still shows after it. */
	private boolean tapOutside(String tag) throws Exception {
		Dialog d = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			d.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, -50, -50, 0));
		}
		drive(500);
		return d.isShowing();
	}

	/** A4: with two IM groups in the studio, the launch that logs in by itself keeps both: a patient's message in the first still comes in. */
	@Test
	public void a4_autoLoginKeepsEveryStudioGroup() throws Exception {
		server.record("studios", "studioId", "20001").getAsJsonArray("imGroups").add("studio20001_2");
		loginAsDoctor();
		relaunch();
		waitFor(() -> current() instanceof IndexWorkbenchFragment, 10000);
		drive(1500);
		server.patientSendsMessage("30002", "医生，我餐后两小时血糖11.2");
		waitFor(() -> {
			android.database.Cursor c = com.cyrevel.db.ContentDao.getInstance().rawQuery("select memberId from contentDao where msgContent = '医生，我餐后两小时血糖11.2'");
			boolean in = c.moveToFirst();
			c.close();
			return in;
		}, 8000);
	}

	/** A1: the app sent to the background while the splash shows: the splash still closes, and is gone on return. */
	@Test
	public void a1_splashClosesWhenLeftDuringIt() throws Exception {
		controller = org.robolectric.Robolectric.buildActivity(com.cyrevel.activity.ActivityMain.class).setup();
		activity = controller.get();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("splash"));
		controller.pause().saveInstanceState(new android.os.Bundle()).stop();
		drive(7500);
		controller.start().resume();
		drive(500);
		assertFalse(com.cyrevel.config.ConfigParams.IS_SPLASH_SHOWING);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("splash") == null);
	}
}
