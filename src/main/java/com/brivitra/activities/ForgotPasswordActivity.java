/*
 * Asks for an email address and requests a password reset for it. A click checks that the email is
 * non-empty and valid, then makes a GET request with the email in the path. The JSON reply is
 * parsed with Gson into WebResponse, and a toast shows the first returned message for status 200
 * or the error message for status 404.
 */
package com.brivitra.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.WebResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

public class ForgotPasswordActivity extends BaseActivity  implements OnClickListener{

	private Context mContext;
	private EditText mEmailEdttxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		mContext=this;
		init();
	}
	
	/**
	 * Lint's NewApi warning is suppressed here, for setBackground, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	private void init(){
		back.setVisibility(View.VISIBLE);
		RelativeLayout mRelativeMain=(RelativeLayout)findViewById(R.id.containerLayout);
		
		mRelativeMain.setBackground(getResources().getDrawable(R.drawable.loginbg));
		
		mEmailEdttxt = (EditText) findViewById(R.id.edttxtEmailId);
		
	}

	/**
	 * The click is handled the same way whatever the view id, so any view that sends clicks here
	 * starts the check.
	 */
	@Override
	public void onClick(View v) {
		
		if(mEmailEdttxt.getText().toString().isEmpty())
		{
			EPICUtils.showToast(mContext, getResources().getString(R.string.enter_email));
		}
		else  if(!EPICUtils.validateEmail(mEmailEdttxt.getText().toString()))
		{
			EPICUtils.showToast(mContext, getResources().getString(R.string.invalide_email));
		}
		else
		{
			callWebservice(mEmailEdttxt.getText().toString());
		}
		
			
	}
	
	private void callWebservice(String email)
	{
		
		// The email is added as the last path segment exactly as typed.
		String url="https://www.service.example/Api/ForgotPassword/"+email;
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET", "", forgotPassCallListener,true);
		asyncTask.execute();
			
	}
	
	WebserviceCallListener forgotPassCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			
			String responseString=object.toString();
			Gson gson=new Gson();
			WebResponse webResponse=gson.fromJson(responseString, WebResponse.class);
			// Only 200 and 404 give a toast; any other status code shows nothing.
			int responseCode=webResponse.getStatusCode();
			
			if(responseCode==200)
			{
				// Shows the message of the first element in the return list only.
				EPICUtils.showToast(mContext, webResponse.getReturnObject().get(0).getMessage());
			}
			else if(responseCode==404)
			{
				EPICUtils.showToast(mContext, webResponse.getErrorMessage().toString());
			}
			
		}

		@Override
		public void onFailure(Object mResponse) {
			EPICUtils.showToast(mContext, mResponse.toString());
		}
	};

}
