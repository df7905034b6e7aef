/*
 * Opens the recipes screen through the drawer's recipes entry, checks the recipe cards, then
 * follows a card into the recipe details screen, whose ingredients and directions panels switch on
 * tap and whose add-to-cart sends the recipe's product. The second test rebuilds the backend's
 * recipe list to check card prices after scrolling, and that a tap during a data change starts
 * nothing.
 */
package com.calberen.user.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calberen.user.AppTestBase;
import com.calberen.user.DrawerMenu;
import com.calberen.user.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RecipeTest extends AppTestBase {

    @Test
    public void menuListsRecipesAndATapOpensOneWhoseProductGoesToTheCart() throws Exception {
        chooseStore();
        Recipe recipes = Robolectric.buildActivity(Recipe.class, DrawerMenu.select(R.id.nav_recipes)).setup().get();
        RecyclerView list = recipes.findViewById(R.id.idWishlistListView);
        waitFor(() -> list.getChildCount() == 2);
        View pie = list.getChildAt(0);
        assertTrue(shows(pie, "Apple Pie") && shows(pie, "Medium level") && shows(pie, "60 min") && shows(pie, "9.99"));
        assertTrue(shows(list.getChildAt(1), "Tomato Salad"));

        pie.performClick();
        Intent next = nextStarted(recipes);
        assertEquals("1", next.getStringExtra("articleID"));
        RecipeDetails d = Robolectric.buildActivity(RecipeDetails.class, next).setup().get();
        // Waiting on the title lets the details answer arrive before prices and likes are read.
        waitFor(() -> text(d, R.id.title).equals("Apple Pie"));
        assertEquals("12.50 SAR", text(d, R.id.idtvRealPrice));
        assertEquals("9.99 SAR", text(d, R.id.idtvDiscountedPrice));
        assertEquals("14", text(d, R.id.idtvLikes));
        View grid = d.findViewById(R.id.idGVIngredients), directions = d.findViewById(R.id.idtvDirectionss);
        waitFor(() -> shows(grid, "Flour") && shows(grid, "250 g"));
        // Ingredients show first; each panel header shows its own panel and hides the other.
        assertFalse(directions.isShown());
        d.findViewById(R.id.idllDirections).performClick();
        assertTrue(shows(directions, "Bake 45 minutes.") && !grid.isShown());
        d.findViewById(R.id.idllIngredents).performClick();
        assertTrue(grid.isShown() && !directions.isShown());

        d.findViewById(R.id.idllAddtoCart).performClick();
        waitFor(() -> !backend.cart("0", pref("deviceID")).isEmpty());
        assertEquals("101", backend.cart("0", pref("deviceID")).get(0).getString("product_id"));
    }

    /** Six recipes with no single product, then six Apple Pies: scrolled cards show each pie's price. */
    @Test
    public void scrolledCardsShowTheirPricesAndATapDuringAnUpdateOpensNothing() throws Exception {
        chooseStore();
        // Twelve copies of the first recipe get ids 10 to 21; the first six point at product
        // "999", the last six at "101", whose 9.99 price each of those cards must show.
        JSONObject pie = backend.data.getJSONArray("recipes").getJSONObject(0);
        JSONArray recipes = new JSONArray();
        for (int i = 0; i < 12; i++)
            recipes.put(new JSONObject(pie.toString()).put("blog_article_id", "" + (10 + i)).put("product", i < 6 ? "999" : "101"));
        backend.data.put("recipes", recipes);
        Recipe screen = Robolectric.buildActivity(Recipe.class, DrawerMenu.select(R.id.nav_recipes)).setup().get();
        RecyclerView list = screen.findViewById(R.id.idWishlistListView);
        waitFor(() -> list.getChildCount() > 0);
        // Forty scrolls of 100 px make the list reuse card views bound for the first six recipes,
        // and each step checks every visible card at adapter position 6 or later.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAdapterPosition(list.getChildAt(i)) >= 6) assertTrue(shows(list.getChildAt(i), "9.99"));
        }

        // The click comes right after notifyDataSetChanged and before the next layout, while
        // RecyclerView reports no adapter position for its children, and it must start no
        // activity.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        assertNull(nextStarted(screen));
    }
}
