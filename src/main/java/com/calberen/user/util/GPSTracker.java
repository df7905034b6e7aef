/*
 * Reads a one-off position when built and exposes it through getters; nothing is tracked after the
 * constructor returns. The constructor checks for fine or coarse permission, asks the
 * LocationManager which providers are on, and takes the last known fix, preferring GPS. Callers
 * that find canGetLocation false can call showSettingsAlert, which needs the Context to be a live
 * Activity for its dialog.
 */
package com.calberen.user.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Reads the last known position from the GPS or network provider when location permission is
 * granted. canGetLocation() is true when permission is granted and a provider is on (or a
 * position is known); the position is 0.0/0.0 until a provider has one.
 */
public class GPSTracker {
    private final Context context;
    private boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context;
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without either permission or a location service the constructor stops here, leaving
        // canGetLocation false and both coordinates 0.0.
        if (!granted || lm == null) return;
        try {
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The network fix is used only when GPS is off or has no cached fix, and only if the
            // network provider is on.
            Location location = gps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location == null && network) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            // An enabled provider is enough even without a fix: GPS on with nothing cached gives
            // true with 0.0/0.0, so callers must not treat true as a known position.
            canGetLocation = gps || network || location != null;
        } catch (SecurityException | IllegalArgumentException e) {
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Asks the user to turn location on, offering the system location settings. */
    public void showSettingsAlert() {
        // A dialog needs a running Activity window, so any other context, or a finishing one, gets
        // a toast instead.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, "Please enable location services", Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings; the user returns with no callback
                        // here, so a new GPSTracker is needed to see the change.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
