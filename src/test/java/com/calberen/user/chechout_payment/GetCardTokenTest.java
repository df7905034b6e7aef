/*
 * Tests card payment. The card form is opened from checkout and from an unpaid order in Orders,
 * and the tests cover a declined then retried charge, paying later after a cancelled retry, card
 * validation and saving, and the 3-D Secure web page. Robolectric does not deliver activity
 * results by itself. tokenTo and passThreeDSecure therefore build each started activity, act on it
 * and hand its result code and intent back to the caller with receiveResult. Charge outcomes are
 * steered through backend.cardPaid, and order and charge records are read back from the backend.
 * alerts and waitForDialog count shown AlertDialogs so a test can wait for one newer than those
 * already open.
 */
package com.calberen.user.chechout_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.calberen.user.R;
import com.calberen.user.ShopTestBase;
import com.calberen.user.checkout.Checkout;
import com.calberen.user.checkout.OrderPlaced;
import com.calberen.user.order_history.Orders;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

public class GetCardTokenTest extends ShopTestBase {
    /**
     * The card number typed in most tests. The retry and saved-card checks expect it back
     * unchanged.
     */
    static final String NUMBER = "4242424242424242";

    static String nextYear() {
        // Taken from the clock at run time, so the year typed and the year expected later are the
        // same value.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
    }

    static void typeCard(GetCardToken form, String number, String year, String cvv) {
        ((EditText) form.findViewById(R.id.number)).setText(number);
        ((EditText) form.findViewById(R.id.cvv)).setText(cvv);
        ((Spinner) form.findViewById(R.id.spinnerMonth)).setSelection(12);
        Spinner years = form.findViewById(R.id.spinnerYear);
        // getPosition returns -1 for a label that is not in the list, such as "Year" in the
        // invalid-card test. Math.max clamps that to position 0 so -1 is never passed to
        // setSelection.
        years.setSelection(Math.max(0, ((ArrayAdapter<CharSequence>) years.getAdapter()).getPosition(year)));
    }

    /** Checkout's card choice: the order button opens the card form. */
    GetCardToken cardFormFromCheckout() throws Exception {
        // Five of product 101 and one of 103 make the order whose charge is later checked as
        // "6445" and whose placed screen shows 64.45 SAR.
        Checkout checkout = checkoutWith("101:5", "103:1");
        deliverNow(checkout);
        ((Spinner) checkout.findViewById(R.id.idspPaymentMethod)).setSelection(1);
        // Lets the checkout react to the payment choice before the order button is tapped.
        settle();
        checkout.findViewById(R.id.idbtnPlaceOrder).performClick();
        return Robolectric.buildActivity(GetCardToken.class, nextStarted(checkout)).setup().get();
    }

