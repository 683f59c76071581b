package com.cyrevel.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.activity.ImageDialogActivity;
import com.cyrevel.tool.MD5Util;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.imui.LocalImageMessage;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patientcenter.PatientDeviceFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.user.ClipPicActivity;
import com.cyrevel.widget.NetworkZoomImageActivity;
import com.cyrevel.widget.zxing.ManualInputActivity;
import com.cyrevel.widget.zxing.MipcaActivityCapture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Share (V1), bind a meter by scanning (W1), take and crop a photo (X1), full-screen pictures (X2), web pages with JS hooks (Y1). */
public class ShareScanPhotoWebTest extends AppTest {

	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** Logs in, opens the discover tab and taps the banner picture that shows: its page opens in the web screen. */
	private WebFragment banner() throws Exception {
		loginAsDoctor();
		click(R.id.btn_discover);
		final ViewGroup pager = (ViewGroup) current().getView().findViewById(R.id.vp_banner);
		until(() -> pager.getChildCount() > 0);
		hasRoom(R.id.vp_banner);
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i);
		}
		shown.performClick();
		waitForScreen(WebFragment.class);
		return (WebFragment) current();
	}

	/** Calls the page's JS bridge ("js") as the page's script does. */
	private void js(WebFragment web, String method, Object... args) throws Exception {
		Object bridge = Shadows.shadowOf((WebView) web.getView().findViewById(R.id.web)).getJavascriptInterface("js");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		drive(800);
	}

	/** Y1: a discover banner opens its page from the server, with none of the page's conditional buttons; its script renames the title and jumps into the app (wallet). */
	@Test
	public void y1_webPageWithJsHooks() throws Exception {
		WebFragment web = banner();
		String title = ((TextView) web.getView().findViewById(R.id.title_name)).getText().toString();
		JsonObject b = row(server.data().getAsJsonArray("banners"), "title", title);
		assertEquals(StubServer.getBaseUrl() + "/" + b.get("skipUrl").getAsString() + "?doctorId=10001&appType=1", webPage());
		String shown = screenText();
		for (String hidden : new String[] {"去认证", "确定", "暂停", "播放"}) assertFalse(shown, shown.contains(hidden));
		js(web, "getTabTitle", "体重指数");
		assertEquals("体重指数", ((TextView) web.getView().findViewById(R.id.title_name)).getText().toString());
		js(web, "jumpToPersonalWallet");
		assertEquals("PersonalWalletFragment", current().getClass().getSimpleName());
	}

	/** Y1: back from the screen that the page's script opened, the page is there again in its live web view. */
	@Test
	public void y1_pageKeptAfterItsJumpReturns() throws Exception {
		WebFragment web = banner();
		String page = webPage();
		js(web, "jumpToPersonalWallet");
		assertEquals("PersonalWalletFragment", current().getClass().getSimpleName());
		com.privano.frame.FragmentMrg.toBack(activity);
		waitForScreen(WebFragment.class);
		assertTrue(web == current());
		assertFalse(Shadows.shadowOf((WebView) web.getView().findViewById(R.id.web)).wasDestroyCalled());
		assertEquals(page, webPage());
	}

	/** V1: a banner page's share call opens the share panel; WeChat and Weibo go to their stand-ins with the page's title and link (no real platform here). */
	@Test
	public void v1_shareFromWebPage() throws Exception {
		WebFragment web = banner();
		String link = StubServer.getBaseUrl() + "/files/article2.html?share=1";
		js(web, "shareToFriend", "控糖小知识", "胰岛素注射的五个常见误区", "", link);
		assertEquals(View.VISIBLE, web.getView().findViewById(R.id.layout_cover).getVisibility());
		View panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View friend = panel.findViewById(R.id.share_wx_friend), qq = panel.findViewById(R.id.share_save_local);
		assertTrue("share entries side by side", friend.getTop() == qq.getTop() && friend.getLeft() < qq.getLeft());
		panel.findViewById(R.id.share_wx_friend).performClick();
		drive(500);
		assertTrue(logged("WXAPI", "not sent"));
		web.showShareWindow();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weibo).performClick();
		drive(800);
		assertTrue(logged("OnekeyShare", "\"控糖小知识\" " + link));
		assertEquals(activity.getString(R.string.ssdk_recomm_share_failed), ShadowToast.getTextOfLatestToast());
	}

	private static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) return true;
		}
		return false;
	}

	/** Logs in and opens the patient's devices list from the data tab of the patient's station. */
	private void devices(String memberId, String name) throws Exception {
		fromDataTab(memberId, name, R.id.tv_patient_device);
		waitForScreen(PatientDeviceFragment.class);
	}

	/** Taps "bind" on the devices list (the title's with devices listed, the empty notice's without) and starts the scanner it asks for. */
	private MipcaActivityCapture scanner(int bind) throws Exception {
		View v = search(current().getView(), bind);
		assertNotNull(v);
		v.performClick();
		drive(800);
		Intent scan = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		return Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
	}

	/** Shows the scanner a camera preview frame with the QR code of text. */
	private static void showCode(MipcaActivityCapture scanner, String text) throws Exception {
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		scanner.onPreviewFrame(qrFrame(text, size.width, size.height), camera);
	}

	/** W1: the patient's devices list; "bind" opens the scanner; a meter's QR code in the camera frame binds it on the server. */
	@Test
	public void w1_scanAndBindMeter() throws Exception {
		devices("30001", "李华");
		assertTrue(screenText().contains("智能血糖仪"));
		final MipcaActivityCapture scanner = scanner(R.id.tv_title_right);
		showCode(scanner, "GM2024000777@1");
		waitFor(new Condition() {
			public boolean holds() {
				return scanner.isFinishing();
			}
		}, 10000);
		JsonObject bound = bound("GM2024000777");
		assertNotNull(bound);
		assertEquals("30001", bound.get("memberId").getAsString());
		assertEquals("1", bound.get("machineType").getAsString());
	}

	/** W1: the patient's only meter is unbound elsewhere while the list is left; back on the list it is gone and the empty notice shows. */
	@Test
	public void w1_unboundMeterLeavesList() throws Exception {
		devices("30001", "李华");
		assertTrue(screenText().contains("智能血糖仪"));
		controller.pause().stop();
		com.google.gson.JsonArray devices = server.data().getAsJsonArray("devices");
		for (int i = devices.size() - 1; i >= 0; i--) {
			if ("30001".equals(devices.get(i).getAsJsonObject().get("memberId").getAsString())) devices.remove(i);
		}
		controller.restart().start().resume();
		drive(1500);
		assertFalse(screenText(), screenText().contains("智能血糖仪"));
		assertTrue(search(current().getView(), R.id.item_empty_device).isShown());
	}

	/** The server's device bound by serial number sn (the app sends its MD5), or null. */
	private JsonObject bound(String sn) {
		for (JsonElement e : server.data().getAsJsonArray("devices")) {
			if (MD5Util.getMD5String(sn).equalsIgnoreCase(e.getAsJsonObject().get("machineId").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	/** W1: from the patient's data tab, the scanner's manual entry takes a typed SN (empty is refused) and binds the meter on the server. */
	@Test
	public void w1_typeSerialNumberAndBind() throws Exception {
		devices("30001", "李华");
		MipcaActivityCapture scanner = scanner(R.id.tv_title_right);
		scanner.findViewById(R.id.tv_manual_input).performClick();
		Intent typed = Shadows.shadowOf(scanner).getNextStartedActivity();
		assertEquals(ManualInputActivity.class.getName(), typed.getComponent().getClassName());
		final ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class, typed).setup().get();
		input.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入设备编码", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_enter_code)).setText("GM2024000888");
		input.findViewById(R.id.tv_title_right).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return input.isFinishing();
			}
		}, 10000);
		JsonObject bound = bound("GM2024000888");
		assertNotNull(bound);
		assertEquals("30001", bound.get("memberId").getAsString());
	}

	/** W1: a meter already bound to another patient is refused: nothing is bound and the scanner keeps scanning. */
	@Test
	public void w1_meterOfAnotherPatientRefused() throws Exception {
		devices("30002", "张伟");
		assertTrue(screenText(), screenText().contains("暂无数据"));
		MipcaActivityCapture scanner = scanner(R.id.tv_bind_device);
		int before = server.data().getAsJsonArray("devices").size();
		showCode(scanner, "GM2023000001@1");
		drive(2500);
		assertEquals(before, server.data().getAsJsonArray("devices").size());
		assertTrue(!scanner.isFinishing());
	}

	/** A camera preview frame (NV21) showing the QR code of text. */
	private static byte[] qrFrame(String text, int w, int h) throws Exception {
		int side = Math.min(w, h);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] data = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0xEB);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (m.get(x, y)) data[y * w + x + (w - side) / 2] = 0x10;
			}
		}
		return data;
	}

	/** X1: take a photo with the camera for the certification avatar; the crop screen cuts it (cancel gives nothing); the cut avatar uploads. */
	@Test
	public void x1_takePhotoAndCrop() throws Exception {
		addDoctor("10011", "13800000011", 0);
		loginAs("13800000011");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		click(R.id.certification_upload_avatar_item);
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(java.util.Arrays.asList("拍照", "从相册选取", "取消"), texts(menu));
		menu.findViewById(R.id.btn_take_photo).performClick();
		drive(500);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraAnswersOk().getAction());
		drive(500);
		Intent clip = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ClipPicActivity.class.getName(), clip.getComponent().getClassName());
		ClipPicActivity cancelled = Robolectric.buildActivity(ClipPicActivity.class, clip).setup().get();
		cancelled.findViewById(R.id.title_btn_left).performClick();
		assertNull(ClipPicActivity.resultBitmap);
		ClipPicActivity clipper = Robolectric.buildActivity(ClipPicActivity.class, clip).setup().get();
		clipper.findViewById(R.id.title_btn_right).performClick();
		Bitmap cut = ClipPicActivity.resultBitmap;
		assertNotNull(cut);
		assertEquals(cut.getWidth(), cut.getHeight());
		Shadows.shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, null);
		drive(3000);
		java.lang.reflect.Field f = current().getClass().getDeclaredField("uploadAvatarUrl");
		f.setAccessible(true);
		String url = (String) f.get(current());
		assertTrue(url, url.contains("/files/upload/"));
		// the cut picture is on the server
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("image/png", c.getContentType());
	}

	/** X1: a file picked from the album that is no picture (here a web page) opens the crop screen without crashing it. */
	@Test
	public void x1_cropScreenTakesAFileThatIsNoPicture() throws Exception {
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // such a file decodes to no bitmap, as on a phone
		addDoctor("10011", "13800000011", 0);
		loginAs("13800000011");
		click(R.id.certification_upload_avatar_item);
		StartupAccountTest.pickFromAlbum(activity, StartupAccountTest.albumPhoto("help.html"));
		Intent clip = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ClipPicActivity.class.getName(), clip.getComponent().getClassName());
		ClipPicActivity clipper = Robolectric.buildActivity(ClipPicActivity.class, clip).setup().get();
		assertFalse(clipper.isFinishing());
	}

	/** X2: a picture the patient sent opens full screen from the chat; the photo of the patient's diet record opens in the pager. */
	@Test
	public void x2_pictureFullScreen() throws Exception {
		String pic = StubServer.getBaseUrl() + "/files/banner1.png";
		JsonObject picture = new JsonObject(); // 李华 sends a picture (msgType 4, attachment type 0) through the relay
		picture.addProperty("attachList", "[{\"attachType\":\"0\",\"attachUrl\":\"" + pic + "\"}]");
		server.sendCard("30001", 4, "0", picture);
		loginAsDoctor();
		openChat("李华");
		PatientMessageStationFragment pms = (PatientMessageStationFragment) current();
		final ListView chat = chatList();
		until(() -> {
			for (int i = 0; i < chat.getCount(); i++) if (chat.getAdapter().getItem(i) instanceof LocalImageMessage) chat.setSelection(i);
			drive(100);
			return search(chat, R.id.leftMessage) != null && search(chat, R.id.leftMessage).hasOnClickListeners();
		});
		search(chat, R.id.leftMessage).performClick();
		Intent show = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(pic, show.getStringExtra("pic"));
		final ImageDialogActivity viewer = Robolectric.buildActivity(ImageDialogActivity.class, show).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return viewer.findViewById(R.id.loading_progress).getVisibility() == View.GONE;
			}
		}, 10000);
		viewer.onBackPressed();
		clickIn(pms, R.id.tab_one);
		clickData(pms, R.id.lin_first);
		waitForScreen(PatientRecordFrag.class);
		clickIn(current(), R.id.tv_two);
		laterLaidOut(1500);
		GridView photos = (GridView) search(current().getView(), R.id.gv_image);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Intent zoom = Shadows.shadowOf(activity).getNextStartedActivity();
		NetworkZoomImageActivity pager = Robolectric.buildActivity(NetworkZoomImageActivity.class, zoom).setup().get();
		drive(1500);
		assertTrue(texts(pager.getWindow().getDecorView()).contains("1/1"));
	}
}
