package com.weltatra.likeus.utils;

// Only named as the type of an unused field in SelectPickUpMapFragment.
public class LocationHelper {
}
