// Stand-in for Google Maps' MarkerOptions, which no registry serves for the support library.
package com.google.android.gms.maps.model;

/**
 * Builder for a marker; each setter returns this.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        // Null is kept, where the real position throws on it.
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Accepted but not kept, as nothing is drawn.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
