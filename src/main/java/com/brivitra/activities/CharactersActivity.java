/*
 * Lists the characters of the show passed in the "SHOW_DETAILS" intent extra, and opens a search
 * screen over them when the search icon is tapped. onCreate calls init, which reads the extra,
 * sets the heading and starts the request in callWebservice. On success, characterCallListener
 * both binds the results to the list view and appends them to mCharacterList. goToSearch later
 * hands that list to the search screen, so searching does nothing until a non-empty response has
 * arrived.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.CharacterAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CharactersActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ListView mCharacterListView;
	private CharacterAdapter mCharacterAdapter;

	private EPICPreferences preferences;
	private TextView mTxtHeading;
	/**
	 * Gains the items of every successful response and is the list passed to the search screen. It
	 * starts empty, so goToSearch does nothing before data loads.
	 */
	private List<ReturnObject> mCharacterList = new ArrayList<ReturnObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_characters);
		mContext = this;
		init();
	}

	private void init() {
		// back and search are controls inherited from BaseActivity, which this screen makes
		// visible.
		back.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		preferences = new EPICPreferences(mContext);
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);

		// The generic heading stays only when there is no show; when the extra holds one, the show
		// name replaces it below.
		mTxtHeading.setText(getResources().getString(R.string.characters));
		mCharacterListView = (ListView) findViewById(R.id.listSeason);
		// Without this extra, or with a null value, no request is sent and the list stays empty.
		if (getIntent().hasExtra("SHOW_DETAILS")) {
			ReturnObject showDetail = (ReturnObject) getIntent().getExtras()
					.get("SHOW_DETAILS");
			if (showDetail != null) {
				callWebservice(showDetail.getShowID());
				mTxtHeading.setText(showDetail.getName());
			}
		}
	}

	WebserviceCallListener characterCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// An empty result shows a "no media" dialog instead of an adapter. A parse failure
				// raised as EPICException shows a retry toast.
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponseWithouToast(object, mContext);
				if (response.size() != 0) {
					mCharacterList.addAll(response);
					// The adapter gets only this response, while mCharacterList keeps every item
					// appended so far.
					mCharacterAdapter = new CharacterAdapter(mContext, response);
					mCharacterListView.setAdapter(mCharacterAdapter);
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

	private void callWebservice(Integer showId) {
		// Builds the endpoint from the show id, the stored device resolution and a fixed
		// pageNumber of 0, so only the first page is requested. For example, show id 12 gives
		// ".../ShowsCharacter/12/<resolution>?pageNumber=0".
		String url = "https://www.vod-catalog.example/EpicApi/ShowsCharacter/" + showId + "/"
				+ preferences.getString("DEVICE_RESOLUTION")
				+ "?pageNumber=0";
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", characterCallListener, true);
		asyncTask.hideLoaderOntouch(true);
		asyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first for any shared controls; only the search icon is
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgSearch:
			EPICUtils.flurryLogEvent(mContext, "Character Listing – Search");
			goToSearch();
			break;
		default:
			break;
		}

	}

	private void goToSearch() {
		if (mCharacterList.size() != 0) {
			Intent showIntent = new Intent(mContext,
					SearchCharacterActivity.class);
			Bundle args = new Bundle();
			// The list is stored under "SEARCH_LIST" in a Bundle, and that Bundle goes into the
			// intent as "BUNDLE". The cast works because the field is an ArrayList, which is
			// Serializable.
			args.putSerializable("SEARCH_LIST", (Serializable) mCharacterList);
			showIntent.putExtra("BUNDLE", args);
			mContext.startActivity(showIntent);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left,
					R.anim.hold);
		}

	}

}
