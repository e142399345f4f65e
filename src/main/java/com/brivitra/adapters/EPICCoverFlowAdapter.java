/*
 * Supplies the cover-flow carousel with one view per media item: an image, an optional title line
 * below it and a corner banner. The constructor derives the item size from the screen once and
 * stores it in static fields that every view and image load uses. getCoverFlowItem reuses or
 * builds a CustomViewGroup and starts a Picasso load; only when that load succeeds or fails does
 * setDataToCovertFlow fill the title and decide the banner. Title and banner visibility depend on
 * whether the context is the detail screen and on the IS_USER_SUBSCRIBE preference.
 */
package com.brivitra.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.RalteVik.com.R;
import com.brivitra.activities.EPICDetailActivity;
import com.brivitra.dao.ReturnObject;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.FontUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EPICCoverFlowAdapter extends FancyCoverFlowAdapter {

	private ArrayList<ReturnObject> coverFlowImages = new ArrayList<ReturnObject>();
	private Context mContext;
	/**
	 * These sizes are static, so a newly built adapter's screen and orientation apply to every
	 * instance's later views and loads.
	 */
	private static int width, height, parentLayoutHeight;
	private EPICPreferences preferences;

	public EPICCoverFlowAdapter(ArrayList<ReturnObject> coverFlowList, Context context) {
		this.mContext = context;
		this.preferences = new EPICPreferences(context);
		this.coverFlowImages = coverFlowList;

		final int mScreenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		final int mScreenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// Items are 80% of the screen wide by 45% high-ratio: a 1080-pixel-wide portrait screen
		// gives 864 by 486.
		width = mScreenWidth * 80 / 100;
		height = mScreenWidth * 45 / 100;
		// In landscape the screen height is the base instead, so the item keeps the same size as
		// in portrait on the same device.
		if (Configuration.ORIENTATION_LANDSCAPE == mContext.getResources().getConfiguration().orientation) {
			width = mScreenHeight * 80 / 100;
			height = mScreenHeight * 45 / 100;
		}
		// The detail screen shows no title, so its item is exactly the image height; elsewhere 35
		// pixels are added for the title below, e.g. 486 + 35 = 521.
		if(context instanceof EPICDetailActivity){
			parentLayoutHeight = height;
		}else{
			parentLayoutHeight = height + 35;
		}

	}

	@Override
	public int getCount() {
		return coverFlowImages.size();
	}

	@Override
	public String getItem(int i) {
		// The preview image is preferred; the media URL is used only when no preview is set.
		return (coverFlowImages.get(i).getPreviewImageUrl() == null) ? coverFlowImages.get(i).getMediaURL() : coverFlowImages.get(i).getPreviewImageUrl();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(final int i, View reuseableView, ViewGroup viewGroup) {
		CustomViewGroup customViewGroup = null;

		if (reuseableView != null) {
			customViewGroup = (CustomViewGroup) reuseableView;
		} else {
			customViewGroup = new CustomViewGroup(viewGroup.getContext());
			// Only new views get the layout size, since recycled ones already carry it.
			customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(width, parentLayoutHeight));
		}
		// The title and banner are only set once the image has loaded or failed to, so a recycled
		// view shows the old item's text until then.
		loadimage(getItem(i), customViewGroup.getImageView(), mContext, customViewGroup, i);

		// Visibility is also set here, before the load finishes, so a recycled view does not show
		// a title on the detail screen or a banner to a subscriber in the meantime.
		if(mContext instanceof EPICDetailActivity){
			customViewGroup.txtShowName.setVisibility(View.GONE);
		}
		if(preferences.getBoolean("IS_USER_SUBSCRIBE")){
			customViewGroup.imgBanner.setVisibility(View.GONE);
		}

		return customViewGroup;
	}

	/**
	 * Item view built in code: an image pinned to the top, a banner at its bottom-right corner and
	 * a single-line title below it.
	 */
	class CustomViewGroup extends RelativeLayout {
		private ImageView imgCoverflow;
		private ImageView imgBanner;
		private TextView txtShowName;

		private CustomViewGroup(final Context context) {
			super(context);

			// CoverFlowImage
			imgCoverflow = new ImageView(context);
			LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(ALIGN_PARENT_TOP);
			imgCoverflow.setLayoutParams(params);
			// A fixed id is needed because the banner and title rules below position themselves
			// relative to the image.
			imgCoverflow.setId(111);
			imgCoverflow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imgCoverflow.setAdjustViewBounds(true);

			// Banner
			imgBanner = new ImageView(context);
			LayoutParams bannerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bannerParams.addRule(ALIGN_BOTTOM, imgCoverflow.getId());
			bannerParams.addRule(ALIGN_RIGHT, imgCoverflow.getId());
			imgBanner.setLayoutParams(bannerParams);
			imgBanner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imgBanner.setAdjustViewBounds(true);
			imgBanner.setImageResource(R.drawable.free);
			// Banner and title both start hidden; setDataToCovertFlow decides whether they appear.
			imgBanner.setVisibility(View.GONE);

			// ShowName
			txtShowName = new TextView(context);
			LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(BELOW, imgCoverflow.getId());
			txtShowName.setLayoutParams(titleParams);
			txtShowName.setText("Test");
			txtShowName.setTextColor(context.getResources().getColor(R.color.white));
			txtShowName.setGravity(Gravity.LEFT);
			txtShowName.setVisibility(View.GONE);
			txtShowName.setEllipsize(TextUtils.TruncateAt.END);
			txtShowName.setPadding(0, 0, 0, 5);
			FontUtils.setCustomFont(txtShowName, context.getAssets());

			addView(imgCoverflow);
			addView(imgBanner);
			addView(txtShowName);
		}

		private ImageView getImageView() {
			return imgCoverflow;
		}

		@SuppressWarnings("unused")
		private ImageView getBannerImageView() {
			return imgBanner;
		}
	}

	/**
	 * Loads the item image into the view at the shared item size; both callbacks fill the title
	 * and banner, so text appears even when the image fails.
	 */
	public void loadimage(String url, final ImageView target, Context mContext, final CustomViewGroup customViewGroup, final int i) {

		// show The Image in a ImageView
		Picasso.with(mContext).load(url).placeholder(R.drawable.epic_placeholdr).resize(width, height).into(target, new Callback() {
			@Override
			public void onSuccess() {
				setDataToCovertFlow(customViewGroup, i);
			}

			@Override
			public void onError() {
				setDataToCovertFlow(customViewGroup, i);
			}
		});
	}

	/**
	 * Fills the title and banner for position i once the image load has ended.
	 */
	private void setDataToCovertFlow(CustomViewGroup customViewGroup, final int i) {
		try {
			if (coverFlowImages.get(i).getShowName() != null) {
				customViewGroup.txtShowName.setVisibility(View.VISIBLE);
				String heading = "";
				if (coverFlowImages.get(i).getShowName() != null) {
					heading = heading + coverFlowImages.get(i).getShowName();
				}
				if (coverFlowImages.get(i).getName() != null) {
					// The item name is preferred over the episode name: show "Alpha" with no name
					// and episode "Pilot" gives "Alpha - Pilot".
					heading = heading + " - " + coverFlowImages.get(i).getName();
				} else if (coverFlowImages.get(i).getEpisodeName() != null) {
					heading = heading + " - " + coverFlowImages.get(i).getEpisodeName();
				}
				customViewGroup.txtShowName.setText(heading);
			} else {
				customViewGroup.txtShowName.setVisibility(View.GONE);
			}
			if(mContext instanceof EPICDetailActivity){
				customViewGroup.txtShowName.setVisibility(View.GONE);
			}
			// The banner shows only for a non-subscribed user on an item that is not paid.
			if(!preferences.getBoolean("IS_USER_SUBSCRIBE")){
				if(coverFlowImages.get(i).isIsPaid()){
					customViewGroup.imgBanner.setVisibility(View.GONE);
				}else{
					customViewGroup.imgBanner.setVisibility(View.VISIBLE);
				}
			}else{
				customViewGroup.imgBanner.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
