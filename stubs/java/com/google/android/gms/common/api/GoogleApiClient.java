// Stand-in for Google Play services' GoogleApiClient (with Builder, ConnectionCallbacks and
// OnConnectionFailedListener). connect() answers on the main looper: onConnected when a test's
// own call has picked a Google account (Plus.setTestAccount), otherwise onConnectionFailed with
// a ConnectionResult SIGN_IN_REQUIRED that has a resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a concrete class, whereas Play services' GoogleApiClient is abstract; listeners are
 * fixed at build time, with no register or unregister methods afterwards.
 */
public class GoogleApiClient {
	private static final String TAG = "GoogleApiClient";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private boolean connecting;

	private final Runnable finishConnect = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			if (Plus.hasTestAccount()) {
				connected = true;
				for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(
						connectionCallbacks)) {
					callbacks.onConnected(null);
				}
			} else {
				Log.d(TAG, "connection failed (stand-in: no account picked)");
				ConnectionResult result = new ConnectionResult(
						ConnectionResult.SIGN_IN_REQUIRED);
				for (OnConnectionFailedListener listener
						: new ArrayList<OnConnectionFailedListener>(failedListeners)) {
					listener.onConnectionFailed(result);
				}
			}
		}
	};

	private GoogleApiClient(Builder builder) {
		connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(finishConnect);
	}

	public void disconnect() {
		handler.removeCallbacks(finishConnect);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks =
				new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners =
				new ArrayList<OnConnectionFailedListener>();

		/**
		 * The context is neither kept nor checked.
		 */
		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * The Api, its options and any scope below are ignored, so connect depends only on
		 * Plus.hasTestAccount.
		 */
		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
