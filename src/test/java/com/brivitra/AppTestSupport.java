package com.brivitra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Shared by the Robolectric tests: brings up the API server, starts screens as the app does and
 * waits for web calls (their AsyncTasks run on real threads; their results reach the paused main
 * looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * Combined with nanoTime in newEmail to keep addresses unique within and across runs.
	 */
	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	protected Application app;
	protected EPICPreferences prefs;

	/**
	 * Runs before each test: signed out (USER_ID "0"), with the device and country values the app
	 * reads at startup.
	 */
	@Before
	public void startServerAndSignOut() {
		ApiServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		prefs = new EPICPreferences(app);
		prefs.storeData("USER_ID", "0");
		prefs.storeData("DEVICE_RESOLUTION", "Mobile");
		prefs.storeData("COUNTRY", "Common");
		prefs.storeData("LOCAL_COUNTRY_SUBSCRIPTION", "Common");
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper (and the fake clock, for Picasso's delayed posts) until the condition holds, at most 20 s. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round moves the fake clock 50 ms so delayed posts fire, then sleeps 40 ms so
			// real worker threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met on the last round still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the given one started, waiting for a web call that starts it. */
	protected Intent nextStarted(Activity from) {
		// One-element holder because a lambda cannot assign a local. getNextStartedActivity
		// consumes the intent, so the one found is kept.
		Intent[] next = new Intent[1];
		waitUntil("an activity started by " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast with this text. */
	protected void waitForToast(String text) {
		waitUntil("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String string(int id) {
		return app.getString(id);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the app's CustomeAlert with this message and presses OK or Cancel. */
	protected void answerAlert(String message, boolean ok) {
		Dialog[] alert = new Dialog[1];
		waitUntil("alert \"" + message + "\"", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View text = d == null ? null : d.findViewById(R.id.txtAlertMessage);
			alert[0] = d;
			// Needs a showing dialog whose message matches exactly, so an older alert that is
			// still the latest does not count.
			return d != null && d.isShowing() && text != null
					&& message.equals(((android.widget.TextView) text).getText().toString());
		});
		alert[0].findViewById(ok ? R.id.btnAlertOk : R.id.btnAlertCancel).performClick();
		// Runs the click's posted work before the caller goes on.
		idle();
	}

	/** A fresh e-mail address, so tests sharing the server do not meet each other's users. */
	protected static String newEmail() {
		return "user" + SEQUENCE.incrementAndGet() + "." + System.nanoTime() + "@example.com";
	}

	/** Registers a user on the server with this device, as SignUpActivity does, and signs it in. */
	protected String signedInUser(String email, String password) {
		// The password is sent encrypted as the app sends it. DeviceCode is this device's id, so
		// the new user counts as signed in here.
		String body = "{\"UserEmail\":\"" + email + "\",\"Password\":\"" + EPICUtils.encryptData(password, app)
				+ "\",\"Name\":\"Test Viewer\",\"DeviceType\":\"Android\",\"DeviceCode\":\"" + EPICUtils.getUniqueId(app)
				+ "\",\"IsSocialLogin\":false,\"DeviceName\":\"" + EPICUtils.getDeviceName() + "\",\"Token\":\"t\",\"Country\":\"Common\"}";
		String reply = api("POST", "https://www.vod-service.example/EpicApi/RegisterUser", body);
		// If the reply has no RecordID, replaceAll returns the whole reply unchanged.
		String id = reply.replaceAll("(?s).*\"RecordID\":(\\d+).*", "$1");
		prefs.storeData("USER_ID", id);
		// Only e-mail and name are cached, with no gender or city.
		prefs.storeData("CURRENT_USER", "{\"UserEmail\":\"" + email + "\",\"Name\":\"Test Viewer\"}");
		return id;
	}

	/** A direct call to the API server, for a test's own setup and checks. */
	protected static String api(String method, String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("Content-Type", "application/json");
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getInputStream throws on 4xx/5xx. The error stream lets tests read the server's
			// message instead.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			in.transferTo(reply);
			return reply.toString("UTF-8");
		} catch (Exception e) {
			// Unchecked, so callers need not declare it. The URL names the failing call.
			throw new IllegalStateException(url, e);
		}
	}
}
