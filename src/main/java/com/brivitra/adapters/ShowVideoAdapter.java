/*
 * Binds a list of ReturnObject entries to list rows that show a title, a thumbnail, a free badge
 * and play, more-options and remove icons, and filters that list by name. getView recycles rows
 * through a ViewHolder. Only when the adapter was built for web-service data does it fill them
 * through setDataToView, which stores the row position as the tag of each clickable view. onClick
 * reads that tag back and looks the entry up in episodeList, so a click resolves against the list
 * currently on screen. Removing an entry goes through a confirm dialog, a POST request and then
 * removeFromWatchlistCallListener, which prunes the lists and refreshes the view. The context is
 * cast to Activity for its Intent and its transitions, so it must be one.
 */
package com.brivitra.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.EPICDetailActivity;
import com.brivitra.activities.EpicgramsGalleryActivity;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.SeasonsActivity;
import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.exoplayer.PlayerActivity;
import com.brivitra.helper.MoreOptionHelper;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.PushNotificationRegistartionHelper;
import com.brivitra.helper.RetriveSRTFileHelper;
import com.brivitra.listeners.AlertListener;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowVideoAdapter extends BaseAdapter implements Filterable, View.OnClickListener {

	/**
	 * Rows currently shown; getCount and every click handler read it, and publishResults replaces
	 * it with each filter result.
	 */
	private List<ReturnObject> episodeList = new ArrayList<ReturnObject>();
	/**
	 * Source the filter searches; the constructor points it at the same list object as
	 * episodeList, so both names refer to one list until a filter result is published.
	 */
	private List<ReturnObject> searchList = new ArrayList<ReturnObject>();
	private LayoutInflater inflater = null;
	private ValueFilter valueFilter;
	private Context mContext;
	private EPICPreferences preferences = null;
	/**
	 * When false, getView only requests a placeholder image and binds no data or click listeners.
	 */
	private boolean isWebserviceCall = false;
	/**
	 * Set when the remove dialog is confirmed and read by removeFromWatchlistCallListener to pick
	 * the rows to drop; it holds only the latest confirmed id.
	 */
	private int removeEpisodeId;
	/**
	 * Kept in a field so the dialog's own listener can close it.
	 */
	private CustomeAlert customeAlert=null;

	public ShowVideoAdapter(Context context, List<ReturnObject> list, boolean isWebserviceCall) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		episodeList = list;
		searchList = list;
		this.isWebserviceCall = isWebserviceCall;
		preferences = new EPICPreferences(mContext);
	}

	@Override
	public int getCount() {
		return episodeList.size();
	}
	/**
	 * Size of the unfiltered list, whereas getCount reports only the rows that passed the filter.
	 */
	public int getSearchListCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder attached as its tag; a recycled row reuses
		// its holder, so any view state not reset in setDataToView carries over from the position
		// it showed before.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_play_epic_video, parent,
					false);
			declareComponents(holder, view);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (isWebserviceCall) {
			setDataToView(holder, position);
		} else {
			// Rows carry no data here: a fixed string is passed to loadimage and the title, badges
			// and listeners stay as inflated.
			EPICUtils.loadimage("www.google.com", holder.mImgPlaceHolder, mContext, holder.progressBar);
		}

		return view;
	}

	private void setDataToView(ViewHolder holder, final int position) {
		try {
			ReturnObject object = episodeList.get(position);
			if (object.getName() != null)
				holder.txtShowName.setText(object.getName());

			// The episode name, when present, overwrites the show name set just above, so an entry
			// with both shows its episode name.
			if (object.getEpisodeName() != null)
				holder.txtShowName.setText(object.getEpisodeName());

			// The badge is first shown for unpaid entries and then hidden again for Epicgram shows
			// or subscribed users, so an unpaid Epicgram ends up with no badge.
			if (!object.isIsPaid()) {
				holder.mImgFree.setVisibility(View.VISIBLE);
			} else {
				holder.mImgFree.setVisibility(View.GONE);
			}
			if ("Epicgram".equalsIgnoreCase(object.getShowType())
					|| preferences.getBoolean("IS_USER_SUBSCRIBE")) {
				holder.mImgFree.setVisibility(View.GONE);
			}


			// If the host Activity was started with ACTIVITY_TYPE "FAV", the remove icon shows and
			// the free badge is hidden whatever the checks above decided; without that extra
			// neither view is touched here.
			if(((Activity)mContext).getIntent().hasExtra("ACTIVITY_TYPE")){
				if(((Activity)mContext).getIntent().getStringExtra("ACTIVITY_TYPE").equalsIgnoreCase("FAV")){
					holder.mImgRemoveVideo.setVisibility(View.VISIBLE);	
					holder.mImgFree.setVisibility(View.GONE);
				}else{
					holder.mImgRemoveVideo.setVisibility(View.GONE);
				}
			}

			try {
				// A TRUE getIsImage means the media URL itself is the picture; FALSE or null falls
				// back to the preview image URL. Only a show type exactly equal to "Epicgram" uses
				// loadimageEpicgrams.
				if (object.getIsImage() != null) {
					String imgUrl;
					if (object.getIsImage()) {
						imgUrl = object.getMediaURL();
					} else {
						imgUrl = object.getPreviewImageUrl();
					}
					if (object.getShowType().equals("Epicgram")) {
						EPICUtils.loadimageEpicgrams(imgUrl,
								holder.mImgPlaceHolder, mContext,holder.progressBar);
					}
					else {
						EPICUtils.loadimage(imgUrl, holder.mImgPlaceHolder,mContext,holder.progressBar);
					}
				} else {
					String imgUrl = object.getPreviewImageUrl();
					if (object.getShowType().equals("Epicgram")) {
						EPICUtils.loadimageEpicgrams(imgUrl,
								holder.mImgPlaceHolder, mContext,holder.progressBar);
					}
					else {
						EPICUtils.loadimage(imgUrl, holder.mImgPlaceHolder,mContext,holder.progressBar);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while choosing the URL, such as a null show type, still sends a
				// fixed string to loadimage so the row gets an image request.
				EPICUtils.loadimage("www.google.com", holder.mImgPlaceHolder,mContext,holder.progressBar);
			}

			holder.mPlayImage.setOnClickListener(this);
			holder.llTotalVideoView.setOnClickListener(this);
			holder.mImgmoreOption.setOnClickListener(this);
			holder.mImgRemoveVideo.setOnClickListener(this);
			// The position tag is reset on every bind because views are recycled; all four click
			// handlers depend on it.
			holder.mPlayImage.setTag(position);
			holder.llTotalVideoView.setTag(position);
			holder.mImgmoreOption.setTag(position);
			holder.mImgRemoveVideo.setTag(position);
		} catch (Exception e) {
		}

	}

	/**
	 * Runs once per inflated row: finds the child views, applies the custom font to the whole row
	 * and stores the holder as the view tag for reuse.
	 */
	private void declareComponents(ViewHolder holder, View view) {
		try {
			holder.mPlayImage = (ImageView) view.findViewById(R.id.imgPlayVideo);
			holder.mImgPlaceHolder = (ImageView) view.findViewById(R.id.imgPlaceHolder);
			holder.mImgmoreOption = (ImageView) view.findViewById(R.id.imgmoreOption);
			holder.txtShowName = (TextView) view.findViewById(R.id.txtTitle);
			holder.llTotalVideoView = (LinearLayout) view.findViewById(R.id.llVideoView);
			holder.mImgRemoveVideo = (ImageView) view.findViewById(R.id.imgRemoveVideo);
			holder.mImgFree = (ImageView) view.findViewById(R.id.imgFree);
			holder.progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
			holder.rlMain=(RelativeLayout)view.findViewById(R.id.rlMain);

			FontUtils.setCustomFont(holder.rlMain, mContext.getAssets());
			view.setTag(holder);
		} catch (Exception e) {

		}
	}

	public class ViewHolder {
		ImageView mPlayImage,mImgPlaceHolder,mImgmoreOption,mImgRemoveVideo,mImgFree;
		TextView txtShowName;
		LinearLayout llTotalVideoView;
		ProgressBar progressBar;
		RelativeLayout rlMain;
	}

	@Override
	public void onClick(View v) {

		// All four bound views share this adapter as their listener, so the view id decides the
		// action.
		switch (v.getId()) {

		case R.id.llVideoView:		
			videoViewClick(v);
			break;

		case R.id.imgRemoveVideo:
			removeClcik(v);
			break;	

		case R.id.imgPlayVideo:
			playVideoClick(v);
			break;

		case R.id.imgmoreOption:
			moreOptionClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * The entry is captured at click time, so the dialog acts on it even if the list changes
	 * first; the request and the removeEpisodeId update happen only on "Yes".
	 */
	private void removeClcik(View v) {
		try {
			int position = (Integer) v.getTag();
			final ReturnObject episode = episodeList.get(position);

			customeAlert = new CustomeAlert(mContext, mContext.getString(R.string.remove_favorite_alert),"Yes","No", new AlertListener() {

				@Override
				public void onAlertOKClicked(String lValue) {
					callWebserviceForAddToWatchList(episode.getEpisodeID());
					removeEpisodeId=episode.getEpisodeID();
					customeAlert.closeDialog();
				}

				@Override
				public void onAlertCANCELClicked(String lValue) {

				}
			});
			customeAlert.showDialog();

		} catch (Exception e) {
		}
	}

	WebserviceCallListener removeFromWatchlistCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object response) {
			try {
				String responseMessage = ParseResponse.getResponseMessage(response, mContext);
				if (responseMessage != null) {
					EPICUtils.showToast(mContext, responseMessage);
					// The loop walks a copy so that removing from episodeList does not shift the
					// indices it is iterating over.
					List<ReturnObject> dynamicList = new ArrayList<ReturnObject>();
					dynamicList.addAll(episodeList);
					for (int i = 0; i < dynamicList.size(); i++) {
						// removeEpisodeId is an int, so the entry's id is unboxed and compared by
						// value.
						if(dynamicList.get(i).getEpisodeID()==removeEpisodeId){
							episodeList.remove(dynamicList.get(i));
							// Also from the full list, so a later search does not bring it back.
							searchList.remove(dynamicList.get(i));
						}
					}
					PushNotificationRegistartionHelper registartionHelper = new PushNotificationRegistartionHelper(mContext);
					registartionHelper.registrePushNotification();
					notifyDataSetChanged();
				}

			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object response) {				
		}
	};

	private void moreOptionClick(View v) {
		// Unlike the other handlers this lookup is not inside a try block.
		ReturnObject object = episodeList.get((Integer) v.getTag());
		new MoreOptionHelper(mContext, object);
	}

	private void videoViewClick(View v) {
		try {
			int position = (Integer) v.getTag();
			ReturnObject object = episodeList.get(position);
			// On the home screen an event is logged with the show type and name; an entry with
			// both names logs two events.
			if(mContext instanceof HomeActivity){
				if(object.getName()!=null)
					EPICUtils.flurryLogEvent(mContext, "Home- "+object.getShowType()+" "+object.getName());
				if(object.getEpisodeName()!=null)
					EPICUtils.flurryLogEvent(mContext, "Home- "+object.getShowType()+" "+object.getEpisodeName());

			}
			String activityType="";
			if(((Activity)mContext).getIntent().hasExtra("ACTIVITY_TYPE")){
				activityType=((Activity)mContext).getIntent().getStringExtra("ACTIVITY_TYPE");
			}
			// An entry without an episode id opens the gallery (for Epicgram) or the detail
			// screen, except inside PlayerActivity, SeasonsActivity or a "TRAILER" host. Those
			// cases, and any entry with an id, take the playback path: paid entries go to
			// ValidateVideoSubscriptionDialog, unpaid ones to RetriveSRTFileHelper.
			if (object.getEpisodeID() == null
					&& !(mContext instanceof PlayerActivity) &&
					!(mContext instanceof SeasonsActivity)&& 
					!activityType.equalsIgnoreCase("TRAILER")) {
				if (object.getShowType().equalsIgnoreCase("Epicgram")) {
					Intent detail = new Intent(mContext,EpicgramsGalleryActivity.class);

					// The gallery gets the whole current, possibly filtered, list, and POSITION
					// indexes into that list.
					ArrayList<ReturnObject>list=new ArrayList<ReturnObject>();
					list.addAll(episodeList);

					detail.putExtra("EPICGRAMS_LIST", list);
					detail.putExtra("SHOW_DETAILS", object);
					detail.putExtra("POSITION", position);
					mContext.startActivity(detail);
					((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				}
				else {
					Intent playIntent = new Intent(mContext, EPICDetailActivity.class);
					((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
					playIntent.putExtra("SHOW_DETAILS", object);
					mContext.startActivity(playIntent);
					((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
				}
			} else {
					if (object.isIsPaid()) {
						Intent episodeGuidIntent = new Intent(mContext,ValidateVideoSubscriptionDialog.class);
						episodeGuidIntent.putExtra("SHOW_DETAILS", object);
						mContext.startActivity(episodeGuidIntent);
					} else {
						RetriveSRTFileHelper retriveFile=new RetriveSRTFileHelper(mContext, object, false);
						retriveFile.getSRTFile();
					}
				}
		} catch (Exception e) {
		}
	}

	/**
	 * Always goes through ValidateVideoSubscriptionDialog, whether the entry is paid or not.
	 */
	private void playVideoClick(View v) {
		try {
			ReturnObject object = episodeList.get((Integer) v.getTag());
			Intent playIntent = new Intent(mContext, ValidateVideoSubscriptionDialog.class);
			playIntent.putExtra("SHOW_DETAILS", object);
			mContext.startActivity(playIntent);
		} catch (Exception e) {
		}

	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so every call returns the same filter.
		if (valueFilter == null) {
			valueFilter = new ValueFilter();
		}
		return valueFilter;
	}

	private class ValueFilter extends Filter {
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Matching is a case-insensitive substring test on the show name, or on the episode
			// name when there is no show name. An empty or null query gives the full list.
			if ((constraint != null) && (constraint.length() > 0)) {
				ArrayList<ReturnObject> filterList = new ArrayList<ReturnObject>();
				for (int i = 0; i < searchList.size(); i++) {
					String epicName="";
					if(searchList.get(i).getName()!=null)
						epicName=searchList.get(i).getName();
					else
						epicName=searchList.get(i).getEpisodeName();

					if (epicName.toUpperCase().contains(constraint.toString().toUpperCase())) {
						filterList.add(searchList.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = searchList.size();
				// A copy, so that later removals from the shown list do not also change searchList
				// through the same object.
				results.values = new ArrayList<ReturnObject>(searchList);
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// From here on episodeList and searchList are separate lists.
			episodeList = (ArrayList<ReturnObject>) results.values;
			notifyDataSetChanged();
		}
	}
	private void callWebserviceForAddToWatchList(Integer episodeId) {
		// The path carries the stored USER_ID, the episode id and a trailing "true" segment. The
		// response is handled by removeFromWatchlistCallListener.
		String addWatchListUrl = "https://www.streaming-service.example/VideoApi/AddUpdateUserWatchList/" + preferences.getString("USER_ID") + "/"+ episodeId + "/true";
		WebServiceCallAsyncTask callAsyncTask = new WebServiceCallAsyncTask(addWatchListUrl, mContext, "POST", "", removeFromWatchlistCallListener, true);
		callAsyncTask.execute();
	}
}
