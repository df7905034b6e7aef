/*
 * Checks product search: the search bar on the home or a category screen starts the results screen
 * with the typed query, and that screen lists matching products or a not-found panel. search fills
 * the bar, clicks the button and returns the started intent after asserting it targets the results
 * screen; tests build the results activity from that intent. results waits until the list has a
 * child view for every adapter item. Row buttons are checked through the shared RowButtons
 * helpers.
 */
package com.calberen.user.search_product;

import static com.calberen.user.RowButtons.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.RowButtons;
import com.calberen.user.category.CategoryItems;
import com.calberen.user.store_home.MainDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchedProductTest extends AppTestBase {

    private static Intent search(android.app.Activity screen, String query) {
        ((TextView) screen.findViewById(R.id.idtvSearchBar)).setText(query);
        screen.findViewById(R.id.idtvSearchButton).performClick();
        Intent next = started(screen);
        assertEquals(SearchedProduct.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RecyclerView results(SearchedProduct sp) {
        RecyclerView list = sp.findViewById(R.id.idListSubCat);
        // This suits short result lists only, since a RecyclerView lays out just the rows that fit
        // on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void homeSearchBarShowsMatchingProducts() {
        chooseStore();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        // More than one child in the home's category strip is taken as the sign the home has
        // loaded before the search is typed.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.idlvCatagories)).getChildCount() > 1);
        SearchedProduct sp = Robolectric.buildActivity(SearchedProduct.class, search(home, "juice")).setup().get();
        RecyclerView list = results(sp);
        assertEquals("juice", text(sp, R.id.idtvCatName));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Orange Juice 1L"));
        assertEquals(View.GONE, sp.findViewById(R.id.search_not_found).getVisibility());
    }

    @Test
    public void categorySearchBarWithNoMatchShowsNotFound() {
        chooseStore();
        CategoryItems ci = Robolectric.buildActivity(CategoryItems.class, new Intent(ctx(), CategoryItems.class)
                .putExtra("catID", "20").putExtra("name", "Fruits and Vegetables").putExtra("position", 0)).setup().get();
        SearchedProduct sp = Robolectric.buildActivity(SearchedProduct.class, search(ci, "pizza oven")).setup().get();
        waitFor(() -> sp.findViewById(R.id.search_not_found).getVisibility() == View.VISIBLE);
        // On no match only the search-not-found panel shows; the list and the separate
        // product-not-found panel stay gone.
        assertEquals("No products match your search", text(sp, R.id.idtvWarningMessage));
        assertEquals(View.GONE, sp.findViewById(R.id.idListSubCat).getVisibility());
        assertEquals(View.GONE, sp.findViewById(R.id.idllproductNotFound).getVisibility());
    }

    /**
     * Searches sent one after another before any answers: only the last one's results show, and a
     * price sent as display text ("2,000.00 SAR") still gives the discount tag.
     */
    @Test
    public void onlyTheLastOfOverlappingSearchesShowsWithItsDiscounts() throws Exception {
        chooseStore();
        // Display prices must give (2000 − 1500) / 2000 = 25%, the "-25%" tag checked below.
        backend.product("110").put("price", "2,000.00 SAR").put("special", "1,500.00 SAR");
        // Starts on a query that matches nothing, then sends "chips" and "juice" back to back
        // without waiting, so answers for three queries are outstanding at once.
        SearchedProduct sp = Robolectric.buildActivity(SearchedProduct.class,
                new Intent(ctx(), SearchedProduct.class).putExtra("query", "pizza oven")).setup().get();
        TextView bar = sp.findViewById(R.id.idtvSearchBar);
        bar.setText("chips");
        sp.findViewById(R.id.idtvSearchButton).performClick();
        bar.setText("juice");
        sp.findViewById(R.id.idtvSearchButton).performClick();
        RecyclerView list = results(sp);
        // The extra settle gives any late answer for an earlier query time to land; the list must
        // still hold the single juice result.
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Orange Juice 1L") && list.isShown());
        TextView tag = list.getChildAt(0).findViewById(R.id.idtvDiscountTag);
        assertTrue(tag.isShown());
        assertEquals("-25%", tag.getText().toString());
    }

    @Test
    public void resultButtonsChangeCartAndWishlistAndOptionsOpenPopup() {
        chooseStore();
        SearchedProduct sp = Robolectric.buildActivity(SearchedProduct.class,
                new Intent(ctx(), SearchedProduct.class).putExtra("query", "ch")).setup().get();
        RecyclerView list = results(sp);
        assertTrue(shows(list.getChildAt(0), "Cheddar Cheese") && shows(list.getChildAt(1), "Potato Chips"));
        // Adapter position 1 is Potato Chips, product 112; the row is passed as a lambda so the
        // view is looked up again on each call instead of once.
        RowButtons.changeCartAndWishlist(() -> list.findViewHolderForAdapterPosition(1).itemView, "112",
                SearchedProduct.textCounterSearch);
        // The first row is checked with product id 107 by the options helper.
        RowButtons.optionsOpenPopup(list.getChildAt(0), "107", sp);
    }
}
