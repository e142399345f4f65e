/*
 * Exercises the show screens under Robolectric: the show detail page, the season list, the
 * character list and its search, the photo grid with the full-screen gallery, and the epicgram
 * gallery. The static helpers at the top fetch catalogue items through the same web endpoints the
 * app calls. Each test then builds a launch intent from that reply data, drives the screen by
 * clicks or synthesized touch events, and inspects its views and the intents it starts. The
 * gesture helpers idle the main looper after each gesture, so posted callbacks have run before the
 * next assertion. Wherever a screen fills its views from a web call, the test waits with
 * waitUntil.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.RalteVik.com.R;
import com.brivitra.activities.CharactersActivity;
import com.brivitra.activities.EPICDetailActivity;
import com.brivitra.activities.EpicgramsGalleryActivity;
import com.brivitra.activities.GalleryViewActivity;
import com.brivitra.activities.ReadmoreActivity;
import com.brivitra.activities.SearchCharacterActivity;
import com.brivitra.activities.SeasonsActivity;
import com.brivitra.activities.ShowPhotosActivity;
import com.brivitra.activities.Trailers_ViewAll_Fav_Recently_Epicgram_Activity;
import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.WebResponse;
import com.brivitra.exoplayer.PlayerActivity;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ShowScreensTest extends AppTestSupport {

	/** Items as the server's catalogue gives them to the app. */
	static List<ReturnObject> items(String path) {
		// Builds the full URL from the fixed API base and the relative path. A GET sends no body,
		// hence the null.
		String reply = api("GET", "https://www.vod-service.example/EpicApi/" + path, null);
		// Gson maps the whole reply into WebResponse, and only its ReturnObject list is returned.
		// The reply's status fields are not checked here.
		return new Gson().fromJson(reply, WebResponse.class).getReturnObject();
	}

	/**
	 * Reads only the first page (pageNumber=0). A null type keeps every item. Otherwise
	 * type.equals(...) keeps the matching ones, so an item whose show type is null is dropped
	 * rather than causing a NullPointerException. For example, shows("Epicgram") keeps just the
	 * epicgram entries.
	 */
	static List<ReturnObject> shows(String type) {
		return items("GetShows/0/Mobile/Common?pageNumber=0").stream()
				.filter(s -> type == null || type.equals(s.getShowType())).collect(Collectors.toList());
	}

	static ReturnObject show(int id) {
		// Searches the unfiltered first page. findFirst().get() throws NoSuchElementException when
		// no show on that page has the id.
		return shows(null).stream().filter(s -> s.getShowID() == id).findFirst().get();
	}

	static ReturnObject episode(int showId, int id) {
		// Lists the episodes of one show, with every path segment fixed except the show id. get()
		// throws, as in show(), when no episode matches.
		return items("ShowsEpisode/" + showId + "/0/Android/Mobile/Common/0").stream()
				.filter(e -> e.getEpisodeID() == id).findFirst().get();
	}

	static Intent with(Class<?> screen, ReturnObject item) {
		// The item travels as a Serializable extra under "SHOW_DETAILS", the key the screens read
		// it from. The trailer test reads it back with getSerializableExtra.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("SHOW_DETAILS", item);
	}

	/**
	 * Returns the intent the click started, or null if it started none. The shadow hands each
	 * started intent out once, so repeated calls on one activity see successive launches.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static String target(Intent i) {
		// Only works for explicit intents. An intent without a component would throw here, which
		// is why the e-mail check below reads its extras instead.
		return i.getComponent().getClassName();
	}

	/** A horizontal fling across the screen, delivered as the window delivers touches. */
	static void swipe(Activity a, float fromX, float toX, float y) {
		// All three events share the down time t and are spaced 40 ms apart, with the move at the
		// midpoint. The fling speed is therefore (toX - fromX) / 80 ms. For example, 60 to 300
		// covers 240 px in 80 ms, which is 3000 px/s.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, y, 0));
		// Advances the main looper by 500 ms of simulated time, so the gesture's handlers and any
		// page-change animation finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void tap(Activity a, float x, float y) {
		// Down and up come 30 ms apart at the same point, which is read as a tap and not a press
		// or drag.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
		// The 500 ms idle also lets delayed tap callbacks run, such as the ones a GestureDetector
		// posts after its double-tap timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void showDetailsReadMoreCoverFlowLinksAndSharing() {
		// The assertions below depend on show 1's data: its title, two seasons, two trailers'
		// worth of links and two photos.
		ReturnObject show = show(1);
		EPICDetailActivity detail = start(EPICDetailActivity.class, with(EPICDetailActivity.class, show));
		assertEquals("The Long Harbour", text(detail, R.id.txtHeading));
		// The collapsed view shows the description exactly as the catalogue sent it.
		assertEquals(show.getDescription(), text(detail, R.id.txtAboutShowTextSort));
		View full = detail.findViewById(R.id.txtAboutShowTextFull);
		// txtReadMore toggles. The first click reveals the full text and relabels the link "Read
		// less", and the second click restores both.
		detail.findViewById(R.id.txtReadMore).performClick();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals("Read less", text(detail, R.id.txtReadMore));
		detail.findViewById(R.id.txtReadMore).performClick();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals("Read more", text(detail, R.id.txtReadMore));

		AdapterView<?> coverFlow = detail.findViewById(R.id.fancyCoverFlow);
		// The cover flow gets its adapter only after the season episodes load, so the test polls
		// before counting.
		waitUntil("first episodes of the seasons", () -> coverFlow.getAdapter() != null);
		// There is one entry per season, namely its first episode.
		assertEquals(2, coverFlow.getAdapter().getCount());
		// Entry 0 is expected to start the player with a SUBTITLE extra holding its subtitle text.
		// Entry 1 is expected to start the subscription check instead.
		coverFlow.performItemClick(null, 0, 0);
		Intent play = nextStarted(detail);
		assertEquals(PlayerActivity.class.getName(), target(play));
		assertTrue(play.getStringExtra("SUBTITLE").contains("The ice is breaking up early this year."));
		coverFlow.performItemClick(null, 1, 0);
		assertEquals(ValidateVideoSubscriptionDialog.class.getName(), target(shadowOf(detail).getNextStartedActivity()));

		// Each link is clicked in turn, and the intent it started is taken at once, so the
		// launches don't mix.
		assertEquals(SeasonsActivity.class.getName(), target(click(detail, R.id.txtEpisodeGuide)));
		assertEquals(CharactersActivity.class.getName(), target(click(detail, R.id.txtCharacters)));
		Intent videos = click(detail, R.id.txtTrailer);
		assertEquals(Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class.getName(), target(videos));
		// The video list screen is shared by several lists. ACTIVITY_TYPE selects the trailer
		// mode, and the show travels along with it.
		assertEquals("TRAILER", videos.getStringExtra("ACTIVITY_TYPE"));
		assertEquals(1, (int) ((ReturnObject) videos.getSerializableExtra("SHOW_DETAILS")).getShowID());
		assertEquals(ShowPhotosActivity.class.getName(), target(click(detail, R.id.txtPhotos)));

		// The share content recorded in ShareDialog.lastShared must carry the show title. A
		// confirmation alert then follows after some delay.
		detail.findViewById(R.id.imgFB).performClick();
		assertTrue(ShareDialog.lastShared.toString().contains("title=The Long Harbour,"));
		waitUntil("the share confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Show shared on Facebook successfully",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The imgTwitter link puts the title in the "text" query parameter of the intent's data
		// URI.
		assertEquals("The Long Harbour", click(detail, R.id.imgTwitter).getData().getQueryParameter("text"));
		// This intent is tied to one package, and its text starts with the title followed by a
		// line break.
		Intent whatsApp = click(detail, R.id.imgWhatsapp);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).startsWith("The Long Harbour\n"));
		// Registers one app that answers ACTION_SEND with message/rfc822, so the package manager
		// reports a mail handler for the e-mail click.
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "com.example.mail.Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
		// The e-mail click starts a wrapper whose EXTRA_INTENT holds the mail intent. The subject
		// is read from that inner intent.
		Intent mail = click(detail, R.id.imgEmail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("The Long Harbour", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void seasonsListOneRowPerSeason() {
		// The season list fills from a web call, so the adapter is absent until the wait below
		// passes.
		SeasonsActivity seasons = start(SeasonsActivity.class, with(SeasonsActivity.class, show(1)));
		AdapterView<?> rows = seasons.findViewById(R.id.listSeason);
		waitUntil("the season rows", () -> rows.getAdapter() != null);
		assertEquals("The Long Harbour", text(seasons, R.id.txtHeading));
		assertEquals(2, rows.getAdapter().getCount());
		// Passing a null convertView makes the adapter inflate a fresh row for each position.
		View first = rows.getAdapter().getView(0, null, rows);
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("Season 1", text(first, R.id.txtHeadingFiction));
		assertEquals("Season 2", text(second, R.id.txtHeadingFiction));
		// The episode strip that HomeTest.strip picks from the row holds one child per episode:
		// two in season 1, with "Nets" second, and one in season 2.
		ViewGroup strip = HomeTest.strip(first);
		assertEquals(2, strip.getChildCount());
		assertEquals("Nets", text(strip.getChildAt(1), R.id.txtTitle));
		assertEquals(1, HomeTest.strip(second).getChildCount());
	}

	@Test
	public void charactersListSearchByNameAndReadMore() {
		CharactersActivity characters = start(CharactersActivity.class, with(CharactersActivity.class, show(1)));
		AdapterView<?> list = characters.findViewById(R.id.listSeason);
		// The adapter is set once the web call returns.
		waitUntil("the characters", () -> list.getAdapter() != null);
		assertEquals("The Long Harbour", text(characters, R.id.txtHeading));
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Maren Holt", text(first, R.id.txtEpisodeText));
		// The photo counts as loaded when Picasso has put its own drawable type into the image
		// view.
		waitUntil("the character photo", () -> ((ImageView) first.findViewById(R.id.imgSHowVideo))
				.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

		// The imgSearch click starts the search screen, and that same intent is used to launch it
		// here.
		SearchCharacterActivity search = start(SearchCharacterActivity.class, click(characters, R.id.imgSearch));
		// An upper-case query still finds "Tobias Lund", so the filter ignores case.
		SearchTest.query(search).setText("LUND");
		AdapterView<?> found = search.findViewById(R.id.listSeason);
		waitUntil("the filtered list", () -> found.getAdapter().getCount() == 1);
		View row = found.getAdapter().getView(0, null, found);
		assertEquals("Tobias Lund", text(row, R.id.txtEpisodeText));

		// The row's read-more link opens a detail screen with the character's name and full
		// description.
		row.findViewById(R.id.txtReadMore).performClick();
		ReadmoreActivity one = start(ReadmoreActivity.class, shadowOf(search).getNextStartedActivity());
		assertEquals("Tobias Lund", text(one, R.id.txtHeading));
		assertEquals("A diver who came back for the wrong reasons.", text(one, R.id.txtDetail));

		// Touches with nothing focused, then the text cleared: every character again.
		found.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The touch goes straight to the activity's onTouchEvent, with no field focused, before
		// the query is emptied.
		search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		SearchTest.query(search).setText("");
		waitUntil("every character again", () -> found.getAdapter().getCount() == 2);
	}

	/**
	 * The message labels tell which arrow failed. prev and next are View visibility constants.
	 */
	private static void assertArrows(Activity gallery, int prev, int next) {
		assertEquals("previous arrow", prev, gallery.findViewById(R.id.imgPrev).getVisibility());
		assertEquals("next arrow", next, gallery.findViewById(R.id.imgNext).getVisibility());
	}

	@Test
	public void photosGridOpensTheFullScreenGallery() {
		ShowPhotosActivity photos = start(ShowPhotosActivity.class, with(ShowPhotosActivity.class, show(1)));
		AdapterView<?> grid = photos.findViewById(R.id.gridPhotos);
		// The grid is filled from a web call, so the test waits for its adapter.
		waitUntil("the photos", () -> grid.getAdapter() != null);
		assertEquals("The Long Harbour", text(photos, R.id.txtHeading));
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking the last photo (position 1) opens the gallery on it. Prev then shows and next
		// is hidden.
		grid.getAdapter().getView(1, null, grid).performClick();
		GalleryViewActivity gallery = start(GalleryViewActivity.class, shadowOf(photos).getNextStartedActivity());
		assertArrows(gallery, View.VISIBLE, View.INVISIBLE);
		// Prev moves to the first photo, so the arrows swap.
		gallery.findViewById(R.id.imgPrev).performClick();
		assertArrows(gallery, View.INVISIBLE, View.VISIBLE);
		// A rightward fling (x 60 to 300) returns to the second, last photo, and a leftward one
		// goes back to the first.
		swipe(gallery, 60, 300, 120);
		assertArrows(gallery, View.VISIBLE, View.INVISIBLE);
		swipe(gallery, 300, 60, 120);
		assertArrows(gallery, View.INVISIBLE, View.VISIBLE);
	}

	@Test
	public void epicgramGalleryStepsThroughEntriesAndTakesBackTheGalleryPosition() {
		// The list is copied into an ArrayList because the intent extra below carries it as a
		// Serializable.
		ArrayList<ReturnObject> epicgrams = new ArrayList<>(shows("Epicgram"));
		// The screen is built with a controller rather than start(), so the test can later pause,
		// stop and restart it. It opens on entry 1.
		ActivityController<EpicgramsGalleryActivity> screen = Robolectric.buildActivity(EpicgramsGalleryActivity.class,
				with(EpicgramsGalleryActivity.class, epicgrams.get(1)).putExtra("EPICGRAMS_LIST", epicgrams).putExtra("POSITION", 1)).setup();
		EpicgramsGalleryActivity gallery = screen.get();
		assertEquals("Flour Everywhere", text(gallery, R.id.txtHeading));
		assertEquals("Behind the scenes of the Ember Road bakery van.", text(gallery, R.id.txtDetail));
		// Next moves to entry 2, the last of three, so the next arrow hides.
		gallery.findViewById(R.id.imgNext).performClick();
		assertEquals("Paper Fleet", text(gallery, R.id.txtHeading));
		assertArrows(gallery, View.VISIBLE, View.INVISIBLE);
		// Prev returns to entry 1, and the leftward fling at y 440 then steps back to entry 0,
		// where the prev arrow hides.
		gallery.findViewById(R.id.imgPrev).performClick();
		swipe(gallery, 300, 60, 440);
		assertEquals("Harbour at Dawn", text(gallery, R.id.txtHeading));
		assertArrows(gallery, View.INVISIBLE, View.VISIBLE);

		// imgEpicgrams opens the photo gallery with a "photo" list holding one entry per epicgram.
		gallery.findViewById(R.id.imgEpicgrams).performClick();
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(3, open.getStringArrayListExtra("photo").size());
		GalleryViewActivity photo = start(GalleryViewActivity.class, open);
		// Two rightward flings move the photo gallery, and a tap near the centre closes it.
		swipe(photo, 60, 300, 120);
		swipe(photo, 60, 300, 120);
		tap(photo, 160, 120);
		assertTrue(photo.isFinishing());
		// Cycling the epicgram screen as on return from the photo gallery must leave it on "Paper
		// Fleet", not on "Harbour at Dawn". The position comes back from the gallery.
		screen.pause().stop().restart();
		assertEquals("Paper Fleet", text(gallery, R.id.txtHeading));
	}
}
