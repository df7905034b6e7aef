/*
 * Tests of the order history list, plus helpers that the order detail tests import. placeOrder
 * adds cart lines for customer 7, waits for the backend to hold them, then posts the confirm and
 * empty-cart routes directly over HTTP. openOrders follows the drawer's Orders item for a
 * logged-in customer 7. row forces a layout so RecyclerView rows exist before they are looked up.
 */
package com.calberen.user.order_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class OrdersTest extends AppTestBase {

    /** Fills customer 7's cart through Utils.addToCart and places it with the stand-in's confirmOrderV3New (cash). */
    public static String placeOrder(Context ctx, String... productAndQty) throws Exception {
        // The device id from preferences ties the cart lines to the same cart that the confirm
        // call names.
        String device = Utils.getPreferences("deviceID", ctx);
        for (int i = 0; i < productAndQty.length; i += 2)
            Utils.addToCart(productAndQty[i], productAndQty[i + 1], "7", device, null, ctx);
        // Waiting until the backend holds one line per pair keeps the order from being confirmed
        // with a partial cart.
        waitFor(() -> backend.cart("7", device).size() == productAndQty.length / 2);
        String reply = post("checkout/confirmapinewtesting/confirmOrderV3New", "customer_id", "7", "device_id", device,
                "payment_method", "Cash On Delivery", "payment_code", "cod", "input-shipping-zone", "2879",
                "input-shipping-firstname", "Sara", "input-shipping-lastname", "Tester",
                "input-shipping-address-1", "12 King Fahd Road", "input-shipping-city", "Riyadh",
                "shipping_method", "Delivery time upto 24-48 hrs.", "coupon", "null",
                "delivery_time", "05-06-2030 09:00 AM - 05-06-2030 12:00 PM");
        // Emptying the cart after each order lets the next placeOrder call start from an empty
        // cart.
        post("product/productapi/emptyCartV2", "customer_id", "7", "device_id", device);
        return new JSONObject(reply).getString("orders_id");
    }

    /**
     * Joins the name/value pairs with & and URL-encodes only the values, so ("customer_id", "7",
     * "coupon", "null") becomes customer_id=7&coupon=null. It then POSTs the body to index2.php
     * with the route as a query parameter.
     */
    private static String post(String route, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "index2.php?route=" + route).openConnection();
        // setDoOutput turns the request into a POST carrying the body written below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply as one token, and an empty body
        // gives an empty string.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A logged-in customer opens the drawer menu's Orders; returns the Orders screen started with that Intent. */
    public static Orders openOrders(Context ctx) {
        // The preferences are written before the drawer is built, so it starts in customer 7's
        // logged-in state.
        Utils.savePreferences("fs_customer_id", "7", ctx);
        Utils.savePreferences("fs_loggedIn", "true", ctx);
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class).setup().get();
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        // Runs the Orders item's action as a tap would, which makes the drawer start Orders.
        nav.getMenu().performIdentifierAction(R.id.nav_orders, 0);
        Intent next = nextStarted(drawer);
        assertEquals(Orders.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Orders.class, next).setup().get();
    }

    /**
     * Measures and lays the list out at 1080x4000 so the layout manager creates its rows.
     * findViewByPosition returns null for any position not laid out.
     */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** How many status steps of the row show the check mark. */
    private static int marked(View row) {
        // A step with no drawable counts as unmarked.
        int n = 0;
        for (int id : new int[]{R.id.order_step_1, R.id.order_step_2, R.id.order_step_3, R.id.order_step_4, R.id.order_step_5}) {
            ImageView step = row.findViewById(id);
            if (step.getDrawable() != null && shadowOf(step.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_mark_active) n++;
        }
        return n;
    }

    @Test
    public void historyListsPlacedOrdersWithStepsAndTotal() throws Exception {
        chooseStore();
        String first = placeOrder(ctx(), "102", "2");
        String canceled = placeOrder(ctx(), "102", "1");
        String newest = placeOrder(ctx(), "105", "1", "106", "1");
        // Status ids 3 and 7 go on the first two orders after they are placed, while the newest
        // keeps the status it was created with.
        backend.order(first).put("order_status_id", 3);
        backend.order(canceled).put("order_status_id", 7);
        Orders orders = openOrders(ctx());
        RecyclerView list = orders.findViewById(R.id.idOrdersListView);
        View top = row(list, 0), middle = row(list, 1), last = row(list, 2);
        assertEquals(3, list.getAdapter().getItemCount());
        // The newest order is listed first, so the first order placed is the last row.
        assertEquals(newest, text(top, R.id.idtvOrderID));
        assertEquals("Sara Tester", text(top, R.id.idtvName));
        // The slot start 05-06-2030 09:00 AM sent by placeOrder shows as 05/06/2030 09:00:00.
        assertEquals("05/06/2030 09:00:00", text(top, R.id.idtvDeliverySlot));
        assertEquals("25.50", text(top, R.id.idtvTotall));
        assertEquals("Pending", text(top, R.id.idtvStatus));
        assertEquals("Accepted", text(top, R.id.text_view_accepted_canceled));
        // Pending and canceled orders both show one marked step, and status 3 shows three.
        assertEquals(1, marked(top));
        assertEquals(canceled, text(middle, R.id.idtvOrderID));
        assertEquals("Canceled", text(middle, R.id.text_view_accepted_canceled));
        assertEquals(1, marked(middle));
        assertEquals(first, text(last, R.id.idtvOrderID));
        assertEquals("Accepted", text(last, R.id.text_view_accepted_canceled));
        assertEquals(3, marked(last));
        assertTrue(orders.findViewById(R.id.idNoOrders).getVisibility() != View.VISIBLE);
        // The footer total is printed without padding to two decimals: 63.5, not 63.50.
        assertEquals("total = 63.5 SAR", text(orders, R.id.idtvTotal));
    }

    @Test
    public void noOrdersShowsTheEmptyText() {
        chooseStore();
        Orders orders = openOrders(ctx());
        waitFor(() -> orders.findViewById(R.id.idNoOrders).isShown());
        // With no orders, the data view is GONE rather than only hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.rlDataView).getVisibility());
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
