// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize only logs; nothing talks to
// Facebook.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	private static final String TAG = "FacebookSdk";

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		Log.d(TAG, "sdkInitialize (stand-in) for " + context.getPackageName());
	}
}
