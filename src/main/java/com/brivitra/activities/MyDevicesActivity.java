/*
 * Shows the devices registered to a user. onCreate loads the layout and then calls init, which
 * must run after setContentView because it looks up views. init builds the preferences before
 * callWebService reads the user id from them. callWebService sends a GET for the device list, and
 * deviceWebserviceResponseListener receives the reply on success. It parses the reply into
 * ReturnObject rows and binds them to the list through a DeviceTypeAdapter, which also gets the
 * screen's delete button.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.DeviceTypeAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;

import java.util.List;

public class MyDevicesActivity extends BaseActivity implements View.OnClickListener{
	
		private Context mContext;
		private EPICPreferences preferences;
		private DeviceTypeAdapter deviceTypeAdapter;
		private ListView deviceTypeListView;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_devices);
			// The activity itself is the context for the preferences, the async task and the
			// adapter, so it is stored before init runs.
			mContext=this;
			
			init();
		}
		
		public void init(){
			back.setVisibility(View.VISIBLE);
			deviceTypeListView=(ListView) findViewById(R.id.listDevice);
			preferences=new EPICPreferences(mContext);
			((TextView)findViewById(R.id.txtHeading)).setText(R.string.my_devices);
			

			callWebService();
			
		}
		
		
		private void callWebService()
		{
			// userId stays null when the stored id is "0" and no deleteUserId extra was passed;
			// StringBuilder.append then writes the text "null" into the path.
			String userId=null;
			
			
			if(preferences.getString("USER_ID").equalsIgnoreCase("0")){
				
				// Logged out: use the id passed in the deleteUserId extra.
				if(getIntent().hasExtra("deleteUserId")){
					userId=getIntent().getExtras().getString("deleteUserId");
				}
			}
			else{
				userId=preferences.getString("USER_ID");
			}
	    	StringBuilder url = new StringBuilder();
			url.append("https://www.media-portal.example/EpicApi/");
			url.append("UserDeviceList/");
			url.append(userId);
			// The request is a GET with an empty body. The reply goes to
			// deviceWebserviceResponseListener rather than coming back here.
			WebServiceCallAsyncTask webServiceCallAsyncTask=new WebServiceCallAsyncTask(url.toString(), mContext , "GET", "" , deviceWebserviceResponseListener,true);
			webServiceCallAsyncTask.execute();
		}
		
		WebserviceCallListener deviceWebserviceResponseListener=new WebserviceCallListener() {
			@Override
			public void onSuccess(Object object) {
				
				List<ReturnObject> returnObjectsList;
				try {
					returnObjectsList = ParseResponse.webServiceParseResponse(object, mContext);
					// An empty result binds no adapter, so the list stays blank.
					if(returnObjectsList.size()!=0){
						// The delete button is handed to the adapter so the rows can work with it.
						deviceTypeAdapter=new DeviceTypeAdapter(mContext, returnObjectsList, (Button)findViewById(R.id.btnDelete));
						deviceTypeListView.setAdapter(deviceTypeAdapter);
					}
						 
				} catch (EPICException e) {
					// A parse failure is only logged, and the list keeps whatever it showed
					// before.
					e.printStackTrace();
				}
			}

			// Failed calls are ignored and show no message.
			@Override
			public void onFailure(Object object) {
			}
			
		};

		
		

}
