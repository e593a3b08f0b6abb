package com.valrerio.mmsky;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

/** The device's GPS: switched on, with a fix at a place and time. */
public final class Gps {
    private Gps() {
    }

    public static void on() {
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static void at(double latitude, double longitude) {
        at(latitude, longitude, System.currentTimeMillis());
    }

    public static void at(double latitude, double longitude, long time) {
        on();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(time);
        // A fix carries the clock it was taken at; a listener gets the next one only once its
        // request's interval has passed on that clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager()).simulateLocation(location);
    }

    /** How many listeners the screens have asking the GPS for updates. */
    public static int listeners() {
        return shadowOf(manager()).getLocationUpdateListeners().size();
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
