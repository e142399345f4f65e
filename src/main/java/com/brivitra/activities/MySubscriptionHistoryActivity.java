/*
 * Lists a user's past subscriptions and shows the largest number of remaining days among them. A
 * stored USER_ID of "0" counts as logged out: onCreate then opens FBGoogleLoginActivity instead of
 * loading data. Otherwise init binds the views and fetches the history. When the user returns,
 * onRestart checks the id again. It closes the screen if the id is still "0`, otherwise it calls
 * init again, so each return fetches the history anew. subscriptionCallListener fills the list, or
 * swaps in default text when the reply holds no rows.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.SubscriptionHistoryAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import java.util.List;

public class MySubscriptionHistoryActivity extends BaseActivity {

	private Context mContext;

	private TextView mTxtHeading, mTxtSubscriptnDays;
	
	private EPICPreferences preferences;

	private ListView mSubscriptionList;
	
	private SubscriptionHistoryAdapter mSubscriptionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscription);
		mContext = this;
		
		// The preferences are created before the login check, and onRestart relies on this field
		// already being set.
		preferences = new EPICPreferences(mContext);

		if(preferences.getString("USER_ID").equalsIgnoreCase("0")){
			// This activity stays open underneath the login screen, and onRestart handles the way
			// back.
			startActivity(new Intent(mContext, FBGoogleLoginActivity.class));
			((Activity)mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);

		}else{
			init();
		}
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		// If login did not complete, the id is still "0" and the screen closes instead of fetching
		// with it.
		if(preferences.getString("USER_ID").equalsIgnoreCase("0")){
			finish();
		}else{
			init();
		}
		
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		mTxtHeading.setText(getResources().getString(R.string.subscription_history));
		mSubscriptionList = (ListView)findViewById(R.id.listSubscription);
		mTxtSubscriptnDays = (TextView)findViewById(R.id.txtSubscriptionText);

		callWebservice();
	}

	private void callWebservice(){
		StringBuilder url = new StringBuilder();
		url.append("https://www.media-portal.example/EpicApi/");
		url.append("SubscriptionHistory/");
		// This path runs only when the id is not "0", so the stored id is used as it is.
		url.append(preferences.getString("USER_ID"));
		WebServiceCallAsyncTask asynctask = new WebServiceCallAsyncTask(url.toString(), mContext, "GET", "", subscriptionCallListener, true);
		asynctask.execute();
	}
	
	WebserviceCallListener subscriptionCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			List<ReturnObject> historyList;
			try {
				historyList = ParseResponse.webServiceParseResponse(object, mContext);
			
			// An empty reply hides the llSubscription block and shows txtDefaultSubscriptionText
			// instead.
			if(historyList.size()!=0){
				mSubscriptionAdapter= new SubscriptionHistoryAdapter(mContext, historyList);
				mSubscriptionList.setAdapter(mSubscriptionAdapter);
				// Show the longest remaining period among all subscriptions
				int maxdate=0;
				for(int i =0;i < historyList.size();i++){			
					if(historyList.get(i).getRemainingDays() > maxdate)
						maxdate=historyList.get(i).getRemainingDays();
				}
				// String.replace swaps every '0' character in the resource text for maxdate. With
				// maxdate 30, the text "0 days" becomes "30 days".
				mTxtSubscriptnDays.setText(getString(R.string.subscription_active).replace("0",String.valueOf(maxdate)));
			}else{
				((LinearLayout)findViewById(R.id.llSubscription)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txtDefaultSubscriptionText)).setVisibility(View.VISIBLE);
			}
			
			} catch (EPICException e) {
				// A parse failure is only logged; the list and text keep their layout defaults.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {
			// On failure, the object's string form is shown as a toast.
			EPICUtils.showToast(mContext, object.toString());
		}
	};	

}
