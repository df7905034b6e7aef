/*
 * Shows short, centred toasts that use a custom padded TextView for error and success messages.
 * The three static methods rely on a static context that only the constructor sets. A ToastMessage
 * must therefore be created before any of them is called, and each later construction replaces the
 * context for all callers.
 */
package com.calberen.user.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calberen.user.R;

public class ToastMessage {

    /**
     * Shared by every static call; it holds whichever context was passed last.
     */
    static Context context;

    public ToastMessage(Context context) {
        ToastMessage.context = context;
    }

    public static void ErrorToast(String Error) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setText(Error);
        textView.setTextColor(Color.RED);
        textView.setTextSize(15);
        textView.setPadding(55, 20, 55, 20);
        // Red text on toast_bg marks an error, the white-background variant uses black text, and
        // the success toast uses yellow on the same toast_bg.
        textView.setBackgroundResource(R.drawable.toast_bg);
        // The custom view replaces the default toast layout, so the text styling set above is what
        // appears.
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void ErrorToastWhiteBG(String Error) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setText(Error);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setPadding(55, 20, 55, 20);
        textView.setBackgroundResource(R.drawable.toast_bg_white);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void SuccessToast(String successMessage) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setText(successMessage);
        textView.setTextColor(Color.YELLOW);
        textView.setTextSize(15);
        textView.setPadding(55, 20, 55, 20);
        textView.setBackgroundResource(R.drawable.toast_bg);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
