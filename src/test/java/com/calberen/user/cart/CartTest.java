/*
 * Exercises the cart screen opened from the home badge: the per-seller list with its totals, the
 * quantity stepper and bin, and coupons for a signed-in shopper and for a guest. The sticky-header
 * list is also checked on its own. Carts are seeded in the backend through fillCart before the
 * screen opens, and amounts are read as the screen formats them. row and tapAndWait find a holder
 * by adapter position and wait on the new total, since each tap reloads the cart in the
 * background.
 */
package com.calberen.user.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calberen.user.R;
import com.calberen.user.ShopTestBase;
import com.calberen.user.cart.kmrecyclerview.KmRecyclerView;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.usermanagment.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTestBase {

    private static View row(Cart cart, int position, int id) {
        RecyclerView list = cart.findViewById(R.id.idrvMulticart);
        list.scrollToPosition(position);
        // Scrolling does not bind the holder at once, so this waits until it exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tapAndWait(Cart cart, View button, String newTotal) {
        button.performClick();
        // The new total is the sign that the reload finished; asserting earlier would read the old
        // cart.
        waitFor(() -> text(cart, R.id.idTotal).equals(newTotal));
    }

    @Test
    public void cartShowsEachSellerWithTotalsAndBlocksCheckoutBelowAMinimum() throws Exception {
        chooseStore();
        signIn();
        fillCart("c:7", "101:2", "113:1", "202:1");
        Cart cart = openCartFromBadge();
        RecyclerView list = cart.findViewById(R.id.idrvMulticart);
        // Three products from two sellers give five positions, so each seller's block adds one
        // row. Header values are therefore read at positions 0 and 3 and a product at position 1.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
        assertFalse(cart.findViewById(R.id.idbtnCheckOut).isClickable());
        assertTrue(shows(row(cart, 0, R.id.idtvTotal), "Total 51.98"));
        assertTrue(shows(row(cart, 1, R.id.idItemN), "Red Apple 1kg"));
        assertEquals("12.50", ((android.widget.TextView) row(cart, 1, R.id.actualUnitPrice)).getText().toString());
        assertTrue(shows(row(cart, 3, R.id.idllDeliveryNotFree), "Buy 25.00 SAR more"));
        // The expected amounts add up: the 56.98 SAR total plus the 15.00 SAR low order fee gives
        // the 71.98 grand total.
        assertEquals("56.98 SAR", text(cart, R.id.idTotal));
        assertEquals("7.43 SAR", text(cart, R.id.idVAT));
        assertEquals("You saved 5.02", text(cart, R.id.idDiscountedValue));
        assertEquals("15.00 SAR", text(cart, R.id.idLowOrderFee));
        assertEquals("71.98", text(cart, R.id.idGrandTotal));
        assertTrue(cart.idllDeliveryNotFree.isShown());
        assertTrue(cart.idllDeliveryNotFree.getText().toString().contains("Buy 23.02 SAR more"));
    }

    @Test
    public void stepperAndBinReloadTheCartAndAnEmptyCartGoesHome() throws Exception {
        chooseStore();
        signIn();
        fillCart("c:7", "101:2", "113:1");
        Cart cart = openCartFromBadge();
        assertTrue(cart.findViewById(R.id.idbtnCheckOut).isClickable());
        // One step down on the first product takes the total from 51.98 to 41.99 and its backend
        // quantity from 2 to 1. The checkout button then stops being clickable until the plus
        // restores 51.98.
        tapAndWait(cart, row(cart, 1, R.id.idMinusItemm), "41.99 SAR");
        assertEquals("1", backend.cart("7", "").get(0).getString("quantity"));
        assertFalse(cart.findViewById(R.id.idbtnCheckOut).isClickable());
        // The reload must not stack a second header decoration on the list.
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.idrvMulticart)).getItemDecorationCount());
        tapAndWait(cart, row(cart, 1, R.id.idPlusItemm), "51.98 SAR");
        assertTrue(cart.findViewById(R.id.idbtnCheckOut).isClickable());
        // After the first bin tap 32.00 SAR is left. The remaining product now sits at position 1,
        // so the same row is binned again to empty the cart.
        tapAndWait(cart, row(cart, 1, R.id.idRemoveItemFromCart), "32.00 SAR");
        row(cart, 1, R.id.idRemoveItemFromCart).performClick();
        waitFor(cart::isFinishing);
        assertTrue(backend.cart("7", "").isEmpty());
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(MainDrawer.class.getName(), nextStarted(cart).getComponent().getClassName());
    }

    private static String applyCoupon(Cart cart, String code) {
        ((EditText) cart.findViewById(R.id.idCouponCode)).setText(code);
        cart.findViewById(R.id.idbtnApplyCoupon).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the backend lock, as fillCart does, before counting logged requests whose text
     * contains couponDiscount.
     */
    private static long couponRequests() {
        synchronized (backend) {
            return backend.log.stream().filter(o -> o.toString().contains("couponDiscount")).count();
        }
    }

    @Test
    public void aValidCouponLowersTheGrandTotalAndAnEmptyOrSecondOneIsRefused() throws Exception {
        chooseStore();
        signIn();
        fillCart("c:7", "101:2", "113:1");
        Cart cart = openCartFromBadge();
        assertEquals("61.98", text(cart, R.id.idGrandTotal));
        // An empty code is refused with a toast. The count of 1 at the end shows that neither it
        // nor the second coupon reached the backend.
        assertEquals("Please enter a coupon code", applyCoupon(cart, ""));
        applyCoupon(cart, "SAVE10");
        waitFor(() -> text(cart, R.id.idGrandTotal).equals("51.98"));
        assertEquals("-10.00 SAR", text(cart, R.id.idCouponValue));
        assertEquals("SAVE10", pref("fs_Coupon_name"));
        assertEquals("A coupon is already applied", applyCoupon(cart, "OLD5"));
        assertEquals(1, couponRequests());
    }

    @Test
    public void anUnknownCouponShowsTheServersMessage() throws Exception {
        chooseStore();
        signIn();
        fillCart("c:7", "101:2", "113:1");
        Cart cart = openCartFromBadge();
        // Cleared so the wait below sees only the toast from this request.
        ShadowToast.reset();
        ((EditText) cart.findViewById(R.id.idCouponCode)).setText("NOPE");
        cart.findViewById(R.id.idbtnApplyCoupon).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning: Coupon is either invalid"));
        assertEquals("61.98", text(cart, R.id.idGrandTotal));
        assertFalse(cart.findViewById(R.id.idCouponValue).isShown());
    }

    @Test
    public void aGuestIsSentToLoginBeforeACoupon() throws Exception {
        chooseStore();
        // A guest's cart is keyed by "d:" and the device ID, not by a customer ID.
        fillCart("d:" + pref("deviceID"), "101:2", "113:1");
        Cart cart = openCartFromBadge();
        applyCoupon(cart, "SAVE10");
        Intent login = nextStarted(cart);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("NO", login.getStringExtra("FromCart"));
        assertTrue(cart.isFinishing());
        // Zero requests: the guest is sent to Login before any coupon call is made.
        assertEquals(0, couponRequests());
    }

    @Test
    public void aStickyListGivenANewAdapterKeepsOneHeaderDecoration() {
        KmRecyclerView list = new KmRecyclerView(ctx());
        list.setAdapter(new RecyclerViewAdapter(ctx(), null, 0));
        // A second adapter must replace the header decoration rather than add one, and a null
        // adapter removes it.
        list.setAdapter(new RecyclerViewAdapter(ctx(), null, 0));
        assertEquals(1, list.getItemDecorationCount());
        list.setAdapter(null);
        assertEquals(0, list.getItemDecorationCount());
    }
}
