/*
 * Drives the app end to end and prints what a shopper would see. It sets a location, launches the
 * launcher activity, follows the intent it starts to the store list and prints each store row. It
 * then taps the first store and follows that intent to the store home. There it scrolls until no
 * new category rows load, then prints the header, the badge counts, every category in the strip
 * and every product in every row. It asserts nothing; waitFor and settle from AppTestBase carry
 * each background load to completion between steps.
 */
package com.calberen.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calberen.user.hyper_local.Stores;
import com.calberen.user.store_home.MainDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's run: starts the backend stand-in, the launcher under Robolectric, prints the store list, taps the first
 * store and prints its home (all pages). Not a *Test, so `mvn test` leaves it out; run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    /** The text of every shown TextView under the view, joined with " | ". */
    private static String texts(View view) {
        // A TextView is a leaf. A hidden one gives an empty string, so it drops out of the join
        // below.
        if (view instanceof TextView) return view.isShown() ? ((TextView) view).getText().toString().trim() : "";
        StringBuilder out = new StringBuilder();
        // The ViewGroup check sits in the loop condition, so any view that is neither text nor a
        // group yields an empty string. Empty children are skipped so no doubled " | " separators
        // appear.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(t);
        }
        return out.toString();
    }

    @Test
    public void run() {
        // Set before the launcher starts, so the store list and the Lati/Longi prefs printed below
        // come from this point.
        location(24.7136, 46.6753);
        MainDrawer launcher = Robolectric.buildActivity(MainDrawer.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The launcher does not list stores itself; the intent it starts is built here as a
        // separate activity.
        Stores stores = Robolectric.buildActivity(Stores.class, nextStarted(launcher)).setup().get();
        ListView list = stores.findViewById(R.id.idlvStores);
        waitFor(() -> list.getChildCount() > 0);
        System.out.println("\n== Stores (near " + pref("Lati") + ", " + pref("Longi") + ")");
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("  " + texts(list.getChildAt(i)));

        list.getChildAt(0).performClick();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class, nextStarted(stores)).setup().get();
        RecyclerView rows = home.findViewById(R.id.idrvStroreHome);
        RecyclerView strip = home.findViewById(R.id.idlvCatagories);
        waitFor(() -> rows.getChildCount() > 0 && strip.getAdapter() != null && !text(home, R.id.idtvStoreStatus).isEmpty());
        // Pages until a pass adds no rows: shown holds the count from before the scroll, and the
        // loop ends once settle leaves that count unchanged.
        for (int shown = 0; shown != rows.getChildCount(); ) {
            shown = rows.getChildCount();
            View scroll = home.findViewById(R.id.nestedScrollViewPaginate);
            // Scrolls so the bottom of the content meets the bottom edge of the scroll view, which
            // is where further rows are requested.
            scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getBottom() - scroll.getHeight());
            // No draw pass runs here, so the scroll listener is fired by hand.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
            settle();
        }
        System.out.println("\n== Store home: " + text(home, R.id.idtvStoreName) + " | " + text(home, R.id.idtvMinimumCharges)
                + " | " + text(home, R.id.idtvStoreStatus) + " | " + text(home, R.id.idtvNextDelivery));
        // The badges are static fields of MainDrawer, not views looked up in this home instance.
        System.out.println("  badges: cart " + MainDrawer.idtvCartCount.getText() + ", offers "
                + (MainDrawer.idtvOffersCount.isShown() ? MainDrawer.idtvOffersCount.getText() : "-")
                + ", banners " + (home.findViewById(R.id.slider_banner_images).isShown() ? "shown" : "hidden"));
        StringBuilder cats = new StringBuilder();
        // A RecyclerView binds only the holders it lays out. Each position is therefore scrolled
        // to and settled before its holder is read; without that, findViewHolderForAdapterPosition
        // can return null.
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            strip.scrollToPosition(i);
            settle();
            cats.append(i > 0 ? ", " : "").append(texts(strip.findViewHolderForAdapterPosition(i).itemView));
        }
        System.out.println("  categories: " + cats);
        for (int r = 0; r < rows.getChildCount(); r++) {
            RecyclerView products = rows.getChildAt(r).findViewById(R.id.idrvStoreCategories);
            System.out.println("  row: " + ((TextView) rows.getChildAt(r).findViewById(R.id.idtvCategoryName)).getText());
            // The same scroll-and-settle runs for each product, so products beyond the first
            // screen are printed too.
            for (int p = 0; p < products.getAdapter().getItemCount(); p++) {
                products.scrollToPosition(p);
                settle();
                System.out.println("    " + texts(products.findViewHolderForAdapterPosition(p).itemView));
            }
        }
    }
}
