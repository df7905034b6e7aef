package com.calberen.user;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberen.backend.Backend;
import com.calberen.user.util.Utils;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once, points the app at it and gives each test fresh state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    /** Runs before the first test's Application is created, so AppController reads the setting. */
    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("calberen.backend", backend.baseUrl());
        }
    }

    @Before
    public void setUpApp() {
        backend.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calberen.user.com.squareup.picasso");
    }

    protected Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    protected void pref(String key, String value) {
        Utils.savePreferences(key, value, ctx());
    }

    protected String pref(String key) {
        return Utils.getPreferences(key, ctx());
    }

    /** Chooses the area store and its location, as a tap in the store list does. */
    protected void chooseStore() {
        pref("StoreID", "1");
        pref("areaId", "5");
        pref("MyCityID", "3");
        pref("StoreNameEnglish", "Fresh Market");
        pref("StoreRating", "4.5");
        pref("MinimumOrder", "50");
        pref("StoreImage", backend.baseUrl() + "image/store1.png");
        pref("StoreBanner", backend.baseUrl() + "image/banner1.png");
        pref("Lati", "24.72");
        pref("Longi", "46.68");
        pref("radius", "10");
    }

    /** Grants location and gives the GPS this last known fix, as a phone with location on has. */
    protected void location(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Idles the main looper until the condition holds (Volley answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests finish, for checks that something did not happen. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when some TextView under the view shows text containing the given part. */
    protected static boolean shows(View view, String part) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), part)) return true;
            }
        }
        return false;
    }
}
