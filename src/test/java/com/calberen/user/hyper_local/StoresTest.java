/*
 * Tests of the Stores list. Stores near a GPS fix are listed with their open or closed state and
 * minimum order. A tap on one saves it and restarts the app at that store's home, and a place with
 * no store nearby shows the empty panel. The location comes from location() or from lat and lng
 * extras. The StoreID, areaId and Lati preferences are read back to check what the lookup and the
 * tap stored.
 */
package com.calberen.user.hyper_local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoresTest extends AppTestBase {

    @Test
    public void storesNearTheGpsFixAreListedAndATapOpensThatStoresHome() {
        location(24.72, 46.68);
        // The language preference is set before the screen starts, so rows carry the labels
        // asserted below.
        pref("language", "1");
        Stores stores = Robolectric.buildActivity(Stores.class).setup().get();
        ListView list = stores.findViewById(R.id.idlvStores);
        // Two rows means the lookup around the fix has finished and Lati has been saved.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("24.72", pref("Lati"));
        View first = list.getChildAt(0);
        assertTrue(shows(first, "Fresh Market") && shows(first, "Open") && shows(first, "Min. limit: 50.00SAR"));
        assertTrue(shows(list.getChildAt(1), "Corner Grocery") && shows(list.getChildAt(1), "Closed")
                && shows(list.getChildAt(1), "Store closed"));

        list.getChildAt(1).performClick();
        // Tapping the second row saves its store id 2 and leaves areaId empty.
        assertEquals("2", pref("StoreID"));
        assertEquals("", pref("areaId"));
        Intent next = nextStarted(stores);
        assertEquals(MainDrawer.class.getName(), next.getComponent().getClassName());
        // The flags are compared whole, so exactly NEW_TASK and CLEAR_TASK may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(stores.isFinishing());
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class, next).setup().get();
        assertEquals("Corner Grocery", text(home, R.id.idtvStoreName));
    }

    @Test
    public void aPlaceWithNoStoreNearShowsTheEmptyPanel() {
        // lat and lng arrive as string extras, with the address text shown in idtvSelectedAddress.
        Intent fromMap = new Intent(ctx(), Stores.class).putExtra("lat", "21.54").putExtra("lng", "39.17")
                .putExtra("SelectedAddess", "Jeddah");
        Stores stores = Robolectric.buildActivity(Stores.class, fromMap).setup().get();
        waitFor(() -> stores.findViewById(R.id.idtvNoStores).isShown());
        // The list adapter is set but has zero rows.
        assertEquals(0, ((ListView) stores.findViewById(R.id.idlvStores)).getAdapter().getCount());
        assertEquals("Jeddah", text(stores, R.id.idtvSelectedAddress));
    }
}
