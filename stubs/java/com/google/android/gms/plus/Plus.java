// Stand-in for Google Play services' Plus (API, PlusOptions, SCOPE_PLUS_LOGIN, AccountApi,
// PeopleApi). No Google account is picked until a test's own call to setTestAccount picks one;
// then a GoogleApiClient connects, and AccountApi / PeopleApi answer that account for a
// connected client. AccountApi.clearDefaultAccount signs out: it forgets the account.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import java.util.Collections;
import java.util.List;

public final class Plus {
	private static final String TAG = "Plus";

	public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN =
			new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Account AccountApi = new Account();
	public static final People PeopleApi = new People();

	private static TestAccount testAccount;

	private Plus() {
	}

	/**
	 * Test hook: picks the Google account that signs in from now on. birthday is "yyyy-MM-dd" (as
	 * Google+ gives it) or null; location is the current place lived, or null.
	 */
	public static synchronized void setTestAccount(String name, String email, String birthday,
			String location) {
		testAccount = new TestAccount(name, email, birthday, location);
	}

	/** Test hook: forgets the picked account (the same as AccountApi.clearDefaultAccount). */
	public static synchronized void clearTestAccount() {
		testAccount = null;
	}

	/** Test hook: whether an account is picked; GoogleApiClient connects only then. */
	public static synchronized boolean hasTestAccount() {
		return testAccount != null;
	}

	private static synchronized TestAccount connectedAccount(GoogleApiClient client) {
		return client != null && client.isConnected() ? testAccount : null;
	}

	public static final class PlusOptions {

		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	/** The type of AccountApi. */
	public static final class Account {

		private Account() {
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			Log.d(TAG, "clearDefaultAccount (stand-in): signed out");
			clearTestAccount();
		}

		public String getAccountName(GoogleApiClient client) {
			TestAccount account = connectedAccount(client);
			return account != null ? account.email : null;
		}
	}

	/** The type of PeopleApi. */
	public static final class People {

		private People() {
		}

		public Person getCurrentPerson(GoogleApiClient client) {
			return connectedAccount(client);
		}
	}

	private static final class TestAccount implements Person {
		private final String name;
		private final String email;
		private final String birthday;
		private final String location;

		TestAccount(String name, String email, String birthday, String location) {
			this.name = name;
			this.email = email;
			this.birthday = birthday;
			this.location = location;
		}

		@Override
		public String getDisplayName() {
			return name;
		}

		@Override
		public Image getImage() {
			return new Image() {
				@Override
				public String getUrl() {
					return null;
				}
			};
		}

		@Override
		public boolean hasBirthday() {
			return birthday != null;
		}

		@Override
		public String getBirthday() {
			return birthday;
		}

		@Override
		public List<PlacesLived> getPlacesLived() {
			if (location == null) {
				return null;
			}
			PlacesLived place = new PlacesLived() {
			};
			return Collections.singletonList(place);
		}

		@Override
		public String getCurrentLocation() {
			return location;
		}
	}
}
