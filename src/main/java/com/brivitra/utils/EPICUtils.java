package com.brivitra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.RalteVik.com.R;
import com.brivitra.dao.ReturnObject;
import com.brivitra.lib.GPSService;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The loader of one screen (the progressBarlayout passed in), plus the app's static helpers:
 * toasts, dialogs, device facts, image loading, the password cipher and analytics logging.
 */
public class EPICUtils {

	private static final String TAG = "EPIC";

	/** Preference holding the URL path segment of the device class: "Tablet" or "Mobile". */
	public static final String DEVICE_RESOLUTION = "DEVICE_RESOLUTION";
	public static final String RESOLUTION_TABLET = "Tablet";
	public static final String RESOLUTION_MOBILE = "Mobile";

	/** Preference holding the generated device id used when ANDROID_ID is not available. */
	private static final String DEVICE_UUID = "DEVICE_UUID";

	/** Fixed app key of the password cipher (16 bytes = AES-128). */
	private static final byte[] CIPHER_KEY = "EpicVodApp#2015!".getBytes(Charset.forName("UTF-8"));
	/**
	 * Encryption and decryption share this transformation and CIPHER_KEY. Changing either makes
	 * earlier results undecryptable.
	 */
	private static final String CIPHER = "AES/ECB/PKCS5Padding";
	/**
	 * Both directions must use the same flags. URL_SAFE writes '-' and '_' for '+' and '/', and
	 * NO_PADDING drops the '='. For example, 16 bytes encode to 22 characters instead of 24.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	/**
	 * May be null for screens without a loader; the loader methods then do nothing.
	 */
	private final RelativeLayout loader;
	private final Context context;