    /** Taps the form's button and hands the token back to the caller, as the system does. */
    static void tokenTo(Activity caller, GetCardToken form) {
        form.findViewById(R.id.buttonMain).performClick();
        waitFor(form::isFinishing);
        // Passes the form's result to the caller's result handler, as the system would when the
        // form finishes.
        shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** The 3-D Secure page navigates to the success URL; its result goes back to the caller. */
    static void passThreeDSecure(Activity caller) {
        // The page is started in the background after the token comes back, so this polls until an
        // intent is queued.
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent page = shadowOf(caller).getNextStartedActivity();
        Payment_details details = Robolectric.buildActivity(Payment_details.class, page).setup().get();
        WebView web = details.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("redirectUrl"), shadowOf(web).getLastLoadedUrl());
        // Simulates the page navigating to the success URL with a payment token; the activity must
        // finish on that.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GetCardToken.successURL + "/?cko-payment-token=1");
        assertTrue(details.isFinishing());
        shadowOf(caller).receiveResult(page, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
    }

    /** Waits for an alert beyond the first `shown` dialogs and returns the newest. */
    static AlertDialog waitForDialog(int shown) {
        // Only dialogs beyond the first `shown` count, so an older alert still open cannot satisfy
        // the wait.
        waitFor(() -> alerts().size() > shown);
        return alerts().get(alerts().size() - 1);
    }

    static java.util.List<AlertDialog> alerts() {
        java.util.List<AlertDialog> out = new java.util.ArrayList<>();
        // ShadowDialog returns every shown dialog; only the AlertDialogs are kept.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) out.add((AlertDialog) d);
        return out;
    }

    @Test
    public void aDeclinedCardOrderIsPaidOnRetryAndReachesOrderPlaced() throws Exception {
        GetCardToken form = cardFormFromCheckout();
        Checkout checkout = checkoutScreen.get();
        assertEquals("Sara Tester", ((EditText) form.findViewById(R.id.name)).getText().toString());
        typeCard(form, NUMBER, nextYear(), "123");
        ((CheckBox) form.findViewById(R.id.idcbSaveCardIfo)).setChecked(true);
        // Counted before paying, so the wait below picks up the failed-payment alert.
        int shown = alerts().size();
        tokenTo(checkout, form);
        AlertDialog failed = waitForDialog(shown);
        // The first charge is made before backend.cardPaid is set, and the test expects the failed
        // alert. By then the order is saved with status 27, and the charge carries its order id as
        // trackId.
        JSONObject order = backend.orders.get(0), charge = backend.charges.get(0);
        assertEquals(27, order.getInt("order_status_id"));
        assertEquals("6445", charge.getString("value"));
        assertEquals(order.getString("order_id"), charge.getString("trackId"));

        // From here on the backend approves charges, so the retry goes through.
        backend.cardPaid = true;
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a new card form. Because the save box was ticked, it comes
        // back with the number and year, but the CVV must be typed again.
        GetCardToken retry = Robolectric.buildActivity(GetCardToken.class, nextStarted(checkout)).setup().get();
        assertEquals(NUMBER, ((EditText) retry.findViewById(R.id.number)).getText().toString());
        assertEquals(nextYear(), ((Spinner) retry.findViewById(R.id.spinnerYear)).getSelectedItem().toString());
        ((EditText) retry.findViewById(R.id.cvv)).setText("123");
        tokenTo(checkout, retry);
        passThreeDSecure(checkout);
        waitFor(checkout::isFinishing);
        // There is still one order: the retry charges the same order, now at status 2, under the
        // same track id.
        assertEquals(1, backend.orders.size());
        assertEquals(2, order.getInt("order_status_id"));
        assertEquals(order.getString("order_id"), backend.charges.get(1).getString("trackId"));
        Intent home = nextStarted(checkout);
        assertEquals(order.getString("order_id"), home.getStringExtra("orderID"));
        // The order id travels through the home activity, which starts OrderPlaced for it.
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class, home).setup().get();
        OrderPlaced placed = Robolectric.buildActivity(OrderPlaced.class, nextStarted(drawer)).setup().get();
        assertEquals("64.45 SAR", text(placed, R.id.idTotalOrderAmount));
    }

