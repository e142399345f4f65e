/*
 * Runs one HTTP call to a web service off the UI thread and passes the outcome to a
 * WebserviceCallListener. The constructor finds the loader view in the calling Activity.
 * onPreExecute shows the loader and cancels the task when there is no connection. doInBackground
 * picks the request kind and stores the reply body or the error text in fields. Then either
 * onPostExecute or, after a cancel, onCancelled hides the loader and reports to the listener.
 */
package com.brivitra.asyncTasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.RalteVik.com.R;
import com.brivitra.exception.EPICException;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICUtils;
import com.brivitra.ws.EPICWS;

public class WebServiceCallAsyncTask extends AsyncTask<String, Void, Boolean>{

	private String webServiceURL;
	private String requestType;
	private String requestParams;
	private Context context;
	/**
	 * Set by doInBackground on the worker thread and read by onPostExecute on the UI thread;
	 * AsyncTask makes the background write visible there.
	 */
	private String response;
	private String failureMessage;
	private boolean isWebservice;
	private String fileName;
	private WebserviceCallListener webserviceCallListener;
	private RelativeLayout loderRelativeLayout;
	private EPICUtils utils;
	private boolean hideLoaderOnTouch = false;
	private boolean showLoader = true;
	

	public void hideLoaderOntouch(boolean b) {
		hideLoaderOnTouch = b;
		
	}
	public WebServiceCallAsyncTask(String webServiceURL,Context context,String requestType,String requestParams,WebserviceCallListener webserviceCallListener, boolean isShowLoader){
		this.webServiceURL = webServiceURL;
		this.requestType = requestType;
		this.requestParams = requestParams;
		this.context = context;
		this.webserviceCallListener = webserviceCallListener;
		showLoader = isShowLoader;
		// The context must be an Activity because it is cast here; the view is looked up in that
		// Activity's current layout.
		loderRelativeLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.progressBarlayout);
		utils = new EPICUtils(loderRelativeLayout, context);
		
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
		    EPICWS epicWS = new EPICWS();
			// The "test" value in requestParams wins over requestType and sends a GET. Otherwise
			// requestType must be non-null, and any value other than POST (in any letter case)
			// also sends a GET.
			if ("test".equals(requestParams)) {
				response = epicWS.callWebServiceForSRT(webServiceURL, "GET");
			}else if (requestType.equalsIgnoreCase("POST")) {
				response = epicWS.callPostWebService(webServiceURL, "POST", requestParams);
			} else {
				response = epicWS.callWebService(webServiceURL, "GET");
			}
			
		    
		} catch (EPICException e) {
			e.printStackTrace();
			// onPostExecute hides the loader and reports the failure on the UI thread.
			failureMessage = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try{
			
				if(showLoader){
					utils.stopLoading();
				}
			if (result) {
				webserviceCallListener.onSuccess(response);
			} else {
				webserviceCallListener.onFailure(failureMessage);
			}
		}
		catch(Exception e){
			e.printStackTrace();
				
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show your loader here.
		try{
			if(showLoader){
				utils.startLoading();
			}

			// The loader is already shown at this point, so a cancel here still relies on
			// onCancelled to hide it.
			if (!EPICUtils.isInternetConnected(context)) {
				// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute.
				cancel(true);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		try{
			// Every cancellation, whatever its cause, reports this same no-internet text.
			webserviceCallListener.onFailure(context.getResources().getString(R.string.check_internet));
			if(showLoader){
				utils.stopLoading();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