	public EPICUtils(RelativeLayout loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	/**
	 * Shows the loader layout, if this screen has one.
	 */
	public void startLoading() {
		setLoaderVisibility(View.VISIBLE);
	}

	/**
	 * Hides the loader layout; may be called from any thread.
	 */
	public void stopLoading() {
		setLoaderVisibility(View.GONE);
	}

	private void setLoaderVisibility(final int visibility) {
		if (loader == null) {
			return;
		}
		runOnMain(new Runnable() {

			@Override
			public void run() {
				loader.setVisibility(visibility);
			}
		});
	}

	/**
	 * Runs the task now when on the main thread, else posts it to the main Looper.
	 */
	private static void runOnMain(Runnable task) {
		// On a thread without a Looper, myLooper() is null, so the task is posted and the caller
		// returns before it runs.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	/**
	 * Shows a short toast; may be called from any thread.
	 */
	public static void showToast(final Context context, final String message) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
				} catch (RuntimeException e) {
					Log.w(TAG, "toast not shown: " + message, e);
				}
			}
		});
	}

	/**
	 * Shows a message with an OK button; OK finishes the Activity when finishActivity is true.
	 */
	public static void showDialog(final Context context, final String message,
			final boolean finishActivity) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {

			@Override
			public void run() {
				// Checked when the task runs, because the Activity may finish between posting and
				// running.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// With a non-Activity context, OK only closes the dialog.
									if (finishActivity && context instanceof Activity) {
										((Activity) context).finish();
									}
								}
							});
					// Showing from a context without an Activity window throws BadTokenException,
					// a RuntimeException that is caught below.
					builder.show();
				} catch (RuntimeException e) {
					Log.w(TAG, "dialog not shown: " + message, e);
				}
			}
		});
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isInternetConnected(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Means a connected network, not that the internet is reachable. Null with no active
			// network.
			return info != null && info.isConnected();
		} catch (RuntimeException e) {
			Log.w(TAG, "network state unknown", e);
			return false;
		}
	}

	/**
	 * True on a large or extra large screen. Also stores DEVICE_RESOLUTION ("Tablet" or
	 * "Mobile"), the path segment the catalogue URLs use.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// LARGE and XLARGE count as tablets. SMALL, NORMAL and UNDEFINED (0) count as Mobile.
		boolean tablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		try {
			EPICPreferences preferences = new EPICPreferences(context);
			String resolution = tablet ? RESOLUTION_TABLET : RESOLUTION_MOBILE;
			// Writes only on change, so repeated calls avoid a synchronous commit.
			if (!resolution.equals(preferences.getString(DEVICE_RESOLUTION))) {
				preferences.storeData(DEVICE_RESOLUTION, resolution);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "DEVICE_RESOLUTION not stored", e);
		}
		return tablet;
	}

	/**
	 * Hides the soft keyboard of the Activity; does nothing when it is not shown.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			View view = activity.getCurrentFocus();
			// With nothing focused, the decor view's token still lets the keyboard be hidden.
			if (view == null && activity.getWindow() != null) {
				view = activity.getWindow().getDecorView();
			}
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (view != null && manager != null) {
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "keyboard not hidden", e);
		}
	}

	/**
	 * Opens the url in the browser.
	 */
	public static void viewWeb(String url, Context context) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		String address = url.trim();
		if (Uri.parse(address).getScheme() == null) {
			address = "http://" + address;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		if (!(context instanceof Activity)) {
			// Starting an Activity from a non-Activity context needs NEW_TASK, or startActivity
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no browser for " + address, e);
		}
	}

	/**
	 * The country name at the given position, from the Geocoder; "" when none is known.
	 */
	public static String getAddressFromLatLog(double latitude, double longitude,
			GPSService gpsService, Context context) {
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// This call blocks and may need the network. An IOException when the service is
			// unreachable ends in "".
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				String country = addresses.get(0).getCountryName();
				if (country != null) {
					return country;
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "no address for " + latitude + "," + longitude, e);
		}
		return "";
	}

	/**
	 * Encrypts with AES (fixed app key, ECB, PKCS5 padding) and returns URL-safe Base64 without
	 * padding or line breaks, so the result can be a URL path segment. Deterministic; "" for null
	 * input or on error.
	 */
	public static String encryptData(String plainText, Context context) {
		if (plainText == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"));
			// PKCS5 pads to 16-byte blocks: 5 UTF-8 bytes give 16 bytes of ciphertext, and exactly
			// 16 give 32.
			byte[] encrypted = cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(encrypted, BASE64_FLAGS);
		} catch (Exception e) {
			Log.w(TAG, "encryption failed", e);
			return "";
		}
	}

	/**
	 * Inverse of encryptData; "" for null or empty input or on error.
	 */
	public static String descyptData(String encryptedText, Context context) {
		if (TextUtils.isEmpty(encryptedText)) {
			return "";
		}
		try {
			// Malformed Base64, a wrong length or bad padding throw, and all of them end in "".
			byte[] encrypted = Base64.decode(encryptedText, BASE64_FLAGS);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"));
			return new String(cipher.doFinal(encrypted), Charset.forName("UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "decryption failed", e);
			return "";
		}
	}

	/**
	 * True for a well formed e-mail address.
	 */
	public static boolean validateEmail(String email) {
		if (email == null || email.isEmpty()) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A stable id of this device: ANDROID_ID, or else a random UUID kept in the preferences.
	 */
	public static String getUniqueId(Context context) {
		String id = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
		} catch (RuntimeException e) {
			Log.w(TAG, "ANDROID_ID not readable", e);
		}
		// An empty ANDROID_ID falls back to the stored UUID.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		EPICPreferences preferences = new EPICPreferences(context);
		// The lock keeps two threads of this process from each creating and storing a different
		// UUID.
		synchronized (EPICUtils.class) {
			id = preferences.getString(DEVICE_UUID);
			// EPICPreferences.getString returns "" for a missing key, never null.
			if (id.isEmpty()) {
				id = UUID.randomUUID().toString();
				preferences.storeData(DEVICE_UUID, id);
			}
		}
		return id;
	}

	/**
	 * The device's model, e.g. "SM-G900F" (spaces become underscores).
	 */
	public static String getDeviceName() {
		// The model alone: callers put the name into a URL path segment without encoding it.
		return Build.MODEL == null ? "" : Build.MODEL.trim().replace(' ', '_');
	}

	/**
	 * A year first needs four digits, and month and day may have one or two: "2001-2-3" matches.
	 */
	private static final Pattern YEAR_FIRST = Pattern
			.compile("(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2})");
	private static final Pattern YEAR_LAST = Pattern
			.compile("(\\d{1,2})[/-](\\d{1,2})[/-](\\d{4})");

	/**
	 * Age in whole years for a birthday written "yyyy/MM/dd", "MM-dd-yyyy" or "MM/dd/yyyy";
	 * 0 when the date cannot be read or lies in the future.
	 */
	public static int calculateAge(String birthday) {
		if (birthday == null) {
			return 0;
		}
		String text = birthday.trim();
		int year;
		int month;
		int day;
		Matcher matcher = YEAR_FIRST.matcher(text);
		if (matcher.matches()) {
			year = Integer.parseInt(matcher.group(1));
			month = Integer.parseInt(matcher.group(2));
			day = Integer.parseInt(matcher.group(3));
		} else {
			matcher = YEAR_LAST.matcher(text);
			if (!matcher.matches()) {
				return 0;
			}
			// A year-last date is always read month first: "03/04/2001" is March 4.
			month = Integer.parseInt(matcher.group(1));
			day = Integer.parseInt(matcher.group(2));
			year = Integer.parseInt(matcher.group(3));
		}
		Calendar birth = Calendar.getInstance();
		// Non-lenient, so "2001/02/30" fails instead of rolling into March. clear() drops the
		// current time of day.
		birth.setLenient(false);
		birth.clear();
		birth.set(year, month - 1, day);
		try {
			// Called only for its check; the value is not used.
			birth.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return 0;
		}
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - year;
		int todayMonth = today.get(Calendar.MONTH) + 1;
		// One year less while the birthday is still ahead this year, e.g. a year difference of 24
		// with the birthday tomorrow gives 23.
		if (todayMonth < month || (todayMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		// A future birthday gives a negative age, reported as 0.
		return age < 0 ? 0 : age;
	}

	/**
	 * Loads the image into the view with Picasso, the placeholder while loading and on error,
	 * and hides the progress bar when done. An empty or scheme-less url (callers pass
	 * "www.google.com" on purpose) shows the placeholder at once.
	 */
	public static void loadimage(String url, ImageView imageView, Context context,
			ProgressBar progressBar) {
		load(url, imageView, context, progressBar);
	}

	/**
	 * Same as loadimage, for Epicgram pictures.
	 */
	public static void loadimageEpicgrams(String url, ImageView imageView, Context context,
			ProgressBar progressBar) {
		load(url, imageView, context, progressBar);
	}

	private static void load(String url, ImageView imageView, Context context,
			final ProgressBar progressBar) {
		if (imageView == null || context == null) {
			hide(progressBar);
			return;
		}
		// Spaces become %20 so the URI keeps its whole path. Other characters pass unchanged.
		String address = url == null ? "" : url.trim().replace(" ", "%20");
		try {
			if (address.isEmpty() || Uri.parse(address).getScheme() == null) {
				// Nothing to fetch: drop a pending load of a recycled view, show the placeholder.
				Picasso.with(context).cancelRequest(imageView);
				imageView.setImageResource(R.drawable.epic_placeholdr);
				hide(progressBar);
				return;
			}
			// The progress bar is hidden on both success and error, so it never stays spinning
			// after a finished request.
			Picasso.with(context).load(address).placeholder(R.drawable.epic_placeholdr)
					.error(R.drawable.epic_placeholdr).into(imageView, new Callback() {

						@Override
						public void onSuccess() {
							hide(progressBar);
						}

						@Override
						public void onError() {
							hide(progressBar);
						}
					});
		} catch (RuntimeException e) {
			// Failures thrown before the request starts end like a load error: placeholder shown,
			// progress bar hidden.
			Log.w(TAG, "image not loaded: " + address, e);
			imageView.setImageResource(R.drawable.epic_placeholdr);
			hide(progressBar);
		}
	}

	private static void hide(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Show time layouts accepted by compareDates, "<date> hh:mm AM" first. */
	private static final String[] SHOW_TIME_PATTERNS = { "yyyy-MM-dd hh:mm aa",
			"yyyy/MM/dd hh:mm aa", "MM/dd/yyyy hh:mm aa", "MM-dd-yyyy hh:mm aa",
			"yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "MM/dd/yyyy HH:mm", "MM-dd-yyyy HH:mm" };

	/**
	 * Sets a reminder for the show: a show time still ahead opens the calendar's new event
	 * screen and closes the dialog; a past or unreadable one only shows a toast.
	 */
	public static void compareDates(Context context, String showTime, Dialog dialog,
			ReturnObject show) {
		Date date = parseShowTime(showTime);
		if (date == null) {
			showToast(context, "The show time is not available.");
			return;
		}
		// A show time exactly at now counts as passed.
		if (date.getTime() <= System.currentTimeMillis()) {
			showToast(context, "The show time has already passed.");
			return;
		}
		String title = "";
		String description = "";
		if (show != null) {
			// The title is the episode name, else the show name, else the name; "" when all are
			// empty.
			if (!TextUtils.isEmpty(show.getEpisodeName())) {
				title = show.getEpisodeName();
			} else if (!TextUtils.isEmpty(show.getShowName())) {
				title = show.getShowName();
			} else if (!TextUtils.isEmpty(show.getName())) {
				title = show.getName();
			}
			if (show.getDescription() != null) {
				description = show.getDescription();
			}
		}
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setData(CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime());
		// A one-hour event: begin plus 3600000 ms.
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTime() + 60L * 60L * 1000L);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(context, "No calendar app is available.");
			return;
		}
		// Dismissed only after the calendar screen has started. On failure the dialog stays open.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static Date parseShowTime(String showTime) {
		if (showTime == null || showTime.trim().isEmpty()) {
			return null;
		}
		String text = showTime.trim();
		// The default locale comes first so local AM/PM markers parse. US is the fallback for
		// "AM"/"PM".
		Locale[] locales = { Locale.getDefault(), Locale.US };
		// A time without AM/PM fails the 12-hour layouts, because nothing is left for "aa", and is
		// then read by the 24-hour ones.
		for (String pattern : SHOW_TIME_PATTERNS) {
			for (Locale locale : locales) {
				// A new formatter for each try, since SimpleDateFormat keeps parse state and is
				// not thread-safe.
				SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
				format.setLenient(false);
				ParsePosition position = new ParsePosition(0);
				Date date = format.parse(text, position);
				// The index check rejects text with anything after a valid prefix, such as a
				// trailing zone name.
				if (date != null && position.getIndex() == text.length()) {
					return date;
				}
			}
		}
		return null;
	}

	/* Analytics: Flurry and Facebook app events only log here. */

	public static void flurryLogEvent(Context context, String event) {
		try {
			FlurryAgent.logEvent(event);
		} catch (RuntimeException e) {
			Log.w(TAG, "flurry event not logged: " + event, e);
		}
	}

	public static void flurrySimpleLog(String event, Context context, String data) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns null into "null", so the map never holds a null value.
		params.put("data", String.valueOf(data));
		logEvent(event, params);
	}

	public static void flurrySubscriptionTrack(String event, Context context, String promoCode,
			int subscriptionId, String userId, String token, String json) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("promoCode", String.valueOf(promoCode));
		params.put("subscriptionId", String.valueOf(subscriptionId));
		params.put("userId", String.valueOf(userId));
		params.put("token", String.valueOf(token));
		params.put("json", String.valueOf(json));
		logEvent(event, params);
	}

	public static void flurrySubscriptionRecoveryTrack(String event, Context context, String info,
			String token, String purchaseData, String country) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", String.valueOf(info));
		params.put("token", String.valueOf(token));
		params.put("purchaseData", String.valueOf(purchaseData));
		params.put("country", String.valueOf(country));
		logEvent(event, params);
	}

	public static void flurryException(String errorId, String message, String className,
			Context context) {
		try {
			FlurryAgent.onError(errorId, message, className);
		} catch (RuntimeException e) {
			Log.w(TAG, "flurry error not logged: " + errorId, e);
		}
	}

	private static void logEvent(String event, Map<String, String> params) {
		try {
			FlurryAgent.logEvent(event, params);
		} catch (RuntimeException e) {
			Log.w(TAG, "flurry event not logged: " + event, e);
		}
	}

	public static void facebookAnalytics(Context context, String event) {
		// This call has no try, so a failure here reaches the caller.
		AppEventsLogger.newLogger(context).logEvent(event);
	}

	public static void epicLog(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	/**
	 * Logs the Base64 SHA-1 of each signature of the app, the key hash Facebook asks for.
	 */
	public static void printFaceBookHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Nothing is logged when the package reports no signatures.
			if (info.signatures == null) {
				return;
			}
			for (Signature signature : info.signatures) {
				// "SHA" is SHA-1: 20 bytes, logged as 28 Base64 characters.
				MessageDigest digest = MessageDigest.getInstance("SHA");
				digest.update(signature.toByteArray());
				Log.d("KeyHash", Base64.encodeToString(digest.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			Log.w(TAG, "key hash not available", e);
		}
	}
}
