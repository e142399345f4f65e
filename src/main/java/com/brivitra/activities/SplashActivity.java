/*
 * Shows the splash layout for three seconds, then opens the home screen. onCreate starts GCM
 * registration in the background, loads preferences and schedules a Timer task that finishes this
 * screen and calls moveToHome. Pressing back or pausing before the task runs cancels the timer.
 * moveToHome resets USER_ID to 0 unless a remembered login exists.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.RalteVik.com.R;
import com.brivitra.gcm.GCMUtil;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	private TimerTask task;
	private Timer timer;

	/**
	 * Delay in milliseconds before the timer task runs.
	 */
	private static final long SPLASH_TIME_OUT = 3000;
	private Context mContext;
	private EPICPreferences preferences;
	private GoogleApiClient mGoogleApiClient;
	
	private GoogleCloudMessaging gcm;
	
	static final String TAG = "GCM";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mContext = this;
		init();

		//Register for GCM in the background
		GCMUtil gcmUtil = new GCMUtil(mContext);
		gcmUtil.registerInBackground();
		
		// Must be assigned before the timer fires, since moveToHome reads it.
		preferences = new EPICPreferences(mContext);
		LaunchNextActivity();

			EPICUtils.isTablet(mContext);

				if(!EPICUtils.isTablet(mContext)){
					// Only phones are locked to portrait; tablets keep the default orientation
					// handling.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
	}

	private void init() {
		
	}

	/**
	 * Method to Launch next activity after timeout of Splash Screen
	 */
	private void LaunchNextActivity() {

		task = new TimerTask() {

			@Override
			public void run() {
				finish();
				moveToHome();
			}
		};

		timer = new Timer();
		timer.schedule(task, SPLASH_TIME_OUT);
		
		
	}

	private void moveToHome() {
		
		// An empty ID becomes 0. Then, unless REMEMBER_USER is true, any stored ID is also
		// replaced with 0. If reading the flag throws, the stored ID is kept.
		if(preferences.getString("USER_ID").isEmpty()){
			preferences.storeData("USER_ID", "0");
		}
		
		try {
			if(!preferences.getBoolean("REMEMBER_USER")){
				preferences.storeData("USER_ID", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent homeIntent = new Intent(mContext, HomeActivity.class);
		startActivity(homeIntent);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		
	}

	@Override
	public void onConnected(Bundle bundle) {
		
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
		
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		finish();
		// Stops the pending task so the home screen does not open after the user has backed out.
		timer.cancel();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finish();
		// Pausing within the three seconds, for example by leaving the app, cancels the timer, so
		// the home screen is not opened.
		timer.cancel();
		
	}

}
