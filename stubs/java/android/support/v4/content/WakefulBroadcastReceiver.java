// Stand-in for the support library's WakefulBroadcastReceiver: startWakefulService starts the
// service while holding a partial wake lock, keyed by an id put into the intent;
// completeWakefulIntent (called by the service when done) releases it. The manifest needs the
// android.permission.WAKE_LOCK permission.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "WakefulBroadcastReceiver";
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;
	private static final Map<Integer, PowerManager.WakeLock> WAKE_LOCKS =
			new HashMap<Integer, PowerManager.WakeLock>();
	private static int lastId;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (WAKE_LOCKS) {
			int id = ++lastId;
			if (lastId == Integer.MAX_VALUE) {
				lastId = 0;
			}
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName component = context.startService(intent);
			if (component == null) {
				return null;
			}
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + component.flattenToShortString());
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
			WAKE_LOCKS.put(id, wakeLock);
			return component;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0) {
			return false;
		}
		synchronized (WAKE_LOCKS) {
			PowerManager.WakeLock wakeLock = WAKE_LOCKS.remove(id);
			if (wakeLock != null) {
				wakeLock.release();
			} else {
				Log.w(TAG, "no wake lock held for id " + id);
			}
			return true;
		}
	}
}
