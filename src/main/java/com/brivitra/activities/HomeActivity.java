/*
 * Builds the home screen's show list for the user's country. On creation it finds a country from
 * the device location, or asks the user to turn location on and falls back to "Common".
 * callWebServiceForShows then fetches the shows, addToListView groups them by show type, and
 * callWebServiceForCoverFlow fetches cover-flow episodes before the list adapter is built from
 * both collections. One progress dialog, held in proDialog, spans both requests and is closed by
 * whichever step ends the chain. onStart fetches again when the stored country changes or when
 * HOME_SUBSCRIPTION_REFRESH has been set, and the back button opens an exit dialog that signs out
 * of social accounts.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.RalteVik.com.R;
import com.brivitra.adapters.HomeShowTypeAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.AvailableAutoRenewalSubscription;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.UserSubscriptionHelper;
import com.brivitra.lib.GPSService;
import com.brivitra.listeners.AlertListener;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private EPICPreferences preferences;
	private CustomeAlert customeAlert;

	private HomeShowTypeAdapter homeShowTypeAdapter;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Every show from the last shows response, in response order; it is the list handed to
	 * SearchActivity.
	 */
	private List<ReturnObject> searchList = new ArrayList<ReturnObject>();
	/**
	 * Shows keyed by show type; a LinkedHashMap keeps the types in the order they first appear in
	 * the response.
	 */
	private LinkedHashMap<String, List<ReturnObject>> showTypeMap = new LinkedHashMap<String, List<ReturnObject>>();
	private ProgressDialog proDialog = null;
	/**
	 * Cover-flow episodes from the last non-empty cover-flow response; only addToCoverFlow clears
	 * and refills it.
	 */
	ArrayList<ReturnObject> coverFlowEpisodes=new ArrayList<ReturnObject>();
	
	/**
	 * Becomes true once the user accepts the enable-location prompt, so a later detectLocation
	 * that finds no location uses the default country instead of prompting again.
	 */
	private boolean GPSAllowOneTime=false;

	// Subscription check result is not used on this screen.
	WebserviceCallListener onSubscribeAvailable = new WebserviceCallListener() {
		public void onSuccess(Object result) {
		}

		public void onFailure(Object result) {
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mContext = this;
		preferences = new EPICPreferences(mContext);
		init();
		
	}

	private void init() {
		try{
			menu.setVisibility(View.VISIBLE);
			search.setVisibility(View.VISIBLE);
			slidingLayer.setVisibility(View.VISIBLE);
			
			// Cleared before onStart runs, so a flag an earlier login left set does not start a
			// second fetch on top of the one detectLocation starts.
			preferences.storeData("HOME_SUBSCRIPTION_REFRESH",false);
	
			// Runs at once and may already start the shows fetch or show the location prompt
			// before the Google client below is built.
			detectLocation();
			
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this).addOnConnectionFailedListener(this)
					.addApi(Plus.API, Plus.PlusOptions.builder().build())
					.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		
		// Connected here and disconnected in onDestroy; exitDialog also uses it to clear the
		// default account.
		mGoogleApiClient.connect();
		
		storeContryForSubscription();
		AvailableAutoRenewalSubscription availableAutoRenewalSubscription=new AvailableAutoRenewalSubscription(mContext);
		availableAutoRenewalSubscription.checkInAppPurchase();
		}catch(Exception ex){
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the location settings screen that was opened with request code 1; the
		// request code is not checked, so any cancelled result runs detection again.
		// GPSAllowOneTime is already true by then, so a second failure fetches with the default
		// country instead of prompting.
		if(resultCode==RESULT_CANCELED)
			detectLocation();
	}

	private void callWebServiceForShows(){
// Starts the subscription check alongside the shows fetch; for user id "0" it only resets the
// stored subscription flags.
checkSubscriptionOfUser();
		
		// A fetch still running hands over to this one, so its dialog goes.
		if (proDialog != null)
			proDialog.dismiss();
		proDialog = new ProgressDialog(this, R.style.MyTheme);
		proDialog.show();
		proDialog.setCancelable(false);
		
		// Path segments are the stored user id, device resolution and country. COUNTRY already
		// holds spaces as %20, e.g. "United%20States", and only page 0 is requested.
		String url = "https://www.tvchannel.example/EpicApi/GetShows/" + preferences.getString("USER_ID")
				+ "/" + preferences.getString("DEVICE_RESOLUTION")+ "/"+ preferences.getString("COUNTRY")+"?pageNumber=0";		
				
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", getShowCallListener, false);
		asyncTask.execute();
		
		
		
	}

	private void checkSubscriptionOfUser() {
		try{
		// USER_ID "0" means no signed-in user; in that case no server check is made and both flags
		// are set false locally.
		if (!preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			UserSubscriptionHelper subscriptionHelper=new UserSubscriptionHelper(mContext,null);
			subscriptionHelper.checkAlreadySubscribe(onSubscribeAvailable);
			

		}
		else{
			preferences.storeData("IS_USER_SUBSCRIBE",false);
			preferences.storeData("HOME_SUBSCRIPTION_REFRESH",false);
		}
		}catch(Exception ex){
			
		}
	}

	

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then this screen handles the search icon.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgSearch:
			goToSearch();
			EPICUtils.flurryLogEvent(mContext, "Home – Search");
			break;

		default:
			break;
		}
	}

	

	private void goToSearch() {
		try{
		Intent showIntent = new Intent(mContext, SearchActivity.class);
		Bundle args = new Bundle();
		// The cast holds because searchList is an ArrayList, which is Serializable; it travels
		// under "SEARCH_LIST" inside the "BUNDLE" extra.
		args.putSerializable("SEARCH_LIST", (Serializable) searchList);
		showIntent.putExtra("BUNDLE", args);
		mContext.startActivity(showIntent);
		((Activity) mContext).overridePendingTransition(R.anim.right_to_left,
				R.anim.hold);
		}catch(Exception ex){
			
		}
	}

	// Web service listener for show events.
	WebserviceCallListener getShowCallListener = new WebserviceCallListener() {
		public void onSuccess(Object result) {
			try {
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponse(result, mContext);
				// A non-empty list continues the chain and keeps the dialog open for the
				// cover-flow request; an empty list ends the chain here.
				if (response.size() != 0) {
					addToListView(response);
				} else
					proDialog.dismiss();
			} catch (EPICException e) {
				e.printStackTrace();
				proDialog.dismiss();
			}
		}

		public void onFailure(Object result) {
			EPICUtils.showToast(mContext, result.toString());
			proDialog.dismiss();
		}
	};

	/**
	 * Appends value to the list stored under key and creates that list on first use; stored values
	 * must be ArrayLists because of the cast. Example: shows s1, s2, s3 of types A, B, A give
	 * {A=[s1, s3], B=[s2]}, with A first.
	 */
	void addValue(LinkedHashMap map, Object key, Object value) {
		Object existing = map.get(key);
		List list;

		if (existing == null) {
			list = new ArrayList();
		} else
			list = (ArrayList) existing;

		list.add(value);

		// Putting an existing key again keeps its original position in a LinkedHashMap.
		map.put(key, list);

	}

	
	protected void addToListView(List<ReturnObject> webResponse) {
		try {
			// Both collections are rebuilt on every response, so a new fetch replaces the list
			// instead of adding to it.
			showTypeMap.clear();
			searchList.clear();
			
			for (int i = 0; i < webResponse.size(); i++) {
				// group shows by their show type
				addValue(showTypeMap, webResponse.get(i)
						.getShowType(), webResponse.get(i));
				searchList.add(webResponse.get(i));
			}

			// Cover flow is fetched only after the shows are grouped, because the adapter needs
			// both.
			callWebServiceForCoverFlow();
			
		} catch (Exception e) {
			e.printStackTrace();
			proDialog.dismiss();
		}

	}
	
	/******************************* API call for coverflow *******************************/
	private void callWebServiceForCoverFlow() {

		String url="";
		
		// Users with id "0" send "0"; everyone else sends the stored user id. Unlike the shows
		// request, this path has no page number.
		if(preferences.getString("USER_ID").equalsIgnoreCase("0")){
		 url = "https://www.tvchannel.example/EpicApi/CoverFlowVideo/" + "0" + "/" + preferences.getString("DEVICE_RESOLUTION")+ "/"+preferences.getString("COUNTRY");
		 }
	else{
		 
		 url = "https://www.tvchannel.example/EpicApi/CoverFlowVideo/" + preferences.getString("USER_ID")
					+ "/" + preferences.getString("DEVICE_RESOLUTION")+ "/"+preferences.getString("COUNTRY");
	 }
		
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", getCoverflowCallListener, false);
		asyncTask.execute();
		
	}
	
	
	// Web service listener for coverflow episodes.
			WebserviceCallListener getCoverflowCallListener = new WebserviceCallListener() {
				public void onSuccess(Object result) {
					try {
						// The cover-flow request is the last in the chain, so the dialog closes as
						// soon as its response arrives.
						proDialog.dismiss();
						List<ReturnObject> response = ParseResponse
								.webServiceParseResponseWithouToast(result, mContext);
						if (response.size() != 0) {
							addToCoverFlow(response);
						} else{
							// With no cover-flow episodes the show list is still shown;
							// coverFlowEpisodes keeps whatever an earlier response put in it, or
							// is empty on first load.
							ListView showTypeListView = (ListView) findViewById(R.id.listShowType);
							homeShowTypeAdapter = new HomeShowTypeAdapter(mContext,
									showTypeMap,coverFlowEpisodes);
							showTypeListView.setAdapter(null);
							showTypeListView.setAdapter(homeShowTypeAdapter);
							
						}
							
					} catch (EPICException e) {
						e.printStackTrace();
						proDialog.dismiss();
					}
				}

				public void onFailure(Object result) {
					EPICUtils.showToast(mContext, result.toString());
					proDialog.dismiss();
				}
			};
	

			protected void addToCoverFlow(List<ReturnObject> webResponse) {
				
				try {
					// Refilled in place, so it stays the same list object that earlier adapters
					// were given.
					coverFlowEpisodes.clear();
					
					for (int i=0;i<webResponse.size();i++){
						coverFlowEpisodes.add(webResponse.get(i));
					}
					
					ListView showTypeListView = (ListView) findViewById(R.id.listShowType);
					
					homeShowTypeAdapter = new HomeShowTypeAdapter(mContext,
							showTypeMap,coverFlowEpisodes);
					showTypeListView.setAdapter(null);
					showTypeListView.setAdapter(homeShowTypeAdapter);
					proDialog.dismiss();	
					
				} catch (Exception e) {
					e.printStackTrace();
					proDialog.dismiss();
				}

			}
			

	@Override
	protected void onStart() {
		super.onStart();
		
		Log.i("EPIC", "start");
		try {
			
			String gpsCountry=preferences.getString("GPS_COUNTRY");
			String country=preferences.getString("COUNTRY");
			
			Log.i("EPIC", "GPS_COUNTRY" + " "+gpsCountry +" "+"COUNTRY"+country);
			
			// Fetches again when a non-empty GPS_COUNTRY, with spaces turned into %20, differs
			// from COUNTRY ignoring case. Example: GPS_COUNTRY "New Zealand" against COUNTRY
			// "Common" stores "New%20Zealand" and reloads.
			if (!preferences.getString("GPS_COUNTRY").isEmpty()
					&&(!preferences.getString("COUNTRY").equalsIgnoreCase(preferences.getString("GPS_COUNTRY").replaceAll(" ", "%20"))
					)) {
					preferences.storeData("COUNTRY",preferences.getString("GPS_COUNTRY").replaceAll(" ", "%20"));
					callWebServiceForShows();
			}
			
			// LoginActivity sets this true after its subscription check; it is cleared after one
			// fetch, so it acts once.
			boolean refreshShows=preferences.getBoolean("HOME_SUBSCRIPTION_REFRESH");
			
			if(refreshShows){
				callWebServiceForShows();
				preferences.storeData("HOME_SUBSCRIPTION_REFRESH",false);
			}
		
			
			
		} catch (Exception ex) {

		}
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases this screen's own client, which exit connects again.
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
	}

	public void exitDialog() {

		// Yes signs out of Facebook and Google, clears a social user id and leaves the app; No
		// does nothing.
		final CustomeAlert customeAlert = new CustomeAlert(mContext,
				"Are you sure you want exit?", "Yes. Exit", "No. Continue",
				new AlertListener() {

					@Override
					public void onAlertOKClicked(String text) {
						try {
							// Facebook sign-out has its own try, so a failure there does not stop
							// the Google sign-out or the exit.
							LoginManager.getInstance().logOut();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Only social logins lose their stored user id; an email login keeps
						// USER_ID across the exit.
						if (preferences.getBoolean("IS_SOCIAL_LOGIN"))
							preferences.storeData("USER_ID", "0");
						
						try {
							// Clears the chosen Google account, then disconnects and reconnects
							// the client.
							Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
							mGoogleApiClient.disconnect();
							mGoogleApiClient.connect();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Finishing alone would go back to earlier screens; launching the home
						// screen in a new cleared task and then calling finishAffinity also closes
						// the other activities of this task.
						finish();
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
						
						try{
							// A failure here is only logged, since finish has already run.
							finishAffinity();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
					}

					@Override
					public void onAlertCANCELClicked(String text) {

					}
				});
		customeAlert.showDialog();

	}
	
	
	
	/* Detect current location. */
	private void detectLocation() {
		// Declared outside the try so the finally block can close it.
		GPSService mGPSService = null;
		try{
	        String address="";
		 mGPSService = new GPSService(this);
	     mGPSService.getLocation();
		
		if (!mGPSService.isLocationAvailable) {
	            if(!GPSAllowOneTime)
	            	buildAlertMessageNoGps();
	            else{
	            	
	            	// Falls back to the "Common" country when none is stored, then fetches anyway.
	            	if(preferences.getString("COUNTRY")=="")
	            		preferences.storeData("COUNTRY", "Common");
	            	
	            	callWebServiceForShows();
	            }
	            		
	            // Returns without reverse geocoding; the finally block still closes the service.
	            return;
	        }

        double latitude = mGPSService.getLatitude();
        double longitude = mGPSService.getLongitude();

       
           // The country name comes from reverse geocoding of the fix, and spaces become %20 so it
           // can sit in a URL path, e.g. "South Africa" becomes "South%20Africa".
           String countryName=EPICUtils.getAddressFromLatLog(latitude,longitude,mGPSService,mContext);
           preferences.storeData("COUNTRY", countryName.replaceAll(" ", "%20"));
           callWebServiceForShows();
      

        Log.e("EPIC", "Your address is: " + address);
		
        
		}catch(Exception ex){
			
		}finally{
			// Also when there is no location, or an exception, so no updates stay registered.
			if (mGPSService != null)
				mGPSService.closeGPS();
		}
    }
	
	
	/**
	 * Shown the first time no location is found. Yes opens the system location settings with
	 * request code 1, whose return reaches onActivityResult; No skips location and fetches with
	 * the stored or default country.
	 */
	private void buildAlertMessageNoGps() {
		customeAlert = new CustomeAlert(mContext,"Please enable location services to get the content available for your country","Yes","No", new AlertListener() {
			
			@Override
			public void onAlertOKClicked(String text) {
				customeAlert.closeDialog();
				// Set before leaving this screen, so the retry in onActivityResult cannot prompt
				// again.
				GPSAllowOneTime = true;
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
				
				
			}
			@Override
			public void onAlertCANCELClicked(String text) {
				customeAlert.closeDialog();
				
				if(preferences.getString("COUNTRY")=="")
            		preferences.storeData("COUNTRY", "Common");
				
				callWebServiceForShows();
			}
		});
		customeAlert.showDialog();
        
		
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes this screen directly; it always goes through exitDialog.
		exitDialog();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try{
        	// Rebuilds the adapter from the data already held, with no new request, so the list
        	// redraws for the new configuration.
        	ListView showTypeListView = (ListView) findViewById(R.id.listShowType);
        	
			homeShowTypeAdapter = new HomeShowTypeAdapter(mContext,
					showTypeMap,coverFlowEpisodes);
			showTypeListView.setAdapter(null);
			showTypeListView.setAdapter(homeShowTypeAdapter);
        
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    }

}
