// Stand-in for the Facebook SDK's Profile: the current profile is null until the stand-in login
// succeeds, then the signed-in test account's profile, and null again after LoginManager.logOut.
package com.facebook;

public final class Profile {
	private static Profile currentProfile;

	public static synchronized Profile getCurrentProfile() {
		return currentProfile;
	}

	public static synchronized void setCurrentProfile(Profile profile) {
		currentProfile = profile;
	}
}
