package com.calberen.user.wishlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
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

/**
 * Shows the wishlist fetched from the server; the no-network layout doubles as the empty-list
 * view.
 */
public class WishList extends AppCompatActivity {
    Context context;
    ProgressBar idProgressBar;Toolbar toolbar;
    LinearLayout idllNoNetwork;
    Button idbtnTryAgain;
    RecyclerView idWishlistListView;
    ArrayList<WishListModel> wishListList;

    /**
     * The list exists before onCreate so loadWishlistItems can clear it.
     */
    public WishList() {
        this.wishListList = new ArrayList<WishListModel>();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // 1 is FEATURE_NO_TITLE; it must be requested before setContentView or the call throws.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.wishlist);
        this.context = this;
        this.idWishlistListView = (RecyclerView)this.findViewById(R.id.idWishlistListView);
        this.idbtnTryAgain = (Button)this.findViewById(R.id.idbtnTryAgain);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.idProgressBar = (ProgressBar)this.findViewById(R.id.idProgressBar);
        this.idllNoNetwork = (LinearLayout)this.findViewById(R.id.idllNoNetwork);
        this.toolbar.setTitle(this.getString(R.string.My_List));
        // -1 is 0xFFFFFFFF, opaque white.
        this.toolbar.setTitleTextColor(-1);
        // Tapping anywhere on the toolbar closes the screen.
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                WishList.this.finish();
            }
        });
        final String deviceId = Utils.getPreferences("deviceID", this.context);
        String customerId = Utils.getPreferences("fs_customer_id", this.context);
        // An empty customer ID is sent as "0" and an empty language as "1".
        if (customerId.isEmpty()) {
            customerId = "0";
        }
        String language = Utils.getPreferences("language", this.context);
        if (language.isEmpty()) {
            language = "1";
        }
        this.loadWishlistItems(language, customerId, deviceId);
        // Re-reads the preferences on each tap, so values changed since onCreate are used.
        this.idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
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
        if (Utils.connectedNetwork(this.context)) {
            this.idllNoNetwork.setVisibility(8);
            this.idWishlistListView.setVisibility(0);
        }
        else {
            this.idllNoNetwork.setVisibility(0);
            this.idWishlistListView.setVisibility(8);
        }
    }

    protected void onDestroy() {
        Log.d("called", "called onDestroy");
        super.onDestroy();
    }

    /**
     * All parameters travel in the URL query and getParams returns an empty body. cityId is sent
     * even when empty.
     */
    public void loadWishlistItems(final String language, final String customerId, final String deviceId) {
        this.idProgressBar.setVisibility(0);
        // Cleared before the request so a retry does not append to old results.
        this.wishListList.clear();
        final String cityId = Utils.getPreferences("MyCityID", this.context);
        // Method 1 is POST.
        AppController.getInstance().addToRequestQueue(new StringRequest(1, CONSTANTS.domain + "index2.php?route=product/productapi/getWishlistV2&language=" + language + "&customer_id=" + customerId + "&device_id=" + deviceId + "&city_id=" + cityId, new Response.Listener<String>() {
            public void onResponse(final String response) {
                // Hidden before parsing so a parse failure still removes the spinner.
                WishList.this.idProgressBar.setVisibility(8);
                try {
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
                        model.setSeller_name(jsonObject.getString("firstname"));
                        wishListList.add(model);
                    }
                    // An empty array shows the no-network layout instead of the list.
                    if (wishListList.isEmpty()) {
                        WishList.this.idllNoNetwork.setVisibility(0);
                        WishList.this.idWishlistListView.setVisibility(8);
                    }
                    else {
                        WishList.this.idllNoNetwork.setVisibility(8);
                        WishList.this.idWishlistListView.setVisibility(0);
                        // A new adapter and vertical layout manager are set on every successful
                        // load.
                        final WishListAdpter wishListAdpter = new WishListAdpter(wishListList, WishList.this.context);
                        WishList.this.idWishlistListView.setLayoutManager(new LinearLayoutManager(WishList.this.context, 1, false));
                        WishList.this.idWishlistListView.setAdapter(wishListAdpter);
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    WishList.this.idllNoNetwork.setVisibility(0);
                    WishList.this.idWishlistListView.setVisibility(8);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(final VolleyError volleyError) {
                WishList.this.idProgressBar.setVisibility(8);
                // Only the first matching error class shows its toast, and anything else gets the
                // generic message. Duration 0 is LENGTH_SHORT.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Connection_error), 0).show();
                }
                else if (volleyError instanceof ServerError) {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Server_error), 0).show();
                }
                else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Auth_Failure_error), 0).show();
                }
                else if (volleyError instanceof ParseError) {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Parse_error), 0).show();
                }
                else if (volleyError instanceof NetworkError) {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Network_error), 0).show();
                }
                else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Timeout_error), 0).show();
                }
                else {
                    Toast.makeText(WishList.this.context, WishList.this.context.getString(R.string.Something_went_wrong), 0).show();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }
}
