/*
 * Tests PermissionManager and SharedPref directly, without a screen. The anonymous PermissionView
 * stores each list it receives in reported: slot 0 for granted, 1 for not granted and 2 for
 * rejected. Assertions therefore read the last list each callback got. Only coarse location is
 * granted to the app, which splits the two location permissions between the first two callbacks.
 */
package com.solmetia.fusion.tracker;

import android.Manifest;
import android.app.Activity;

import com.solmetia.fusion.tracker.permissionpresenter.PermissionManager;
import com.solmetia.fusion.tracker.permissionviews.PermissionView;
import com.solmetia.fusion.tracker.prefences.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PermissionManager and SharedPref, the parts the screens rest on. */
public class PartsTest extends AppTest {

    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION, FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    private final List<?>[] reported = new List<?>[3];
    private final PermissionView view = new PermissionView() {
        @Override
        public void permissionGranted(List<String> permissionGrantedList) {
            reported[0] = permissionGrantedList;
        }

        @Override
        public void permissionNotGranted(List<String> permissionNotGrantedList) {
            reported[1] = permissionNotGrantedList;
        }

        @Override
        public void onPermissionRejected(List<String> permissionRejectedList) {
            reported[2] = permissionRejectedList;
        }
    };

    @Test
    public void permissionManagerSortsGrantedFromNotGrantedAndReportsRationaleCases() {
        shadowOf(app).grantPermissions(COARSE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager manager = new PermissionManager(activity, view);
        manager.checkPermission(new String[]{COARSE, FINE});
        assertEquals(Arrays.asList(COARSE), reported[0]);
        assertEquals(Arrays.asList(FINE), reported[1]);
        // An empty array and a null array must not call permissionNotGranted again, since slot 1
        // still holds only FINE afterwards. Neither may throw.
        manager.checkPermission(new String[0]);
        manager.checkPermission(null);
        assertEquals(Arrays.asList(FINE), reported[1]);

        // With a rationale set for FINE, requestPermission reports FINE as rejected and asks the
        // system only for the rest. The request carries code 7 and just COARSE.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        manager.requestPermission(activity, Arrays.asList(COARSE, FINE), 7);
        assertEquals(Arrays.asList(FINE), reported[2]);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(COARSE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void sharedPrefKeepsWhatIsWrittenAndTheLoggedInFlagStartsFalse() {
        // This starts false because Robolectric gives each test fresh preferences. For the same
        // reason, APP_IN_BACKGROUND_FLAG reads back the given default, null, until it is written.
        assertFalse(SharedPref.isLoggedIn());
        SharedPref.writeLoggedIn(true);
        assertTrue(SharedPref.isLoggedIn());
        assertNull(SharedPref.read(SharedPref.APP_IN_BACKGROUND_FLAG, null));
        SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, "on");
        assertEquals("on", SharedPref.read(SharedPref.APP_IN_BACKGROUND_FLAG, null));
    }
}
