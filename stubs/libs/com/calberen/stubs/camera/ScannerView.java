/*
 * Camera stand-in (not a real scanner library): there is no camera here, so this plain view only
 * shows a placeholder where the camera preview would be and hands scanned text to a ResultHandler.
 * Whoever drives it (a test, or a device-side decoder) calls deliver(code).
 */
package com.calberen.stubs.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ScannerView extends TextView {

    /** Receives each scanned code. */
    public interface ResultHandler {
        void onCodeScanned(String code);
    }

    private ResultHandler handler;

    public ScannerView(Context context) {
        super(context);
        setText("Camera preview");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    /** Hands a scanned code to the handler, if one is set. */
    public void deliver(String code) {
        if (handler != null) {
            handler.onCodeScanned(code);
        }
    }
}
