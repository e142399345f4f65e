/*
 * Checks the fixed company screens. AboutUsActivity shows About us, or the terms when
 * ACTIVITY_TYPE is TERMS_N_CONDITION, each as HTML loaded into its web view. The cancel screen
 * shows fixed directions, and the share dialog opens a Facebook or Twitter page chosen by its
 * type. tap and loadedHtml each start a screen and read back what it produced.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.AboutUsActivity;
import com.brivitra.activities.CancelSubscriptionActivity;
import com.brivitra.activities.DialogSocialShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class CompanyPagesTest extends AppTestSupport {

	@Test
	public void aboutUsAndTermsShowTheCompanyInfoHtml() {
		AboutUsActivity about = start(AboutUsActivity.class);
		assertEquals(string(R.string.about_us), heading(about));
		assertTrue(loadedHtml(about).contains("<h2>About us</h2>"));

		AboutUsActivity terms = start(AboutUsActivity.class,
				new Intent(app, AboutUsActivity.class).putExtra("ACTIVITY_TYPE", "TERMS_N_CONDITION"));
		assertEquals(string(R.string.terms_condition), heading(terms));
		assertTrue(loadedHtml(terms).contains("<h2>Terms and conditions</h2>"));
	}

	@Test
	public void cancelSubscriptionShowsHeadingAndDirections() {
		CancelSubscriptionActivity cancel = start(CancelSubscriptionActivity.class);
		assertEquals("Cancel Subscription", heading(cancel));
		assertEquals(string(R.string.cancel_subscription_text),
				((TextView) cancel.findViewById(R.id.txtData)).getText().toString());
	}

	@Test
	public void socialShareOpensTheFacebookOrTwitterPageForItsType() {
		// The types epic and channel each map to their own Facebook and Twitter address.
		assertEquals("https://www.facebook.com/SampleClips", tap("epic", R.id.imgFB));
		assertEquals("https://twitter.com/SampleClips", tap("epic", R.id.imgTwitter));
		assertEquals("https://www.facebook.com/SampleChannelPage", tap("channel", R.id.imgFB));
		assertEquals("https://twitter.com/SampleChannelHandle", tap("channel", R.id.imgTwitter));
	}

	private String tap(String type, int button) {
		// A fresh dialog is started for each tap, so every button is checked on its own screen.
		DialogSocialShareActivity dialog = start(DialogSocialShareActivity.class,
				new Intent(app, DialogSocialShareActivity.class).putExtra("ACTIVITY_TYPE", type));
		dialog.findViewById(button).performClick();
		Intent view = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private String loadedHtml(AboutUsActivity screen) {
		// The HTML reaches the web view after a web call, so the test waits until loadData has
		// been called at all before reading what was loaded.
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webview));
		waitUntil("CompanyInfo in the web view", () -> web.getLastLoadData() != null);
		return web.getLastLoadData().data;
	}

	private static String heading(Activity screen) {
		return ((TextView) screen.findViewById(R.id.txtHeading)).getText().toString();
	}
}
