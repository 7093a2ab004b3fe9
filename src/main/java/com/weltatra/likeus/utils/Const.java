package com.weltatra.likeus.utils;

public class Const {

    // The preferences file that PreferenceHelper reads and writes.
    public static final String PREF_NAME = "likeus_prefs";
}
