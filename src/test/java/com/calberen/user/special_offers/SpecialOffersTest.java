/*
 * Checks the special-offers fragment that the main drawer's menu places in its frame container:
 * which store's offers the grid shows for the area store and the location store, the no-products
 * panel when no product has a special, and the network panel when opened offline. offersFromDrawer
 * builds the home, selects the menu item, waits until the container holds the offers fragment and
 * returns its root view.
 */
package com.calberen.user.special_offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecialOffersTest extends AppTestBase {

    /** Opens the drawer's "Special offers" entry; the fragment replaces the home in frame_container. */
    private static View offersFromDrawer() {
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calling the selection listener directly picks the entry without opening the drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_special_offers));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SpecialOffers);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    @Test
    public void drawerOffersShowTheAreaStoresOffers() {
        chooseStore();
        View offers = offersFromDrawer();
        GridView grid = offers.findViewById(R.id.grid_view);
        // Four offers for the area store; Banana 1kg has no special there and must not appear.
        waitFor(() -> grid.getChildCount() == 4);
        assertTrue(shows(grid, "Cheddar Cheese") && !shows(grid, "Banana 1kg"));
    }

    @Test
    public void drawerOffersShowTheLocationStoresOffers() {
        chooseStore();
        pref("StoreID", "2");
        // Store 2 with areaId cleared is the location store case.
        pref("areaId", "");
        GridView grid = offersFromDrawer().findViewById(R.id.grid_view);
        waitFor(() -> grid.getChildCount() == 1);
        assertTrue(shows(grid, "Apple Juice 1L"));
    }

    @Test
    public void storeWithoutOffersShowsNoProductsPanel() throws Exception {
        JSONArray products = backend.data.getJSONArray("products");
        // Removing special from every product before the store is chosen leaves no offers at all.
        for (int i = 0; i < products.length(); i++) products.getJSONObject(i).remove("special");
        chooseStore();
        View offers = offersFromDrawer();
        waitFor(() -> offers.findViewById(R.id.idllNoNetwork).getVisibility() == View.VISIBLE);
        assertTrue(shows(offers, "No products found"));
        assertEquals(View.GONE, offers.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void offlineOpenShowsTheNetworkPanelUntilTheOffersArrive() {
        chooseStore();
        pref("StoreID", "2");
        pref("areaId", "");
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View offers;
        // While this block holds the backend's monitor no answer arrives, so the network panel is
        // checked before any data; after release the offers must still arrive and hide the panel,
        // though the active network stays null.
        synchronized (backend) { // no answer comes while the device is offline
            offers = offersFromDrawer();
            assertTrue(shows(offers, "Network error") && offers.findViewById(R.id.idbtnTryAgain).isShown());
            assertEquals(View.GONE, offers.findViewById(R.id.grid_view).getVisibility());
        }
        GridView grid = offers.findViewById(R.id.grid_view);
        waitFor(() -> grid.isShown() && grid.getChildCount() == 1);
        assertFalse(offers.findViewById(R.id.idllNoNetwork).isShown());
    }
}
