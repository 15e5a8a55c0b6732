// Stand-in for Google Maps' GoogleMap, which no registry serves for the support library: it draws nothing and keeps what it was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps its markers, camera target and my-location flag so they can be read back.
 */
public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private boolean myLocationEnabled;

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        // The zoom is ignored, where the real map applies it too.
        cameraTarget = update.target;
    }

    /**
     * Same as moveCamera, as nothing is drawn.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This needs no location permission; the real map throws SecurityException without it.
        myLocationEnabled = enabled;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * Null until the camera has been moved.
     */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }
}
