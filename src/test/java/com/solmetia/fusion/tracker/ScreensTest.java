/*
 * Tests the screens reached from the drawer and from Logout: sign-in and sign-up saving the
 * account, the settings switch, the saved guides list and Help. signInThrough builds the given
 * LogInActivity class, types a name and email and taps sign in. Later checks read what it saved
 * through GoogleSignInPrefManager, the next started activity or a newly started TimeLineActivity.
 * Location is granted before any home screen is built.
 */
package com.solmetia.fusion.tracker;

import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.solmetia.fusion.tracker.database.LocalGuideInfoDb;
import com.solmetia.fusion.tracker.models.LocalGude;
import com.solmetia.fusion.tracker.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.screen.HelpActivity;
import com.solmetia.fusion.tracker.screen.LocalGuidesListActivity;
import com.solmetia.fusion.tracker.screen.LogInActivity;
import com.solmetia.fusion.tracker.screen.SettingsActivity;
import com.solmetia.fusion.tracker.screen.SignUpActivity;
import com.solmetia.fusion.tracker.screen.TimeLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the drawer and Logout open. */
public class ScreensTest extends AppTest {

    /**
     * Accepts LogInActivity or a subclass, so SignUpActivity is driven through the same field and
     * button ids.
     */
    private void signInThrough(Class<? extends LogInActivity> screen, String name, String email) {
        LogInActivity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.email_et)).setText(email);
        activity.findViewById(R.id.sign_in_btn).performClick();
    }

    @Test
    public void signInRefusesAnEmptyEmailThenFillsTheHomeScreen() {
        // An empty email must start nothing and leave the logged-in flag false.
        signInThrough(LogInActivity.class, "Asha Rao", "");
        assertNull(nextStartedActivity());
        assertFalse(new GoogleSignInPrefManager(app).getISLogged_IN());

        signInThrough(LogInActivity.class, "Asha Rao", "asha@example.com");
        assertEquals(TimeLineActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        grantLocation();
        TimeLineActivity home = TimeLineActivityTest.start();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Asha Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.usernameTv)).getText().toString());
        assertEquals("asha@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.emailTv)).getText().toString());
        home.findViewById(R.id.track_online_btn).performClick();
        // The password in the link is the first word of the typed name, and the email's @ is
        // percent-encoded as %40.
        assertTrue(nextStartedActivity().getDataString().endsWith("username=asha%40example.com&password=Asha"));
    }

    @Test
    public void registerSavesTheAccountTheSameWay() {
        signInThrough(SignUpActivity.class, "Ravi Kumar", "ravi@example.com");
        GoogleSignInPrefManager account = new GoogleSignInPrefManager(app);
        assertTrue(account.getISLogged_IN());
        assertEquals("Ravi Kumar", account.getName());
        assertEquals("ravi@example.com", account.getUserEmail());
    }

    @Test
    public void settingsSwitchDecidesWhetherTheHomeScreenStartsTracking() {
        grantLocation();
        // The settings activity is kept only long enough to reach the switch. Toggling it is the
        // only change between the two home-screen starts, so the switch alone decides tracking.
        Switch track = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.background_switch);
        track.setChecked(true);
        TimeLineActivityTest.start();
        assertTrue(startedTracking());

        track.setChecked(false);
        // Clears the recorded service starts, so the second check sees only what the second home
        // screen started.
        shadowOf(app).clearStartedServices();
        TimeLineActivityTest.start();
        assertFalse(startedTracking());
    }

    @Test
    public void guidesListShowsEverySavedGuide() {
        LocalGuideInfoDb db = new LocalGuideInfoDb(app);
        for (String name : new String[]{"Asha", "Ravi"}) {
            LocalGude guide = new LocalGude();
            guide.setName(name);
            guide.setLat("18.52");
            guide.setLongitude("73.85");
            db.addLocalGuideInfo(guide);
        }
        ListView list = Robolectric.buildActivity(LocalGuidesListActivity.class).setup().get().findViewById(R.id.guides_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is the name, a newline, then latitude and longitude joined by a comma and a
        // space. Index 1 holds the second guide added, so rows keep insertion order.
        assertEquals("Ravi\n18.52, 73.85", list.getAdapter().getItem(1));
    }

    @Test
    public void backFromAScreenOpensTheTimeLine() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Help shows the help_text string, and back opens the timeline and finishes Help.
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.info_tv)).getText().toString());
        help.onBackPressed();
        assertEquals(TimeLineActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
