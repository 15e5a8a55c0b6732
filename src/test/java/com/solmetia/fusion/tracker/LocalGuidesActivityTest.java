/*
 * Robolectric tests of the local-guide entry screen. Each test builds the activity through start,
 * then fills the name, latitude and longitude fields and taps submit through field and submit. It
 * then checks the stored guides, the field errors, the alert, and the map. start stores the
 * activity in the field that field and submit read, so it must run first in every test.
 */
package com.solmetia.fusion.tracker;

import android.widget.EditText;

import com.solmetia.fusion.tracker.database.LocalGuideInfoDb;
import com.solmetia.fusion.tracker.models.LocalGude;
import com.solmetia.fusion.tracker.screen.LocalGuidesActivity;
import com.solmetia.fusion.tracker.screen.TimeLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LocalGuidesActivityTest extends AppTest {

    private LocalGuidesActivity activity;

    /**
     * Grants location before building, so the permission is already held when setup runs the
     * activity's lifecycle.
     */
    private LocalGuidesActivity start() {
        grantLocation();
        return activity = Robolectric.buildActivity(LocalGuidesActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * All three fields are set before the click, so the click handler reads the new values. Tests
     * call this several times on one activity, and each call overwrites the text left by the last.
     */
    private void submit(String name, String latitude, String longitude) {
        field(R.id.guide_name_et).setText(name);
        field(R.id.latitude_et).setText(latitude);
        field(R.id.longitude_et).setText(longitude);
        activity.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void validGuideIsStoredAndTheFormCleared() {
        start();
        submit("St. Ann's Market", "18.52", "73.85");
        List<LocalGude> guides = new LocalGuideInfoDb(app).getAllLocalGuides();
        assertEquals(1, guides.size());
        assertEquals("St. Ann's Market", guides.get(0).getName());
        assertEquals("18.52", guides.get(0).getLat());
        assertEquals("73.85", guides.get(0).getLongitude());
        assertEquals("Details Added", latestAlertMessage());
        assertEquals("", field(R.id.guide_name_et).getText().toString());
        assertEquals("", field(R.id.latitude_et).getText().toString());
    }

    @Test
    public void emptyFieldsAndNamesWithDigitsOrSpecialCharactersAreRefused() {
        start();
        // The empty name and the empty latitude each get their own error, while the filled
        // longitude gets none. So each field is checked separately, and checking does not stop at
        // the first empty one.
        submit("", "", "73.85");
        assertEquals("Name Cannot Be Empty", field(R.id.guide_name_et).getError().toString());
        assertEquals("This Field Cannot Be Empty", field(R.id.latitude_et).getError().toString());
        assertNull(field(R.id.longitude_et).getError());
        submit("a7", "18.52", "73.85");
        assertEquals("Please Give Valid name", field(R.id.guide_name_et).getError().toString());
        submit("Ravi@home", "18.52", "73.85");
        assertNotNull(field(R.id.guide_name_et).getError());
        // None of the three refused submits stored a row or showed an alert.
        assertTrue(new LocalGuideInfoDb(app).getAllLocalGuides().isEmpty());
        assertNull(latestAlert());
    }

    @Test
    public void aFixFillsTheCoordinatesAndBackOpensTheTimeLine() {
        start();
        activity.onLocationChanged(fix(18.52, 73.85));
        assertEquals("18.52", field(R.id.latitude_et).getText().toString());
        assertEquals("73.85", field(R.id.longitude_et).getText().toString());
        // A latitude typed by hand survives the next location update: 18.60 stays rather than
        // becoming 18.53. The second update still leaves a single marker rather than adding one.
        field(R.id.latitude_et).setText("18.60");
        activity.onLocationChanged(fix(18.53, 73.86));
        assertEquals("18.60", field(R.id.latitude_et).getText().toString());
        assertEquals(1, map(activity, R.id.map_local_guides).getMarkers().size());
        activity.onBackPressed();
        assertEquals(TimeLineActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMapLoadsOnceLocationIsSwitchedOnFromTheEnableLocationAlert() {
        // Location is switched off before start, so the map has no my-location layer until the
        // alert turns location on. grantLocation inside start still runs first.
        setLocationEnabled(false);
        start();
        assertFalse(map(activity, R.id.map_local_guides).isMyLocationEnabled());
        enableLocationFromTheAlert(activity);
        assertTrue(map(activity, R.id.map_local_guides).isMyLocationEnabled());
    }
}
