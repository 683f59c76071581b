package com.cyrevel.jobs;

import android.view.View;
import android.widget.ListView;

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
		current().getView().findViewById(R.id.title_btn_left).performClick(); // back to discover
		drive(800);
		click(R.id.btn_personal);
		current().getView().findViewById(R.id.personal_down_menu_parent).performClick();
		drive(1500);
		assertTrue(current() instanceof MyDownLoadFrag);
		has("2型糖尿病防治指南");
	}

	/** T2: a download that failed is resumed by the running download service when the Wi-Fi comes back. */
	@Test
	public void wifiReturnResumesDownloads() throws Exception {
		loginAsDoctor();
		runStartedServices();
		final String url = stubserver.StubServer.getBaseUrl() + "/files/guide-late.pdf";
		FileDownloader.createAndStart(url, android.os.Environment.getExternalStorageDirectory() + "/FileDownloader", "guide-late.pdf");
		waitFor(new Condition() {
			public boolean holds() {
				return FileDownloader.getDownloadFile(url).getStatus() == 7; // failed: not on the server yet
			}
		}, 15000);
		server.putFile("guide-late.pdf", "%PDF-1.4 guide".getBytes("UTF-8"));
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
}
