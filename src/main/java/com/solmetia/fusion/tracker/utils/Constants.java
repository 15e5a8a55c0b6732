package com.solmetia.fusion.tracker.utils;

/**
 * Values shared across the app.
 */
public class Constants {

    /**
     * Login sources stored at sign-in; EMAIL is the app's own sign-in with a name and email.
     */
    public static final String GOOGLE = "google", FACEBOOK = "facebook", EMAIL = "email";

    /**
     * Base address of the tracking server, ending with "/". Set with -Dtracker.server, or assign it
     * before posting.
     */
    public static String BASE_URL = System.getProperty("tracker.server", "http://app.tracker-vendor.example/gps_tracker/");

    /**
     * Paths under BASE_URL of the lost-mobile submit and of its sync resend.
     */
    public static final String LOST_MOBILE_PATH = "lost_mobile.php", LOST_MOBILE_SYNC_PATH = "lost_mobile_sync.php";
}
