package com.calberen.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calberen.user.product.ProductPopup;
import com.calberen.user.util.Utils;

import org.json.JSONObject;

import java.util.function.Supplier;

/** The cart and wishlist buttons every product row has (home rows, category grid, search, offers). */
public final class RowButtons {
    private RowButtons() {
    }

    /** The next activity the host starts, once the main looper has run what the tap posted. */
    public static Intent started(Activity host) {
        Intent[] next = new Intent[1];
        AppTestBase.waitFor(() -> (next[0] = AppTestBase.nextStarted(host)) != null);
        return next[0];
    }

    static int inCart(String product) {
        String device = Utils.getPreferences("deviceID", org.robolectric.RuntimeEnvironment.getApplication());
        for (JSONObject l : AppTestBase.backend.cart("", device))
            if (l.optString("product_id").equals(product)) return Integer.parseInt(l.optString("quantity"));
        return 0;
    }

    static boolean wished(String product) {
        String device = Utils.getPreferences("deviceID", org.robolectric.RuntimeEnvironment.getApplication());
        return AppTestBase.backend.wishlist("", device).contains(product);
    }

    /** Add, +, −, − (the line goes), then the heart twice; the backend and the badge follow each tap. */
    public static void changeCartAndWishlist(Supplier<View> row, String product, TextView badge) {
        row.get().findViewById(R.id.idAddtoCart).performClick();
        AppTestBase.waitFor(() -> inCart(product) == 1 && badge.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, row.get().findViewById(R.id.idllPlusMinusButtons).getVisibility());
        row.get().findViewById(R.id.idPlusItemm).performClick();
        AppTestBase.waitFor(() -> inCart(product) == 2);
        row.get().findViewById(R.id.idMinusItemm).performClick();
        AppTestBase.waitFor(() -> inCart(product) == 1);
        row.get().findViewById(R.id.idMinusItemm).performClick();
        AppTestBase.waitFor(() -> inCart(product) == 0 && badge.getText().toString().equals("0"));
        assertEquals(View.VISIBLE, row.get().findViewById(R.id.idAddtoCart).getVisibility());
        row.get().findViewById(R.id.addTOWishList).performClick();
        AppTestBase.waitFor(() -> wished(product));
        row.get().findViewById(R.id.addTOWishList).performClick();
        AppTestBase.waitFor(() -> !wished(product));
    }

    /** A product with options: Add opens ProductPopup for it and leaves the cart alone. */
    public static void optionsOpenPopup(View row, String product, Activity host) {
        row.findViewById(R.id.idAddtoCart).performClick();
        Intent popup = started(host);
        assertEquals(ProductPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals(product, popup.getStringExtra("productID"));
        AppTestBase.settle();
        assertEquals(0, inCart(product));
    }
}
