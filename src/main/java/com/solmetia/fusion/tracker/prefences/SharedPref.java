/*
 * Keeps one app-wide SharedPreferences file, named after the package and opened in private mode,
 * behind static helpers for string values and a logged-in flag. The constants are the keys that
 * callers pass in.
 */
package com.solmetia.fusion.tracker.prefences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private static SharedPreferences mSharedPrefrences;
    public static final  String READ_CALL_LOGS_PERMISSION = "read_call_logs",
            READ_CONTACTS_PERMISSION = "read_contacts_permission",
            READ_SMS_PERMISSION = "read_sms",
            IS_CONTACTS_STORED_IN_SERVER = "is_contacts_stored_in_server",
            IS_CONTACTS_STORED_IN_DB = "is_contacts_stored_in_db",
            IS_PERMISSION_CONTACTS_APPROVED = "is_permision_contact_approved",
            IS_PAYED_SUBMITTED = "pay_submitted",
            IS_SYNC = "is_sync",PAY_CITY = "pay_city",PAY_COUNTRY = "pay_country",PAY_IMEI = "pay_imei";
    public static String IMEI_ONLINE_ACCESS_FLAG = "imei_online_flag",
            APP_IN_BACKGROUND_FLAG = "app_background_flag",
            TIME_FLAG = "time_flag",IS_LOGGED_IN="isLoggedIn";

    /**
     * This must run before any other method here, because they all use the static field, which
     * stays null until now. Later calls keep the first instance.
     */
    public static void init(Context context) {
        if (mSharedPrefrences == null)
            mSharedPrefrences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void write(String key, String val) {
        SharedPreferences.Editor editor = mSharedPrefrences.edit();
        editor.putString(key, val);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read straight after this returns the new value.
        editor.apply();
    }

    public static String read(String key, String defVal) {
        return mSharedPrefrences.getString(key, defVal);
    }

    public static void writeLoggedIn(boolean val) {
        SharedPreferences.Editor editor = mSharedPrefrences.edit();
        editor.putBoolean(IS_LOGGED_IN,val);
        editor.apply();
    }

    public static boolean isLoggedIn() {
        // Returns false until writeLoggedIn has stored a value.
        return mSharedPrefrences.getBoolean(IS_LOGGED_IN, false);
    }
}
