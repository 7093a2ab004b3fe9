// Stand-in for Google Play services' Polyline: the app only names this type (no line is ever drawn).
package com.google.android.gms.maps.model;

public final class Polyline {
}
