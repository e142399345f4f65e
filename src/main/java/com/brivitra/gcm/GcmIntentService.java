/*
 * Handles GCM intents delivered through GcmBroadcastReceiver and turns them into user-visible
 * notifications. For a regular message it takes the "body" extra, posts it as a notification that
 * opens the notification history screen, and then appends it with a timestamp to a comma-joined
 * list stored in preferences under PUSH_NOTIFICATION. Send-error and deleted-message types post a
 * notification built from the "message" extra but store nothing. Any other type, or an empty
 * extras bundle, is ignored. The static NOTIFICATION_ID counter is shared by all posts so each one
 * gets its own notification ID and PendingIntent request code.
 */
package com.brivitra.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.RalteVik.com.R;
import com.brivitra.activities.NotififcationHistoryActivity;
import com.brivitra.receivers.GcmBroadcastReceiver;
import com.brivitra.utils.EPICPreferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GcmIntentService extends IntentService {
	/**
	 * Process-wide counter, bumped before each post, so the first notification uses 2; it starts
	 * again from 1 whenever the process restarts.
	 */
	public static int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling, but the completion call at the end still runs.
		if (!extras.isEmpty())
		{
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.getString("message", "You have pending notifications"));
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.getString("message", "You have pending notifications"));
			}// If it's a regular GCM message, do some work.
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i(TAG,
						"Completed work @ " + SystemClock.elapsedRealtime());
				// If "body" is absent, data is null: the notification is posted with null text,
				// and storeDataInPreference hits an exception at data.toString() and catches it,
				// so nothing is stored.
				String data = extras.getString("body");				
				parseData(data);
				Log.i(TAG,
						"Received: " + extras.getString("message", "You have pending notifications"));
			}
		}
		// Tells GcmBroadcastReceiver that the work for this intent is finished; it runs after the
		// handling above so the device stays awake until then.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Returns true if any running task's top activity belongs to this package, or if this
	 * package's process is at foreground importance. A null process list returns false even when a
	 * task match was already found, and an exception returns whatever the task scan found so far.
	 */
	public boolean isApplicationRunning() {
		boolean isActivityFound = false;

		try {
			String packageName = getApplicationInfo().packageName;
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
					.getRunningTasks(Integer.MAX_VALUE);
			for (int i = 0; i < taskInfo.size(); i++) {
				String topPackageName = taskInfo.get(i).topActivity
						.getPackageName();
				if (topPackageName.equalsIgnoreCase(packageName)) {
					isActivityFound = true;
					break;
				}
			}
			List<ActivityManager.RunningAppProcessInfo> pids = activityManager
					.getRunningAppProcesses();
			if (pids == null) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo info : pids) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (info.processName.equals(packageName)) {
						return true;
					}
				}
			}
			return isActivityFound;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isActivityFound;
	}

	/**
	 * Notification comes first, so an exception while posting skips storage for this message.
	 */
	private void parseData(String data) {
		try {
			sendNotification(data);
			storeDataInPreference(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void storeDataInPreference(String data) {
		try {
			// The pattern uses the 24-hour HH field together with an a marker, so the marker is
			// added after an hour that is already in 24-hour form.
			String
			localTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss a").format(new Date());
			EPICPreferences mPreferences = new EPICPreferences(getApplicationContext());
			String pushNoti = mPreferences.getString("PUSH_NOTIFICATION");
			List<String> items = new ArrayList<String>();
			// TextUtils.split yields an empty array for an empty stored string, so the first
			// message becomes the only entry. For example, stored "a   :  t1" plus new message b
			// gives "a   :  t1,b   :  t2". A comma inside a message splits it into separate
			// entries when the list is next read.
			items.addAll(Arrays.asList(TextUtils.split(pushNoti, ",")));
			items.add(data.toString()+"   :  "+localTime);
			mPreferences.storeData("PUSH_NOTIFICATION", TextUtils.join(",", items));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// Put the message into a notification and post it.
	private void sendNotification(String data) {
		// Incrementing first gives each PendingIntent a distinct request code, so with
		// FLAG_UPDATE_CURRENT a new notification does not replace the intent of an earlier one.
		NOTIFICATION_ID++;
		NotificationManager notificationManager = (NotificationManager)
				this.getSystemService(Context.NOTIFICATION_SERVICE);

		 Intent historyIntent = new Intent(this, NotififcationHistoryActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				historyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// BigTextStyle shows the full text when the notification is expanded, the content text is
		// the collapsed line, and auto-cancel removes the notification once it is tapped.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("EPIC Notification")
		.setStyle(new NotificationCompat.BigTextStyle()
		.bigText(data))
		.setAutoCancel(true)
		.setContentText(data);

		mBuilder.setContentIntent(contentIntent);
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	
	}
}
