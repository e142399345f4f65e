// Stand-in for the Facebook SDK's AppEventsLogger: activateApp / deactivateApp and a logger's
// logEvent only log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.d(TAG, "logEvent " + eventName);
	}

	public static void activateApp(Context context) {
		Log.d(TAG, "activateApp " + context.getClass().getName());
	}

	public static void deactivateApp(Context context) {
		Log.d(TAG, "deactivateApp " + context.getClass().getName());
	}
}
