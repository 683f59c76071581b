package com.cyrevel;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.imui.widget.ChatInput;
import com.cyrevel.ui.index.IndexPersonalFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privano.frame.BaseFragment;
import com.privano.frame.FragmentMrg;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the job tests: a fresh stub server (seed state) per test, the app pointed at it through the saved
 * base URL, ActivityMain launched as a user's launch does, and helpers that drive the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Seed doctor (stubs/server/seed.json): studio leader. */
	public static final String PHONE = "13800000001", PASSWORD = "123456";

	protected ActivityController<ActivityMain> controller;
	protected ActivityMain activity;
	protected StubServer server;

	public interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void startServer() throws Exception {
		newProcess();
		// a service that the app binds runs as the system runs it (MyDownService binds AssistService)
		System.setProperty("robolectric.bindRealServices", "true");
		server = StubServer.start();
		ConfigUrlManager.setBaseUrl(StubServer.getBaseUrl());
	}

	@After
	public void stopAll() {
		endBaseDataLoad();
		// the windows a process end would take down: a dialog left showing would later end its view root on the next test's queue
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			try {
				if (d.isShowing()) d.dismiss();
			} catch (RuntimeException ignored) {
			}
		}
		if (controller != null) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		// the pages go as the frame recycles them (their grouped lists collapsed, child cursors closed), not left to the finalizer thread
		FragmentMrg.recycleAllFragment(activity);
		FragmentMrg.removeAllSigleMap();
		StubServer.stop();
	}

	/**
	 * Each test starts as a new process would: the app's singletons that hold a database of an earlier test's
	 * application (the DAOs of com.cyrevel.db, FinalDb's open databases) are dropped, as a process start drops them.
	 */
	private static void newProcess() throws Exception {
		for (String dao : new String[] {"ContentDao", "GroupChatDao", "IndexMessageDao", "LittleSugarDao", "NormalMedicineDao",
				"PatientGroupDao", "PatientInfoDao", "PatientLetterOrderDao", "PatientListDao", "PatientPackageTypeDao",
				"PatientRequestAddDao", "PatientSugarTypeDao", "PrivanoLogDao", "SystemNotiDao", "TaskAddSuggestDao",
				"TaskFilterInfoDao"}) {
			java.lang.reflect.Field f = Class.forName("com.cyrevel.db." + dao).getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		java.lang.reflect.Field daoMap = com.privano.FinalDb.class.getDeclaredField("daoMap");
		daoMap.setAccessible(true);
		((java.util.Map<?, ?>) daoMap.get(null)).clear();
		// the IM SDK's state (its stand-in keeps it in one instance): conversations, listeners, the running poll
		com.tencent.imsdk.TIMManager im = com.tencent.imsdk.TIMManager.getInstance();
		im.logout(null);
		for (java.lang.reflect.Field f : com.tencent.imsdk.TIMManager.class.getDeclaredFields()) {
			f.setAccessible(true);
			Object v = java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : f.get(im);
			if (v instanceof java.util.Collection) ((java.util.Collection<?>) v).clear();
			if (v instanceof java.util.Map) ((java.util.Map<?, ?>) v).clear();
			if (f.getName().equals("conversationsOf")) f.set(im, "");
		}
		// and the app's own IM singletons, which register their listeners on it when made; the frame's
		// double-click guard, whose last time would lie in the future of this test's clock; and the in-flight flags
		// of the start-up loads, which a request that an earlier test left unanswered would keep set; the event
		// records (the pages started and stopped, the account they were logged for); and the object cache, whose
		// files directory is an earlier test's application's
		for (String[] field : new String[][] {{"com.privano.frame.FragmentMrg", "lastClickTime"},{"com.cyrevel.ui.imui.ContentParser", "instance"},
				{"com.cyrevel.ui.tim.MessageEvent", "instance"}, {"com.cyrevel.ui.tim.RefreshEvent", "instance"},
				{"com.cyrevel.ui.tim.TIMPresenter", "isLogined"}, {"com.cyrevel.ui.tim.TIMPresenter", "getData"},
				{"com.cyrevel.ui.index.presenter.IndexMainPresenter", "isOnLoading"}, {"com.cyrevel.ui.index.BaseDataLoadUtil", "isLoading"},
				{"com.cyrevel.tool.EventUtil", "model"}, {"com.cyrevel.tool.EventUtil", "preModel"}, {"com.cyrevel.tool.EventUtil", "circleClickEvent"},
				{"com.cyrevel.tool.EventUtil", "preEventInCode"}, {"com.cyrevel.tool.EventUtil", "currentPageName"},
				{"com.cyrevel.tool.EventUtil", "doctorId"}, {"com.cyrevel.tool.EventUtil", "accountNumber"}, {"com.privano.util.CacheUtil", "mInstance"}}) {
			java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == long.class ? (Object) 0L : null);
		}
	}

	/**
	 * A test ends as the process would: a base-data load still running (its progress dialog and watchdog live in
	 * BaseDataLoadUtil's statics) must not carry over into the next test, where the watchdog would dismiss the old
	 * dialog after 15 s and send that test to the login screen.
	 */
	private static void endBaseDataLoad() {
		try {
			java.lang.reflect.Method m = com.cyrevel.ui.index.BaseDataLoadUtil.class.getDeclaredMethod("disAttach");
			m.setAccessible(true);
			m.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches ActivityMain as the launcher does and lets its start-up requests answer. */
	protected ActivityMain launch() throws Exception {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = controller.get();
		drive(1500);
		return activity;
	}

	/** First launch: guide, then the login screen, then logs in with the seed doctor and waits for the workbench. */
	protected ActivityMain loginAsDoctor() throws Exception {
		return loginAsDoctor(PHONE);
	}

	/** loginAsDoctor with another seed doctor (its phone; the seed password). */
	protected ActivityMain loginAsDoctor(String phone) throws Exception {
		launch();
		// the splash may take longer on a loaded machine: wait for the guide or the login screen
		waitFor(new Condition() {
			public boolean holds() {
				return activity.findViewById(R.id.btn_start) != null || activity.findViewById(R.id.edt_username) != null;
			}
		}, 20000);
		View start = activity.findViewById(R.id.btn_start);
		if (start != null) {
			start.performClick();
			drive(500);
		}
		((EditText) activity.findViewById(R.id.edt_username)).setText(phone);
		((EditText) activity.findViewById(R.id.edt_pwd)).setText(PASSWORD);
		((CheckBox) activity.findViewById(R.id.check_login_privacy)).setChecked(true);
		final int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
		activity.findViewById(R.id.btn_login_layout).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof com.cyrevel.ui.index.IndexWorkbenchFragment;
			}
		}, 15000);
		// the start-up load's progress dialog holds the screen until the load ends: a user waits for it to close
		waitFor(new Condition() {
			public boolean holds() {
				List<android.app.Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
				for (int i = shown; i < all.size(); i++) {
					if (all.get(i).findViewById(R.id.tv_loading_progress) != null) return !all.get(i).isShowing();
				}
				return false;
			}
		}, 20000);
		drive(500);
		return activity;
	}

	protected BaseFragment current() {
		return FragmentMrg.getCurrentFragment();
	}

	protected void click(int id) throws Exception {
		View v = activity.findViewById(id);
		if (v == null) fail("no view " + activity.getResources().getResourceEntryName(id));
		v.performClick();
		drive(800);
	}

	/** Runs the main looper for about ms milliseconds, so that requests on other threads can answer. */
	public static void drive(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(15);
			// the app's clock moves on with the real one, so that its delayed posts (postDelayed) come due
			ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.MILLISECONDS);
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	public static void waitFor(Condition condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			Thread.sleep(15);
			ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** The visible texts under a view, in layout order: a view laid out with no width or height shows nothing. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	protected String screenText() {
		StringBuilder sb = new StringBuilder();
		for (String s : texts(activity.getWindow().getDecorView())) sb.append(s).append('\n');
		return sb.toString();
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) return;
		if (view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) return;
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** Waits (8 s) until the screen shows all the texts; on time-out names the screen, its last toast and its texts. */
	protected void see(final String... wanted) throws Exception {
		until(new Condition() {
			public boolean holds() {
				String t = screenText();
				for (String w : wanted) if (!t.contains(w)) return false;
				return true;
			}
		});
	}

	/** Waits (8 s) for the condition; on time-out names the screen, its last toast and its texts. */
	protected void until(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(current() + " (toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ") shows:\n" + screenText());
			}
			drive(50);
		}
	}

	/** The camera that the app started for a result writes its picture (the stub server's doctor.png) where the app asked and answers OK; returns the camera's intent. */
	protected android.content.Intent cameraAnswersOk() throws Exception {
		android.content.Intent shot = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		java.nio.file.Files.copy(new java.io.File("stubs/server/files/doctor.png").toPath(), new java.io.File(((android.net.Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		org.robolectric.Shadows.shadowOf(activity).receiveResult(shot, android.app.Activity.RESULT_OK, null);
		return shot;
	}

	/** The app's event log (PrivanoLogDao): each page event's page code and each click event's codes, in order. */
	protected static String eventLog() {
		StringBuilder b = new StringBuilder();
		android.database.Cursor c = com.cyrevel.db.PrivanoLogDao.getInstance().getSQLiteDatabase().rawQuery(
				"select eventType, currentPageCode, eventCode, eventinCode from privanoLogDao order by _id", null);
		while (c.moveToNext()) {
			b.append(' ').append("pageEvent".equals(c.getString(0)) ? c.getString(1) : c.getString(2) + "/" + c.getString(3));
		}
		c.close();
		return b.toString();
	}

	/** Clicks the first n shown views with the id (e.g. the check boxes of list rows); returns how many it clicked. */
	protected int clickEach(int id, int n) throws Exception {
		List<View> found = new ArrayList<View>();
		findShown(activity.getWindow().getDecorView(), id, found);
		int c = 0;
		for (View v : found) {
			if (c == n) break;
			v.performClick();
			c++;
			drive(300);
		}
		return c;
	}

	private static void findShown(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findShown(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** Clicks a button (DialogInterface.BUTTON_...) of the last alert dialog shown. */
	protected void clickDialog(int which) throws Exception {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		drive(1500);
	}

	/** Waits (10 s, the clock advancing, so delayed posts run too) until the screen shows the text; on time-out prints the screen. */
	protected void has(String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!screenText().contains(text)) {
			if (System.currentTimeMillis() > end) {
				System.out.println("SCREEN of " + current() + ":\n" + screenText());
				fail("not on screen: " + text);
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
	}

	/** The first shown view with the id under v, or null. */
	protected static View search(View v, int id) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = search(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The first list under v (v itself if it is one), or null. */
	protected static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	/** Taps the first row of the list that shows text (the rows need not be laid out). */
	protected static void clickRow(AdapterView<?> list, String text) throws Exception {
		clickRow(list, text, 800);
	}

	/** clickRow, then runs the main looper for about ms milliseconds (for the screen the row opens). */
	protected static void clickRow(AdapterView<?> list, String text, long ms) throws Exception {
		for (int i = 0; i < list.getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(text)) {
				list.performItemClick(v, i, list.getItemIdAtPosition(i));
				drive(ms);
				return;
			}
		}
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		throw new AssertionError("no row " + text + " in\n" + rows);
	}

	/** The first row of the server's table rows whose key holds value, or null. */
	protected static JsonObject row(JsonArray rows, String key, String value) {
		for (JsonElement e : rows) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
		}
		return null;
	}

	/** The seed doctor's record on the server. */
	protected JsonObject doctor() {
		return server.record("doctors", "userNo", PHONE);
	}

	/** Adds a doctor to the server (the seed password, no studio yet). */
	protected JsonObject addDoctor(String id, String phone, int checkStatus) {
		JsonObject d = new JsonObject();
		d.addProperty("doctorId", id);
		d.addProperty("userNo", phone);
		d.addProperty("password", PASSWORD);
		d.addProperty("checkStatus", checkStatus);
		d.addProperty("studioId", "");
		server.data().getAsJsonArray("doctors").add(d);
		return d;
	}

	/** Logs in through the login screen with the given account (the guide is passed first), and waits for no screen. */
	protected void loginAs(String phone) throws Exception {
		launch();
		click(R.id.btn_start);
		((EditText) activity.findViewById(R.id.edt_username)).setText(phone);
		((EditText) activity.findViewById(R.id.edt_pwd)).setText(PASSWORD);
		((CheckBox) activity.findViewById(R.id.check_login_privacy)).setChecked(true);
		click(R.id.btn_login_layout);
		drive(2000);
	}

	/** Runs the services the app asked to start, as the system would (e.g. LoadDataService on the consult tab's resume). */
	protected void runStartedServices() throws Exception {
		android.content.Intent i;
		while ((i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<android.app.Service> c = (Class<android.app.Service>) Class.forName(i.getComponent().getClassName());
			Robolectric.buildService(c, i).create().startCommand(0, 1);
			drive(1500);
		}
	}

	/** Logs in and goes to the me tab. */
	protected void toMe() throws Exception {
		loginAsDoctor();
		// the start-up loading dialog closes 1 s (main looper clock) after loading ends
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		drive(300);
		click(R.id.btn_personal);
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof IndexPersonalFragment;
			}
		}, 5000);
		drive(1000);
	}

	/** CT → the patient's row → PMS chat tab. */
	protected void openChat(final String name) throws Exception {
		click(R.id.btn_consult);
		final ListView list = (ListView) current().getView().findViewById(R.id.cansult_list_view);
		waitFor(new Condition() {
			public boolean holds() {
				return rowOf(list, name) >= 0;
			}
		}, 8000);
		// the first tap on a patient not yet in the local list only fetches it; the next one opens the chat
		for (int i = 0; i < 2 && !(current() instanceof PatientMessageStationFragment); i++) {
			int row = rowOf(list, name);
			list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
			drive(2500);
		}
		assertTrue(current() instanceof PatientMessageStationFragment);
	}

	/** The position of the laid-out row of the list that shows the text, or -1. */
	protected static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String t : texts(list.getChildAt(i))) {
				if (t.trim().equals(text)) return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	/** The chat's input panel. */
	protected ChatInput input() {
		return (ChatInput) current().getView().findViewById(R.id.input_panel);
	}

	/** The chat's message list. */
	protected ListView chatList() {
		return (ListView) ((View) input().getParent()).findViewById(R.id.list);
	}

	/** Taps the chat card whose title is shown, and returns the screen it opened (then goes back to the chat). */
	protected BaseFragment tapCard(final String title) throws Exception {
		final BaseFragment chat = current();
		final ListView list = chatList();
		final int[] row = {-1};
		until(new Condition() {
			public boolean holds() throws Exception {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object m = list.getAdapter().getItem(i);
					if (m instanceof com.cyrevel.ui.imui.LocalMessage && title.equals(((com.cyrevel.ui.imui.LocalMessage) m).getMessage().getTitle())) row[0] = i;
				}
				if (row[0] < 0) return false;
				list.setSelection(row[0]);
				drive(100);
				return rowOf(list, title) >= 0;
			}
		});
		View card = textView(list.getChildAt(row[0] - list.getFirstVisiblePosition()), title);
		while (!card.hasOnClickListeners()) card = (View) card.getParent();
		card.performClick();
		drive(2000);
		BaseFragment opened = current();
		org.junit.Assert.assertNotSame(chat, opened);
		return opened;
	}

	/** The first shown text view under v (or v) that reads text, or null. */
	protected static View textView(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = textView(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Where the view is on the laid-out screen. */
	protected static int[] at(View v) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		return p;
	}

	/** a and b (both shown) share a row, a on the left. */
	protected static boolean beside(View a, View b) {
		return a != null && b != null && at(a)[1] < at(b)[1] + b.getHeight() && at(b)[1] < at(a)[1] + a.getHeight() && at(a)[0] + a.getWidth() <= at(b)[0];
	}

	/** Taps the screen at the middle of the laid-out view, as a finger does: the view on top there takes the tap. */
	protected void touch(View v) {
		drag(v, 0);
	}

	/**
	 * Puts a finger at the middle of the laid-out view, moves it dy px down (up if negative) in ten steps and lifts it;
	 * the screen draws a frame (16 ms) after each move, as a phone does, and after the lift every 16 ms for 640 ms, so
	 * that what a Scroller moves settles.
	 */
	protected void drag(View v, float dy) {
		int[] p = at(v);
		float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		android.graphics.Canvas screen = dy == 0 ? null : new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; dy != 0 && i <= 10; i++) {
			decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			decor.draw(screen);
		}
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + (dy == 0 ? 80 : 176), android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
		if (dy == 0) return;
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			decor.draw(screen);
		}
	}

	/** Where the left edge of the view is drawn once the animation that slid it (and keeps it there) has run. */
	protected static int slidLeft(View v) {
		android.view.animation.Transformation slid = new android.view.animation.Transformation();
		v.getAnimation().getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), slid);
		float[] m = new float[9];
		slid.getMatrix().getValues(m);
		return at(v)[0] + (int) m[android.graphics.Matrix.MTRANS_X];
	}

	/** Presses the view (a press-to-talk button) for ms, then lets go. */
	protected void hold(View v, long ms) throws Exception {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		drive(ms);
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, ms, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The laid-out view is in the title bar (the top 48dp) of the page on top. */
	protected boolean onTop(View v) {
		return v != null && v.getWidth() > 0 && at(v)[1] - at(current().getView())[1] < 48 * activity.getResources().getDisplayMetrics().density;
	}

	/** Runs the main looper with its clock moving, so that posted delays fire, then lays the screen out. */
	protected void laterLaidOut(long ms) throws Exception {
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		drive(600);
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	/** Lays the screen out at 720x1280 and checks that the shown view with the id on the current screen gets room there. */
	protected void hasRoom(int id) throws Exception {
		laterLaidOut(0);
		View v = search(current().getView(), id);
		String name = activity.getResources().getResourceEntryName(id);
		assertNotNull("no shown view " + name, v);
		assertTrue(name + " has no room: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
	}

	/** Waits for a screen of the class, then lets it load. */
	protected void waitForScreen(final Class<?> c) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return c.isInstance(current());
			}
		}, 6000);
		laterLaidOut(1000);
	}

	/** The address that the web page on top loaded, once a web page is on top. */
	protected String webPage() throws Exception {
		waitFor(() -> current() instanceof com.cyrevel.ui.more.WebFragment && current().getView() != null, 6000);
		return org.robolectric.Shadows.shadowOf((android.webkit.WebView) current().getView().findViewById(R.id.web)).getLastLoadedUrl();
	}

	/** Waits (30 s) until the initial load has put the patient in the patient list, which the patient station reads. */
	protected static void listed(final String memberId) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return com.cyrevel.db.PatientListDao.getInstance().getPatientByMemberId(memberId) != null;
			}
		}, 30000);
	}

	/** The patient tab loads the patient list; then a tap on the patient's row (its group opened) opens the station. */
	protected PatientMessageStationFragment station(String memberId, final String name) throws Exception {
		loginAsDoctor();
		click(R.id.btn_patient);
		drive(1500);
		listed(memberId);
		final android.widget.ExpandableListView list = (android.widget.ExpandableListView) current().getView().findViewById(R.id.ep_group_list);
		// a user opens the groups (taps on their rows) until the patient's row shows, then taps that row
		until(new Condition() {
			public boolean holds() {
				for (int i = 0; i < list.getCount(); i++) {
					if (texts(list.getAdapter().getView(i, null, list)).contains(name)) return true;
				}
				for (int i = 0; i < list.getCount(); i++) {
					long p = list.getExpandableListPosition(i);
					if (android.widget.ExpandableListView.getPackedPositionType(p) == android.widget.ExpandableListView.PACKED_POSITION_TYPE_GROUP
							&& !list.isGroupExpanded(android.widget.ExpandableListView.getPackedPositionGroup(p))) {
						list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
						return false;
					}
				}
				return false;
			}
		});
		clickRow(list, name);
		waitForScreen(PatientMessageStationFragment.class);
		return (PatientMessageStationFragment) current();
	}

	/** Clicks a view of the station's data tab (PatientDatasFrag). */
	protected void clickData(PatientMessageStationFragment pms, int id) throws Exception {
		View v = pms.getView().findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
		v.performClick();
		drive(800);
	}

	/** Logs in, loads the patient tab, opens the station of the patient as a row of that list does, and taps a data-tab view. */
	protected void fromDataTab(String memberId, String name, int id) throws Exception {
		clickData(station(memberId, name), id);
	}

	/** Clicks a view of the screen f. */
	protected void clickIn(BaseFragment f, int id) throws Exception {
		f.getView().findViewById(id).performClick();
		drive(800);
	}

	/** The contrast ratio (WCAG) of a text view's colour (or an icon's fill) against the first solid fill behind it. */
	protected static double contrast(View text) {
		int fill = 0;
		boolean icon = !(text instanceof android.widget.TextView);
		for (View v = icon ? (View) text.getParent() : text; fill == 0 && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) fill = fill(v.getBackground());
		double a = luminance(icon ? fill(text.getBackground()) : ((android.widget.TextView) text).getCurrentTextColor()), b = luminance(fill);
		return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
	}

	/** The solid colour a background paints, or 0 for none or a transparent one. */
	protected static int fill(android.graphics.drawable.Drawable d) {
		int c = 0;
		if (d instanceof android.graphics.drawable.DrawableContainer) return fill(d.getCurrent());
		if (d instanceof android.graphics.drawable.ColorDrawable) c = ((android.graphics.drawable.ColorDrawable) d).getColor();
		if (d instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) d).getColor() != null) {
			c = ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor();
		}
		return android.graphics.Color.alpha(c) == 0 ? 0 : c;
	}

	private static double luminance(int color) {
		double l = 0;
		int[] channel = {android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color)};
		double[] weight = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			double c = channel[i] / 255.0;
			l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** A content provider of the phone (contacts, media ...) that holds nothing and changes nothing. */
	public static class PhoneProvider extends android.content.ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The phone's media scanner, which the platform asks when a camera intent names a file: it leaves the file as it is. */
	public static class MediaScanner extends PhoneProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return out;
		}
	}
}
