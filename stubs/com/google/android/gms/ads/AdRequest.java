// Stand-in for Google Mobile Ads' AdRequest, which no registry serves for the support library.
package com.google.android.gms.ads;

/**
 * Empty ad request, made with Builder.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
