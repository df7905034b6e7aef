/*
 * Drives the product rows of the store home list. It waits for the nested category lists to load,
 * then works a row's cart, wishlist and options buttons, and checks that a tap landing while a
 * list rebinds starts nothing.
 */
package com.calberen.user.store_home;

import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.RowButtons;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cart and wishlist buttons on the home's product rows. */
public class StoreHomeProductsAdapterTest extends AppTestBase {

    @Test
    public void homeRowButtonsChangeCartAndWishlistAndOptionsOpenPopup() {
        chooseStore();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.idrvStroreHome);
        waitFor(() -> rows.getChildCount() > 1);
        // The first home row is the specials row, which Backend.storeHome puts first whenever the
        // store has special products. It holds its own RecyclerView of product cards.
        RecyclerView specials = rows.getChildAt(0).findViewById(R.id.idrvStoreCategories);
        waitFor(() -> specials.getChildCount() > 2);
        RowButtons.changeCartAndWishlist(() -> specials.findViewHolderForAdapterPosition(0).itemView, "101",
                CategoryFragment.textCounter);
        RowButtons.optionsOpenPopup(specials.findViewHolderForAdapterPosition(2).itemView, "107", home);
    }

    @Test
    public void rowTappedWhileItsListRefreshesOpensNothing() {
        chooseStore();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.idrvStroreHome);
        waitFor(() -> rows.getChildCount() > 1);
        RecyclerView specials = rows.getChildAt(0).findViewById(R.id.idrvStoreCategories);
        waitFor(() -> specials.getChildCount() > 2);
        View first = specials.getChildAt(0);
        // After notifyDataSetChanged a RecyclerView reports no adapter position for its views
        // until the next layout pass. The click on the view taken before the refresh therefore has
        // no row to open.
        specials.getAdapter().notifyDataSetChanged();
        first.performClick();
        assertNull(nextStarted(home));
    }
}
