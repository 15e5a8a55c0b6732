/*
 * Robolectric base for the app's tests, which run on a simulated Android with a new Application
 * per test. Before each test, SharedPref's static instance is reset and rebuilt against that
 * test's app, so an earlier test's preferences do not carry over. The helpers act as the user or
 * the device would: granting location, signing in, switching location on, reading started
 * activities and services, tapping alert buttons and typing into dialog fields. Several helpers
 * idle the main looper because click listeners and posted work run only then.
 */
package com.solmetia.fusion.tracker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.solmetia.fusion.tracker.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.prefences.SharedPref;
import com.solmetia.fusion.tracker.service.LocationTrackerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: a fresh SharedPref for each test's new application, and the steps a
 * user or the host takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetSharedPref() throws Exception {
        // SharedPref keeps its first instance for the whole process, while each test has a new app.
        Field prefs = SharedPref.class.getDeclaredField("mSharedPrefrences");
        // The field is private and static, so setAccessible is needed and null stands in for the
        // instance.
        prefs.setAccessible(true);
        prefs.set(null, null);
        // init then builds the instance from this test's application.
        SharedPref.init(app);
    }

    protected void grantLocation() {
        // Both levels are granted, so checks for either fine or coarse location pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected void signIn(String name, String email, String photo, String source) {
        // Goes through the real GoogleSignInPrefManager, so the SharedPref logged-in flag is set
        // as well.
        new GoogleSignInPrefManager(app).saveUser(name, email, photo, source);
    }

    protected Intent nextStartedActivity() {
        // Each call consumes one recorded start, so repeated calls walk through the started
        // activities in order and return null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected boolean startedTracking() {
        // True if LocationTrackerService was started at any point in the test, matched by class
        // name. Intents without an explicit component are skipped.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(LocationTrackerService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    protected static GoogleMap map(FragmentActivity activity, int fragmentId) {
        // The one-element array lets the anonymous callback store a value that this method can
        // return. The fragment must be a SupportMapFragment, or the cast throws.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Returns null unless getMapAsync called back before returning.
        return map[0];
    }

    /**
     * Builds a GPS-provider Location with only the coordinates and the current time set. Accuracy,
     * altitude and speed stay unset.
     */
    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    protected static AlertDialog latestAlert() {
        // Returns null when no android.app.AlertDialog has been shown. Support-library alerts are
        // not of that type, so enableLocationFromTheAlert searches the shown dialogs instead.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String latestAlertMessage() {
        // Needs a shown alert that has a message; otherwise this throws.
        return shadowOf(latestAlert()).getMessage().toString();
    }

    /** Taps a button of the latest alert; its click reaches the listener through the main looper. */
    protected static void clickAlertButton(int which) {
        latestAlert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void setLocationEnabled(boolean enabled) {
        // Sets the location-enabled state that the shadowed LocationManager reports to the app.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(enabled);
    }

    /** Taps Location Settings on the Enable Location alert, switches location on there and comes back. */
    protected void enableLocationFromTheAlert(Activity activity) {
        // Every shown support AlertDialog gets its positive button tapped, not just Enable
        // Location, so only that alert should be open when this is called.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.support.v7.app.AlertDialog) {
                ((android.support.v7.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Idling runs the button's listener, which is expected to start an activity for result.
        shadowOf(Looper.getMainLooper()).idle();
        setLocationEnabled(true);
        // Returns RESULT_CANCELED with no data for that intent after location has been switched
        // on. A NullPointerException here means the tap started no activity for result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    protected static void type(android.app.Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
