/*
 * Tests how the home screen loads its catalogue from a live API, with the country taken from a
 * location fix, from stored preferences, or from a fallback. IndiaGeocoder replaces the platform
 * Geocoder for every test in the class, so any fix resolves to India, and giveALocationFix grants
 * the permissions and plants a GPS last-known position. Rows are built through the list adapter's
 * getView, and strip takes the first child of a row's TwoWayView, which holds the show cards.
 * Other tests cover the location-change broadcast, how many progress dialogs repeated or
 * overlapping loads leave, purchase recovery, and the exit prompt on back.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.android.vending.billing.IInAppBillingService;
import com.brivitra.activities.EPICDetailActivity;
import com.brivitra.activities.EpicgramsGalleryActivity;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;
import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.dao.ReturnObject;
import com.brivitra.lib.TwoWayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Config(shadows = HomeTest.IndiaGeocoder.class)
public class HomeTest extends AppTestSupport {

	/**
	 * Must match the alert text exactly, because answerAlert is given it to find the dialog;
	 * SearchTest reuses it.
	 */
	static final String NO_LOCATION = "Please enable location services to get the content available for your country";
	static final String API = "https://www.vod-service.example/EpicApi/";

	/** The device's geocoder: every position lies in India. */
	@Implements(Geocoder.class)
	public static class IndiaGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Returns one address whatever coordinates are passed and ignores max, so every fix
			// resolves to India.
			Address address = new Address(Locale.getDefault());
			address.setCountryName("India");
			return Arrays.asList(address);
		}
	}

	private void giveALocationFix() {
		// Grants both location permissions, enables the GPS provider and stores a fresh fix as its
		// last known location; the coordinates only need to be valid, since IndiaGeocoder ignores
		// them.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.61);
		fix.setLongitude(77.21);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private View row(ListView rows, int position) {
		// Passing null as convertView asks the adapter for a new row view rather than reusing one.
		return rows.getAdapter().getView(position, null, rows);
	}

	static ViewGroup strip(View row) {
		// Child 0 of the TwoWayView is cast to the container of the card views; titles and the
		// click steps index into it.
		return (ViewGroup) ((TwoWayView) row.findViewById(R.id.hlistFiction)).getChildAt(0);
	}

	private List<String> titles(View row) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < strip(row).getChildCount(); i++) {
			titles.add(((TextView) strip(row).getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
		}
		return titles;
	}

	private ListView loadedRows(HomeActivity home) {
		ListView rows = (ListView) home.findViewById(R.id.listShowType);
		// The condition checks for an adapter before counting, since the list may have none until
		// loading finishes.
		waitUntil("the show rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		return rows;
	}

	private Intent next(HomeActivity home, Class<?> expected) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeShowsTheCatalogueOfTheLocatedCountryInRowsByShowType() {
		giveALocationFix();
		HomeActivity home = start(HomeActivity.class);
		ListView rows = loadedRows(home);
		assertEquals("India", prefs.getString("COUNTRY"));
		// Four rows are expected: index 0 is fiction, 1 non-fiction and 3 Epicgrams; index 2 is
		// not inspected.
		assertEquals(4, rows.getAdapter().getCount());
		View fiction = row(rows, 0), nonFiction = row(rows, 1), epicgrams = row(rows, 3);
		assertEquals("Non-Fiction", ((TextView) nonFiction.findViewById(R.id.txtHeadingFiction)).getText().toString());
		assertEquals(Arrays.asList("Wild Kitchens", "Cities at Night", "Monsoon Diaries"), titles(nonFiction));
		// Only the first row shows the cover flow, with five items; the non-fiction row hides it.
		FancyCoverFlow coverFlow = (FancyCoverFlow) fiction.findViewById(R.id.fancyCoverFlow);
		assertEquals(View.VISIBLE, coverFlow.getVisibility());
		assertEquals(5, coverFlow.getAdapter().getCount());
		assertEquals(View.GONE, nonFiction.findViewById(R.id.fancyCoverFlow).getVisibility());

		nonFiction.findViewById(R.id.txtViewAll).performClick();
		Intent all = next(home, Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
		assertEquals("VIEWALL", all.getStringExtra("ACTIVITY_TYPE"));
		// The view-all intent carries the row's shows in a bundle under SHOW_LIST, three here,
		// matching the three titles above.
		assertEquals(3, ((List<?>) all.getBundleExtra("BUNDLE").getSerializable("SHOW_LIST")).size());

		strip(fiction).getChildAt(1).findViewById(R.id.llVideoView).performClick();
		assertEquals("Ember Road", ((ReturnObject) next(home, EPICDetailActivity.class).getSerializableExtra("SHOW_DETAILS")).getName());
		strip(epicgrams).getChildAt(0).findViewById(R.id.llVideoView).performClick();
		assertEquals(3, ((List<?>) next(home, EpicgramsGalleryActivity.class).getSerializableExtra("EPICGRAMS_LIST")).size());
		// Cover-flow item 3 is expected to go to the subscription gate, not straight to detail,
		// carrying episode 202.
		coverFlow.performItemClick(null, 3, 3);
		ReturnObject paid = (ReturnObject) next(home, ValidateVideoSubscriptionDialog.class).getSerializableExtra("SHOW_DETAILS");
		assertEquals(Integer.valueOf(202), paid.getEpisodeID());
	}

	@Test
	public void withoutALocationHomeAsksAndNoLoadsTheCommonCatalogue() {
		// With no stored country and no fix granted, the no-location alert appears; declining it
		// falls back to the Common catalogue, which lacks the third title of the Indian one.
		prefs.removeKey("COUNTRY");
		HomeActivity home = start(HomeActivity.class);
		answerAlert(NO_LOCATION, false);
		ListView rows = loadedRows(home);
		assertEquals("Common", prefs.getString("COUNTRY"));
		assertEquals(Arrays.asList("Wild Kitchens", "Cities at Night"), titles(row(rows, 1)));
	}

	@Test
	public void aLocationChangeStoresTheGpsCountryAndHomeReloadsForIt() {
		// setup runs create, start and resume before the alert is answered.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		answerAlert(NO_LOCATION, false);
		ListView rows = loadedRows(controller.get());
		assertFalse(titles(row(rows, 1)).contains("Monsoon Diaries"));

		giveALocationFix();
		// The broadcast is sent after the fix so the app has a location to resolve; idle runs the
		// queued main-thread work before GPS_COUNTRY is read.
		app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		idle();
		assertEquals("India", prefs.getString("GPS_COUNTRY"));
		// Storing GPS_COUNTRY alone does not change the rows; the restart cycle is expected to
		// bring the Indian catalogue, after which COUNTRY also reads India.
		controller.pause().stop().restart().resume();
		waitUntil("the Indian catalogue", () -> titles(row(rows, 1)).contains("Monsoon Diaries"));
		assertEquals("India", prefs.getString("COUNTRY"));
	}

	private static long spinners(boolean showingOnly) {
		// Counts every progress dialog ever shown; with showingOnly it counts only those still on
		// screen, so a spinner that was never dismissed makes the second count nonzero.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && (!showingOnly || d.isShowing())).count();
	}

	@Test
	public void aTwoWordCountryLoadsHomeOnceAndNotAgainOnARestart() {
		// GPS_COUNTRY holds the plain name and COUNTRY the URL-encoded one, with %20 for the
		// space; with these stored, the first start plus a restart must trigger exactly one load.
		prefs.storeData("GPS_COUNTRY", "United States");
		prefs.storeData("COUNTRY", "United%20States");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("no load before the location answer", 0, spinners(false));
		answerAlert(NO_LOCATION, false);
		loadedRows(controller.get());
		controller.pause().stop().restart().resume();
		idle();
		assertEquals("one load", 1, spinners(false));
		assertEquals("no spinner left", 0, spinners(true));
	}

	@Test
	public void overlappingLoadsLeaveNoSpinner() {
		giveALocationFix();
		prefs.storeData("GPS_COUNTRY", "Nepal");  // onCreate loads India, onStart then Nepal
		start(HomeActivity.class);
		assertEquals("two loads", 2, spinners(false));
		// Both spinners must end dismissed even though the two loads overlap.
		waitUntil("no spinner left", () -> spinners(true) == 0);
	}

	@Test
	public void aSignedInUsersOwnedPurchaseIsReportedForRecoveryOnHome() {
		// A receipt bought on a since deleted account: only its report can give this user the subscription.
		String receipt = "receipt-" + System.nanoTime();
		String formerId = signedInUser(newEmail(), "secret1");
		api("POST", API + "NewAddUpdateUserSubscription", "{\"UserID\":" + formerId + ",\"SubscriptionID\":5,\"Receipt\":\"" + receipt + "\"}");
		api("POST", API + "DeleteUser/" + formerId, "");
		String id = signedInUser(newEmail(), "secret1");
		assertFalse(api("GET", API + "UserSubscription/" + id, null).contains("RemainingDays"));
		// The developer payload pairs subscription id 5 with the new user's id, tying the purchase
		// to the current account while the receipt was recorded for the deleted one.
		IInAppBillingService.Stub.addTestPurchase("subs", "monthly_autorenewable", "{\"productId\":\"monthly_autorenewable\",\"purchaseState\":0,"
				+ "\"purchaseToken\":\"" + receipt + "\",\"developerPayload\":\"5:" + id + "\"}", "signature");
		// The finally block clears the test purchase even if the wait fails, so later tests do not
		// see it.
		try {
			start(HomeActivity.class);
			waitUntil("the recovered subscription", () -> api("GET", API + "UserSubscription/" + id, null).contains("\"SubscriptionLevel\":\"Monthly\""));
		} finally {
			IInAppBillingService.Stub.clearTestPurchases();
		}
	}

	@Test
	public void backOnHomeAsksBeforeExiting() {
		HomeActivity home = start(HomeActivity.class);
		home.onBackPressed();
		answerAlert("Are you sure you want exit?", false);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		answerAlert("Are you sure you want exit?", true);
		assertTrue(home.isFinishing());
		// Confirming exit finishes the activity and starts a home-category intent.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
