// Stand-in for the Facebook SDK's ShareDialog. There is no Facebook dialog: show(content)
// records the content (lastShared) and answers onSuccess with a new post id, posted on the main
// looper, through the callback registered for the same activity (the dialog's own callback, or
// else the latest callback registered by any ShareDialog of that activity, as the activity's
// CallbackManager would route the result).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.Map;
import java.util.WeakHashMap;

public class ShareDialog {
	private static final String TAG = "ShareDialog";
	private static final Map<Activity, FacebookCallback<Sharer.Result>> CALLBACKS =
			new WeakHashMap<Activity, FacebookCallback<Sharer.Result>>();
	private static int postCount;

	/** The content of the latest show call, or null (for tests). */
	public static volatile ShareContent lastShared;

	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager,
			FacebookCallback<Sharer.Result> callback) {
		// callbackManager is ignored; the SDK hands the share result over through its
		// onActivityResult.
		this.callback = callback;
		synchronized (CALLBACKS) {
			CALLBACKS.put(activity, callback);
		}
	}

	public void show(ShareContent content) {
		lastShared = content;
		FacebookCallback<Sharer.Result> own = callback;
		if (own == null) {
			synchronized (CALLBACKS) {
				own = CALLBACKS.get(activity);
			}
		}
		final FacebookCallback<Sharer.Result> target = own;
		final String postId = nextPostId();
		Log.d(TAG, "shared (stand-in) as post " + postId + ": " + content);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onSuccess(new Sharer.Result(postId));
				}
			}
		});
	}

	private static synchronized String nextPostId() {
		postCount++;
		LoginManager.TestAccount account = LoginManager.getTestAccount();
		return (account != null ? account.id : "0") + "_" + postCount;
	}
}
