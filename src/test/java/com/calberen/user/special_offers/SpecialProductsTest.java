/*
 * Checks the special products screen, reached through "View more" on the store home's first row or
 * started directly with a title extra. offers waits until the grid has an adapter, exactly the
 * given number of children and is shown, then returns it. Tests cover the area and location
 * stores, a search from the screen's bar, the empty case, and the cart, wishlist and options
 * buttons on an offer.
 */
package com.calberen.user.special_offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.RowButtons;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecialProductsTest extends AppTestBase {

    private SpecialProducts open() {
        return Robolectric.buildActivity(SpecialProducts.class, new Intent(ctx(), SpecialProducts.class)
                .putExtra("name", "Special Products")).setup().get();
    }

    private static GridView offers(SpecialProducts sp, int count) {
        GridView grid = sp.findViewById(R.id.grid_view);
        // The count must match exactly, so callers pass the number of offers the chosen store has.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == count && grid.isShown());
        return grid;
    }

    /** The chosen store's home, then "View more" on its Special Products row, which leads the home. */
    private static SpecialProducts viaHome(String firstOffer) {
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.idrvStroreHome);
        // The first row must show the expected first offer before "View more" is clicked, so the
        // click acts on this store's loaded row.
        waitFor(() -> rows.getChildCount() > 0 && shows(rows.getChildAt(0), firstOffer));
        assertTrue(shows(rows.getChildAt(0), "Special Products"));
        rows.getChildAt(0).findViewById(R.id.idllViewMore).performClick();
        Intent next = nextStarted(home);
        assertEquals(SpecialProducts.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SpecialProducts.class, next).setup().get();
    }

    @Test
    public void homeSpecialRowViewMoreShowsTheStoresOffers() {
        chooseStore();
        SpecialProducts sp = viaHome("Red Apple 1kg");
        GridView grid = offers(sp, 4);
        assertEquals("Special Products", text(sp, R.id.idtvCatName));
        assertTrue(shows(grid, "Red Apple 1kg") && shows(grid, "Orange Juice 1L") && !shows(grid, "Banana 1kg"));
    }

    @Test
    public void locationStoreShowsItsOffersAndTheirButtonsWork() {
        chooseStore();
        pref("StoreID", "2");
        pref("areaId", "");
        SpecialProducts sp = viaHome("Apple Juice 1L");
        GridView grid = offers(sp, 1);
        assertTrue(shows(grid, "Apple Juice 1L"));
        // Product 203 is the location store's only offer; the helper is given the screen's static
        // counter.
        RowButtons.changeCartAndWishlist(() -> grid.getChildAt(0), "203", SpecialProducts.textCounterSearch);
    }

    @Test
    public void searchBarReloadsTheStoresOffers() throws Exception {
        chooseStore();
        SpecialProducts sp = open();
        offers(sp, 4);
        ((TextView) sp.findViewById(R.id.idtvSearchBar)).setText("apple");
        sp.findViewById(R.id.idtvSearchButton).performClick();
        settle();
        GridView grid = offers(sp, 4);
        // The last logged request is the search; its seller must still be the chosen store "1",
        // the grid keeps the same four offers and the title switches to the query.
        JSONObject asked = backend.log.get(backend.log.size() - 1).getJSONObject("params");
        assertEquals("1", asked.getString("seller"));
        assertEquals("apple", text(sp, R.id.idtvCatName));
        assertEquals(View.GONE, sp.findViewById(R.id.idllproductNotFound).getVisibility());
        assertTrue(shows(grid, "Red Apple 1kg"));
    }

    @Test
    public void storeWithoutOffersShowsNoProductsPanel() throws Exception {
        JSONArray products = backend.data.getJSONArray("products");
        // Removing special from every product before the store is chosen leaves the store with no
        // offers.
        for (int i = 0; i < products.length(); i++) products.getJSONObject(i).remove("special");
        chooseStore();
        SpecialProducts sp = open();
        waitFor(() -> sp.findViewById(R.id.idllproductNotFound).getVisibility() == View.VISIBLE);
        assertEquals("No products found", text(sp, R.id.idtvWarningMessage));
        assertEquals(View.GONE, sp.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void offerButtonsChangeCartAndWishlistAndOptionsOpenPopup() {
        chooseStore();
        SpecialProducts sp = open();
        GridView grid = offers(sp, 4);
        RowButtons.changeCartAndWishlist(() -> grid.getChildAt(0), "101", SpecialProducts.textCounterSearch);
        // The third offer goes to the options helper as product 107, the first to the cart and
        // wishlist helper as 101.
        RowButtons.optionsOpenPopup(grid.getChildAt(2), "107", sp);
    }
}
