/*
 * Builds and shows a "more options" dialog for a show or episode as soon as it is constructed. If
 * the item has an episode ID, the dialog offers add-to-watchlist and set-reminder and hides the
 * photos and videos rows. Without an episode ID, it hides the watchlist row and keeps videos,
 * photos and reminder. Adding to the watchlist posts to the server, and a non-null response
 * message is toasted before the dialog closes. The context must be an Activity, because the click
 * handlers cast it to set transitions.
 */
package com.brivitra.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.ShowPhotosActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;

public class MoreOptionHelper {
	
	private Dialog dialog;
	private Context mContext;
	private ReturnObject showDetail;
	private EPICPreferences preferences;

	public MoreOptionHelper(Context aContext, ReturnObject showDetails) {
		mContext = aContext;
		showDetail = showDetails;
		// init runs before preferences is assigned; this works because preferences is only read
		// later, inside click handlers.
		init();
		preferences= new EPICPreferences(mContext);
		
	}
	
	private void init() {
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window animation is set on the attributes before show() so it applies to the
		// opening.
		dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_more_oprtions);
		dialog.show();

		RelativeLayout mRlMainHome = (RelativeLayout) dialog.findViewById(R.id.rlMain);
		// Applies the custom font to the views under rlMain.
		FontUtils.setCustomFont(mRlMainHome, mContext.getAssets());

		TextView mViewVideo = (TextView) dialog.findViewById(R.id.txtViewVideos);
		mViewVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent trailersIntent = new Intent(mContext, Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
				// The ReturnObject extra requires that type to be Serializable or Parcelable for
				// this putExtra overload to compile.
				trailersIntent.putExtra("SHOW_DETAILS", showDetail);
				trailersIntent.putExtra("ACTIVITY_TYPE", "TRAILER");
				mContext.startActivity(trailersIntent);
				((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				dialog.dismiss();
			}
		});

		TextView mViewPhotos = (TextView) dialog.findViewById(R.id.txtViewPhotos);
		mViewPhotos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent photoActivity = new Intent(mContext,ShowPhotosActivity.class);
				photoActivity.putExtra("SHOW_DETAILS", showDetail);
				// The photos screen is also sent ACTIVITY_TYPE "TRAILER".
				photoActivity.putExtra("ACTIVITY_TYPE", "TRAILER");
				mContext.startActivity(photoActivity);
				((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				dialog.dismiss();
			}
		});

		TextView mtxtAddToWatchList = ( TextView) dialog.findViewById(R.id.txtAddToWatchList);
		mtxtAddToWatchList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(showDetail.getEpisodeID()!=null)
				callWebserviceForAddToWatchList(showDetail.getEpisodeID());
				else
				EPICUtils.showToast(mContext, "Only Episodes allow to add");
			}
		});
		
		TextView mtxtSubscribeShow = ( TextView) dialog.findViewById(R.id.txtSetReminder);
		mtxtSubscribeShow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Hands the show time, the dialog and the show details to EPICUtils.compareDates
				// when set-reminder is tapped.
				EPICUtils.compareDates(mContext, showDetail.getShowTime(),dialog, showDetail);
			}
		});
		// The visibility choice depends only on whether an episode ID is present, matching the
		// watchlist click guard above.
		if(showDetail.getEpisodeID()==null) {
			mtxtAddToWatchList.setVisibility(View.GONE);
			View mdiv = dialog.findViewById(R.id.divider_watch_list);
			mdiv.setVisibility(View.GONE);
		}else{
			mtxtAddToWatchList.setVisibility(View.VISIBLE);
			mtxtSubscribeShow.setVisibility(View.VISIBLE);
			mViewPhotos.setVisibility(View.GONE);
			mViewVideo.setVisibility(View.GONE);
			dialog.findViewById(R.id.divider_ViewVideos).setVisibility(View.GONE);
			dialog.findViewById(R.id.divider_SubscribeShow).setVisibility(View.GONE);
		}
	}

	/**
	 * A null message means getResponseMessage has already shown its own toast, so the dialog stays
	 * open. A parse exception shows the generic retry message.
	 */
	WebserviceCallListener addToWatchlistCallListener=	new WebserviceCallListener() {
		
		@Override
		public void onSuccess(Object object) {
			try {
				String responseMessage = ParseResponse.getResponseMessage(object,mContext);
				if(responseMessage!=null){
					EPICUtils.showToast(mContext, responseMessage);
					dialog.dismiss();
				}
			} catch (EPICException e) {
				e.printStackTrace();
				EPICUtils.showToast(mContext, mContext.getString(R.string.please_try_again));
			}
		
		}
		
		@Override
		public void onFailure(Object object) {
			
			EPICUtils.showToast(mContext,object.toString());
		}
	};
	
	//call webservice to add item in watchlist
	private void callWebserviceForAddToWatchList(Integer episodeID) {
		
		// An empty USER_ID is treated as not logged in.
		if (!preferences.getString("USER_ID").isEmpty()) {
			// For example, USER_ID "42" and episode 7 give
			// ".../AddUpdateUserWatchList/42/7/false", posted with an empty body.
			String URL = "https://api.vod-service.example/EpicApi/AddUpdateUserWatchList/"
					+ preferences.getString("USER_ID")
					+ "/"
					+ episodeID
					+ "/false";
			// call webservice
			WebServiceCallAsyncTask webServiceCallAsyncTask = new WebServiceCallAsyncTask(
					URL, mContext, "POST", "",
					addToWatchlistCallListener, true);
			webServiceCallAsyncTask.execute();
		}else{
			EPICUtils.showToast(mContext,mContext.getString(R.string.not_login));
		}
	}
}
