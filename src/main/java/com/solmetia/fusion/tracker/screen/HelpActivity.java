/*
 * Help screen: the shared text layout filled with help_text, and back leads to TimeLineActivity as
 * in its base class.
 */
package com.solmetia.fusion.tracker.screen;

import android.os.Bundle;

import com.solmetia.fusion.tracker.R;

public class HelpActivity extends BackToTimeLineActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(R.string.help_text);
    }
}
