/*
 * Stand-in for Google Play services' maps, which no registry serves and which need a device
 * service: only what this app calls. It keeps what was added so that a run can read it, and draws
 * nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
