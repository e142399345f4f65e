/*
 * Shows the user's subscription options, verifies promo codes, starts in-app purchases and reports
 * each purchase to the backend. Startup reads the stored subscription level, sets up the billing
 * helper, requests the subscription history and the list of available plans, and binds the billing
 * service. A verified promo code leads either straight to a free registration or to a discount
 * dialog that starts a purchase; onActivityResult turns the purchase result into an update request
 * whose success closes the screen. The steps share subscription_level, two static promo fields and
 * several preference keys.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.android.vending.billing.IInAppBillingService;
import com.brivitra.adapters.SubscriptionAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.UserSubscription;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.AlertListener;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class SubscriptionActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTxtHeading;
	private Context mContext;
	private ListView mSubscriptionList;
	private SubscriptionAdapter mSubscriptionAdapter;
	private CustomeAlert customeAlert;
	private EditText mEdtPromoCode;
	private EPICPreferences preferences;
	private String userId_subscription;
	private Button btnVarify;
	/**
	 * Holds the promo code last sent for verification; when it is non-empty, the free and paid
	 * update requests both attach it and the paid path takes its subscription id from
	 * promocodeSubscriptionID. It is static, so init clears it for each new screen.
	 */
	public static String promocodeString = "";
	/**
	 * Subscription id chosen through the promo dialog, stored by purchaseItem so that
	 * onActivityResult can still read it once the store returns.
	 */
	public static int promocodeSubscriptionID = 0;
	public static int subscriptionID;
	/**
	 * Binder reference used for consumePurchase and checked in onDestroy to decide whether to
	 * unbind.
	 */
	IInAppBillingService mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before init, because init looks up views from this layout.
		setContentView(R.layout.activity_subscription);
		mContext = this;
		init();
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		promocodeString = "";
		promocodeSubscriptionID = 0;
		preferences = new EPICPreferences(mContext);

		// Read before any network call so that button clicks have a level to compare, even before
		// the history response replaces it.
		subscription_level = preferences.getString("SUBSCRIPTION_LEVEL");

		// The helper must exist before the plan list arrives, because the list listener passes
		// mHelper into the adapter and onActivityResult calls it.
		SetPurchasing();

		userId_subscription = preferences
				.getString("USER_ID");
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		((LinearLayout) findViewById(R.id.llSkip)).setVisibility(View.VISIBLE);
		mEdtPromoCode = (EditText) findViewById(R.id.edtPromoCode);
		mTxtHeading.setText(getResources().getString(R.string.my_subscription));
		mSubscriptionList = (ListView) findViewById(R.id.listSubscribe);
		btnVarify = (Button) findViewById(R.id.btnVarify);

		// With the "skip_remove" extra, the skip text is hidden and the back button stays visible;
		// without it, back is hidden, so onBackPressed ignores the back key and only the skip text
		// can leave.
		if (getIntent().hasExtra("skip_remove")) {
			((TextView) findViewById(R.id.txtSkip)).setVisibility(View.GONE);
		} else {
			back.setVisibility(View.GONE);
		}

		// Both requests start back to back, and the plan adapter gets whatever level
		// subscription_level holds when the list response is handled.
		callGetSubscriptionHistoryWebservice();
		callWebserviceGetAllSubscription();
		checkInAppPurchase();
	}

	/**
	 * Binds the store's billing service by setting an explicit package on the intent; mServiceConn
	 * receives the connection callbacks.
	 */
	private void checkInAppPurchase() {
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The disconnect callback sets mService back to null, which makes onDestroy skip unbinding.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	/**
	 * Handles the plan list: a non-empty parsed list becomes a new adapter carrying the billing
	 * helper, level and user id; an empty list leaves the list view as it was.
	 */
	WebserviceCallListener subscriptionCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponse(object, mContext);
				if (response.size() != 0) {
					mSubscriptionAdapter = new SubscriptionAdapter(mContext,
							response, mHelper, subscription_level, userId_subscription);
					mSubscriptionList.setAdapter(mSubscriptionAdapter);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtSkip:
			finish();
			ValidateVideoSubscriptionDialog.isSubscribeBackPress = true;
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;

		case R.id.btnVarify:
			// A yearly subscriber is told to cancel first and never reaches promo verification;
			// every other level goes on to the code check.
			if (subscription_level.equalsIgnoreCase("Yearly")) {
				showCancelSubscriptionAlert(true);
			} else {
				EPICUtils.flurryLogEvent(mContext, "Subscribe – Verify Promo Code");
				varifyPromocode();
			}
			break;

		default:
			break;
		}
	}

	private void varifyPromocode() {
		// Only a completely empty field is rejected here, so whitespace is still sent to the
		// server.
		if (mEdtPromoCode.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext, getString(R.string.enter_promocode));
		} else {
			varifyPromocodeFromServer();
		}
	}

	/**
	 * Builds a JSON body from the user id, device type, entered code and stored country, and posts
	 * it; the response goes to validatePromocodeResponse.
	 */
	public void varifyPromocodeFromServer() {
		ReturnObject varifyReturnObject = new ReturnObject();
		varifyReturnObject.setUserID(preferences.getString("USER_ID"));
		varifyReturnObject.setDeviceType("Android");
		varifyReturnObject.setPromoCode(mEdtPromoCode.getText().toString());
		// Saved before the request so that later update requests can attach the same code.
		promocodeString = mEdtPromoCode.getText().toString();
		varifyReturnObject.setCountry(preferences.getString("LOCAL_COUNTRY_SUBSCRIPTION"));
		String subscriptionJSON = new Gson().toJson(varifyReturnObject);
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(
				"https://www.vod-portal.example/EpicApi/VerifyPromoCode", mContext, "POST",
				subscriptionJSON, validatePromocodeResponse, true);
		asyncTask.execute();
	}

	WebserviceCallListener validatePromocodeResponse = new WebserviceCallListener() {
		@Override
		public void onSuccess(Object object) {
			try {
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponse(object, mContext);
				// Only the first returned record is used. A discount price of at most zero means
				// the code gives the plan for free, so the store purchase is skipped.
				if (response.size() != 0) {
					String prize = response.get(0).getPrice();
					String discountPrize = response.get(0).getDiscountPrice();
					String promocode = response.get(0).getPromoCode();
					int subscriptionCode = response.get(0).getSubscriptionID();
					int days = response.get(0).getDays();
					String productCodeSku = response.get(0).getProductCode();
					String currency = response.get(0).getCurrency();
					// Example: "0.00" parses to 0.0, which is not above 0, so
					// callFreeSubscriptionWS runs; "4.99" goes on to the level checks.
					if (Float.parseFloat(discountPrize) <= 0) {
						callFreeSubscriptionWS(subscriptionCode,
								preferences.getString("USER_ID"));
					} else {
						// A current monthly subscriber offered another monthly plan gets the
						// cancel alert with the monthly wording; any other combination gets the
						// discount dialog.
						if (subscription_level.equalsIgnoreCase("Monthly")) {
							if (response.get(0).getSubscriptionLevel()
									.equalsIgnoreCase("Monthly")) {
								showCancelSubscriptionAlert(false);
							} else {
								showAlertVarify(prize, promocode,
										subscriptionCode, discountPrize, days,
										productCodeSku, currency);
							}
						} else {
							showAlertVarify(prize, promocode, subscriptionCode,
									discountPrize, days, productCodeSku,
									currency);
						}
					}
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		// Registers the free plan directly through the same update endpoint used after a paid
		// purchase; userId must be numeric text, as Integer.valueOf requires.
		private void callFreeSubscriptionWS(int subscriptionCode, String userId) {
			UserSubscription subscription = new UserSubscription();
			if (!promocodeString.isEmpty()) {
				subscription.setPromoCode(promocodeString);
			}
			subscription.setSubscriptionID(subscriptionCode);
			subscription.setUserID(Integer.valueOf(userId));
			String subscriptionJSON = new Gson().toJson(subscription);
			callWebserviceUpdateSubscription(subscriptionJSON);
		}

		@Override
		public void onFailure(Object object) {
			
		}
	};

	/**
	 * The flag chooses the wording for yearly subscribers; the OK button ("Cancel") opens the
	 * cancellation screen, and the other button only closes the dialog.
	 */
	private void showCancelSubscriptionAlert(boolean isAnnualSubscribe) {
		String msg = "You are already subscribed for a monthly subscription. If you are attempting to subscribe on a promotional rate, please cancel your subscription from the store that you had originally subscribed through and try again. Please click cancel for directions on how to cancel.";
		if (isAnnualSubscribe) {
			msg = "You are already a subscribed user. If you are attempting to subscribe on a promotional rate, please cancel your subscription from the store that you had originally subscribed through and try again. Please click cancel for directions on how to cancel.";
		}
		customeAlert = new CustomeAlert(mContext,msg, "Cancel",
				"Do not cancel", new AlertListener() {
					@Override
					public void onAlertOKClicked(String string) {
						customeAlert.closeDialog();
						startActivity(new Intent(mContext,
								CancelSubscriptionActivity.class));
					}

					@Override
					public void onAlertCANCELClicked(String string) {
						customeAlert.closeDialog();
					}
				});
		customeAlert.showDialog();
	}

	/**
	 * Shows the regular and the discounted price for the redeemed promo code
	 * and offers to start the purchase.
	 */
	private void showAlertVarify(final String prize,
			final String promocode, final int subscriptionCode,
			String discountPrize, int days, final String productCodeSku,
			String currency) {
		// Example: currency "$", discountPrize "4.99", prize "9.99" and days 30 give "...just
		// $4.99 instead of $9.99 for 30 days...". The currency text is placed directly before the
		// amount.
		String msg = "You have successfully redeemed the Promo Code. You can now subscribe at just "
				+ currency
				+ discountPrize
				+ " instead of "
				+ currency
				+ prize
				+ " for "
				+ days
				+ " days. Would you like to subscribe now?";
		customeAlert = new CustomeAlert(mContext, msg, "Yes", "No",
				new AlertListener() {
					@Override
					public void onAlertOKClicked(String string) {
						customeAlert.closeDialog();
						purchaseItem(productCodeSku, promocode, subscriptionCode);
					}

					@Override
					public void onAlertCANCELClicked(String string) {
						customeAlert.closeDialog();
					}
				});
		customeAlert.showDialog();
		// The bold heading is made visible only after showDialog.
		customeAlert.txtHeadingBold.setVisibility(View.VISIBLE);
	}

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	private IabHelper mHelper;

	public void purchaseItem(String sku, String promocode,
			int subscriptionCode) {

		try {
			String payload = "";
			// Stored statically before launching, because the purchase result comes back through
			// onActivityResult and not through this call.
			promocodeSubscriptionID = subscriptionCode;

			// SKUs containing "autorenewable" use the subscription flow; all others use the
			// one-time purchase flow. Both use RC_REQUEST and an empty developer payload.
			if (sku.contains("autorenewable")) {
				mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, sku,
						RC_REQUEST, mPurchaseFinishedListener, payload);
			} else {
				mHelper.launchPurchaseFlow((Activity) mContext, sku,
						RC_REQUEST, mPurchaseFinishedListener, payload);
			}
		} catch (Exception e) {
			// A launch failure is only printed, so the user gets no message.
			e.printStackTrace();
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Only logs the outcome; the inventory contents are not used.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.d("EPIC", "Failed to query inventory: " + result);
				return;
			} else {
				Log.d("EPIC", "Query inventory was successfull.");
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				// response -1005 is not logged
				if (result.getResponse() != -1005) {
					Log.d("EPIC", "Error purchasing: " + result);
				}
				return;
			} else {
				// A successful purchase is consumed straight away through the helper; the result
				// is only logged by mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (!result.isSuccess()) {
				Log.d("EPIC", "Error while consuming: " + result);
			}
		}
	};

	public void SetPurchasing() {
		// The public key for signature checks comes from the inapp_id string resource.
		String base64EncodedPublicKey = mContext.getResources().getString(
				R.string.inapp_id);

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("EPIC", "Setup finished.");

				if (!result.isSuccess()) {
					Log.d("EPIC", "Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d("EPIC", "Setup successful. Querying inventory.");
				// The inventory query runs only after setup reports success; on failure the method
				// returns without querying.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the result first, and the activity's own handling of request 10001 below
		// runs whether or not the helper handled it.
		System.out.println("Inside OnActivityResult");
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}

		// 10001 is the same value as RC_REQUEST, so this block handles results of purchases
		// started by purchaseItem.
		if (requestCode == 10001) {
			// A missing RESPONSE_CODE defaults to 0, so only RESULT_OK together with a zero code
			// counts as success.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			EPICUtils.epicLog("Data Signature = =" + dataSignature);

			if (resultCode == Activity.RESULT_OK && responseCode == 0) 
			{
				try 
				{
					EPICUtils.flurrySimpleLog("Dev_Inapp_response: ", mContext, purchaseData);
					JSONObject jo = new JSONObject(purchaseData);
					final String sku = jo.getString("productId");
					final String token = jo.getString("purchaseToken");
					// The subscription id is the part of developerPayload before the first colon,
					// e.g. "12:x" gives "12"; it is replaced below when a promo code was verified.
					String sub_id = jo.getString("developerPayload").split(":")[0];
					Log.i("web",sub_id);
					// Saved under "purchaseToken" because the consumePurchase call below reads the
					// token back from preferences.
					preferences.storeData("purchaseToken", token);
					EPICUtils.epicLog("Token =  " + token);
					EPICUtils.epicLog(purchaseData);

					new Thread(new Runnable() {

						@Override
						public void run() {

						}
					}).start();
					EPICUtils.flurrySimpleLog("Subscription_Subscription Successfull", mContext, token+"  ProductId:"+sku);
					UserSubscription subscription = new UserSubscription();
					if (!promocodeString.isEmpty()) {
						subscription.setPromoCode(promocodeString);
						sub_id = String.valueOf(promocodeSubscriptionID);
					}
					// sub_id must be numeric text; a parse failure lands in the catch below, which
					// logs and returns before the server call.
					subscription.setSubscriptionID(Integer.parseInt(sub_id));
					subscription.setUserID(Integer.valueOf(userId_subscription));
					subscription.setReceipt(token);
					String subscriptionJSON = new Gson().toJson(subscription);

					EPICUtils.flurrySubscriptionTrack("DEV_Subs_JSON_befor_WS_call", mContext, promocodeString, Integer.parseInt(sub_id), userId_subscription, token, subscriptionJSON);
					callWebserviceUpdateSubscription(subscriptionJSON);

					// Auto-renewable purchases stop here, so only one-time purchases reach the
					// consumePurchase call.
					if (sku.contains("autorenewable"))
					{
						return ;
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					EPICUtils.flurrySimpleLog("DEV_Subs_Failed_befor_ws", mContext, e.getMessage());
					return;
				}

				try {
					// Errors from consuming are ignored.
					mService.consumePurchase(3, getPackageName(), preferences.getString("purchaseToken"));
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Shared by the free-promo and paid-purchase paths; posts the JSON and hands the reply to
	 * updatesubscriptionCallListener.
	 */
	public void callWebserviceUpdateSubscription(String subscriptionJSON) 
	{
		String url = "https://www.vod-portal.example/EpicApi/NewAddUpdateUserSubscription";
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "POST", subscriptionJSON, updatesubscriptionCallListener,
				true);
		asyncTask.execute();
	}

	WebserviceCallListener updatesubscriptionCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try 
			{
				EPICUtils.flurrySimpleLog("DEV_Sub_server_succss", mContext, object.toString());
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponse(object, mContext);
				// A non-empty reply marks the user as subscribed, asks the home screen to refresh,
				// and closes this screen; an empty reply changes nothing.
				if (response.size() != 0) {
					EPICUtils.showToast(mContext, response.get(0).getMessage());
					EPICUtils.flurrySimpleLog("DEV_Subscription_server_success", mContext, response.get(0).getMessage());
					preferences.storeData("IS_USER_SUBSCRIBE", true);
					preferences.storeData("HOME_SUBSCRIPTION_REFRESH", true);
					finish();
					
					// getCurrentFocus can return null, and the resulting exception is caught so
					// that the success flags below are still set.
					try {
						InputMethodManager imm = (InputMethodManager) SubscriptionActivity.this
								.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								SubscriptionActivity.this.getCurrentFocus()
										.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					ValidateVideoSubscriptionDialog.isSubscribeSuccess = true;
					overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				}
			} catch (EPICException e) {
				e.printStackTrace();
				EPICUtils.flurrySimpleLog("DEV_server_response_Subs_parsing_fail", mContext, e.getMessage());
			}
		}

		@Override
		public void onFailure(Object object) {
			EPICUtils.flurrySimpleLog("DEV_Sub_server_Failed ", mContext, object.toString());
			EPICUtils.showToast(mContext, object.toString());
			// A failed update stores IS_USER_SUBSCRIBE as false.
			preferences.storeData("IS_USER_SUBSCRIBE", false);
		}
	};

	WebserviceCallListener getsubscriptionCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponseWithouToast(object, mContext);
				if (response.size() != 0) {

					// pick the subscription with the most remaining days
					ReturnObject mData = response.get(0);
					// The comparison is strictly greater, so ties keep the earlier record.
					// Example: remaining days [5, 12, 12, 0] give maxdate 12 and the record at
					// index 1.
					int maxdate = 0;
					for (int i = 0; i < response.size(); i++) {
						if (response.get(i).getRemainingDays() > maxdate) {
							maxdate = response.get(i).getRemainingDays();
							mData = response.get(i);
						}
					}

					// When no record has days left, the stored level is cleared, but the
					// subscription_level field keeps the value it had.
					if (maxdate > 0) {
						preferences
								.storeData(
										"SUBSCRIPTION_LEVEL",
										mData.getSubscriptionLevel());

						subscription_level = mData
								.getSubscriptionLevel();
					} else {
						preferences
								.storeData(
										"SUBSCRIPTION_LEVEL",
										"");
					}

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

	private void callGetSubscriptionHistoryWebservice() {
		String url = "https://www.vod-portal.example/EpicApi/SubscriptionHistory/" + preferences.getString("USER_ID");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", getsubscriptionCallListener, false);
		asyncTask.execute();
	}

	/**
	 * The field initializer runs before onCreate, so init always replaces this empty value with
	 * the stored level.
	 */
	String subscription_level = "";

	private void callWebserviceGetAllSubscription() {
		// Only spaces in the country are encoded: "United States" becomes "United%20States"; no
		// other characters are escaped.
		String url = "https://www.vod-portal.example/EpicApi/AvailableAutoRenewalSubscription/" + "Android/" + preferences.getString("LOCAL_COUNTRY_SUBSCRIPTION").replace(" ", "%20");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", subscriptionCallListener, true);
		asyncTask.execute();
	}

	@Override
	public void onBackPressed() {
		// When the back button is hidden, the back key does nothing and the screen stays open.
		if (back.getVisibility() == View.VISIBLE) {
			ValidateVideoSubscriptionDialog.isSubscribeBackPress = true;
			overridePendingTransition(R.anim.left_to_right, R.anim.hold);
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while mService is non-null.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}
}
