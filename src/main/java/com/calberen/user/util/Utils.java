/*
 * Gathers app-wide helpers around the default SharedPreferences, price text and the shop backend.
 * Cart and wishlist changes are form POSTs queued on the AppController Volley queue. An optional
 * ProgressView is shown before each request and dismissed in every listener. A cart change the
 * server accepts triggers getCart, which counts the cart's product lines and writes that count
 * into static badge TextViews held by several screens. Request failures become a short toast
 * chosen by the Volley error type, and the language preference ("1" when unset) drives both
 * getCart's query and checkLanguage's locale.
 */
package com.calberen.user.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calberen.user.R;
import com.calberen.user.category.CategoryItems;
import com.calberen.user.search_product.SearchedProduct;
import com.calberen.user.special_offers.SpecialProducts;
import com.calberen.user.store_home.CategoryFragment;
import com.calberen.user.store_home.MainDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: preferences, price text, the cart / wishlist calls and their badge refresh.
 */
public class Utils {
    private static final String TAG = "CalberenTAG";

    /** The default SharedPreferences value for key, "" when absent. */
    public static String getPreferences(String key, Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        // Callers can rely on a non-null result and test only for emptiness.
        return value == null ? "" : value;
    }

    public static void savePreferences(String key, String value, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getPreferences call right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** "17.5" gives "17.50" (half up); text that is not a number comes back unchanged. */
    public static String convertPriceTwoDecimal(String price, Context context) {
        try {
            // Surrounding spaces are trimmed first, so " 3 " gives "3.00"; half up means "2.005"
            // gives "2.01".
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            // A null price makes trim throw, so null comes back as null, and text such as "abc"
            // comes back as is.
            return price;
        }
    }

    /** "49.6" gives "50"; text that is not a number comes back unchanged. */
    public static String convertPriceToInt(String price, Context context) {
        try {
            // HALF_UP rounds ties away from zero: "49.5" gives "50", "49.4" gives "49" and "-2.5"
            // gives "-3".
            return new BigDecimal(price.trim()).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return price;
        }
    }

    /** Sets the cart line to the absolute quantity ("0" removes it). */
    public static void addToCart(String productId, String quantity, String customerId, String deviceId,
                                 ProgressView pd, Context context) {
        postCart(productId, quantity, customerId, deviceId, null, null, pd, context);
    }

    /** As addToCart; options holds "option[<product_option_id>]" → value ids. */
    public static void addToCart(String productId, String quantity, String customerId, String deviceId,
                                 ProgressView pd, Map<String, String> options, Context context) {
        postCart(productId, quantity, customerId, deviceId, null, options, pd, context);
    }

    /** As addToCart, for the given seller's offer of the product. */
    public static void addToCart(String productId, String quantity, String customerId, String deviceId,
                                 ProgressView pd, Context context, String sellerId) {
        postCart(productId, quantity, customerId, deviceId, sellerId, null, pd, context);
    }

    /** newQuantity is already decremented; "0" removes the line. */
    public static void minusFromCart(String productId, String newQuantity, String customerId, String deviceId,
                                     ProgressView pd, Context context) {
        // Uses the same endpoint as addToCart, since the server takes the target quantity: a line
        // at 3 is sent "2".
        postCart(productId, newQuantity, customerId, deviceId, null, null, pd, context);
    }

    private static void postCart(final String productId, final String quantity, final String customerId,
                                 final String deviceId, final String sellerId, final Map<String, String> options,
                                 final ProgressView pd, final Context context) {
        // nn turns missing ids into empty strings, so the four base fields are always posted even
        // when an id is null.
        final Map<String, String> params = new HashMap<>();
        params.put("product_id", nn(productId));
        params.put("quantity", nn(quantity));
        params.put("customer_id", nn(customerId));
        params.put("device_id", nn(deviceId));
        if (sellerId != null) params.put("seller_id", sellerId);
        // Option entries go in after the base fields, so an option key equal to a base field name
        // would replace that field's value.
        if (options != null) params.putAll(options);
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/addToCartV2";
        logPostParams(url, params);
        // The spinner stays up until one of the two listeners below dismisses it.
        show(pd);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(pd);
                String msg;
                try {
                    // The body is read as {"msg": ...}; optString gives "" when there is no msg
                    // key, which leads to the generic error toast.
                    msg = new JSONObject(response).optString("msg");
                } catch (Exception e) {
                    // A body that is not JSON is compared as raw trimmed text, so a plain
                    // "success" body also counts as accepted.
                    msg = response == null ? "" : response.trim();
                }
                if (msg.equalsIgnoreCase("success")) {
                    // Refreshes the badges with a null ProgressView, so no second spinner appears
                    // over the first.
                    getCart(languageOf(context), customerId, deviceId, null, context);
                } else {
                    // Otherwise the server's own message is shown; only an empty one is replaced
                    // by the generic text.
                    toast(context, msg.isEmpty() ? context.getString(R.string.Something_went_wrong) : msg);
                }
            }
        }, errorListener(pd, context)) {
            // For a POST, Volley builds the form body from getParams, so it hands back the map
            // filled above.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Listeners run later on the main thread, after the server answers.
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void addToWishList(String productId, String customerId, String deviceId,
                                     ProgressView pd, Context context) {
        wishListCall("addToWishlistV2", productId, customerId, deviceId, pd, context);
    }

    /** Sends the removal; true when the request was issued (its answer arrives later). */
    public static boolean removeFromWishList(String productId, String deviceId, String customerId,
                                             ProgressView pd, Context context) {
        // A null or empty product id sends nothing and returns false, so the caller keeps its row.
        if (productId == null || productId.isEmpty()) return false;
        wishListCall("removeItemFromWishlistV2", productId, customerId, deviceId, pd, context);
        return true;
    }

    /**
     * Both wishlist routes post the same three fields and differ only in the route name.
     */
    private static void wishListCall(String route, String productId, String customerId, String deviceId,
                                     final ProgressView pd, final Context context) {
        final Map<String, String> params = new HashMap<>();
        params.put("product_id", nn(productId));
        params.put("customer_id", nn(customerId));
        params.put("device_id", nn(deviceId));
        show(pd);
        StringRequest request = new StringRequest(Request.Method.POST,
                CONSTANTS.domain + "index2.php?route=product/productapi/" + route, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(pd);
                // Unlike the cart call, success here needs the whole trimmed body to be "success";
                // a JSON body holding that word is treated as a failure.
                if (response == null || !response.trim().equalsIgnoreCase("success")) {
                    toast(context, context.getString(R.string.Something_went_wrong));
                }
            }
        }, errorListener(pd, context)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /** Counts the cart's product lines over all sellers and writes that number to every cart badge. */
    public static void getCart(String languageId, String customerId, String deviceId,
                               final ProgressView pd, final Context context) {
        // The ids travel URL-encoded in the query string, not in a body: language "1" with a null
        // customer id gives "&language=1&customer_id=&device_id=...".
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/getCartV2&language=" + encode(languageId)
                + "&customer_id=" + encode(customerId) + "&device_id=" + encode(deviceId);
        show(pd);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(pd);
                int count = 0;
                try {
                    // Expects an array of seller objects, each with a "products" array; sellers
                    // holding 2 and 3 lines give 5. Lines are counted, not quantities, so one line
                    // of quantity 4 adds 1.
                    JSONArray sellers = new JSONArray(response);
                    for (int i = 0; i < sellers.length(); i++) {
                        count += sellers.getJSONObject(i).getJSONArray("products").length();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Utils.getCart: " + e);
                    // A body of any other shape resets the count to 0, so the badges then read "0"
                    // rather than keeping their old value.
                    count = 0;
                }
                setBadges(count);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(pd);
                // A failed request leaves the badges as they were and shows no toast.
                Log.d(TAG, "Utils.getCart error: " + error);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Each badge is a static TextView owned by its screen; the null checks skip screens that have
     * not set theirs. Only the special offers badge is also hidden at zero.
     */
    private static void setBadges(int count) {
        String text = "" + count;
        if (CategoryFragment.textCounter != null) CategoryFragment.textCounter.setText(text);
        if (MainDrawer.idtvCartCount != null) MainDrawer.idtvCartCount.setText(text);
        if (CategoryItems.textCounterSubCatPage != null) CategoryItems.textCounterSubCatPage.setText(text);
        if (SearchedProduct.textCounterSearch != null) SearchedProduct.textCounterSearch.setText(text);
        if (SpecialProducts.textCounterSearch != null) {
            SpecialProducts.textCounterSearch.setText(text);
            SpecialProducts.textCounterSearch.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Title-less message dialog from layout warning_dialog; idtvClose closes it. */
    public static void showWarningDialog(Activity activity, String msg) {
        // Does nothing for a missing or finishing activity, so no window is attached to an
        // activity that is going away.
        if (activity == null || activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        TextView idtvClose = (TextView) dialog.findViewById(R.id.idtvClose);
        TextView idtvWarningMessage = (TextView) dialog.findViewById(R.id.idtvWarningMessage);
        // A tap outside does not close it; the close text or the back key still does.
        dialog.setCanceledOnTouchOutside(false);
        idtvWarningMessage.setText(msg);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        idtvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public static boolean connectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the service is unavailable, when there is no active network, or when that
        // network is not yet connected.
        return info != null && info.isConnected();
    }

    /** Applies the locale of pref language ("" or "1" English, else Arabic) to context's resources. */
    @SuppressWarnings("deprecation")
    public static void checkLanguage(Context context) {
        // languageOf maps an unset preference to "1", so English is the default; any other stored
        // id, such as "2", selects Arabic.
        Locale locale = new Locale(languageOf(context).equals("1") ? "en" : "ar");
        Resources res = context.getResources();
        // Works on a copy, so the resources' current configuration is not changed before
        // updateConfiguration applies the whole new one.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static String getFormattedTime(long millis) {
        // Formats in the device's default time zone with English digits, so 1500 ms reads
        // "1970-01-01 00:00:01.500" only on a UTC device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(millis));
    }

    public static void logPostParams(String url, Map<String, String> params) {
        Log.d(TAG, "POST " + url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) Log.d(TAG, "  " + e.getKey() + " = " + e.getValue());
        }
    }

    /** Re-formats value from inPattern to outPattern; value unchanged when it does not parse. */
    public static String getFormattedDateTimeString(String inPattern, String outPattern, String value) {
        try {
            // Locale.ENGLISH keeps month and day names parseable whatever locale the app has set;
            // a null or unparseable value lands in the catch.
            Date date = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return value;
        }
    }

    /** The folder invoices are downloaded to (created when missing). */
    public static String getInvoiceStorageDirPath(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal app
        // storage is used instead.
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, "invoices");
        dir.mkdirs();
        // The path is returned whether or not mkdirs succeeded.
        return dir.getAbsolutePath();
    }

    /** The downloaded file of invoiceUrl (its last path segment) if it exists, else null. */
    public static String getInvoicePathIfExist(Context context, String orderId, String invoiceUrl) {
        if (invoiceUrl == null) return null;
        // Takes the text after the last slash: ".../invoices/INV-12.pdf" gives "INV-12.pdf", and a
        // URL ending in "/" gives "", which returns null.
        String name = invoiceUrl.substring(invoiceUrl.lastIndexOf('/') + 1);
        if (name.isEmpty()) return null;
        File file = new File(getInvoiceStorageDirPath(context), name);
        // isFile means a directory of the same name does not count as a download.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    private static String languageOf(Context context) {
        String language = getPreferences("language", context);
        // An unset language falls back to "1", the same id checkLanguage treats as English.
        return language.isEmpty() ? "1" : language;
    }

    private static String nn(String value) {
        return value == null ? "" : value;
    }

    private static String encode(String value) {
        try {
            // Form encoding in UTF-8 turns spaces into "+", so "a b" is sent as "a+b".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * A null ProgressView means the call runs without a spinner.
     */
    private static void show(ProgressView pd) {
        if (pd != null) pd.show();
    }

    private static void dismiss(ProgressView pd) {
        if (pd != null) pd.dismiss();
    }

    private static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * One listener shape serves both the cart and the wishlist posts: it dismisses the spinner,
     * then toasts a message picked from the error type.
     */
    private static Response.ErrorListener errorListener(final ProgressView pd, final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(pd);
                int msg = R.string.Something_went_wrong;
                // The first matching type wins; NoConnectionError is a subclass of NetworkError in
                // Volley, so it must be tested before NetworkError to get its own message.
                if (error instanceof TimeoutError) msg = R.string.Timeout_error;
                else if (error instanceof NoConnectionError) msg = R.string.Connection_error;
                else if (error instanceof NetworkError) msg = R.string.Network_error;
                else if (error instanceof ServerError) msg = R.string.Server_error;
                else if (error instanceof AuthFailureError) msg = R.string.Auth_Failure_error;
                else if (error instanceof ParseError) msg = R.string.Parse_error;
                toast(context, context.getString(msg));
            }
        };
    }
}
