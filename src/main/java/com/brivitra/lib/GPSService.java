package com.brivitra.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Finds the device's location from the GPS or network provider. getLocation() returns the last
 * known fix at once and also asks for updates, which replace it; closeGPS() stops them.
 */
public class GPSService implements LocationListener {

	private static final String TAG = "GPSService";
	/** Update interval (ms) and distance (m). */
	private static final long MIN_TIME = 60 * 1000;
	private static final float MIN_DISTANCE = 10;

	private final LocationManager locationManager;
	private Location location;
	private boolean listening = false;

	/** True once a location has been found. */
	public boolean isLocationAvailable = false;

	public GPSService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * GPS is tried first, then the network provider; returns null when neither is enabled or
	 * neither has a fix (or the permission is missing).
	 */
	public Location getLocation() {
		if (locationManager == null) {
			return location;
		}
		// Both providers are asked even when GPS has a fix, so each enabled one gets its own
		// update subscription. The GPS fix wins whenever it exists.
		Location found = fromProvider(LocationManager.GPS_PROVIDER);
		Location network = fromProvider(LocationManager.NETWORK_PROVIDER);
		if (found == null) {
			found = network;
		}
		// A lookup that finds nothing keeps the earlier fix, from a previous call or from
		// onLocationChanged, instead of clearing it.
		if (found != null) {
			location = found;
		}
		isLocationAvailable = location != null;
		return location;
	}

	/**
	 * Last fix of one provider, after subscribing to its updates; null if it is off or unknown.
	 */
	private Location fromProvider(String provider) {
		try {
			if (!locationManager.isProviderEnabled(provider)) {
				return null;
			}
			// Updates are delivered on the main Looper, so onLocationChanged runs on the UI thread
			// whichever thread called getLocation().
			locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this,
					Looper.getMainLooper());
			// Tells closeGPS() there is a subscription to remove.
			listening = true;
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			Log.w(TAG, "No location permission for " + provider);
		} catch (IllegalArgumentException e) {
			// The device has no such provider.
			Log.w(TAG, "No provider " + provider);
		}
		return null;
	}

	public double getLatitude() {
		// 0 is also a real coordinate, so check isLocationAvailable before trusting this.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * Stops the updates requested by getLocation().
	 */
	public void closeGPS() {
		if (locationManager != null && listening) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				Log.w(TAG, "removeUpdates refused");
			}
			// Cleared even when removal was refused, so closeGPS() does not try again.
			listening = false;
		}
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		if (newLocation != null) {
			location = newLocation;
			isLocationAvailable = true;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
