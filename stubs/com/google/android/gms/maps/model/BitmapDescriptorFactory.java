// Stand-in for Google Maps' BitmapDescriptorFactory, which no registry serves for the support library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_VIOLET = 270f;
    public static final float HUE_MAGENTA = 300f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // The hue is dropped; the real icon keeps it.
        return new BitmapDescriptor();
    }
}
