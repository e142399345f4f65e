/*
 * Base for the app's screens. It wraps each subclass layout in a common frame that has a header,
 * back, menu and logout icons, and a sliding side menu whose items log a Flurry event and open
 * other screens. setContentView builds all of this, creates the preferences helper and connects a
 * GoogleApiClient. Subclasses must therefore call it in onCreate before onStart, which reads
 * preferences. Lifecycle hooks hide the watchlist entry for signed-out users, switch Facebook
 * app-event logging on and off, and release the Google client. signOut clears the stored session,
 * logs out of Facebook and Google, and returns to the login screen.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.dao.User;
import com.brivitra.listeners.AlertListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.slidinglayer.SlidingLayer;

import java.util.Locale;

public class BaseActivity extends Activity implements OnClickListener,ConnectionCallbacks, OnConnectionFailedListener
{
		  
		  /**
		   * Created in setContentView; used later by showHideLayout, storeContryForSubscription
		   * and signOut.
		   */
		  private EPICPreferences preferences;
		  private TextView mAboutUs;
		  /**
		   * Public so that subclasses can change them, as AboutUsActivity does when it makes back
		   * visible.
		   */
		  public ImageView menu, search, logout,check,back;
		  /**
		   * Built and connected in setContentView; reconnected by signOut and disconnected in
		   * onDestroy.
		   */
		  private GoogleApiClient mGoogleApiClient;

		  private TextView feedback, notification;
		  // Menu texts
		  private TextView  mTxtWatchList, mTxtRecentlyViewed;
		  public ImageView mImgfbEpic,mImgEpicgram,mImgTwitterShow,mImgFbShow;
		  public RelativeLayout mRelativeHeader;
		  LayoutInflater layoutInflater;

		  
		  /** The context. */
		  private Context mContext;
		  /**
		   * Filled with the subclass layout, so base and subclass views share one hierarchy.
		   */
		  RelativeLayout containerLayout;
		  /**
		   * Toggled by the menu icon, the Home item and signOut.
		   */
		  public SlidingLayer slidingLayer;
		  private TextView  mTxtProfile;
		  private User currentUser;
		  private TextView mTxtHome, mTxtTermsNCondition;
		 

		  // ###############################################################################################
		  /*
		   * (non-Javadoc)
		   * @see android.app.Activity#onCreate(android.os.Bundle)
		   */
		  @Override
		  protected void onCreate(Bundle savedInstanceState)
		  {
			      // Builds nothing here; the frame appears only when the subclass calls
			      // setContentView.
			      super.onCreate(savedInstanceState);		      

		  }

		  @Override
		  protected void onStart() 
		  {
			  super.onStart();			
			 
			  // Runs each time the screen becomes visible, so the watchlist item follows a
			  // sign-out made on another screen.
			  showHideLayout(); // Show hide menu for watchlist according to user.
		  }
		  /**
		   * Ignores any plain layout swap. It always installs base_layout, then inflates the
		   * requested layout into containerLayout, so findViewById finds both base and subclass
		   * ids.
		   */
		  @Override
		  public void setContentView(int layoutResID)
		  {
			      super.setContentView(R.layout.base_layout);
			      containerLayout = (RelativeLayout) findViewById(R.id.containerLayout);
			      layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			      // Put the new view inside the base layout's container.
			      containerLayout.addView(layoutInflater.inflate(layoutResID, null));
			      // Assign context
			      mContext = this;
			      			      
			      // Requests the Plus API with the login scope. connect is asynchronous, and the
			      // connection callbacks below are empty, so nothing waits on it.
			      mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this).addApi(Plus.API, Plus.PlusOptions.builder().build())
							.addScope(Plus.SCOPE_PLUS_LOGIN).build();
			      mGoogleApiClient.connect();
			     			      
			      // Initiate preferences
			      preferences = new EPICPreferences(mContext);
			      
			      // Phones are locked to portrait; tablets keep whatever orientation the system
			      // gives.
			      if(!EPICUtils.isTablet(mContext))
			    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			      // Call initialization method
			      init();
			  	

		  }

		  // ###############################################################################################
		  /*
		   * (non-Javadoc)
		   * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
		   */
		  @Override
		  public void onConnected(Bundle bundle)
		  {
		  } // End onConnected(Bundle)

		  // ###############################################################################################
		  /*
		   * (non-Javadoc)
		   * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnectionSuspended(int)
		   */
		  @Override
		  public void onConnectionSuspended(int cause)
		  {
		  } // End onConnectionSuspend(int)

		  // ###############################################################################################
		  /*
		   * (non-Javadoc)
		   * @see com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(com.google.android.gms.common.ConnectionResult)
		   */
		  @Override
		  public void onConnectionFailed(ConnectionResult connectionResult)
		  {
			     
		  } // End onConnectionFailed(ConnectionResult)

		  
		  /**
		   * Paired with deactivateApp in onPause so Facebook counts only the time this screen is
		   * in front.
		   */
		  @Override
		  protected void onResume()
		  {
			      super.onResume();
			      // Facebook analytics
			      AppEventsLogger.activateApp(mContext);

		  }

		  @Override
		  protected void onPause()
		  {
			      super.onPause();
			      // Deactivate facebook analytics
			      AppEventsLogger.deactivateApp(mContext);

		  }

		  /**
		   * mGoogleApiClient is null only if the subclass never called setContentView, which the
		   * check below covers.
		   */
		  @Override
		  protected void onDestroy()
		  {
			      super.onDestroy();
			      // Releases the client that setContentView connected.
			      if (mGoogleApiClient != null)
			    	  mGoogleApiClient.disconnect();
		  }

		  // ###############################################################################################
		  /*
		   * Initialize the variables
		   */
		  private void init()
		  {
			      // default font
			      RelativeLayout mRlMainHome = (RelativeLayout) findViewById(R.id.rlMain);
			      // Hands the base layout's root view and the app assets to FontUtils to apply the
			      // custom font.
			      FontUtils.setCustomFont(mRlMainHome, getAssets());

			      // Adds the inflated menu layout to the hierarchy. Views from R.layout.menu can
			      // only be found by the findViewById calls below after this call.
			      setSlidingView();

			      menu = (ImageView) findViewById(R.id.imgMenu);
			      search = (ImageView) findViewById(R.id.imgSearch);
			      logout = (ImageView) findViewById(R.id.imgLogOut);
			      mRelativeHeader = (RelativeLayout) findViewById(R.id.rltvHeaderMenu);
			      
			      menu.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	
				            // Opens or closes the side menu, depending on its current state.
				            slidingLayer.ToggleLayer();
				         	EPICUtils.flurryLogEvent(mContext, "Home – Menu ");
				         }
			      });

			      back = (ImageView) findViewById(R.id.imgBack);
			      back.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
					        // Every screen except HomeActivity finishes here. On Home, the tap
					        // only hides the keyboard and plays the transition.
					        if(!(mContext instanceof HomeActivity))       	
				            finish();
					        // Leaving SubscriptionActivity sets this static flag for
					        // ValidateVideoSubscriptionDialog, in the same way onBackPressed does.
					        if(mContext instanceof SubscriptionActivity)       	
					        	ValidateVideoSubscriptionDialog.isSubscribeBackPress=true;
					        
					        	// Kept in its own try block so that a keyboard error does not stop
					        	// the exit transition below.
					        	try {
									EPICUtils.hideSoftKeyboard((Activity) mContext);
								} catch (Exception e) {
									e.printStackTrace();
								}		            
					            overridePendingTransition(R.anim.left_to_right, R.anim.hold);
				         }
			      });
			      logout.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	
				             // Only the Yes button signs the user out; No closes the dialog and
				             // does nothing else.
				             CustomeAlert	customeAlert=new CustomeAlert(mContext,getString(R.string.logout_alert),"Yes","No", new AlertListener() {
									
									@Override
									public void onAlertOKClicked(String message) {
										signOut();										
									}										
									
									@Override
									public void onAlertCANCELClicked(String message) {
										
									}								
								});
				             customeAlert.showDialog();
				         	
				        	 // Runs right after the dialog is shown, before the user picks an
				        	 // answer.
				        	 try {
									EPICUtils.hideSoftKeyboard((Activity) mContext);
								} catch (Exception e) {
									e.printStackTrace();
								}
				         }
			      });
			     
			      check = (ImageView) findViewById(R.id.imgCheck);
			      		      feedback = (TextView) findViewById(R.id.txtFeedback);
			      feedback.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Feedback");
					         startActivity(new Intent(mContext, FeedbackCommentActivity.class));
					         overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				         }
			      });
			      mImgfbEpic = (ImageView) findViewById(R.id.fb_epicgram);
			      // This icon and the two social icons below each open a fixed web address through
			      // viewWeb after logging their own event.
			      mImgfbEpic.setOnClickListener(new OnClickListener()
			      {
				    		 @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Facebook Epicgram");
				        	 EPICUtils.viewWeb("https://www.facebook.com/sample.grams.page", mContext);
				         }
			      });

			      mImgFbShow = (ImageView) findViewById(R.id.fbShow);
			      mImgFbShow.setOnClickListener(new OnClickListener()
			      {
				    		 @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Facebook Share");
				        	 EPICUtils.viewWeb("https://www.facebook.com/sample.show.page", mContext);
				         }
			      });

			      mImgTwitterShow = (ImageView) findViewById(R.id.twitterShow);
			      mImgTwitterShow.setOnClickListener(new OnClickListener()
			      {
				    		 @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Twitter Share");
				        	 EPICUtils.viewWeb("https://twitter.com/sampleshowpage", mContext);
				         }
			      });

			      notification = (TextView) findViewById(R.id.txtNotification);
			      notification.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	   EPICUtils.flurryLogEvent(mContext, "Menu – Notifications");
					         startActivity(new Intent(mContext, NotififcationHistoryActivity.class));
					         overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				         }
			      });

			      mAboutUs = (TextView) findViewById(R.id.txtAboutUs);
			      // Started without ACTIVITY_TYPE, so AboutUsActivity stays in its default About
			      // Us mode.
			      mAboutUs.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – About Us");
					         startActivity(new Intent(mContext, AboutUsActivity.class));
					         overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				         }
			      });
			      mTxtHome = (TextView) findViewById(R.id.txtHome);
			      // Home only closes the side menu and opens no other screen.
			      mTxtHome.setOnClickListener(new OnClickListener() {
				   @Override
				        public void onClick(View v) {
			              slidingLayer.ToggleLayer();
						  EPICUtils.flurryLogEvent(mContext, "Menu – Home");
				         }
			      });
			    

			      mTxtTermsNCondition = (TextView) findViewById(R.id.txtTermsNCondition);
			      mTxtTermsNCondition.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Terms And Conditions");
					         Intent intent = new Intent(mContext, AboutUsActivity.class);
					         // This extra is what AboutUsActivity.init checks to switch to terms
					         // mode and change its heading.
					         intent.putExtra("ACTIVITY_TYPE", "TERMS_N_CONDITION");
					         startActivity(intent);
					         overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				         }
			      });

			      mImgEpicgram = (ImageView) findViewById(R.id.imgEpicgram1);
			      mImgEpicgram.setOnClickListener(new OnClickListener()
			      {

				         @Override
				         public void onClick(View v)
				         {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Epicgrams");
					         // One activity class opens three lists from this menu, chosen by
					         // ACTIVITY_TYPE: EPICGRAM_ACTIVITY here, FAV for the watchlist and
					         // RECENTLY_VIEW below.
					         Intent intent = new Intent(mContext, Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
					         intent.putExtra("ACTIVITY_TYPE", "EPICGRAM_ACTIVITY");
					         startActivity(intent);

				         }
			      });

			    
			    
			      mTxtProfile = (TextView) findViewById(R.id.txtMyPofile);
			      mTxtProfile.setOnClickListener(new OnClickListener() {
				    		   @Override
				        public void onClick(View v) {

				           // Start Profile Screen
						  startActivity(new Intent(mContext,ProfileActivity.class));
						  ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);

				         }
			      });
			    
			    
			      mTxtWatchList = (TextView) findViewById(R.id.txtFav);
			      // showHideLayout hides this item while USER_ID is "0", so only signed-in users
			      // can reach it.
			      mTxtWatchList.setOnClickListener(new OnClickListener()
			      {
				    		  @Override
				        public void onClick(View v)
				        {

				           Intent favoriteActivity = new Intent(mContext, Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
				           favoriteActivity.putExtra("ACTIVITY_TYPE", "FAV");
				           mContext.startActivity(favoriteActivity);
						  ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);

				        }
			      });

			      mTxtRecentlyViewed = (TextView) findViewById(R.id.txtRecentlyViewed);
			      mTxtRecentlyViewed.setOnClickListener(new OnClickListener()
			      {
				    		  @Override
				        public void onClick(View v)
				        {
				        	 EPICUtils.flurryLogEvent(mContext, "Menu – Recently Viewed");
							  Intent recentlyViewdActivity = new Intent(mContext, Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
				           recentlyViewdActivity.putExtra("ACTIVITY_TYPE", "RECENTLY_VIEW");
						  mContext.startActivity(recentlyViewdActivity);
						  ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);

				        }
			      });
			     
		  }

		  
		  /**
		   * Required by the OnClickListener interface. No view in init registers the activity
		   * itself, so each view's own anonymous listener handles its taps.
		   */
		  @Override
			public void onClick(View v) 
			{
				  
				
		     }
		  
	
		  /**
		   * USER_ID "0" is the signed-out marker that signOut writes. For example, after a
		   * sign-out the next onStart finds "0" and hides the watchlist item; any other ID shows
		   * it.
		   */
		  private void showHideLayout()
		  {
			         if (preferences.getString("USER_ID").equalsIgnoreCase("0"))
			         {
				        
				        mTxtWatchList.setVisibility(View.GONE);

			         }
			         else
			         {
				        

				           mTxtWatchList.setVisibility(View.VISIBLE);

			         }

		  }

		 
		  /**
		   * Stores a readable country name for subscription use, and only if none is stored yet.
		   * Sources are tried in order: network country, then SIM country, then device locale. For
		   * example, network ISO "in" gives new Locale("", "in").getDisplayCountry(), which is
		   * "India" under an English locale. Any exception is swallowed, and then nothing is
		   * stored.
		   */
		  protected void storeContryForSubscription() 
		  {

				try {
					String countryName="";
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String countryCode = tm.getNetworkCountryIso();
					if (!countryCode.isEmpty() && countryCode!=null) 
					{
						Locale locc = new Locale("", countryCode);
						countryName = locc.getDisplayCountry();
					}				
					else 
					{
						// Used when the network country is empty, for example when the device has
						// no cell network.
						countryCode= tm.getSimCountryIso();
						if(!countryCode.isEmpty() && countryCode!=null)	{
							Locale locc = new Locale("", countryCode);
							countryName = locc.getDisplayCountry();
						}	
						else  {
							// Last fallback: the country from the device's own locale settings.
							countryName = mContext.getResources().getConfiguration().locale.getDisplayCountry();//if return empty or invalid code.
						}
					}
					
			        // The first country stored is kept, so later calls cannot replace it while the
			        // stored value is non-empty.
			        if(preferences.getString("LOCAL_COUNTRY_SUBSCRIPTION").isEmpty() && countryName!=null)	
			           	 preferences.storeData("LOCAL_COUNTRY_SUBSCRIPTION",countryName );
			        
				} catch (Exception e) {}				

		  }
		  
		  /**
		   * Builds the side menu: sets the layer's options, then inflates R.layout.menu into it
		   * and applies the custom font to that menu.
		   */
		  private void setSlidingView() 
		  {
				slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer);
				slidingLayer.setOffsetWidth(60);
				slidingLayer.setStickTo(-2);
				// A tap outside the open menu closes it.
				slidingLayer.setCloseOnTapEnabled(true);
				slidingLayer.setBackgroundColor(Color.TRANSPARENT);

				LayoutInflater inflater = LayoutInflater.from(this);
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.menu, null);

				slidingLayer.addView(linearLayout);

				FontUtils.setCustomFont(linearLayout, getAssets());
		  }
		  
		  @Override
		  public void onBackPressed()
		  {
			      // super runs first and finishes the screen; the transition set afterwards
			      // replaces the default exit animation for every screen except Home.
			      super.onBackPressed();
			      if(!(mContext instanceof HomeActivity))  
				  overridePendingTransition(R.anim.left_to_right, R.anim.hold);	
			      // Sets the same subscription back-press flag as the back icon does, so both ways
			      // of leaving behave alike.
			      if(mContext instanceof SubscriptionActivity)       	
			        	ValidateVideoSubscriptionDialog.isSubscribeBackPress=true;	      		      

		  }
		  /**
		   * Resets the stored session first, then logs out of each provider, then replaces this
		   * screen with the login screen.
		   */
		  public void signOut()
		  {
			      
			         preferences.removeKey("CURRENT_USER");
			         // Writing "0" makes showHideLayout treat the user as signed out on every
			         // screen.
			         preferences.storeData("USER_ID", "0");
					 preferences.storeData("IS_USER_SUBSCRIBE",false);
					 preferences.storeData("HOME_SUBSCRIPTION_REFRESH",true);
					 preferences.storeData("ENCRYPT_PASS","");
					 preferences.storeData("SUBSCRIPTION_LEVEL","");
			      // Each provider's logout has its own try block, so a Facebook failure does not
			      // skip the Google logout or the return to the login screen.
			      try
			      {
				         LoginManager.getInstance().logOut();
			         }
			         catch (Exception e)
			         {
			        	 e.printStackTrace();
			         }
			      try
			      {
				         // SignOut from google.
				         Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				         // Disconnects and then reconnects, so this activity keeps a connected
				         // client until onDestroy disconnects it.
				         mGoogleApiClient.disconnect();
			        	 mGoogleApiClient.connect();
			         }
			         catch (Exception e)
			         {
			        	 e.printStackTrace();
			         }

			      // finish, then start the login screen: this screen does not stay under the login
			      // screen.
			      finish();
			      slidingLayer.ToggleLayer();
				  Intent intent = new Intent(mContext, FBGoogleLoginActivity.class);
				  // If the login activity is already in the task, the activities above it are
				  // removed rather than a second copy being stacked.
				  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  // This extra tells the login screen that it was opened by a sign-out.
				  intent.putExtra("logout","logout");
			      startActivity(intent);							  
			      overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			      

		  }
		  
		  @Override
		  protected void onRestart()
		  {
			      super.onRestart();
			      
		  }

		 
}
