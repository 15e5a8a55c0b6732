/*
 * Tests the home screen, TimeLineActivity, under Robolectric. It covers the drawer header, the
 * permission and location-off flows, the map marker and the tracking service's storage. It also
 * covers the site links, drawer navigation, the Lost mobile pay form and billing errors. start,
 * recordBilling and pay are package-private statics that ScreensTest and WebServicesTest reuse.
 * recordBilling replaces the activity's private bp by reflection, so it must run after start and
 * before pay for the purchase to be recorded.
 */
package com.solmetia.fusion.tracker;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.solmetia.fusion.tracker.database.LocationDb;
import com.solmetia.fusion.tracker.prefences.SharedPref;
import com.solmetia.fusion.tracker.screen.HelpActivity;
import com.solmetia.fusion.tracker.screen.LocalGuidesActivity;
import com.solmetia.fusion.tracker.screen.LocalGuidesListActivity;
import com.solmetia.fusion.tracker.screen.LogInActivity;
import com.solmetia.fusion.tracker.screen.SettingsActivity;
import com.solmetia.fusion.tracker.screen.SignUpActivity;
import com.solmetia.fusion.tracker.screen.SoSActivity;
import com.solmetia.fusion.tracker.screen.TimeLineActivity;
import com.solmetia.fusion.tracker.screen.WorkInfoActivity;
import com.solmetia.fusion.tracker.service.LocationTrackerService;
import com.solmetia.fusion.tracker.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeLineActivityTest extends AppTest {

    /**
     * Must equal the request code the activity uses when it asks for location, as the permission
     * test asserts. The result calls below pass this code back.
     */
    private static final int LOCATION_REQUEST = 200;
    /**
     * The results arrays in the tests follow this order: coarse first, then fine.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Billing that records what it was asked for and, like the store-less host, answers unpaid. */
    static class RecordingBilling extends BillingProcessor {
        /**
         * Null until purchase is called, then the last product id asked for.
         */
        String asked;

        RecordingBilling(Context context, IBillingHandler handler) {
            // The activity is passed as the handler, so whatever the library reports reaches the
            // activity's own billing callbacks.
            super(context, "placeholder", handler);
        }

        @Override
        public boolean purchase(android.app.Activity activity, String productId) {
            asked = productId;
            // Records the id first, then calls through, so the library's own purchase still runs.
            return super.purchase(activity, productId);
        }
    }

    /**
     * Grants nothing. Callers call grantLocation first when they need the map or tracking.
     */
    static TimeLineActivity start() {
        return Robolectric.buildActivity(TimeLineActivity.class).setup().get();
    }

    static RecordingBilling recordBilling(TimeLineActivity activity) throws Exception {
        RecordingBilling billing = new RecordingBilling(activity, activity);
        // Looks the field up by name, so renaming bp in TimeLineActivity makes this throw
        // NoSuchFieldException.
        Field bp = TimeLineActivity.class.getDeclaredField("bp");
        bp.setAccessible(true);
        bp.set(activity, billing);
        return billing;
    }

    /** Opens Lost mobile's pay form, fills it and taps Pay; returns the form. */
    static AlertDialog pay(TimeLineActivity activity, String city, String country, String imei) {
        // Right after this click, latestAlert must be the pay form. type then fills fields inside
        // that dialog, not inside the activity.
        activity.findViewById(R.id.lost_mobile_btn).performClick();
        AlertDialog form = latestAlert();
        type(form, R.id.city_et, city);
        type(form, R.id.country_et, country);
        type(form, R.id.imei_et, imei);
        form.findViewById(R.id.pay_btn).performClick();
        return form;
    }

    @Test
    public void headerShowsSavedAccountAndPhotoOnlyForGoogleOrFacebook() {
        signIn("Asha Rao", "asha@example.com", "file:///nowhere/photo.png", Constants.GOOGLE);
        NavigationView nav = start().findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.usernameTv)).getText().toString());
        assertEquals("asha@example.com", ((TextView) header.findViewById(R.id.emailTv)).getText().toString());
        // A GOOGLE sign-in with a photo URL shows the photo view, while an EMAIL sign-in with an
        // empty URL hides it. Only the view's visibility is checked, not the loaded image.
        assertEquals(View.VISIBLE, header.findViewById(R.id.profileImage).getVisibility());

        // Signing in again overwrites the saved account before the second start.
        signIn("Asha Rao", "asha@example.com", "", Constants.EMAIL);
        header = ((NavigationView) start().findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(View.GONE, header.findViewById(R.id.profileImage).getVisibility());
    }

    @Test
    public void refusedLocationShowsPleaseAllowClosesAndStopsTheService() {
        TimeLineActivity activity = start();
        // With no permission granted before start, the activity asks for location during setup.
        assertEquals(LOCATION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Makes the activity manager report the tracking service as running, so the refusal path
        // has a running service to stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationTrackerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        activity.onRequestPermissionsResult(LOCATION_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(LocationTrackerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The refusal shows an alert, and its negative button finishes the activity.
        assertTrue(latestAlertMessage().contains("Please allow"));
        clickAlertButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedLocationLoadsTheMapAndStartsTrackingWhenItIsOn() {
        // The flag is on before start, yet tracking starts only once both permissions come back
        // granted.
        SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, "on");
        TimeLineActivity activity = start();
        assertFalse(startedTracking());
        // Granted before the result call, so the map and service that the handler sets up find the
        // permission held.
        grantLocation();
        activity.onRequestPermissionsResult(LOCATION_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(map(activity, R.id.map).isMyLocationEnabled());
        assertTrue(startedTracking());
    }

    @Test
    public void locationOffShowsTheEnableLocationAlertAndTheMapLoadsOnceItIsSwitchedOn() {
        grantLocation();
        setLocationEnabled(false);
        TimeLineActivity activity = start();
        // The first dialog shown is the enable-location alert, recognised by the text of its title
        // view.
        Dialog alert = ShadowDialog.getShownDialogs().get(0);
        assertTrue(alert.isShowing());
        assertEquals("Enable Location", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(map(activity, R.id.map).isMyLocationEnabled());
        enableLocationFromTheAlert(activity);
        assertTrue(map(activity, R.id.map).isMyLocationEnabled());
    }

    @Test
    public void eachFixMovesTheOneMarkerAndTheCamera() {
        grantLocation();
        TimeLineActivity activity = start();
        GoogleMap map = map(activity, R.id.map);
        // Two location updates leave one marker at the second position, 13.05, 77.62, and the
        // camera target equals it. So each update moves the existing marker and the camera instead
        // of adding a marker.
        activity.onLocationChanged(fix(12.97, 77.59));
        activity.onLocationChanged(fix(13.05, 77.62));
        assertEquals(1, map.getMarkers().size());
        LatLng at = map.getMarkers().get(0).getPosition();
        assertEquals(13.05, at.latitude, 1e-9);
        assertEquals(77.62, at.longitude, 1e-9);
        assertEquals(at, map.getCameraTarget());
    }

    @Test
    public void trackingServiceStoresEachFixUntilDestroyed() {
        grantLocation();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ServiceController<LocationTrackerService> service =
                Robolectric.buildService(LocationTrackerService.class).create().startCommand(0, 1);
        shadowOf(manager).simulateLocation(fix(12.97, 77.59));
        // The location simulated after destroy must not be stored. Only the row for 12.97 remains,
        // so destroy stops the updates.
        service.destroy();
        shadowOf(manager).simulateLocation(fix(13.05, 77.62));

        // Reads the whole table with no filter or order. Each stored row also gets a date-time
        // value.
        Cursor rows = new LocationDb(app).getReadableDatabase().query(LocationDb.TABLE_NAME, null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(12.97, rows.getDouble(rows.getColumnIndex(LocationDb.COLUMN_LATITUDE)), 1e-9);
        assertNotNull(rows.getString(rows.getColumnIndex(LocationDb.COLUMN_DATE_TIME)));
        rows.close();
    }

    @Test
    public void trackOnlineAndAddMemberOpenTheSiteWithEmailAndFirstName() {
        signIn("Asha Rao", "asha@example.com", "", Constants.EMAIL);
        grantLocation();
        TimeLineActivity activity = start();
        // The login link carries the percent-encoded email as username and the first word of the
        // saved name as password. Add member opens the add page with the same query.
        activity.findViewById(R.id.track_online_btn).performClick();
        assertEquals("http://app.tracker-vendor.example/gps_tracker/login_check_direct_login.php?username=asha%40example.com&password=Asha",
                nextStartedActivity().getDataString());
        activity.findViewById(R.id.add_member_btn).performClick();
        assertTrue(nextStartedActivity().getDataString().contains("login_check_direct_add.php?username=asha%40example.com&password=Asha"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        signIn("Asha Rao", "asha@example.com", "", Constants.EMAIL);
        grantLocation();
        TimeLineActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each pair is a menu item id and the screen it must start. nextStartedActivity returns
        // the started intents one by one, in order.
        Object[][] screens = {{R.id.nav_register, SignUpActivity.class}, {R.id.nav_settings, SettingsActivity.class},
                {R.id.nav_sos, SoSActivity.class}, {R.id.nav_works, WorkInfoActivity.class},
                {R.id.nav_loacl, LocalGuidesActivity.class}, {R.id.nav_list, LocalGuidesListActivity.class},
                {R.id.nav_help, HelpActivity.class}};
        for (Object[] screen : screens) {
            activity.onNavigationItemSelected(nav.getMenu().findItem((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), nextStartedActivity().getComponent().getClassName());
        }
        // The timeline is finishing after these items. The items after this point still run,
        // because onNavigationItemSelected is called directly.
        assertTrue(activity.isFinishing());
        // Login, add track device and About open web pages through view intents rather than app
        // screens.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_Login));
        assertTrue(nextStartedActivity().getDataString().contains("login_check_direct_login.php?username=asha%40example.com"));
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_add_track_device));
        assertTrue(nextStartedActivity().getDataString().contains("login_check_direct_add.php?username=asha%40example.com"));
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_About));
        Intent about = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertTrue(about.getDataString().startsWith("http://"));

        // Logout asks first through an alert, and only its positive button opens LogInActivity.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        assertTrue(latestAlertMessage().contains("Switch Account"));
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LogInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payFormRefusesAnEmptyFieldAndAsksBillingWhichAnswersUnpaid() throws Exception {
        TimeLineActivity activity = start();
        RecordingBilling billing = recordBilling(activity);
        // An empty country puts an error on that field, and purchase is never called.
        AlertDialog form = pay(activity, "Pune", "", "356938035643809");
        assertNotNull(((EditText) form.findViewById(R.id.country_et)).getError());
        assertNull(billing.asked);

        type(form, R.id.country_et, "India");
        form.findViewById(R.id.pay_btn).performClick();
        // The second tap asks billing for the app's in-app product id. No purchase completes here,
        // so Lost mobile stays visible and IS_PAYED_SUBMITTED stays unwritten.
        assertEquals(activity.getString(R.string.in_app_billing_product_id), billing.asked);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lost_mobile_btn).getVisibility());
        assertNull(SharedPref.read(SharedPref.IS_PAYED_SUBMITTED, null));
        form.findViewById(R.id.cancel_btn).performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void billingErrorShowsThePaymentErrorAndBackClosesTheDrawerFirst() {
        TimeLineActivity activity = start();
        // A billing error, here code 1 with a null cause, shows pay_error_dialog as the alert
        // message.
        activity.onBillingError(1, null);
        assertEquals(activity.getString(R.string.pay_error_dialog), latestAlertMessage());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once. Back then closes it instead of
        // finishing the activity.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The drawer slides shut only as frames are drawn, which Robolectric doesn't do.
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer shut, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
