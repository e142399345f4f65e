/*
 * Binds a list of character records to list rows, each showing the name, description, a sized
 * thumbnail and a read-more link. getView reuses row views through a ViewHolder stored as the view
 * tag, then setDataToView fills the text, starts the image load through the static loadimage and
 * attaches the click handlers. A lazily created ValueFilter narrows the shown list by name,
 * reading from searchList and writing the result into characterList. getCount and setDataToView
 * both read characterList, so every filter result changes what the list draws.
 */
package com.brivitra.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.ReadmoreActivity;
import com.brivitra.dao.ReturnObject;
import com.brivitra.helper.MoreOptionHelper;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CharacterAdapter extends BaseAdapter implements Filterable {
	
	Context mContext;
	LayoutInflater inflater;
	/**
	 * List the rows are drawn from; the filter replaces it with each new result.
	 */
	private List<ReturnObject> characterList = new ArrayList<ReturnObject>();
	private ValueFilter valueFilter;

	/**
	 * Source the filter searches; it keeps the list passed to the constructor while characterList
	 * is swapped out.
	 */
	private List<ReturnObject> searchList = new ArrayList<ReturnObject>();

	public CharacterAdapter(Context context, List<ReturnObject> episodeList) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Both fields start as the same list object, so until the first filter result is published
		// the shown list and the search source are one list.
		this.characterList = episodeList;
		this.searchList = episodeList;
	}

	@Override
	public int getCount() {
		return characterList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means a fresh row: it is inflated and its holder is built and tagged;
		// otherwise the holder comes back from the recycled view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_character, parent, false);
			declareComponents(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToView(holder, position);

		// This icon is hidden on every row, after setDataToView has already attached its click
		// listener.
		holder.mImgSubscribeVideo.setVisibility(View.GONE);
		return convertView;
	}

	private void setDataToView(final ViewHolder holder, final int position) {
		final ReturnObject episode = characterList.get(position);
		holder.mTxtEpisodeText.setText(episode.getName());
		holder.mTxtEpisodeDetail.setText(episode.getDescription());
		try {
			// A null photo is replaced by a fixed fallback address, so the loader still runs and
			// the placeholder drawable is shown.
			String imgUrl = episode.getPhoto() != null ? episode.getPhoto() : "www.google.com";
			loadimage(imgUrl, holder.mImgSHowVideo, mContext, holder.progressView);
		} catch (Exception e) {
			e.printStackTrace();
			EPICUtils.loadimage("www.google.com", holder.mImgSHowVideo, mContext, holder.progressView);
		}

		holder.mTxtReadmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EPICUtils.flurryLogEvent(mContext, "Character Listing \u2013 Read More");
				// The cast below means this adapter's context must be an Activity, or the click
				// fails after the activity has been started.
				final Intent playIntent = new Intent(mContext, ReadmoreActivity.class);
				// The whole record travels to the read-more screen under the key SHOW_DETAILS.
				playIntent.putExtra("SHOW_DETAILS", episode);
				mContext.startActivity(playIntent);
				((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			}
		});

		holder.mImgSubscribeVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creating the helper with the context and record is the whole action; no
				// reference to it is kept.
				new MoreOptionHelper(mContext, episode);
			}
		});
	}

	private void declareComponents(final ViewHolder holder, View convertView) {
		holder.mTxtEpisodeText = (TextView) convertView.findViewById(R.id.txtEpisodeText);
		holder.mTxtEpisodeDetail = (TextView) convertView.findViewById(R.id.txtEpisodeDetail);
		holder.mTxtReadmore = (TextView) convertView.findViewById(R.id.txtReadMore);
		holder.mImgSubscribeVideo = (ImageView) convertView.findViewById(R.id.imgSubscribeVideo);
		holder.mImgSHowVideo = (ImageView) convertView.findViewById(R.id.imgSHowVideo);
		holder.progressView = (ProgressBar) convertView.findViewById(R.id.progressBar);
		holder.rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);
		FontUtils.setCustomFont(holder.rlMain, mContext.getAssets());
		// Storing the holder as the tag is what lets getView's recycled branch find the child
		// views without looking them up again.
		convertView.setTag(holder);
	}

	public class ViewHolder {
		TextView mTxtEpisodeText, mTxtEpisodeDetail, mTxtReadmore;
		ImageView mImgSubscribeVideo, mImgSHowVideo;
		ProgressBar progressView;
		RelativeLayout rlMain;
	}

	@Override
	public Filter getFilter() {

		// The filter is built on first request and the same instance is returned afterwards.
		if (valueFilter == null) {

			valueFilter = new ValueFilter();
		}
		return valueFilter;
	}

	private class ValueFilter extends Filter {

		// Filter based on the character name
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			// An empty or null query gives the full list, so clearing the search box shows every
			// character again.
			if (constraint != null && constraint.length() > 0) {

				ArrayList<ReturnObject> filterList = new ArrayList<ReturnObject>();
				for (int i = 0; i < searchList.size(); i++) {
					// Both sides are upper-cased, so the match is a case-insensitive substring
					// test: the query "ann" matches the name "Joanna" because "JOANNA" contains
					// "ANN".
					if ((searchList.get(i).getName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
						filterList.add(searchList.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = searchList.size();
				// An empty query yields a new list holding every search entry, so the published
				// list is a separate object from searchList.
				results.values = new ArrayList<ReturnObject>(searchList);
			}
			return results;

		}

		// Refresh the listView
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Swapping the shown list and notifying makes getCount and getView use the filtered
			// rows.
			characterList = (ArrayList<ReturnObject>) results.values;
			notifyDataSetChanged();
		}

	}

	/**
	 * Sizes the target ImageView for the device and orientation, then loads the url into it with
	 * Picasso and hides the progress bar once the load ends either way. The context must be an
	 * Activity, because the display metrics come from its window manager.
	 */
	public static void loadimage(String url, final ImageView target, Context mContext, final ProgressBar progressView) {
		try {
			int targetWidth, targetHeight;
			final DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			final int height = displaymetrics.heightPixels;

			final int width = displaymetrics.widthPixels;

			if (EPICUtils.isTablet(mContext)) {
				if (Configuration.ORIENTATION_LANDSCAPE == mContext.getResources().getConfiguration().orientation) {
					// Tablets in landscape fit four images per row and other cases two, minus 15
					// pixels: a 1920-pixel landscape tablet gives 1920 / 4 - 15 = 465 wide.
					targetWidth = (width / 4) - 15;
					// 0.5625 is 9/16, giving a 16:9 box: 465 wide becomes 261 high after the int
					// cast, and a 1080-pixel phone gives 525 by 295.
					targetHeight = (int) (targetWidth * .5625);
				} else {
					targetWidth = (width / 2) - 15;
					targetHeight = (int) (targetWidth * .5625);
				}
			} else {
				targetWidth = (width / 2) - 15;
				targetHeight = (int) (targetWidth * .5625);
			}

			// The view's layout size is set before loading so the row takes the computed box even
			// while the placeholder shows.
			target.getLayoutParams().height = targetHeight;
			target.getLayoutParams().width = targetWidth;
			target.requestLayout();
			// A null url hides the spinner up front instead of leaving it to the load callback.
			if (url == null) {
				progressView.setVisibility(View.GONE);
			}
			// The image is resized to the same box as the view, and the placeholder also serves as
			// the error image.
			Picasso.with(mContext).load(url).placeholder(R.drawable.epic_placeholdr).resize(targetWidth, targetHeight)
					.error(mContext.getResources().getDrawable(R.drawable.epic_placeholdr))
					.into(target, new Callback() {

						@Override
						public void onSuccess() {
							progressView.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							progressView.setVisibility(View.GONE);
						}
					});
		} catch (Exception e) {
		}
	}
}
