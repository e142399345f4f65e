package com.brivitra.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivitra.gcm.GcmIntentService;

/**
 * Receives GCM broadcasts and hands them to GcmIntentService under a wake lock; the service
 * releases it with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, GcmIntentService.class);
		// The explicit component routes the intent. The action and extras are copied so the
		// service sees the message as it arrived.
		service.setAction(intent.getAction());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			service.putExtras(extras);
		}
		// The wake lock stays held until the service passes this intent to completeWakefulIntent,
		// or until the lock times out.
		startWakefulService(context, service);
		// GCM sends ordered broadcasts; a result can only be set on those.
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
