/*
 * Tests of the order detail screen. They check its Order info and Products tabs, that it still
 * shows the order after recreation, reordering a line, filing a return, and downloading, showing,
 * sharing and reusing the invoice PDF. openDetail places a real order with OrdersTest.placeOrder
 * and keeps the id in orderId. It also keeps the ActivityController in screen, so a test can
 * recreate the same activity. Assertions compare orderId with the screen and with the backend's
 * order, return and invoice records.
 */
package com.calberen.user.order_history.order_detail;

import static com.calberen.user.order_history.OrdersTest.openOrders;
import static com.calberen.user.order_history.OrdersTest.placeOrder;
import static com.calberen.user.order_history.OrdersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.order_history.Orders;
import com.calberen.user.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class OrderDetailsTabsTest extends AppTestBase {
    private String orderId;
    /**
     * Kept so a test can recreate the activity and check it again.
     */
    private ActivityController<OrderDetailsTabs> screen;

    /** Places an order, opens Orders from the drawer and taps its row; the tabs are built once the info arrives. */
    private OrderDetailsTabs openDetail(String... productAndQty) throws Exception {
        chooseStore();
        orderId = placeOrder(ctx(), productAndQty);
        Orders orders = openOrders(ctx());
        // Row 0 is the order just placed, since each test places only one.
        row(orders.findViewById(R.id.idOrdersListView), 0).performClick();
        Intent next = nextStarted(orders);
        assertEquals(orderId, next.getStringExtra("orderID"));
        // setup runs the activity to resume, but the tabs appear only once the order info arrives,
        // hence the call to built.
        screen = Robolectric.buildActivity(OrderDetailsTabs.class, next).setup();
        return built(screen.get());
    }

    /** Waits for both tabs and lays the screen out. */
    private static OrderDetailsTabs built(OrderDetailsTabs tabs) {
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        // Two tabs means the info reply has been applied.
        waitFor(() -> tabLayout.getTabCount() == 2);
        View root = tabs.getWindow().getDecorView();
        // A fixed 1080x1920 layout lets the RecyclerView in the products fragment create its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return tabs;
    }

    /**
     * Keeps the last ProductsInOrder among the attached fragments and returns its row at position
     * via OrdersTest.row. Exactly one such fragment, with a view, is expected.
     */
    private static View product(OrderDetailsTabs tabs, int position) {
        ProductsInOrder fragment = null;
        for (Object f : tabs.getSupportFragmentManager().getFragments())
            if (f instanceof ProductsInOrder) fragment = (ProductsInOrder) f;
        return row(fragment.getView().findViewById(R.id.idOrdersProductListView), position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void infoAndProductsTabsShowTheOrder() throws Exception {
        OrderDetailsTabs tabs = openDetail("102", "2");
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals("Order info", tabLayout.getTabAt(0).getText().toString());
        // The tab title counts product lines, so one line shows (1) even though its quantity is 2.
        assertEquals("Products in order(1)", tabLayout.getTabAt(1).getText().toString());
        assertEquals(orderId, text(tabs, R.id.idOrderIDS));
        // The window sent as 05-06-2030 09:00 AM - 05-06-2030 12:00 PM shows the date once,
        // followed by both times.
        assertEquals("05/06/2030 09:00 AM - 12:00 PM", text(tabs, R.id.idOrderDeliveryDateTime));
        assertEquals(backend.order(orderId).getString("date_added"), text(tabs, R.id.idOrderDate));
        assertEquals("Pending", text(tabs, R.id.idStatuss));
        assertEquals("Cash On Delivery", text(tabs, R.id.idPaymentMethod));
        // The delivery address is the address line and the city joined by a space.
        assertEquals("12 King Fahd Road Riyadh", text(tabs, R.id.idDeliveryAddress));
        assertEquals("total = 22.00 SAR", text(tabs, R.id.idtvTotal));
        View line = product(tabs, 0);
        assertEquals("Banana 1kg", text(line, R.id.idProductnameee));
        assertEquals("2", text(line, R.id.idtvQuantity));
        assertEquals("6.00SAR", text(line, R.id.idtvPrice));
        // Unit price 6.00 times quantity 2 gives the line total 12.00.
        assertEquals("12.00", text(line, R.id.idtvTotall));
    }

    @Test
    public void aRecreatedScreenStillShowsTheOrder() throws Exception {
        openDetail("102", "2");
        // recreate rebuilds the activity, so built has to wait again for the tabs and lay out the
        // new window.
        OrderDetailsTabs tabs = built(screen.recreate().get());
        assertEquals(orderId, text(tabs, R.id.idOrderIDS));
        assertEquals("Cash On Delivery", text(tabs, R.id.idPaymentMethod));
        assertEquals("Banana 1kg", text(product(tabs, 0), R.id.idProductnameee));
    }

    @Test
    public void reorderAddsToTheCartUnlessTheStoreNoLongerHasIt() throws Exception {
        OrderDetailsTabs tabs = openDetail("105", "1", "106", "1");
        String device = Utils.getPreferences("deviceID", ctx());
        // Product 105's stock is set to 0 after it was ordered, so reordering it fails while 106
        // still reaches the cart.
        backend.product("105").put("qty", "0");
        product(tabs, 0).findViewById(R.id.idtvAddtoCart).performClick();
        waitFor(() -> "This product is no longer available".equals(ShadowToast.getTextOfLatestToast()));
        product(tabs, 1).findViewById(R.id.idtvAddtoCart).performClick();
        // Only 106 reaches the cart, as one line.
        waitFor(() -> backend.cart("7", device).size() == 1);
        JSONObject line = backend.cart("7", device).get(0);
        assertEquals("106", line.getString("product_id"));
        assertEquals("1", line.getString("seller_id"));
        assertEquals("1", line.getString("quantity"));
    }

    @Test
    public void returnNeedsACommentAndIsRecorded() throws Exception {
        OrderDetailsTabs tabs = openDetail("102", "2");
        product(tabs, 0).findViewById(R.id.idtvReturn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // idtvClose submits the dialog. With an empty comment it only shows a toast and keeps the
        // dialog open.
        input.findViewById(R.id.idtvClose).performClick();
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.idComments)).setText("Too ripe");
        input.findViewById(R.id.idtvClose).performClick();
        // Success opens a new dialog with a message view, and waiting for a different dialog keeps
        // the input dialog from being read.
        waitFor(() -> ShadowDialog.getLatestDialog() != input
                && ShadowDialog.getLatestDialog().findViewById(R.id.idtvWarningMessage) != null);
        assertEquals("Your return request was submitted successfully",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.idtvWarningMessage));
        JSONObject r = backend.returns.get(0);
        assertEquals(orderId, r.getString("order_id"));
        assertEquals("Too ripe", r.getString("comment"));
        // The return carries the ordered quantity, 2, and the order's date_added.
        assertEquals("2", r.getString("order_quantity"));
        assertEquals(backend.order(orderId).getString("date_added"), r.getString("date_ordered"));
    }

    @Test
    public void invoiceIsDownloadedShownSharedOpenedAndReused() throws Exception {
        OrderDetailsTabs tabs = openDetail("102", "2");
        shadowOf(tabs).clickMenuItem(R.id.action_invoice);
        // The first tap only asks for the storage permission, which Robolectric records as a
        // started REQUEST_PERMISSIONS Intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(tabs).getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted in the shadow application and the result is delivered by hand,
        // which lets the download start.
        tabs.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] next = new Intent[1];
        // The one-element array keeps the Intent that the wait found, for use after it.
        waitFor(() -> (next[0] = nextStarted(tabs)) != null);
        File pdf = new File(next[0].getStringExtra("invoicePath"));
        assertEquals(new File(Utils.getInvoiceStorageDirPath(ctx()), orderId + ".pdf"), pdf);
        // The first four bytes, read as ISO-8859-1, must be the %PDF signature.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
        // The invoice URL is saved under InvoiceUrl plus the order id, and it is the text that
        // Share sends.
        String url = Utils.getPreferences("InvoiceUrl" + orderId, ctx());

        OrderInvoice invoice = Robolectric.buildActivity(OrderInvoice.class, next[0]).setup().get();
        // The progress bar is gone once the downloaded file is shown.
        assertEquals(View.GONE, invoice.findViewById(R.id.progressBar).getVisibility());
        assertTrue(shows(invoice.findViewById(R.id.pdfView), orderId + ".pdf"));
        shadowOf(invoice).clickMenuItem(R.id.action_share);
        // Share starts a chooser, and the share Intent itself sits in its EXTRA_INTENT.
        Intent share = nextStarted(invoice).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(invoice).clickMenuItem(R.id.action_open);
        Intent open = nextStarted(invoice);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Open views the file through the app's content provider URI under invoices/.
        assertEquals("content://com.calberen.user.provider/external_files/invoices/" + orderId + ".pdf", open.getData().toString());

        // A second invoice tap reuses the saved file: it gives the same path, and the backend log
        // gains no request even after settle.
        int requests = backend.log.size();
        shadowOf(tabs).clickMenuItem(R.id.action_invoice);
        assertEquals(pdf.getPath(), nextStarted(tabs).getStringExtra("invoicePath"));
        settle();
        assertEquals(requests, backend.log.size());
    }
}
