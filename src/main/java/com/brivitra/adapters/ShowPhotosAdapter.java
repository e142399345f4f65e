/*
 * Binds each URL in the list to a recycled grid cell, loading it with Picasso and showing a
 * spinner until the load succeeds or fails. A click listener on the cell starts
 * GalleryViewActivity with the whole list and the tapped position. The constructor stores the list
 * it is given, so its size and order decide the grid.
 */
package com.brivitra.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.RalteVik.com.R;
import com.brivitra.activities.GalleryViewActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of a show's photos; a tap opens the full-screen gallery at that photo.
 */
public class ShowPhotosAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater inflater;
	private final ArrayList<String> photos;

	public ShowPhotosAdapter(Context context, ArrayList<String> photos) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.photos = photos != null ? photos : new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused; every view in it is reset below, so nothing from the earlier
		// row remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_photo, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imgPhotoItem);
		final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

		String url = photos.get(position);
		// A recycled cell may still have a load pending for an earlier photo. It is cancelled so
		// that it cannot later replace the placeholder.
		if (url == null || url.trim().length() == 0) {
			// Picasso refuses an empty path, so the placeholder is set directly.
			Picasso.with(mContext).cancelRequest(image);
			image.setImageResource(R.drawable.epic_placeholdr);
			progressBar.setVisibility(View.GONE);
		} else {
			// The spinner is shown again because a recycled cell may have hidden it after its last
			// load.
			progressBar.setVisibility(View.VISIBLE);
			Picasso.with(mContext)
					.load(url)
					.placeholder(R.drawable.epic_placeholdr)
					.error(R.drawable.epic_placeholdr)
					.fit()
					.centerCrop()
					.into(image, new Callback() {
						@Override
						public void onSuccess() {
							// Success and error both hide the spinner; on error Picasso shows the
							// placeholder drawable.
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							progressBar.setVisibility(View.GONE);
						}
					});
		}

		// The listener is replaced on every bind, so the captured position always matches the row
		// now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GalleryViewActivity reads "photo" as a List<String> and "position" as an Integer.
				Intent gallery = new Intent(mContext, GalleryViewActivity.class);
				// The whole list is passed so the gallery can page through every photo.
				gallery.putExtra("photo", photos);
				gallery.putExtra("position", Integer.valueOf(position));
				mContext.startActivity(gallery);
			}
		});
		return convertView;
	}
}
