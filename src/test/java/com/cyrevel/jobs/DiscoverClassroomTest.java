package com.cyrevel.jobs;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.ui.discover.DiscoverCategoryFrag;
import com.cyrevel.ui.discover.DiscoverMainFrag;
import com.cyrevel.ui.discover.DiscoverSampleFrag;
import com.cyrevel.ui.discover.DiscoveryMedicalNews;
import com.cyrevel.ui.discover.DiscoveryNewsCategoryFrag;
import com.cyrevel.ui.sugardoctor.SugarDoctorClassFrag;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A tall screen, so that lists under the stacked title bars get rows laid out. */
@Config(qualifiers = "w360dp-h2000dp")
public class DiscoverClassroomTest extends AppTest {
	private void toDiscover() throws Exception {
		loginAsDoctor();
		click(R.id.btn_discover);
		assertTrue(current() instanceof DiscoverMainFrag);
	}

	/** Lets delayed posts (postDelayed) of the main looper run. */
	private static void tick(long ms) throws Exception {
		org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		drive(500);
	}

	/** Taps the shown view of the screen in front that reads the text. */
	private void tapText(String text) throws Exception {
		View v = textView(current().getView(), text);
		assertNotNull("no " + text + " shown", v);
		v.performClick();
		drive(800);
	}

	/** The list's first row sits at its top: the pull header above it is closed at rest, no blank band. */
	private static void firstRowAtTop(ListView list) {
		int band = list.getChildAt(1 - list.getFirstVisiblePosition()).getTop() - list.getPaddingTop();
		assertTrue("blank band " + band, band <= list.getDividerHeight()); // at most the divider under the closed header
	}

	/** Types into the search box of the screen in front; the typed text reads on the bar (contrast at least 4.5). */
	private void typeReadable(String text) throws Exception {
		tap(R.id.iv_search);
		EditText box = (EditText) current().getView().findViewById(R.id.Search_content);
		box.setText(text);
		assertTrue("contrast " + contrast(box), contrast(box) >= 4.5);
	}

	/** Clicks a view of the screen in front (screens below keep views with the same ids). */
	private void tap(int id) throws Exception {
		current().getView().findViewById(id).performClick();
		drive(800);
	}

	/** M1: bottom bar → discover home shows the feed; search finds a guideline. */
	@Test
	public void discoverHomeAndSearch() throws Exception {
		toDiscover();
		has("糖尿病患者冬季如何控糖");
		hasRoom(R.id.vp_banner);
		firstRowAtTop((ListView) current().getView().findViewById(R.id.listview));
		typeReadable("妊娠");
		drive(1500);
		has("妊娠期高血糖诊治指南");
		assertFalse(screenText().contains("暂无")); // the no-result notice stays hidden under results
	}

	/** Rule under M1: a search without matches shows the empty state naming the search text. */
	@Test
	public void searchWithoutMatchShowsEmptyState() throws Exception {
		toDiscover();
		click(R.id.iv_search);
		((EditText) activity.findViewById(R.id.Search_content)).setText("骨折");
		has("暂无 '骨折' 搜索结果");
	}

