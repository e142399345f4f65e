// Stand-in for the Facebook SDK's LoginManager. There is no Facebook login dialog: a login is
// cancelled (onCancel) until a test's own call to setTestAccount picks the account that signs
// in; then logInWithReadPermissions answers onSuccess with an AccessToken for that account
// (holding the requested permissions) and sets Profile.getCurrentProfile(). Answers are posted
// on the main looper. logOut forgets the profile, not the test account.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static final String TAG = "LoginManager";
	private static LoginManager instance;
	private static TestAccount testAccount;

	private FacebookCallback<LoginResult> callback;

	/** The Facebook account that a test has signed in (see setTestAccount). */
	public static final class TestAccount {
		public final String id;
		public final String name;
		public final String email;
		/** "MM/dd/yyyy", as the Graph API gives it; may be null. */
		public final String birthday;

		TestAccount(String id, String name, String email, String birthday) {
			this.id = id;
			this.name = name;
			this.email = email;
			this.birthday = birthday;
		}
	}

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * Test hook: the account that the Facebook login signs in with from now on (birthday as
	 * "MM/dd/yyyy" or null).
	 */
	public static synchronized void setTestAccount(String id, String name, String email,
			String birthday) {
		testAccount = new TestAccount(id, name, email, birthday);
	}

	/** Test hook: no account any more, so logins are cancelled again. */
	public static synchronized void clearTestAccount() {
		testAccount = null;
		Profile.setCurrentProfile(null);
	}

	/** Test hook: the account set by setTestAccount, or null. */
	public static synchronized TestAccount getTestAccount() {
		return testAccount;
	}

	public void registerCallback(CallbackManager callbackManager,
			FacebookCallback<LoginResult> callback) {
		// callbackManager is ignored; the SDK hands the login result over through its
		// onActivityResult.
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
		final FacebookCallback<LoginResult> target = callback;
		final Collection<String> granted = permissions != null
				? new ArrayList<String>(permissions) : new ArrayList<String>();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				TestAccount account = getTestAccount();
				if (account == null) {
					Log.d(TAG, "login cancelled (stand-in: no test account)");
					if (target != null) {
						target.onCancel();
					}
					return;
				}
				AccessToken accessToken = new AccessToken(account.id, granted);
				Profile.setCurrentProfile(new Profile());
				Log.d(TAG, "login succeeded for " + account.id + " (stand-in)");
				if (target != null) {
					target.onSuccess(new LoginResult(accessToken));
				}
			}
		});
	}

	public void logOut() {
		Profile.setCurrentProfile(null);
		Log.d(TAG, "logOut (stand-in)");
	}
}
