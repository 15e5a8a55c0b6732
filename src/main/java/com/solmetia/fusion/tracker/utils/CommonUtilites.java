/*
 * Stateless static helpers used across the app: a connectivity check, the timestamp format that
 * LocationTrackerService stores, and a one-button message dialog.
 */
package com.solmetia.fusion.tracker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtilites {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Formats millis as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone.
     */
    public static String convertDateTime(long millis) {
        // A fresh SimpleDateFormat is created on each call, so no formatter is shared between
        // threads. Example: millis 0 with a UTC default zone gives "1970-01-01 00:00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Shows the message with an OK button that only closes the dialog.
     */
    public static void showDialog(Activity activity, String message) {
        // Needs a running activity and the UI thread, as AlertDialog.show requires.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
