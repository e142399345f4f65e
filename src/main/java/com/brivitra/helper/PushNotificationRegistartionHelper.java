/*
 * Registers this device for push notifications with the server. It builds a ReturnObject holding
 * the device token, type "Android", user ID and country, all read from preferences at call time,
 * and posts it as JSON to a registration URL that also ends in USER_ID. A successful response is
 * parsed only for logging, and failures are ignored.
 */
package com.brivitra.helper;

import android.content.Context;

import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.google.gson.Gson;

/**
 * Helper class for Push notification registration
 */
public class PushNotificationRegistartionHelper {

	private EPICPreferences mPreferences;
	private Context mContext;

	
	/**
	 * Parameterized constructor
	 * @param aContext
	 */
	public PushNotificationRegistartionHelper(Context aContext){
		mContext = aContext;
		mPreferences=new EPICPreferences(aContext);
	}

	/**
	 * This method is used to call webservice for push Notification Registration 
	 */
	public void registrePushNotification() {
		callWebservice();
	}
	

	/**
	 * Call webservice
	 */
	private void callWebservice() {
		// USER_ID is sent twice, in the URL path and in the JSON body.
		String URL = "https://api.vod-service.example/EpicApi/Registration/Android/"+mPreferences.getString("USER_ID");
		ReturnObject dto=new ReturnObject();
		dto.setDeviceToken(mPreferences.getString("DEVICE_TOKEN"));
		dto.setDeviceType("Android");
		dto.setUserID(mPreferences.getString("USER_ID"));
		dto.setCountry(mPreferences.getString("COUNTRY"));
		String registartionJSON = new Gson().toJson(dto);
		WebServiceCallAsyncTask webServiceCallAsyncTask = new WebServiceCallAsyncTask(
				URL, mContext, "POST",
				registartionJSON, registrationListener, false);
		webServiceCallAsyncTask.execute();

	}
	WebserviceCallListener registrationListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// The parsed list is discarded; this only logs a failure status or empty data.
				ParseResponse.webServiceParseResponseWithouToast(object,mContext);
			} catch (EPICException e) {
				e.printStackTrace();
			}			
		}
		// Failures get no retry and no message to the user.
		@Override
		public void onFailure(Object object) {
		}
	};
}
