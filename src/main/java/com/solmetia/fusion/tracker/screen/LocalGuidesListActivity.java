/*
 * Reads all guides on the main thread in onCreate and shows each one as a two-line row. The rows
 * are built once, so guides saved later appear only when the screen is opened again.
 */
package com.solmetia.fusion.tracker.screen;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solmetia.fusion.tracker.R;
import com.solmetia.fusion.tracker.database.LocalGuideInfoDb;
import com.solmetia.fusion.tracker.models.LocalGude;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every guide that LocalGuidesActivity saved, or a "no guides yet" text when there is none.
 */
public class LocalGuidesListActivity extends BackToTimeLineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_local_guides_list);
        List<String> rows = new ArrayList<>();
        for (LocalGude guide : new LocalGuideInfoDb(this).getAllLocalGuides()) {
            // Example: name "Sam", lat "31.5" and longitude "74.3" give "Sam\n31.5, 74.3". A null
            // part prints as "null".
            rows.add(guide.getName() + "\n" + guide.getLat() + ", " + guide.getLongitude());
        }
        ListView list = findViewById(R.id.guides_list);
        list.setEmptyView(findViewById(R.id.no_guides_tv));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
