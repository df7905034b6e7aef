/*
 * Shows a store's special-offer products in a grid, loaded over Volley from a product API route.
 * onCreate reads the stored language, store, area and location preferences and starts one of two
 * loaders. If an area id is stored it uses loadCatItems; otherwise it uses loadCatItemsByLocations
 * with the stored latitude and longitude. Each loader clears the shared ordersList, posts a
 * request whose data all travels in the URL, and in the callback fills the list from the
 * "products" array. It then binds a new SpecialOfferAdapter to the grid and switches the not-found
 * and Try Again views through isExceptionOccur. The search button and the Try Again button start
 * the same loaders again, and the cart badge copies the count shown by MainDrawer.
 */
package com.calberen.user.special_offers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.calberen.user.cart.Cart;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialProducts extends AppCompatActivity {
    GridView gridView;
    Context context ;
    /**
     * Product models for the grid. Each load clears it before the request and refills it in the
     * response callback, and the adapter created in that callback is built on this same list.
     */
    ArrayList<SpecialOfferModel> ordersList;
    ProgressBar idProgressBar;
    LinearLayout idllproductNotFound;
    TextView idtvWarningMessage;
    Button idbtnTryAgain;
    RelativeLayout idRVCart;
    EditText idtvSearchBar;
    ImageView idivbackToStoreHome;
    RecyclerView idrvCategoryProducts;
    boolean isLoading = false;
    boolean hasMoreItems = true;
    /**
     * Starts as the intent's "name" extra, which is shown as the title. The Try Again listener
     * installed by a search later overwrites it with the search bar text.
     */
    String searchedText;
    private LinearLayout idllSearchNotFound;

    /**
     * Static, so it points at the badge view of whichever instance ran onCreate last. The cart
     * click handler reads its text to decide whether the cart has items.
     */
    public static TextView textCounterSearch;
    TextView idtvCatName , idtvStoreName , idtvSearchButton;
    RecyclerView idListSubCat;

    /**
     * Looks up the views, picks the loader from the stored preferences and wires the retry,
     * search, cart and back buttons. The grid starts hidden and stays hidden until a load
     * succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_products);
        context = this;
        ordersList = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.grid_view);
        idtvWarningMessage =     (TextView)findViewById(R.id.idtvWarningMessage);
        idtvStoreName = (TextView) findViewById(R.id.idtvStoreName);
        idbtnTryAgain =   (Button)      findViewById(R.id.idbtnTryAgain);
        idllproductNotFound =     (LinearLayout)findViewById(R.id.idllproductNotFound);
        idllSearchNotFound =  (LinearLayout) findViewById(R.id.search_not_found);
        idListSubCat =    (RecyclerView)findViewById(R.id.idListSubCat);
        idrvCategoryProducts =  (RecyclerView)  findViewById(R.id.idrvCategoryProducts);
        textCounterSearch =      (TextView) findViewById(R.id.cart_number);
        idProgressBar =    (ProgressBar)   findViewById(R.id.idProgressBar);
        gridView.setVisibility(View.GONE);
        idListSubCat.setVisibility(View.VISIBLE);
        idivbackToStoreHome = (ImageView) findViewById(R.id.idivbackToStoreHome);
        idrvCategoryProducts.setVisibility(View.GONE);
        idtvCatName =     (TextView) findViewById(R.id.idtvCatName);
        idtvSearchBar =   (EditText) findViewById(R.id.idtvSearchBar);
        idtvSearchButton =     (TextView) findViewById(R.id.idtvSearchButton);
        idRVCart = (RelativeLayout) findViewById(R.id.idRVCart);


        // Missing language defaults to "1". Below, "1" selects the English store name and any
        // other value selects the Arabic one.
        String lang = Utils.getPreferences("language", context);
        if (lang.isEmpty()) {
            lang = "1";
        }
        String StoreId = Utils.getPreferences("StoreID", context);
        Utils.getPreferences("fs_firstname", context);
        String StoreNameArabic = Utils.getPreferences("StoreNameArabic", context);

        String StoreNameEnglish = Utils.getPreferences("StoreNameEnglish", context);

        if (lang.equalsIgnoreCase("1")) {
            idtvStoreName.setText(StoreNameEnglish);
        } else {
            idtvStoreName.setText(StoreNameArabic);
        }



        // The caller's "name" extra becomes the header title. If the extra is absent, null is
        // passed to setText.
        searchedText = getIntent().getStringExtra("name");
        idtvCatName.setText(searchedText);


        Utils.getPreferences("language", context);

        String areaId = Utils.getPreferences("areaId", context);


        if (areaId.isEmpty()) {
            // No area chosen: load by the stored location instead
            String myLat = Utils.getPreferences("Lati", context);
            String myLng = Utils.getPreferences("Longi", context);

            // Starts the location load at once. The retry listener below reads the store and
            // coordinates from preferences again at click time, so it uses any values saved since
            // onCreate.
            loadCatItemsByLocations(StoreId, myLat, myLng);
            idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String storeId = Utils.getPreferences("StoreID", context);
                    String myLat = Utils.getPreferences("Lati", context);
                    String myLng = Utils.getPreferences("Longi", context);
                    loadCatItemsByLocations(storeId, myLat, myLng);

                }
            });

        } else {
            // Area route: loads by store and area now, and the retry listener reads both ids from
            // preferences again when clicked.
            loadCatItems(StoreId, areaId);

            idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String storeId = Utils.getPreferences("StoreID", context);
                    String areaId = Utils.getPreferences("areaId", context);
                    loadCatItems(storeId, areaId);

                }
            });
        }


        // Copies the cart count from MainDrawer's counter, but only when that static view exists.
        // An empty or "0" count hides the badge; for example, "3" is shown and "0" is hidden.
        if (MainDrawer.idtvCartCount != null) {
            String counterText = MainDrawer.idtvCartCount.getText().toString();

            if (textCounterSearch != null) {
                textCounterSearch.setText(counterText);

                if (counterText.isEmpty() || counterText.equalsIgnoreCase("0")) {
                    textCounterSearch.setVisibility(View.GONE);
                } else {
                    textCounterSearch.setVisibility(View.VISIBLE);
                }
            }


        }
        // The typed query only replaces the title, and an empty query does nothing. The reload
        // uses the StoreId and areaId captured in onCreate, so when no area was stored it runs the
        // area route with an empty area.
        idtvSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = idtvSearchBar.getText().toString();
                if (query.length() > 0) {
                    idtvCatName.setText(query);
                    loadCatItems(StoreId, areaId);
                    // A search click replaces the retry listener, so Try Again then repeats this
                    // search instead of the initial load. The route takes no search term, so both
                    // reload this store's offers, and only while the search bar still holds text.
                    idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            searchedText = idtvSearchBar.getText().toString();
                            if (searchedText.length() > 0) {
                                loadCatItems(StoreId, areaId);
                            }

                        }
                    });

                }
            }
        });

        // Opens the cart only when the badge text is non-empty and not "0". Otherwise it shows the
        // empty-cart warning dialog.
        idRVCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!textCounterSearch.getText().toString().isEmpty() && !textCounterSearch.getText().toString().equals("0")) {
                    Intent intent = new Intent(context, Cart.class);
                    startActivity(intent);
                } else {
                    Utils.showWarningDialog(SpecialProducts.this,context.getString(R.string.Your_Cart_is_empty));

                }
            }
        });

        // Closing the activity returns to the screen that started it.
        idivbackToStoreHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Area-based load. It shows the spinner, empties the shared list and queues the request; the
     * callbacks below hide the spinner and set the grid and panels.
     */
    public void loadCatItems(String storeId, String areaId) {

        idProgressBar.setVisibility(View.VISIBLE);

        ordersList.clear();

        String deviceID = Utils.getPreferences("deviceID", context);
        String languageId = Utils.getPreferences("language", context);
        String city_id = Utils.getPreferences("MyCityID", context);
        if (languageId.isEmpty()) {
            languageId = "1";
        }

        // Values are concatenated into the query string without encoding. is_area=1 marks this as
        // the area variant, in contrast to is_area=0 in the location loader.
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/getSpecialProductsBySeller&" +
                "seller="+ storeId +"&" +
                "device_id="+ deviceID +"&" +
                "language_id="+ languageId +"&" +
                "area="+ areaId +"&" +
                "city_id="+ areaId +"&" +

                "city_id="+ city_id +"&" +
                "is_area=1";

        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                idProgressBar.setVisibility(View.GONE);

                try {
                    // getString throws JSONException when any listed key is missing. One
                    // incomplete product therefore abandons the whole parse and lands in the catch
                    // block, leaving the items added so far in the list but the grid hidden.
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jArray = jobj.getJSONArray("products");
                    Log.d("hello", "" + jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        SpecialOfferModel model = new SpecialOfferModel();
                        final JSONObject product = jArray.getJSONObject(i);
                        model.setName(product.getString("name"));
                        model.setPrice(product.getString("price"));
                        model.setImage(product.getString("image"));
                        model.setProduct_id(product.getString("product_id"));
                        model.setSpecial(product.getString("special"));
                        model.setOption_available(product.getString("option_available"));
                        model.setQuantity(product.getString("product_qunatity_in_cart"));
                        // Stock status takes the product's "quantity" when present and falls back
                        // to "1" otherwise.
                        if(product.has("quantity")){
                            model.setStock_status(product.getString("quantity"));
                        }else {
                            model.setStock_status("1");
                        }
                        model.setIsFavourite(product.getString("in_wishlist"));

                        ordersList.add(model);
                    }
                    // A non-empty result hides the not-found panel and shows the grid with a new
                    // adapter. Zero products shows the not-found panel with Try Again instead.
                    if (ordersList.size() > 0) {
                        isExceptionOccur(false,"");
                        gridView.setVisibility(View.VISIBLE);
                        SpecialOfferAdapter specialOfferAdapter = new SpecialOfferAdapter(context, ordersList);
                        gridView.setAdapter(specialOfferAdapter);
                        specialOfferAdapter.notifyDataSetChanged();
                    }else {
                        isExceptionOccur(true,""+getString(R.string.no_products_found));
                        gridView.setVisibility(View.GONE);

                        idtvWarningMessage.setText(getString(R.string.no_products_found));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is treated like an empty result: the not-found message with
                    // Try Again, and the grid hidden.
                    e.printStackTrace();
                    isExceptionOccur(true,""+getString(R.string.no_products_found));
                    gridView.setVisibility(View.GONE);

                    idtvWarningMessage.setText(getString(R.string.no_products_found));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every error first shows the not-found panel with Try Again and hides the grid.
                // Then the matching branch below shows a toast and replaces the panel message. An
                // error that matches none of the types keeps the no-products text set here.
                idProgressBar.setVisibility(View.GONE);
                isExceptionOccur(true,""+getString(R.string.no_products_found));
                gridView.setVisibility(View.GONE);

                // Volley's NoConnectionError is a subclass of NetworkError. Its check must
                // therefore stay ahead of the NetworkError branch, or the NetworkError branch
                // would catch it first.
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
                    // Handle your other errors
                    Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Returns no form fields, so the POST body is empty and the server gets everything
            // from the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Sends the request through the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Location-based load, used when no area is stored. Unlike loadCatItems, an empty result just
     * binds an empty adapter with the not-found panels hidden. A malformed answer shows the
     * not-found panel with Try Again, as in loadCatItems.
     */
    public void loadCatItemsByLocations(String storeId, String myLat, String myLng) {


        idProgressBar.setVisibility(View.VISIBLE);

        ordersList.clear();

        String deviceID = Utils.getPreferences("deviceID", context);
        String radius = Utils.getPreferences("radius", context);
        String languageId = Utils.getPreferences("language", context);
        String city_id = Utils.getPreferences("MyCityID", context);

        if (languageId.isEmpty()) {
            languageId = "1";
        }
        // A missing radius defaults to "10" before it is sent.
        if (radius.isEmpty()) {
            radius = "10";
        }


        // Location variant of the same route: is_area=0, plus lat, lng and radius in place of the
        // area id.
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/getSpecialProductsBySeller&" +
                "seller="+ storeId +"&" +
                "device_id="+ deviceID +"&" +
                "language_id="+ languageId +"&" +
                "is_area=0&" +
                "lat="+ myLat +"&" +
                "lng="+myLng+"&" +
                "radius="+ radius +"&" +
                "city_id="+ city_id +"";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                idProgressBar.setVisibility(View.GONE);

                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jArray = jobj.getJSONArray("products");
                    Log.d("hello", "" + jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        SpecialOfferModel model = new SpecialOfferModel();
                        final JSONObject product = jArray.getJSONObject(i);
                        model.setName(product.getString("name"));
                        model.setPrice(product.getString("price"));
                        model.setImage(product.getString("image"));
                        model.setProduct_id(product.getString("product_id"));
                        model.setSpecial(product.getString("special"));
                        model.setStock_status(product.optString("stock_status"));
                        model.setOption_available(product.getString("option_available"));
                        model.setQuantity(product.getString("product_qunatity_in_cart"));
                        model.setIsFavourite(product.getString("in_wishlist"));

                        // Same stock rule as the area loader: "quantity" when present, otherwise
                        // "1".
                        if(product.has("quantity")){
                            model.setStock_status(product.getString("quantity"));
                        }else {
                            model.setStock_status("1");
                        }

                        ordersList.add(model);
                    }
                    // The adapter is bound and the panels hidden even when the array is empty,
                    // which leaves a visible but blank grid.
                    SpecialOfferAdapter specialOfferAdapter = new SpecialOfferAdapter(context, ordersList);
                    gridView.setAdapter(specialOfferAdapter);
                    isExceptionOccur(false,"");
                    gridView.setVisibility(View.VISIBLE);
                    specialOfferAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure shows the not-found panel with Try Again and hides the grid,
                    // as in loadCatItems.
                    e.printStackTrace();
                    isExceptionOccur(true,""+getString(R.string.no_products_found));
                    gridView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Unlike loadCatItems, an error here changes only the spinner and shows a toast.
                // The grid, the panels and the warning text keep whatever state they had before.
                // The NoConnectionError check again has to come before NetworkError.
                idProgressBar.setVisibility(View.GONE);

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
                    // Handle your other errors
                    Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Empty body, as in loadCatItems: all parameters go in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void isSearchFound(String message) {


        idbtnTryAgain.setVisibility(View.GONE);
        idtvWarningMessage.setText(message);
        idllSearchNotFound.setVisibility(View.VISIBLE);
        idListSubCat.setVisibility(View.GONE);
        idllproductNotFound.setVisibility(View.GONE);
    }

    /**
     * Shared panel toggle for both loaders. It always sets the warning text and hides the
     * search-not-found panel. true shows Try Again and the product-not-found panel and hides the
     * subcategory list; false does the reverse. Grid visibility is left to the callers.
     */
    public void isExceptionOccur(boolean isException, String message) {
        idtvWarningMessage.setText(message);
        idllSearchNotFound.setVisibility(View.GONE);
        if (isException) {
            idbtnTryAgain.setVisibility(View.VISIBLE);
            idllproductNotFound.setVisibility(View.VISIBLE);
            idListSubCat.setVisibility(View.GONE);
        } else {
            idbtnTryAgain.setVisibility(View.GONE);
            idllproductNotFound.setVisibility(View.GONE);
            idListSubCat.setVisibility(View.VISIBLE);
        }
    }


}
