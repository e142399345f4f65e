/*
 * Drives the account screens against the API server: the profile with its subscription ring and
 * links, password and basic-detail edits, account deletion, the device list and notification
 * settings. Each test makes a fresh user with signedInUser, going through signIn where the profile
 * must show a password. It opens a screen with start and drives it by clicks, typing and answers
 * to alerts. It then checks both the screen and what the server now returns. Web calls finish on
 * other threads, so checks of their outcome go through waitUntil, waitForToast or answerAlert.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.RalteVik.com.R;
import com.brivitra.activities.CancelSubscriptionActivity;
import com.brivitra.activities.FBGoogleLoginActivity;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.MyDevicesActivity;
import com.brivitra.activities.MySubscriptionHistoryActivity;
import com.brivitra.activities.NotificationSettingActivity;
import com.brivitra.activities.ProfileActivity;
import com.brivitra.activities.ProfileOtherDetailActivity;
import com.brivitra.activities.SubscriptionActivity;
import com.brivitra.lib.DonutProgress;
import com.brivitra.utils.EPICUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends SignedInTestSupport {

	/**
	 * Stores the password encrypted under ENCRYPT_PASS before registering, because the profile
	 * fills its password field from that value; after a change the test decrypts the same key to
	 * read the new password.
	 */
	private String signIn(String email, String password) {
		prefs.storeData("ENCRYPT_PASS", EPICUtils.encryptData(password, app));
		return signedInUser(email, password);
	}

	/**
	 * Clicks the link and checks that the next started activity is the expected screen; the intent
	 * is returned so a caller can also check its extras, as with skip_remove for the plans.
	 */
	private Intent assertOpens(Class<?> screen, Activity from, int link) {
		click(from, link);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Tick box of row i in either list, since the device list and the notification list both use
	 * chkbxDevice.
	 */
	private CheckBox box(Activity screen, int listId, int i) {
		return row(screen, listId, i).findViewById(R.id.chkbxDevice);
	}

	@Test
	public void profileShowsTheAccountAndSubscriptionAndLinksToItsScreens() {
		String email = newEmail();
		subscribe(signIn(email, "secret"), 5, "FREEMONTH", "");
		ProfileActivity profile = start(ProfileActivity.class);
		assertEquals(email, text(profile, R.id.txtEmail));
		assertEquals("Test Viewer", text(profile, R.id.edtName));
		assertEquals("secret", text(profile, R.id.edtPassword));
		DonutProgress ring = profile.findViewById(R.id.donut_progress);
		// waitUntil lets the looper run until the ring reports 100 before the day labels are read.
		waitUntil("the full ring", () -> ring.getProgress() == 100);
		assertEquals("30", text(profile, R.id.txtNumberDays));
		assertEquals("30 Days", text(profile, R.id.txtTotalDays));
		assertOpens(MySubscriptionHistoryActivity.class, profile, R.id.txtSubscriptionHistory);
		assertTrue(assertOpens(SubscriptionActivity.class, profile, R.id.txtAvailableSubscription).hasExtra("skip_remove"));
		assertOpens(MyDevicesActivity.class, profile, R.id.txtMyDevices);
		assertOpens(ProfileOtherDetailActivity.class, profile, R.id.txtBasicDetails);
		assertOpens(NotificationSettingActivity.class, profile, R.id.txtNotificationSetting);
		assertOpens(CancelSubscriptionActivity.class, profile, R.id.txtCancelSubscription);
		// Confirming the logout alert opens the login screen and sets USER_ID back to 0, the value
		// the shared setup uses for a signed-out app.
		click(profile, R.id.txtLogout);
		answerAlert(string(R.string.logout_alert), true);
		assertEquals(FBGoogleLoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", prefs.getString("USER_ID"));
	}

	@Test
	public void passwordChangeAsksThenSavesAndKeepsTheBasicDetails() {
		String email = newEmail();
		String id = signIn(email, "secret");
		// Basic details are saved on the server first, so the last check can show that a password
		// change made through the profile leaves City, ContactNumber and Gender in place.
		api("POST", API + "addUpdateUserDetails", "{\"Id\":" + id + ",\"City\":\"Mysuru\",\"ContactNumber\":\"9440011223\",\"Gender\":\"Female\"}");
		ProfileActivity profile = start(ProfileActivity.class);
		type(profile, R.id.edtPassword, "changed1");
		click(profile, R.id.btnSave);
		answerAlert(string(R.string.update_pass_alert), true);
		waitForToast("Your profile has been updated.");
		assertTrue(profile.isFinishing());
		assertEquals("changed1", EPICUtils.descyptData(prefs.getString("ENCRYPT_PASS"), app));
		assertTrue(signInOn(email, "changed1", thisDevice()).contains("\"IsSuccess\":true"));
		String kept = get("GetProfile/" + id);
		assertTrue(kept, kept.contains("\"City\":\"Mysuru\"") && kept.contains("9440011223") && kept.contains("\"Gender\":\"Female\""));
	}

	@Test
	public void editsTheServerRefusesAreNotCachedAndBasicDetailsWaitForTheProfile() {
		String id = signIn(newEmail(), "secret");
		ProfileActivity profile = start(ProfileActivity.class);
		// The user is deleted on the server after the profile has opened, so the save fails with
		// the server's message.
		api("POST", API + "DeleteUser/" + id, "");
		type(profile, R.id.edtName, "Unsaved Name");
		click(profile, R.id.btnSave);
		answerAlert(string(R.string.update_pass_alert), true);
		waitForToast("This account does not exist.");
		// The refused name change must not reach the cached CURRENT_USER, which still holds the
		// name given at registration.
		assertTrue(prefs.getString("CURRENT_USER").contains("Test Viewer"));

		// showedToast matches any toast shown so far, so the earlier toast is cleared; otherwise
		// the next wait would pass at once.
		ShadowToast.reset();
		ProfileOtherDetailActivity details = start(ProfileOtherDetailActivity.class);
		waitForToast("This account does not exist.");
		// With the profile load refused, submitting the basic details gives please_try_again
		// instead of a save.
		click(details, R.id.btnSubmit);
		assertEquals(string(R.string.please_try_again), latestToast());
	}

	@Test
	public void deleteAccountAsksTwiceThenDeletesAndSignsOut() {
		String id = signIn(newEmail(), "secret");
		ProfileActivity profile = start(ProfileActivity.class);
		click(profile, R.id.txtDeleteAccounts);
		// Both alerts must be confirmed, one after the other, before the account is deleted.
		answerAlert("If you click Yes then your account will be deleted and all subscriptions will not be restored.", true);
		answerAlert("Are you sure you want to delete this account?", true);
		waitForToast("Your account has been deleted.");
		assertEquals("0", prefs.getString("USER_ID"));
		Intent login = shadowOf(profile).getNextStartedActivity();
		assertEquals(FBGoogleLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries the logout extra, and the server no longer knows the user.
		assertTrue(login.hasExtra("logout"));
		assertTrue(get("GetProfile/" + id).contains("This account does not exist."));
	}

	@Test
	public void basicDetailsAreLoadedAndUpdated() {
		String id = signedInUser(newEmail(), "secret");
		api("POST", API + "addUpdateUserDetails", "{\"Id\":" + id + ",\"City\":\"Pune\",\"ContactNumber\":\"98000\",\"Gender\":\"Female\"}");
		ProfileOtherDetailActivity details = start(ProfileOtherDetailActivity.class);
		// The profile arrives from a web call, so the test waits for the city field before reading
		// the other fields.
		waitUntil("the profile", () -> "Pune".equals(text(details, R.id.edtCity)));
		assertEquals("Test Viewer", text(details, R.id.edtName));
		assertEquals("98000", text(details, R.id.edtPhone));
		assertTrue(((CompoundButton) details.findViewById(R.id.radioFemale)).isChecked());
		click(details, R.id.radioMale);
		type(details, R.id.edtCity, "Mumbai");
		click(details, R.id.btnSubmit);
		waitForToast("Your profile has been updated.");
		assertTrue(details.isFinishing());
		String profile = get("GetProfile/" + id);
		assertTrue(profile, profile.contains("\"City\":\"Mumbai\"") && profile.contains("\"Gender\":\"Male\""));
	}

	@Test
	public void myDevicesListsAndRemovesTickedDevices() {
		String email = newEmail();
		String id = signedInUser(email, "secret");
		// A second sign-in on tablet-2 adds a second device to the account; in the list it is row
		// 1, named Phone_tablet-2.
		signInOn(email, "secret", "tablet-2");
		MyDevicesActivity devices = start(MyDevicesActivity.class);
		assertEquals("Phone_tablet-2", text(row(devices, R.id.listDevice, 1), R.id.txtDeviceName));
		box(devices, R.id.listDevice, 1).performClick();
		android.widget.ListView list = devices.findViewById(R.id.listDevice);
		// getView for position 0 is handed row 1's view, which was just ticked, as the view to
		// reuse; its box must come back unticked, so a tick follows the item and not the recycled
		// view.
		assertFalse("a recycled row", ((CheckBox) list.getAdapter().getView(0, list.getChildAt(1), list).findViewById(R.id.chkbxDevice)).isChecked());
		click(devices, R.id.btnDelete);
		waitForToast("The device has been removed.");
		assertTrue(devices.isFinishing());
		assertFalse(get("UserDeviceList/" + id).contains("tablet-2"));
	}

	@Test
	public void theCurrentDeviceCannotBeRemoved() {
		String email = newEmail();
		String id = signedInUser(email, "secret");
		signInOn(email, "secret", "tablet-2");
		MyDevicesActivity devices = start(MyDevicesActivity.class);
		// Both rows are ticked, so this device is among them; the delete is refused as a whole,
		// the screen stays open and tablet-2 is kept too.
		box(devices, R.id.listDevice, 0).performClick();
		box(devices, R.id.listDevice, 1).performClick();
		click(devices, R.id.btnDelete);
		waitForToast("You cannot delete current device");
		assertFalse(devices.isFinishing());
		String list = get("UserDeviceList/" + id);
		assertTrue(list.contains(thisDevice()) && list.contains("tablet-2"));
	}

	@Test
	public void removingADeviceAtTheLimitSignsThisDeviceIn() {
		String email = newEmail();
		String id = registerOn(email, "secret", false, "phone-a");
		signInOn(email, "secret", "phone-b");
		// With phone-a and phone-b signed in, the server refuses a sign-in on this device.
		assertTrue(signInOn(email, "secret", thisDevice()).contains("\"IsSuccess\":false"));
		// The user's id is passed in deleteUserId; removing phone-a then lets the app sign this
		// device in, open Home and store that id as USER_ID.
		MyDevicesActivity devices = start(MyDevicesActivity.class,
				new Intent(app, MyDevicesActivity.class).putExtra("deleteUserId", id));
		assertEquals("Phone_phone-a", text(row(devices, R.id.listDevice, 0), R.id.txtDeviceName));
		box(devices, R.id.listDevice, 0).performClick();
		click(devices, R.id.btnDelete);
		waitForToast("The device has been removed. You are now signed in on this device.");
		assertEquals(HomeActivity.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
		assertEquals(id, prefs.getString("USER_ID"));
		assertTrue(get("UserDeviceList/" + id).contains(thisDevice()));
	}

	@Test
	public void notificationSettingsAreSavedOnTheServer() {
		String id = signedInUser(newEmail(), "secret");
		NotificationSettingActivity settings = start(NotificationSettingActivity.class);
		// The box of row 2 is kept before any click, and the label of row 2 shows that it is
		// Offers and promotions.
		CheckBox offers = box(settings, R.id.listNotificationSetting, 2);
		assertEquals("Offers and promotions", text(row(settings, R.id.listNotificationSetting, 2), R.id.txtDeviceName));
		assertTrue(box(settings, R.id.listNotificationSetting, 0).isChecked());
		assertFalse(offers.isChecked());
		offers.performClick();
		// Row 0 starts ticked and row 2 unticked, so clicking both flips each of them.
		box(settings, R.id.listNotificationSetting, 0).performClick();
		click(settings, R.id.btnSubmit);
		waitForToast("Your notification settings have been saved.");
		assertTrue(settings.isFinishing());
		String saved = get("NotificationSetting/" + id);
		// The saved list maps row 0 to TypeID 1 and row 2 to TypeID 3; the [^}]* part keeps each
		// Allow match inside the same JSON object as its TypeID.
		assertTrue(saved, saved.matches("(?s).*\"TypeID\":1,[^}]*\"Allow\":false.*") && saved.matches("(?s).*\"TypeID\":3,[^}]*\"Allow\":true.*"));
	}
}
