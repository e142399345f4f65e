/*
 * Handles location-provider change broadcasts by looking up the device's country and storing it
 * under GPS_COUNTRY in preferences. onReceive saves the context and opens preferences before
 * checkLocationEnable runs, because that method uses both. Any error during the lookup stores an
 * empty country.
 */
package com.brivitra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.brivitra.lib.GPSService;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

public class LocationReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationProviderChangedReceiver";
    private Context mContext;
    private EPICPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. matches treats the string as a regular expression, so each
        // dot matches any character.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            mContext = context;
            preferences = new EPICPreferences(mContext);
            checkLocationEnable();
        }
    }

    private void checkLocationEnable() {
        try {
            Log.i("EPIC", "Service active");
            GPSService mGPSService = new GPSService(mContext);
            Location loc = mGPSService.getLocation();
            // The latitude is read before availability is checked. A null location throws here,
            // and the catch then stores an empty country.
            Log.i("EPIC", "Service active 4" + loc.getLatitude());
            if (mGPSService.isLocationAvailable) {
                Log.i("EPIC", "Location receive 5");

                double latitude = mGPSService.getLatitude();
                double longitude = mGPSService.getLongitude();

                String countryName = EPICUtils.getAddressFromLatLog(latitude, longitude, mGPSService, mContext);
                Log.i("EPIC", "Location receiv country: " + countryName);
                preferences.storeData("GPS_COUNTRY", countryName);
            } else {
                preferences.storeData("GPS_COUNTRY", "");
            }
        } catch (Exception e) {
            // Any exception, including one from the address lookup, clears the stored country so
            // an old value does not remain.
            preferences.storeData("GPS_COUNTRY", "");
        }
    }
}
