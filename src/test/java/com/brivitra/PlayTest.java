/*
 * Covers the play gate, ValidateVideoSubscriptionDialog, and the player it opens. gate builds and
 * sets up the gate for one show or episode using ShowScreensTest's intent helper. Depending on
 * sign-in, subscription and content type, the gate starts the player, raises a subscribe alert, or
 * shows a toast for an Epicgram. The first test subscribes a fresh user through the promo-code
 * API, then checks the video source, captions at chosen positions, recommendations, recently
 * viewed, the watch list and sharing. The last test drives the gate's restart handling after
 * sign-in, after backing out of the plans screen, after a plain return, and after a promo
 * subscription.
 */
package com.brivitra;

import static com.brivitra.ShowScreensTest.episode;
import static com.brivitra.ShowScreensTest.items;
import static com.brivitra.ShowScreensTest.show;
import static com.brivitra.ShowScreensTest.target;
import static com.brivitra.ShowScreensTest.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import com.RalteVik.com.R;
import com.brivitra.activities.FBGoogleLoginActivity;
import com.brivitra.activities.SubscriptionActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;
import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exoplayer.PlayerActivity;
import com.brivitra.lib.TwoWayView;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

public class PlayTest extends AppTestSupport {

	/**
	 * setup runs the gate's create, start and resume, so its decision is made before this returns.
	 */
	private ActivityController<ValidateVideoSubscriptionDialog> gate(ReturnObject item) {
		return Robolectric.buildActivity(ValidateVideoSubscriptionDialog.class,
				with(ValidateVideoSubscriptionDialog.class, item)).setup();
	}

	private String subscribeAlert() {
		return string(R.string.subscribe_dialog);
	}

	/**
	 * FREEMONTH with subscription id 5 gives the user a subscription without a purchase.
	 */
	private static void subscribe(String user) {
		api("POST", "https://www.vod-portal.example/EpicApi/NewAddUpdateUserSubscription",
				"{\"UserID\":" + user + ",\"PromoCode\":\"FREEMONTH\",\"SubscriptionID\":5}");
	}

	private String captionAt(PlayerActivity player, int millis) {
		((VideoView) player.findViewById(R.id.videoView)).seekTo(millis);
		// Idling the main looper 250 ms past the seek lets posted main-thread work update the
		// subtitle before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		return text(player, R.id.txtSubtitle);
	}

	@Test
	public void subscriberPlaysAnEpisodeWithCaptionsRecommendationsAndRecentlyViewed() {
		String user = signedInUser(newEmail(), "secret1");
		subscribe(user);
		ActivityController<ValidateVideoSubscriptionDialog> gate = gate(episode(1, 102));
		Intent play = nextStarted(gate.get());
		// A subscribed user passes straight through: the gate finishes and the static
		// isSubscribeSuccess flag is set.
		assertTrue(gate.get().isFinishing());
		assertTrue(ValidateVideoSubscriptionDialog.isSubscribeSuccess);
		assertEquals("https://www.streaming-service.example/media/show.m3u8", play.getDataString());

		PlayerActivity player = start(PlayerActivity.class, play);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals(play.getDataString(), video.getVideoURIString());
		// The prepared callback is fired by hand, with a null player, to start playback in the
		// shadow video view.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Hold the line, not the net.", captionAt(player, 1000));
		// No caption is expected at 3500 ms, so an empty string marks the gap between cues.
		assertEquals("", captionAt(player, 3500));
		assertEquals("We start again tomorrow, at first light.", captionAt(player, 6000));

		assertEquals("The Long Harbour- Nets", text(player, R.id.txtTitle));
		ViewGroup strip = (ViewGroup) ((TwoWayView) player.findViewById(R.id.hlistRecommendedVideos)).getChildAt(0);
		// Five recommended items are expected, the same size as the view-all list checked below.
		waitUntil("the recommended strip", () -> strip.getChildCount() == 5);
		waitUntil("recently viewed on the server",
				() -> !items("UserRecentlyViewed/" + user + "/Mobile").isEmpty());
		// The first recently viewed item on the server must be the episode just played, 102.
		assertEquals(102, (int) items("UserRecentlyViewed/" + user + "/Mobile").get(0).getEpisodeID());

		player.findViewById(R.id.imgFav).performClick();
		waitForToast("Added to your watch list.");
		player.findViewById(R.id.imgFB).performClick();
		assertTrue(ShareDialog.lastShared.toString().contains("title=Nets,"));
		player.findViewById(R.id.txtViewAllFiction).performClick();
		Intent all = shadowOf(player).getNextStartedActivity();
		assertEquals(Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class.getName(), target(all));
		assertEquals(5, ((List<?>) all.getBundleExtra("BUNDLE").getSerializable("SHOW_LIST")).size());

		ReturnObject noCaptions = episode(1, 103);
		noCaptions.setSrtURL("https://www.streaming-service.example/media/missing.srt");
		// A caption URL that cannot be loaded still lets the gate start the player, with an empty
		// SUBTITLE extra.
		assertEquals("plays without captions", "", nextStarted(gate(noCaptions).get()).getStringExtra("SUBTITLE"));
	}

