/*
 * Stand-in for Google Play services' maps, which no registry serves and which need a device
 * service: only what this app calls. It keeps what was added so that a run can read it, and draws
 * nothing.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
