package com.cyrevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.cyrevel.AppTest.drive;
import static com.cyrevel.AppTest.texts;

/**
 * The start (README): runs DoctorApplication and the launcher ActivityMain under Robolectric against the stub
 * server, as a user's launch does, prints the texts on each screen and saves a PNG of it in target/screens.
 * With -Dphone= and -Dpassword= it logs in through the login screen and shows the workbench too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			ConfigUrlManager.setBaseUrl(StubServer.getBaseUrl());
			Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
			drive(3000);
			show(activity, "1-guide");
			activity.findViewById(R.id.btn_start).performClick();
			drive(2500);
			show(activity, "2-login");
			String phone = System.getProperty("phone", "");
			if (phone.isEmpty()) return;
			((EditText) activity.findViewById(R.id.edt_username)).setText(phone);
			((EditText) activity.findViewById(R.id.edt_pwd)).setText(System.getProperty("password", ""));
			((CheckBox) activity.findViewById(R.id.check_login_privacy)).setChecked(true);
			activity.findViewById(R.id.btn_login_layout).performClick();
			drive(8000);
			show(activity, "3-workbench");
		} finally {
			StubServer.stop();
		}
	}

	static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("=== screen " + name + " ===");
		for (String text : texts(root)) System.out.println("  " + text);
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// frame by frame, as a screen draws: views that animate per frame (the workbench ring) reach their end
		for (int frame = 0; frame < 80; frame++) {
			root.draw(new Canvas(bitmap));
			drive(5);
		}
		File file = new File(System.getProperty("screens", "target/screens"), name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file.getAbsolutePath());
	}
}
