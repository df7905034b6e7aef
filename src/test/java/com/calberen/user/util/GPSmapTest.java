/*
 * Feeds a known GPS fix to Robolectric's location shadow and checks that GPSmap prints its
 * latitude and longitude in its text view.
 */
package com.calberen.user.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GPSmapTest extends AppTestBase {

    @Test
    public void showsThePositionTheTrackerReads() {
        // The permission grant, the enabled provider and the last known fix are all set before the
        // activity is built, because setup runs its creation straight away.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.72);
        here.setLongitude(46.68);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        GPSmap map = Robolectric.buildActivity(GPSmap.class).setup().get();
        assertEquals("Your Current Position is:\nLat:24.72\nLong:46.68", text(map, R.id.text));
    }
}
