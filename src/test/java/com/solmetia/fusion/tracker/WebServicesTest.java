/*
 * Runs Lost mobile's upload and the Sync drawer item against a TrackingServer on a local port.
 * Before each test a server starts on a free port and Constants.BASE_URL is pointed at it; after
 * each test the server stops. payAndAwaitAnswer fills the form through TimeLineActivityTest.pay
 * and calls onProductPurchased as if billing had succeeded. It then waits until a new alert
 * replaces the form. Each test checks the alert text, the SharedPref keys, the Sync item's
 * visibility and the records the server holds.
 */
package com.solmetia.fusion.tracker;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;

import com.solmetia.fusion.tracker.prefences.SharedPref;
import com.solmetia.fusion.tracker.screen.TimeLineActivity;
import com.solmetia.fusion.tracker.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;

import trackingserver.TrackingServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lost mobile and Sync against the tracking server stand-in, started here on a free port. Billing
 * answers unpaid under Robolectric, so each test makes the purchase call itself.
 */
public class WebServicesTest extends AppTest {

    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which pointAt reads back through getPort.
        server = TrackingServer.start(0);
        pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void pointAt(TrackingServer server) {
        // BASE_URL is a static, so it keeps this value for later tests until the next pointAt. The
        // host is the loopback address's numeric form.
        Constants.BASE_URL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort()
                + TrackingServer.BASE;
    }

    /** Fills the pay form, then buys as the store would once paid, and waits for the server's answer. */
    private AlertDialog payAndAwaitAnswer(TimeLineActivity activity, String imei) throws Exception {
        AlertDialog form = TimeLineActivityTest.pay(activity, "Pune", "India", imei);
        // The product id passed is the app's own in-app id, and the purchase details are null.
        activity.onProductPurchased(activity.getString(R.string.in_app_billing_product_id), null);
        awaitAnswer(form);
        return form;
    }

    /** The answer comes from a background thread through the main looper, after the last dialog. */
    private static void awaitAnswer(AlertDialog before) throws InterruptedException {
        // Polls at most 400 times, 25 ms apart, which is about 10 seconds. Each pass idles the
        // main looper so posted results run. It returns once latestAlert differs from the given
        // dialog. On timeout it returns silently, leaving the next assertion to fail.
        for (int i = 0; i < 400 && latestAlert() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MenuItem syncItem(TimeLineActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sync);
    }

    @Test
    public void storedDetailsShowSuccessAndHideLostMobile() throws Exception {
        TimeLineActivity activity = TimeLineActivityTest.start();
        // Only this test records billing, although the recorded product id is never read here.
        TimeLineActivityTest.recordBilling(activity);
        AlertDialog form = payAndAwaitAnswer(activity, "356938035643809");
        assertEquals(activity.getString(R.string.pay_response_dialog), latestAlertMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.lost_mobile_btn).getVisibility());
        assertFalse(form.findViewById(R.id.pay_btn).isEnabled());
        assertEquals("true", SharedPref.read(SharedPref.IS_PAYED_SUBMITTED, null));
        assertEquals("356938035643809", SharedPref.read(SharedPref.PAY_IMEI, null));
        assertEquals("Pune", SharedPref.read(SharedPref.PAY_CITY, null));
        assertEquals("India", SharedPref.read(SharedPref.PAY_COUNTRY, null));
        // The server keys its records by IMEI and holds IMEI, city and country in that order.
        assertArrayEquals(new String[]{"356938035643809", "Pune", "India"}, server.records().get("356938035643809"));
        assertFalse(syncItem(activity).isVisible());
    }

    @Test
    public void refusedImeiOffersSync() throws Exception {
        TimeLineActivity activity = TimeLineActivityTest.start();
        // The test expects this IMEI to be refused. The not-synced message shows, Sync appears,
        // IS_SYNC becomes true and the server stores nothing.
        payAndAwaitAnswer(activity, "35693A");
        assertEquals(activity.getString(R.string.pay_response_dialog_not_synced), latestAlertMessage());
        assertTrue(syncItem(activity).isVisible());
        assertEquals("true", SharedPref.read(SharedPref.IS_SYNC, null));
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void unreachableServerOffersSyncWhichResendsOnceItIsBack() throws Exception {
        // Stopping the server before the activity is built makes the upload fail to connect. The
        // visible outcome is the same as a refusal.
        server.stop();
        TimeLineActivity activity = TimeLineActivityTest.start();
        payAndAwaitAnswer(activity, "356938035643809");
        assertEquals(activity.getString(R.string.pay_response_dialog_not_synced), latestAlertMessage());
        assertTrue(syncItem(activity).isVisible());

        // The new server comes up on a new port, so BASE_URL must be pointed at it again before
        // Sync resends.
        server = TrackingServer.start(0);
        pointAt(server);
        // Keeps the not-synced alert, so awaitAnswer waits for the alert that Sync produces.
        AlertDialog notSynced = latestAlert();
        activity.onNavigationItemSelected(syncItem(activity));
        awaitAnswer(notSynced);
        assertEquals(activity.getString(R.string.pay_response_dialog), latestAlertMessage());
        assertFalse(syncItem(activity).isVisible());
        assertArrayEquals(new String[]{"356938035643809", "Pune", "India"}, server.records().get("356938035643809"));
        // A successful Sync removes IS_SYNC, and a newly started timeline then keeps Sync hidden.
        assertNull(SharedPref.read(SharedPref.IS_SYNC, null));
        assertFalse(syncItem(TimeLineActivityTest.start()).isVisible());
    }
}
