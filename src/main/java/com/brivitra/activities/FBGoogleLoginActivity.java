/*
 * Activity offering sign-in through Facebook or Google+, plus links to email login, sign-up,
 * password recovery and a guest skip. Both social paths fill a User with name, email and age, and
 * then callWebservice posts it to RegisterUser. registrationCallListener stores the returned id
 * and asks GetProfile, whose listener saves the current user and starts a subscription check;
 * onSubscribeAvailable then picks the next screen. The Google path is driven by the client's
 * callbacks: onStart connects, onConnectionFailed records a resolvable failure, a tap launches its
 * resolution, onActivityResult reconnects, and onConnected reads the profile. proDialog is created
 * once per registration and passed along this chain, so each branch that ends the chain must
 * dismiss it.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FBGoogleLoginActivity extends Activity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		CompoundButton.OnCheckedChangeListener, FacebookCallback<LoginResult> {
	/**
	 * Request code for the Google sign-in resolution; onActivityResult matches it to reconnect the
	 * client.
	 */
	private static final int RC_SIGN_IN = 0;
	private ProgressDialog proDialog = null;
	private Context mContext;
	/**
	 * Set only by a tap on the Google button; onConnectionFailed launches a resolution only while
	 * it is true. It is cleared on connection or when the resolution screen returns without
	 * RESULT_OK, so a cancelled chooser is not reopened on the next failure.
	 */
	private boolean mSignInClicked;
	/**
	 * Last resolvable failure from the Google client, kept for resolveSignInError to start its
	 * resolution.
	 */
	private ConnectionResult mConnectionResult;
	private GoogleApiClient mGoogleApiClient;
	private EditText mEdtEmailId;
	private EditText mEdtPassword;
	private EPICPreferences preferences;
	/**
	 * True while a resolution screen is showing; it keeps onConnectionFailed from storing a new
	 * result or starting a second screen until onActivityResult clears it.
	 */
	private boolean mIntentInProgress;
	private CustomeAlert customeAlert;
	private ProgressDialog mConnectionProgressDialog;
	private String activityType;

	CallbackManager callbackManager;
	GraphRequest graphRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(this);
		setContentView(R.layout.activity_fb_google_login);
		mContext = this;
		if (!EPICUtils.isTablet(mContext)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		init();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// "0" is the guest id written by the skip button; any other id means a login finished in
		// another screen while this one was stopped, so it closes instead of showing again.
		if (!preferences.getString("USER_ID")
				.equalsIgnoreCase("0")) {
			finish();
		}
	}

	private void init() {
		RelativeLayout mRlMainHome = (RelativeLayout) findViewById(R.id.rlMain);
		FontUtils.setCustomFont(mRlMainHome, getAssets());
		preferences = new EPICPreferences(mContext);
		EPICUtils.printFaceBookHashKey(mContext);
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("Signing in with google+...");
		mConnectionProgressDialog.setCancelable(false);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		callbackManager = CallbackManager.Factory.create();
		if (getIntent().hasExtra("ACTIVITY_TYPE")) {
			activityType = getIntent().getExtras().get("ACTIVITY_TYPE")
					.toString();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSkip:
			EPICUtils.flurryLogEvent(mContext, "Login Home \u2013 Skip");
			// When opened with the logout extra, Home is started here because finishing alone
			// returns to no screen of this flow.
			if (getIntent().hasExtra("logout")) {
				Intent intent = new Intent(mContext, HomeActivity.class);
				startActivity(intent);
			}
			// Storing "0" marks the session as a guest, which onRestart and the rest of the flow
			// read as not logged in.
			preferences.storeData("USER_ID", "0");
			finish();
			((Activity) mContext).overridePendingTransition(R.anim.left_to_right, R.anim.hold);
			break;
		case R.id.imgFbLogin:
			if (EPICUtils.isInternetConnected(mContext)) {
				connectWithFB();
			} else {
				EPICUtils.showToast(mContext,
						getResources().getString(R.string.check_internet));
			}
			break;
		case R.id.imgGoogleLogin:
			if (EPICUtils.isInternetConnected(mContext)) {
				loginWithGPlus();
			} else {
				EPICUtils.showToast(mContext,
						getResources().getString(R.string.check_internet));
			}
			break;
		case R.id.btnSignIn:
			Intent intent = new Intent(mContext, LoginActivity.class);
			// The logout extra is passed on so the login screen can route the same way after
			// success.
			if (getIntent().hasExtra("logout"))
				intent.putExtra("logout", "logout");
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.btnSignUp:
			Intent intentSignUp = new Intent(mContext, SignUpActivity.class);
			if (getIntent().hasExtra("logout"))
				intentSignUp.putExtra("logout", "logout");
			startActivity(intentSignUp);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtForgotPassword:
			Intent intentPassword = new Intent(mContext,
					ForgotPasswordActivity.class);
			startActivity(intentPassword);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		default:
			break;
		}
	}

	private void loginWithGPlus() {
		mConnectionProgressDialog.show();
		signInWithGplus();
	}

	/**
	 * The callback is registered before each login so that results passed to callbackManager in
	 * onActivityResult reach onSuccess, onCancel or onError here.
	 */
	public void connectWithFB() {
		LoginManager.getInstance().registerCallback(callbackManager, this);
		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile", "user_birthday", "email"));
	}

	/**
	 * Adds social-login flag, device id, type, name, push token and country from preferences to
	 * the collected user, serializes it with Gson and posts it. The progress dialog opened here
	 * stays up through the profile and subscription calls.
	 */
	private void callWebservice(User user) {
		try {
			user.setIsSocialLogin(true);
			user.setDeviceCode(EPICUtils.getUniqueId(mContext));
			user.setDeviceType("Android");
			user.setDeviceName(EPICUtils.getDeviceName());
			user.setToken(preferences.getString("DEVICE_TOKEN"));
			user.setCountry(preferences.getString("COUNTRY"));
			String postValues = new Gson().toJson(user);
			proDialog = new ProgressDialog(FBGoogleLoginActivity.this, R.style.MyTheme);
			proDialog.show();
			proDialog.setCancelable(false);
			WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(
					"https://www.vodservice.example/EpicApi/RegisterUser", mContext, "POST",
					postValues, registrationCallListener, false);
			asyncTask.execute();
		} catch (Exception ex) {

		}
	}

	WebserviceCallListener registrationCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object successResponse) {
			try {
				String response = successResponse.toString();
				Gson gson = new Gson();
				WebResponse webResponse = gson.fromJson(response, WebResponse.class);
				// Only a 200 status with a successful first record and a nonzero id logs in. For
				// example, isSuccess true with recordID 42 stores USER_ID "42" and requests
				// GetProfile/42; the dialog stays open for that call.
				if (webResponse.getStatusCode() == 200) {
					if (webResponse.getReturnObject().get(0).getIsSuccess()) {
						if (webResponse.getReturnObject().get(0).getRecordID() != 0) {
							preferences.storeData(
									"IS_SOCIAL_LOGIN", true);
							preferences.storeData("USER_ID",
									String.valueOf(webResponse.getReturnObject().get(0)
											.getRecordID()));
							EPICUtils.flurryLogEvent(mContext,
									"Login \u2013 FB,Google+");
							callGETProfileWebservice(webResponse.getReturnObject().get(0)
									.getRecordID());
						} else {
							EPICUtils.showToast(mContext, webResponse.getReturnObject()
									.get(0).getMessage());
							proDialog.dismiss();
						}
					} else {
						// A positive record id means the device limit was reached
						if (webResponse.getReturnObject().get(0).getRecordID() > 0) {
							showDeleteDeviceAlert(webResponse.getReturnObject().get(0)
									.getRecordID().toString());
							preferences.storeData(
									"IS_SOCIAL_LOGIN", true);
						} else {
							EPICUtils.showToast(mContext, webResponse.getReturnObject()
									.get(0).getMessage());
						}
						proDialog.dismiss();
					}
				} else {
					proDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				proDialog.dismiss();
			}
		}

		@Override
		public void onFailure(Object failureResponse) {
			EPICUtils.showToast(mContext, failureResponse.toString());
			proDialog.dismiss();
		}

	};

	/**
	 * Offers to open the device list with the returned id as deleteUserId. Either answer clears
	 * the default Google account and disconnects, so a later Google sign-in asks for an account
	 * again instead of reusing the one just refused.
	 */
	private void showDeleteDeviceAlert(final String userId) {
		customeAlert = new CustomeAlert(mContext,
				getString(R.string.delete_device_alert), "Yes",
				"No", new AlertListener() {
					@Override
					public void onAlertOKClicked(String str) {
						EPICUtils.flurryLogEvent(mContext, "Account \u2013 My Devices");
						Intent i = new Intent(mContext, MyDevicesActivity.class);
						i.putExtra("deleteUserId", userId);
						startActivity(i);
						((Activity) mContext).overridePendingTransition(R.anim.right_to_left,R.anim.hold);
						customeAlert.closeDialog();
						try {
							Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
							mGoogleApiClient.disconnect();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onAlertCANCELClicked(String str) {
						try {
							Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
							mGoogleApiClient.disconnect();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		customeAlert.showDialog();
	}

	WebserviceCallListener webGetProfileCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object successResponse) {
			try {
				// The stored user combines email and name from the first profile record with the
				// id already saved in USER_ID, which must be numeric for parseInt.
				List<ReturnObject> lstUserDetails = ParseResponse
						.webServiceParseResponse(successResponse, mContext);
				if (lstUserDetails.size() != 0) {
					User user = new User();
					user.setUserEmail(lstUserDetails.get(0).getUserEmail());
					user.setName(lstUserDetails.get(0).getName());
					user.setId(Integer.parseInt(preferences
							.getString("USER_ID")));
					String userJSON = new Gson().toJson(user);
					preferences.storeData("CURRENT_USER",
							userJSON);
					preferences.storeData("REMEMBER_USER",
							true);
					// The dialog is handed to the subscription helper rather than dismissed, since
					// the chain continues there; push registration then runs with the new user id.
					UserSubscriptionHelper subHelper = new UserSubscriptionHelper(
							mContext, proDialog);
					subHelper.checkAlreadySubscribe(onSubscribeAvailable);
					PushNotificationRegistartionHelper notificationHelper = new PushNotificationRegistartionHelper(
							mContext);
					notificationHelper.registrePushNotification();
				} else {
					proDialog.dismiss();
				}
			} catch (EPICException e) {
				e.printStackTrace();
				proDialog.dismiss();
			}
		}

		@Override
		public void onFailure(Object failureResponse) {
			EPICUtils.showToast(mContext, failureResponse.toString());
			proDialog.dismiss();
		}
	};

	private void callGETProfileWebservice(Integer userID) {
		// For user id 42 this requests .../GetProfile/42 with an empty GET body.
		String url = "https://www.vodservice.example/EpicApi/GetProfile/" + userID;
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", webGetProfileCallListener,
				false);
		asyncTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// Every result goes to the Facebook callback manager first so its login can complete; the
		// Google branches below then handle their own request codes.
		callbackManager.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == RC_SIGN_IN) {
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			// Reconnecting after the resolution screen lets the client either reach onConnected or
			// report a fresh failure.
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
		if (requestCode == 49404) {
			if (responseCode != RESULT_OK) {
				// A non-OK result for this request code closes the Google progress dialog left
				// open by the button tap.
				mConnectionProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Without a resolution nothing can be retried, so the Play Services error dialog is shown
		// and the progress dialog closed.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil
					.getErrorDialog(result.getErrorCode(), this, 0).show();
			if (mConnectionProgressDialog != null
					&& mConnectionProgressDialog.isShowing()) {
				mConnectionProgressDialog.dismiss();
			}
		} else {
			// While a resolution screen is open, further failures are ignored; otherwise the
			// result is kept even without a tap, so a later tap can resolve it directly.
			if (!mIntentInProgress) {
				mConnectionResult = result;
				mConnectionProgressDialog.dismiss();
				if (mSignInClicked) {
					resolveSignInError();
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		mConnectionProgressDialog.dismiss();
		mSignInClicked = false;
		getProfileInformation();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	private void resolveSignInError() {
		try {
			// If no failure has been recorded yet, this dereference throws; the outer catch then
			// shows the dialog and reconnects, so the resolution starts once onConnectionFailed
			// stores a result while mSignInClicked is still set.
			if (mConnectionResult.hasResolution()) {
				try {
					mIntentInProgress = true;
					mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					// The intent could not be sent: connect again for a new result.
					mIntentInProgress = false;
					mGoogleApiClient.connect();
				}
			}
		} catch (Exception e) {
			mIntentInProgress = false;
			if (!mConnectionProgressDialog.isShowing()) {
				mConnectionProgressDialog.show();
			}
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Each optional field is read in its own try so a missing value leaves that field unset
	 * instead of stopping the registration. If no current person is available, nothing is posted.
	 */
	private void getProfileInformation() {
		try {
			User user = new User();
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);

				String personName = currentPerson.getDisplayName();
				if (personName != null) {
					user.setName(personName);
				}

				try {
					if (currentPerson.getImage().getUrl() != null) {
						currentPerson.getImage().getUrl();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				user.setUserEmail(email);

				try {
					if (currentPerson.hasBirthday()) {
						String outputPattern = "yyyy/MM/dd";
						// For a birthday of 1990-04-15, the value passed to calculateAge is
						// 1990/04/15.
						SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
						// Google+ gives the birthday as a "yyyy-MM-dd" string.
						String birthDay = outputFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(currentPerson.getBirthday()));
						if (birthDay != null) {
							user.setAge(EPICUtils.calculateAge(birthDay));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					List<Person.PlacesLived> placesLived = currentPerson.getPlacesLived();
					// The city comes from the current location, and only when a places-lived list
					// is present; an exception there stores an empty city.
					if (placesLived != null) {
						String city = currentPerson.getCurrentLocation();
						if (city != null)
							user.setCity(city);
					}
				} catch (Exception e) {
					e.printStackTrace();
					user.setCity("");
				}
				callWebservice(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void signInWithGplus() {
		// A tap during an ongoing connect is ignored; the pending connect reports through
		// onConnected or onConnectionFailed instead.
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the remember-me choice directly.
		preferences.storeData("REMEMBER_USER", isChecked);
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		// The Graph "me" request needs the access token from the finished login; the fields
		// parameter set below lists what it returns, and the request only runs at executeAsync.
		graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(
					JSONObject object,
					GraphResponse response) {
				// A failed request (e.g. no network) answers no object.
				if (object == null) {
					EPICUtils.showToast(mContext, getResources().getString(R.string.please_try_again));
					return;
				}
				Gson gson = new Gson();
				String json = object.toString();
				Profile profile = Profile.getCurrentProfile();
				User user = new User();
				// JSONObject.getString throws for a missing key, so each field sits in its own try
				// and a missing one is just skipped; a missing id leaves FACEBOOK_USER_ID
				// unwritten.
				try {
					if (object.getString("email") != null) {
						user.setUserEmail(object.getString("email"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String id = "";
					if (object.getString("id") != null) {
						id = object.getString("id");
					}
					preferences.storeData("FACEBOOK_USER_ID", id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (object.getString("name") != null) {
						user.setName(object.getString("name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (object.getString("birthday") != null) {
						String birth = object.getString("birthday");
						// Facebook's birthday such as 04/15/1990 is turned into 04-15-1990 before
						// calculateAge.
						SimpleDateFormat formate_facebook = new SimpleDateFormat("MM/dd/yyyy");
						SimpleDateFormat formate_date = new SimpleDateFormat("MM-dd-yyyy");
						Date d = formate_facebook.parse(birth);
						String dob = formate_date.format(d);
						user.setAge(EPICUtils.calculateAge(dob));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callWebservice(user);
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,link,birthday,email,gender,first_name,last_name");
		graphRequest.setParameters(parameters);
		graphRequest.executeAsync();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(FacebookException e) {
	}

	WebserviceCallListener onSubscribeAvailable = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object successResponse) {
			// The refresh flag is set whichever way the check went, so Home reloads its
			// subscription state.
			preferences.storeData("HOME_SUBSCRIPTION_REFRESH", true);
			// True means the user is already subscribed: this screen closes, and after a logout
			// Home starts in a new task with the stack above it cleared. False sends the user to
			// the subscription screen instead.
			if ((Boolean) successResponse) {
				finish();
				overridePendingTransition(R.anim.left_to_right, R.anim.hold);
				if (getIntent().hasExtra("logout")) {
					Intent intent = new Intent(mContext, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.left_to_right, R.anim.hold);
					EPICUtils.flurryLogEvent(mContext, "Login Home \u2013 Facebook Login,Google+ Login");
					overridePendingTransition(R.anim.left_to_right, R.anim.hold);
				}
			} else {
				finish();
				Intent intent = new Intent(mContext,
						SubscriptionActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.right_to_left, R.anim.hold);
			}
		}

		@Override
		public void onFailure(Object failureResponse) {
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After a logout no Home screen is below this one, so back opens it explicitly.
		if (getIntent().hasExtra("logout")) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			startActivity(intent);
		}
		((Activity) mContext).overridePendingTransition(R.anim.left_to_right, R.anim.hold);
	}
}
