/*
 * One switch shows and edits the background-tracking flag, which is stored in SharedPref as the
 * text "on" or "off". SharedPref.init runs before the read so that the static calls have an
 * instance to use.
 */
package com.solmetia.fusion.tracker.screen;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solmetia.fusion.tracker.R;
import com.solmetia.fusion.tracker.prefences.SharedPref;

/**
 * "Track in background" writes the flag that TimeLineActivity.loadService reads before it starts
 * LocationTrackerService.
 */
public class SettingsActivity extends BackToTimeLineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_settings);
        SharedPref.init(this);
        Switch backgroundSwitch = findViewById(R.id.background_switch);
        // A missing value reads as null and leaves the switch unchecked, the same as "off". Case
        // is ignored, so "ON" also checks it.
        backgroundSwitch.setChecked("on".equalsIgnoreCase(SharedPref.read(SharedPref.APP_IN_BACKGROUND_FLAG, null)));
        // The listener is attached after setChecked, so restoring the saved state does not write
        // it back.
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once and takes effect the next time the flag is read.
                SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, isChecked ? "on" : "off");
            }
        });
    }
}
