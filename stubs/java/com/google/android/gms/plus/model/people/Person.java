// Stand-in for Google Play services' Google+ Person (with Image and PlacesLived): the profile
// that Plus.PeopleApi answers for the picked test account. getBirthday is a String
// ("yyyy-MM-dd"), as Google+ gives it.
package com.google.android.gms.plus.model.people;

import java.util.List;

public interface Person {

	String getDisplayName();

	Image getImage();

	boolean hasBirthday();

	String getBirthday();

	List<PlacesLived> getPlacesLived();

	String getCurrentLocation();

	interface Image {
		String getUrl();
	}

	interface PlacesLived {
	}
}
