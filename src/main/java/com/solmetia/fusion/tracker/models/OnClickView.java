/*
 * WebServices invokes both methods on the UI thread: onClickView for submit answers, with the
 * buttons, and onClickSync for sync answers.
 */
package com.solmetia.fusion.tracker.models;

import android.widget.Button;

/**
 * Receives the server's response to a payment upload or to a sync.
 */
public interface OnClickView {
    void onClickView(String response, Button payButton, Button cancelButton);
    void onClickSync(String response);
}
