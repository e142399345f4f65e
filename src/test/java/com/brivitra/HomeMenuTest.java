/*
 * Drives the home screen's side menu under Robolectric from start to finish. A signed-out start
 * hides the watch-list entry, and signing in then cycling the activity through pause, stop,
 * restart and resume shows it. Two menu clicks slide the layer open and shut. Each entry is then
 * clicked through click, which takes the next started intent from the activity's shadow, and is
 * checked either as a screen launch with its ACTIVITY_TYPE extra or as an ACTION_VIEW link. Logout
 * runs last because confirming it finishes the activity and resets the stored user id.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.RalteVik.com.R;
import com.brivitra.activities.AboutUsActivity;
import com.brivitra.activities.FBGoogleLoginActivity;
import com.brivitra.activities.FeedbackCommentActivity;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.NotififcationHistoryActivity;
import com.brivitra.activities.ProfileActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeMenuTest extends AppTestSupport {

	/**
	 * Assigned by the test before any helper runs; click, assertOpens and assertBrowses all read
	 * it.
	 */
	private HomeActivity home;

	private Intent click(int id) {
		home.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each click is
		// checked only against the launch it caused; it returns null if the click started nothing,
		// and the callers then fail on getComponent or getAction.
		return shadowOf(home).getNextStartedActivity();
	}

	private void assertOpens(int id, Class<?> screen, String activityType) {
		Intent intent = click(id);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A null activityType asserts that the extra is absent, as for the profile and
		// notification screens.
		assertEquals(activityType, intent.getStringExtra("ACTIVITY_TYPE"));
	}

	private void assertBrowses(int id, String page) {
		Intent intent = click(id);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(page, intent.getDataString());
	}

	@Test
	public void theMenuOpensEachScreenAndLogoutAsksThenSignsOut() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		View watchList = home.findViewById(R.id.txtFav);
		assertEquals(View.GONE, watchList.getVisibility());
		signedInUser(newEmail(), "secret1");
		// The watch-list entry is expected to turn visible only after this lifecycle cycle, since
		// the user signs in after setup has already laid out the menu.
		controller.pause().stop().restart().resume();
		assertEquals(View.VISIBLE, watchList.getVisibility());

		home.menu.performClick();
		// Translation 0 is the open position; the second click must move the layer off it, and any
		// nonzero value counts as closed.
		assertEquals("menu open", 0f, home.slidingLayer.getTranslationX(), 0f);
		home.menu.performClick();
		assertTrue("menu closed", home.slidingLayer.getTranslationX() != 0f);

		Class<?> grid = Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class;
		assertOpens(R.id.txtMyPofile, ProfileActivity.class, null);
		assertOpens(R.id.txtFav, grid, "FAV");
		assertOpens(R.id.txtRecentlyViewed, grid, "RECENTLY_VIEW");
		assertOpens(R.id.txtNotification, NotififcationHistoryActivity.class, null);
		assertOpens(R.id.txtFeedback, FeedbackCommentActivity.class, null);
		assertOpens(R.id.txtAboutUs, AboutUsActivity.class, null);
		assertOpens(R.id.txtTermsNCondition, AboutUsActivity.class, "TERMS_N_CONDITION");
		assertOpens(R.id.imgEpicgram1, grid, "EPICGRAM_ACTIVITY");
		assertBrowses(R.id.fb_epicgram, "https://www.facebook.com/sample.grams.page");
		assertBrowses(R.id.fbShow, "https://www.facebook.com/sample.show.page");
		assertBrowses(R.id.twitterShow, "https://twitter.com/sampleshowpage");

		// Saved so the declined logout can be shown to leave the stored id unchanged.
		String userId = prefs.getString("USER_ID");
		home.logout.performClick();
		answerAlert(string(R.string.logout_alert), false);
		assertEquals(userId, prefs.getString("USER_ID"));
		home.logout.performClick();
		answerAlert(string(R.string.logout_alert), true);
		// After a confirmed logout the stored id must read "0".
		assertEquals("0", prefs.getString("USER_ID"));
		assertTrue(home.isFinishing());
		// The login screen is expected next, carrying a logout extra.
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(FBGoogleLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("logout", login.getStringExtra("logout"));
	}
}
