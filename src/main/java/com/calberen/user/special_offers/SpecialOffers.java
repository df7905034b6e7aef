/*
 * Shows a seller's special-offer products in a grid, loaded from the server with Volley. When the
 * view is built, the stored area id picks one of two queries: by area (loadCatItems) or by saved
 * latitude and longitude (loadCatItemsByLocations). The try-again button repeats that same kind of
 * query, reading the preferences again. Each load shows the progress bar and queues a POST whose
 * parameters all travel in the URL. On an answer, the products array is parsed into
 * SpecialOfferModel objects held in ordersList and handed to a new SpecialOfferAdapter; failures
 * show the warning panel, toasts, or both.
 */
package com.calberen.user.special_offers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialOffers extends Fragment {
    /**
     * Set from getActivity() in onCreateView and reused later for preferences, adapters and
     * toasts; the request callbacks use it only after checking that the fragment is still added.
     */
    Context context;
    RecyclerView idListSubCat;

    ArrayList<SpecialOfferModel> ordersList = new ArrayList<>();

    /**
     * Warning panel shown in place of the grid: every branch in this class that shows one of the
     * two hides the other.
     */
    LinearLayout idllNoNetwork;
    Button idbtnTryAgain;
    View v;
    GridView gridView;
    ProgressBar idProgressBar;

    TextView idtvWarningMessage;

    /*......................................onCreateView method........................................*/
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.special_offer, container, false);
        // The fragment is attached while onCreateView runs, so the activity is available here for
        // the preference reads and the network check below.
        context = getActivity();

        gridView = (GridView) v.findViewById(R.id.grid_view);

        idbtnTryAgain = (Button) v.findViewById(R.id.idbtnTryAgain);
        idtvWarningMessage = (TextView) v.findViewById(R.id.idtvWarningMessage);

        idllNoNetwork = (LinearLayout) v.findViewById(R.id.idllNoNetwork);
        idListSubCat = (RecyclerView) v.findViewById(R.id.idListSubCat);
        idProgressBar = (ProgressBar) v.findViewById(R.id.idProgressBar);
        idListSubCat.setVisibility(View.GONE);


        // A one-element array lets the anonymous click listener below store a freshly read area
        // id, since an inner class can only capture effectively final locals.
        final String[] areaId = {""};
        String language = Utils.getPreferences("language", context);
        String seller_id = Utils.getPreferences("StoreID", context);
        areaId[0] = Utils.getPreferences("areaId", context);
        // Without a stored area, offers are loaded by the saved location
        if (areaId[0].isEmpty()) {
            String lat = Utils.getPreferences("Lati", context);
            String longi = Utils.getPreferences("Longi", context);
            loadCatItemsByLocations(seller_id, lat, longi);

            idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preferences are read again on each click, so a store or location saved after
                    // the view was created is used for the retry.
                    String seller_id = Utils.getPreferences("StoreID", context);
                    String lat = Utils.getPreferences("Lati", context);
                    String longi = Utils.getPreferences("Longi", context);
                    loadCatItemsByLocations(seller_id, lat, longi);
                }
            });
        } else {
            loadCatItems(seller_id, areaId[0]);
            // The choice between area and location queries is made once, when the view is created.
            // A click on this listener always repeats the area query, even if the stored area id
            // has been cleared since.
            idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String seller_id = Utils.getPreferences("StoreID", context);
                    areaId[0] = Utils.getPreferences("areaId", context);
                    loadCatItems(seller_id, areaId[0]);
                }
            });
        }

        // This runs right after the request is queued but before any answer, because Volley
        // delivers callbacks later on the main thread. The visibility set here therefore shows
        // until a callback replaces it. For example, when offline, the panel first shows
        // Network_error and the area error callback then sets its own message.
        if (Utils.connectedNetwork(context)) {
            idllNoNetwork.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            idllNoNetwork.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            idtvWarningMessage.setText(getString(R.string.Network_error));
        }

        return v;
    }
    /**
     * Only logs and defers to Fragment; answers that arrive after the fragment is gone are dropped
     * by the isAdded checks in the load callbacks.
     */
    @Override
    public void onDestroy() {
        Log.d("called","called onDestroy");
        Log.d("called","called yes");
        super.onDestroy();
    }

    /*......................................Categories items method........................................*/
    public void loadCatItems(String seller_id,String areaId) {
        idProgressBar.setVisibility(View.VISIBLE);

        // A new list is started when the request starts and again when its answer arrives, so a
        // repeated or overlapping load replaces earlier results instead of appending to them, and
        // the grid's current adapter keeps the list it shows.
        ordersList = new ArrayList<>();

        String device_id = Utils.getPreferences("deviceID", context);
        String language = Utils.getPreferences("language", context);
        String cityID = Utils.getPreferences("MyCityID", context);

        // An empty stored language falls back to id 1 so the query always carries a language_id
        // value.
        if (language.isEmpty()) {
            language = "1";
        }

        // Every value is concatenated into the query string as stored, without encoding. For
        // example, seller "5", area "12" and no saved language give
        // "...&seller=5&...&language_id=1&area=12&city_id=...&is_area=1".
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/getSpecialProductsBySeller&seller=" + seller_id + "&device_id=" + device_id + "&language_id=" + language + "&area=" + areaId + "&city_id=" + cityID+"&is_area=1";
        // Sent as POST although getParams below adds no fields, so the body carries no parameters
        // and the server reads everything from the URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before the attach check, so the spinner stops even when the rest
                        // of the answer is ignored.
                        idProgressBar.setVisibility(View.GONE);

                        FragmentActivity activity = getActivity();
                        // Skips all view and resource work once the fragment has left its
                        // activity; getString on a detached fragment would throw.
                        if (isAdded() && activity != null) {
                            try {
                                ordersList = new ArrayList<>();
                                JSONObject jsonObject = new JSONObject(response);
                                // Throws JSONException when "products" is missing or is not an
                                // array, which sends control to the catch block and the warning
                                // panel.
                                JSONArray jsonArray = jsonObject.getJSONArray("products");
                                Log.d("hello", "" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SpecialOfferModel model = new SpecialOfferModel();
                                    JSONObject product = jsonArray.getJSONObject(i);

                                    // Each getString throws if its key is absent. One product
                                    // lacking any of these keys aborts the whole loop, so no
                                    // partial list reaches the grid even though ordersList already
                                    // holds the earlier entries.
                                    model.setName(product.getString("name"));
                                    model.setPrice(product.getString("price"));
                                    model.setImage(product.getString("image"));
                                    model.setProduct_id(product.getString("product_id"));
                                    model.setSpecial(product.getString("special"));
                                    model.setOption_available(product.getString("option_available"));
                                    model.setQuantity(product.getString("product_qunatity_in_cart"));
                                    // A product without "quantity" gets stock status "1"; one with
                                    // "quantity": "0" keeps "0".
                                    if (product.has("quantity")) {
                                        model.setStock_status(product.getString("quantity"));
                                    } else {
                                        model.setStock_status("1");
                                    }
                                    model.setIsFavourite(product.getString("in_wishlist"));

                                    ordersList.add(model);
                                }
                                // For example, "products": [] leaves the list empty and shows
                                // no_products_found instead of an empty grid.
                                if ((ordersList.size() > 0)) {
                                    idllNoNetwork.setVisibility(View.GONE);
                                    gridView.setVisibility(View.VISIBLE);

                                    // A new adapter is built on each answer over the list just
                                    // filled, so the grid always reflects only the latest
                                    // successful answer.
                                    SpecialOfferAdapter adapter = new SpecialOfferAdapter(context, ordersList);
                                    gridView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {

                                    idllNoNetwork.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.GONE);
                                    idtvWarningMessage.setText(getString(R.string.no_products_found));

                                }
                            } catch (JSONException e) {
                                // Malformed JSON is shown to the user with the same
                                // no_products_found message as an empty result.
                                e.printStackTrace();
                                idllNoNetwork.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                                idtvWarningMessage.setText(getString(R.string.no_products_found));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FragmentActivity activity = getActivity();
                // As in onResponse, nothing is touched once the fragment is detached, including
                // the progress bar, which here is hidden only inside the check.
                if (isAdded() && activity != null) {
                    idProgressBar.setVisibility(View.GONE);
                    idllNoNetwork.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    // NoConnectionError is tested before NetworkError because Volley's
                    // NoConnectionError is a subclass of NetworkError; in the other order the
                    // network branch would take both.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Network_error));
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Server_error));
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Auth_Failure_error));
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Parse_error));
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Connection_error));
                    } else if (error instanceof TimeoutError) {

                        Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Timeout_error));
                    } else {
                        Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        idtvWarningMessage.setText(getString(R.string.Something_went_wrong));
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Passes 0 as the initial timeout in milliseconds, with Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the shared queue from AppController; the listeners above run later, after this
        // method and onCreateView have returned.
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Location-based variant. Unlike loadCatItems, an empty result leaves an empty grid instead of
     * the warning panel, and errors only show a toast without changing panel visibility. A
     * malformed answer shows the warning panel, as in loadCatItems.
     */
    public void loadCatItemsByLocations(String seller_id,String lati,String longi) {
        // Shown at once; the answer or error callback hides it again.
        idProgressBar.setVisibility(View.VISIBLE);

        // Reset before the request so an overlapping earlier load cannot add to the list this load
        // will fill.
        ordersList = new ArrayList<>();

        String device_id = Utils.getPreferences("deviceID", context);
        String radius = Utils.getPreferences("radius", context);
        String language = Utils.getPreferences("language", context);
        String cityID = Utils.getPreferences("MyCityID", context);

        if (language.isEmpty()) {
            language = "1";
        }
        // An empty stored radius falls back to "10", so the query always sends a radius value.
        if (radius.isEmpty()) {
            radius = "10";
        }

        // Unlike the area query, this sends is_area=0 with lat, lng and radius and no area
        // parameter. For example, with no saved radius it ends in
        // "&lat=<lati>&lng=<longi>&radius=10&city_id=...".
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/getSpecialProductsBySeller&seller=" + seller_id + "&device_id=" + device_id + "&language_id=" + language + "&is_area=0&lat=" + lati + "&lng=" +longi + "&radius=" + radius + "&city_id=" + cityID;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        idProgressBar.setVisibility(View.GONE);

                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                            try {
                                // A new list per answer, so products from an earlier answer never
                                // appear beside this one's.
                                ordersList = new ArrayList<>();
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("products");
                                Log.d("hello", "" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SpecialOfferModel model = new SpecialOfferModel();
                                    JSONObject product = jsonArray.getJSONObject(i);

                                    model.setName(product.getString("name"));
                                    model.setPrice(product.getString("price"));
                                    model.setImage(product.getString("image"));
                                    model.setProduct_id(product.getString("product_id"));
                                    model.setSpecial(product.getString("special"));
                                    model.setOption_available(product.getString("option_available"));
                                    model.setQuantity(product.getString("product_qunatity_in_cart"));
                                    // The same fallback as the area query: a missing "quantity"
                                    // key yields stock status "1".
                                    if (product.has("quantity")) {
                                        model.setStock_status(product.getString("quantity"));
                                    } else {
                                        model.setStock_status("1");
                                    }
                                    model.setIsFavourite(product.getString("in_wishlist"));

                                    ordersList.add(model);
                                }
                                // The grid is shown even when the loop added nothing, so
                                // "products": [] gives an empty grid with the warning panel
                                // hidden.
                                idllNoNetwork.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                                // A new adapter is attached on each successful answer, replacing
                                // the one from any earlier load.
                                SpecialOfferAdapter adapter = new SpecialOfferAdapter(context, ordersList);
                                    gridView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                // Missing keys or malformed JSON hide the grid and show
                                // no_products_found, as in the area query.
                                e.printStackTrace();
                                idllNoNetwork.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                                idtvWarningMessage.setText(getString(R.string.no_products_found));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FragmentActivity activity = getActivity();
                // Errors here change neither the panel nor the grid, so whatever the network check
                // in onCreateView set remains visible.
                if (isAdded() && activity != null) {
                    idProgressBar.setVisibility(View.GONE);
                    // NoConnectionError is checked ahead of its superclass NetworkError so that it
                    // gets its own message.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError) {

                        Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // No form fields are added, so the POST body is empty and the server gets only the
                // URL parameters.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Same policy as the area query: 0 as the initial timeout in milliseconds, with default
        // retries and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
