/*
 * Shows one store category as a horizontal strip of subcategories above a three-column grid of
 * products, both loaded with Volley string requests. onCreate reads the category from the
 * launching intent. It picks an area-based or a latitude/longitude-based subcategory request
 * depending on whether an area id is saved, and it starts the first product page in every case.
 * Each product response passes through isAllItemsFetched, which on the first page clears the list
 * and attaches the scroll listener, so scrolling to the very bottom can call loadMoreItems, which
 * advances mStartIndex and calls callAPI. Two broadcast receivers, registered in onCreate and
 * unregistered in onDestroy, either change one product's cart quantity or open another instance of
 * this screen for a chosen category.
 */
package com.calberen.user.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.calberen.user.cart.Cart;
import com.calberen.user.model.CatItems;
import com.calberen.user.model.SubcatModel;
import com.calberen.user.search_product.SearchedProduct;
import com.calberen.user.store_home.CategoryFragment;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.store_home.StoreHomeProductModel;
import com.calberen.user.store_home.StoreHomeProductsAdapterVerticalView;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.FileLogger;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry the extras catID, name and totalChilds as strings and
 * position as an int; a missing position defaults to 0 and a missing totalChilds is handled as its
 * own case in onCreate.
 */
public class CategoryItems extends AppCompatActivity {

    ArrayList<CatItems> ordersList = new ArrayList<>();
    /**
     * Data for the subcategory strip. Each non-empty subcategory response clears it and puts a
     * synthetic All entry with category id 0 at index 0, ahead of the server entries.
     */
    ArrayList<SubcatModel> subCatList = new ArrayList<>();
    /**
     * Products shown in the grid, added to across pages. It is cleared only when a product
     * response arrives while mStartIndex is 0, and the quantity receiver indexes it directly by
     * grid position.
     */
    ArrayList<StoreHomeProductModel> productByAreaIDList;
    GridView gridView;
    TextView idtvCatName, idtvStoreName, idtvSearchButton;
    /**
     * Starts as the activity, but every product request replaces it with the application context.
     * Code that runs later, including toasts, preference reads, subcategory responses and
     * SubCatAdapter construction, therefore gets the application context.
     */
    Context context;
    ImageView idivbackToStoreHome;
    RecyclerView idListSubCat, idrvCategoryProducts;
    EditText idtvSearchBar;

    /**
     * A null or empty totalChilds makes onCreate always request the subcategory strip and skip
     * saving the main category preferences.
     */
    String catIDs, catName, totalChilds = "";
    ProgressBar idProgressBar, idProgressBar2;
    /**
     * Index handed to SubCatAdapter and used to scroll the subcategory strip. Because the strip
     * starts with the All entry, index 0 is that entry.
     */
    int position;
    RelativeLayout containerProgressBar, idRVCart;
    /**
     * Static flag consumed by update_products: a broadcast opens a new screen only while it is
     * true, and the receiver sets it back to false before doing anything else.
     */
    public static boolean sIsBroadcast;
    /**
     * Being static, this badge can be reached without an instance of the activity; onCreate copies
     * the drawer's current cart count into it.
     */
    public static TextView textCounterSubCatPage;

    Button idbtnTryAgain;
    LinearLayout idllNoDataError, idllExceptionOccurd;
    /**
     * Built again for every successful product page and set on the grid again. The quantity
     * receiver calls notifyItemChanged on it, so it must exist before that broadcast arrives, or
     * the call throws inside the receiver's try.
     */
    StoreHomeProductsAdapterVerticalView postAdpater;

    /**
     * mIsAllItemsFetched becomes true when the server answers with the fail message, and nothing
     * in this class sets it back, so paging stops for the rest of this instance.
     * mIsNextResponseSuccess is true while a next-page request is in flight, and it blocks
     * loadMoreItems until isAllItemsFetched clears it for a later page that arrives without the
     * fail message.
     */
    boolean mIsAllItemsFetched = false, mIsNextResponseSuccess = false;
    /**
     * One three-column instance is reused for every page, so setPagination and isAllItemsFetched
     * query the manager that is actually attached to the grid.
     */
    GridLayoutManager mGridLayoutManager;
    /**
     * mOffset is the step added to mStartIndex, which is sent as the start parameter. mScrollTo is
     * the grid position that isAllItemsFetched scrolls to when a later page arrives.
     */
    int mOffset = 9, mStartIndex = 0, mScrollTo;
    /**
     * Only the area and location product requests send this as the end parameter;
     * getProductByCategoryNew sends only a start value.
     */
    int mMaxEndLimit = 300;

