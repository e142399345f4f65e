/*
 * Shows a grid of videos for the list kind named by the ACTIVITY_TYPE intent extra. VIEWALL
 * arrives as a list passed in the intent. TRAILER, FAV, RECENTLY_VIEW and EPICGRAM_ACTIVITY are
 * fetched by a GET whose listener replaces episodeList and rebuilds the adapter. Every type except
 * VIEWALL, EPICGRAM_ACTIVITY and TRAILER needs a signed-in user, so onCreate opens the login
 * screen instead of calling init. onRestart then either closes the screen or runs init once the
 * user has signed in. episodeList is the state the loaders, the restart check and the search
 * hand-off share, while onConfigurationChanged keeps the column count in step with rotation.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.ShowVideoAdapter;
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

public class Trailers_ViewAll_Fav_Recently_Epicgram_Activity extends BaseActivity implements View.OnClickListener {
    private TextView mTxtHeading;
    private GridView mTrailerGridView;
    private Context mContext;
    /**
     * Starts empty and is replaced by the bundled list or a parsed response. onRestart treats an
     * empty list as "init has not loaded anything yet", and goToSearch passes whatever it holds to
     * the search screen.
     */
    private List<ReturnObject> episodeList = new ArrayList<>();
    private EPICPreferences preferences;
    private String activity_type;
    private ShowVideoAdapter mShowVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailers);
        mContext = this;
        preferences = new EPICPreferences(mContext);
        // Read before init so the sign-in gate can use it; init reads it again from the same
        // intent.
        activity_type = getIntent().getStringExtra("ACTIVITY_TYPE");

        // Watch list and recently viewed require a signed-in user
        if (!(activity_type.equalsIgnoreCase("VIEWALL") || activity_type.equalsIgnoreCase("EPICGRAM_ACTIVITY") || activity_type.equalsIgnoreCase("TRAILER"))) {
            // A USER_ID of "0" is how these screens recognise a signed-out user. In that case init
            // is skipped, so the grid and heading stay unset until onRestart runs after the login
            // screen.
            if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                Intent showIntent = new Intent(mContext, FBGoogleLoginActivity.class);
                startActivity(showIntent);
                ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
            } else {
                init();
            }
        } else {
            init();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            // On return from login, a user who is still signed out closes this screen. A signed-in
            // user gets init only if nothing has been loaded yet, so an already filled list is not
            // fetched twice.
            if (!(activity_type.equalsIgnoreCase("VIEWALL") || activity_type.equalsIgnoreCase("EPICGRAM_ACTIVITY") || activity_type.equalsIgnoreCase("TRAILER"))) {
                if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                    finish();
                } else if (episodeList.size() == 0) {
                    init();
                }
            }
        } catch (Exception e) {
        }
    }

    private void init() {

        // back and search are views kept by BaseActivity; this screen only makes them visible.
        back.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);

        mTxtHeading = (TextView) findViewById(R.id.txtHeading);
        mTrailerGridView = (GridView) findViewById(R.id.gridTrailers);

        if (EPICUtils.isTablet(mContext)) {
            // Tablets use 5 columns in landscape and 4 in portrait, and phones always use 2, the
            // same rule onConfigurationChanged applies.
            mTrailerGridView.setNumColumns(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 4);
        } else {
            mTrailerGridView.setNumColumns(2);
        }

        if (getIntent().hasExtra("ACTIVITY_TYPE")) {
            activity_type = getIntent().getStringExtra("ACTIVITY_TYPE");

            if (activity_type.equalsIgnoreCase("VIEWALL")) {
                // VIEWALL needs no request: the list comes serialized under "SHOW_LIST" inside the
                // "BUNDLE" extra. The heading and Epicgram checks below read its first item, so
                // the list must not be empty.
                episodeList = (ArrayList<ReturnObject>) getIntent().getBundleExtra("BUNDLE").getSerializable("SHOW_LIST");
                mShowVideoAdapter = new ShowVideoAdapter(mContext, episodeList, true);
                mTrailerGridView.setAdapter(mShowVideoAdapter);
                mTxtHeading.setText(episodeList.get(0).getShowType());

                // For an Epicgram list whose season is exactly "season", the logo replaces the
                // heading and the grid is widened to 5 or 3 columns, also after a rotation.
                if (episodeList.get(0).getShowType().equalsIgnoreCase("Epicgram") && episodeList.get(0).getSeason() != null && episodeList.get(0).getSeason().trim().equalsIgnoreCase("season")) {
                    mTxtHeading.setVisibility(View.GONE);
                    ImageView mImgEpicgram = (ImageView) findViewById(R.id.imgEpicgram);
                    mImgEpicgram.setVisibility(View.VISIBLE);

                    if (EPICUtils.isTablet(mContext)) {
                        mTrailerGridView.setNumColumns(5);
                    } else {
                        mTrailerGridView.setNumColumns(3);
                    }
                }
                // Any season other than "season" replaces the heading, e.g. a season of "Season 2"
                // shows "Season 2". A null season leaves the show type as the heading.
                if (episodeList.get(0).getSeason() != null && !episodeList.get(0).getSeason().trim().equalsIgnoreCase("season")) {
                    mTxtHeading.setText(episodeList.get(0).getSeason());
                }
                // Runs last, so for an empty show type with the "recomended" extra the recommended
                // heading wins over a season set just above.
                if (episodeList.get(0).getShowType().isEmpty()) {
                    if (getIntent().hasExtra("recomended")) {
                        mTxtHeading.setText(getString(R.string.recommended_videos));
                    }
                }
            } else if (activity_type.equalsIgnoreCase("TRAILER")) {
                mTxtHeading.setText(getResources().getString(R.string.special_video));
                if (getIntent().hasExtra("SHOW_DETAILS")) {
                    ReturnObject showDetail = (ReturnObject) getIntent().getExtras().get("SHOW_DETAILS");
                    if (showDetail != null) {
                        // Path segments are the show ID, then the device resolution and country
                        // read from preferences.
                        String url = "https://www.vod-service.example/EpicApi/GetSpecialVideo/" + showDetail.getShowID() + "/" + preferences.getString("DEVICE_RESOLUTION") + "/" + preferences.getString("COUNTRY");
                        callGETWebservice(url);
                        mTxtHeading.setText(showDetail.getName());
                    }
                }
            } else if (activity_type.equalsIgnoreCase("FAV")) {
                mTxtHeading.setText(getResources().getString(R.string.watch_list));
                if (!preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                    // Only the first page (pageNumber=0) of the watch list is requested.
                    String url = "https://www.vod-service.example/EpicApi/UserWatchList/" + preferences.getString("USER_ID") + "/" + preferences.getString("DEVICE_RESOLUTION") + "?pageNumber=0";
                    callGETWebservice(url);
                } else {
                    EPICUtils.showToast(mContext, mContext.getString(R.string.not_login));
                }
            } else if (activity_type.equalsIgnoreCase("RECENTLY_VIEW")) {
                mTxtHeading.setText(getResources().getString(R.string.recently_views));
                if (!preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                    // Unlike FAV, a signed-out user gets no toast here, just the heading and an
                    // empty grid.
                    String url = "https://www.vod-service.example/EpicApi/UserRecentlyViewed/" + preferences.getString("USER_ID") + "/" + preferences.getString("DEVICE_RESOLUTION");
                    callGETWebservice(url);
                }
            } else if (activity_type.equalsIgnoreCase("EPICGRAM_ACTIVITY")) {
                // The logo replaces the heading, and the grid is widened to 5 columns on tablets
                // or 3 on phones whatever the orientation.
                mTxtHeading.setVisibility(View.GONE);
                ImageView mImgEpicgram = (ImageView) findViewById(R.id.imgEpicgram);
                mImgEpicgram.setVisibility(View.VISIBLE);

                if (EPICUtils.isTablet(mContext)) {
                    mTrailerGridView.setNumColumns(5);
                } else {
                    mTrailerGridView.setNumColumns(3);
                }
                // This type skips the sign-in gate, so USER_ID may be "0" in the path.
                String url = "https://www.vod-service.example/EpicApi/GetShows/" + preferences.getString("USER_ID") + "/" + preferences.getString("DEVICE_RESOLUTION")+"/" + preferences.getString("COUNTRY") + "?pageNumber=0";
                callGETWebservice(url);
            }
        }

    }

    /**
     * Handles every GET made by this screen. An empty response shows a dialog, and a parse error
     * a toast.
     */
    WebserviceCallListener webCallListener = new WebserviceCallListener() {
        @Override
        public void onSuccess(Object obj) {
            try {
                // The adapter is rebuilt only for a non-empty response whose first item carries a
                // name or an episode name.
                List<ReturnObject> response = ParseResponse.webServiceParseResponseWithouToast(obj, mContext);
                if (response.size() != 0) {
                    episodeList.clear();

                    if (response.get(0).getName() != null || response.get(0).getEpisodeName() != null) {
                        if (activity_type.equalsIgnoreCase("EPICGRAM_ACTIVITY")) {
                            for (int i = 0; i < response.size(); i++) {
                                // EPICGRAM_ACTIVITY keeps only items whose show type is Epicgram,
                                // e.g. 10 items with 4 Epicgram give 4 tiles. Other types take the
                                // response list as it is.
                                if (response.get(i).getShowType().equalsIgnoreCase("Epicgram")) {
                                    episodeList.add(response.get(i));
                                }
                            }
                        } else {
                            episodeList = response;
                        }

                        mShowVideoAdapter = new ShowVideoAdapter(mContext, episodeList, true);
                        mTrailerGridView.setAdapter(mShowVideoAdapter);
                    }
                } else {
                    EPICUtils.showDialog(mContext, getString(R.string.media_no_available), false);
                }
            } catch (EPICException e) {
                e.printStackTrace();
                EPICUtils.showToast(mContext, getString(R.string.please_try_again));
            }

        }

        @Override
        public void onFailure(Object failureResponse) {
            // The failure object is shown as a toast through its toString text.
            EPICUtils.showToast(mContext, failureResponse.toString());
        }
    };

    private void callGETWebservice(String url) {
        // A GET with an empty body whose result goes to webCallListener.
        WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET", "", webCallListener, true);
        asyncTask.hideLoaderOntouch(true);
        asyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this screen adds only the search icon.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.imgSearch:
                goToSearch();
                break;
        }
    }

    private void goToSearch() {
        Intent showIntent = new Intent(mContext, SearchActivity.class);
        Bundle args = new Bundle();
        // Hands the list now on screen to search, or an empty list if nothing has loaded.
        args.putSerializable("SEARCH_LIST", (Serializable) episodeList);
        showIntent.putExtra("BUNDLE", args);
        mContext.startActivity(showIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mTrailerGridView == null) {
            // init has not run yet (sign-in first); it sets the columns itself.
        } else if (findViewById(R.id.imgEpicgram).getVisibility() == View.VISIBLE) {
            // The Epicgram layout keeps its widened grid.
            mTrailerGridView.setNumColumns(EPICUtils.isTablet(mContext) ? 5 : 3);
        } else if (EPICUtils.isTablet(mContext)) {
            mTrailerGridView.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 4);
        } else {
            mTrailerGridView.setNumColumns(2);
        }

        // Columns are set before the base handler runs. The first branch covers a configuration
        // change that arrives before init has run.
        super.onConfigurationChanged(newConfig);
    }
}
