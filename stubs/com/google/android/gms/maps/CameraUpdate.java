// Stand-in for Google Maps' CameraUpdate, which no registry serves for the support library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Camera move to a target; zoom is NaN when the move keeps the current zoom.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
