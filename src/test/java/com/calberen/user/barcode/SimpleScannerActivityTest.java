/*
 * Checks that the barcode scan buttons on the store home and the cart open the scanner, and that a
 * scanned code becomes a product search. It also checks that without the camera permission the
 * home button asks for it first. scan is the shared tail: it builds the scanner from the intent a
 * button started, delivers a code and follows the search intent to the results list.
 */
package com.calberen.user.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;
import com.calberen.user.cart.Cart;
import com.calberen.user.search_product.SearchedProduct;
import com.calberen.user.store_home.MainDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SimpleScannerActivityTest extends AppTestBase {

    /** The scanner the intent opens reads the code; the search it starts shows that product. */
    private void scan(Intent scanner, String code, String shown) {
        assertEquals(SimpleScannerActivity.class.getName(), scanner.getComponent().getClassName());
        SimpleScannerActivity s = Robolectric.buildActivity(SimpleScannerActivity.class, scanner).setup().get();
        // Delivers the code as if the camera had read it. The scanner must then start the search
        // with the code in "query" and finish itself.
        s.mScannerView.deliver(code);
        Intent search = nextStarted(s);
        assertEquals(code, search.getStringExtra("query"));
        assertTrue(s.isFinishing());
        SearchedProduct found = Robolectric.buildActivity(SearchedProduct.class, search).setup().get();
        RecyclerView list = found.findViewById(R.id.idListSubCat);
        waitFor(() -> shows(list, shown));
    }

    @Test
    public void homeAndCartScanButtonsSearchTheScannedCode() {
        chooseStore();
        // Granting the camera up front makes the tap go straight to the scanner, instead of the
        // permission request tested below.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.CAMERA);
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        home.findViewById(R.id.idivScanBarCode).performClick();
        scan(nextStarted(home), "6281000000101", "Red Apple 1kg");

        // The cart is built without an intent, so the same scan path is checked from a second
        // screen.
        Activity cart = Robolectric.buildActivity(Cart.class).setup().get();
        cart.findViewById(R.id.idBarCodeReader).performClick();
        scan(nextStarted(cart), "6281000000105", "Fresh Milk 1L");
    }

    @Test
    public void homeScanAsksForTheCameraAndOpensTheScannerOnceGranted() {
        chooseStore();
        MainDrawer home = Robolectric.buildActivity(MainDrawer.class).setup().get();
        home.findViewById(R.id.idivScanBarCode).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(home).getAction());
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Answers the request with request code 102 and a grant; only after that is the scanner
        // started.
        home.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SimpleScannerActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
