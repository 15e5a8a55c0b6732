/*
 * SoS screen: the shared text layout filled with sos_text, and back leads to TimeLineActivity as
 * in its base class.
 */
package com.solmetia.fusion.tracker.screen;

import android.os.Bundle;

import com.solmetia.fusion.tracker.R;

public class SoSActivity extends BackToTimeLineActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(R.string.sos_text);
    }
}
