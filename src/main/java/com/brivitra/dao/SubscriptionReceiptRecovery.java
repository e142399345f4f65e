/*
 * Holds a user id, receipt text, product code, country and subscription id as Gson-mapped fields,
 * with the field names used as the JSON keys.
 */
package com.brivitra.dao;

import com.google.gson.annotations.Expose;

public class SubscriptionReceiptRecovery {

	@Expose
	private Integer UserID;

	@Expose
	private String Receipt = "";

	@Expose
	private String ProductCode;
	@Expose
	private String Country;

	public Integer getUserID() {
		return UserID;
	}

	public void setUserID(Integer userID) {
		this.UserID = userID;
	}

	public String getReceipt() {
		return Receipt;
	}

	public void setReceipt(String receipt) {
		this.Receipt = receipt;
	}

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		this.ProductCode = productCode;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}

	private Integer SubscriptionID = 0;

	public Integer getSubscriptionID() {
		return SubscriptionID;
	}

	public void setSubscriptionID(Integer subscriptionID) {
		this.SubscriptionID = subscriptionID;
	}
}
