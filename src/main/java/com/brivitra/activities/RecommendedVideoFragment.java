/*
 * Shows an item's title and a list of recommended videos, and wires the share, favourite and
 * view-all buttons for a host activity whose layout holds these views. onActivityCreated takes the
 * item from the fragment arguments, initializes the Facebook SDK and calls init. init may replace
 * the item with the host intent's SHOW_DETAILS extra, then fetches recommendations and records the
 * view. Network calls go through WebServiceCallAsyncTask and report to the three listener fields.
 * onActivityResult forwards results to the Twitter helper and the Facebook callback manager, both
 * created in init.
 */
package com.brivitra.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.ShowVideoAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.FBHelper;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.PushNotificationRegistartionHelper;
import com.brivitra.helper.TwitterHelper;
import com.brivitra.helper.WhatsappEmailHelper;
import com.brivitra.lib.TwoWayView;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RecommendedVideoFragment extends Fragment implements View.OnClickListener
{
	

	private Context mContext;
	private TwoWayView mRecommendedVideoListView;
	private ShowVideoAdapter mShowVideoAdapter;
	private TextView mTxtTitle;
	/**
	 * Grows with every non-empty recommendations response. viewAll hands this list on, and does
	 * nothing while it is empty.
	 */
	private List<ReturnObject> mRecommendedVideoList=new ArrayList<ReturnObject>();
	private EPICPreferences preferences;
	private TwitterHelper twitterHelper;
	private CallbackManager callbackManager;

    ShareDialog shareDialog;
	/**
	 * The item this screen is about. It is set from the arguments, may be replaced by the intent
	 * extra in init, and is read by every click and web call.
	 */
	private ReturnObject showDetail;

	private Activity mActivity;

	
	WebserviceCallListener recommendedMediaCallListener=new WebserviceCallListener() {
		
		@Override
		public void onSuccess(Object object) {

			try {
				// Parse failures arrive as EPICException and are only printed. An empty response
				// leaves both the adapter and mRecommendedVideoList unchanged.
				List<ReturnObject> response=ParseResponse.webServiceParseResponseWithouToast(object,mContext);
				if(response.size()!=0)
				{
					// The adapter is built from this response alone, while the stored list below
					// keeps adding to what it already holds.
					mShowVideoAdapter = new ShowVideoAdapter(mContext, response,true);
					mRecommendedVideoListView.setAdapter(mShowVideoAdapter);
					mRecommendedVideoList.addAll(response);
				}

			} catch (EPICException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());

		}
	};
	
	
	WebserviceCallListener addToRecentlyViewlistCallListener=new WebserviceCallListener() {
		
		@Override
		public void onSuccess(Object object) {

			try {
				// The parsed result is discarded. The call only lets a parse failure be logged.
				ParseResponse.webServiceParseResponseWithouToast(object,mContext);
			} catch (EPICException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());

		}
	};
	
	
	WebserviceCallListener addToWatchlistCallListener=new WebserviceCallListener() {
		
		@Override
		public void onSuccess(Object object) {

			try {
				String response=ParseResponse.getResponseMessage(object, mContext);
				// A null message shows no toast and skips push registration.
				if(response!=null)
				{
					EPICUtils.showToast(mContext, response);

					// Push registration runs after each watchlist response that carries a message.
					PushNotificationRegistartionHelper notificationHelper=new PushNotificationRegistartionHelper(mContext);
					notificationHelper.registrePushNotification();
				}

			} catch (EPICException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());

		}
	};

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_play_epic_video, null);
		
		Bundle bundle = getArguments();
        // Get content type from bundle
        if(bundle != null) {
            bundle.getInt("content_type", 0);
         }
		// The container supplies the context here. onActivityCreated later replaces it with the
		// host activity.
		mContext=container.getContext();
		
		return v;
	}
	
	@Override public void onAttach(Activity activity) {
		
	    super.onAttach(activity);
	    mActivity = (Activity) mContext;

	}
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    mContext = getActivity();
	    // The SDK is initialized before init creates the CallbackManager and ShareDialog that
	    // depend on it.
	    FacebookSdk.sdkInitialize(mContext.getApplicationContext());
	    mActivity = (Activity) mContext;
	        Bundle bundle = getArguments();
	        // getArguments() must be non-null or this line throws. init may overwrite this value
	        // with the intent extra.
	        showDetail = (ReturnObject) getArguments().getSerializable("SHOW_DETAILS");
	    init();
	}

	private void init()
	{
		preferences=new EPICPreferences(mContext);

		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int screenHeight = displayMetrics.heightPixels;

		// Views are looked up through the host activity, not the fragment's own view, so they must
		// be in the activity's hierarchy. By onActivityCreated the inflated layout is attached.
		mRecommendedVideoListView=(TwoWayView)mActivity.findViewById(R.id.hlistRecommendedVideos);
		mTxtTitle = (TextView) mActivity.findViewById(R.id.txtTitle);
		LinearLayout mRlMainHome=(LinearLayout)mActivity.findViewById(R.id.llPlayVideo);
		FontUtils.setCustomFont(mRlMainHome,mActivity.getAssets());
		
		TextView txtViewAllFiction = (TextView)mActivity.findViewById(R.id.txtViewAllFiction);
		txtViewAllFiction.setOnClickListener(this);

		ImageView imgFB=(ImageView)mActivity.findViewById(R.id.imgFB);
		imgFB.setOnClickListener(this);
		ImageView imgTwitter=(ImageView)mActivity.findViewById(R.id.imgTwitter);
		imgTwitter.setOnClickListener(this);
		ImageView imgWhatsapp=(ImageView)mActivity.findViewById(R.id.imgWhatsapp);
		imgWhatsapp.setOnClickListener(this);
		ImageView imgEmail=(ImageView)mActivity.findViewById(R.id.imgEmail);
		imgEmail.setOnClickListener(this);

		ImageView imgFav=(ImageView)mActivity.findViewById(R.id.imgFav);
		imgFav.setOnClickListener(this);
		

		// The title, the recommendations fetch and the recently-viewed call happen only when the
		// intent carries the extra. The recently-viewed call also needs a non-null episode ID.
		if(mActivity.getIntent().hasExtra("SHOW_DETAILS")) {


			showDetail= (ReturnObject) mActivity.getIntent().getExtras().get("SHOW_DETAILS");
			setDetails();
			callRecomendedWebsevice(showDetail.getEpisodeID());

			if(showDetail.getEpisodeID()!=null)
			{

				callWebserviceForAddToRecentlyViewList(showDetail.getEpisodeID());

			}
		}

		callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                // A share can succeed without a post ID, and then no dialog appears.
                if (result.getPostId() != null) {
                    String title = "Show shared on Facebook successfully";
                    Log.d("HelloFacebook", "Success!");
                    EPICUtils.showDialog(mContext, title, false);

                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

                Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
                String alertMessage = error.getMessage();

                EPICUtils.showDialog(mContext, alertMessage, false);
            }
        });
        // When isImage is true the media URL is used; when it is false or null the preview image
        // is used. Any exception here is only printed.
        try{
        String imgUrl="";
        if(showDetail.getIsImage() != null)
        {
            if(showDetail.getIsImage())
                imgUrl=showDetail.getMediaURL();
            else
            imgUrl=showDetail.getPreviewImageUrl();
        }
        else
        {
            imgUrl = showDetail.getPreviewImageUrl();
        }
        twitterHelper = new TwitterHelper(mContext, showDetail.getName(), imgUrl);
        twitterHelper.init();
        }catch (Exception e) {
            e.printStackTrace();
        }
		
	}
	
	/*
	 * Calling webservice for getting recommended show list
	 */
	private void callRecomendedWebsevice(Integer episodeID) {

		preferences=new EPICPreferences(mContext);
		String url=null;
		if(showDetail.getEpisodeID()!=null)
		{
			// The path is episode/show/resolution/country, with 0 standing for the unused ID. For
			// episode 42 it reads GetRecommendedEpisode/42/0/ followed by the stored resolution
			// and country. The episode ID takes precedence when both IDs are set.
			url="https://www.vod-service.example/MediaApi/GetRecommendedEpisode/"+
			        showDetail.getEpisodeID()+"/"+"0"+"/"+preferences.getString("DEVICE_RESOLUTION")+"/"+preferences.getString("COUNTRY");
	    }
		else if(showDetail.getShowID()!=null)
	    {
			url="https://www.vod-service.example/MediaApi/GetRecommendedEpisode/"+
			"0"+"/"+showDetail.getShowID()+"/"+preferences.getString("DEVICE_RESOLUTION")+"/"+preferences.getString("COUNTRY");
	    }
		
		
		// A GET with an empty body. The result arrives on recommendedMediaCallListener.
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,mContext,"GET","", recommendedMediaCallListener,false);
		asyncTask.execute();
		
	}

	
	private void setDetails() {
		
		String showName = "";
		try{
			// When a show name exists, the title is the show name, a dash and the item name. For
			// example, "Drama" and "Pilot" give "Drama- Pilot".
			if(showDetail.getShowName()!=null)
				showName = showDetail.getShowName() + "- ";
		}catch(Exception e){
			e.printStackTrace();
		}

		
		if(showDetail.getName()!= null){
			
			mTxtTitle.setText(showName+showDetail.getName());
			EPICUtils.flurryLogEvent(mContext, "Video Player: "+showName+showDetail.getName());
		
		}else{
			// Falls back to the episode name when getName() is null. The same text is sent as the
			// Flurry event.
			mTxtTitle.setText(showName+showDetail.getEpisodeName());
			EPICUtils.flurryLogEvent(mContext, "Video Player: "+showName+showDetail.getEpisodeName());
		}
		
	}
	
	private void callWebserviceForAddToRecentlyViewList(Integer episodeID) {

		// A user ID of "0" skips recording, matching the not-logged-in check in onClick.
		if(!preferences.getString("USER_ID").equalsIgnoreCase("0"))
		{
			String url="https://www.vod-service.example/MediaApi/AddUpdateRecentlyViewed/"+preferences.getString("USER_ID")+"/"+episodeID+"/"+"false";


			WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,mContext,"POST","", addToRecentlyViewlistCallListener,false);
			asyncTask.execute();
		}

	}


	/*
	 * On click listener for the share, favourite and view-all buttons
	 */
	@Override
	public void onClick(View v) {
		
		
          // Both the Facebook and the Twitter shares use the preview image here, whereas the
          // Twitter helper's setup in init may use the media URL.
          String imgUrl = showDetail.getPreviewImageUrl();
		switch (v.getId()) {
		case R.id.imgFB:
			FBHelper fbHelper = new FBHelper(mContext, callbackManager);
            fbHelper.shareOnFB(imgUrl, showDetail);
			break;

		case R.id.imgTwitter:

            twitterHelper.loginToTwitter(showDetail.getName(), imgUrl);
			break;
			
		case R.id.imgWhatsapp:
			
			EPICUtils.flurryLogEvent(mContext, "Video – Whatsapp Sharing ");
			   	WhatsappEmailHelper whatsappEmailHelper=new WhatsappEmailHelper(mContext, showDetail);
		    	whatsappEmailHelper.shareOnWhatsApp();
			break;
			
		case R.id.imgEmail:
			
			WhatsappEmailHelper emailHelper=new WhatsappEmailHelper(mContext, showDetail);
	    	emailHelper.shareOnEmail();
			break;

		case  R.id.imgFav:



			// For user ID "0" the favourite is refused with a not-logged-in toast.
			// callWebserviceForAddToWatchList separately refuses an empty ID.
			if(preferences.getString("USER_ID").equalsIgnoreCase("0"))
			{
				EPICUtils.showToast(mContext,getString(R.string.not_login));
			}else{
				callWebserviceForAddToWatchList(showDetail.getEpisodeID());
			}

			break;
			
		
			
		case R.id.txtViewAllFiction:

			EPICUtils.flurryLogEvent(mContext, "Video Player – ViewAll RecommendedVideos");

			viewAll();
			break;
			
		default:
			break;
		}
		
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each forward has its own try, so an exception from the Twitter helper still lets the
        // Facebook callback manager receive the result.
        try {
            twitterHelper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

	private void callWebserviceForAddToWatchList(Integer episodeID) {



		// Only an empty ID is rejected here; the "0" case is stopped in onClick before this call.
		if(!preferences.getString("USER_ID").isEmpty())
		{
			String url="https://www.vod-service.example/MediaApi/AddUpdateUserWatchList/"+preferences.getString("USER_ID")+"/"+episodeID+"/"+"false";

			// POST to the watchlist endpoint. addToWatchlistCallListener shows the server's
			// message.
			WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,mContext,"POST","", addToWatchlistCallListener,true);
			asyncTask.execute();
		}
		else
			EPICUtils.showToast(mContext, mContext.getString(R.string.not_login));
		
	}
	
	/*
	 * Adding recommended video list to intent and calling Trailers_ViewAll_Fav_Recently_Epicgram_Activity
	 * showing all recommended video list
	 */
	public void viewAll() {

		
		// Does nothing until a non-empty recommendations response has arrived.
		if(mRecommendedVideoList.size()!=0)
		{
			Intent showIntent=new Intent(mContext, Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
			showIntent.putExtra("ACTIVITY_TYPE", "VIEWALL");
			showIntent.putExtra("recomended",getString(R.string.recommended_videos) );
			
			Bundle args = new Bundle();
			// The list travels as a Serializable inside a nested Bundle under BUNDLE, so its
			// elements must be serializable.
			args.putSerializable("SHOW_LIST", (Serializable)mRecommendedVideoList);
			showIntent.putExtra("BUNDLE",args);
			mContext.startActivity(showIntent);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
		
		}
		
	}


}
