// Stand-in for Google Maps' BitmapDescriptor, which no registry serves for the support library.
package com.google.android.gms.maps.model;

/**
 * Marker icon; carries nothing, as nothing is drawn.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
