/*
 * Shows a user's notification settings. It loads them with a GET to the NotificationSetting
 * endpoint. onCreate calls init, and init looks up the list view and builds the preferences before
 * callWebService reads USER_ID from them. notificationSettingResponseListener parses the reply and
 * binds a NotificationSettingAdapter, which gets the submit button along with the rows.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.NotificationSettingAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;

import java.util.List;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private EPICPreferences preferences;
	private NotificationSettingAdapter notificationSettingAdapter;
	private ListView notificationSettingListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_settings);
		mContext=this;

		init();
	}

	public void init(){
		back.setVisibility(View.VISIBLE);
		notificationSettingListView=(ListView) findViewById(R.id.listNotificationSetting);
		// Preferences must exist before callWebService runs at the end of init.
		preferences=new EPICPreferences(mContext);
		((TextView)findViewById(R.id.txtHeading)).setText(R.string.notification_setting);


		callWebService();

	}


	private void callWebService()
	{
		StringBuilder url = new StringBuilder();
		// The stored USER_ID is appended with no check for the logged-out value "0", so it is sent
		// exactly as stored.
		url.append("https://www.media-portal.example/EpicApi/").append("NotificationSetting/").append(preferences.getString("USER_ID"));
		WebServiceCallAsyncTask webServiceCallAsyncTask=new WebServiceCallAsyncTask(url.toString(), mContext , "GET", "" , notificationSettingResponseListener,true);
		webServiceCallAsyncTask.execute();
	}

	WebserviceCallListener notificationSettingResponseListener=new WebserviceCallListener() {
		@Override
		public void onSuccess(Object object) {

			List<ReturnObject> returnObjectsList;
			try {
				returnObjectsList = ParseResponse.webServiceParseResponse(object, mContext);
				// An empty result binds no adapter, so the list stays blank.
				if(returnObjectsList.size()!=0){
					// The submit button is passed into the adapter so the rows can work with it.
					notificationSettingAdapter=new NotificationSettingAdapter(mContext, returnObjectsList,(Button)findViewById(R.id.btnSubmit));
					notificationSettingListView.setAdapter(notificationSettingAdapter);
				}

			} catch (EPICException e) {
				// A parse failure is only logged.
				e.printStackTrace();
			}
		}

		// Failed calls are ignored and show no message.
		@Override
		public void onFailure(Object object) {
		}

	};




}
