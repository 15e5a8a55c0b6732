// Stand-in for Google Mobile Ads' InterstitialAd, which no registry serves for the support library: an ad service that never fills.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad that never loads, so the listener is never called, isLoaded stays false and
 * show does nothing.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The real loadAd throws when no ad unit ID is set; this never does.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
