/*
 * PayFormDialog calls this only after validation, so implementers receive trimmed, non-empty
 * values along with the form's two buttons.
 */
package com.solmetia.fusion.tracker.models;

import android.widget.Button;

/**
 * Receives the validated pay form details together with its Pay and Cancel buttons.
 */
public interface OnClickInterface {
    void onClickInterface(String city, String country, String imei, Button payButton, Button cancelButton);
}
