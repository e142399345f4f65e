package com.brivitra.gcm;

import android.content.Context;
import android.util.Log;

import com.RalteVik.com.R;
import com.brivitra.utils.EPICPreferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device for push messages and keeps the token under "DEVICE_TOKEN", which the
 * login, sign-up, device and push-registration calls send to the server.
 */
public class GCMUtil {

	private static final String TAG = "GCMUtil";
	private final Context mContext;

	public GCMUtil(Context context) {
		// The application context outlives the calling activity while the thread runs.
		Context app = context.getApplicationContext();
		// Falls back to the given context when no application context is returned.
		this.mContext = app != null ? app : context;
	}

	/**
	 * The register call blocks on the network, so it runs on its own thread. On failure the
	 * stored token is left as it was.
	 */
	public void registerInBackground() {
		// Each call starts a new thread; concurrent calls are not merged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
					String regId = gcm.register(mContext.getString(R.string.gcm_sender_id));
					// A null or empty id leaves the stored token unchanged.
					if (regId != null && regId.length() > 0) {
						new EPICPreferences(mContext).storeData("DEVICE_TOKEN", regId);
						Log.i(TAG, "Device registered for push messages");
					}
				} catch (Exception e) {
					// register declares IOException (no network, service unavailable).
					Log.e(TAG, "GCM registration failed: " + e.getMessage());
				}
			}
		}, "GCMRegister").start();
	}
}
