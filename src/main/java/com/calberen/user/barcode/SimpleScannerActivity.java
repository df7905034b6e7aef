/*
 * Fills the screen with a camera scanner view, registers itself as its result receiver, and turns
 * each non-blank code it reports into a product search.
 */
package com.calberen.user.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calberen.stubs.camera.ScannerView;
import com.calberen.user.search_product.SearchedProduct;

/**
 * Barcode reader. The scanned code opens SearchedProduct as its query, then this screen closes.
 */
public class SimpleScannerActivity extends AppCompatActivity implements ScannerView.ResultHandler {

    ScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ScannerView(this);
        mScannerView.setResultHandler(this);
        setContentView(mScannerView);
    }

    @Override
    public void onCodeScanned(String code) {
        // Null or whitespace-only results, such as "  ", return without leaving the scanner.
        if (code == null || code.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, SearchedProduct.class);
        // The code goes out trimmed, so " 4006 " searches for "4006".
        intent.putExtra("query", code.trim());
        startActivity(intent);
        finish();
    }
}
