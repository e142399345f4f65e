// Stand-in for Google Play services' GoogleCloudMessaging. register answers a registration
// token derived from the package name and the sender ids (the same token every time); like the
// real one it refuses the main thread. getMessageType reads the intent's "message_type" extra
// (a message when absent).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String TAG = "GoogleCloudMessaging";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final String packageName;

	private GoogleCloudMessaging(String packageName) {
		this.packageName = packageName;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getPackageName());
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		StringBuilder key = new StringBuilder(packageName);
		for (String senderId : senderIds) {
			key.append(':').append(senderId);
		}
		String token = "APA91b" + UUID.nameUUIDFromBytes(
				key.toString().getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
		Log.d(TAG, "registered (stand-in) " + key + " -> " + token);
		return token;
	}

	public String getMessageType(Intent intent) {
		// The action is not checked; Play services answers null unless it is the GCM receive
		// action.
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
