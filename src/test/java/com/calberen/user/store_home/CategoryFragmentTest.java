/*
 * Checks the store home shown by the main drawer: header, open status and delivery text, banners,
 * the category strip, the paged home rows and the cart and offer badges, for both the area store
 * and the location store. requested scans the backend's request log for an entry whose params hold
 * the given key/value pairs, so tests check what was asked regardless of order. scrollToEnd moves
 * the home's scroll view to its bottom and fires the scroll callbacks, which is what loads the
 * next page of rows. A store-change broadcast and the backend's kill switch are checked too.
 */
package com.calberen.user.store_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calberen.backend.Backend;
import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.util.ExitApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class CategoryFragmentTest extends AppTestBase {
    /**
     * Route of the store categories request, matched in the log for both store kinds.
     */
    private static final String CATEGORIES = "product/categoryapi/getStoreCategories";

    /** True when the backend got a request whose query has all these key/value pairs. */
    private boolean requested(String... kv) {
        // kv holds alternating keys and values and needs an even length, since kv[i + 1] is read
        // for each key; every logged entry is expected to have a params object.
        synchronized (backend) {
            next:
            for (JSONObject r : backend.log) {
                // The labelled continue skips to the next entry at the first differing pair; only
                // an entry matching every pair returns true.
                for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(r.optJSONObject("params").optString(kv[i]))) continue next;
                return true;
            }
        }
        return false;
    }

    /** The user scrolls the home to its end; the frame that follows reports the scroll. */
    static void scrollToEnd(MainDrawer drawer) {
        NestedScrollView scroll = drawer.findViewById(R.id.nestedScrollViewPaginate);
        // Child bottom minus the view height is the largest offset: content 2000 high in an 800
        // view scrolls to 1200.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // dispatchOnScrollChanged is not public, hence the reflective call; it runs the
        // scroll-changed listeners registered on this observer.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void areaStoreHomeShowsHeaderStatusBannersStripRowsAndBadges() throws Exception {
        chooseStore();
        // One cart line of quantity 2 is seeded, so both badges must show "1", the count of lines
        // rather than units.
        backend.carts.put(Backend.ownerKey("", pref("deviceID")), new ArrayList<>(Arrays.asList(new JSONObject()
                .put("cart_id", "1").put("product_id", "101").put("quantity", "2").put("seller_id", "1")
                .put("option", new JSONObject()))));
        MainDrawer drawer = MainDrawerTest.launch();
        RecyclerView strip = drawer.findViewById(R.id.idlvCatagories);
        RecyclerView rows = drawer.findViewById(R.id.idrvStroreHome);
        View slider = drawer.findViewById(R.id.slider_banner_images);
        waitFor(() -> rows.getChildCount() == 3 && strip.getAdapter() != null && slider.isShown()
                && MainDrawer.idtvOffersCount.isShown() && text(drawer, R.id.cart_number).equals("1"));

        assertEquals("Fresh Market", text(drawer, R.id.idtvStoreName));
        assertEquals("Minimum order: 50", text(drawer, R.id.idtvMinimumCharges));
        assertEquals("Open", text(drawer, R.id.idtvStoreStatus));
        assertEquals("Del within 2 hours", text(drawer, R.id.idtvNextDelivery));
        assertEquals("4", MainDrawer.idtvOffersCount.getText().toString());
        assertEquals("1", MainDrawer.idtvCartCount.getText().toString());
        assertTrue(requested("route", "product/productapi/getbanner", "seller_id", "1"));
        // Six strip entries, led by "All".
        assertEquals(6, strip.getAdapter().getItemCount());
        assertTrue(requested("route", CATEGORIES, "is_area", "1", "area", "5", "seller", "1"));
        assertTrue(shows(strip, "All") && shows(strip, "Fruits and Vegetables"));
        assertTrue(shows(rows.getChildAt(0), "Special Products"));
        assertTrue(shows(rows.getChildAt(1), "Fruits and Vegetables") && shows(rows.getChildAt(1), "Red Apple 1kg"));
        assertTrue(shows(rows.getChildAt(2), "Dairy"));
    }

    @Test
    public void homeRowsPageByLimiterUntilTheEndMarker() {
        chooseStore();
        MainDrawer drawer = MainDrawerTest.launch();
        RecyclerView rows = drawer.findViewById(R.id.idrvStroreHome);
        // The first page holds three rows; one scroll to the end loads three more.
        waitFor(() -> rows.getChildCount() == 3);
        scrollToEnd(drawer);
        waitFor(() -> rows.getChildCount() == 6);
        assertTrue(shows(rows.getChildAt(5), "Snacks") && shows(rows.getChildAt(5), "Potato Chips"));
        // The scroll after the second page asks with limiter 6; that answer adds nothing, and the
        // scroll after it must not ask with limiter 9, so paging stops there and six rows remain.
        scrollToEnd(drawer);
        waitFor(() -> requested("apicall", "getStoreHomeCategory", "limiter", "6"));
        settle();
        scrollToEnd(drawer);
        settle();
        assertFalse(requested("apicall", "getStoreHomeCategory", "limiter", "9"));
        assertEquals(6, rows.getChildCount());
    }

    @Test
    public void storeChangeBroadcastReloadsTheNewStoresFirstPageAndBanners() {
        chooseStore();
        MainDrawer drawer = MainDrawerTest.launch();
        RecyclerView rows = drawer.findViewById(R.id.idrvStroreHome);
        waitFor(() -> rows.getChildCount() == 3);
        scrollToEnd(drawer);
        waitFor(() -> rows.getChildCount() == 6);
        pref("StoreID", "2");
        pref("areaId", "");
        // After the broadcast the rows restart from the new store's first page: three rows, none
        // from store 1's second page such as Snacks, and banners asked again for seller 2.
        drawer.sendBroadcast(new Intent("update_store"));
        waitFor(() -> requested("apicall", "getStoreHomeCategory", "seller_id", "2"));
        settle();
        assertEquals(3, rows.getChildCount());
        assertTrue(shows(rows.getChildAt(0), "Apple Juice 1L") && shows(rows.getChildAt(1), "Eggs 30 pcs"));
        assertFalse(shows(rows, "Snacks"));
        assertTrue(requested("route", "product/productapi/getbanner", "seller_id", "2"));
    }

    @Test
    public void locationStoreLoadsItsStripByLocationAndShowsClosed() {
        chooseStore();
        pref("StoreID", "2");
        pref("areaId", "");
        pref("StoreNameEnglish", "Corner Grocery");
        MainDrawer drawer = MainDrawerTest.launch();
        RecyclerView strip = drawer.findViewById(R.id.idlvCatagories);
        waitFor(() -> strip.getAdapter() != null && !text(drawer, R.id.idtvStoreStatus).isEmpty());
        // The location store asks for its strip with is_area "0" plus lat and lng instead of an
        // area, and gets four entries.
        assertTrue(requested("route", CATEGORIES, "is_area", "0", "lat", "24.72", "lng", "46.68", "seller", "2"));
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("Closed", text(drawer, R.id.idtvStoreStatus));
        assertEquals("Store Closed", text(drawer, R.id.idtvNextDelivery));
    }

    @Test
    public void killSwitchOpensExitAppWithTheMessage() {
        // With the kill switch on, launching the home must start ExitApp, finish the drawer and
        // show the backend's kill message.
        backend.killSwitch = true;
        chooseStore();
        MainDrawer drawer = MainDrawerTest.launch();
        waitFor(() -> shadowOf(drawer).peekNextStartedActivity() != null);
        Intent exit = nextStarted(drawer);
        assertEquals(ExitApp.class.getName(), exit.getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        ExitApp screen = Robolectric.buildActivity(ExitApp.class, exit).setup().get();
        assertEquals(backend.killMessage, text(screen, R.id.idtvMessage));
    }
}
