/*
 * Shows the signed-in user's account screen: e-mail, name, a donut gauge for the current
 * subscription and links to related screens. A stored USER_ID of "0" instead sends the user to the
 * login screen. Profile and subscription history come from asynchronous web calls whose listener
 * fields write results into the views and into preferences. onStart then reads the cached
 * CURRENT_USER JSON, so what the listeners cached is what the screen shows on later visits. Saving
 * a password and deleting the account both pass through confirmation dialogs before their web
 * calls, and a successful save caches the sent user and closes the screen.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.User;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.PushNotificationRegistartionHelper;
import com.brivitra.lib.DonutProgress;
import com.brivitra.listeners.AlertListener;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class ProfileActivity.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
	
	/** The m context. */
	private Context mContext;
	
	/** The m txt email id. */
	private TextView mTxtEmailID;
	
	/** The m txt available subscription. */
	private TextView mTxtAvailableSubscription;
	
	/** The m txt subscription history. */
	private TextView mTxtSubscriptionHistory;
	
	/** The preferences. */
	private EPICPreferences preferences;
	
	/** Whether a logged-in user exists. */
	private boolean isUserExist = false;
	
	/** The donut progress. */
	private DonutProgress donutProgress;
	
	/** The name, password and confirm password fields. */
	private EditText mEdtName, mPasswordEdttxt, mConfirmPasswordEdttxt;
	
	/** The m txt heading. */
	private TextView mTxtHeading;
	
	/** The history detail. */
	private List<ReturnObject> historyDetail = new ArrayList<ReturnObject>();

	/* (non-Javadoc)
	 * @see com.brivitra.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden and the window pans instead of resizing, so the profile
		// layout is not squeezed when a field gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_myprofile);
		mContext = this;
		preferences = new EPICPreferences(mContext);
		// A USER_ID of "0" marks no signed-in user: init is skipped, so the view fields stay null
		// and only the login screen is started on top of this one.
		if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			startActivity(new Intent(mContext, FBGoogleLoginActivity.class));
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
		} else {
			init();
			isUserExist = true;
		}
	}

	/* (non-Javadoc)
	 * @see com.brivitra.activities.BaseActivity#onRestart()
	 */
	public void onRestart() {
		super.onRestart();
		// Runs when coming back from another screen, such as the login screen; if the user still
		// has not signed in the screen closes, otherwise the views are set up again and the data
		// fetched again.
		if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			finish();
		} else {
			init();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// preferences is created again here because onStart follows both onCreate and
			// onRestart.
			preferences = new EPICPreferences(mContext);
			// The cached user fills e-mail and name. If init never ran, the views are null; the
			// NullPointerException, like any JSON parse failure, ends in the empty catch below.
			if (!preferences.getString("CURRENT_USER").isEmpty()) {
				String currentUserDataSting = preferences.getString("CURRENT_USER");
				Gson gson = new Gson();
				User currentUser = gson.fromJson(currentUserDataSting, User.class);
				mTxtEmailID.setText(currentUser.getUserEmail().toString());
				mEdtName.setText(currentUser.getName());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Initializes the views and loads the profile data.
	 */
	private void init() {
		// back and logout are views inherited from BaseActivity.
		back.setVisibility(View.VISIBLE);
		logout.setVisibility(View.VISIBLE);
		donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
		donutProgress.setText("");
		((LinearLayout)findViewById(R.id.llLogout)).setVisibility(View.VISIBLE);
		RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
		mRelativeMain.setBackground(getResources().getDrawable(R.drawable.loginbg));
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		mEdtName = (EditText) findViewById(R.id.edtName);
		mPasswordEdttxt = (EditText) findViewById(R.id.edtPassword);
		mTxtHeading.setText(getResources().getString(R.string.my_profile));
		mTxtEmailID = (TextView) findViewById(R.id.txtEmail);
		// Social-login accounts have no password here, so the password row and Save button are
		// hidden. Otherwise the field is filled with the decrypted stored password so it can be
		// edited and saved again.
		if (preferences.getBoolean("IS_SOCIAL_LOGIN")) {
			((LinearLayout) findViewById(R.id.linearPassword)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnSave)).setVisibility(View.GONE);
		} else {
			mPasswordEdttxt.setText(EPICUtils.descyptData(preferences.getString("ENCRYPT_PASS"), mContext));
		}
		ScrollView mRlMainHome = (ScrollView) findViewById(R.id.scrollView1);
		// Touching the scroll view hides the keyboard; getCurrentFocus returns null when nothing
		// has focus, and the exception that follows is only printed.
		mRlMainHome.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ProfileActivity.this.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
				return false;
			}
		});

		// The profile is fetched only when no user is cached; webCallListener then writes
		// CURRENT_USER, so later visits fill the fields from the cache in onStart. Subscription
		// history is fetched every time init runs.
		if (!preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			if (preferences.getString("CURRENT_USER").isEmpty()) {
				callGETProfileWebservice();
			}
		}
		callGetSubscriptionHistoryWebservice();

	}

	/**
	 * Calculate percent.
	 *
	 * @param totalDays the total days
	 * @param daysRemaining the days remaining
	 * @return the int
	 */
	private int calculatePercent(int totalDays, int daysRemaining) {
		// 100.0f makes the division floating point and the cast truncates: 12 of 30 days gives
		// 40.0, so 40; 7 of 30 gives 23.33, so 23. With totalDays 0 and daysRemaining above 0 the
		// quotient is Infinity, cast to Integer.MAX_VALUE and capped at 100 by
		// ManageSubscriptionData; 0 of 0 gives NaN, cast to 0.
		double calculatedPercentDouble = (daysRemaining) * 100.0f / totalDays;
		return (int) calculatedPercentDouble;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; the switch then handles this screen's own rows, each
		// logging an event through EPICUtils before acting.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txtSubscriptionHistory:
			EPICUtils.flurryLogEvent(mContext, "Account – Subscription History");
			startActivity(new Intent(mContext, MySubscriptionHistoryActivity.class));
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.btnSave:
			EPICUtils.flurryLogEvent(mContext, "Account – Save User Password");
			updateUserProfile();
			break;
		case R.id.txtAvailableSubscription:
			EPICUtils.flurryLogEvent(mContext, "Account – Subscription Option");
			Intent intent = new Intent(mContext, SubscriptionActivity.class);
			intent.putExtra("skip_remove", true);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtMyDevices:
			EPICUtils.flurryLogEvent(mContext, "Account – My Devices");
			startActivity(new Intent(mContext, MyDevicesActivity.class));
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtBasicDetails:
			EPICUtils.flurryLogEvent(mContext, "Account – Basic Details");
			startActivity(new Intent(mContext, ProfileOtherDetailActivity.class));
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtNotificationSetting:
			EPICUtils.flurryLogEvent(mContext, "Account – Notification Settings");
			startActivity(new Intent(mContext, NotificationSettingActivity.class));
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtCancelSubscription:
			EPICUtils.flurryLogEvent(mContext, "Cancel Subscription");
			startActivity(new Intent(mContext, CancelSubscriptionActivity.class));
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtDeleteAccounts:
			EPICUtils.flurryLogEvent(mContext, "Account – Delete Account");
			// Starts the two-step confirmation with the first, warning message.
			deleteUserAccount(1);
			break;
		case R.id.txtLogout:
			EPICUtils.flurryLogEvent(mContext, "Account – Logout");
			((ImageView)findViewById(R.id.imgLogOut)).performClick();
			break;
		}
	}

	/**
	 * Update user profile.
	 */
	private void updateUserProfile() {
		// Social logins skip the empty-password check and go straight to confirmation; for others
		// an empty field only shows a toast and nothing is sent.
		if (preferences.getBoolean("IS_SOCIAL_LOGIN")) {
			showUpdatePasswordAlert();
		} else {
			if (mPasswordEdttxt.getText().toString().isEmpty()) {
				EPICUtils.showToast(mContext, getResources().getString(R.string.enter_password));
			}
			else {
				showUpdatePasswordAlert();
			}
		}
	}

	/** The custome alert. */
	private CustomeAlert customeAlert;

	/**
	 * Show update password alert.
	 */
	private void showUpdatePasswordAlert() {
		// Yes builds and sends the user, then closes the dialog; No does nothing in this listener.
		customeAlert = new CustomeAlert(mContext, getString(R.string.update_pass_alert), "Yes", "No", new AlertListener() {

			@Override
			public void onAlertOKClicked(String key) {
				addToUser();
				customeAlert.closeDialog();
			}

			@Override
			public void onAlertCANCELClicked(String key) {
			}
		});
		customeAlert.showDialog();
	}

	/**
	 * Adds the to user.
	 */
	private void addToUser() {
		try {
			User user = new User();
			// USER_ID must parse as an int; a NumberFormatException here, or any other exception
			// in this block, is caught below and nothing is sent, with no message.
			user.setId(Integer.parseInt(preferences.getString("USER_ID")));
			user.setUserEmail(mTxtEmailID.getText().toString());
			// The password is sent encrypted through EPICUtils.encryptData; init fills the field
			// through EPICUtils.descyptData.
			user.setPassword(EPICUtils.encryptData(mPasswordEdttxt.getText().toString(), mContext));
			user.setName(mEdtName.getText().toString());
			user.setDeviceType("Android");
			user.setDeviceCode(EPICUtils.getUniqueId(mContext));
			user.setDeviceName(EPICUtils.getDeviceName());
			user.setCountry(preferences.getString("COUNTRY"));
			user.setIsSocialLogin(false);
			callUpdateProfileWebservice(user);
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the user locally and sends it to the update profile webservice.
	 *
	 * @param user the user
	 */
	private void callUpdateProfileWebservice(User user) {
		// The JSON is kept in a field so the success listener can cache exactly what was sent.
		currentUserJSON = new Gson().toJson(user);
		// The user is cached only once the server has saved it.
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask("https://www.vodchannel.example/EpicApi/addUpdateUserDetails", mContext, "POST", currentUserJSON, updateProfileCallListener, true);
		asyncTask.execute();
	}

	/** The user sent by the last update, cached when the server has saved it. */
	private String currentUserJSON;

	/** The update profile call listener. */
	WebserviceCallListener updateProfileCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// The parse either returns ReturnObject items or throws EPICException, which is
				// only printed; an empty list leaves preferences unchanged and the screen open.
				List<ReturnObject> responseList = ParseResponse.webServiceParseResponse(object, mContext);
				if (responseList.size() != 0) {
					// The password is re-encrypted from the field, USER_ID is replaced with the
					// server's record ID and the user is cached, only when the response list is
					// non-empty.
					preferences.storeData("ENCRYPT_PASS", EPICUtils.encryptData(mPasswordEdttxt.getText().toString(), mContext));
					preferences.storeData("USER_ID", String.valueOf(responseList.get(0).getRecordID()));
					preferences.storeData("CURRENT_USER", currentUserJSON);
					EPICUtils.showToast(mContext, responseList.get(0).getMessage());
					finish();
				}

			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {

		}
	};

	/** The subscription call listener. */
	WebserviceCallListener subscriptionCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// The list is cleared before refilling, so each init call (onCreate, then every
				// onRestart) holds only the latest history instead of appending duplicates.
				List<ReturnObject> response = ParseResponse.webServiceParseResponseWithouToast(object, mContext);
				historyDetail.clear();
				if (response.size() != 0) {
					historyDetail.addAll(response);
					ReturnObject subscription=response.get(0);
					// Picks the entry with the most remaining days; ties keep the earlier entry
					// because the test is strict. Remaining days [0, 12, 5] select the second
					// entry and store its level; if none is above 0, subscription stays the first
					// entry and SUBSCRIPTION_LEVEL is stored empty.
					int maxdate=0;
					for(int i=0;i<response.size();i++){						
						if(response.get(i).getRemainingDays()>maxdate){
							maxdate=response.get(i).getRemainingDays();
							subscription=response.get(i);
						}						
					}
					if(maxdate>0){
						preferences.storeData("SUBSCRIPTION_LEVEL", subscription.getSubscriptionLevel());
					}else{
						preferences.storeData("SUBSCRIPTION_LEVEL", "");
					}
					// The chosen entry is drawn even when it has 0 days left.
					ManageSubscriptionData(subscription);
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());
		}
	};

	/**
	 * Manage subscription data.
	 *
	 * @param subscription the subscription
	 */
	private void ManageSubscriptionData(final ReturnObject subscription) {
		donutProgress.animate();
		// The percent is capped at 100 so the gauge never goes past full.
		int remaining = calculatePercent(subscription.getTotalDays(), subscription.getRemainingDays());
		if (remaining > 100) {
			remaining = 100;
		}
		if (remaining != 0) {
			// After 1000 ms a Timer thread ticks every 10 ms, posting each step to the UI thread
			// because views may only change there. Progress rises by 1 until it reaches compare,
			// then the timer stops and progress is set to compare + 1, the exact percent: 40 gives
			// compare 39, so it climbs to 39 and ends at 40.
			final int compare = remaining - 1;
			if (compare != 100) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								if (donutProgress.getProgress() >= compare) {
									timer.cancel();
									donutProgress.setProgress(compare + 1);
								} else
									donutProgress.setProgress(donutProgress.getProgress() + 1);
							}
						});
					}
				}, 1000, 10);
			}
		} else {
			// Zero percent sets the gauge to 0 without starting a timer.
			donutProgress.setProgress(0);
		}
		// The singular label is used when exactly one day remains.
		if (subscription.getRemainingDays() == 1) {
			((TextView) findViewById(R.id.txtDays)).setText("Day");
		}
		((TextView) findViewById(R.id.txtNumberDays)).setText(String.valueOf(subscription.getRemainingDays()));
		String day=" Days";
		// Used days are totalDays minus remainingDays: 30 total and 12 remaining show "18 Days  /
		// " next to "30 Days"; exactly 1 used day shows " Day".
		if((subscription.getTotalDays()-subscription.getRemainingDays())==1){
			day=" Day";
		}
		((TextView) findViewById(R.id.txtRemainingDays)).setText((subscription.getTotalDays()-subscription.getRemainingDays())+day+"  / ");
		((TextView) findViewById(R.id.txtTotalDays)).setText(subscription.getTotalDays() + " Days");
		((TextView) findViewById(R.id.txtSubscriptionEndDate)).setText(getString(R.string.subscription_ends)+"   "+subscription.getSubscriptionEndDate());
		donutProgress.setText("");
		donutProgress.setRotation(270);
	}

	/**
	 * Delete user account.
	 *
	 * @param dialogNumber the dialog number
	 */
	private void deleteUserAccount(final int dialogNumber) {
		final String msg;
		// dialogNumber 1 shows the warning, and its Yes calls this method again with 2; any other
		// value shows the final question, whose Yes sends the delete request. No at either step
		// ends the flow.
		if(dialogNumber==1){
			msg="If you click Yes then your account will be deleted and all subscriptions will not be restored.";
		}else{
			msg="Are you sure you want to delete this account?";
		}
		customeAlert = new CustomeAlert(mContext, msg, "Yes", "No", new AlertListener() {

			@Override
			public void onAlertOKClicked(String key) {
				customeAlert.closeDialog();
				if(dialogNumber==1){
					deleteUserAccount(2);
				}else{
					deleteUserServiceCall();
				}
			}

			@Override
			public void onAlertCANCELClicked(String key) {
			}
		});
		customeAlert.showDialog();
	}

	/**
	 * Delete user service call.
	 */
	private void deleteUserServiceCall() {
		// The delete is a POST with an empty body; the user is named only by USER_ID in the path.
		String url = "https://www.vodchannel.example/EpicApi/DeleteUser/" + preferences.getString("USER_ID");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "POST", "", deleteUserWebcallListener, true);
		asyncTask.execute();
	}

	/** The delete user webcall listener. */
	WebserviceCallListener deleteUserWebcallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				String response = ParseResponse.getResponseMessage(object, mContext);
				// A null message leaves the user signed in. Otherwise the inherited signOut runs,
				// and push notifications are registered again afterwards.
				if (response != null) {
					EPICUtils.showToast(mContext, response);
					signOut();
					PushNotificationRegistartionHelper notificationHelper = new PushNotificationRegistartionHelper(mContext);
					notificationHelper.registrePushNotification();
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {

		}
	};

	/**
	 * Call get profile webservice.
	 */
	private void callGETProfileWebservice() {
		String url = "https://www.vodchannel.example/EpicApi/GetProfile/" + preferences.getString("USER_ID");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET", "", webCallListener, true);
		asyncTask.execute();
	}

	/**
	 * Call get subscription history webservice.
	 */
	private void callGetSubscriptionHistoryWebservice() {
		String url = "https://www.vodchannel.example/EpicApi/SubscriptionHistory/" + preferences.getString("USER_ID");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET", "", subscriptionCallListener, false);
		asyncTask.execute();
	}

	/** The web call listener. */
	WebserviceCallListener webCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// Only the first record is used. The cached user holds just e-mail, name and ID,
				// which is what onStart later reads back.
				List<ReturnObject> response = ParseResponse.webServiceParseResponse(object, mContext);
				if (response.size() != 0) {
					mTxtEmailID.setText(response.get(0).getUserEmail());
					mEdtName.setText(response.get(0).getName());
					User user = new User();
					user.setUserEmail(response.get(0).getUserEmail());
					user.setName(response.get(0).getName());
					user.setId(Integer.parseInt(preferences.getString("USER_ID")));
					preferences.storeData("CURRENT_USER", new Gson().toJson(user));
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {
			// The failure object's text is shown as a toast.
			EPICUtils.showToast(mContext, object.toString());
		}
	};

}
