/*
 * Reads the last position the system already knows. It does not request updates, so the answer can
 * be old or missing. canGetLocation does the reading and must be called before the getters: it
 * copies the coordinates on success, and on a failure it leaves the previous values, which start
 * at 0.0.
 */
package com.weltatra.likeus.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known place, from GPS or else the network; none when neither has a fix or the
 * app may not read the location.
 */
public class GPSTracker {

    private Context context;
    private LocationManager locationManager;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        Location location = null;
        try {
            // GPS is tried first; the network provider is asked only when GPS has no last fix.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return false;
        }
        if (location == null) {
            return false;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        return true;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The context given to the constructor must be able to show a dialog, such as an Activity.
     * Settings opens the system location screen, and Cancel just dismisses the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Location");
        alertDialog.setMessage("Location is not available. Open the location settings?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
