// Stand-in for Google Play services' ConnectionResult. SIGN_IN_REQUIRED has a resolution:
// startResolutionForResult plays the account picker, which has nothing to show, by answering
// the activity's onActivityResult(requestCode, ...) on the main looper: RESULT_OK when a test's
// own call has picked an account (Plus.setTestAccount), RESULT_CANCELED otherwise.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.plus.Plus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ConnectionResult {
	private static final String TAG = "ConnectionResult";
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		// Only SIGN_IN_REQUIRED has one here; in Play services a result has one when it carries a
		// pending intent.
		return errorCode == SIGN_IN_REQUIRED;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode)
			throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			return;
		}
		Log.d(TAG, "account picker (stand-in) for request " + requestCode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int resultCode = Plus.hasTestAccount()
						? Activity.RESULT_OK : Activity.RESULT_CANCELED;
				deliverResult(activity, requestCode, resultCode, null);
			}
		});
	}

	// Calls the activity's protected onActivityResult, as the system does when the picker
	// activity finishes; what the activity throws is thrown on.
	private static void deliverResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		try {
			Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class,
					int.class, Intent.class);
			method.setAccessible(true);
			method.invoke(activity, requestCode, resultCode, data);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + errorCode + "}";
	}
}
