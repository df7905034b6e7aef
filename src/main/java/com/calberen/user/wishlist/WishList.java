/*
 * Fetches the user's wishlist from the server and lists it in a vertical RecyclerView. onCreate
 * binds the views, reads the customer, language and device settings from preferences and calls
 * loadWishlistItems, and the retry button repeats that same read-and-load. loadWishlistItems sends
 * a Volley request. Its success callback parses a JSON array into WishListModel items and attaches
 * a WishListAdpter, while its error callback only hides the progress bar and shows a toast. The
 * shared wishListList is cleared at the start of each load, so reloads do not stack items.
 */
package com.calberen.user.wishlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.calberen.user.model.WishListModel;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishList extends AppCompatActivity {
    Context context;
    ProgressBar idProgressBar;Toolbar toolbar;
    LinearLayout idllNoNetwork;
    Button idbtnTryAgain;
    RecyclerView idWishlistListView;
    /**
     * Filled by each load and handed to the adapter; it is created in the constructor, so it
     * exists before onCreate runs.
     */
    ArrayList<WishListModel> wishListList;

    public WishList() {
        wishListList = new ArrayList<WishListModel>();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // It must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wishlist);
        context = this;
        idWishlistListView = (RecyclerView)findViewById(R.id.idWishlistListView);
        idbtnTryAgain = (Button)findViewById(R.id.idbtnTryAgain);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        idProgressBar = (ProgressBar)findViewById(R.id.idProgressBar);
        idllNoNetwork = (LinearLayout)findViewById(R.id.idllNoNetwork);
        toolbar.setTitle(getString(R.string.My_List));
        toolbar.setTitleTextColor(Color.WHITE);
        // A tap anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                finish();
            }
        });
        final String deviceId = Utils.getPreferences("deviceID", context);
        String customerId = Utils.getPreferences("fs_customer_id", context);
        // A missing customer id falls back to "0" and language falls back to "1". The device id
        // gets no fallback and is sent even when empty.
        if (customerId.isEmpty()) {
            customerId = "0";
        }
        String language = Utils.getPreferences("language", context);
        if (language.isEmpty()) {
            language = "1";
        }
        loadWishlistItems(language, customerId, deviceId);
        idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Preferences are read again on each retry, so values changed since onCreate are
                // picked up.
                final String deviceId = Utils.getPreferences("deviceID", context);
                String customerId = Utils.getPreferences("fs_customer_id", context);
                if (customerId.isEmpty()) {
                    customerId = "0";
                }
                String language = Utils.getPreferences("language", context);
                if (language.isEmpty()) {
                    language = "1";
                }
                loadWishlistItems(language, customerId, deviceId);
            }
        });
        // Volley delivers the response later on the main thread, after onCreate returns, so the
        // response handler's own visibility choice overrides this initial one.
        if (Utils.connectedNetwork(context)) {
            idllNoNetwork.setVisibility(View.GONE);
            idWishlistListView.setVisibility(View.VISIBLE);
        }
        else {
            idllNoNetwork.setVisibility(View.VISIBLE);
            idWishlistListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs a debug line before the normal teardown.
     */
    protected void onDestroy() {
        Log.d("called", "called onDestroy");
        super.onDestroy();
    }

    /**
     * Shows the progress bar, empties the list and requests the wishlist for the given ids plus
     * the city id stored under MyCityID. The result decides whether the list or the no-network
     * layout is visible.
     */
    public void loadWishlistItems(final String language, final String customerId, final String deviceId) {
        idProgressBar.setVisibility(View.VISIBLE);
        // Clearing first keeps a retry from appending a second copy of the items.
        wishListList.clear();
        final String cityId = Utils.getPreferences("MyCityID", context);
        // All inputs travel in the query string of the POST URL, concatenated as they are,
        // including whatever city id is stored.
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getWishlistV2&language=" + language + "&customer_id=" + customerId + "&device_id=" + deviceId + "&city_id=" + cityId, new Response.Listener<String>() {
            public void onResponse(final String response) {
                idProgressBar.setVisibility(View.GONE);
                try {
                    // The response must be a top-level JSON array; an object or other text throws
                    // JSONException and lands in the catch.
                    final JSONArray jsonArray = new JSONArray(response);
                    Log.d("hello", jsonArray.length() + "");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        final WishListModel model = new WishListModel();
                        // getString throws on any missing key and aborts parsing. Items already
                        // added stay in the list, but no adapter is set and the catch shows the
                        // no-network layout with its retry.
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        model.setProduct_id(jsonObject.getString("product_id"));
                        model.setName(jsonObject.getString("name"));
                        model.setImage(jsonObject.getString("image"));
                        model.setPrice(jsonObject.getString("price"));
                        model.setSpecial(jsonObject.getString("special"));
                        model.setSeller_id(jsonObject.getString("seller_id"));
                        // The seller name is taken from the firstname key.
                        model.setSeller_name(jsonObject.getString("firstname"));
                        wishListList.add(model);
                    }
                    // An empty wishlist reuses the no-network layout, so the user sees the retry
                    // button rather than a blank list.
                    if (wishListList.isEmpty()) {
                        idllNoNetwork.setVisibility(View.VISIBLE);
                        idWishlistListView.setVisibility(View.GONE);
                    }
                    else {
                        idllNoNetwork.setVisibility(View.GONE);
                        idWishlistListView.setVisibility(View.VISIBLE);
                        final WishListAdpter wishListAdpter = new WishListAdpter(wishListList, context);
                        // A fresh adapter and layout manager are attached on every successful
                        // load.
                        idWishlistListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        idWishlistListView.setAdapter(wishListAdpter);
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    idllNoNetwork.setVisibility(View.VISIBLE);
                    idWishlistListView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(final VolleyError volleyError) {
                // Failures change no layout visibility, so whatever the earlier state showed stays
                // on screen.
                idProgressBar.setVisibility(View.GONE);
                // Only the first matching error class shows its toast, and anything else gets the
                // generic message.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                }
                else if (volleyError instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                }
                else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                }
                else if (volleyError instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                }
                else if (volleyError instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                }
                else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Returning an empty map sends the POST with no form fields.
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }
}
