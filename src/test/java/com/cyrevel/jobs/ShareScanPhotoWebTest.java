package com.cyrevel.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.activity.ImageDialogActivity;
import com.cyrevel.tool.MD5Util;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patientcenter.PatientDeviceFragment;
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

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Share (V1), bind a meter by scanning (W1), take and crop a photo (X1), full-screen pictures (X2), web pages with JS hooks (Y1). */
public class ShareScanPhotoWebTest extends AppTest {

	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** Opens a web page the way a workbench banner does. */
	private WebFragment openWeb(String url, String title) throws Exception {
		WebFragment.bannerDetailWebViewFragment(activity, url, title);
		drive(1000);
		assertTrue(current() instanceof WebFragment);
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

	/** Y1: a banner page loads from the server; its script renames the title and jumps into the app (wallet, certification). */
	@Test
	public void y1_webPageWithJsHooks() throws Exception {
		loginAsDoctor();
		String page = StubServer.getBaseUrl() + "/files/article1.html";
		WebFragment web = openWeb(page, "活动");
		assertEquals(page, Shadows.shadowOf((WebView) web.getView().findViewById(R.id.web)).getLastLoadedUrl());
		js(web, "getTabTitle", "体重指数");
		assertEquals("体重指数", ((TextView) web.getView().findViewById(R.id.title_name)).getText().toString());
		js(web, "jumpToPersonalWallet");
		assertEquals("PersonalWalletFragment", current().getClass().getSimpleName());
	}

	/** V1: the page's share call opens the share panel; WeChat and Weibo go to their stand-ins with the page's title and link (no real platform here). */
	@Test
	public void v1_shareFromWebPage() throws Exception {
		loginAsDoctor();
		WebFragment web = openWeb(StubServer.getBaseUrl() + "/files/article2.html", "文章");
		String link = StubServer.getBaseUrl() + "/files/article2.html?share=1";
		js(web, "shareToFriend", "控糖小知识", "胰岛素注射的五个常见误区", "", link);
		assertEquals(View.VISIBLE, web.getView().findViewById(R.id.layout_cover).getVisibility());
		View panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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

	/** Taps "bind" on the devices list and starts the scanner it asks for. */
	private MipcaActivityCapture scanner() throws Exception {
		click(R.id.tv_bind_device);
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
		final MipcaActivityCapture scanner = scanner();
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
		MipcaActivityCapture scanner = scanner();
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
		MipcaActivityCapture scanner = scanner();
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
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		drive(500);
		Intent shot = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		File out = new File(((android.net.Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.nio.file.Files.copy(new File("stubs/server/files/doctor.png").toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Shadows.shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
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

	/** The phone's media scanner, which the platform asks when a camera intent names a file: here it leaves the file as it is. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(android.net.Uri u) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			return null;
		}

		public int delete(android.net.Uri u, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** X2: a chat picture opens full screen from the server; a set of diet photos opens in the pager at the tapped one. */
	@Test
	public void x2_pictureFullScreen() throws Exception {
		launch();
		ImageDialogActivity.showImg(activity, StubServer.getBaseUrl() + "/files/banner1.png");
		Intent show = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final ImageDialogActivity viewer = Robolectric.buildActivity(ImageDialogActivity.class, show).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return viewer.findViewById(R.id.loading_progress).getVisibility() == View.GONE;
			}
		}, 10000);
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(StubServer.getBaseUrl() + "/files/banner1.png");
		photos.add(StubServer.getBaseUrl() + "/files/banner2.png");
		Intent zoom = new Intent(activity, NetworkZoomImageActivity.class).putExtra("image_list", photos).putExtra("current_img_position", 1);
		NetworkZoomImageActivity pager = Robolectric.buildActivity(NetworkZoomImageActivity.class, zoom).setup().get();
		drive(1500);
		assertTrue(texts(pager.getWindow().getDecorView()).contains("2/2"));
	}
}
