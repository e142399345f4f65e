/*
 * Checks the plans screen, promo codes, in-app purchases and subscription history against the test
 * server. Each test signs in a new user with signedInUser. It then either drives
 * SubscriptionActivity or adds subscriptions directly with subscribe, and reads the result back
 * from the UserSubscription or SubscriptionHistory endpoint and from prefs. A purchase goes
 * through only after IabHelper.setTestPurchase has provided one.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.RalteVik.com.R;
import com.brivitra.activities.LoginActivity;
import com.brivitra.activities.MySubscriptionHistoryActivity;
import com.brivitra.activities.ProfileActivity;
import com.brivitra.activities.SubscriptionActivity;
import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;

public class SubscriptionTest extends SignedInTestSupport {

	/**
	 * Signs the user in with the password "secret" before the plans screen starts.
	 */
	private SubscriptionActivity plansFor(String email) {
		signedInUser(email, "secret");
		return start(SubscriptionActivity.class);
	}

	/**
	 * Types the code into the focused promo field, then presses verify.
	 */
	private void verifyPromo(SubscriptionActivity screen, String code) {
		type(screen, R.id.edtPromoCode, code);
		click(screen, R.id.btnVarify);
	}

	@Test
	public void plansOfTheCountryAndPromoCodes() {
		// The country is stored before the screen starts, so the plans are listed with their USD
		// prices.
		prefs.storeData("LOCAL_COUNTRY_SUBSCRIPTION", "United States");
		SubscriptionActivity screen = plansFor(newEmail());
		View monthly = row(screen, R.id.listSubscribe, 0);
		assertEquals("Monthly", text(monthly, R.id.txtType));
		assertEquals("USD 4.99", text(monthly, R.id.txtPrice));
		assertEquals("Yearly", text(row(screen, R.id.listSubscribe, 1), R.id.txtType));
		// Verifying with an empty field only raises the enter_promocode toast.
		click(screen, R.id.btnVarify);
		waitForToast(string(R.string.enter_promocode));
		verifyPromo(screen, "NOSUCHCODE");
		waitForToast("This promo code is not valid.");
		// FREEMONTH activates a plan with no purchase and finishes the screen. The server records
		// the code and plan 3.
		verifyPromo(screen, "FREEMONTH");
		waitUntil("the free plan", screen::isFinishing);
		assertTrue(latestToast().startsWith("Your Monthly subscription is active until"));
		assertTrue(prefs.getBoolean("IS_USER_SUBSCRIBE"));
		String active = get("UserSubscription/" + prefs.getString("USER_ID"));
		assertTrue(active.contains("\"PromoCode\":\"FREEMONTH\"") && active.contains("\"SubscriptionID\":3"));
	}

	@Test
	public void aPlanIsBoughtOnlyThroughAPaidPurchase() {
		SubscriptionActivity screen = plansFor(newEmail());
		View buy = row(screen, R.id.listSubscribe, 1).findViewById(R.id.btnSubscribe);
		// Without a test purchase the tap buys nothing. The screen stays open and no Yearly
		// subscription appears.
		buy.performClick();
		idle();
		assertFalse(screen.isFinishing());
		assertFalse(get("UserSubscription/" + prefs.getString("USER_ID")).contains("Yearly"));
		// Once a purchase exists, the same button completes it at the full 39.99.
		IabHelper.setTestPurchase("yearly_pass", "receipt-" + prefs.getString("USER_ID"));
		buy.performClick();
		waitUntil("the purchased plan", screen::isFinishing);
		assertTrue(prefs.getBoolean("IS_USER_SUBSCRIBE"));
		String active = get("UserSubscription/" + prefs.getString("USER_ID"));
		assertTrue(active.contains("\"SubscriptionLevel\":\"Yearly\"") && active.contains("\"Price\":\"39.99\""));
	}

	@Test
	public void discountedPromoCodeOffersThePurchaseAtTheLowerPrice() {
		SubscriptionActivity screen = plansFor(newEmail());
		verifyPromo(screen, "HALFYEAR");
		// A purchase with a null receipt is enough for the discounted path. The alert quotes
		// USD20.00 against USD39.99, and confirming it records HALFYEAR at 20.00.
		IabHelper.setTestPurchase("yearly_pass", null);
		answerAlert("You have successfully redeemed the Promo Code. You can now subscribe at just USD20.00 instead of"
				+ " USD39.99 for 365 days. Would you like to subscribe now?", true);
		waitUntil("the discounted plan", screen::isFinishing);
		String active = get("UserSubscription/" + prefs.getString("USER_ID"));
		assertTrue(active.contains("\"PromoCode\":\"HALFYEAR\"") && active.contains("\"Price\":\"20.00\""));
	}

	@Test
	public void historyListsSubscriptionsWithTheActivePeriodOrADefaultText() {
		String id = signedInUser(newEmail(), "secret");
		MySubscriptionHistoryActivity none = start(MySubscriptionHistoryActivity.class);
		// With no subscriptions, the default text shows and the list container is GONE.
		waitUntil("the default text", () -> none.findViewById(R.id.txtDefaultSubscriptionText).isShown());
		assertEquals(View.GONE, none.findViewById(R.id.llSubscription).getVisibility());
		// After plan 5 via FREEMONTH, a newly started history screen lists Monthly with 30 days
		// left.
		subscribe(id, 5, "FREEMONTH", "");
		MySubscriptionHistoryActivity history = start(MySubscriptionHistoryActivity.class);
		assertEquals("Monthly", text(row(history, R.id.listSubscription, 0), R.id.txtHistoryLevel));
		assertEquals("Your subscription is active for 30 more days.", text(history, R.id.txtSubscriptionText));
	}

	@Test
	public void theSubscriptionWithTheMostRemainingDaysCounts() {
		String email = newEmail();
		String id = signedInUser(email, "secret");
		subscribe(id, 6, "", "receipt-yearly-" + id);
		subscribe(id, 5, "FREEMONTH", "");
		String newestFirst = get("SubscriptionHistory/" + id);
		// The history endpoint lists the newest subscription first, yet the screens below show the
		// Yearly one's 365 days. The plan with the most remaining days is the one that counts.
		assertTrue(newestFirst.indexOf("Monthly") < newestFirst.indexOf("Yearly"));
		MySubscriptionHistoryActivity history = start(MySubscriptionHistoryActivity.class);
		waitUntil("the heading", () -> text(history, R.id.txtSubscriptionText).contains("365"));
		ProfileActivity profile = start(ProfileActivity.class);
		waitUntil("the days", () -> "365".equals(text(profile, R.id.txtNumberDays)));
		assertEquals("Yearly", prefs.getString("SUBSCRIPTION_LEVEL"));
		// Clearing the user and level, then signing in again, shows that sign-in restores Yearly
		// and the subscribed flag from the server.
		prefs.storeData("USER_ID", "0");
		prefs.storeData("SUBSCRIPTION_LEVEL", "");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edttxtEmailId, email);
		type(login, R.id.edttxtPassword, "secret");
		click(login, R.id.btnSignIn);
		waitUntil("the sign-in", login::isFinishing);
		assertEquals("Yearly", prefs.getString("SUBSCRIPTION_LEVEL"));
		assertTrue(prefs.getBoolean("IS_USER_SUBSCRIBE"));
	}
}
