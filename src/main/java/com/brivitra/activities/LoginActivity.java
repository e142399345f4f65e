/*
 * Signs a user in with email and password and sends them on to the next screen. signInUser checks
 * the fields, encrypts the password and calls ValidateUser. On success the user id is stored and
 * GetProfile is called, and its result is saved as the current user before push registration and a
 * subscription check. The subscription answer picks the next screen: subscribed users go back
 * where they came from, or to a new HomeActivity when this screen was opened with a "logout"
 * extra, and the rest go to SubscriptionActivity. A failed login that still returns a user id
 * offers the device list instead.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.User;
import com.brivitra.dao.WebResponse;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.PushNotificationRegistartionHelper;
import com.brivitra.helper.UserSubscriptionHelper;
import com.brivitra.listeners.AlertListener;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;
import com.google.gson.Gson;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener 
{
	private EditText mEdtEmailId, mEdtPassword;
	private Context mContext;
	private EPICPreferences preferences;
	private ProgressDialog proDialog = null;
	private Switch mRememberUserSwitch;
	private CustomeAlert customeAlert;
	/**
	 * Encrypted password of the last attempt, kept so it can be stored after the profile loads or
	 * when the device alert is shown.
	 */
	private String encryptPassword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		init();
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		
		RelativeLayout mRlMainHome = (RelativeLayout) findViewById(R.id.rlMain);
		FontUtils.setCustomFont(mRlMainHome, this.getAssets());
		
		preferences = new EPICPreferences(mContext);
		mEdtEmailId= (EditText)findViewById(R.id.edttxtEmailId);
		mEdtPassword= (EditText)findViewById(R.id.edttxtPassword);
		mRememberUserSwitch = (Switch) findViewById(R.id.swtchRememberUser);
		mRememberUserSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSignIn: signInUser(); break;
		case R.id.txtForgotPassword:	startActivity(new Intent(mContext, ForgotPasswordActivity.class));
										overridePendingTransition(R.anim.right_to_left, R.anim.hold);
										break;
		}
	}

	private void signInUser() {
		try{
		// Checks run in order and stop at the first problem: empty email, malformed email, empty
		// password. Only the password is encrypted before sending.
		if(mEdtEmailId.getText().toString().isEmpty()){
			EPICUtils.showToast(mContext, getResources().getString(R.string.enter_email));
		}else if(!EPICUtils.validateEmail(mEdtEmailId.getText().toString())){
			EPICUtils.showToast(mContext, getResources().getString(R.string.invalide_email));
		}else if(mEdtPassword.getText().toString().isEmpty()){
			EPICUtils.showToast(mContext, getResources().getString(R.string.enter_password));
		}else{
			callWebService(mEdtEmailId.getText().toString(),EPICUtils.encryptData(mEdtPassword.getText().toString(), mContext));
		}
		}catch(Exception ex){
			// Any exception, including one from encryption, shows a retry message and sends
			// nothing.
			EPICUtils.showToast(mContext, getResources().getString(R.string.please_try_again));
		}
	}

	private void callWebService(String emaiId, String password)
	{
		encryptPassword = password;
		String url = "https://www.tvchannel.example/"
				+ "EpicApi/ValidateUser/" + Uri.encode(emaiId) + "/" + Uri.encode(password) +"/Android/"+EPICUtils.getUniqueId(mContext)+"/"+preferences.getString("DEVICE_TOKEN")+"/"+EPICUtils.getDeviceName();
		


		// One dialog spans ValidateUser, GetProfile and the subscription check; the step that ends
		// the chain closes it.
		proDialog = new ProgressDialog(this, R.style.MyTheme);
		proDialog.show();
		proDialog.setCancelable(false);
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", loginCallListener, false);
		asyncTask.execute();
	}

	WebserviceCallListener loginCallListener = new WebserviceCallListener() {
		public void onSuccess(Object result) {
			

			String responseString = result.toString();
			Gson gson = new Gson();
			// The raw response is parsed here without ParseResponse, so the first return object's
			// fields can be read even when login fails.
			WebResponse webResponse = gson.fromJson(responseString,
					WebResponse.class);
			// Any status other than 200 closes the dialog and shows no message.
			if (webResponse.getStatusCode() == 200) 
			{	
				
				if (webResponse.getReturnObject().get(0).getIsSuccess()) 
				{				
					preferences.storeData("IS_SOCIAL_LOGIN", false);
					// Stored now because callGETProfileWebservice builds its URL from this
					// preference.
					preferences.storeData("USER_ID", String.valueOf(webResponse.getReturnObject().get(0).getUserID()));
					
					EPICUtils.flurryLogEvent(mContext, "Login – SignIn");			
					callGETProfileWebservice();
					

	            } else {
	            	// A failed login with a positive user id offers the device list for that user;
	            	// an id of 0 or below shows the server's message instead.
	            	if(Integer.parseInt(webResponse.getReturnObject().get(0).getUserID())>0){
	            		showDeleteDeviceAlert(webResponse.getReturnObject().get(0).getUserID());
	            		preferences.storeData("ENCRYPT_PASS", encryptPassword);
	            		preferences.storeData("IS_SOCIAL_LOGIN", false);
	            	} else
	            		EPICUtils.showToast(mContext, webResponse.getReturnObject().get(0).getMessage());
					proDialog.dismiss();
				}

			}
			else
				proDialog.dismiss();

		}

		public void onFailure(Object result) {
			EPICUtils.showToast(mContext, result.toString());
			proDialog.dismiss();
		}
	};

	WebserviceCallListener webCallListener = new WebserviceCallListener() {
		public void onSuccess(Object result) {
			try {
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponse(result, mContext);
				if (response.size() != 0) {
					
						User user = new User();
					    
						user.setUserEmail(response.get(0).getUserEmail());
						user.setName(response.get(0).getName());
						// The id comes from the preference stored at login, not from the profile
						// response.
						user.setId(Integer.parseInt(preferences.getString("USER_ID")));
						// Stored again here, so the switch state at the moment of success is the
						// one kept.
						preferences.storeData("REMEMBER_USER", mRememberUserSwitch.isChecked());
						Gson gson = new Gson();
						String currentUserJSON = gson.toJson(user);
						preferences.storeData("CURRENT_USER", currentUserJSON);
						preferences.storeData("ENCRYPT_PASS", encryptPassword);
						
						overridePendingTransition(R.anim.left_to_right,
								R.anim.hold);
						
						PushNotificationRegistartionHelper notificationHelper=new PushNotificationRegistartionHelper(mContext);
						notificationHelper.registrePushNotification();
						
						// The dialog is passed to the helper instead of being closed here.
						UserSubscriptionHelper subscriptionHelper=new UserSubscriptionHelper(mContext,proDialog);
						subscriptionHelper.checkAlreadySubscribe(onSubscribeAvailable);
					
				} else
					proDialog.dismiss();
			} catch (EPICException e) {
				e.printStackTrace();
				proDialog.dismiss();
			}
		}

		public void onFailure(Object result) {
			EPICUtils.showToast(mContext, result.toString());
			proDialog.dismiss();
		}
	};
	
	WebserviceCallListener onSubscribeAvailable = new WebserviceCallListener() {
		public void onSuccess(Object result) {
			
			// Tells HomeActivity to fetch again on its next onStart, whatever the subscription
			// result.
			preferences.storeData("HOME_SUBSCRIPTION_REFRESH",true);
			
			// The result is cast to Boolean; true leads back to the previous screen, false leads
			// to SubscriptionActivity.
			if((Boolean)result){
			                 finish();
			  				overridePendingTransition(R.anim.left_to_right,R.anim.hold); 
			  				
							// With a "logout" extra, a new HomeActivity is also started, with
							// new-task and clear-top flags.
							if(getIntent().hasExtra("logout"))
							{
								Intent homeIntent=new Intent(mContext, HomeActivity.class);
								homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				               	startActivity(homeIntent);
								overridePendingTransition(R.anim.left_to_right,R.anim.hold);
							}
					
			}else{
				// Users without a subscription are sent to SubscriptionActivity, and this screen
				// is removed first.
				finish();
				Intent intent = new Intent(mContext, SubscriptionActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			}
		}

		public void onFailure(Object result) {
			
		}
	};

		private void showDeleteDeviceAlert(final String userId) {
			// Yes opens MyDevicesActivity with the user id in the "deleteUserId" extra; this
			// listener does nothing on No.
			customeAlert = new CustomeAlert(mContext, getString(R.string.delete_device_alert), "Yes", "No", new AlertListener() {
				
				@Override
				public void onAlertOKClicked(String text) {
					EPICUtils.flurryLogEvent(mContext, "Account – My Devices");	
					Intent intent = new Intent(mContext, MyDevicesActivity.class);
					intent.putExtra("deleteUserId", userId);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
					customeAlert.closeDialog();
				}
				
				@Override
				public void onAlertCANCELClicked(String text) {
					
				}
			});
			customeAlert.showDialog();
			
		}
		
		//Call profile API to get user name
			private void callGETProfileWebservice(){
				
				EPICUtils.hideSoftKeyboard(this);
				
				String url = "https://www.tvchannel.example/" + "EpicApi/GetProfile/"+preferences.getString("USER_ID");

				WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
						mContext, "GET", "", webCallListener, false);
				asyncTask.execute();
			}
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Saves the switch state as soon as it changes, before any login succeeds.
				preferences.storeData("REMEMBER_USER", isChecked);
				
			}
}
