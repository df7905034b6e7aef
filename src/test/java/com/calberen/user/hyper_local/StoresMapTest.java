/*
 * Robolectric tests of StoresMap, the map screen used to move the location that stores are looked
 * up around. When Stores was opened from the store home, the chosen centre goes back by starting
 * Stores again with lat, lng and isFromStoreHome. When it was opened from the first store list,
 * the centre is returned as an activity result that Stores receives. Either way Stores then
 * reloads and saves the new centre in preferences.
 */
package com.calberen.user.hyper_local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StoresMapTest extends AppTestBase {

    /** Opens the picker as Stores starts it, drags the map to the place and taps Select. */
    private StoresMap pick(Intent intent, double lat, double lng) {
        StoresMap map = Robolectric.buildActivity(StoresMap.class, intent).setup().get();
        // A one-element array lets the async map callback hand the GoogleMap to the test's
        // lambdas.
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> google[0] = m);
        // The camera starts on the fix from location(24.72, 46.68), so reaching that latitude
        // means the map is ready before it is moved.
        waitFor(() -> google[0] != null && google[0].getCameraPosition().target.latitude == 24.72);
        google[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // Runs pending work from the camera move before Select is tapped.
        settle();
        map.findViewById(R.id.idbtnSelectLocation).performClick();
        assertTrue(map.isFinishing());
        return map;
    }

    @Test
    public void fromTheStoreHomeSelectOpensStoresAtTheMapCentre() {
        location(24.72, 46.68);
        chooseStore();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        home.findViewById(R.id.idtvChangeStoreFromMap).performClick();
        Intent toStores = nextStarted(home);
        assertTrue(toStores.getBooleanExtra("isFromStoreHome", false));
        Stores stores = Robolectric.buildActivity(Stores.class, toStores).setup().get();
        stores.findViewById(R.id.idtvChangeLocation).performClick();
        // Change location finishes Stores and starts the map with an Intent read by nextStarted.
        assertTrue(stores.isFinishing());

        StoresMap map = pick(nextStarted(stores), 24.75, 46.70);
        Intent back = nextStarted(map);
        assertEquals(Stores.class.getName(), back.getComponent().getClassName());
        assertEquals("24.75", back.getStringExtra("lat"));
        // The longitude is sent as the double's string form, so 46.70 comes back as 46.7.
        assertEquals("46.7", back.getStringExtra("lng"));
        assertTrue(back.getBooleanExtra("isFromStoreHome", false));
        Stores again = Robolectric.buildActivity(Stores.class, back).setup().get();
        ListView list = again.findViewById(R.id.idlvStores);
        // Two rows means Stores has reloaded around the new centre, which is saved in the Lati
        // preference.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("24.75", pref("Lati"));
    }

    @Test
    public void fromTheFirstStoreListSelectReturnsTheMapCentreAsTheResult() {
        location(24.72, 46.68);
        Stores stores = Robolectric.buildActivity(Stores.class).setup().get();
        waitFor(() -> ((ListView) stores.findViewById(R.id.idlvStores)).getChildCount() == 2);
        stores.findViewById(R.id.idtvChangeLocation).performClick();
        // In this path Stores starts the map for a result rather than with a plain start.
        ShadowActivity.IntentForResult started = shadowOf(stores).getNextStartedActivityForResult();

        StoresMap map = pick(started.intent, 21.54, 39.17);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // receiveResult hands the map's result Intent to Stores as the answer to its request.
        shadowOf(stores).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // No store is near 21.54, 39.17, so the empty panel shows, and the new centre is saved in
        // Lati and Longi.
        waitFor(() -> stores.findViewById(R.id.idtvNoStores).isShown());
        assertEquals("21.54", pref("Lati"));
        assertEquals("39.17", pref("Longi"));
    }
}