    @Test
    public void aCancelledRetryBringsTheFailedDialogBackOnceAndPayLaterOpensOrders() throws Exception {
        GetCardToken form = cardFormFromCheckout();
        Checkout checkout = checkoutScreen.get();
        typeCard(form, NUMBER, nextYear(), "123");
        int shown = alerts().size();
        tokenTo(checkout, form);
        // The positive button opens a retry form, and pressing back on that form cancels it.
        waitForDialog(shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(GetCardToken.class, nextStarted(checkout)).setup().get().onBackPressed();
        // Resuming the checkout after the cancelled retry shows the failed dialog again.
        checkoutScreen.pause().resume();
        AlertDialog again = waitForDialog(shown + 1);
        // A second resume must not add another dialog. The count stays at shown + 2: the first
        // alert and its one repeat.
        checkoutScreen.pause().resume();
        settle();
        assertEquals(shown + 2, alerts().size());

        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup appears after a delay, so the clock is advanced one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(checkout.findViewById(R.id.idOrderPlacedPopup).isShown());
        assertEquals("Good news Sara", text(checkout, R.id.idtvGoodNew));
        checkout.findViewById(R.id.idtvThanksOK).performClick();
        Intent orders = nextStarted(checkout);
        assertEquals(Orders.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("fromPayLater", false));
        // Paying later leaves the order at status 27.
        assertEquals(27, backend.orders.get(0).getInt("order_status_id"));
    }

    @Test
    public void anUnpaidOrderIsPaidFromOrdersWithTheSavedCard() throws Exception {
        chooseStore();
        signIn();
        fillCart("c:7", "101:5", "103:1");
        // Places an unpaid card order straight through the confirm endpoint so Orders has one to
        // pay; it gets id 1001.
        HttpURLConnection post = (HttpURLConnection) new URL(backend.baseUrl()
                + "index2.php?route=checkout/confirmapinewtesting/confirmOrderV4").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("customer_id=7&payment_code=credit_or_debit_card".getBytes());
        post.getInputStream().close();
        // Saved card details, so the form opened from Orders starts filled and only the CVV is
        // typed.
        pref("mCardNumber", NUMBER);
        pref("calberen_expiry_month", "12");
        pref("calberen_expiry_year", nextYear());
        Orders orders = Robolectric.buildActivity(Orders.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.idOrdersListView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.idtvPay).performClick();
        Intent pay = nextStarted(orders);
        assertEquals("1001", pay.getStringExtra("orderID"));
        GetCardToken form = Robolectric.buildActivity(GetCardToken.class, pay).setup().get();
        ((EditText) form.findViewById(R.id.cvv)).setText("123");
        backend.cardPaid = true;
        int shown = alerts().size();
        form.findViewById(R.id.buttonMain).performClick();
        // Here the form itself is the caller of the 3-D Secure page.
        passThreeDSecure(form);
        waitForDialog(shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        assertEquals("6445", backend.charges.get(0).getString("value"));
        assertEquals(2, backend.order("1001").getInt("order_status_id"));
        // Hands the form's result to Orders. Orders must then reload and hide the pay button for
        // the paid order.
        shadowOf(orders).receiveResult(pay, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && !list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.idtvPay).isShown());
    }

    @Test
    public void anInvalidCardIsMarkedAndRefused() {
        GetCardToken form = Robolectric.buildActivity(GetCardToken.class, new Intent(ctx(), GetCardToken.class)
                .putExtra("TotalBill", "10.00").putExtra("fullName", "Sara Tester")).setup().get();
        // The number differs from NUMBER in its last digit, "Year" falls to position 0 through the
        // clamp in typeCard, and the CVV is empty.
        typeCard(form, "4242424242424241", "Year", "");
        Drawable[] marks = new Drawable[3];
        int[] fields = {R.id.number, R.id.spinnerYear, R.id.cvv};
        // Each field gets a fresh white background. A color filter found on it afterwards shows
        // the form marked that field.
        for (int i = 0; i < 3; i++) form.findViewById(fields[i]).setBackground(marks[i] = new ColorDrawable(Color.WHITE));
        form.findViewById(R.id.buttonMain).performClick();
        waitFor(() -> "Card is not valid".equals(ShadowToast.getTextOfLatestToast()));
        for (Drawable mark : marks) assertNotNull(mark.getColorFilter());
        // A refused card leaves the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aSavedCardKeepsItsNumberButNotItsCvv() {
        Intent start = new Intent(ctx(), GetCardToken.class).putExtra("TotalBill", "10.00").putExtra("fullName", "Sara Tester");
        GetCardToken form = Robolectric.buildActivity(GetCardToken.class, start).setup().get();
        typeCard(form, NUMBER, nextYear(), "123");
        ((CheckBox) form.findViewById(R.id.idcbSaveCardIfo)).setChecked(true);
        form.findViewById(R.id.buttonMain).performClick();
        waitFor(form::isFinishing);
        assertEquals(NUMBER, pref("mCardNumber"));
        // The number is saved, but the CVV pref stays empty.
        assertEquals("", pref("mCvv"));
        // The same start intent builds a second form, to check what it fills in.
        GetCardToken again = Robolectric.buildActivity(GetCardToken.class, start).setup().get();
        assertEquals(NUMBER, ((EditText) again.findViewById(R.id.number)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.cvv)).getText().toString());
    }

    @Test
    public void theThreeDSecurePageFollowsABankRedirectAndFinishesOnlyAtTheSuccessUrl() {
        Intent page = new Intent(ctx(), Payment_details.class).putExtra("payment_token", "pay_1")
                .putExtra("redirectUrl", backend.baseUrl() + "3ds");
        Payment_details details = Robolectric.buildActivity(Payment_details.class, page).setup().get();
        WebView web = details.findViewById(R.id.webView);
        String bank = "https://bank.example/verify?return=" + GetCardToken.successURL;
        // A bank URL that only contains the success URL in its query is loaded in the page and
        // does not finish it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bank);
        assertFalse(details.isFinishing());
        assertEquals(bank, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GetCardToken.successURL + "/?cko-payment-token=1");
        assertTrue(details.isFinishing());
        // Only the success URL finishes the page, and it does so with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }
}