    /**
     * Outer scroll container. Its scroll changes drive paging, and it is hidden whenever an error
     * layout or the empty-result layout is shown.
     */
    NestedScrollView mNestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_categories);
        context = this;
        Utils.checkLanguage(context);

        // position falls back to 0 when the extra is absent; totalChilds may be null, and the
        // branch below handles that.
        final Intent intent = getIntent();
        catIDs = intent.getStringExtra("catID");
        catName = intent.getStringExtra("name");
        position = intent.getIntExtra("position", 0);
        totalChilds = intent.getStringExtra("totalChilds");

        gridView = findViewById(R.id.grid_view);
        idtvCatName = findViewById(R.id.idtvCatName);
        // The badge is looked up before the try block below writes the drawer's count into it.
        textCounterSubCatPage = findViewById(R.id.cart_number);
        idtvStoreName = findViewById(R.id.idtvStoreName);
        idivbackToStoreHome = findViewById(R.id.idivbackToStoreHome);
        idListSubCat = findViewById(R.id.idListSubCat);
        idrvCategoryProducts = findViewById(R.id.idrvCategoryProducts);
        productByAreaIDList = new ArrayList<>();
        idtvSearchBar = findViewById(R.id.idtvSearchBar);
        idtvSearchButton = findViewById(R.id.idtvSearchButton);

        idProgressBar = (ProgressBar) findViewById(R.id.idProgressBar);
        idProgressBar2 = (ProgressBar) findViewById(R.id.idProgressBar2);
        containerProgressBar = (RelativeLayout) findViewById(R.id.containerProgressBar);
        idRVCart = findViewById(R.id.idRVCart);
        idllNoDataError = findViewById(R.id.idllNoDataError);
        idllExceptionOccurd = findViewById(R.id.idllExceptionOccurd);
        idbtnTryAgain = findViewById(R.id.idbtnTryAgain);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        mGridLayoutManager = new GridLayoutManager(context, 3);
        // The try-again button is hidden here and never shown again anywhere in this class.
        idbtnTryAgain.setVisibility(View.GONE);

        // The receivers are registered before the drawer count is read. If that label can't be
        // read, the exception thrown inside this try leaves both receivers registered and only
        // skips the badge update.
        try {
            context.registerReceiver(broadcast_reciever_wishList, new IntentFilter("subcategory"));
            context.registerReceiver(update_products, new IntentFilter("update_products"));
            String cartCount = MainDrawer.idtvCartCount.getText().toString();
            if (textCounterSubCatPage != null) {
                textCounterSubCatPage.setText(cartCount);
                textCounterSubCatPage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String language_code = Utils.getPreferences("language", context);
        String seller_id = Utils.getPreferences("StoreID", context);
        String areaId = Utils.getPreferences("areaId", context);
        // An empty saved language falls back to "1", and the store-name choice below shows the
        // English name for "1" and the Arabic name for any other value.
        if (language_code.isEmpty()) {
            language_code = "1";
        }
        String storeNameArabic = Utils.getPreferences("StoreNameArabic", context);
        String storeNameEnglish = Utils.getPreferences("StoreNameEnglish", context);

        if (language_code.equalsIgnoreCase("1")){
            idtvStoreName.setText(storeNameEnglish);
        }
        else {
            idtvStoreName.setText(storeNameArabic);
        }
        idtvCatName.setText(catName);


        // The saved coordinates are only used when no area id is saved.
        String current_lati = Utils.getPreferences("Lati", context);
        String current_long = Utils.getPreferences("Longi", context);


        // There are four cases. When totalChilds is given, the strip loads only if it is not "0",
        // and the main category id and name are saved first. When totalChilds is null or empty,
        // the strip always loads. In either case the area request is used when an area id is
        // saved, and the coordinate request otherwise. The product grid request runs in every
        // case.
        if (totalChilds!=null && !totalChilds.isEmpty()){

            if (areaId.isEmpty()) {


                // Example: a totalChilds of "0" skips both the preference writes and the strip
                // request, so getProductByCategoryNew is the only call made.
                if (!totalChilds.equalsIgnoreCase("0")){

                    Utils.savePreferences("mainCategoryID", catIDs, context);
                    Utils.savePreferences("mainCategoryName", catName, context);
                    // The defaulted language_code is passed in explicitly and goes into the URL;
                    // the method reads its own copy of the preference only to log it.
                    loadSubCategoriesWithLocation(catIDs, language_code, seller_id, current_lati, current_long);
                }
                getProductByCategoryNew(seller_id, catIDs);
            } else {

                if (!totalChilds.equalsIgnoreCase("0")){
                    Utils.savePreferences("mainCategoryID", catIDs, context);
                    Utils.savePreferences("mainCategoryName", catName, context);
                    loadSubCategories(catIDs, seller_id, areaId);
                }
                getProductByCategoryNew(seller_id, catIDs);
            }

        }
        else {
            // No totalChilds: the strip is requested unconditionally and no main category
            // preferences are written.
            if (areaId.isEmpty()) {
                loadSubCategoriesWithLocation(catIDs, language_code, seller_id, current_lati, current_long);

            } else {
                loadSubCategories(catIDs, seller_id, areaId);
            }
            getProductByCategoryNew(seller_id, catIDs);
        }

        // The back arrow finishes this screen and returns to the one that started it.
        idivbackToStoreHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tap checks CategoryFragment.textCounter, not this screen's badge. If that counter is
        // null, nothing happens. If it is empty or "0", a warning dialog is shown. Otherwise Cart
        // opens.
        idRVCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CategoryFragment.textCounter != null) {

                    if (CategoryFragment.textCounter.getText().toString().isEmpty() || CategoryFragment.textCounter.getText().toString().equals("0")) {
                        Utils.showWarningDialog(CategoryItems.this, context.getString(R.string.Your_Cart_is_empty));
                    } else {
                        Intent intent = new Intent(context, Cart.class);
                        startActivity(intent);
                    }


                }

            }
        });

        //Click listener on search
        idtvSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // An empty query does nothing. Any non-empty text, including text made only of
                // spaces, opens SearchedProduct with that text as the query extra.
                String query = idtvSearchBar.getText().toString();
                if (query.length()> 0){
                    //navigate to list
                    Intent i = new Intent(context, SearchedProduct.class);
                    i.putExtra("query", query);
                    startActivity(i);
                }
            }
        });


    }


    /****
     * Volley Request to get the products of a category, one page starting at mStartIndex
     * ***/
    public void getProductByCategoryNew(String sellerID, String catID) {
        // The full-screen progress container is shown for every page, later pages included; both
        // the response handler and the error handler hide it first.
        containerProgressBar.setVisibility(View.VISIBLE);

        // From here on the context field refers to the application context, so later toasts and
        // preference reads in this activity use it; the product adapter gets the activity.
        context = getApplicationContext();

        // The device id, language and city come from saved preferences on each call; only start is
        // sent for paging, and there is no end value.
        final String deviceID = Utils.getPreferences("deviceID", context);

        String language_code = Utils.getPreferences("language", context);
        String cityID = Utils.getPreferences("MyCityID", context);
        if (language_code.isEmpty()) {
            language_code = "1";
        }
        String url = CONSTANTS.domainAmazon + "getProductByCategoryNew?"
                + "seller_id=" + sellerID
                + "&cat_id=" + catID
                + "&start=" + mStartIndex
                + "&device_id=" + deviceID
                + "&language_id=" + language_code
                + "&city_id=" + cityID;
        // One timestamp feeds both the logcat line and the FileLogger line, so the two logs can be
        // matched with the response time logged in onResponse.
        long requestTime = System.currentTimeMillis();
        Log.d("CalberenTAGProduct", "________________________________________________");
        Log.d("CalberenTAGProduct", "New Request Call (TIME NOW): " + Utils.getFormattedTime(requestTime));
        Log.d("CalberenTAGProduct", "API URL: " + url);
        Log.d("CalberenTAGProduct", "Category -> [Name: "+catName+", Id: "+ catID + "]");
        FileLogger.log("________________________________________________");
        FileLogger.log("New Request Call (TIME NOW): " + Utils.getFormattedTime(requestTime));
        FileLogger.log("API URL: " + url);
        FileLogger.log("Category -> [Name: "+catName+", Id: "+ catID + "]");

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("CalberenTAGProduct", "Response received (TIME NOW): "+Utils.getFormattedTime(System.currentTimeMillis()));
                            FileLogger.log("Response received (TIME NOW): "+Utils.getFormattedTime(System.currentTimeMillis()));
                            Log.d("CalberenTAGProduct", "Server JSON: "+response);
                            FileLogger.log("Server JSON: "+response);
                            containerProgressBar.setVisibility(View.GONE);
                            idllNoDataError.setVisibility(View.GONE);
                            // Removing every ",null" substring drops null elements that follow
                            // another element before parsing. Example: [[{..}],null,[{..}]]
                            // becomes [[{..}],[{..}]]. The replacement is plain text, so it also
                            // applies wherever that sequence appears inside values.
                            String cleanedResponse = response.replace(",null", "");
                            // Expected shape: an outer array whose entries are arrays, each with
                            // the product object at index 0.
                            JSONArray jsonArray = new JSONArray(cleanedResponse);

                            // When the fail message comes back, the list and grid stay as they
                            // were. Only the progress and no-data views have been hidden, so on a
                            // first page the exception layout is not shown either.
                            if (isAllItemsFetched(jsonArray)) {
                                return;
                            }

                            Log.d("CalberenTAGProduct", "Product list size here is: "+productByAreaIDList.size());
                            FileLogger.log("Product list size here is: "+productByAreaIDList.size());



                            // Products are appended rather than replaced, so the list grows with
                            // each page; page zero was already cleared by isAllItemsFetched.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // If an entry is not an array, or has no object at index 0, the
                                // catch below shows the exception layout. Items parsed before the
                                // failure stay in the list, but the adapter is not rebuilt.
                                JSONArray productEntry = jsonArray.getJSONArray(i);
                                StoreHomeProductModel productModel = new StoreHomeProductModel();

                                // Only index 0 of each entry is read, and any further objects in
                                // that entry are ignored.
                                JSONObject jsonobject = productEntry.getJSONObject(0);

                                // Entries whose product_id reads as the text "null" are skipped
                                // and add nothing to the list.
                                if (jsonobject.getString("product_id").equalsIgnoreCase("null")) {

                                    Log.d("Do", "Nothing");

                                } else {
                                    productModel.setName(jsonobject.getString("name"));
                                    productModel.setPrice(jsonobject.getString("price"));
                                    // The image field is a relative path, and
                                    // CONSTANTS.domainImage is put in front of it.
                                    productModel.setImage(CONSTANTS.domainImage + jsonobject.getString("image"));
                                    productModel.setProduct_id(jsonobject.getString("product_id"));
                                    productModel.setSpecial(jsonobject.getString("special"));
                                    productModel.setQuantity(jsonobject.getString("product_in_cart"));
                                    productModel.setOption_available(jsonobject.getString("option_available"));
                                    // The stock status is taken from the quantity field of the
                                    // response.
                                    productModel.setStock_status(jsonobject.getString("quantity"));

                                    // This replaces the raw product_in_cart value set a few lines
                                    // above. The text "null" becomes quantity 0 and any other
                                    // value becomes 1, so the grid only ever sees 0 or 1, never
                                    // the server's count.
                                    if (jsonobject.getString("product_in_cart").equalsIgnoreCase("null")) {
                                        productModel.setQuantity("0");
                                    } else {
                                        productModel.setQuantity("1");
                                    }

                                    productModel.setIsFavourite(jsonobject.getString("in_wishlist"));
                                    Log.d("CalberenTAGProduct", "Product added -> [Name: "+productModel.getName()+", Id: "+ productModel.getProduct_id() + "]");
                                    FileLogger.log("Product added -> [Name: "+productModel.getName()+", Id: "+ productModel.getProduct_id() + "]");
                                    productByAreaIDList.add(productModel);

                                }
                            }
                            // Each page builds a new adapter over the whole accumulated list
                            // instead of notifying the old one, and sets the same grid manager and
                            // a new item animator again.
                            if (productByAreaIDList.size() > 0) {
                                idllNoDataError.setVisibility(View.GONE);
                                idllExceptionOccurd.setVisibility(View.GONE);
                                mNestedScrollView.setVisibility(View.VISIBLE);
                                Log.d("CalberenTAGProduct", "Product list size is now: "+productByAreaIDList.size());
                                FileLogger.log("Product list size is now: "+productByAreaIDList.size());
                                // This variant passes the activity to the adapter, even though the
                                // context field now holds the application context.
                                postAdpater = new StoreHomeProductsAdapterVerticalView(CategoryItems.this, productByAreaIDList);

                                idrvCategoryProducts.setLayoutManager(mGridLayoutManager);
                                idrvCategoryProducts.setItemAnimator(new DefaultItemAnimator());
                                idrvCategoryProducts.setAdapter(postAdpater);

                            } else {
                                // A successful response with no usable products shows the
                                // exception layout. The no-data layout is only shown by the error
                                // listener.
                                idllExceptionOccurd.setVisibility(View.VISIBLE);
                                idllNoDataError.setVisibility(View.GONE);
                                mNestedScrollView.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            idllExceptionOccurd.setVisibility(View.VISIBLE);
                            idllNoDataError.setVisibility(View.GONE);
                            mNestedScrollView.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error hides the grid and shows the no-data layout, then shows
                        // a toast whose message depends on the error type.
                        containerProgressBar.setVisibility(View.GONE);
                        idllNoDataError.setVisibility(View.VISIBLE);
                        idllExceptionOccurd.setVisibility(View.GONE);
                        mNestedScrollView.setVisibility(View.GONE);
                        // The order of tests matters: in Volley, NoConnectionError is a subclass
                        // of NetworkError, so it must be tested first or it would get the generic
                        // network message.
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
                });
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Area-based version of the product page request. Parsing and view updates match
     * getProductByCategoryNew, but it queries getProductByAreaID with an area id, sends
     * end=mMaxEndLimit and new_app=1, logs only to logcat, and gives the application context to
     * the adapter.
     */
    public void getProductByAreaIDBySelectedProductID(String sellerID, final String cat_id, final String areaID) {
        containerProgressBar.setVisibility(View.VISIBLE);

        // Switches the context field to the application context, just as getProductByCategoryNew
        // does.
        context = getApplicationContext();

        final String deviceID = Utils.getPreferences("deviceID", context);

        String language_code = Utils.getPreferences("language", context);
        String cityID = Utils.getPreferences("MyCityID", context);
        if (language_code.isEmpty()) {
            language_code = "1";
        }

        String url = CONSTANTS.domainAmazon + "getProductByAreaID?"
                + "seller_id=" + sellerID
                + "&cat_id=" + cat_id
                + "&areaID=" + areaID
                + "&start=" + mStartIndex
                + "&end=" + mMaxEndLimit
                + "&device_id=" + deviceID
                + "&language_id=" + language_code
                + "&city_id=" + cityID
                + "&new_app=1";
        Log.d("url123 = ", "" + url);

        Log.d("Cached Request", "NO");

        Log.d("CalberenTAGProduct", "---------New Request Call (Area)--------->");
        Log.d("CalberenTAGProduct", "Products requested for URL: "+url);

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            containerProgressBar.setVisibility(View.GONE);
                            idllNoDataError.setVisibility(View.GONE);
                            String cleanedResponse = response.replace(",null", "");
                            JSONArray jsonArray = new JSONArray(cleanedResponse);

                            // It shares mStartIndex and the paging state with
                            // getProductByCategoryNew. A first page here also attaches the scroll
                            // listener, but that listener's loadMoreItems path continues through
                            // callAPI with getProductByCategoryNew, not with this request.
                            if (isAllItemsFetched(jsonArray)) {
                                return;
                            }

                            Log.d("CalberenTAGProduct", "---------Response received--------->");
                            Log.d("CalberenTAGProduct", "Product list size here is: "+productByAreaIDList.size());
                            Log.d("CalberenTAGProduct", "Category ID ---> "+cat_id);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONArray productEntry = jsonArray.getJSONArray(i);
                                StoreHomeProductModel productModel = new StoreHomeProductModel();

                                JSONObject jsonobject = productEntry.getJSONObject(0);

                                if (jsonobject.getString("product_id").equalsIgnoreCase("null")) {

                                    Log.d("Do", "Nothing");

                                } else {

                                    productModel.setName(jsonobject.getString("name"));
                                    productModel.setPrice(jsonobject.getString("price"));
                                    productModel.setImage(CONSTANTS.domainImage + jsonobject.getString("image"));
                                    productModel.setProduct_id(jsonobject.getString("product_id"));
                                    productModel.setSpecial(jsonobject.getString("special"));
                                    productModel.setQuantity(jsonobject.getString("product_in_cart"));
                                    productModel.setOption_available(jsonobject.getString("option_available"));
                                    productModel.setStock_status(jsonobject.getString("quantity"));

                                    if (jsonobject.getString("product_in_cart").equalsIgnoreCase("null")) {
                                        productModel.setQuantity("0");
                                    } else {
                                        productModel.setQuantity("1");
                                    }

                                    productModel.setIsFavourite(jsonobject.getString("in_wishlist"));
                                    Log.d("CalberenTAGProduct", "Product added -> "+productModel.getName());
                                    productByAreaIDList.add(productModel);

                                }
                            }

                            if (productByAreaIDList.size() > 0) {
                                idllNoDataError.setVisibility(View.GONE);
                                idllExceptionOccurd.setVisibility(View.GONE);
                                mNestedScrollView.setVisibility(View.VISIBLE);
                                Log.d("CalberenTAGProduct", "Product list size is now: "+productByAreaIDList.size());
                                // Application context here, while getProductByCategoryNew passes
                                // the activity.
                                postAdpater = new StoreHomeProductsAdapterVerticalView(context, productByAreaIDList);

                                idrvCategoryProducts.setLayoutManager(mGridLayoutManager);
                                idrvCategoryProducts.setItemAnimator(new DefaultItemAnimator());
                                idrvCategoryProducts.setAdapter(postAdpater);

                            } else {
                                idllExceptionOccurd.setVisibility(View.VISIBLE);
                                idllNoDataError.setVisibility(View.GONE);
                                mNestedScrollView.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            idllExceptionOccurd.setVisibility(View.VISIBLE);
                            idllNoDataError.setVisibility(View.GONE);
                            mNestedScrollView.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        idllNoDataError.setVisibility(View.VISIBLE);
                        idllExceptionOccurd.setVisibility(View.GONE);
                        mNestedScrollView.setVisibility(View.GONE);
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
                }) {

            // Volley only uses getParams to build a request body, so for this GET request it has
            // no effect; every parameter is already in the URL.
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<>();
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Coordinate-based version of the product page request. It queries getProductBYcategoryAndLoc
     * with latitude and longitude, and sends the same start, end, device, language, city and
     * new_app parameters as the area version.
     */
    public void getProductByLocation(final String area, String seller_id, final String cat_id, final String latitude, final String longitude) {
        containerProgressBar.setVisibility(View.VISIBLE);

        context = getApplicationContext();

        final String deviceID = Utils.getPreferences("deviceID", context);

        String language_code = Utils.getPreferences("language", context);
        String cityID = Utils.getPreferences("MyCityID", context);
        if (language_code.isEmpty()) {
            language_code = "1";
        }

        String url = CONSTANTS.domainAmazon + "getProductBYcategoryAndLoc?"
                + "seller_id=" + seller_id
                + "&cat_id=" + cat_id
                + "&start=" + mStartIndex
                + "&end=" + mMaxEndLimit
                + "&latitude=" + latitude
                + "&longitude=" + longitude
                + "&device_id=" + deviceID
                + "&language_id=" + language_code
                + "&city_id=" + cityID
                + "&new_app=1";
        Log.d("url123 = ", "" + url);

        Log.d("Cached Request", "NO");

        Log.d("CalberenTAGProduct", "---------New Request Call (Lat , Long)--------->");
        Log.d("CalberenTAGProduct", "Products requested for URL: "+url);

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            containerProgressBar.setVisibility(View.GONE);
                            idllNoDataError.setVisibility(View.GONE);
                            String cleanedResponse = response.replace(",null", "");
                            JSONArray jsonArray = new JSONArray(cleanedResponse);

                            if (isAllItemsFetched(jsonArray)) {
                                return;
                            }

                            Log.d("CalberenTAGProduct", "---------Response received--------->");
                            Log.d("CalberenTAGProduct", "Product list size here is: "+productByAreaIDList.size());
                            Log.d("CalberenTAGProduct", "Category ID ---> "+cat_id);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONArray productEntry = jsonArray.getJSONArray(i);
                                StoreHomeProductModel productModel = new StoreHomeProductModel();

                                JSONObject jsonobject = productEntry.getJSONObject(0);

                                if (jsonobject.getString("product_id").equalsIgnoreCase("null")) {

                                    Log.d("Do", "Nothing");

                                } else {

                                    productModel.setName(jsonobject.getString("name"));
                                    productModel.setPrice(jsonobject.getString("price"));
                                    productModel.setImage(CONSTANTS.domainImage + jsonobject.getString("image"));
                                    productModel.setProduct_id(jsonobject.getString("product_id"));
                                    productModel.setSpecial(jsonobject.getString("special"));
                                    productModel.setQuantity(jsonobject.getString("product_in_cart"));
                                    productModel.setOption_available(jsonobject.getString("option_available"));
                                    productModel.setStock_status(jsonobject.getString("quantity"));

                                    if (jsonobject.getString("product_in_cart").equalsIgnoreCase("null")) {
                                        productModel.setQuantity("0");
                                    } else {
                                        productModel.setQuantity("1");
                                    }

                                    productModel.setIsFavourite(jsonobject.getString("in_wishlist"));
                                    Log.d("CalberenTAGProduct", "Product added -> "+productModel.getName());
                                    productByAreaIDList.add(productModel);

                                }
                            }

                            if (productByAreaIDList.size() > 0) {
                                idllNoDataError.setVisibility(View.GONE);
                                mNestedScrollView.setVisibility(View.VISIBLE);
                                idllExceptionOccurd.setVisibility(View.GONE);
                                Log.d("CalberenTAGProduct", "Product list size is now: "+productByAreaIDList.size());
                                // Application context here as well, the same as in the area
                                // version.
                                postAdpater = new StoreHomeProductsAdapterVerticalView(context, productByAreaIDList);

                                idrvCategoryProducts.setLayoutManager(mGridLayoutManager);
                                idrvCategoryProducts.setItemAnimator(new DefaultItemAnimator());
                                idrvCategoryProducts.setAdapter(postAdpater);

                            } else {
                                idllExceptionOccurd.setVisibility(View.VISIBLE);
                                idllNoDataError.setVisibility(View.GONE);
                                mNestedScrollView.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            idllExceptionOccurd.setVisibility(View.VISIBLE);
                            idllNoDataError.setVisibility(View.GONE);
                            mNestedScrollView.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        idllNoDataError.setVisibility(View.VISIBLE);
                        idllExceptionOccurd.setVisibility(View.GONE);
                        mNestedScrollView.setVisibility(View.GONE);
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
                }) {

            @Override
            protected Map<String, String> getParams() {


                return new HashMap<>();
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Checks the first entry for the fail message and otherwise prepares state for the page being
     * added. It throws JSONException if the response array is empty, or if its first entry is not
     * an array with an object at index 0; the callers' catch blocks turn that into the exception
     * layout. Example: with mStartIndex 0 the list is cleared and the scroll listener added; with
     * mStartIndex 9 the in-flight flag is cleared and the grid scrolls to mScrollTo.
     */
    private boolean isAllItemsFetched(final JSONArray response) throws JSONException {

        JSONArray firstEntry = response.getJSONArray(0);
        JSONObject jsonObject = firstEntry.getJSONObject(0);

        // Only a first entry that has a message key equal to exactly "fail" ends paging; any other
        // first entry is treated as products.
        if (jsonObject.has("message") && jsonObject.getString("message").equals("fail")) {
            Log.d("CalberenTAGProduct", "Limit reached. No more products!");
            FileLogger.log("Limit reached. No more products!");
            mIsAllItemsFetched = true;
            return true;
        }

        // Page zero removes any earlier products before the new ones are appended, then attaches
        // the scroll listener that requests the later pages.
        if (mStartIndex == 0) {
            productByAreaIDList.clear();
            setPagination();
        } else {
            // A later page clears the in-flight flag, so the next time the user scrolls to the
            // bottom another page can be requested. The grid is also moved back to the remembered
            // position.
            mIsNextResponseSuccess = false;
            if (mGridLayoutManager != null) {
                mGridLayoutManager.scrollToPositionWithOffset(mScrollTo, 0);
            }
        }
        return false;
    }

    /**
     * The listener is added to the scroll view's ViewTreeObserver, which calls it for scroll
     * changes anywhere in that view tree, so the checks inside decide whether a page is due.
     */
    private void setPagination() {

        mNestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // diff is the distance between the bottom of the scroll view's last child and the
                // bottom edge of the visible area. Example: a child bottom of 2400, a height of
                // 1800 and a scrollY of 600 give 0, meaning the view is scrolled all the way down.
                int diff = (mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1).getBottom()
                        - (mNestedScrollView.getHeight() + mNestedScrollView.getScrollY()));


                // Only an exact 0 counts. The grid must also report its last loaded product as
                // completely visible, and paging must not have ended.
                if (diff == 0) {

                    if (mGridLayoutManager != null && productByAreaIDList != null &&
                            mGridLayoutManager.findLastCompletelyVisibleItemPosition() ==
                                    productByAreaIDList.size() - 1 && !mIsAllItemsFetched) {
                        // The position one before the last visible item is kept as the scroll
                        // target for when the next page arrives. Example: with 9 products loaded
                        // and the last visible at 8, mScrollTo becomes 7.
                        loadMoreItems(mGridLayoutManager.findLastCompletelyVisibleItemPosition() - 1);
                    }
                }
            }
        });
    }


    /**
     * When no page request is in flight, advances mStartIndex by mOffset (0 → 9 → 18) and starts a
     * request.
     */
    private void loadMoreItems(int scrollTo) {
        // The target is stored even while a request is in flight, so a later scroll can update it
        // before the page arrives.
        mScrollTo = scrollTo;
        if (!mIsNextResponseSuccess) {
            mStartIndex += mOffset;
            // Set before the request starts, so further scroll events during the request fail the
            // check above.
            mIsNextResponseSuccess = true;
            callAPI();
        }
    }

    /**
     * Always continues with getProductByCategoryNew, whichever request loaded the first page, and
     * reads the store id from preferences on each call.
     */
    private void callAPI() {
        final String seller_id = Utils.getPreferences("StoreID", context);
        getProductByCategoryNew(seller_id, catIDs);
    }

    /**
     * Fetches subcategories near the given coordinates and fills the horizontal strip. The
     * language argument, not the saved preference, goes into the URL; the preference copy is only
     * logged. radius defaults to "10" when none is saved, and is_area is sent as 0 here, while
     * loadSubCategories sends 1.
     */
    public void loadSubCategoriesWithLocation(String categoryID, String language, String sellerId, String latitude, String longitude) {

        String language_code = Utils.getPreferences("language", context);
        if (language_code.isEmpty()) {
            language_code = "1";
        }

        String radius = Utils.getPreferences("radius", context);
        if (radius.isEmpty()) {
            radius = "10";
        }

        final String url = CONSTANTS.domain + "index2.php?route=product/categoryapi/getStoreSubCategories"
                + "&category_id=" + categoryID
                + "&language=" + language
                + "&seller=" + sellerId
                + "&lat=" + latitude
                + "&lng=" + longitude
                + "&radius=" + radius
                + "&is_area=0";

        Log.d("url: ", url);
        final String finalLanguage_code = language_code;
        // Sent as POST with every parameter in the query string; getParams below returns an empty
        // map, so the body carries no form fields.
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // This progress bar is hidden on success and on error, before any parsing.
                        idProgressBar2.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            Log.d("hello", "" + jsonArray.length());

                            // A non-empty response builds the list again with the All entry first,
                            // so server entry i ends up at strip index i + 1 while its footer tag
                            // stays "pos" + i. Example: three server entries give four items, with
                            // the tags pos0 to pos2 on items 1 to 3.
                            if (jsonArray.length() > 0) {
                                if (subCatList != null) {
                                    subCatList.clear();
                                    SubcatModel subcatModel = new SubcatModel();
                                    subcatModel.setName(getString(R.string.All));
                                    // The All entry carries the literal image value AllImage and
                                    // category id 0, and it has no description or total_child set.
                                    subcatModel.setImage("AllImage");
                                    subcatModel.setCategory_id("0");
                                    subCatList.add(subcatModel);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    SubcatModel subcatModel = new SubcatModel();

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Only the "&amp;" entity is decoded in names.
                                    subcatModel.setName(jsonObject.getString("name").replace("&amp;", "&"));
                                    Log.d("namesubcat: ", jsonObject.getString("name"));
                                    Log.d("language: ", finalLanguage_code);
                                    subcatModel.setImage(jsonObject.getString("image"));
                                    subcatModel.setMeta_title(jsonObject.getString("description"));
                                    subcatModel.setCategory_id(jsonObject.getString("category_id"));
                                    subcatModel.setTotal_child(jsonObject.getString("total_child"));
                                    subcatModel.setFooterPosition("pos" + i);
                                    subCatList.add(subcatModel);

                                }

                                // At this point the list holds at least the All entry, so the
                                // adapter branch is the one that runs.
                                if (subCatList.isEmpty()) {

                                    Log.d("", "There is no sub category available");

                                } else {

                                    RecyclerView.Adapter adapter = new SubCatAdapter(subCatList, context, CategoryItems.this, position);
                                    idListSubCat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                    idListSubCat.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Scrolls the strip so the entry at the intent's position is
                                    // visible; since this is an adapter index, the All entry
                                    // counts as index 0.
                                    idListSubCat.getLayoutManager().scrollToPosition(position);
                                }
                            } else {
                                // An empty response keeps whatever list an earlier response built:
                                // if there is none, nothing is shown; otherwise those entries are
                                // bound again.
                                if (subCatList.isEmpty()) {

                                    Log.d("", "There is no sub category available");

                                } else {

                                    RecyclerView.Adapter adapter = new SubCatAdapter(subCatList, context, CategoryItems.this, position);
                                    idListSubCat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                    idListSubCat.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    idListSubCat.getLayoutManager().scrollToPosition(position);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error leaves the strip as it was; only the stack trace is
                            // printed.
                            e.printStackTrace();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        idProgressBar2.setVisibility(View.GONE);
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
                }) {

            @Override
            protected Map<String, String> getParams() {


                return new HashMap<>();
            }
        };

        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                2,
                2));

        // With the retry policy above, DefaultRetryPolicy adds the current timeout times the
        // multiplier on each retry, so the three attempts wait about 2000, 6000 and 18000 ms.
        AppController.getInstance().addToRequestQueue(strReq);


    }

    /**
     * Area-based version of loadSubCategoriesWithLocation. It reads the language for the URL from
     * preferences, sends the area id with is_area=1 and no coordinates or radius, and handles the
     * response the same way, replacing the strip's list on any non-empty reply.
     */
    public void loadSubCategories(String categoryID, String sellerID, String areaID) {
        String language = Utils.getPreferences("language", context);
        if (language.isEmpty()) {
            language = "1";
        }

        String url = CONSTANTS.domain + "index2.php?route=product/categoryapi/getStoreSubCategories"
                + "&category_id=" + categoryID
                + "&language=" + language
                + "&seller=" + sellerID
                + "&area=" + areaID
                + "&is_area=1";

        Log.d("SubCategories: ", url);

        final String finalLanguage = language;

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        idProgressBar2.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            Log.d("hello", "" + jsonArray.length());

                            if (jsonArray.length() > 0) {
                                if (subCatList != null) {
                                    subCatList.clear();
                                    SubcatModel subcatModel = new SubcatModel();
                                    subcatModel.setName(getString(R.string.All));
                                    subcatModel.setImage("AllImage");
                                    subcatModel.setCategory_id("0");
                                    subCatList.add(subcatModel);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    SubcatModel subcatModel = new SubcatModel();

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    subcatModel.setName(jsonObject.getString("name").replace("&amp;", "&"));
                                    Log.d("namesubcat: ", jsonObject.getString("name"));
                                    Log.d("language: ", finalLanguage);

                                    subcatModel.setImage(jsonObject.getString("image"));
                                    subcatModel.setMeta_title(jsonObject.getString("description"));
                                    subcatModel.setCategory_id(jsonObject.getString("category_id"));
                                    subcatModel.setTotal_child(jsonObject.getString("total_child"));
                                    subcatModel.setFooterPosition("pos" + i);
                                    subCatList.add(subcatModel);

                                }

                                if (subCatList.isEmpty()) {

                                    Log.d("", "There is no sub category available");

                                } else {

                                    RecyclerView.Adapter adapter = new SubCatAdapter(subCatList, context, CategoryItems.this, position);
                                    idListSubCat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                    idListSubCat.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    idListSubCat.getLayoutManager().scrollToPosition(position);
                                }
                            } else {
                                if (subCatList.isEmpty()) {

                                    Log.d("", "There is no sub category available");

                                } else {

                                    RecyclerView.Adapter adapter = new SubCatAdapter(subCatList, context, CategoryItems.this, position);
                                    idListSubCat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                    idListSubCat.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    idListSubCat.getLayoutManager().scrollToPosition(position);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        idProgressBar2.setVisibility(View.GONE);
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
                }) {

            @Override
            protected Map<String, String> getParams() {


                return new HashMap<>();
            }
        };

        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                2,
                2));

        // Same retry schedule as loadSubCategoriesWithLocation: attempts of about 2000, 6000 and
        // 18000 ms.
        AppController.getInstance().addToRequestQueue(strReq);


    }


    /**
     * Handles the "subcategory" broadcast by setting the cart quantity of one product and
     * refreshing that single grid cell. The position arrives as an int extra defaulting to 0, and
     * the quantity as a string extra. An out-of-range position or an adapter that has not been
     * built yet throws inside the try, and the exception is only printed.
     */
    BroadcastReceiver broadcast_reciever_wishList = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter registered in onCreate matches only this action, so the check passes for
            // every broadcast delivered through that registration.
            if (action.equals("subcategory")) {

                try {
                    final String position = String.valueOf(intent.getIntExtra("position", 0));
                    final String quantity = intent.getStringExtra("quantity");
                    // position indexes productByAreaIDList directly, so the sender has to use the
                    // same index as the grid adapter.
                    StoreHomeProductModel productModel = productByAreaIDList.get(Integer.parseInt(position));

                    productModel.setQuantity(quantity);
                    postAdpater.notifyItemChanged(Integer.parseInt(position), productModel);
                    // A successful update also hides both error layouts, even if one of them was
                    // showing.
                    idllNoDataError.setVisibility(View.GONE);
                    idllExceptionOccurd.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Unregisters both receivers that onCreate registered, then calls super.onDestroy. Any
     * exception, such as Android's IllegalArgumentException for a receiver that is not registered,
     * is printed and ignored.
     */
    @Override
    public void onDestroy() {
        Log.d("called", "called onDestroy");

        try {
            // Receivers were registered on the activity; context may since point to the application context
            if (update_products != null) {
                unregisterReceiver(update_products);
            }

            if (broadcast_reciever_wishList != null) {

                unregisterReceiver(broadcast_reciever_wishList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Handles the "update_products" broadcast. While sIsBroadcast is set, it clears the flag and,
     * for any position other than "0", starts a new instance of this activity for the broadcast
     * category, passing the name, position and totalChilds along.
     */
    BroadcastReceiver update_products = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All extras are read before the action is checked. Here position is read as a string
            // extra, while the quantity receiver reads it as an int.
            String category_id = intent.getStringExtra("category_id");
            String totalChilds = intent.getStringExtra("totalChilds");
            String category_name = intent.getStringExtra("category_name");
            String position = intent.getStringExtra("position");

            if (action.equals("update_products")) {

                if (sIsBroadcast) {

                    // Because the flag is static and every open instance registers this receiver,
                    // the first instance that receives the broadcast consumes it, and the others
                    // see false and do nothing.
                    sIsBroadcast = false;

                    // Example: a position of "3" opens a new screen with the int extra 3, which
                    // that screen uses to scroll its strip; a position of "0" opens nothing.
                    if (!position.equals("0")) {
                        // The intent's target is built from the context field, but startActivity
                        // is the activity's own method, so the new screen opens on top of this
                        // one.
                        final Intent categoryIntent = new Intent(CategoryItems.this.context, CategoryItems.class);
                        categoryIntent.putExtra("catID", category_id);
                        categoryIntent.putExtra("name", category_name);
                        // The string is parsed to an int here, so the position extra must hold a
                        // whole number.
                        categoryIntent.putExtra("position", Integer.parseInt(position));
                        categoryIntent.putExtra("totalChilds", totalChilds);
                        startActivity(categoryIntent);
                    }

                }

            }

        }

    };

    /**
     * Refreshes the cart through Utils.getCart, using the saved customer id, device id and
     * language, with the language defaulting to "1"; null is passed as the fourth argument.
     */
    public void callGetCart() {
        final String customerId = Utils.getPreferences("fs_customer_id", context);
        final String deviceID = Utils.getPreferences("deviceID", context);
        String language_code = Utils.getPreferences("language", context);
        if (language_code.isEmpty()) {
            language_code = "1";
        }

        Log.d("CalberenTAG", "CategoryItems calling getCart()");
        Utils.getCart(language_code, customerId, deviceID, null, context);
    }

    /**
     * onResume also runs right after onCreate on the first start, so the cart is fetched every
     * time this screen becomes active, including the first time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        callGetCart();
    }
}
