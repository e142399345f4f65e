package com.brivitra.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Shares a show on Twitter through the web tweet composer opened in the browser; no Twitter
 * sign-in is done in the app.
 */
public class TwitterHelper {

	private static final String TWEET_URL = "https://twitter.com/intent/tweet";

	private final Context mContext;
	private String title;
	private String imageUrl;

	public TwitterHelper(Context context, String title, String imageUrl) {
		this.mContext = context;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	/**
	 * Nothing to set up for the web composer.
	 */
	public void init() {
	}

	/**
	 * Opens the composer with the title as text and the image URL as link; null arguments fall
	 * back to the ones given to the constructor.
	 */
	public void loginToTwitter(String title, String imageUrl) {
		if (title != null) {
			this.title = title;
		}
		if (imageUrl != null) {
			this.imageUrl = imageUrl;
		}
		// Non-null arguments replace the stored ones, so they also apply to later calls.
		Intent intent = new Intent(Intent.ACTION_VIEW, tweetUri(this.title, this.imageUrl));
		// Starting an activity from a non-Activity context needs a new task.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "No browser found to open Twitter", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * https://twitter.com/intent/tweet?text=...&url=... with both values URL-encoded.
	 */
	static Uri tweetUri(String text, String url) {
		// appendQueryParameter encodes the values, so "A & B" is sent as text=A%20%26%20B.
		Uri.Builder builder = Uri.parse(TWEET_URL).buildUpon();
		// Empty values are left out. With neither value set, the composer opens blank.
		if (text != null && text.length() > 0) {
			builder.appendQueryParameter("text", text);
		}
		if (url != null && url.length() > 0) {
			builder.appendQueryParameter("url", url);
		}
		return builder.build();
	}

	/**
	 * The browser composer returns no result to the app.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
