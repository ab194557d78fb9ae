/*
 * Stand-in for Google Play services' maps, which no registry serves and which need a device
 * service: only what this app calls. It keeps what was added so that a run can read it, and draws
 * nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private final LatLng position;
    private final String title;

    public Marker(List<Marker> map, LatLng position, String title) {
        this.map = map;
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
