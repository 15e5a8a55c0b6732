/*
 * onCreate opens LocationDb and registers one listener with each of the GPS and network providers
 * present on the device. It asks for updates at least 5000 ms apart with no minimum distance.
 * Every fix from either provider becomes a Locations row stamped with the time it arrived.
 * onStartCommand returns START_STICKY, so the system recreates the service after killing it, and
 * onDestroy unregisters the listener. onBind returns null, so the service is only started and
 * stopped, never bound.
 */
package com.solmetia.fusion.tracker.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.solmetia.fusion.tracker.database.LocationDb;
import com.solmetia.fusion.tracker.models.Locations;
import com.solmetia.fusion.tracker.utils.CommonUtilites;

/**
 * Started service that stores every GPS and network fix in LocationDb while it runs.
 */
public class LocationTrackerService extends Service {

    private LocationManager locationManager;
    private LocationDb dbLocation;
    /**
     * Both providers share this one listener, so a single removeUpdates call in onDestroy
     * unregisters both.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Locations locations = new Locations();
            locations.setLatitude(location.getLatitude());
            locations.setLongitude(location.getLongitude());
            // The stamp is the current wall-clock time, not location.getTime(). Fixes from both
            // providers that arrive in the same second get the same text.
            locations.setDateTime(CommonUtilites.convertDateTime(System.currentTimeMillis()));
            dbLocation.addLocations(locations);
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
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dbLocation = new LocationDb(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without a LocationManager no updates are requested, and onDestroy skips removeUpdates
        // for the same null.
        if (locationManager == null) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped, because requestLocationUpdates throws for an
            // unknown provider.
            if (locationManager.getAllProviders().contains(provider)) {
                try {
                    locationManager.requestLocationUpdates(provider, 5000, 0, listener);
                } catch (SecurityException e) {
                    // Location permission missing: nothing is recorded from this provider.
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) locationManager.removeUpdates(listener);
        super.onDestroy();
    }
}