	/** M2: discover → news → one column lists that column's news. */
	@Test
	public void newsByColumn() throws Exception {
		toDiscover();
		click(R.id.tv_top);
		assertTrue(current() instanceof DiscoveryMedicalNews);
		has("胰岛素注射的五个常见误区");
		assertFalse(screenText().contains("重新加载")); // the load-fail notice shows only when loading fails
		click(R.id.tv_hot_news);
		assertTrue(current() instanceof DiscoveryNewsCategoryFrag);
		has("糖尿病治疗新药获批上市");
		assertFalse(screenText().contains("胰岛素注射的五个常见误区"));
		// a news row opens the article at the list's address with the app's "&sessionDoctorId=...", which the server serves
		clickRow(findList(current().getView()), "糖尿病治疗新药获批上市", 1500);
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.feature_detail_web)).getLastLoadedUrl();
		assertTrue(url, url.contains("sessionDoctorId=10001"));
		assertEquals(url, 200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
	}

	/** M3: discover → guidelines lists the guidelines only. */
	@Test
	public void guidelines() throws Exception {
		toDiscover();
		click(R.id.tv_guid);
		assertTrue(current() instanceof DiscoverCategoryFrag);
		has("妊娠期高血糖诊治指南");
		assertFalse(screenText().contains("糖尿病患者冬季如何控糖"));
		assertFalse(screenText().contains("暂时没有下载任何数据哦")); // the empty notice shows only for a search without results
		firstRowAtTop((ListView) current().getView().findViewById(R.id.listview));
		typeReadable("妊娠");
	}

	/** M4: discover → cases; like and collect a colleague's case, delete my own; the server keeps each. */
	@Test
	public void casesLikeCollectDelete() throws Exception {
		toDiscover();
		click(R.id.tv_sample);
		assertTrue(current() instanceof DiscoverSampleFrag);
		has("改用胰岛素泵");
		assertFalse(screenText().contains("暂无任何数据哦")); // the empty notice shows only when there are no cases
		ListView lv = (ListView) current().getView().findViewById(R.id.listview);
		View other = lv.getChildAt(1), mine = lv.getChildAt(2); // newest first: 70006 (colleague), 70005 (mine)
		other.findViewById(R.id.big_zang).performClick();
		other.findViewById(R.id.big_collect).performClick();
		drive(1500);
		assertTrue(server.record("informations", "sid", "70006").get("likes").toString().contains("10001"));
		assertEquals(1, server.rows("collects").size() - seedCollects());
		assertEquals(View.GONE, other.findViewById(R.id.iv_delete).getVisibility());
		mine.findViewById(R.id.iv_delete).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		drive(1500);
		assertTrue(server.record("informations", "sid", "70005") == null);
		assertFalse(screenText().contains("甘精胰岛素"));
	}

	private int seedCollects() throws Exception {
		return new com.google.gson.JsonParser().parse(new java.io.FileReader("stubs/server/seed.json")).getAsJsonObject().getAsJsonArray("collects").size();
	}

	/** M5 (needs port 8080 for FILE_UPLOAD): cases → add; a too-short text keeps release off; a case with a photo is published and listed. */
	@Test
	public void publishCaseWithPhoto() throws Exception {
		toDiscover();
		click(R.id.tv_sample);
		tap(R.id.title_btn_add_sample);
		assertTrue(current() instanceof com.cyrevel.ui.discover.DiscoverReleaseSampleFrag);
		View page = current().getView();
		((EditText) page.findViewById(R.id.edit_sample_title)).setText("妊娠期糖尿病的胰岛素调整");
		((EditText) page.findViewById(R.id.edit_sample_content)).setText("孕24周，空腹偏高");
		assertFalse(page.findViewById(R.id.title_btn_release).isClickable());
		((EditText) page.findViewById(R.id.edit_sample_content)).setText("孕24周诊断妊娠期糖尿病，饮食控制后空腹血糖仍偏高，加用地特胰岛素后达标。");
		assertTrue(page.findViewById(R.id.title_btn_release).isClickable());
		// the photo grid's add cell → 拍照; the camera writes its picture where the app asked and answers OK
		org.robolectric.Robolectric.buildContentProvider(MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
		android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.grid_photo);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		drive(500);
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		drive(500);
		cameraAnswersOk();
		drive(800);
		tap(R.id.title_btn_release);
		waitFor(new Condition() {
			public boolean holds() {
				return server.record("informations", "title", "妊娠期糖尿病的胰岛素调整") != null;
			}
		}, 15000);
		assertTrue(server.record("informations", "title", "妊娠期糖尿病的胰岛素调整").get("photoPaths").getAsString().length() > 5);
	}

	/** N1: the consult tab's classroom row opens the classroom feed, which lists course notices. */
	@Test
	public void classroomFeed() throws Exception {
		loginAsDoctor();
		click(R.id.btn_consult);
		runStartedServices(); // the consult tab's refresh service (LoadDataService) brings the classroom row
		has("直播预告：胰岛素泵的规范使用");
		clickRow((ListView) current().getView().findViewById(R.id.cansult_list_view), "直播预告：胰岛素泵的规范使用", 1500);
		waitForScreen(com.cyrevel.ui.sugarclassroom.SugarClassroomFrag.class);
		has("胰岛素泵的规范使用");
		assertFalse(screenText().contains("下拉刷新")); // the pull header opens only on a pull
		// the card of four recommended courses shows each in its own slot, the second one too
		ListView feed = findList(current().getView());
		feed.setSelection(feed.getCount() - 1);
		has("妊娠期糖尿病的血糖管理");
		has("2型糖尿病的口服药物选择");
		// a finger's pull-up (a frame drawn between moves) loads the feed again each time: the notice sent since shows
		for (int i = 1; i <= 8; i++) {
			server.add("courseInforms", new com.google.gson.JsonParser().parse("{informId:'8710" + i + "',courseId:'88001',title:'课程通知" + i + "',insertDt:'2030-01-0" + i + " 10:00:00'}").getAsJsonObject());
			drag(feed, -600);
			int rows = 2 + i + 2; // the notices, the pull header and the footer
			until(() -> feed.getCount() == rows);
			drive(500);
		}
	}

	/** N5: after watching part of a course, my learning lists it under watch history; no sign-ups yet shows the empty state. */
	@Test
	public void myLearning() throws Exception {
		course("糖尿病足的早期筛查");
		findPlayer(current().getView()).seekTo(60);
		drive(600); // the frame drops a page change within 500 ms of the last one, as a double tap
		tap(R.id.title_btn_right);
		tapText("我的学习"); // leaving the course logs the watch
		has("暂时没有报名任何课程哦");
		assertEquals("返回", ((TextView) current().getView().findViewById(R.id.title_btn_left)).getText().toString());
		assertEquals("60", server.rows("watchRecords").get(0).getAsJsonObject().get("currentTime").getAsString());
		tap(R.id.tv_right);
		has("糖尿病足的早期筛查");
		drive(1000);
		assertEquals(at(current().getView().findViewById(R.id.tv_right))[0], slidLeft(current().getView().findViewById(R.id.v_blueline))); // the line slid under 已完成
	}

	/** N2: discover → classroom lists the courses. */
	@Test
	public void findCourses() throws Exception {
		for (int i = 1; i <= 8; i++) server.add("courses", new com.google.gson.JsonParser().parse("{courseId:'8810" + i + "',courseName:'控糖第" + i + "讲',contentType:'1',insertDt:'2024-01-0" + i + " 10:00:00'}").getAsJsonObject());
		toDiscover();
		click(R.id.tv_classroom);
		assertTrue(current() instanceof SugarDoctorClassFrag);
		tick(600);
		has("胰岛素泵的规范使用");
		assertFalse(screenText().contains("下拉刷新")); // the pull header opens only on a pull
		// 12 courses, 10 a page: a swipe up past the end pulls up page 2; after a pull at the top (page 1 again) that
		// loads page 2 again, and one more pull-up says it was the last
		ListView lessons = (ListView) current().getView().findViewById(R.id.lv_sugar_lesson);
		for (int dy : new int[] {-3000, 3000, -3000}) {
			drag(lessons, dy);
			drive(1000);
		}
		until(() -> lessons.getCount() == 12 + 2); // with the pull header and the footer
		drag(lessons, -3000);
		assertEquals("已到底部，木有内容啦", ShadowToast.getTextOfLatestToast());
		// each category button reads the category that it opens
		for (int id : new int[] {R.id.tv_house, R.id.tv_phone, R.id.tv_medicine}) {
			String word = ((TextView) current().getView().findViewById(id)).getText().toString();
			tap(id);
			assertEquals(word, ((TextView) search(current().getView(), R.id.title_name)).getText().toString());
			tap(R.id.title_btn_left);
		}
		typeReadable("胰岛素");
	}

	/** N2: pulling up after a failed pull-up loads the page that failed, and each later page adds its rows to those shown. */
	@Test
	public void findCoursesPagesAfterFailure() throws Exception {
		for (int i = 10; i <= 27; i++) server.add("courses", new com.google.gson.JsonParser().parse("{courseId:'881" + i + "',courseName:'控糖第" + i + "讲',contentType:'1',insertDt:'2024-01-" + i + " 10:00:00'}").getAsJsonObject());
		toDiscover();
		click(R.id.tv_classroom);
		tick(600);
		ListView lessons = (ListView) current().getView().findViewById(R.id.lv_sugar_lesson);
		assertEquals(10 + 2, lessons.getCount());
		assertFalse(current().getView().findViewById(R.id.empty_view).isShown()); // no search notice over the first course
		ConfigUrlManager.changenewHost("http://127.0.0.1:1"); // the server out of reach: the pull-up for page 2 fails
		lessons.setSelection(lessons.getCount() - 1);
		drag(lessons, -3000);
		drive(1500);
		ConfigUrlManager.changenewHost(stubserver.StubServer.getBaseUrl());
		for (int rows : new int[] {20 + 2, 22 + 2}) { // pages 2 and 3, each loaded before the next pull-up
			lessons.setSelection(lessons.getCount() - 1);
			drag(lessons, -3000);
			waitFor(() -> lessons.getCount() == rows, 10000);
			drive(500);
		}
		assertEquals(22 + 2, lessons.getCount()); // all 22 courses, with the pull header and the footer
		assertEquals("控糖第27讲", ((com.cyrevel.ui.sugardoctor.SugarLessonModel.RowsEntity) lessons.getItemAtPosition(22)).getCourseName()); // in the server's order
	}

	/** Discover → classroom → the course's row opens the course. */
	private void course(String title) throws Exception {
		toDiscover();
		click(R.id.tv_classroom);
		has(title);
		ListView lv = (ListView) current().getView().findViewById(R.id.lv_sugar_lesson);
		int row = 1;
		while (!texts(lv.getChildAt(row)).contains(title)) row++;
		lv.performItemClick(lv.getChildAt(row), row, row);
		drive(1500);
		assertTrue(current() instanceof com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo);
	}

	/** N3, N4: a recorded course from the list: collect it, post a comment, watch part of it; the server logs the watch. */
	@Test
	public void watchCollectComment() throws Exception {
		course("2型糖尿病的口服药物选择");
		has("李芳");
		assertNull(textView(current().getView(), "我的学习")); // the menu shows only after 更多
		tap(R.id.title_btn_right);
		tapText("收藏");
		assertEquals("88002", server.rows("courseCollects").get(0).getAsJsonObject().get("courseId").getAsString());
		tap(R.id.rb_4);
		View page = current().getView();
		((EditText) page.findViewById(R.id.input)).setText("讲得很清楚");
		page.findViewById(R.id.btn_send).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return server.rows("courseComments").size() == 1 && ((EditText) current().getView().findViewById(R.id.input)).length() == 0;
			}
		}, 10000);
		has("讲得很清楚"); // now in the comment list
		findPlayer(page).seekTo(90);
		tap(R.id.title_btn_left); // leaving the course logs the watch
		drive(1000);
		com.google.gson.JsonObject w = server.rows("watchRecords").get(0).getAsJsonObject();
		assertEquals("88002", w.get("courseId").getAsString());
		assertEquals("90", w.get("currentTime").getAsString());
	}

	private static com.tencent.qcload.playersdk.ui.VideoRootFrame findPlayer(View v) {
		if (v instanceof com.tencent.qcload.playersdk.ui.VideoRootFrame) return (com.tencent.qcload.playersdk.ui.VideoRootFrame) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				com.tencent.qcload.playersdk.ui.VideoRootFrame f = findPlayer(((android.view.ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}

	/** N: a recording's renditions go to the player with the stream type their format names (HLS, mp4). */
	@Test
	public void recordingRenditionsKeepTheirFormat() throws Exception {
		java.util.List<com.cyrevel.ui.sugarclassroom.RecordDateModel.InfoModelsEntity> renditions = new java.util.ArrayList<>();
		for (String format : new String[] {"HLS", "mp4"}) {
			com.cyrevel.ui.sugarclassroom.RecordDateModel.InfoModelsEntity e = new com.cyrevel.ui.sugarclassroom.RecordDateModel.InfoModelsEntity();
			e.setFormatType(format);
			e.setPlayUrl(stubserver.StubServer.getBaseUrl() + "/files/video." + format);
			renditions.add(e);
		}
		java.util.List<com.tencent.qcload.playersdk.util.VideoInfo> videos = com.cyrevel.ui.sugarclassroom.LiveControl.getVideos(renditions);
		assertEquals(com.tencent.qcload.playersdk.util.VideoInfo.VideoType.HLS, videos.get(0).type);
		assertEquals(com.tencent.qcload.playersdk.util.VideoInfo.VideoType.MP4, videos.get(1).type);
	}
}
