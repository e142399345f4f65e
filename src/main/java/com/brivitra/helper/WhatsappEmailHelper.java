package com.brivitra.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.dao.ReturnObject;

/**
 * Shares a show as text: to WhatsApp directly, or by e-mail through the chooser.
 */
public class WhatsappEmailHelper {

	private static final String WHATSAPP_PACKAGE = "com.whatsapp";

	private final Context mContext;
	private final ReturnObject show;

	public WhatsappEmailHelper(Context context, ReturnObject show) {
		this.mContext = context;
		this.show = show;
	}

	/**
	 * Sends "title\nlink" to WhatsApp; a toast tells when WhatsApp is not installed.
	 */
	public void shareOnWhatsApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Limited to WhatsApp, so when it is absent startActivity throws instead of offering other
		// apps.
		intent.setPackage(WHATSAPP_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, join(title(), link()));
		try {
			start(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Subject = title, body = description and link; a toast tells when no mail app is there.
	 */
	public void shareOnEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, title());
		String description = show != null && show.getDescription() != null ? show.getDescription() : "";
		intent.putExtra(Intent.EXTRA_TEXT, join(description, link()));
		// Checked first because a chooser intent always resolves and would open with no apps
		// instead of throwing.
		if (intent.resolveActivity(mContext.getPackageManager()) == null) {
			Toast.makeText(mContext, "No email app is installed", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			start(Intent.createChooser(intent, "Send email"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "No email app is installed", Toast.LENGTH_SHORT).show();
		}
	}

	private void start(Intent intent) {
		// Starting an activity from a non-Activity context needs a new task.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}

	/**
	 * EpisodeName, else Name, else ShowName.
	 */
	private String title() {
		if (show == null) {
			return "";
		}
		return FBHelper.titleOf(show);
	}

	/**
	 * The image itself for image items, else the preview image, else the media URL.
	 */
	private String link() {
		if (show == null) {
			return "";
		}
		// getIsImage may be null; TRUE.equals treats null as not an image.
		if (Boolean.TRUE.equals(show.getIsImage()) && show.getMediaURL() != null) {
			return show.getMediaURL();
		}
		if (show.getPreviewImageUrl() != null) {
			return show.getPreviewImageUrl();
		}
		return show.getMediaURL() != null ? show.getMediaURL() : "";
	}

	private static String join(String first, String second) {
		// ("", "L") gives "L", ("T", "") gives "T" and ("T", "L") gives "T\nL".
		if (first == null || first.length() == 0) {
			return second;
		}
		if (second == null || second.length() == 0) {
			return first;
		}
		return first + "\n" + second;
	}
}
