package com.cyrevel;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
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
		server = StubServer.start();
		ConfigUrlManager.setBaseUrl(StubServer.getBaseUrl());
	}

	@After
	public void stopAll() {
		if (controller != null) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		FragmentMrg.removeAllFragment();
		FragmentMrg.removeAllSigleMap();
		StubServer.stop();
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
		launch();
		View start = activity.findViewById(R.id.btn_start);
		if (start != null) {
			start.performClick();
			drive(500);
		}
		((EditText) activity.findViewById(R.id.edt_username)).setText(PHONE);
		((EditText) activity.findViewById(R.id.edt_pwd)).setText(PASSWORD);
		((CheckBox) activity.findViewById(R.id.check_login_privacy)).setChecked(true);
		activity.findViewById(R.id.btn_login_layout).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return current() instanceof com.cyrevel.ui.index.IndexWorkbenchFragment;
			}
		}, 15000);
		drive(1500);
		return activity;
	}

	protected BaseFragment current() {
		return FragmentMrg.getCurrentFragment();
	}

	/** Opens a screen the way the app's own navigation does. */
	protected <T extends BaseFragment> T open(T fragment) throws Exception {
		FragmentMrg.toFragment(activity, fragment, false, true);
		drive(1500);
		return fragment;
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
			ShadowLooper.idleMainLooper();
			Thread.sleep(15);
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	public static void waitFor(Condition condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			ShadowLooper.idleMainLooper();
			Thread.sleep(15);
		}
	}

	/** The visible texts under a view, in layout order. */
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
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
