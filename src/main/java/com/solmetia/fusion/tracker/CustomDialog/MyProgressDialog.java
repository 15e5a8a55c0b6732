/*
 * Wraps one ProgressDialog: showProgressDialog builds and shows a fresh dialog on the caller's
 * thread, and removeDialog later closes whichever dialog was last shown by posting the close to
 * the main looper.
 */
package com.solmetia.fusion.tracker.CustomDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A non-cancelable progress dialog that can be removed from any thread.
 */
public class MyProgressDialog {

    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog on the main thread if it is showing.
     */
    public void removeDialog() {
        // The dialog is captured now, so a showProgressDialog call made before the posted close
        // runs keeps its new dialog open.
        final ProgressDialog pd = progressDialog;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) pd.dismiss();
            }
        });
    }
}
