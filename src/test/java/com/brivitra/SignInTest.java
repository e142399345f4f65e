/*
 * Drives the sign-in, sign-up, forgot-password and social sign-in screens against the test server.
 * The tests check the validation toasts in the order the screens raise them, what each screen
 * stores in prefs, and which screen it opens next. Accounts and other devices are set up first
 * with registerOn and signInOn, so the device-limit path can be reached. Social sign-ins take
 * their account from LoginManager.setTestAccount or Plus.setTestAccount, which the base class
 * clears after each test.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.RalteVik.com.R;
import com.brivitra.activities.FBGoogleLoginActivity;
import com.brivitra.activities.ForgotPasswordActivity;
import com.brivitra.activities.HomeActivity;
import com.brivitra.activities.LoginActivity;
import com.brivitra.activities.MyDevicesActivity;
import com.brivitra.activities.SignUpActivity;
import com.brivitra.activities.SubscriptionActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.Plus;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

public class SignInTest extends SignedInTestSupport {

	/**
	 * Compares class names of the intent that nextStarted returns for the given activity.
	 */
	private void assertOpens(Class<?> screen, Activity from) {
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
	}

	/**
	 * Clicks, idles so posted work runs, then requires the latest toast to be the expected one.
	 * Since each step expects a different text, a click that raised no toast would leave the
	 * previous one and fail.
	 */
	private void signUpClick(SignUpActivity screen, String expectedToast) {
		click(screen, R.id.btnSignIn);
		idle();
		assertEquals(expectedToast, latestToast());
	}

	@Test
	public void signInChecksTheFormThenCachesTheProfileAndOffersPlans() {
		String email = newEmail();
		// One other device is registered here, which stays below the limit reached in the
		// device-limit tests, where two are already in use.
		String id = registerOn(email, "secret1", false, "old-phone");
		LoginActivity login = start(LoginActivity.class);
		// The checks run in order: empty e-mail, then malformed e-mail, then missing password.
		// Each is reached only after the previous field is filled.
		click(login, R.id.btnSignIn);
		waitForToast(string(R.string.enter_email));
		type(login, R.id.edttxtEmailId, "not-an-email");
		click(login, R.id.btnSignIn);
		waitForToast(string(R.string.invalide_email));
		type(login, R.id.edttxtEmailId, email);
		click(login, R.id.btnSignIn);
		waitForToast(string(R.string.enter_password));
		type(login, R.id.edttxtPassword, "secret1");
		click(login, R.id.btnSignIn);
		assertOpens(SubscriptionActivity.class, login);
		// The server's user id and the cached profile, which contains the e-mail, are stored
		// before the screen finishes.
		assertEquals(id, prefs.getString("USER_ID"));
		assertTrue(prefs.getString("CURRENT_USER").contains(email));
		assertTrue(login.isFinishing());
	}

	@Test
	public void signInWithAPercentInTheEmailAndNoFocusedFieldOffersPlans() {
		// The address starts with a percent sign followed by digits, so sign-in must pass it to
		// the server unchanged.
		String email = "50%25" + newEmail();
		registerOn(email, "secret1", false, "old-phone");
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edttxtEmailId)).setText(email);
		((EditText) login.findViewById(R.id.edttxtPassword)).setText("secret1");
		click(login, R.id.btnSignIn);
		assertOpens(SubscriptionActivity.class, login);
	}

	@Test
	public void signInAtTheDeviceLimitOffersMyDevicesForThatUser() {
		String email = newEmail();
		String id = registerOn(email, "secret1", false, "phone-a");
		// Signing in from phone-b means the account is now used on two devices before this one
		// tries.
		signInOn(email, "secret1", "phone-b");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edttxtEmailId, email);
		type(login, R.id.edttxtPassword, "secret1");
		click(login, R.id.btnSignIn);
		// Confirming the device-limit alert opens MyDevicesActivity for that user's id, while
		// USER_ID stays "0", so the app is not signed in.
		answerAlert(string(R.string.delete_device_alert), true);
		Intent devices = shadowOf(login).getNextStartedActivity();
		assertEquals(MyDevicesActivity.class.getName(), devices.getComponent().getClassName());
		assertEquals(id, devices.getStringExtra("deleteUserId"));
		assertEquals("0", prefs.getString("USER_ID"));
	}

	@Test
	public void signUpRegistersRemembersAndOffersPlans() {
		String email = newEmail();
		SignUpActivity signUp = start(SignUpActivity.class);
		((android.widget.CheckBox) signUp.findViewById(R.id.checkTermsNCondition)).setChecked(true);
		type(signUp, R.id.edttxtName, "New Viewer");
		type(signUp, R.id.edttxtPassword, "secret2");
		type(signUp, R.id.edttxtRePassword, "secret2");
		type(signUp, R.id.edttxtEmailId, email);
		click(signUp, R.id.btnSignIn);
		assertOpens(SubscriptionActivity.class, signUp);
		// The creation toast is checked after the next screen opened. The account is remembered,
		// and the server profile holds the new e-mail.
		waitForToast("Your account has been created.");
		assertTrue(prefs.getBoolean("REMEMBER_USER"));
		String id = prefs.getString("USER_ID");
		assertTrue(get("GetProfile/" + id).contains("\"UserEmail\":\"" + email + "\""));
	}

	@Test
	public void signUpChecksTermsThenFieldsThenMatchThenEmail() {
		SignUpActivity signUp = start(SignUpActivity.class);
		// The order is terms, empty e-mail, password, confirm password, name, password match, and
		// only then the e-mail format. The malformed e-mail typed early is reported last.
		signUpClick(signUp, string(R.string.check_terms_condition));
		((android.widget.CheckBox) signUp.findViewById(R.id.checkTermsNCondition)).setChecked(true);
		signUpClick(signUp, string(R.string.enter_email));
		type(signUp, R.id.edttxtEmailId, "not-an-email");
		signUpClick(signUp, string(R.string.enter_password));
		type(signUp, R.id.edttxtPassword, "one");
		signUpClick(signUp, string(R.string.enter_confirm_password));
		type(signUp, R.id.edttxtRePassword, "two");
		signUpClick(signUp, string(R.string.enter_name));
		type(signUp, R.id.edttxtName, "New Viewer");
		signUpClick(signUp, string(R.string.password_not_match));
		type(signUp, R.id.edttxtRePassword, "one");
		signUpClick(signUp, string(R.string.invalide_email));
		// No step of the failed form started any screen.
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordChecksTheEmailAndShowsTheServerAnswer() {
		String email = newEmail();
		// A registered address gets the server's reset text, and an unknown address gets its
		// refusal. Both texts include the address.
		registerOn(email, "secret3", false, "phone-a");
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
		click(forgot, R.id.btnSubmit);
		waitForToast(string(R.string.enter_email));
		type(forgot, R.id.edttxtEmailId, "nobody@");
		click(forgot, R.id.btnSubmit);
		waitForToast(string(R.string.invalide_email));
		type(forgot, R.id.edttxtEmailId, email);
		click(forgot, R.id.btnSubmit);
		waitForToast("We have sent instructions to reset your password to " + email + ".");
		String unknown = newEmail();
		type(forgot, R.id.edttxtEmailId, unknown);
		click(forgot, R.id.btnSubmit);
		waitForToast("No account is registered with " + unknown + ".");
	}

	@Test
	public void skipOnTheSocialScreenGoesHome() {
		// A stored user id 7 shows that skip from the logout entry resets USER_ID to "0".
		prefs.storeData("USER_ID", "7");
		FBGoogleLoginActivity social = start(FBGoogleLoginActivity.class,
				new Intent(app, FBGoogleLoginActivity.class).putExtra("logout", "logout"));
		click(social, R.id.llSkip);
		assertOpens(HomeActivity.class, social);
		assertEquals("0", prefs.getString("USER_ID"));
		assertTrue(social.isFinishing());
	}

	@Test
	public void facebookSignInRegistersTheSocialUserAndOffersPlans() {
		String email = newEmail();
		FBGoogleLoginActivity social = start(FBGoogleLoginActivity.class);
		// Sets the account that the Facebook login step will return, with the birthday in
		// month/day/year form.
		LoginManager.setTestAccount("fb-" + email, "Face Viewer", email, "01/15/1990");
		click(social, R.id.imgFbLogin);
		assertOpens(SubscriptionActivity.class, social);
		String id = prefs.getString("USER_ID");
		// The social flag and the cached profile name show that the social path was taken, not the
		// e-mail one.
		assertTrue(prefs.getBoolean("IS_SOCIAL_LOGIN"));
		assertTrue(prefs.getString("CURRENT_USER").contains("Face Viewer"));
		assertTrue(get("GetProfile/" + id).contains("\"UserEmail\":\"" + email + "\""));
	}

	@Test
	public void googleSignInSendsTheAgeFromTheBirthday() {
		FBGoogleLoginActivity social = start(FBGoogleLoginActivity.class);
		// Here the birthday is given in year-month-day form.
		Plus.setTestAccount("Google Viewer", newEmail(), "1990-01-15", "Pune");
		click(social, R.id.imgGoogleLogin);
		assertOpens(SubscriptionActivity.class, social);
		// Period.getYears counts only full years, so the expected age rises on the birthday
		// itself, matching the age sent to the server.
		int age = Period.between(LocalDate.of(1990, 1, 15), LocalDate.now()).getYears();
		assertTrue(get("GetProfile/" + prefs.getString("USER_ID")).contains("\"Age\":" + age));
	}

	@Test
	public void googleSignInAtTheDeviceLimitOffersMyDevices() {
		String email = newEmail();
		// A null password leaves out the Password field, as for a social account. Registering on
		// two devices reaches the limit.
		String id = registerOn(email, null, true, "phone-a");
		registerOn(email, null, true, "phone-b");
		FBGoogleLoginActivity social = start(FBGoogleLoginActivity.class);
		Plus.setTestAccount("Google Viewer", email, "1990-01-15", "Pune");
		click(social, R.id.imgGoogleLogin);
		answerAlert(string(R.string.delete_device_alert), true);
		Intent devices = shadowOf(social).getNextStartedActivity();
		assertEquals(MyDevicesActivity.class.getName(), devices.getComponent().getClassName());
		assertEquals(id, devices.getStringExtra("deleteUserId"));
		assertEquals("0", prefs.getString("USER_ID"));
	}
}
