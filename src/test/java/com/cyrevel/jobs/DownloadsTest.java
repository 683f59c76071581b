package com.cyrevel.jobs;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.ui.discover.DiscoverCategoryFrag;
import com.cyrevel.ui.download.MyDownLoadFrag;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h2000dp")
public class DownloadsTest extends AppTest {
	/** T1, T2 (and M3's download): download a guideline's PDF from the guideline list; the file lands, the server records it, my downloads list it. */
	@Test
	public void downloadGuidelineAndSeeItInMyDownloads() throws Exception {
		loginAsDoctor();
		click(R.id.btn_discover);
		click(R.id.tv_guid);
		assertTrue(current() instanceof DiscoverCategoryFrag);
		has("妊娠期高血糖诊治指南");
		ListView lv = (ListView) current().getView().findViewById(R.id.listview);
		View row = lv.getChildAt(1);
		row.findViewById(R.id.rl_downclick).performClick();
		final String url = stubserver.StubServer.getBaseUrl() + "/files/article1.html"; // 70003's attachment
		waitFor(new Condition() {
			public boolean holds() {
				DownloadFileInfo f = FileDownloader.getDownloadFile(url);
				return f != null && f.getStatus() == 5;
			}
		}, 15000);
		assertTrue(new File(FileDownloader.getDownloadFile(url).getFilePath()).length() > 0);
		assertEquals(1, server.rows("downloads").size());
		search(current().getView(), R.id.title_btn_left).performClick(); // back to discover
		drive(800);
		click(R.id.btn_personal);
		current().getView().findViewById(R.id.personal_down_menu_parent).performClick();
		drive(1500);
		assertTrue(current() instanceof MyDownLoadFrag);
		has("2型糖尿病防治指南");
		laterLaidOut(0);
		ViewGroup mine = (ViewGroup) ((ListView) current().getView().findViewById(R.id.mlistview)).getChildAt(0);
		// the row at rest covers the delete area that the swipe list draws beneath it
		Drawable rest = mine.getChildAt(1).getBackground();
		assertTrue(rest != null && rest.getOpacity() == PixelFormat.OPAQUE);
		// the delete area beneath it reads 删除
		assertEquals(java.util.Arrays.asList("删除"), texts(mine.getChildAt(0)));
		// and its 查看 button can be read: the text colour differs from the button's fill
		TextView open = (TextView) textView(mine, "查看");
		assertNotEquals(open.getCurrentTextColor(), ((GradientDrawable) open.getBackground()).getColor().getDefaultColor());
	}

	/** T2: a guideline's download that a lost network broke off is resumed by the running download service when the Wi-Fi comes back. */
	@Test
	public void wifiReturnResumesDownloads() throws Exception {
		loginAsDoctor();
		runStartedServices();
		click(R.id.btn_discover);
		click(R.id.tv_guid);
		has("妊娠期高血糖诊治指南");
		ListView lv = (ListView) current().getView().findViewById(R.id.listview);
		lv.getChildAt(rowOf(lv, "妊娠期高血糖诊治指南") - lv.getFirstVisiblePosition()).findViewById(R.id.rl_downclick).performClick(); // its download button
		final String url = stubserver.StubServer.getBaseUrl() + "/files/article2.html"; // 70004's attachment
		// the app has found the file; then the network goes, before the download fetches it
		while (detecting()) Thread.sleep(15);
		stubserver.StubServer.stop();
		waitFor(new Condition() {
			public boolean holds() {
				DownloadFileInfo f = FileDownloader.getDownloadFile(url);
				return f != null && f.getStatus() == 7; // failed
			}
		}, 15000);
		server = stubserver.StubServer.start();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Condition() {
			public boolean holds() {
				return FileDownloader.getDownloadFile(url).getStatus() == 5;
			}
		}, 15000);
	}

	/** T2: the download service that the app starts runs in the foreground, so that the system keeps its downloads going in the background. */
	@Test
	public void downloadServiceRunsInForeground() throws Exception {
		loginAsDoctor();
		// the system runs the download service that the app started
		android.content.Intent started;
		do {
			started = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedService();
		} while (!com.cyrevel.ui.download.MyDownService.class.getName().equals(started.getComponent().getClassName()));
		android.app.Service service = org.robolectric.Robolectric.buildService(com.cyrevel.ui.download.MyDownService.class, started).create().startCommand(0, 1).get();
		drive(1500);
		assertTrue(org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification() != null && !org.robolectric.Shadows.shadowOf(service).isForegroundStopped());
	}

	/** Whether the downloader is still asking the server about a file. */
	private static boolean detecting() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && "FileDownloader-detect".equals(t.getName())) return true;
		}
		return false;
	}
}
