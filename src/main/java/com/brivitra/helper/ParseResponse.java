/*
 * Turns raw web service responses into ReturnObject lists or a single message. Each method runs
 * object.toString() through Gson into a WebResponse and branches the same way: a false status
 * reports the server's error message; a null or empty result list reports a fixed string; and any
 * exception, including a null object or bad JSON, is rethrown as EPICException with the original
 * message. webServiceParseResponse reports by toast, webServiceParseResponseWithouToast logs
 * instead, and getResponseMessage returns only the first item's message.
 */
package com.brivitra.helper;

import android.content.Context;
import android.util.Log;

import com.RalteVik.com.R;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.WebResponse;
import com.brivitra.exception.EPICException;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to parse response from webservice
 */
public class ParseResponse {
	/**
	 * Returns an empty list, not null, on a failure status or empty data, so callers can iterate
	 * the result without a check.
	 */
	public static List<ReturnObject> webServiceParseResponse(Object object,Context mContext) throws EPICException {
		List<ReturnObject> responseList = new ArrayList<ReturnObject>();
		try {

			String responseString = object.toString();
			Gson g = new Gson();
			// Gson returns null for empty input, so an empty response fails at the status check
			// and is rethrown as EPICException.
			WebResponse webResponse = g.fromJson(responseString,WebResponse.class);
			if (webResponse.getResponseStatus()) {
				if (webResponse.getReturnObject() != null) {
					if (webResponse.getReturnObject().size() != 0) {
						responseList = webResponse.getReturnObject();
					} else {

						EPICUtils.showToast(mContext, mContext .getResources().getString(R.string.no_records_found));
					}
				} else {
					EPICUtils.showToast(mContext, mContext .getResources().getString(R.string.no_records_found));
				}
			} else {
				// A null error message throws here and is wrapped as EPICException instead of
				// being shown.
				EPICUtils.showToast(mContext, webResponse.getErrorMessage()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The wrapped message is the original exception's message, which may be null.
			throw new EPICException(e.getMessage());
		}
		return responseList;
	}
	/**
	 * Same branches as webServiceParseResponse, but every outcome is logged under the "EPIC" tag
	 * instead of being shown.
	 */
	public static List<ReturnObject> webServiceParseResponseWithouToast(Object object,Context mContext) throws EPICException {
		List<ReturnObject> responseList = new ArrayList<ReturnObject>();
		try {

			String responseString = object.toString();
			Gson g = new Gson();
			WebResponse webResponse = g.fromJson(responseString,WebResponse.class);
			if (webResponse.getResponseStatus()) {
				if (webResponse.getReturnObject() != null) {
					if (webResponse.getReturnObject().size() != 0) {
						responseList = webResponse.getReturnObject();
					} else {

						Log.i("EPIC",mContext .getResources().getString(R.string.no_records_found));
					}
				} else {
					Log.i("EPIC",mContext .getResources().getString(R.string.no_records_found));
				}
			} else {
				Log.i("EPIC", webResponse.getErrorMessage()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new EPICException(e.getMessage());
		}
		return responseList;
	}


	/**
	 * Returns null for anything other than a success with at least one item; in those cases the
	 * user has already seen a toast.
	 */
	public static String getResponseMessage(Object object, Context mContext) throws EPICException {
		String responseMessage = null;
		try {

			String responseString = object.toString();
			Gson g = new Gson();
			WebResponse webResponse = g.fromJson(responseString,WebResponse.class);
			if (webResponse.getResponseStatus()) {
				if (webResponse.getReturnObject() != null) {
					if (webResponse.getReturnObject().size() != 0) {
						// Only the first item's message is used; any further items are ignored.
						responseMessage = webResponse.getReturnObject().get(0).getMessage();
					} else
						EPICUtils.showToast(mContext,mContext.getResources().getString(R.string.please_try_again));

				} else
					EPICUtils.showToast(mContext,mContext.getResources().getString(R.string.please_try_again));

			} else
				EPICUtils.showToast(mContext,webResponse.getErrorMessage().toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new EPICException(e.getMessage());
		}
		return responseMessage;
	}
}
