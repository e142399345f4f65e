// Stand-in for the Play Store's in-app billing AIDL interface IInAppBillingService (v3) and its
// Stub. Stub.asInterface answers, for whatever binder it is given (null too), the stand-in
// store: getPurchases answers RESPONSE_CODE 0 and the purchases of the asked type that it owns
// (none, unless a test armed a purchase that went through, see IabHelper.setTestPurchase, or
// added one with Stub.addTestPurchase); consumePurchase forgets the purchase and answers 0.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface IInAppBillingService extends IInterface {

	Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;

	abstract class Stub implements IInAppBillingService {
		private static final List<String[]> OWNED = new ArrayList<String[]>();

		/**
		 * Unlike an AIDL-generated asInterface, which gives null for a null binder, this always
		 * returns a new view of the shared OWNED list.
		 */
		public static IInAppBillingService asInterface(final IBinder binder) {
			return new Stub() {
				@Override
				public IBinder asBinder() {
					return binder;
				}
			};
		}

		/**
		 * Test hook: the store owns this purchase from now on (purchaseData is the
		 * INAPP_PURCHASE_DATA JSON). IabHelper calls it when an armed purchase goes through.
		 */
		public static void addTestPurchase(String itemType, String sku, String purchaseData,
				String signature) {
			synchronized (OWNED) {
				OWNED.add(new String[] { itemType, sku, purchaseData, signature });
			}
		}

		/** Test hook: the store owns nothing again. */
		public static void clearTestPurchases() {
			synchronized (OWNED) {
				OWNED.clear();
			}
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) throws RemoteException {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (OWNED) {
				for (String[] purchase : OWNED) {
					if (purchase[0].equals(type)) {
						skus.add(purchase[1]);
						data.add(purchase[2]);
						signatures.add(purchase[3]);
					}
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
				throws RemoteException {
			synchronized (OWNED) {
				for (Iterator<String[]> it = OWNED.iterator(); it.hasNext();) {
					if (purchaseToken != null && purchaseToken.equals(tokenOf(it.next()))) {
						it.remove();
					}
				}
			}
			return 0;
		}

		private static String tokenOf(String[] purchase) {
			try {
				return new JSONObject(purchase[2]).optString("purchaseToken");
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
