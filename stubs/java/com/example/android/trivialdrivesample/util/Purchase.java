// Stand-in for the TrivialDrive sample's Purchase: one purchase as the store reports it (its
// INAPP_PURCHASE_DATA JSON; the signature is not checked) and the fields read from it.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String sku;
	private final String token;

	/**
	 * Drops signature, which the sample's Purchase keeps for getSignature.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature)
			throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.sku = json.optString("productId");
		this.token = json.optString("purchaseToken");
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
