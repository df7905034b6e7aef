/*
 * Follows a guest from a filled cart through checkout to Login. A wrong password keeps the screen
 * open with the server's warning. The right one stores the customer's details, moves on to
 * Checkout with the cart totals, and leaves the guest's lines in the customer's cart.
 */
package com.calberen.user.usermanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calberen.user.R;
import com.calberen.user.ShopTestBase;
import com.calberen.user.cart.Cart;
import com.calberen.user.checkout.Checkout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTestBase {

    /**
     * Fills the form, clears earlier toasts and taps login, then waits until the screen finishes
     * or shows a toast. Clearing first stops a toast from the earlier attempt from ending the wait
     * at once.
     */
    private static void logIn(Login login, String password) {
        ((EditText) login.findViewById(R.id.idetEmail)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.idetPassword)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.idbtnLogin).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aGuestCheckingOutLogsInAndGoesOnToCheckoutWithTheCartsTotals() throws Exception {
        chooseStore();
        // The lines go under the guest key, "d:" plus the device id. Backend.login removes that
        // key and merges its lines into the customer's cart when a login succeeds.
        fillCart("d:" + pref("deviceID"), "101:2", "113:1");
        Cart cart = openCartFromBadge();
        cart.findViewById(R.id.idbtnCheckOut).performClick();
        Intent toLogin = nextStarted(cart);
        assertEquals("YES", toLogin.getStringExtra("FromCart"));
        assertTrue(cart.isFinishing());
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();

        logIn(login, "wrong");
        assertEquals("Warning: No match for E-Mail Address and/or Password.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
        // An empty value means no login flag was stored after the failed attempt.
        assertEquals("", pref("fs_loggedIn"));

        logIn(login, "secret123");
        assertEquals("7", pref("fs_customer_id"));
        assertEquals("true", pref("fs_loggedIn"));
        assertEquals("Sara", pref("fs_firstname"));
        assertEquals("Tester", pref("fs_last_name"));
        assertEquals("sara@example.com", pref("fs_email"));
        Intent next = nextStarted(login);
        assertEquals(Checkout.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("coupnCode"));
        assertEquals("61.98", next.getStringExtra("TotalBill"));
        assertEquals(0f, next.getFloatExtra("subTotalFinal", -1f), 0f);
        // The two guest lines now sit under customer 7, which Backend.ownerKey maps to "c:7". The
        // empty device id does not matter once the customer id is real.
        assertEquals(2, backend.cart("7", "").size());
    }
}
