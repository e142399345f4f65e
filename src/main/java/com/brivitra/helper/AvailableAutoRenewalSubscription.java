/*
 * Recovers subscription purchases from Google Play billing and reports each one to the server.
 * checkInAppPurchase binds to the in-app billing service. Once the connection arrives,
 * getPurchases (billing API 3, type "subs") lists the owned subscriptions. For each purchase, the
 * token, product ID and the IDs split from the developer payload go into a
 * SubscriptionReceiptRecovery, which is posted as JSON to the recovery endpoint and also sent to
 * analytics. A failed post shows the error and stores IS_USER_SUBSCRIBE as false, while success
 * does nothing. mService holds the billing interface from connection until disconnect.
 */
package com.brivitra.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.SubscriptionReceiptRecovery;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class AvailableAutoRenewalSubscription {
	IInAppBillingService mService = null;
	public EPICPreferences preferences;
	public Context mContext;

	public AvailableAutoRenewalSubscription(Context aContext) {
		mContext = aContext;
		preferences = new EPICPreferences(mContext);
	}

	public void checkInAppPurchase() {
		try {
			// A stored USER_ID of "0" skips binding, so no recovery happens for that user.
			if(!(preferences.getString("USER_ID").equalsIgnoreCase("0"))) {
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// Binding is asynchronous: purchases are read only when onServiceConnected fires.
			mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mService = IInAppBillingService.Stub.asInterface(service);
				Bundle ownedItems = null;
				try {
					// If this call throws, ownedItems stays null and the getInt below throws,
					// which the outer catch swallows silently.
					ownedItems = mService.getPurchases(3,mContext.getPackageName(), "subs", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int response = ownedItems.getInt("RESPONSE_CODE");
				// 0 is the billing API's OK result; any other code leaves the purchases
				// unprocessed.
				if (response == 0) {
					ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					// Each purchase has its own try, so a malformed entry skips only itself.
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						try{
						JSONObject jo = new JSONObject(
								(String) purchaseDataList.get(i));
						String purchaseState = jo.getString("purchaseState");
						String token = jo.getString("purchaseToken");
						String productId = jo.getString("productId");
						String subscriptionId = "";
						String userID ="";
							try {
								// The payload is read as "subscriptionId:userID". For example,
								// "12:345" gives 12 and 345, while "12" with no colon throws on
								// subUser[1] and resets both to empty.
								String[] subUser = jo.getString("developerPayload").split(":");
								subscriptionId = subUser[0];
								userID = subUser[1];
							} catch (Exception e) {
								subscriptionId = "";
								userID = "";
								e.printStackTrace();
							}
							SubscriptionReceiptRecovery userSubscription = new SubscriptionReceiptRecovery();
							// Empty IDs are left unset on the DTO; a non-numeric ID throws
							// NumberFormatException, which the per-item catch handles by skipping
							// this purchase.
							if(!TextUtils.isEmpty(userID))
							userSubscription.setUserID(Integer.parseInt(userID));
							userSubscription.setReceipt(token);
							userSubscription.setProductCode(productId);
							userSubscription.setCountry(preferences.getString("LOCAL_COUNTRY_SUBSCRIPTION"));
							if (!TextUtils.isEmpty(subscriptionId))userSubscription.setSubscriptionID(Integer.parseInt(subscriptionId));

							String result = new Gson().toJson(userSubscription);
							// Each purchase gets its own asynchronous POST.
							callWebserviceUpdateSubscription(result);
							Log.i("EPIC", productId + "---------" + purchaseState);
							EPICUtils.flurrySubscriptionRecoveryTrack("DEV_Recovery", mContext,productId
									+ "---subscriptionId: "+subscriptionId +" -- UserId: "+userID, token, purchaseDataList.get(i),preferences.getString("LOCAL_COUNTRY_SUBSCRIPTION"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};
	WebserviceCallListener updatesubscriptionCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
		}

		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());
			// A failed recovery call marks the user as not subscribed in preferences.
			preferences.storeData("IS_USER_SUBSCRIBE",	false);
		}

	};
	public void callWebserviceUpdateSubscription(String receiptObject) {
		String URL = "https://api.vod-service.example/EpicApi/SubscriptionReceiptRecovery";
		WebServiceCallAsyncTask webServiceCallAsyncTask = new WebServiceCallAsyncTask(
				URL, mContext, "POST", receiptObject,
				updatesubscriptionCallListener, false);
		webServiceCallAsyncTask.execute();
	}
}
