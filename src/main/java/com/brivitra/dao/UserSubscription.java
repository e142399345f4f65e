/*
 * Holds a user id, promo code, receipt text and subscription id for Gson, with the field names
 * used as the JSON keys.
 */
package com.brivitra.dao;

import com.google.gson.annotations.Expose;

public class UserSubscription {

    @Expose
    private Integer UserID;

    @Expose
    private String PromoCode = "";

    @Expose
    private String Receipt = "";

    public Integer getUserID() {
        return UserID;
    }

    public void setUserID(Integer userID) {
        this.UserID = userID;
    }

    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        this.PromoCode = promoCode;
    }

	public Integer getSubscriptionID() {
		return SubscriptionID;
	}

	public void setSubscriptionID(Integer subscriptionID) {
		this.SubscriptionID = subscriptionID;
	}

	@Expose
	private Integer SubscriptionID = 0;

	public String getReceipt() {
		return Receipt;
	}

	public void setReceipt(String receipt) {
		this.Receipt = receipt;
	}
}
