package com.brivitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.RalteVik.com.R;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import apiserver.ApiServer;

/**
 * The start (see README): brings up the API server, launches the app as the host does (the
 * application, then the manifest's launcher intent), lets the splash run out to Home, opens the
 * plans that a sign-in hands on to and writes a PNG of each screen under target/screens. Not a
 * test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * The screens.dir system property overrides the output folder.
	 */
	private final File screens = new File(System.getProperty("screens.dir", "target/screens"));

	@Test
	public void start() throws Exception {
		// report appends, so the last run's log is removed first.
		new File(screens, "start.txt").delete();
		ApiServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		report("application " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher comes from the manifest, so this follows whatever the manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		screen(splash, "splash");

		// The splash hands on to Home from its own timer thread after 3 s.
		Intent next = null;
		// The splash timer runs on a real thread, so the loop sleeps on the wall clock while
		// draining the main looper, for at most 15 s.
		for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

		// No location fix on this device: Home asks to enable location; answer "No" to get the common catalogue.
		Dialog ask = ShadowDialog.getLatestDialog();
		// The alert only appears when Home asks. Without it the catalogue is loaded directly.
		if (ask != null && ask.isShowing()) {
			screen(ask.getWindow().getDecorView(), "home-location-alert");
			ask.findViewById(R.id.btnAlertCancel).performClick();
		}
		ListView rows = (ListView) home.findViewById(R.id.listShowType);
		// At most 30 s. On timeout the loop just ends and the row count is reported as it stands.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (rows.getAdapter() != null && rows.getAdapter().getCount() > 0 && home instanceof HomeActivity) {
				break;
			}
		}
		// Picasso hands its images over after a delay on the clock: let both clocks run a while.
		for (int i = 0; i < 60; i++, Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		report("Home rows: " + (rows.getAdapter() == null ? 0 : rows.getAdapter().getCount()));
		screen(home, "home");

		// Signing up or in hands on to the plans: that screen too.
		Activity plans = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		ListView planRows = (ListView) plans.findViewById(R.id.listSubscribe);
		for (long end = System.currentTimeMillis() + 15000; planRows.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(200)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		report("Plans: " + planRows.getChildCount());
		screen(plans, "plans");
	}

	private void screen(Activity activity, String name) throws Exception {
		report("screen " + name + ": " + activity.getClass().getSimpleName());
		screen(activity.getWindow().getDecorView(), name);
	}

	private void screen(View root, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		screens.mkdirs();
		// createBitmap rejects a zero width or height, so a view not yet laid out is drawn as 1×1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		report("  wrote " + file);
	}

	private void report(String line) throws Exception {
		screens.mkdirs();
		// Appends, so one run's report lines collect in a single file.
		try (FileWriter out = new FileWriter(new File(screens, "start.txt"), true)) {
			out.write(line + "\n");
		}
	}
}
