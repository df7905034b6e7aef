/*
 * Checks how the launcher entry MainDrawer behaves with and without a chosen store. With no store
 * it hands over to Stores and closes. With a store it shows CategoryFragment, fills its offer and
 * cart badges, and opens the screen of a drawer item when that item is picked.
 */
package com.calberen.user.store_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.hyper_local.Stores;
import com.calberen.user.order_history.Orders;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainDrawerTest extends AppTestBase {

    /**
     * Starts the activity the way the launcher does, with an ACTION_MAIN intent in the LAUNCHER
     * category. setup runs it through create, start and resume before the test looks at it.
     */
    static MainDrawer launch() {
        return Robolectric.buildActivity(MainDrawer.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void launcherWithNoStoreChosenOpensStores() {
        MainDrawer drawer = launch();
        Intent next = nextStarted(drawer);
        assertEquals(Stores.class.getName(), next.getComponent().getClassName());
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void launcherWithAStoreShowsItsHomeBadgesAndMenu() {
        chooseStore();
        MainDrawer drawer = launch();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CategoryFragment);
        // The badges are static views that get their values after the server replies. The test
        // therefore waits until the offers badge shows and the cart badge has text before reading
        // either.
        waitFor(() -> MainDrawer.idtvOffersCount.isShown() && !MainDrawer.idtvCartCount.getText().toString().isEmpty());
        assertEquals("4", MainDrawer.idtvOffersCount.getText().toString());
        assertEquals("0", MainDrawer.idtvCartCount.getText().toString());

        Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        assertEquals(8, menu.size());
        // performIdentifierAction acts as a tap on the Orders item.
        menu.performIdentifierAction(R.id.nav_orders, 0);
        assertEquals(Orders.class.getName(), nextStarted(drawer).getComponent().getClassName());
    }
}
