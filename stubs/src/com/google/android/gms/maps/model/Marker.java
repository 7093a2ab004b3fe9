// Stand-in for Google Play services' Marker: a point on a map, which remove() takes off it.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final List<Marker> mapMarkers;
    private final View mapView;

    public Marker(LatLng position, List<Marker> mapMarkers, View mapView) {
        this.position = position;
        this.mapMarkers = mapMarkers;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        mapMarkers.remove(this);
        mapView.invalidate();
    }
}
