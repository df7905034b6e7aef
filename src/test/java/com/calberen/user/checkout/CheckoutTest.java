/*
 * Robolectric tests of the checkout flow. They cover listing and adding delivery addresses,
 * delivering now, scheduling by date and time picker or by the slot popup, placing cash and
 * bank-transfer orders, refusing an expired coupon and the OrderPlaced countdown. Inherited
 * helpers (checkoutWith, deliverNow, waitFor, settle, nextStarted, text, shows) drive the screens.
 * The shared backend object records addresses, orders, carts and a request log, and the assertions
 * read these back. A placed order is followed through two activities: Checkout starts MainDrawer
 * with isOrderPlaced set, and the drawer in turn starts OrderPlaced.
 */
package com.calberen.user.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calberen.user.R;
import com.calberen.user.ShopTestBase;
import com.calberen.user.cart.Cart;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CheckoutTest extends ShopTestBase {

    /**
     * Depth-first search in child order that returns the first view that is an instance of type
     * and, when text is non-null, whose text equals it. It returns null if nothing matches. With a
     * non-null text, type must be TextView or a subclass such as Button, because the cast comes
     * after the type check.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // The root is tested before its children, so an outer match wins over a nested one.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the slot popup, taps the day chip and then the slot at these positions. */
    static long timeSlotRequests() {
        // Counts logged backend requests whose text contains timeSlots. The stream runs while
        // holding the backend monitor, so code that appends to the log under that same monitor
        // cannot change it mid-count.
        synchronized (backend) {
            return backend.log.stream().filter(o -> o.toString().contains("timeSlots")).count();
        }
    }

    /**
     * Returns the text idtvSelectedDeliverySlot holds after the choice. Positions are zero-based,
     * so pickSlot(c, 0, 1) takes the second slot of the first day with no day tap.
     */
    static String pickSlot(Checkout checkout, int day, int slot) {
        checkout.findViewById(R.id.idtvSelectDeliverySlot).performClick();
        RecyclerView days = checkout.findViewById(R.id.idlvDays);
        ListView slots = checkout.findViewById(R.id.idllDelevieryDatesNew);
        // Waits for both the day chip and enough slot rows before any click, so the holder and
        // getChildAt(slot) below are not null.
        waitFor(() -> days.findViewHolderForAdapterPosition(day) != null && slots.getChildCount() > slot);
        if (day > 0) {
            // Every slot answer for today replaces the list, so the day is picked once they have all come in.
            for (long asked = -1; asked != timeSlotRequests(); settle()) asked = timeSlotRequests();
            // Keeping the old adapter lets the wait below tell the new day's list apart from
            // today's, which may already have enough rows.
            Object before = slots.getAdapter();
            days.findViewHolderForAdapterPosition(day).itemView.performClick();
            waitFor(() -> slots.getAdapter() != before && slots.getChildCount() > slot);
        }
        slots.getChildAt(slot).performClick();
        // Only the Yes view commits the choice; before it, idtvSelectedDeliverySlot does not hold
        // the tapped slot.
        checkout.findViewById(R.id.idtvCloseYes).performClick();
        return text(checkout, R.id.idtvSelectedDeliverySlot);
    }

    @Test
    public void checkoutListsTheSavedAddressesAndAddsANewOne() throws Exception {
        Checkout checkout = checkoutWith("101:2", "113:1");
        ListView addresses = checkout.findViewById(R.id.idllDelevieryAddress);
        // One row means the saved address has come back from the backend.
        waitFor(() -> addresses.getChildCount() == 1);
        assertTrue(shows(addresses, "12 King Fahd Road"));
        // The adapter's static fields already hold the first address's values without any tap on
        // its row.
        assertEquals("12 King Fahd Road", DeliveryAddressesAdapter.address1);
        assertEquals("2879", DeliveryAddressesAdapter.zoneID);

        checkout.findViewById(R.id.idtvAddnewAddress).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.idfName)).setText("Sara");
        ((TextView) form.findViewById(R.id.idlName)).setText("Tester");
        ((TextView) form.findViewById(R.id.idCity)).setText("Riyadh");
        ((TextView) form.findViewById(R.id.idAddress)).setText("5 Olaya Street");
        form.findViewById(R.id.idbtnUpdateProfile).performClick();
        // The list reloading to two rows is the sign that the form's submit reached the backend.
        waitFor(() -> addresses.getChildCount() == 2);
        assertEquals("New Address Added Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(addresses, "5 Olaya Street"));
        // The newest backend address record is the one just added, carrying customer id 7 and the
        // city typed into the form.
        JSONObject added = backend.addresses.get(backend.addresses.size() - 1);
        assertEquals("7", added.getString("customer_id"));
        assertEquals("Riyadh", added.getString("city"));
    }

    @Test
    public void deliveryCanBeNowScheduledOrAPopupSlot() throws Exception {
        Checkout checkout = checkoutWith("101:2", "113:1");
        String next = deliverNow(checkout);
        // The pattern requires two dd-MM-yyyy hh:mm AM/PM stamps joined by " - "; the same text
        // must show in idtvCurrentTime.
        assertTrue(next, next.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M - \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals(next, text(checkout, R.id.idtvCurrentTime));

        checkout.findViewById(R.id.radioSchedule).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The pickers are found by type inside the dialog's decor view. Only the time is set, so
        // the expected text uses today's date.
        find(picker.getWindow().getDecorView(), TimePicker.class, null).setHour(15);
        find(picker.getWindow().getDecorView(), TimePicker.class, null).setMinute(5);
        find(picker.getWindow().getDecorView(), Button.class, "Set").performClick();
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // 15:05 shows in 12-hour form as 03:05 PM, and the dialog closes once Set is tapped.
        assertEquals(date + " 03:05 PM", text(checkout, R.id.idtvScheduleTime));
        assertFalse(picker.isShowing());

        assertEquals("Today 12:00 pm - 03:00 pm", pickSlot(checkout, 0, 1));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // For a day other than today, the label starts with the upper-cased US short weekday, such
        // as THU.
        String day = new SimpleDateFormat("EEE", Locale.US).format(tomorrow.getTime()).toUpperCase(Locale.US);
        assertEquals(day + " 09:00 am - 12:00 pm", pickSlot(checkout, 1, 0));
        assertFalse(checkout.findViewById(R.id.idllDeliveryPopup).isShown());
    }

    /** Places the order, then follows the app home: MainDrawer hands the extras to OrderPlaced. */
    static OrderPlaced placeAndFollowHome(Checkout checkout) {
        checkout.findViewById(R.id.idbtnPlaceOrder).performClick();
        waitFor(checkout::isFinishing);
        Intent home = nextStarted(checkout);
        assertTrue(home.getBooleanExtra("isOrderPlaced", false));
        // The drawer is built from Checkout's Intent so its own start of OrderPlaced can be
        // captured with nextStarted.
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class, home).setup().get();
        return Robolectric.buildActivity(OrderPlaced.class, nextStarted(drawer)).setup().get();
    }

    @Test
    public void aCashOrderIsRecordedFromTheCartWithTheStoreCreditAndOrderPlacedShowsIt() throws Exception {
        // The store credit is put on store 1 before the checkout screen loads, so the order total
        // is sent with it.
        backend.store("1").put("store_credit", "4.00");
        Checkout checkout = checkoutWith("101:2", "113:1");
        String next = deliverNow(checkout);
        String slot = pickSlot(checkout, 0, 1);
        // Cart.idetComments is a static view, and the order's comment field is read from it, as
        // the assertion below shows.
        Cart.idetComments.setText("Ring twice");
        OrderPlaced placed = placeAndFollowHome(checkout);
        JSONObject order = backend.orders.get(0);
        assertEquals("cod", order.getString("payment_code"));
        // delivery_time carries the deliver-now window, while the popup slot text reaches
        // OrderPlaced instead (idDatetoShow below).
        assertEquals(next, order.getString("delivery_time"));
        assertEquals("Ring twice", order.getString("comment"));
        assertEquals("57.98", order.getString("total"));
        assertEquals(2, order.getJSONArray("products").length());
        // Placing the order leaves customer 7's backend cart empty.
        assertTrue(backend.cart("7", "").isEmpty());
        assertEquals("57.98 SAR", text(placed, R.id.idTotalOrderAmount));
        assertEquals(slot, text(placed, R.id.idDatetoShow));
        // The OrderPlaced button starts MainDrawer with FLAG_ACTIVITY_CLEAR_TASK and finishes
        // OrderPlaced.
        placed.findViewById(R.id.idOrderPlaced).performClick();
        Intent home = nextStarted(placed);
        assertEquals(MainDrawer.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(placed.isFinishing());
    }

    @Test
    public void aBankTransferOrderScheduledOverAWeekAheadReachesOrderPlaced() throws Exception {
        Checkout checkout = checkoutWith("102:3", "113:1");
        ((Spinner) checkout.findViewById(R.id.idspPaymentMethod)).setSelection(2);
        // Position 2 of the spinner gives payment_code bank_transfer below. settle lets the
        // selection handler run and show the account info panel.
        settle();
        assertTrue(checkout.findViewById(R.id.idllAccountInfo).isShown());
        checkout.findViewById(R.id.radioSchedule).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar when = Calendar.getInstance();
        // 8 * 24 + 12 hours ahead: from 10:00 on day D, this gives 22:00 on day D+8, more than a
        // week out.
        when.add(Calendar.HOUR_OF_DAY, 8 * 24 + 12);
        // Date and time both come from the same Calendar, so the expected text below matches to
        // the minute.
        find(picker, DatePicker.class, null).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        find(picker, TimePicker.class, null).setHour(when.get(Calendar.HOUR_OF_DAY));
        find(picker, TimePicker.class, null).setMinute(when.get(Calendar.MINUTE));
        find(picker, Button.class, "Set").performClick();
        String scheduled = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(when.getTime());
        assertEquals(scheduled, text(checkout, R.id.idtvScheduleTime));
        OrderPlaced placed = placeAndFollowHome(checkout);
        JSONObject order = backend.orders.get(0);
        assertEquals("bank_transfer", order.getString("payment_code"));
        // delivery_start is epoch milliseconds, and formatting it back must give the scheduled
        // minute.
        assertEquals(scheduled, new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(order.getLong("delivery_start")));
        assertEquals("60.00 SAR", text(placed, R.id.idTotalOrderAmount));
        // idtvDays shows the whole days left, zero-padded: just under 8 days 12 hours gives 08.
        assertEquals("08", text(placed, R.id.idtvDays));
    }

    @Test
    public void anExpiredCouponSendsTheShopperBackToTheCartWhichDropsIt() throws Exception {
        // This test goes through the Cart screen rather than checkoutWith, so the coupon is
        // applied from the cart before checkout opens.
        chooseStore();
        signIn();
        fillCart("c:7", "101:2", "113:1");
        Cart cart = openCartFromBadge();
        ((TextView) cart.findViewById(R.id.idCouponCode)).setText("OLD5");
        cart.findViewById(R.id.idbtnApplyCoupon).performClick();
        // Applying OLD5 lowers the grand total by 5, from 61.98 to 56.98.
        waitFor(() -> text(cart, R.id.idGrandTotal).equals("56.98"));
        Checkout checkout = checkoutFromCart(cart);
        deliverNow(checkout);
        checkout.findViewById(R.id.idbtnPlaceOrder).performClick();
        // When the coupon is rejected, Checkout shows an AlertDialog instead of finishing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Coupon OLD5 has expired"));
        Button back = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Back to cart", back.getText().toString());
        back.performClick();
        // The positive button finishes Checkout without recording any order.
        waitFor(checkout::isFinishing);
        assertTrue(backend.orders.isEmpty());
        // cartScreen is the inherited controller of the Cart activity. Pausing and resuming it
        // makes the cart reload without the coupon: the total is back to 61.98, fs_Coupon_name is
        // cleared and the coupon value is hidden.
        cartScreen.pause().resume();
        waitFor(() -> text(cart, R.id.idGrandTotal).equals("61.98"));
        assertEquals("", pref("fs_Coupon_name"));
        assertFalse(cart.findViewById(R.id.idCouponValue).isShown());
    }

    @Test
    public void orderPlacedCountsDownToA24HourSlotEndWithSeconds() {
        chooseStore();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 2 * 24 + 3);
        // Start and end stamps are both the time 2 days 3 hours ahead in 24-hour form, and the end
        // stamp has two spaces between date and time.
        String slot = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(end.getTime()) + "  - "
                + new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss", Locale.US).format(end.getTime());
        // Builds by hand the extras that Checkout would pass to the drawer, so OrderPlaced can be
        // tested without placing an order.
        Intent home = new Intent(ctx(), MainDrawer.class).putExtra("isOrderPlaced", true).putExtra("delivery_time", slot)
                .putExtra("selected_delivery_time", "Today 12:00 pm - 03:00 pm").putExtra("TotalBill", "57.98");
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class, home).setup().get();
        OrderPlaced placed = Robolectric.buildActivity(OrderPlaced.class, nextStarted(drawer)).setup().get();
        assertEquals("57.98 SAR", text(placed, R.id.idTotalOrderAmount));
        // The days and hours fields split the 2-day-3-hour offset as 02 and 03.
        assertEquals("02", text(placed, R.id.idtvDays));
        assertEquals("03", text(placed, R.id.idtvHours));
    }
}
