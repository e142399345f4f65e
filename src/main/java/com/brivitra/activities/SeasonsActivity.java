/*
 * Shows one show's episodes grouped by season. onCreate resets the two static subscription flags
 * and calls init, which reads the SHOW_DETAILS extra and requests the episode list.
 * episodeCallListener parses the reply and hands it to addToListView, which groups the items by
 * season through addValue and binds the resulting map to HomeShowTypeAdapter. onSubscribeAvailable
 * and alertForSubscription form a separate path: a false subscription result asks the user to
 * subscribe, opening SubscriptionActivity on Yes and closing this screen on No.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.HomeShowTypeAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SeasonsActivity extends BaseActivity {

	private Context mContext;
	private TextView mTxtHeading;
	private ReturnObject showDetail;
	private EPICPreferences preferences;
	/**
	 * Static, so one value is shared by every instance and is visible to other classes; onCreate
	 * sets both flags back to false each time this screen is created.
	 */
	public static boolean isSubscribeSuccess=false;
	public static boolean isSubscribeBackPress=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_characters);
		mContext = this;
		isSubscribeSuccess=false;
		isSubscribeBackPress=false;
		preferences = new EPICPreferences(mContext);
		init();

	}

	/**
	 * Method to initialize the views
	 */
	private void init() {
		
		back.setVisibility(View.VISIBLE);
	
		preferences = new EPICPreferences(mContext);

		mTxtHeading = (TextView) findViewById(R.id.txtHeading);

		// Without the extra, or when it holds null, no request is sent and the list stays empty.
		// showDetail is read again in addToListView for its show type.
		if (getIntent().hasExtra("SHOW_DETAILS")) {
			showDetail = (ReturnObject) getIntent().getExtras().get("SHOW_DETAILS");
			

			if (showDetail != null) {
				callWebservice(showDetail.getShowID());

			}
		}

	}

	private void callWebservice(Integer showId) {
		// Path segments in order are the show ID, the stored USER_ID, the literal Android,
		// DEVICE_RESOLUTION, COUNTRY and a trailing 0; for show 12 the path begins
		// ShowsEpisode/12/.
		String url = "https://www.vod-service.example/EpicApi/ShowsEpisode/" + showId + "/"
				+ preferences.getString("USER_ID") + "/"
				+ "Android" + "/"
				+ preferences.getString("DEVICE_RESOLUTION")
				+ "/" + preferences.getString("COUNTRY") + "/0";
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", episodeCallListener, true);
		asyncTask.execute();
	}

	// On Success and On Failure for the episode list JSON
	WebserviceCallListener episodeCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			List<ReturnObject> webResponse;
			try {
				webResponse = ParseResponse
						.webServiceParseResponseWithouToast(object, mContext);
				// An empty parse result shows a dialog instead of an empty list, and a parse error
				// a toast.
				if (webResponse.size() != 0) {
					addToListView(webResponse);
				} else {
					EPICUtils.showDialog(mContext,
							getString(R.string.media_no_available), false);
				}
			} catch (EPICException e) {
				e.printStackTrace();
				EPICUtils.showToast(mContext, getString(R.string.please_try_again));
			}

		}

		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());
		}
	};

	/**
	 * Appends value to the list stored under key, creating the list on first use. LinkedHashMap
	 * keeps keys in first-insertion order, so items a, b, c with seasons 1, 1, 2 become {1: [a,
	 * b], 2: [c]} with season 1 listed first.
	 */
	void addValue(LinkedHashMap map, Object key, Object value) {
		List list = (ArrayList) map.get(key);
		if (list == null) {
			list = new ArrayList();
		}
		list.add(value);
		map.put(key, list);
	}

	/**
	 * Fill the value in ListView, grouped by season
	 * 
	 */

	protected void addToListView(List<ReturnObject> webResponse) {

		// Any exception thrown while grouping or binding is caught and ignored, so the screen
		// keeps whatever it showed before.
		try {
			LinkedHashMap<String, List<ReturnObject>> showTypeMap = new LinkedHashMap<String, List<ReturnObject>>();
			for (int i = 0; webResponse.size() > i; i++) {
				// Each episode is stamped with the parent show's type before grouping. The heading
				// is overwritten on every item, so it ends up showing the last item's show name.
				webResponse.get(i).setShowType(showDetail.getShowType());
				mTxtHeading.setText(webResponse.get(i).getShowName());
				addValue(showTypeMap, webResponse.get(i).getSeason(),
						webResponse.get(i));

			}

			ListView showTypeListView = (ListView) findViewById(R.id.listSeason);
			HomeShowTypeAdapter homeShowTypeAdapter = new HomeShowTypeAdapter(
					mContext, showTypeMap, null);
			showTypeListView.setAdapter(homeShowTypeAdapter);
		} catch (Exception e) {
		}
	}

	WebserviceCallListener onSubscribeAvailable = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			// The result is cast to Boolean; true calls onRestart directly, false shows the
			// subscription prompt.
			if ((Boolean) object) {
				onRestart();
			} else {
				alertForSubscription();
			}
		}

		@Override
		public void onFailure(Object object) {

		}
	};


	public void alertForSubscription() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SeasonsActivity.this);
		alertDialogBuilder
				.setMessage("Do you want to subscribe?")
				.setCancelable(true).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// mContext is this activity, so the cast to Activity for the transition
						// below holds.
						Intent subscribeExpireIntent = new Intent(mContext, SubscriptionActivity.class);
						mContext.startActivity(subscribeExpireIntent);
						((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
					}
				})
				.setNegativeButton("No",   new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// Declining closes the dialog and then this screen.
								finish();
							}
						});
		alertDialogBuilder.show();
	}
}
