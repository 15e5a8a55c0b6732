// Stand-in for Google Maps' Marker, which no registry serves for the support library.
package com.google.android.gms.maps.model;

/**
 * A marker placed by GoogleMap.addMarker, with the position and title it was given.
 */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
