/*
 * Registers a new account from the sign-up form. singIn validates the fields in a fixed order and
 * builds a User; callWebservice stores that user as JSON under CURRENT_USER, shows a blocking
 * progress dialog and posts the JSON to RegisterUser. On success registrationCallListener stores
 * the login state and user ID, hands the progress dialog to UserSubscriptionHelper and registers
 * for push notifications. onSubscribeAvailable then closes this screen and opens either the home
 * screen or the subscription screen. encryptPassword and proDialog carry state from the request to
 * its callbacks.
 */
package com.brivitra.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.User;
import com.brivitra.dao.WebResponse;
import com.brivitra.helper.PushNotificationRegistartionHelper;
import com.brivitra.helper.UserSubscriptionHelper;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

public class SignUpActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	private EPICPreferences preferences;
	private EditText mEmailEdttxt, mPasswordEdttxt, mConfirmPasswordEdttxt,
			mNameEdttxt, mCityEdttxt, mPhonenoEdttxt;
	private CheckBox mCheckTermsNCondition;
	/**
	 * Set in singIn before the request is sent and read only after a successful registration,
	 * where it is saved as ENCRYPT_PASS.
	 */
	private String encryptPassword;
	/**
	 * Created in callWebservice. Each failure path in registrationCallListener dismisses it, while
	 * a successful registration passes it on to UserSubscriptionHelper.
	 */
	private ProgressDialog proDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		mContext = this;
		init();

	}

	/**
	 * Method to initialize all views
	 */
	@SuppressLint("NewApi")
	private void init() {
		
		back.setVisibility(View.VISIBLE);
		preferences = new EPICPreferences(mContext);

		RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
		mRelativeMain.setBackground( getResources().getDrawable(R.drawable.loginbg));

		mEmailEdttxt = (EditText) findViewById(R.id.edttxtEmailId);
		mPasswordEdttxt = (EditText) findViewById(R.id.edttxtPassword);
		mConfirmPasswordEdttxt = (EditText) findViewById(R.id.edttxtRePassword);
		mNameEdttxt = (EditText) findViewById(R.id.edttxtName);
		mCityEdttxt = (EditText) findViewById(R.id.edttxtCity);
		mPhonenoEdttxt = (EditText) findViewById(R.id.edttxtPhoneNumber);

		mCheckTermsNCondition = (CheckBox) findViewById(R.id.checkTermsNCondition);
		// onCheckedChanged is empty, so the checkbox state matters only when singIn reads it on
		// button press.
		mCheckTermsNCondition.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSignIn:
			singIn();
			break;

		// The terms link logs an analytics event, then opens AboutUsActivity in its
		// TERMS_N_CONDITION mode.
		case R.id.txtTermNCondition:
			
			EPICUtils.flurryLogEvent(mContext, "SignUp – Terms And Conditions");
			
			Intent termsNConIntent = new Intent(mContext, AboutUsActivity.class);
			termsNConIntent.putExtra("ACTIVITY_TYPE", "TERMS_N_CONDITION");
			startActivity(termsNConIntent);
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);

		default:
			break;
		}
	}

	/**
	 * Complete User Sign IN After Validating it
	 */
	private void singIn() {

		// Checks run in this order and only the first failing one shows its toast; an empty email
		// with unchecked terms reports only the terms. The city and phone fields are never checked
		// or sent.
		if (!mCheckTermsNCondition.isChecked()) {
			EPICUtils.showToast(mContext,getResources().getString(R.string.check_terms_condition));
		} else if (mEmailEdttxt.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext, getResources().getString( R.string.enter_email));
		} else if (mPasswordEdttxt.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext,getResources().getString( R.string.enter_password));
		} else if (mConfirmPasswordEdttxt.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext, getResources().getString( R.string.enter_confirm_password));
		} else if (mNameEdttxt.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext, getResources().getString( R.string.enter_name));
		} else if (!mPasswordEdttxt.getText().toString()
				.equals(mConfirmPasswordEdttxt.getText().toString())) {
			EPICUtils.showToast(mContext, getResources().getString(R.string.password_not_match));
		} else if (!EPICUtils.validateEmail(mEmailEdttxt.getText().toString())) {
				EPICUtils.showToast(mContext, getResources().getString(R.string.invalide_email));
		} else {

			User user = new User();
			user.setUserEmail(mEmailEdttxt.getText().toString());
			// The password is encrypted twice with the same input, once for the copy kept in
			// encryptPassword and once for the request body.
			encryptPassword = EPICUtils.encryptData(mPasswordEdttxt.getText().toString(), mContext);
			user.setPassword(EPICUtils.encryptData(mPasswordEdttxt.getText().toString(), mContext));
			user.setName(mNameEdttxt.getText().toString());
			user.setDeviceType("Android");
			user.setDeviceCode(EPICUtils.getUniqueId(mContext) );
			user.setIsSocialLogin(false);
			user.setDeviceName(EPICUtils.getDeviceName());
			// Device token and country are read from preferences, so they reflect whatever was
			// stored before this screen opened.
			user.setToken(preferences.getString("DEVICE_TOKEN"));
			user.setCountry(preferences.getString("COUNTRY"));
			callWebservice(user);

			
			//To hide the keyboard after the singup is submitted
			EPICUtils.hideSoftKeyboard(this);
		}

	}

	/**
	 * Method to call the registration webservice.
	 */
	private void callWebservice(User user) {

		Gson gson = new Gson();
		String currentUserJSON = gson.toJson(user);
		// The user JSON, including the encrypted password, is saved before the request is sent, so
		// it stays stored even when registration fails.
		preferences.storeData("CURRENT_USER", currentUserJSON);

		proDialog = new ProgressDialog(this, R.style.MyTheme);
		proDialog.show();
		// Not cancelable, so the user cannot dismiss it while the request runs; the listener
		// callbacks must dismiss it.
		proDialog.setCancelable(false);
		
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask("https://www.vod-service.example/EpicApi/RegisterUser",mContext,"POST", currentUserJSON,registrationCallListener,false);
		asyncTask.execute();
	}

	// On Success and On Failure for the registration JSON
		WebserviceCallListener registrationCallListener = new WebserviceCallListener() {

			@Override
			public void onSuccess(Object object) {
				try {
					String responseString = object.toString();
					Gson gson = new Gson();
					WebResponse webResponse = gson.fromJson(responseString,WebResponse.class);
					// Success needs two levels: a status code of 200 and a success flag on the
					// first returned object. Otherwise the server's message is shown and the
					// dialog dismissed.
					if (webResponse.getStatusCode() == 200) {
						// Only element 0 is read; an empty list throws, and the catch below turns
						// that into the generic retry toast.
						if (webResponse.getReturnObject().get(0).getIsSuccess()) {
							preferences.storeData("IS_SOCIAL_LOGIN", false);
							preferences.storeData("REMEMBER_USER", true);
							preferences.storeData("ENCRYPT_PASS", encryptPassword);
							preferences.storeData("USER_ID",String.valueOf(webResponse.getReturnObject().get(0)
									.getRecordID()));
							EPICUtils.showToast(mContext, webResponse.getReturnObject().get(0).getMessage());
							EPICUtils.flurryLogEvent(mContext,"SignUp – SignUp");
							
							// Flags the home screen to refresh its subscription data, then checks
							// for an existing subscription; the result arrives in
							// onSubscribeAvailable.
							preferences.storeData("HOME_SUBSCRIPTION_REFRESH", true);
							UserSubscriptionHelper subscriptionHelper = new UserSubscriptionHelper(mContext, proDialog);
							subscriptionHelper.checkAlreadySubscribe(onSubscribeAvailable);
							
							//call Push Notification
							PushNotificationRegistartionHelper notificationHelper = new PushNotificationRegistartionHelper(mContext);
							notificationHelper.registrePushNotification();
							
						} else {
							EPICUtils.showToast(mContext, webResponse.getReturnObject().get(0).getMessage());
							proDialog.dismiss();
						}
					} else {
						proDialog.dismiss();
						EPICUtils.showToast(mContext, webResponse.getErrorMessage().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					proDialog.dismiss();
					EPICUtils.showToast(mContext, getResources().getString(R.string.please_try_again));
				}
			}

			@Override
			public void onFailure(Object object) {
				EPICUtils.showToast(mContext, object.toString());
				proDialog.dismiss();
			}
		};
		
		WebserviceCallListener onSubscribeAvailable = new WebserviceCallListener() {

				@Override
				public void onSuccess(Object object) {
					// When a subscription exists, this screen closes and, if it was opened with a
					// logout extra, HomeActivity starts with NEW_TASK and CLEAR_TOP, so the
					// screens above an existing home instance are cleared. Otherwise this screen
					// closes and SubscriptionActivity opens.
					if((Boolean) object){
						finish();
						overridePendingTransition(R.anim.left_to_right,R.anim.hold);
						
						if(getIntent().hasExtra("logout")){
							Intent homeIntent = new Intent(mContext, HomeActivity.class);
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(homeIntent);
							overridePendingTransition(R.anim.right_to_left, R.anim.hold);
						}
					}else{
						finish();
						Intent subscribeExpireIntent = new Intent(mContext, SubscriptionActivity.class);
						mContext.startActivity(subscribeExpireIntent);
						((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
					}
					
				}

				@Override
				public void onFailure(Object object) {

				}
			};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
