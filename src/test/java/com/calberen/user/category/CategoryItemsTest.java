/*
 * Covers the category screen reached from the store home: opening it from the category strip and
 * moving between subcategories. It also covers paging the grid from a row's view-more link and the
 * cart, wishlist and options buttons on grid items. home() selects a store and waits for at least
 * two rows, since the tests use the strip and row index 1. Page requests are read back from the
 * backend log to check which start offsets the screen asked for.
 */
package com.calberen.user.category;

import static com.calberen.user.RowButtons.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.RowButtons;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryItemsTest extends AppTestBase {

    private MainDrawer home() {
        chooseStore();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.idrvStroreHome);
        // More than one row is needed, because row 1's view-more link is tapped below.
        waitFor(() -> rows.getChildCount() > 1);
        return home;
    }

    private static RecyclerView grid(CategoryItems ci) {
        RecyclerView grid = ci.findViewById(R.id.idrvCategoryProducts);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Iterates over a copy of the log and keeps, in order, the start parameter of each
     * getProductByCategoryNew request.
     */
    private List<String> pagesAsked() {
        List<String> out = new ArrayList<>();
        for (JSONObject r : new ArrayList<>(backend.log))
            if (r.optString("path").equals("getProductByCategoryNew")) out.add(r.optJSONObject("params").optString("start"));
        return out;
    }

    /** Scrolls to the bottom; the draw pass that would report the scroll does not run here, so report it. */
    private static void scrollToBottom(NestedScrollView scroll) {
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void homeStripOpensCategoryWhoseSubcategoryTapOpensIt() {
        MainDrawer home = home();
        RecyclerView strip = home.findViewById(R.id.idlvCatagories);
        // Strip position 1 opens the "Fruits and Vegetables" category checked below.
        strip.getChildAt(1).performClick();
        CategoryItems ci = Robolectric.buildActivity(CategoryItems.class, nextStarted(home)).setup().get();
        RecyclerView grid = grid(ci), sub = ci.findViewById(R.id.idListSubCat);
        waitFor(() -> sub.getChildCount() == 3);
        assertEquals("Fruits and Vegetables", text(ci, R.id.idtvCatName));
        assertTrue(shows(sub, "All") && shows(sub, "Fruits") && shows(sub, "Vegetables"));
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(shows(grid, "Red Apple 1kg") && shows(grid, "Out of stock"));

        // Child 2 is "Vegetables", after "All" and "Fruits". Its intent carries catID 22, and the
        // new screen keeps position 2 selected.
        sub.getChildAt(2).performClick();
        Intent next = started(ci);
        assertEquals("22", next.getStringExtra("catID"));
        CategoryItems veg = Robolectric.buildActivity(CategoryItems.class, next).setup().get();
        RecyclerView vegGrid = grid(veg);
        assertEquals(2, veg.position);
        assertEquals("Vegetables", text(veg, R.id.idtvCatName));
        assertEquals(2, vegGrid.getAdapter().getItemCount());
        assertTrue(shows(vegGrid, "Tomato 1kg") && !shows(vegGrid, "Red Apple 1kg"));
    }

    @Test
    public void viewMoreGridPagesNineAtATimeUntilTheEndMarker() throws Exception {
        // Ten copies of product 102 with new ids and names enlarge its category, so the grid needs
        // more than one page.
        for (int i = 0; i < 10; i++)
            backend.data.getJSONArray("products").put(new JSONObject(backend.product("102").toString())
                    .put("id", "90" + i).put("name", "Extra fruit " + i));
        MainDrawer home = home();
        RecyclerView rows = home.findViewById(R.id.idrvStroreHome);
        rows.getChildAt(1).findViewById(R.id.idllViewMore).performClick();
        CategoryItems ci = Robolectric.buildActivity(CategoryItems.class, nextStarted(home)).setup().get();
        RecyclerView grid = grid(ci);
        NestedScrollView scroll = ci.findViewById(R.id.nestedScrollView);
        // The first page holds 9 items. The second, asked for with start 9, brings the count to
        // 14, so it returned 5.
        assertEquals(9, grid.getAdapter().getItemCount());
        scrollToBottom(scroll);
        scrollToBottom(scroll); // a second scroll event while the page is on its way
        // Both scrolls together lead to a single request for start 9, as pagesAsked confirms
        // below.
        waitFor(() -> grid.getAdapter().getItemCount() == 14);
        settle();
        assertEquals(Arrays.asList("0", "9"), pagesAsked());
        assertEquals(14, grid.getAdapter().getItemCount());
        // Once all 14 items are shown, one request at start 18 is made. It adds nothing, and the
        // later scroll asks for no further page.
        scrollToBottom(scroll);
        settle();
        scrollToBottom(scroll);
        settle();
        assertEquals(Arrays.asList("0", "9", "18"), pagesAsked());
        assertEquals(14, grid.getAdapter().getItemCount());
    }

    @Test
    public void gridButtonsChangeCartAndWishlistAndOptionsOpenPopup() {
        chooseStore();
        CategoryItems ci = Robolectric.buildActivity(CategoryItems.class, new Intent(ctx(), CategoryItems.class)
                .putExtra("catID", "30").putExtra("name", "Dairy").putExtra("position", 0)).setup().get();
        RecyclerView grid = grid(ci);
        waitFor(() -> grid.getChildCount() == 3);
        // The view is passed as a supplier so the helper can fetch the holder again after the grid
        // rebinds.
        RowButtons.changeCartAndWishlist(() -> grid.findViewHolderForAdapterPosition(0).itemView, "105",
                CategoryItems.textCounterSubCatPage);
        RowButtons.optionsOpenPopup(grid.findViewHolderForAdapterPosition(2).itemView, "107", ci);
    }
}
