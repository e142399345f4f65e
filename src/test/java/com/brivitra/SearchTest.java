/*
 * Tests the search screen's name filter. The first test reaches search from the home screen's
 * button, filters, and checks three things: a restart with the query focused keeps the screen
 * open, a search with no match shows a toast, and the close button finishes it. The second builds
 * the search intent from a live API list under SEARCH_LIST, then checks case-insensitive matching
 * and that empty text restores the full list. query takes the text field as the search view's
 * first child, and assertShown waits for the filter before comparing row titles in order.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.SearchActivity;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.WebResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestSupport {

	private static final String API = "https://www.tvchannel.example/EpicApi/";

	/** The search view's query field. */
	static EditText query(Activity screen) {
		// Child 0 of the search view is cast to EditText; the cast fails if the layout puts
		// another view first.
		return (EditText) ((ViewGroup) screen.findViewById(R.id.searchView)).getChildAt(0);
	}

	private void type(Activity screen, String text) {
		query(screen).setText(text);
	}

	/** Waits for the filter (it runs on its own thread) to show as many rows as expected, then checks their names. */
	private void assertShown(AdapterView<?> list, int textId, String... expected) {
		// Only the count is awaited; names are read once it matches, so the right count with wrong
		// names still fails the equality check. With no expected names, it waits for an empty
		// grid.
		waitUntil(expected.length + " rows", () -> list.getAdapter().getCount() == expected.length);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < expected.length; i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		assertEquals(Arrays.asList(expected), names);
	}

	private Intent searching(Class<?> screen, String url) {
		// Gson parses the response into WebResponse, and its ReturnObject list is copied into an
		// ArrayList, which is Serializable, for the bundle.
		List<ReturnObject> items = new Gson().fromJson(api("GET", url, null), WebResponse.class).getReturnObject();
		Bundle bundle = new Bundle();
		bundle.putSerializable("SEARCH_LIST", new ArrayList<>(items));
		return new Intent(app, screen).putExtra("BUNDLE", bundle);
	}

	@Test
	public void searchFiltersTheShowsByNameAndSaysWhenNothingMatches() {
		HomeActivity home = start(HomeActivity.class);
		answerAlert(HomeTest.NO_LOCATION, false);
		ListView rows = (ListView) home.findViewById(R.id.listShowType);
		// Only an adapter is awaited here, not any rows.
		waitUntil("the show rows", () -> rows.getAdapter() != null);
		home.search.performClick();
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		SearchActivity search = controller.get();
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.searchGrid);

		type(search, "harbour");
		assertShown(grid, R.id.txtTitle, "The Long Harbour", "Harbour at Dawn");
		// Back from a result: the screen stays.
		query(search).requestFocus();
		shadowOf(search).setCurrentFocus(query(search));
		controller.pause().stop().restart().resume();
		assertFalse(search.isFinishing());
		type(search, "zzz");
		assertShown(grid, R.id.txtTitle);
		// Submitting with no matches shows the no-records toast but keeps the screen open.
		query(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast(string(R.string.no_records_found));
		assertFalse(search.isFinishing());
		search.findViewById(R.id.search_close_btn).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void nameFiltersIgnoreCaseUseTheEpisodeNameWithoutANameAndShowAllForNoText() {
		Intent searching = searching(SearchActivity.class, API + "CoverFlowVideo/0/Mobile/Common");
		int all = ((List<?>) searching.getBundleExtra("BUNDLE").getSerializable("SEARCH_LIST")).size();
		SearchActivity episodes = start(SearchActivity.class, searching);
		AdapterView<?> grid = (AdapterView<?>) episodes.findViewById(R.id.searchGrid);
		// The upper-case query with a space still matches Second Rise, so matching ignores case.
		type(episodes, "SECOND r");
		assertShown(grid, R.id.txtTitle, "Second Rise");
		type(episodes, "");
		// Clearing the text must bring back as many rows as the list the intent carried.
		waitUntil("every episode again", () -> grid.getAdapter().getCount() == all);
	}
}
