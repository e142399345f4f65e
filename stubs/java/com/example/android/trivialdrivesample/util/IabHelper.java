// Stand-in for the TrivialDrive sample's IabHelper (in-app billing v3 helper) and its listener
// interfaces. It answers as a store where nothing is paid: setup succeeds, the inventory is
// empty, and a purchase flow fails at once (response 3, billing unavailable, "stand-in: no
// purchase") unless a test's own call has armed a purchase with setTestPurchase. An armed
// purchase goes through the way the store delivers it: the store records it as owned (see
// IInAppBillingService.Stub) and calls the activity's onActivityResult(requestCode, RESULT_OK,
// data) with RESPONSE_CODE 0, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE; the app hands that
// to handleActivityResult, which calls the purchase listener with success and the Purchase.
// consumeAsync consumes "inapp" purchases; "subs" ones cannot be consumed (response -1010), as
// with the real helper. Asynchronous answers are posted on the main looper.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class IabHelper {
	private static final String TAG = "IabHelper";
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	static final int BILLING_UNAVAILABLE = 3;

	private static boolean testPurchaseArmed;
	private static String testPurchaseSku;
	private static String testPurchaseToken;
	private static int purchaseCount;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	private int pendingRequestCode = -1;
	private String pendingItemType;
	private OnIabPurchaseFinishedListener pendingListener;

	/**
	 * The key is ignored: handleActivityResult here verifies no signature, while TrivialDrive's
	 * IabHelper checks each purchase against this key.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	/**
	 * Test hook: the next purchase flow goes through. sku null matches any sku; purchaseToken
	 * null gets a made-up token. One armed purchase serves one flow.
	 */
	public static synchronized void setTestPurchase(String sku, String purchaseToken) {
		testPurchaseArmed = true;
		testPurchaseSku = sku;
		testPurchaseToken = purchaseToken;
	}

	/** Test hook: purchase flows fail again. */
	public static synchronized void clearTestPurchase() {
		testPurchaseArmed = false;
		testPurchaseSku = null;
		testPurchaseToken = null;
	}

	// Takes the armed purchase if it serves this sku: its token, or "" when the test gave none;
	// null when no purchase is armed for the sku.
	private static synchronized String takeTestPurchase(String sku) {
		if (!testPurchaseArmed || (testPurchaseSku != null && !testPurchaseSku.equals(sku))) {
			return null;
		}
		String token = testPurchaseToken != null ? testPurchaseToken : "";
		clearTestPurchase();
		return token;
	}

	private static synchronized int nextOrderNumber() {
		return ++purchaseCount;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
				}
			}
		});
	}

	/**
	 * The inventory is not filled from what IInAppBillingService.Stub owns, so armed purchases
	 * never appear in it; TrivialDrive's reads them with getPurchases.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		logDebug("queryInventoryAsync");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onQueryInventoryFinished(
							new IabResult(0, "Inventory refresh successful."), new Inventory());
				}
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launch(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launch(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	private void launch(final Activity act, final String sku, final String itemType,
			final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("launch purchase flow for " + sku + " (" + itemType + ")");
		String armedToken = takeTestPurchase(sku);
		if (armedToken == null) {
			if (listener != null) {
				listener.onIabPurchaseFinished(
						new IabResult(BILLING_UNAVAILABLE, "stand-in: no purchase"), null);
			}
			return;
		}
		int orderNumber = nextOrderNumber();
		String token = armedToken.isEmpty() ? "stand-in-token-" + orderNumber : armedToken;
		final String purchaseData;
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "GPA.0000-0000-0000-" + orderNumber);
			json.put("packageName", act.getPackageName());
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", extraData != null ? extraData : "");
			json.put("purchaseToken", token);
			if (ITEM_TYPE_SUBS.equals(itemType)) {
				json.put("autoRenewing", true);
			}
			purchaseData = json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		final String signature = "stand-in-unsigned";
		// Neither finished setup nor a running flow is checked, and a second flow silently
		// replaces these; TrivialDrive's throws IllegalStateException in both cases.
		pendingRequestCode = requestCode;
		pendingItemType = itemType;
		pendingListener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				IInAppBillingService.Stub.addTestPurchase(itemType, sku, purchaseData, signature);
				Intent data = new Intent();
				data.putExtra("RESPONSE_CODE", 0);
				data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
				data.putExtra("INAPP_DATA_SIGNATURE", signature);
				deliverResult(act, requestCode, Activity.RESULT_OK, data);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != pendingRequestCode || pendingListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = pendingListener;
		String itemType = pendingItemType;
		pendingRequestCode = -1;
		pendingItemType = null;
		pendingListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(-1002, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && responseCode == 0) {
			if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(-1008,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(itemType, purchaseData, signature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(
						new IabResult(-1002, "Failed to parse purchase data."), null);
				return true;
			}
			logDebug("purchase successful: " + purchase.getSku());
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(
					new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(
					new IabResult(-1006, "Unknown purchase response."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		logDebug("consumeAsync " + purchase);
		// Consumes on the main looper; TrivialDrive's consumes on a background thread and posts
		// only the answer.
		handler.post(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
					result = new IabResult(-1010, "Items of type '" + purchase.getItemType()
							+ "' can't be consumed.");
				} else {
					int response;
					try {
						response = IInAppBillingService.Stub.asInterface(null)
								.consumePurchase(3, context.getPackageName(), purchase.getToken());
					} catch (RemoteException e) {
						response = -1001;
					}
					result = response == 0
							? new IabResult(0, "Successful consume of sku " + purchase.getSku())
							: new IabResult(response, "Error consuming sku " + purchase.getSku());
				}
				if (listener != null) {
					listener.onConsumeFinished(purchase, result);
				}
			}
		});
	}

	private void logDebug(String message) {
		if (debugLogging) {
			Log.d(TAG, message + " (stand-in)");
		}
	}

	// Calls the activity's protected onActivityResult, as the system does when the store's
	// purchase activity finishes; what the activity throws is thrown on.
	private static void deliverResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		try {
			Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class,
					int.class, Intent.class);
			method.setAccessible(true);
			method.invoke(activity, requestCode, resultCode, data);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
