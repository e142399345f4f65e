/*
 * Shows a grid of photos for one show. init sets the heading, picks the grid's column count and,
 * when a SHOW_DETAILS extra holds a show, requests that show's photo list. photoCallListener
 * collects each returned item's media URL into photos and binds the list to the grid through
 * ShowPhotosAdapter.
 */
package com.brivitra.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.ShowPhotosAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotosActivity extends BaseActivity {

	private Context mContext;
	private EPICPreferences preferences;
	private TextView mTxtHeading;
	/**
	 * Filled only by photoCallListener and never cleared, so each successful response appends to
	 * what is already here.
	 */
	private ArrayList<String> photos= new ArrayList<String>();
	private GridView mPhotosGridView;
	private ShowPhotosAdapter mShowPhotosAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);

		mContext = this;
		init();
	
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		
		preferences = new EPICPreferences(mContext);
		
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		// Default heading, replaced by the show's name when SHOW_DETAILS carries a show.
		mTxtHeading.setText("Photos");
		mPhotosGridView = (GridView) findViewById(R.id.gridPhotos);
		if (getIntent().hasExtra("SHOW_DETAILS")) {
			ReturnObject showDetail = (ReturnObject) getIntent().getExtras().get("SHOW_DETAILS");
			if (showDetail != null) {
				callWebservice(showDetail.getShowID());
				mTxtHeading.setText(showDetail.getName());
			}
		}
		
		// Set Number of columns in GridView ( 2 for Mobile, 4 or 5 for Tablet depending on orientation )
		
		
		if(EPICUtils.isTablet(mContext)){
			// Tablets get 5 columns in landscape and 4 in any other orientation; phones always get
			// 2.
			mPhotosGridView.setNumColumns( mContext.getResources().getConfiguration().orientation  
					                       == Configuration.ORIENTATION_LANDSCAPE ? 5:4 );
		}else{
			mPhotosGridView.setNumColumns(2);
		}
	}

	private void callWebservice(Integer showId) {
		// For show 7 this builds a path of GetShowsDetails/7/1/0/ followed by the stored
		// DEVICE_RESOLUTION.
		String url = "https://www.vod-service.example/EpicApi/GetShowsDetails/" + showId + "/"
				+ "1/0/"
				+ preferences.getString("DEVICE_RESOLUTION");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,mContext, "GET", "",
				photoCallListener, true);
		asyncTask.hideLoaderOntouch(true);
		asyncTask.execute();
	} 

	// On Success and On Failure for the photos JSON
	WebserviceCallListener photoCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			List<ReturnObject> webResponse;
			try {
				webResponse = ParseResponse.webServiceParseResponseWithouToast(object, mContext);
				// An empty result shows a no-media dialog instead of an empty grid; a parse
				// failure shows a retry toast.
				if (webResponse.size() != 0) {
					for (int i=0; i<webResponse.size(); i++) {
						photos.add(webResponse.get(i).getMediaURL());
					}
					
					// Call Adapter class to load the data in each item of GridView
					
					mShowPhotosAdapter = new ShowPhotosAdapter(mContext,photos);
					mPhotosGridView.setAdapter(mShowPhotosAdapter);
					
					
				} else {
					EPICUtils.showDialog(mContext, getString(R.string.media_no_available), false);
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

}