	@Test
	public void playGateLetsEpicgramsThroughAndSendsOthersToSignInOrSubscription() {
		// show(7) is an Epicgram: the gate only shows the URL toast and opens no dialog.
		gate(show(7));
		waitForToast("Unsupported URL formate");
		assertNull("no sign-in or subscription alert for an Epicgram", ShadowDialog.getLatestDialog());

		ActivityController<ValidateVideoSubscriptionDialog> signedOut = gate(episode(1, 102));
		// Signed out, accepting the subscribe alert leads to sign-in, while declining it finishes
		// the gate.
		answerAlert(subscribeAlert(), true);
		assertEquals(FBGoogleLoginActivity.class.getName(), target(shadowOf(signedOut.get()).getNextStartedActivity()));
		ActivityController<ValidateVideoSubscriptionDialog> declined = gate(episode(1, 102));
		answerAlert(subscribeAlert(), false);
		assertTrue(declined.get().isFinishing());

		signedInUser(newEmail(), "secret1");
		ActivityController<ValidateVideoSubscriptionDialog> notSubscribed = gate(episode(1, 103));
		answerAlert(subscribeAlert(), true);
		Intent plans = nextStarted(notSubscribed.get());
		assertEquals(SubscriptionActivity.class.getName(), target(plans));
		// A signed-in user without a subscription is sent to the plans screen with skip_remove
		// set.
		assertTrue(plans.getBooleanExtra("skip_remove", false));
	}

	@Test
	public void playGateOnReturnClosesPlaysOrChecksAgainByTheSubscriptionFlags() {
		ActivityController<ValidateVideoSubscriptionDialog> signedOut = gate(episode(1, 102));
		answerAlert(subscribeAlert(), true);
		assertEquals(FBGoogleLoginActivity.class.getName(), target(nextStarted(signedOut.get())));
		// Returning from sign-in still signed out, the gate finishes on restart.
		signedOut.pause().stop().restart();
		assertTrue("still signed out", signedOut.get().isFinishing());

		signedInUser(newEmail(), "secret1");
		ActivityController<ValidateVideoSubscriptionDialog> epicgram = gate(show(7));
		waitForToast("Unsupported URL formate");
		epicgram.pause().stop().restart();
		assertTrue("a free Epicgram", epicgram.get().isFinishing());

		ActivityController<ValidateVideoSubscriptionDialog> backPressed = gate(episode(1, 102));
		answerAlert(subscribeAlert(), true);
		// Leaving the plans screen with back is expected to make the gate finish on its next
		// restart.
		SubscriptionActivity left = start(SubscriptionActivity.class, nextStarted(backPressed.get()));
		left.onBackPressed();
		backPressed.pause().stop().restart();
		assertTrue("isSubscribeBackPress", backPressed.get().isFinishing());

		ActivityController<ValidateVideoSubscriptionDialog> again = gate(episode(1, 102));
		answerAlert(subscribeAlert(), true);
		// The plans intent is taken without starting that screen, so on restart the gate sees
		// neither a back press nor a subscription and opens the plans screen again.
		nextStarted(again.get());
		again.pause().stop().restart();
		assertEquals(SubscriptionActivity.class.getName(), target(nextStarted(again.get())));

		ActivityController<ValidateVideoSubscriptionDialog> subscribed = gate(episode(1, 102));
		answerAlert(subscribeAlert(), true);
		SubscriptionActivity plans = start(SubscriptionActivity.class, nextStarted(subscribed.get()));
		((EditText) plans.findViewById(R.id.edtPromoCode)).setText("FREEMONTH");
		// Verifying FREEMONTH subscribes the user and finishes the plans screen, after which the
		// restarted gate opens the player.
		plans.findViewById(R.id.btnVarify).performClick();
		waitUntil("the free subscription", plans::isFinishing);
		subscribed.pause().stop().restart();
		assertEquals(PlayerActivity.class.getName(), target(nextStarted(subscribed.get())));
	}
}
