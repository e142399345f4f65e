/*
 * Exercises the one grid activity that serves several lists, chosen by ACTIVITY_TYPE: a passed
 * list (VIEWALL, with SHOW_LIST in a bundle), a show's trailers, epicgrams, the watch list and
 * recently viewed items. Test data comes from ShowScreensTest's shows, show, episode and items.
 * Direct POSTs to the API server add watch-list and recently viewed entries for a fresh user. Each
 * test starts the grid, waits through loaded for the expected item count, then reads rows and
 * drives the more-options dialog.
 */
package com.brivitra;

import static com.brivitra.ShowScreensTest.episode;
import static com.brivitra.ShowScreensTest.items;
import static com.brivitra.ShowScreensTest.show;
import static com.brivitra.ShowScreensTest.shows;
import static com.brivitra.ShowScreensTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filterable;

import com.RalteVik.com.R;
import com.brivitra.activities.FBGoogleLoginActivity;
import com.brivitra.activities.ShowPhotosActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;
import com.brivitra.dao.ReturnObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class GridsTest extends AppTestSupport {

	private static final Class<Trailers_ViewAll_Fav_Recently_Epicgram_Activity> GRID =
			Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class;

	private Intent grid(String type) {
		return new Intent(app, GRID).putExtra("ACTIVITY_TYPE", type);
	}

	/**
	 * The list is copied into an ArrayList because putSerializable takes a Serializable, and List
	 * as a type is not one.
	 */
	private Intent viewAll(List<ReturnObject> list) {
		Bundle passed = new Bundle();
		passed.putSerializable("SHOW_LIST", new ArrayList<>(list));
		return grid("VIEWALL").putExtra("BUNDLE", passed);
	}

	/**
	 * Waits for an exact count, because items may arrive from a web call after setup; a count that
	 * never matches times out the test.
	 */
	private AdapterView<?> loaded(Trailers_ViewAll_Fav_Recently_Epicgram_Activity screen, int count) {
		AdapterView<?> grid = screen.findViewById(R.id.gridTrailers);
		waitUntil(count + " items in the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	/**
	 * Builds row views straight from the adapter with no view to reuse, so a position need not be
	 * laid out on screen.
	 */
	private static View row(AdapterView<?> grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String title(AdapterView<?> grid, int position) {
		return text(row(grid, position), R.id.txtTitle);
	}

	private static String post(String endpoint) {
		return api("POST", "https://www.vod-service.example/EpicApi/" + endpoint, "");
	}

	@Test
	public void gridsShowPassedListsTrailersEpicgramsWatchListAndRecentlyViewed() {
		Trailers_ViewAll_Fav_Recently_Epicgram_Activity all = start(GRID, viewAll(shows("Fiction")));
		assertEquals("Fiction", text(all, R.id.txtHeading));
		assertEquals("Ember Road", title(loaded(all, 2), 1));

		Trailers_ViewAll_Fav_Recently_Epicgram_Activity trailers = start(GRID, grid("TRAILER").putExtra("SHOW_DETAILS", show(1)));
		assertEquals("The Long Harbour", text(trailers, R.id.txtHeading));
		assertEquals("The Long Harbour - Trailer", title(loaded(trailers, 1), 0));

		Trailers_ViewAll_Fav_Recently_Epicgram_Activity epicgrams = start(GRID, grid("EPICGRAM_ACTIVITY"));
		assertEquals("Harbour at Dawn", title(loaded(epicgrams, 3), 0));
		assertEquals(View.VISIBLE, epicgrams.findViewById(R.id.imgEpicgram).getVisibility());

		String user = signedInUser(newEmail(), "secret1");
		// The new user gets one watch-list entry and one recently viewed entry, so each of those
		// grids should show exactly one item.
		post("AddUpdateUserWatchList/" + user + "/101/false");
		post("AddUpdateRecentlyViewed/" + user + "/201/false");
		Trailers_ViewAll_Fav_Recently_Epicgram_Activity recent = start(GRID, grid("RECENTLY_VIEW"));
		assertEquals("Sourdough Starter", title(loaded(recent, 1), 0));

		Trailers_ViewAll_Fav_Recently_Epicgram_Activity fav = start(GRID, grid("FAV"));
		assertEquals(string(R.string.watch_list), text(fav, R.id.txtHeading));
		AdapterView<?> watchList = loaded(fav, 1);
		// An empty filter keeps every item; run again after the removal it must give 0, so the
		// filter works on the list that the removal changed.
		assertEquals("a search with no text", 1, filtered(watchList, ""));
		View remove = row(watchList, 0).findViewById(R.id.imgRemoveVideo);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		answerAlert(string(R.string.remove_favorite_alert), true);
		waitForToast("Removed from your watch list.");
		assertEquals(0, watchList.getAdapter().getCount());
		assertEquals("a search after the removal", 0, filtered(watchList, ""));
		// The removal has reached the server as well.
		assertTrue(items("UserWatchList/" + user + "/Mobile?pageNumber=0").isEmpty());
	}

	/** Filters the grid's items by name and gives how many are left. */
	private int filtered(AdapterView<?> grid, String text) {
		// Starts at -1 so the wait can tell that the callback has run, because 0 is a valid
		// result.
		int[] count = { -1 };
		((Filterable) grid.getAdapter()).getFilter().filter(text, n -> count[0] = n);
		waitUntil("the filter", () -> count[0] >= 0);
		return count[0];
	}

	@Test
	public void watchListAndRecentlyViewedSendASignedOutUserToLoginFirst() {
		ActivityController<Trailers_ViewAll_Fav_Recently_Epicgram_Activity> fav = Robolectric.buildActivity(GRID, grid("FAV")).setup();
		assertEquals(FBGoogleLoginActivity.class.getName(), target(shadowOf(fav.get()).getNextStartedActivity()));
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		fav.configurationChange(turned);  // before init has run
		fav.pause().stop().restart();
		assertTrue("still signed out: the grid closes", fav.get().isFinishing());

		ActivityController<Trailers_ViewAll_Fav_Recently_Epicgram_Activity> recent = Robolectric.buildActivity(GRID, grid("RECENTLY_VIEW")).setup();
		assertEquals(FBGoogleLoginActivity.class.getName(), target(shadowOf(recent.get()).getNextStartedActivity()));
		// The user signs in while the grid waits on the login screen, so after the restart the
		// grid loads that user's recently viewed item.
		String user = signedInUser(newEmail(), "secret1");
		post("AddUpdateRecentlyViewed/" + user + "/301/false");
		recent.pause().stop().restart();
		assertEquals("Desert Oven", title(loaded(recent.get(), 1), 0));
	}

	private Dialog moreOptions(AdapterView<?> grid, int position) {
		// The more-options icon opens a dialog, which ShadowDialog returns as the latest one.
		row(grid, position).findViewById(R.id.imgmoreOption).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void moreOptionsOpenVideosAndPhotosAddToWatchListAndSetAReminder() {
		Trailers_ViewAll_Fav_Recently_Epicgram_Activity showsGrid = start(GRID, viewAll(shows("Fiction")));
		AdapterView<?> showList = loaded(showsGrid, 2);
		Dialog options = moreOptions(showList, 0);
		// For a show row, Add to watch list is hidden, and View videos opens the TRAILER grid for
		// show 1 and closes the dialog.
		assertEquals(View.GONE, options.findViewById(R.id.txtAddToWatchList).getVisibility());
		options.findViewById(R.id.txtViewVideos).performClick();
		Intent videos = shadowOf(showsGrid).getNextStartedActivity();
		assertEquals("TRAILER", videos.getStringExtra("ACTIVITY_TYPE"));
		assertEquals(1, (int) ((ReturnObject) videos.getSerializableExtra("SHOW_DETAILS")).getShowID());
		assertFalse(options.isShowing());
		moreOptions(showList, 0).findViewById(R.id.txtViewPhotos).performClick();
		assertEquals(ShowPhotosActivity.class.getName(), target(shadowOf(showsGrid).getNextStartedActivity()));
		moreOptions(showList, 0).findViewById(R.id.txtSetReminder).performClick();
		Intent reminder = shadowOf(showsGrid).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, reminder.getAction());
		assertEquals("The Long Harbour", reminder.getStringExtra(CalendarContract.Events.TITLE));
		// The expected begin time is built in the system default zone, the local time that the
		// reminder intent must carry.
		long showTime = LocalDateTime.of(2030, 1, 5, 20, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(showTime, reminder.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		ReturnObject timeOnly = show(1);
		// A show time without a date gives no reminder, only a toast.
		timeOnly.setShowTime("20:30");
		moreOptions(loaded(start(GRID, viewAll(List.of(timeOnly))), 1), 0).findViewById(R.id.txtSetReminder).performClick();
		assertEquals("The show time is not available.", latestToast());

		String user = signedInUser(newEmail(), "secret1");
		Trailers_ViewAll_Fav_Recently_Epicgram_Activity episodesGrid = start(GRID, viewAll(List.of(episode(1, 101), episode(1, 102))));
		Dialog episodeOptions = moreOptions(loaded(episodesGrid, 2), 1);
		// For an episode row, View videos is hidden and Add to watch list is used.
		assertEquals(View.GONE, episodeOptions.findViewById(R.id.txtViewVideos).getVisibility());
		episodeOptions.findViewById(R.id.txtAddToWatchList).performClick();
		waitForToast("Added to your watch list.");
		assertFalse(episodeOptions.isShowing());
		// Row 1 was used, so the watch list holds episode 102.
		assertEquals(102, (int) items("UserWatchList/" + user + "/Mobile?pageNumber=0").get(0).getEpisodeID());
	}
}
