/*
 * Subclasses call setUpScreen or showText from onCreate, before any findViewById, because those
 * calls set the content view. Both the toolbar's up arrow and the system back key end in
 * onBackPressed.
 */
package com.solmetia.fusion.tracker.screen;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solmetia.fusion.tracker.R;

/**
 * Base of the screens the drawer opens: a toolbar titled with the activity's label and an up
 * arrow. Like LocalGuidesActivity, leaving opens TimeLineActivity, which finished itself when it
 * opened this screen.
 */
public abstract class BackToTimeLineActivity extends AppCompatActivity {

    protected void setUpScreen(int layoutId) {
        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first so that getSupportActionBar returns this toolbar's
        // bar. The layout must contain a Toolbar with the id toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the up arrow through the overridden back handling instead of
                // parent-activity navigation.
                onBackPressed();
            }
        });
    }

    /**
     * Sets up the plain text screen of SoS, How it works and Help.
     */
    protected void showText(int textId) {
        setUpScreen(R.layout.activity_info);
        ((TextView) findViewById(R.id.info_tv)).setText(textId);
    }

    @Override
    public void onBackPressed() {
        // A new TimeLineActivity is started and this screen finished, so this screen does not stay
        // on the back stack.
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
