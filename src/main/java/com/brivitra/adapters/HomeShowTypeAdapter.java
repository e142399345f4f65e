/*
 * Builds the home screen's list, one row per entry of a map from show-type heading to its shows.
 * Each row holds a horizontal list bound through ShowVideoAdapter, plus either a text heading or
 * an Epicgram image. The first row can also show a cover flow of featured episodes. The adapter is
 * also the click listener for both the row's "view all" text and the cover-flow items. Row
 * positions index the map's values and keys by iteration order, so getView, addDataToView and
 * viewAllClick agree only while the map is left unchanged.
 */
package com.brivitra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.RalteVik.com.R;
import com.brivitra.activities.SeasonsActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;
import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.dao.ReturnObject;
import com.brivitra.helper.RetriveSRTFileHelper;
import com.brivitra.lib.TwoWayView;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeShowTypeAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext;
	/**
	 * The LinkedHashMap default is replaced by the constructor's argument, so row order is the
	 * iteration order of whatever map the caller passes.
	 */
	private HashMap<String, List<ReturnObject>> AllShowListHashMap = new LinkedHashMap<String, List<ReturnObject>>();
	private ArrayList<ReturnObject> coverFlowEpisodes = new ArrayList<ReturnObject>();
	private boolean isWebserviceCall = false;
	private LayoutInflater inflater;

	public HomeShowTypeAdapter(Context mContext,
			HashMap<String, List<ReturnObject>> AllShowListHashMap,
			ArrayList<ReturnObject> coverFlowEpisodes) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.AllShowListHashMap = AllShowListHashMap;
		this.coverFlowEpisodes = coverFlowEpisodes;
	}

	@Override
	public int getCount() {

		return AllShowListHashMap.size();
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
		ViewHolder holder = null;
		// Converts all values to an array on every call and picks the entry at this position; with
		// three map entries, position 2 is the third value in iteration order.
		Object showList = AllShowListHashMap.values().toArray()[position];

		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.item_home_show_type_list, parent,
					false);
			initializeView(holder, view);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Binding runs for both fresh and recycled views, so every field the row shows must be set
		// again here.
		addDataToView(holder, position, showList);
		return view;
	}

	private void addDataToView(ViewHolder holder, int position,
			Object showListObject) {
		try {
			// A non-null but empty episode list leaves the cover flow's visibility untouched, so
			// it keeps whatever the inflated or recycled view had.
			if (coverFlowEpisodes != null) {
				if (coverFlowEpisodes.size() != 0) {
					if (position == 0) {
						holder.fancyCoverFlow.setVisibility(View.VISIBLE);
						setCoverFlow(holder.fancyCoverFlow, coverFlowEpisodes);
					} else {
						holder.fancyCoverFlow.setVisibility(View.GONE);

					}
				}
			} else {
				holder.fancyCoverFlow.setVisibility(View.GONE);
			}

			// Each bind creates a new adapter for the row's horizontal list.
			ShowVideoAdapter mShowFicitonVideoAdapter = new ShowVideoAdapter(
					mContext, (List<ReturnObject>) showListObject, true);
			holder.mFictionList.setAdapter(mShowFicitonVideoAdapter);
			// The key array is indexed the same way as the values array in getView, so the heading
			// matches the list.
			if (AllShowListHashMap.keySet().toArray()[position] != null) {
				holder.txtHeadingFiction.setText(AllShowListHashMap.keySet()
						.toArray()[position].toString());
			}
			// Reads the first element of a non-empty list; an empty one gets the plain heading.
			if (!((List<ReturnObject>) showListObject).isEmpty() && ((List<ReturnObject>) showListObject).get(0)
							.getShowType().equalsIgnoreCase("Epicgram")
					&& !(mContext instanceof SeasonsActivity)) {
				holder.mImgEpicgram.setVisibility(View.VISIBLE);
				holder.txtHeadingFiction.setVisibility(View.INVISIBLE);

			} else {
				holder.mImgEpicgram.setVisibility(View.INVISIBLE);
				holder.txtHeadingFiction.setVisibility(View.VISIBLE);

			}
			// On the seasons screen the image is always hidden, and GONE also removes the space
			// INVISIBLE would keep.
			if (mContext instanceof SeasonsActivity) {
				holder.mImgEpicgram.setVisibility(View.GONE);
			}

			// viewAllClick reads this tag back to find the row's list.
			holder.txtViewAll.setTag(position);

			holder.rlheaderShow.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.title));
		} catch (Exception e) {
		}
	}

	private void initializeView(ViewHolder holder, View view) {
		try {
			holder.fancyCoverFlow = (FancyCoverFlow) view
					.findViewById(R.id.fancyCoverFlow);
			holder.txtHeadingFiction = (TextView) view
					.findViewById(R.id.txtHeadingFiction);
			holder.txtViewAll = (TextView) view.findViewById(R.id.txtViewAll);
			holder.txtViewAll.setOnClickListener(this);
			holder.rlheaderShow = (RelativeLayout) view
					.findViewById(R.id.rlHeaderShow);
			holder.mImgEpicgram = (ImageView) view
					.findViewById(R.id.imgEpicgram);
			holder.mFictionList = (TwoWayView) view
					.findViewById(R.id.hlistFiction);
			// The item position reported to onItemClick indexes coverFlowEpisodes, the same list
			// handed to the cover-flow adapter.
			holder.fancyCoverFlow.setOnItemClickListener(this);
			holder.rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);

			FontUtils.setCustomFont(holder.rlMain, mContext.getAssets());

			view.setTag(holder);
		} catch (Exception e) {
		}

	}

	/**
	 * Caches the row's looked-up views and is stored as the row view's tag so recycled views skip
	 * findViewById.
	 */
	class ViewHolder {
		RelativeLayout rlMain;
		RelativeLayout rlheaderShow;
		TextView txtHeadingFiction;
		TwoWayView mFictionList;
		ImageView mImgEpicgram;
		TextView txtViewAll;
		FancyCoverFlow fancyCoverFlow;
	}

	public void setCoverFlow(FancyCoverFlow fancyCoverFlow,
			ArrayList<ReturnObject> episodes) {
		try {
			fancyCoverFlow.setUnselectedAlpha(1.0f);
			fancyCoverFlow.setUnselectedSaturation(0.0f);
			fancyCoverFlow.setUnselectedScale(0.5f);
			// Negative spacing makes neighbouring covers overlap, and unselected covers are drawn
			// at half scale.
			fancyCoverFlow.setSpacing(-150);
			fancyCoverFlow.setMaxRotation(45);
			fancyCoverFlow.setScaleDownGravity(0.5f);
			fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
			fancyCoverFlow.animate();
			fancyCoverFlow.startLayoutAnimation();
			fancyCoverFlow.setRotationX(0.5f);
			fancyCoverFlow.setPadding(0, 5, 0, 5);
			fancyCoverFlow.setAdapter(new EPICCoverFlowAdapter(episodes,
					mContext));

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txtViewAll:
			viewAllClick(v);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		coverFlowClick(position);
	}

	/**
	 * Opens the view-all screen with every item of the tapped show row.
	 */
	private void viewAllClick(View v) {
		try {
			EPICUtils.flurryLogEvent(mContext, "Home – ViewAll");
			// The Integer set as the tag in addDataToView.
			int position = (Integer) v.getTag();
			List<ReturnObject> showList = (List<ReturnObject>) AllShowListHashMap.values().toArray()[position];

			Intent intTrailor = new Intent(mContext,
					Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
			intTrailor.putExtra("ACTIVITY_TYPE", "VIEWALL");
			Bundle bundle = new Bundle();
			// The row's list must be Serializable at runtime, for example an ArrayList. Otherwise
			// the cast throws and the catch ends the click without opening anything.
			bundle.putSerializable("SHOW_LIST", (Serializable) showList);
			intTrailor.putExtra("BUNDLE", bundle);
			mContext.startActivity(intTrailor);
			/**
			 * animation for Transition to the next screen
			 */

			((Activity) mContext).overridePendingTransition(
					R.anim.right_to_left, R.anim.hold);

		} catch (Exception e) {

		}

	}

	private void coverFlowClick(int position) {
		try {

			ReturnObject showDetails = coverFlowEpisodes.get(position);
			// Paid episodes go to the subscription check screen, and free ones go straight to
			// RetriveSRTFileHelper.
			if (showDetails.isIsPaid()) {
				Intent episodeGuidIntent = new Intent(mContext,
						ValidateVideoSubscriptionDialog.class);
				episodeGuidIntent.putExtra("SHOW_DETAILS", showDetails);
				mContext.startActivity(episodeGuidIntent);
			} else {

				RetriveSRTFileHelper retriveFile = new RetriveSRTFileHelper(
						mContext, showDetails, false);
				retriveFile.getSRTFile();
			}
		} catch (Exception e) {
		}
	}
}
