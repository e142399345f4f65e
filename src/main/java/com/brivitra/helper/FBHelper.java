package com.brivitra.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brivitra.dao.ReturnObject;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a show on Facebook as a link post (title, description, image). The caller registers
 * the share callback on its own ShareDialog and forwards activity results to its
 * CallbackManager.
 */
public class FBHelper {

	private static final String TAG = "FBHelper";
	private final Context mContext;

	public FBHelper(Context context, CallbackManager callbackManager) {
		this.mContext = context;
	}

	/**
	 * The link is the show's media URL, or the image when there is none.
	 */
	public void shareOnFB(String imageUrl, ReturnObject show) {
		// With no show, nothing is shared and no message is shown.
		if (show == null) {
			return;
		}
		try {
			// An empty media URL is still chosen over the image, and then no link is set.
			String link = show.getMediaURL() != null ? show.getMediaURL() : imageUrl;
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
					.setContentTitle(titleOf(show))
					.setContentDescription(show.getDescription() != null ? show.getDescription() : "");
			if (link != null && link.length() > 0) {
				builder = builder.setContentUrl(Uri.parse(link));
			}
			if (imageUrl != null && imageUrl.length() > 0) {
				builder = builder.setImageUrl(Uri.parse(imageUrl));
			}
			ShareLinkContent content = builder.build();
			// Needs an Activity context. Any other context fails the cast, which is only logged,
			// with no toast.
			new ShareDialog((Activity) mContext).show(content);
		} catch (ClassCastException e) {
			Log.e(TAG, "Sharing needs an Activity context");
		} catch (Exception e) {
			Log.e(TAG, "Facebook share failed: " + e.getMessage());
			Toast.makeText(mContext, "Unable to share on Facebook", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * EpisodeName, else Name, else ShowName.
	 */
	static String titleOf(ReturnObject show) {
		// Empty names are skipped, but ShowName is returned even when empty. WhatsappEmailHelper
		// shares this title.
		if (show.getEpisodeName() != null && show.getEpisodeName().length() > 0) {
			return show.getEpisodeName();
		}
		if (show.getName() != null && show.getName().length() > 0) {
			return show.getName();
		}
		return show.getShowName() != null ? show.getShowName() : "";
	}
}
