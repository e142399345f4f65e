/*
 * Shows notification history kept on the device in preferences; no network call is made. A stored
 * USER_ID of "0" sends the user to FBGoogleLoginActivity. When the user comes back, onRestart
 * closes the screen if the id is still "0", and otherwise calls init again. init splits the
 * comma-separated PUSH_NOTIFICATION value into a list, reverses it and binds it to the list view.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.NotificationHistoryAdapter;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NotififcationHistoryActivity extends BaseActivity {

	private Context mContext;

	private TextView mTxtHeading;

	private ListView mNotificationList;

	private NotificationHistoryAdapter mNotificationAdapter;

	private EPICPreferences preferences;

	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		mContext = this;
		preferences = new EPICPreferences(mContext);

		if(preferences.getString("USER_ID").equalsIgnoreCase("0")){
			startActivity(new Intent(mContext, FBGoogleLoginActivity.class));
			((Activity)mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);

		}else{
			init();
		}

	}

	@Override
	public void onRestart(){
		super.onRestart();
		if(preferences.getString("USER_ID").equalsIgnoreCase("0")){
			finish();
		}else{
			init();
		}

	}


	private void init() {
		back.setVisibility(View.VISIBLE);
		// This replaces the preferences object that onCreate built with a fresh one over the same
		// store.
		preferences = new EPICPreferences(mContext);
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		mTxtHeading.setText(getResources().getString(R.string.notifications));
		mNotificationList = (ListView) findViewById(R.id.listNotification);

		// Stored notifications are comma separated; show the newest first
		list  = Arrays.asList(TextUtils.split(preferences.getString("PUSH_NOTIFICATION"),","));
		if (list.size() != 0) {
			// Arrays.asList returns a fixed-size list backed by the array, which still allows an
			// in-place reverse. For example, "a,b,c" becomes c, b, a.
			Collections.reverse(list);
			mNotificationAdapter = new NotificationHistoryAdapter(this, list);
			mNotificationList.setAdapter(mNotificationAdapter);
		}else{
			// A split that yields no entries binds no adapter and shows a no-records toast.
			EPICUtils.showToast(mContext, getString(R.string.no_records_found));
		}


	}

}
