/*
 * Wraps a whole service reply as Gson maps it: a status code and flag, an error value, paging
 * fields, and two record lists, one of ReturnObject items and one of notification models. Nothing
 * here interprets the fields; callers read them through plain getters and setters.
 */
package com.brivitra.dao;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class WebResponse {


	@Expose
	private Object ErrorMessage;
	@Expose
	private List<ReturnObject> ReturnObject = new ArrayList<ReturnObject>();
	@Expose
	private Boolean IsNextPageExists;
	@Expose
	private String NextPageLink;
	@Expose
	private Integer StatusCode;
	@Expose
	private Boolean ResponseStatus;

	@Expose
	private List<notificationAPIModel> notificationAPIModel = new ArrayList<com.brivitra.dao.notificationAPIModel>();


	public List<com.brivitra.dao.notificationAPIModel> getNotificationAPIModel() {
		return notificationAPIModel;
	}

	public void setNotificationAPIModel(List<com.brivitra.dao.notificationAPIModel> notificationAPIModel) {
		this.notificationAPIModel = notificationAPIModel;
	}

	/**
	 * 
	 * @return
	 * The IsNextPageExists
	 */
	public Boolean getIsNextPageExists() {
		return IsNextPageExists;
	}

	/**
	 * 
	 * @param IsNextPageExists
	 * The IsNextPageExists
	 */
	public void setIsNextPageExists(Boolean IsNextPageExists) {
		this.IsNextPageExists = IsNextPageExists;
	}

	/**
	 * 
	 * @return
	 * The NextPageLink
	 */
	public String getNextPageLink() {
		return NextPageLink;
	}

	/**
	 * 
	 * @param NextPageLink
	 * The NextPageLink
	 */
	public void setNextPageLink(String NextPageLink) {
		this.NextPageLink = NextPageLink;
	}

	/**
	 * 
	 * @return
	 * The StatusCode
	 */
	public Integer getStatusCode() {
		return StatusCode;
	}

	/**
	 * 
	 * @param StatusCode
	 * The StatusCode
	 */
	public void setStatusCode(Integer StatusCode) {
		this.StatusCode = StatusCode;
	}

	/**
	 * 
	 * @return
	 * The ResponseStatus
	 */
	public Boolean getResponseStatus() {
		return ResponseStatus;
	}

	/**
	 * 
	 * @param ResponseStatus
	 * The ResponseStatus
	 */
	public void setResponseStatus(Boolean ResponseStatus) {
		this.ResponseStatus = ResponseStatus;
	}

	/**
	 * 
	 * @return
	 * The ErrorMessage
	 */
	public Object getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * 
	 * @param ErrorMessage
	 * The ErrorMessage
	 */
	public void setErrorMessage(Object ErrorMessage) {
		this.ErrorMessage = ErrorMessage;
	}

	/**
	 * 
	 * @return
	 * The ReturnObject
	 */
	public List<ReturnObject> getReturnObject() {
		return ReturnObject;
	}

	/**
	 * 
	 * @param ReturnObject
	 * The ReturnObject
	 */
	public void setReturnObject(List<ReturnObject> ReturnObject) {
		// Stores the given list itself, so later changes made through the caller's reference show
		// up in getReturnObject.
		this.ReturnObject = ReturnObject;
	}

}
