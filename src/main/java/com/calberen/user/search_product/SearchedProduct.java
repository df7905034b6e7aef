/*
 * Shows the products a store returns for a search term and lets the user search again from the
 * same screen. onCreate reads the language, store and user values saved in preferences, fills the
 * header and cart badge, and starts the first search with the term passed in the intent under
 * "query". The search button and the try-again button start later searches. loadCatItems builds a
 * GET URL, queues one Volley request and, on the reply, fills ordersList and shows it in a
 * three-column grid, or switches to one of two message panels through isSearchFound and
 * isExceptionOccur. Each new search clears ordersList and cancels the request held in
 * searchRequest.
 */
package com.calberen.user.search_product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class SearchedProduct extends AppCompatActivity {
    Context context;
    GridView gridView;
    /**
     * Rows from the latest reply, in reply order; cleared at the start of each search, and the
     * same list object is passed to each new adapter.
     */
    ArrayList<SearchedproductModel> ordersList;
    ImageView idivbackToStoreHome;
    TextView idtvWarningMessage, idtvCatName, idtvStoreName, idtvSearchButton;
    Button idbtnTryAgain;
    /**
     * Starts as the intent's term; the try-again button overwrites it with the search bar text,
     * while the search button works on its own local copy.
     */
    String searchedText;
    EditText idtvSearchBar;
    LinearLayout idllproductNotFound;
    RecyclerView idListSubCat, idrvCategoryProducts;
    RelativeLayout idRVCart;
    /**
     * Cart badge, static so it can be reached through the class without an instance of this
     * activity; onCreate copies its value from the drawer's badge.
     */
    public static TextView textCounterSearch;
    private LinearLayout idllSearchNotFound;
    ProgressBar idProgressBar;

    /** The search in flight; a new search cancels it, so its reply is not mixed into the new one's. */
    StringRequest searchRequest;
    boolean isLoading = false;
    boolean hasMoreItems = true;

    /**
     * Views must be bound before loadCatItems runs, since it and its callbacks change the progress
     * bar, list and panels directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_products);
        context = this;
        ordersList = new ArrayList<>();
        gridView = findViewById(R.id.grid_view);
        idtvWarningMessage = findViewById(R.id.idtvWarningMessage);
        idtvStoreName = findViewById(R.id.idtvStoreName);
        idbtnTryAgain = findViewById(R.id.idbtnTryAgain);
        idllproductNotFound = findViewById(R.id.idllproductNotFound);
        idllSearchNotFound = findViewById(R.id.search_not_found);
        idListSubCat = findViewById(R.id.idListSubCat);
        idrvCategoryProducts = findViewById(R.id.idrvCategoryProducts);
        textCounterSearch = findViewById(R.id.cart_number);
        idProgressBar = findViewById(R.id.idProgressBar);
        gridView.setVisibility(View.GONE);
        idListSubCat.setVisibility(View.VISIBLE);
        idivbackToStoreHome = findViewById(R.id.idivbackToStoreHome);
        idrvCategoryProducts.setVisibility(View.GONE);
        idtvCatName = findViewById(R.id.idtvCatName);
        idtvSearchBar = findViewById(R.id.idtvSearchBar);
        idtvSearchButton = findViewById(R.id.idtvSearchButton);
        idRVCart = findViewById(R.id.idRVCart);
        String languageID = Utils.getPreferences("language", context);
        // An empty preference is treated as "1"; the check below takes "1" as English and any
        // other value as Arabic for the store name.
        if (languageID.isEmpty()) languageID = "1";
        final String StoreID = Utils.getPreferences("StoreID", context);
        String myUserName = Utils.getPreferences("fs_firstname", context);
        String StoreArabicName = Utils.getPreferences("StoreNameArabic", context);
        String StoreEnglishName = Utils.getPreferences("StoreNameEnglish", context);

        if (languageID.equalsIgnoreCase("1")) {
            idtvStoreName.setText(StoreEnglishName);
        } else {
            idtvStoreName.setText(StoreArabicName);
        }

        searchedText = getIntent().getStringExtra("query");
        idtvCatName.setText(searchedText);
        idtvSearchBar.setText(searchedText);
        AppController.getInstance().trackEvent("Search", searchedText,
                myUserName + " Searched *" + searchedText + "* from android");
        // The first search asks for rows 0 to 300, and every later search in this activity uses
        // the same range, so no further pages are requested.
        loadCatItems(languageID, searchedText, StoreID, "0", "300");
        // A final copy is needed because the anonymous listeners below capture it, and languageID
        // itself is reassigned above.
        final String finalLanguageID = languageID;
        idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bar, not the intent, so a retry after an edit searches the edited
                // term; an empty bar does nothing.
                searchedText = idtvSearchBar.getText().toString();
                if (searchedText.length() > 0)
                    loadCatItems(finalLanguageID, searchedText, StoreID, "0", "300");
            }
        });
        // The drawer's badge is static and is null when it was never set, and then this badge
        // keeps its layout text. Example: drawer shows "3", badge shows "3"; drawer shows "",
        // badge is set to "0".
        if (MainDrawer.idtvCartCount != null) {
            String cart_counter = MainDrawer.idtvCartCount.getText().toString();
            if (textCounterSearch != null) {
                textCounterSearch.setText(cart_counter);
                textCounterSearch.setVisibility(View.VISIBLE);
                if (cart_counter.isEmpty() || cart_counter.equalsIgnoreCase("0")) {
                    textCounterSearch.setText("0");
                }
            }
        }
        idtvSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local variable shadows the field, so the field keeps the earlier term until
                // try-again runs.
                String searchedText = idtvSearchBar.getText().toString();
                if (searchedText.length() > 0) {
                    idtvCatName.setText(searchedText);
                    loadCatItems(finalLanguageID, searchedText, StoreID, "0", "300");

                    // Each tap on search installs a new try-again listener that reads the bar the
                    // same way as the one set above; the button keeps only the latest.
                    idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SearchedProduct.this.searchedText = idtvSearchBar.getText().toString();
                            if (SearchedProduct.this.searchedText.length() > 0)
                                loadCatItems(finalLanguageID, SearchedProduct.this.searchedText, StoreID, "0", "300");
                        }
                    });
                }
            }
        });

        idRVCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge text decides: "" or "0" shows the empty-cart warning, any other text
                // such as "2" opens Cart.
                if (!textCounterSearch.getText().toString().isEmpty() && !textCounterSearch.getText().toString().equals("0")) {
                    Intent intent = new Intent(context, Cart.class);
                    startActivity(intent);
                } else {
                    Utils.showWarningDialog(SearchedProduct.this, context.getString(R.string.Your_Cart_is_empty));
                }
            }
        });
        idivbackToStoreHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Runs one search for the given term, store and row range, sent as strings in the query.
     * ordersList is cleared and the progress bar shown at once, before any reply arrives.
     */
    public void loadCatItems(final String language_id, String search_id, String seller_id, String start, String end) {
        idProgressBar.setVisibility(View.VISIBLE);
        final String Device_id = Utils.getPreferences("deviceID", context);
        String myCityID = Utils.getPreferences("MyCityID", context);
        ordersList.clear();
        // Encoded for the query string, so a space becomes %20 and &, # or = stay in the term.
        search_id = Uri.encode(search_id);
        // Example: term "milk & eggs", store 5 gives
        // search=milk%20%26%20eggs&seller_id=5&start=0&end=300 followed by device, language and
        // city.
        String url = CONSTANTS.domainAmazon +
                "search?search=" + search_id + "&seller_id=" + seller_id +
                "&start=" + start + "&end=" + end + "&device_id=" + Device_id +
                "&language_id=" + language_id + "&city_id=" + myCityID;
        Log.d("url123 = ", "" + url);

        StringRequest strRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this on the main thread, so views can be changed here
                        // directly.
                        idProgressBar.setVisibility(View.GONE);
                        try {
                            JSONArray results = new JSONArray(response);
                            // Each element is expected to be an array whose first object is one
                            // product; any other objects in that row are not read.
                            for (int i = 0; i < results.length(); i++) {

                                // Tests element 0 on each pass, so a reply like
                                // [[{"msg":"fail"}]], whose element 0 prints as [{"msg":"fail"}],
                                // shows the not-found panel and adds no product.
                                if (results.get(0).toString().equalsIgnoreCase("[{\"msg\":\"fail\"}]")) {
                                    isSearchFound(getString(R.string.searchNotFound));
                                } else {
                                    JSONArray row = results.getJSONArray(i);
                                    final SearchedproductModel searchedproductModel = new SearchedproductModel();
                                    JSONObject product = row.getJSONObject(0);
                                    {
                                        // A product_id that is JSON null or the text "null" reads
                                        // as "null" here, and that row is skipped.
                                        if (product.getString("product_id").equalsIgnoreCase("null")) {
                                            Log.d("Do", "Nothing");
                                        } else {
                                            searchedproductModel.setName(product.getString("name"));
                                            searchedproductModel.setPrice(product.getString("price"));
                                            searchedproductModel.setImage(CONSTANTS.domainImage + product.getString("image"));
                                            searchedproductModel.setProduct_id(product.getString("product_id"));
                                            searchedproductModel.setSpecial(product.getString("special"));
                                            searchedproductModel.setQuantity(product.getString("product_in_cart"));
                                            searchedproductModel.setOption_available(product.getString("option_available"));
                                            // Stock status is taken from the server's quantity
                                            // field.
                                            searchedproductModel.setStock_status(product.getString("quantity"));
                                            // The quantity read above is replaced by a flag:
                                            // "null" gives "0", any other value "1", so it records
                                            // whether the product is in the cart, not how many.
                                            if (product.getString("product_in_cart").equalsIgnoreCase("null")) {
                                                searchedproductModel.setQuantity("0");
                                            } else {
                                                searchedproductModel.setQuantity("1");
                                            }
                                            searchedproductModel.setIsFavourite(product.getString("in_wishlist"));

                                            ordersList.add(searchedproductModel);
                                        }
                                    }
                                }
                            }

                            // Empty when the reply array was empty, the fail marker matched, or
                            // every row had a "null" product_id.
                            if (ordersList.isEmpty()) {
                                isSearchFound(getString(R.string.searchNotFound));
                            } else {

                                // false shows the list and hides both panels; the text only goes
                                // into the warning view.
                                isExceptionOccur(false, "" + getString(R.string.no_products_found));
                                try {
                                    // A new adapter is built for each reply over the shared
                                    // ordersList, laid out by a three-column grid manager.
                                    SearchAdapterV2 searchAdapter = new SearchAdapterV2(context, ordersList);
                                    idListSubCat.setHasFixedSize(true);
                                    idListSubCat.setAdapter(searchAdapter);
                                    idListSubCat.setLayoutManager(new GridLayoutManagerWrapper(context, 3));
                                    idListSubCat.setItemAnimator(new DefaultItemAnimator());
                                    idListSubCat.setKeepScreenOn(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("CalberenTAG", "SearchUI onResponse Ex: " + e.toString());
                                }
                            }
                        } catch (JSONException e) {
                            // Rows parsed before the bad element stay in ordersList, so a reply
                            // that breaks partway still shows the products read so far; only a
                            // break before any product shows the try-again panel.
                            e.printStackTrace();
                            if (ordersList.isEmpty()) {
                                idListSubCat.setVisibility(View.GONE);
                                isExceptionOccur(true, "" + getString(R.string.no_products_found));
                            } else {

                                isExceptionOccur(false, "");

                                try {


                                    SearchAdapterV2 searchAdapter = new SearchAdapterV2(context, ordersList);
                                    idListSubCat.setHasFixedSize(true);
                                    idListSubCat.setAdapter(searchAdapter);
                                    idListSubCat.setLayoutManager(new GridLayoutManagerWrapper(context, 3));
                                    idListSubCat.setItemAnimator(new DefaultItemAnimator());
                                    // Scrolls to this request's start index; the calls in this
                                    // activity pass "0", which is the top.
                                    idListSubCat.getLayoutManager().scrollToPosition(Integer.parseInt(start));
                                    idListSubCat.setKeepScreenOn(true);
                                } catch (Exception exception) {
                                    e.printStackTrace();
                                    Log.d("CalberenTAG", "SearchUI onResponse JSONException Ex: " + exception.toString());
                                }


                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                idProgressBar.setVisibility(View.GONE);
                // In Volley NoConnectionError extends NetworkError, so it must be tested before
                // the NetworkError branch or it would land there.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, "" + getString(R.string.Network_error));

                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, getString(R.string.Server_error));
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, "" + getString(R.string.Auth_Failure_error));
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, "" + getString(R.string.Parse_error));
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, "" + getString(R.string.Connection_error));
                } else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, "" + getString(R.string.Timeout_error));
                } else {
                    Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                    isExceptionOccur(true, "" + getString(R.string.Something_went_wrong));
                }
            }
        }) {
            // Returns no parameters; the request is a GET and everything it sends is in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };


        // The attempt waits up to 10000 ms; retry gives up at once by throwing the error.
        strRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }

            // The rethrown error is what reaches onErrorResponse, so a server slower than the
            // timeout shows there as TimeoutError.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // The old request is cancelled before the new one is stored and queued, so its callbacks
        // do not run and cannot hide the progress bar or refill ordersList during the new search.
        if (searchRequest != null) searchRequest.cancel();
        searchRequest = strRequest;
        AppController.getInstance().addToRequestQueue(strRequest);

    }

    /**
     * Shows the search-not-found panel for a search that ran but matched nothing; unlike the error
     * panel it hides the try-again button, so the user searches again from the bar.
     */
    private void isSearchFound(String stringMsg) {
        idbtnTryAgain.setVisibility(View.GONE);
        idtvWarningMessage.setText(stringMsg);
        idllSearchNotFound.setVisibility(View.VISIBLE);
        idListSubCat.setVisibility(View.GONE);
        idllproductNotFound.setVisibility(View.GONE);

    }

    /**
     * show true makes the try-again button and product-not-found panel visible and hides the list;
     * false shows the list and hides both. Either way the search-not-found panel is hidden and
     * text goes into the same warning view that isSearchFound writes.
     */
    public void isExceptionOccur(boolean show, String text) {
        idtvWarningMessage.setText(text);
        idllSearchNotFound.setVisibility(View.GONE);

        if (show) {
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
