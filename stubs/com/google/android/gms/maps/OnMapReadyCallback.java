// Stand-in for Google Maps' OnMapReadyCallback, which no registry serves for the support library.
package com.google.android.gms.maps;

/**
 * Receives the map once SupportMapFragment.getMapAsync has it ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
