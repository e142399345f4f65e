package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.SplashActivity;

import org.junit.Test;

public class LaunchTest extends AppTestSupport {

	@Test
	public void launcherOpensHomeAfterTheSplashAndRegistersForPush() {
		// A stale user ID is stored first. The splash must reset it to "0" before home opens.
		prefs.storeData("USER_ID", "42");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = start(SplashActivity.class, launch);
		Intent next = nextStarted(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", prefs.getString("USER_ID"));
		// The push token arrives asynchronously, so this waits for it.
		waitUntil("a push token", () -> !prefs.getString("DEVICE_TOKEN").isEmpty());
		assertFalse(prefs.getString("DEVICE_RESOLUTION").isEmpty());
	}
}
