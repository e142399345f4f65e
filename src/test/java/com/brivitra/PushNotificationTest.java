/*
 * Simulates two GCM messages and checks that each is posted as a system notification and stored,
 * and that the history screen lists them newest first. receive broadcasts the RECEIVE intent,
 * idles so the manifest receiver handles it, takes the service intent it started and runs
 * GcmIntentService directly. The history screen is opened once before any message to expect the
 * no-records toast, then again afterwards to read the rows.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.NotififcationHistoryActivity;
import com.brivitra.gcm.GcmIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushNotificationTest extends AppTestSupport {

	@Test
	public void gcmMessagesAreNotifiedStoredAndListedNewestFirst() {
		// A user id is stored before either visit to the history screen.
		prefs.storeData("USER_ID", "7");
		start(NotififcationHistoryActivity.class);
		waitForToast(string(R.string.no_records_found));

		receive("New episode of Night Shift");
		receive("Season two starts today");

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, shown.size());
		assertTrue(shown.stream().anyMatch(n -> "Season two starts today".equals(
				String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));

		NotififcationHistoryActivity history = start(NotififcationHistoryActivity.class);
		ListView list = history.findViewById(R.id.listNotification);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Season two starts today", rowText(list, 0));
		assertEquals("New episode of Night Shift", rowText(list, 1));
	}

	/** A GCM message reaches the manifest's receiver; the service it starts is run here. */
	private void receive(String body) {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("body", body).putExtra("message", body);
		app.sendBroadcast(gcm);
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// create followed by handleIntent runs the service's intent handling synchronously on the
		// test thread.
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
	}

	private static String rowText(ListView list, int position) {
		// A null convertView asks for a new row, whose notification text is read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtNotificationText))
				.getText().toString();
	}
}
