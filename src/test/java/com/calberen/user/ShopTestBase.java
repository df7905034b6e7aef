package com.calberen.user;

import android.content.Intent;
import android.widget.TextView;

import com.calberen.user.cart.Cart;
import com.calberen.user.checkout.Checkout;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The signed-in shopper's way to the cart and checkout, as the app goes there. */
public abstract class ShopTestBase extends AppTestBase {
    /** The cart screen openCartFromBadge opened. */
    protected ActivityController<Cart> cartScreen;
    /** The checkout screen checkoutFromCart opened. */
    protected ActivityController<Checkout> checkoutScreen;

    /** Saves the seeded customer as Login does. */
    protected void signIn() {
        pref("fs_customer_id", "7");
        pref("fs_loggedIn", "true");
        pref("fs_firstname", "Sara");
        pref("fs_last_name", "Tester");
        pref("fs_email", "sara@example.com");
    }

    /** Gives the owner ("c:7", or "d:" + device) a cart of "productId:quantity" lines, each sold by the product's store. */
    protected void fillCart(String owner, String... lines) throws Exception {
        List<JSONObject> cart = new ArrayList<>();
        for (String line : lines) {
            String[] p = line.split(":");
            cart.add(new JSONObject().put("cart_id", "90" + cart.size()).put("product_id", p[0]).put("quantity", p[1])
                    .put("seller_id", backend.product(p[0]).getString("store")).put("option", new JSONObject()));
        }
        synchronized (backend) {
            backend.carts.put(owner, cart);
        }
    }

    /** Home, then a tap on its cart badge once it counts the lines. */
    protected Cart openCartFromBadge() {
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        final TextView badge = home.findViewById(R.id.idtvCartCount);
        waitFor(() -> !badge.getText().toString().matches("|0"));
        badge.performClick();
        cartScreen = Robolectric.buildActivity(Cart.class, nextStarted(home)).setup();
        final Cart cart = cartScreen.get();
        waitFor(() -> !text(cart, R.id.idGrandTotal).isEmpty());
        return cart;
    }

    /** The cart's checkout button, for a signed-in shopper. */
    protected Checkout checkoutFromCart(Cart cart) {
        cart.findViewById(R.id.idbtnCheckOut).performClick();
        Intent next = nextStarted(cart);
        checkoutScreen = Robolectric.buildActivity(Checkout.class, next).setup();
        final Checkout checkout = checkoutScreen.get();
        waitFor(() -> checkout.findViewById(R.id.containerProgressBar).getVisibility() != android.view.View.VISIBLE);
        return checkout;
    }

    /** A signed-in shopper with these lines goes from the cart to checkout; every weekday is open. */
    protected Checkout checkoutWith(String... lines) throws Exception {
        chooseStore();
        signIn();
        synchronized (backend) {
            backend.data.getJSONObject("delivery").put("closed_days", new JSONArray());
        }
        fillCart("c:7", lines);
        return checkoutFromCart(openCartFromBadge());
    }

    /** Taps "as soon as possible" and waits for the next slot. */
    protected static String deliverNow(Checkout checkout) {
        final TextView asap = checkout.findViewById(R.id.idtvAsSoonAsPossible);
        checkout.findViewById(R.id.radioNow).performClick();
        waitFor(() -> asap.isShown() && asap.getText().toString().contains(" - "));
        return asap.getText().toString();
    }
}
