// Stand-in for Google Play services' MapsInitializer: the plain map view needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
