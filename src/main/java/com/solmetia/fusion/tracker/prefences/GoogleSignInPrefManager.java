/*
 * Saves and reads the signed-in user's name, email, photo and login source through a private
 * preferences file. saveUser and clear each touch both stores, setting or clearing the SharedPref
 * flag together with the account. Every constructor call runs SharedPref.init, so the static
 * SharedPref calls below work even when no other code has initialised it.
 */
package com.solmetia.fusion.tracker.prefences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account, in its own private file; the logged-in flag lives in SharedPref.
 */
public class GoogleSignInPrefManager {

    private static final String PREF_NAME = "google_sign_in", KEY_NAME = "name", KEY_EMAIL = "email",
            KEY_PHOTO = "photo", KEY_LOGIN_SOURCE = "login_source";
    private SharedPreferences pref;

    public GoogleSignInPrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPref.init(context);
    }

    public void saveUser(String name, String email, String photo, String loginSource) {
        pref.edit().putString(KEY_NAME, name).putString(KEY_EMAIL, email).putString(KEY_PHOTO, photo)
                .putString(KEY_LOGIN_SOURCE, loginSource).apply();
        SharedPref.writeLoggedIn(true);
    }

    /**
     * Null when nothing is saved.
     */
    public String getName() {
        return pref.getString(KEY_NAME, null);
    }

    /**
     * Null when nothing is saved.
     */
    public String getUserEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    /**
     * First word of the name, or null when there is no name.
     */
    public String getFirstName() {
        String name = getName();
        // Example: "  Sam  Lee " trims to "Sam  Lee" and splits on runs of whitespace, giving
        // "Sam". A saved empty name returns "", because splitting "" yields one empty element.
        return name == null ? null : name.trim().split("\\s+")[0];
    }

    /**
     * Photo and login source default to "" rather than null, unlike name and email.
     */
    public String getPhoto() {
        return pref.getString(KEY_PHOTO, "");
    }

    public String getLoginSource() {
        return pref.getString(KEY_LOGIN_SOURCE, "");
    }

    public boolean getISLogged_IN() {
        return SharedPref.isLoggedIn();
    }

    public void clear() {
        // Clears only this file, then records the logged-out state through SharedPref.
        pref.edit().clear().apply();
        SharedPref.writeLoggedIn(false);
    }
}
