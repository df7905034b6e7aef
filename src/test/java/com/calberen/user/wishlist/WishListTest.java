/*
 * Exercises the wishlist screen against Backend's in-memory wishlists and carts. Rows show prices
 * and act on the server, an empty list shows the retry panel, and an offline open shows the panel
 * until the reply arrives.
 */
package com.calberen.user.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calberen.backend.Backend;
import com.calberen.user.AppTestBase;
import com.calberen.user.DrawerMenu;
import com.calberen.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class WishListTest extends AppTestBase {

    private WishList open() {
        chooseStore();
        return Robolectric.buildActivity(WishList.class, DrawerMenu.select(R.id.nav_wishlist)).setup().get();
    }

    /**
     * Seeds the server's wishlist directly. Backend.ownerKey files customer "0" under "d:" plus
     * the device id, and any other id under "c:" plus that id. The LinkedHashSet keeps the ids in
     * argument order, which is the order the rows are read in below.
     */
    private void wish(String customer, String... ids) {
        backend.wishlists.put(Backend.ownerKey(customer, pref("deviceID")), new LinkedHashSet<>(Arrays.asList(ids)));
    }

    @Test
    public void menuShowsTheWishlistWhoseRowsRemoveAndAddToCart() throws Exception {
        pref("fs_customer_id", "7");
        // Customer 7 holds two products and the device list holds a third. With fs_customer_id set
        // to 7, exactly two rows must show, so the device list is not mixed in.
        wish("7", "101", "102");
        wish("0", "103");
        WishList w = open();
        RecyclerView list = w.findViewById(R.id.idWishlistListView);
        waitFor(() -> list.getChildCount() == 2);
        View apple = list.getChildAt(0), banana = list.getChildAt(1);
        assertTrue(shows(apple, "Red Apple 1kg") && shows(apple, "9.99 SAR") && shows(apple, "12.50"));
        assertTrue(shows(banana, "6.00 SAR"));
        assertFalse(banana.findViewById(R.id.idWishPrice).isShown());
        assertFalse(w.findViewById(R.id.idllNoNetwork).isShown());

        banana.findViewById(R.id.idWishAddToCart).performClick();
        // Cart and wishlist changes reach the server asynchronously, so each check polls the
        // server's state instead of asserting right after the click.
        waitFor(() -> !backend.cart("7", pref("deviceID")).isEmpty());
        assertEquals("102", backend.cart("7", pref("deviceID")).get(0).getString("product_id"));
        apple.findViewById(R.id.idWishRemove).performClick();
        waitFor(() -> !backend.wishlist("7", pref("deviceID")).contains("101"));
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void emptyWishlistShowsThePanelWhoseTryAgainReloads() {
        WishList w = open();
        waitFor(() -> w.findViewById(R.id.idllNoNetwork).isShown());
        RecyclerView list = w.findViewById(R.id.idWishlistListView);
        assertFalse(list.isShown());
        wish("0", "103");
        // Tomato was seeded only after the screen opened, so it can reach the list only if Try
        // again fetches the wishlist anew.
        w.findViewById(R.id.idbtnTryAgain).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shows(list, "Tomato 1kg"));
        assertFalse(w.findViewById(R.id.idllNoNetwork).isShown());
    }

    @Test
    public void offlineOpenShowsThePanelUntilTheListArrives() {
        wish("0", "103");
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WishList w;
        // Backend.handle runs every route inside synchronized(this). While the test holds that
        // lock, each request from the screen waits, so the screen can be checked in its offline
        // state.
        synchronized (backend) { // no answer comes while the device is offline
            w = open();
            assertTrue(w.findViewById(R.id.idllNoNetwork).isShown() && w.findViewById(R.id.idbtnTryAgain).isShown());
            assertFalse(w.findViewById(R.id.idWishlistListView).isShown());
        }
        RecyclerView list = w.findViewById(R.id.idWishlistListView);
        // Once the lock is released, the waiting request is answered and the single device row
        // replaces the panel.
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(w.findViewById(R.id.idllNoNetwork).isShown());
    }
}
