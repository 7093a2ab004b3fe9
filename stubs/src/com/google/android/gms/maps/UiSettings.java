// Stand-in for Google Play services' UiSettings: whether a drag pans the map and whether the zoom buttons show.
package com.google.android.gms.maps;

public final class UiSettings {

    boolean scrollGesturesEnabled = true;
    boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
