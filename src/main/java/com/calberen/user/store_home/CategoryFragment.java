/*
 * Builds the home screen for the store saved in preferences: a header with name, logo, banner,
 * rating, minimum order, open or closed state and next delivery; a horizontal category strip; a
 * paged vertical list of categories with their products; and a cart badge. onCreateView binds the
 * views, reads the store values through Utils.getPreferences and starts several independent Volley
 * requests. Each request's callbacks fill their own views, but only after checking that the
 * fragment is still added. An "update_store" broadcast reruns the same loading for a newly chosen
 * store and restarts paging from the first page. Paging works like this: getStoreHomeCategory
 * sends mLimiter, isAllItemsFetched decides whether a response starts a fresh list or extends it,
 * and the scroll listener from setPagination calls loadMoreItems, which advances mLimiter by
 * mOffset. The search, barcode and change-store controls open other activities; the last two first
 * pass runtime permission checks.
 */
package com.calberen.user.store_home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calberen.user.R;
import com.calberen.user.adapter.CategoriesAdapter;
import com.calberen.user.barcode.SimpleScannerActivity;
import com.calberen.user.cart.Cart;
import com.calberen.user.category.CategoryItems;
import com.calberen.user.hyper_local.Stores;
import com.calberen.user.model.CategoryModel;
import com.calberen.user.search_product.SearchedProduct;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.CircleImageView;
import com.calberen.user.util.ExitApp;
import com.calberen.user.util.GPSTracker;
import com.calberen.user.util.MainSliderAdapter;
import com.calberen.user.util.Utils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * State is kept in instance fields that the view listeners, the broadcast receiver and the Volley
 * callbacks all share. Volley delivers responses on the main thread, so these fields are only read
 * and written from that thread and are never locked.
 */
public class CategoryFragment extends Fragment {
    /**
     * Set to the host activity in onCreateView and used for preferences, toasts, adapters and
     * every request. The permission code casts it to Activity, so it must be the activity and not
     * an application context.
     */
    Context context;
    Tracker mTracker;
    ImageView idivStoreStatusIndecator, idivScanBarCode, bannerSlider;
    TextView idtvStoreName, idtvSearchButton, idtvMinimumCharges, idtvStoreStatus, idtvNextDelivery, idtvChangeStoreFromMap;
    EditText idtvSearchBar;
    CircleImageView idIvStoreLogo;
    RecyclerView idrvStroreHome;
    Button idbtnTryAgain;
    LinearLayout idllNetworkError, idllNoDataError;
    RelativeLayout idRVCart;
    RatingBar idStoreRating;
    RecyclerView.Adapter adapter;
    RecyclerView idlvCatagories;
    /**
     * Static so code outside this instance can reach the cart badge. getCart writes the product
     * total here, and the cart button reads it back to decide whether the cart may open.
     */
    public static TextView textCounter;
    Slider slider;
    /**
     * Holds the full English weekday name, such as "Friday", once onCreateView or the update
     * receiver formats the current date; until then it is "Monday".
     */
    String currentDay = "Monday";
    StoreHomeCategoryAdapter postAdpater;
    public static boolean isQuantityChanged = true;
    /**
     * Rebuilt from empty on each successful category response, with the "All" entry (category id
     * "0") always placed first and the server's categories after it.
     */
    ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();
    String areaId;
    /**
     * Request codes: 100 and 102 tag the location and camera permission requests; 101 and 103 tag
     * the trips to the app's settings page.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int PERMISSION_CALLBACK_CONSTANTCamera = 102;
    private static final int REQUEST_PERMISSION_SETTING_CAMERA = 103;
    /**
     * Each of these two preference files holds one boolean, keyed by a permission name, that is
     * set to true after the first time that permission is requested. They let the request methods
     * tell a first request apart from a permanently denied one.
     */
    private SharedPreferences permissionStatus;
    private SharedPreferences permissionStatusCamera;
    private boolean sentToSettings = false;
    String category_id = "0";
    /**
     * Accumulates categories across pages: it is cleared only when a first page (mLimiter 0)
     * arrives and is appended to for every later page.
     */
    ArrayList<StoreHomeCategoryModel> storeHomeCategoriesList = new ArrayList<StoreHomeCategoryModel>();

    /**
     * Created once and reused for each new store-home adapter, so pagination can ask it for the
     * last fully visible row and scroll it back after a page loads.
     */
    LinearLayoutManager mLinearLayoutManager;
    NestedScrollView mNestedScrollView;
    RelativeLayout containerProgressBar;
    JSONArray nextDelCountArray;
    int nextDelCount = 0;
    List<String> categoriesNames = new ArrayList<String>();
    boolean isFindAddess = true;
    /**
     * Every entry must be granted before the store map opens; entry 0 also serves as the key for
     * the "asked before" flag in permissionStatus.
     */
    String[] permissionsRequired = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    String[] permissionsRequiredCamera = {Manifest.permission.CAMERA};
    /**
     * Set once the server answers a page with message "fail"; while true, the scroll listener
     * requests nothing more. Only the update receiver resets it.
     */
    boolean mIsAllItemsFetched = false;
    /**
     * Set to true by loadMoreItems when it sends a page request, and back to false by
     * isAllItemsFetched when a later page arrives. While it is true, loadMoreItems sends nothing,
     * so repeated scroll events at the bottom cannot queue duplicate requests.
     */
    boolean mIsNextResponseSuccess = false;
    /**
     * Page step added to mLimiter for each load, so successive requests send limiter 0, 3, 6 and
     * so on.
     */
    int mOffset = 3;
    /**
     * Offset sent as the limiter query value; 0 marks the first page, which replaces the list
     * instead of extending it.
     */
    int mLimiter = 0;
    /**
     * Row to scroll back to after a later page arrives; loadMoreItems sets it to the row just
     * above the last visible one.
     */
    int mScrollTo;
    /**
     * Kept so setPagination can detach the previous listener before attaching a new one.
     */
    ViewTreeObserver.OnScrollChangedListener mScrollListener;
    /**
     * Store id shared by getBanners, the try-again buttons and the update receiver; onCreateView
     * and the receiver set it from the "StoreID" preference.
     */
    String StoreID;
    /**
     * Reloads everything tied to the current store when an "update_store" broadcast arrives. It
     * reads the store values fresh from preferences, since the store changes elsewhere, and keeps
     * the new store id in the StoreID field. The areaId field is shadowed by a local here, so it
     * keeps its old value.
     */
    BroadcastReceiver broadcast_reciever_updateStore = new BroadcastReceiver() {
        // Runs on the main thread for each "update_store" broadcast and repeats onCreateView's
        // loading, except for the rating, the converted price text and getNewBanners.
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals("update_store")) {

                String language = Utils.getPreferences("language", context);
                StoreID = Utils.getPreferences("StoreID", context);
                String areaId = Utils.getPreferences("areaId", context);
                String StoreName = Utils.getPreferences("StoreName", context);
                String MinimumOrder = Utils.getPreferences("MinimumOrder", context);
                String DeliveryCharges = Utils.getPreferences("DeliveryCharges", context);
                String StoreBanner = Utils.getPreferences("StoreBanner", context);
                String StoreImage = Utils.getPreferences("StoreImage", context);

                // getStoresTimeContentAndStatus reads the store id from preferences on its own, so
                // it picks up the new store without an argument.
                getStoresTimeContentAndStatus();
                Picasso.get().load(StoreBanner).fit().centerCrop()
                        .placeholder(R.drawable.ic_store_banner_placeholder)
                        .error(R.drawable.ic_store_banner_placeholder)
                        .into(bannerSlider);
                String StoreNameArabic = Utils.getPreferences("StoreNameArabic", context);
                String StoreNameEnglish = Utils.getPreferences("StoreNameEnglish", context);
                // A language value of "1" selects the English name; any other value, including an
                // empty one, selects the Arabic name, because this path does not default the
                // language to "1".
                if (language.equals("1")) {
                    idtvStoreName.setText(StoreNameEnglish);
                } else {
                    idtvStoreName.setText(StoreNameArabic);
                }
                // Appends the stored minimum order text as it is, directly after the label.
                idtvMinimumCharges.setText(getString(R.string.Minimum_Order_Limit) + MinimumOrder);

                // Spaces in the stored image URL are encoded so Picasso can load it; "store
                // logo.png" becomes "store%20logo.png".
                String storeImageUrl = StoreImage.replace(" ", "%20");
                Log.d("CalberenTAG", "StoreImage: Oncreateview " + storeImageUrl);

                Picasso.get().load(storeImageUrl).fit().centerCrop()
                        .placeholder(R.drawable.ic_store_placeholder)
                        .error(R.drawable.ic_store_placeholder)
                        .into(idIvStoreLogo);

                // With no stored area, categories are fetched by the saved latitude and longitude
                // plus the stored radius; otherwise they are fetched by area id.
                if (areaId.isEmpty()) {
                    String lati = Utils.getPreferences("Lati", context);
                    String longi = Utils.getPreferences("Longi", context);
                    getcategoriesByLocation(language, StoreID, lati, longi);
                } else {
                    getcategories(language, StoreID, areaId);
                }
                // The new store's home starts again from its first page.
                mLimiter = 0;
                mIsAllItemsFetched = false;
                // With mLimiter back at 0, the response passes through isAllItemsFetched's
                // first-page branch, which clears the old store's categories and reinstalls the
                // scroll listener.
                getStoreHomeCategory(StoreID);
                // getBanners builds its URL from the StoreID field, so it has to run after that
                // field is refreshed above.
                getBanners();
                // Replaces the try-again listener set in onCreateView. The new one captures this
                // broadcast's local areaId, so retries use the area value read here.
                idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String language = Utils.getPreferences("language", context);
                        if (areaId.isEmpty()) {
                            String lati = Utils.getPreferences("Lati", context);
                            String longi = Utils.getPreferences("Longi", context);
                            getcategoriesByLocation(language, StoreID, lati, longi);
                        } else {
                            getcategories(language, StoreID, areaId);
                        }
                        // Retrying leaves mLimiter alone, so it requests whichever page mLimiter
                        // currently points to, not necessarily the first.
                        getStoreHomeCategory(StoreID);
                        getStoresTimeContentAndStatus();
                        callGetCart();
                    }
                });
                getStoresTimeContentAndStatus();
                Date date = Calendar.getInstance().getTime();
                // The abbreviated day, such as "Fri", is only printed; the full name below is the
                // one that is kept.
                DateFormat dateFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
                System.out.println(dateFormat.format(date.getTime()));

                // Locale.ENGLISH keeps the weekday name in English whatever the device language,
                // so currentDay is always an English day name such as "Friday".
                DateFormat dateFormat2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                currentDay = dateFormat2.format(date.getTime());
                System.out.println(dateFormat2.format(date.getTime()));
                idrvStroreHome.setVisibility(View.VISIBLE);
                // Refreshes the cart badge, because the cart contents are tied to the customer and
                // device, not to the store's views.
                callGetCart();
            }
        }

    };
    private View rootView;

    /**
     * Binds the views, fills the header from preferences, wires the buttons, registers the update
     * receiver and fires the initial requests. Requests run independently and their callbacks may
     * arrive in any order after this method returns the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // On API 21 and above the layout extends under the status bar, and the stable flag keeps
        // the system insets from shifting as the bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        rootView = inflater.inflate(R.layout.category_fragment_hide_show, container, false);

        bannerSlider = (ImageView) rootView.findViewById(R.id.banner_slider1);
        slider = (Slider) rootView.findViewById(R.id.slider_banner_images);
        idtvStoreName = (TextView) rootView.findViewById(R.id.idtvStoreName);
        idStoreRating = (RatingBar) rootView.findViewById(R.id.idStoreRating);
        idtvSearchBar = (EditText) rootView.findViewById(R.id.idtvSearchBar);
        idtvSearchButton = (TextView) rootView.findViewById(R.id.idtvSearchButton);
        idtvMinimumCharges = (TextView) rootView.findViewById(R.id.idtvMinimumCharges);
        idIvStoreLogo = (CircleImageView) rootView.findViewById(R.id.idIvStoreLogo);
        idivStoreStatusIndecator = (ImageView) rootView.findViewById(R.id.idivStoreStatusIndecator);
        idtvStoreStatus = (TextView) rootView.findViewById(R.id.idtvStoreStatus);
        idtvNextDelivery = (TextView) rootView.findViewById(R.id.idtvNextDelivery);
        idllNetworkError = (LinearLayout) rootView.findViewById(R.id.idllNetworkError);
        idllNoDataError = (LinearLayout) rootView.findViewById(R.id.idllNoDataError);
        idbtnTryAgain = (Button) rootView.findViewById(R.id.idbtnTryAgain);
        idivScanBarCode = (ImageView) rootView.findViewById(R.id.idivScanBarCode);
        idtvChangeStoreFromMap = (TextView) rootView.findViewById(R.id.idtvChangeStoreFromMap);
        idRVCart = (RelativeLayout) rootView.findViewById(R.id.idRVCart);
        idlvCatagories = rootView.findViewById(R.id.idlvCatagories);
        idrvStroreHome = rootView.findViewById(R.id.idrvStroreHome);
        containerProgressBar = rootView.findViewById(R.id.containerProgressBar);
        mNestedScrollView = rootView.findViewById(R.id.nestedScrollViewPaginate);
        // Created once here and shared by every later store-home adapter and by the pagination
        // logic.
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        context = getActivity();
        textCounter = rootView.findViewById(R.id.cart_number);

        // The cast assumes the application class is AppController. The tracker then records one
        // screen view, named "Image~Store Home Screen", each time the view is created.
        AppController application = (AppController) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        Log.i("TAG", "Setting screen name: " + "Store Home");
        mTracker.setScreenName("Image~" + "Store Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        permissionStatus = context.getSharedPreferences("locationPermissionStatus", Context.MODE_PRIVATE);
        permissionStatusCamera = context.getSharedPreferences("locationPermissionStatusCamera", Context.MODE_PRIVATE);
        // Registered against the activity context; onDestroy unregisters it, so broadcasts arrive
        // only while this fragment is alive.
        context.registerReceiver(broadcast_reciever_updateStore, new IntentFilter("update_store"));
        String language = Utils.getPreferences("language", context);
        String StoreRating = Utils.getPreferences("StoreRating", context);
        // The stored rating must be a number string; "4.5", for example, parses to 4.5f for the
        // RatingBar.
        idStoreRating.setRating(Float.parseFloat(StoreRating));
        StoreID = Utils.getPreferences("StoreID", context);
        // The area id decides which category request runs here and in the try-again handler: an
        // empty value means location-based lookup.
        areaId = Utils.getPreferences("areaId", context);
        String MinimumOrder = Utils.getPreferences("MinimumOrder", context);
        String StoreBanner = Utils.getPreferences("StoreBanner", context);
        Picasso.get().load(StoreBanner).fit().centerCrop()
                .placeholder(R.drawable.ic_store_banner_placeholder)
                .error(R.drawable.ic_store_banner_placeholder)
                .into(bannerSlider);
        // Marks that the address lookup is not wanted, then opens the store map. On API 23 and
        // above it first goes through the location permission check.
        idtvChangeStoreFromMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFindAddess = false;
                // Android grants permissions at install time up to API 22, so only newer systems
                // need the runtime check.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestMultiplePermissions();
                } else {
                    Intent mIntent = new Intent(context, Stores.class);
                    mIntent.putExtra("isFromStoreHome", true);
                    startActivity(mIntent);
                }
            }
        });
        // Unlike the update receiver, this path runs the stored value through
        // Utils.convertPriceToInt and puts a space before it.
        idtvMinimumCharges.setText(getString(R.string.Minimum_Order_Limit) +
                " " + Utils.convertPriceToInt(MinimumOrder, context));
        String StoreImage = Utils.getPreferences("StoreImage", context);
        String storeImageUrl = StoreImage.replace(" ", "%20");
        Log.d("CalberenTAG", "StoreImage: Oncreateview " + storeImageUrl);
        Picasso.get().load(storeImageUrl).fit().centerCrop()
                .placeholder(R.drawable.ic_store_placeholder)
                .error(R.drawable.ic_store_placeholder)
                .into(idIvStoreLogo);

        // The default only takes effect after the header lines above; it does cover the store name
        // choice and the category request below.
        if (language.isEmpty()) {
            language = "1";
        }
        // Only an empty query is ignored. The text is not trimmed, so a query of two spaces has
        // length 2 and still opens the search screen.
        idtvSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = idtvSearchBar.getText().toString();
                if (query.length() > 0) {
                    Intent intent = new Intent(context, SearchedProduct.class);
                    intent.putExtra("query", query);
                    startActivity(intent);
                }
            }
        });
        // On older systems the scanner opens directly. CONSTANTS.isCartResume is set as the
        // scanner starts, so other code can tell that the cart needs refreshing when the user
        // comes back.
        idivScanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestMultiplePermissionsCamera();
                } else {
                    Intent intent = new Intent(context, SimpleScannerActivity.class);
                    startActivity(intent);
                    CONSTANTS.isCartResume = true;
                }
            }
        });

        String StoreNameArabic = Utils.getPreferences("StoreNameArabic", context);
        String StoreNameEnglish = Utils.getPreferences("StoreNameEnglish", context);
        if (language.equals("1")) {
            idtvStoreName.setText(StoreNameEnglish);
        } else {
            idtvStoreName.setText(StoreNameArabic);
        }
        if (areaId.isEmpty()) {
            String lati = Utils.getPreferences("Lati", context);
            String longi = Utils.getPreferences("Longi", context);
            getcategoriesByLocation(language, StoreID, lati, longi);
        } else {
            getcategories(language, StoreID, areaId);
        }

        // These four requests run in parallel; none depends on another's result.
        getStoreHomeCategory(StoreID);
        getStoresTimeContentAndStatus();
        getBanners();
        // getNewBanners may finish the host activity, depending on its response.
        getNewBanners();
        // Retries the categories, the store home list, the store status and the cart, but not the
        // banners.
        idbtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = Utils.getPreferences("language", context);
                if (areaId.isEmpty()) {
                    String lati = Utils.getPreferences("Lati", context);
                    String longi = Utils.getPreferences("Longi", context);
                    getcategoriesByLocation(language, StoreID, lati, longi);
                } else {
                    getcategories(language, StoreID, areaId);
                }
                getStoreHomeCategory(StoreID);
                getStoresTimeContentAndStatus();
                callGetCart();
            }
        });
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
        System.out.println(dateFormat.format(date.getTime()));

        DateFormat dateFormat2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        currentDay = dateFormat2.format(date.getTime());
        System.out.println(dateFormat2.format(date.getTime()));
        // Makes the list visible up front; later getStoreHomeCategory responses hide it again on
        // empty data or errors.
        idrvStroreHome.setVisibility(View.VISIBLE);
        callGetCart();
        // The badge text decides the action: an empty value or "0" shows the empty-cart warning,
        // and any other count opens the Cart screen.
        idRVCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartcount = textCounter.getText().toString();
                if (!cartcount.isEmpty() && !cartcount.equals("0")) {
                    Intent cartIntent = new Intent(context, Cart.class);
                    startActivity(cartIntent);
                } else {
                    showWarningDialog(getActivity(), context.getString(R.string.Your_Cart_is_empty));
                }
            }
        });
        // This only reflects connectivity when the view is created; request callbacks later show
        // or hide the same error layouts on their own.
        if (Utils.connectedNetwork(context)) {
            idllNetworkError.setVisibility(View.GONE);
        } else {
            idllNetworkError.setVisibility(View.VISIBLE);
            idllNoDataError.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Shows a message in a custom layout with no title bar. A touch outside does not close it, and
     * the transparent window background lets the layout's own shape show; the close text cancels
     * it.
     */
    public void showWarningDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        TextView idtvClose = (TextView) dialog.findViewById(R.id.idtvClose);
        TextView idtvWarningMessage = (TextView) dialog.findViewById(R.id.idtvWarningMessage);
        dialog.setCanceledOnTouchOutside(false);
        idtvWarningMessage.setText(msg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        idtvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * The try/catch absorbs the IllegalArgumentException that Android throws when unregistering a
     * receiver that is not registered, so teardown always reaches super.onDestroy().
     */
    @Override
    public void onDestroy() {
        Log.d("called", "called onDestroy");
        try {
            if(broadcast_reciever_updateStore !=null) {
                context.unregisterReceiver(broadcast_reciever_updateStore);
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Fetches the current store's delivery text, open or closed state and special-offer count, and
     * shows them in the header and in the drawer's offers badge. Language defaults to "1" when
     * none is stored.
     */
    public void getStoresTimeContentAndStatus() {
        String storeLang = Utils.getPreferences("language", context);
        if (storeLang.isEmpty()) {
            storeLang = "1";
        }
        final String language = storeLang;
        String seller_id = Utils.getPreferences("StoreID", context);

        // All arguments travel in the query string; the empty getParams below leaves the POST body
        // empty.
        String url = CONSTANTS.domain + "index2.php?route=api/localisation/getStoresTimeContent&seller_id=" + seller_id + "&language=" + language;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has been detached; getString would
                // then throw IllegalStateException, so nothing is touched unless the fragment is
                // added.
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String time_content = obj.getString("time_content");
                        String store_status = obj.getString("store_status");
                        // A missing key makes getString or getInt throw JSONException; the catch
                        // below then leaves every header view as it was.
                        int special_count = obj.getInt("total_special_products");
                        if (special_count > 0) {
                            // The drawer's static badge may not exist yet, so it is only touched
                            // when non-null; a count of 0 or less hides it.
                            if (MainDrawer.idtvOffersCount != null) {
                                MainDrawer.idtvOffersCount.setVisibility(View.VISIBLE);
                                MainDrawer.idtvOffersCount.setText("" + special_count);
                            }
                        } else if (MainDrawer.idtvOffersCount != null) {
                            MainDrawer.idtvOffersCount.setVisibility(View.GONE);
                        }
                        // Shortens the label for the narrow header: "Next Delivery 5 PM" becomes
                        // "Next Del 5 PM". A response containing the closed marker is replaced
                        // with the localized closed text.
                        String nextDelivery = time_content.replace("Delivery", "Del");
                        if (nextDelivery.contains("text_store_closed")) {
                            String storeClosed = getString(R.string.StoreClosed);
                            idtvNextDelivery.setText(storeClosed);
                        } else {
                            idtvNextDelivery.setText(nextDelivery);
                        }

                        // Only a case-insensitive "Close" counts as closed; any other status,
                        // including an empty one, shows the store as open.
                        if (store_status.equalsIgnoreCase("Close")) {
                            idtvStoreStatus.setText(getString(R.string.store_close));
                            idivStoreStatusIndecator.setBackgroundResource(R.drawable.round_corner_google);

                        } else {
                            idivStoreStatusIndecator.setBackgroundResource(R.drawable.round_corner_boring_green);
                            idtvStoreStatus.setText(getString(R.string.store_open));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    // NoConnectionError is a subclass of Volley's NetworkError, so it has to be
                    // tested first or the connection message would never appear. The remaining
                    // types are checked one after another, and anything unmatched gets the generic
                    // message.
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

            // No form fields are sent; for a POST, Volley then sends an empty body.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };
        // Requests go through the application's shared Volley queue, so they keep running when
        // this fragment is gone; hence the isAdded checks in every callback.
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Loads the store's banner images into the auto-sliding Slider, using the StoreID field. A GET
     * is used because the arguments are all in the URL.
     */
    public void getBanners() {
        String ServerURL = CONSTANTS.domain + "index.php?route=product/productapi/getbanner&seller_id=" + StoreID;
        Log.d("ServerURL", ServerURL);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        List<String> bannerUrls = new ArrayList<>();
                        // Each entry is parsed on its own, so a bad entry is skipped and the rest
                        // still show. With three entries where the middle one lacks "banner", two
                        // URLs are kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject explrObject = jsonArray.getJSONObject(i);

                                String banner = explrObject.getString("banner");

                                Log.d("image url ", banner);
                                banner = banner.replace(" ", "%20");
                                bannerUrls.add(banner);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // With no usable URLs the slider keeps its current visibility. Otherwise
                        // it loops through the slides, moving every 5000 ms.
                        if (!bannerUrls.isEmpty()) {
                            slider.setVisibility(View.VISIBLE);
                            slider.setAdapter(new MainSliderAdapter(bannerUrls, context));
                            slider.setLoopSlides(true);
                            slider.setInterval(5000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    // A failed request hides the slider before showing the error toast.
                    slider.setVisibility(View.GONE);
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
                return new HashMap<String, String>();
            }

        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches a JSON object from a fixed address. When its "status" is true, the screen opens
     * ExitApp with the returned message and finishes the host activity. Parse failures and request
     * errors are silently ignored, so the screen stays as it is.
     */
    public void getNewBanners() {
        String ServerURL = "http://banners.example/myqareeb2.php";
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    try {
                        JSONObject mainData = new JSONObject(response);
                        boolean status = mainData.getBoolean("status");
                        if (status) {
                            String message = mainData.getString("message");
                            Intent intent = new Intent(context, ExitApp.class);
                            intent.putExtra("message", message);
                            startActivity(intent);
                            // getActivity() is non-null here because the isAdded check above
                            // passed.
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches the store's categories for a delivery area and shows them in the horizontal strip.
     * It turns the progress overlay on, but only getStoreHomeCategory's callbacks turn it off
     * again.
     */
    public void getcategories(String storeLang, String storeId, String areaId) {
        containerProgressBar.setVisibility(View.VISIBLE);
        // The is_area=1 flag and the area parameter select area-based lookup;
        // getcategoriesByLocation sends is_area=0 with coordinates instead.
        String url = CONSTANTS.domain + "index2.php?route=product/categoryapi/getStoreCategories&language=" + storeLang + "&seller=" + storeId + "&area=" + areaId + "&is_area=1";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("msg");
                        if (status.equalsIgnoreCase("success")) {
                            categoryList.clear();
                            // The synthetic "All" entry uses id "0" and the image marker
                            // "AllImage" in place of a URL, so the adapter can draw it differently
                            // from server categories.
                            CategoryModel allModel = new CategoryModel();
                            allModel.setName(getString(R.string.All));

                            allModel.setImage("AllImage");
                            allModel.setCategory_id("0");
                            categoryList.add(allModel);
                            // A missing "result" array or a bad entry stops the loop at that
                            // point, and whatever was parsed before it is still shown. If the
                            // third of five entries lacks "image", the strip shows "All" plus the
                            // first two.
                            try {
                                JSONArray jsonArray = obj.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    CategoryModel catergoryModel = new CategoryModel();

                                    JSONObject explrObject = jsonArray.getJSONObject(i);

                                    String name = explrObject.getString("name");
                                    String image = explrObject.getString("image");
                                    String category_id = explrObject.getString("category_id");
                                    catergoryModel.setName(name);
                                    catergoryModel.setImage(image);
                                    catergoryModel.setCategory_id(category_id);
                                    categoryList.add(catergoryModel);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each success builds a new adapter and layout manager for the strip,
                            // showing the categories as a horizontal row.
                            if (!categoryList.isEmpty()) {
                                adapter = new CategoriesAdapter(categoryList, context);
                                idlvCatagories.setHasFixedSize(true);
                                idlvCatagories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                idlvCatagories.setItemAnimator(new DefaultItemAnimator());
                                idlvCatagories.setAdapter(adapter);
                            }
                        } else {
                            // A "msg" value other than "success" leaves the previous strip in
                            // place and shows a generic toast.
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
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
                return new HashMap<String, String>();
            }


        };

        // 6000 ms first timeout, up to 2 retries, backoff 2.0. Volley grows the timeout by timeout
        // × multiplier on each retry, so the three attempts wait 6000, 18000 and 54000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 2, 2.0f));
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Same parsing and display as getcategories, but the server is asked by latitude, longitude
     * and the stored radius. It is used when no area id is stored.
     */
    public void getcategoriesByLocation(String storeLang, String storeId, String Lati, String Longi) {
        containerProgressBar.setVisibility(View.VISIBLE);
        String radius = Utils.getPreferences("radius", context);
        // Coordinates and radius are inserted as the raw preference strings; is_area=0 tells the
        // server to use them instead of an area.
        String url = CONSTANTS.domain + "index.php?route=product/categoryapi/getStoreCategories&language=" + storeLang + "&seller=" + storeId + "&lat=" + Lati + "&lng=" + Longi + "&radius=" + radius + "&is_area=0";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("msg");
                        if (status.equalsIgnoreCase("success")) {
                            categoryList.clear();
                            CategoryModel allModel = new CategoryModel();
                            allModel.setName(getString(R.string.All));
                            allModel.setImage("AllImage");
                            allModel.setCategory_id("0");
                            categoryList.add(allModel);
                            try {
                                JSONArray jsonArray = obj.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    CategoryModel catergoryModel = new CategoryModel();

                                    JSONObject explrObject = jsonArray.getJSONObject(i);

                                    String name = explrObject.getString("name");
                                    String image = explrObject.getString("image");
                                    String category_id = explrObject.getString("category_id");
                                    catergoryModel.setName(name);
                                    catergoryModel.setImage(image);
                                    catergoryModel.setCategory_id(category_id);
                                    categoryList.add(catergoryModel);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!categoryList.isEmpty()) {
                                adapter = new CategoriesAdapter(categoryList, context);
                                idlvCatagories.setHasFixedSize(true);
                                idlvCatagories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                idlvCatagories.setItemAnimator(new DefaultItemAnimator());
                                idlvCatagories.setAdapter(adapter);
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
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
                return new HashMap<String, String>();
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 2, 2.0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests one page of categories with their products, starting at mLimiter. A first page
     * (limiter 0) replaces storeHomeCategoriesList; later pages append to it. Either way the
     * vertical list gets a new adapter over the whole list. Device and city ids from preferences
     * go along with the language, which defaults to "1".
     */
    public void getStoreHomeCategory(final String seller_id) {
        containerProgressBar.setVisibility(View.VISIBLE);
        String language = Utils.getPreferences("language", context);
        String device_id = Utils.getPreferences("deviceID", context);
        String city_id = Utils.getPreferences("MyCityID", context);
        if (language.isEmpty()) {
            language = "1";
        }
        // The limiter value is the current mLimiter, so the same call serves both the first page
        // and the following ones.
        String ServerURL = CONSTANTS.domain + "node_api/node_ios/webapi.php?apicall=getStoreHomeCategory&seller_id=" + seller_id + "&language_id=" + language + "&device_id=" + device_id + "&city_id=" + city_id + "&limiter=" + mLimiter;
        Log.d("CalberenTAGCategory", "---------New Request Call (Home UI)--------->");
        Log.d("CalberenTAGCategory", "Categories requested for URL: " + ServerURL);
        StringRequest strReq = new StringRequest(Request.Method.POST, ServerURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The progress overlay is hidden before the isAdded check, so it goes away
                    // even when the rest of the response is discarded.
                    containerProgressBar.setVisibility(View.GONE);
                    Activity activity = getActivity();
                    if (isAdded() && activity != null) {
                        idllNoDataError.setVisibility(View.GONE);
                        idllNetworkError.setVisibility(View.GONE);
                        String categoryName = "name";
                        String categoryId = "category_id";
                        String productsKey = "products";
                        JSONArray jsonArray = new JSONArray(response);

                        // When the server reports no more categories, the method returns here,
                        // keeping the current list and adapter unchanged.
                        if (isAllItemsFetched(jsonArray)) {
                            return;
                        }

                        Log.d("CalberenTAGCategory", "---------Response received--------->");
                        Log.d("CalberenTAGCategory", "Category list size here is: " +
                                storeHomeCategoriesList.size());
                        Log.d("CalberenTAGCategory", "Seller ID ---> " + seller_id);
                        // The no-data layout shows only when the page has no entries.
                        if (jsonArray.length() > 0) {
                            idllNoDataError.setVisibility(View.GONE);
                            idllNetworkError.setVisibility(View.GONE);
                            idrvStroreHome.setVisibility(View.VISIBLE);
                        } else {
                            idllNoDataError.setVisibility(View.VISIBLE);
                            idllNetworkError.setVisibility(View.GONE);
                            idrvStroreHome.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {

                            StoreHomeCategoryModel storeHomeCategoryModel = new StoreHomeCategoryModel();
                            ArrayList<StoreHomeProductModel> listProducts = new ArrayList<StoreHomeProductModel>();
                            JSONObject explrObject = jsonArray.getJSONObject(i);

                            String category_title = explrObject.getString(categoryName);
                            String category_id = explrObject.getString(categoryId);
                            // Both upper- and lower-case forms of the escaped ampersand are
                            // replaced with a space, so "Fruits &amp; Veg" is shown as "Fruits
                            // Veg".
                            String displayName = category_title.replace("&AMP;", " ");
                            displayName = displayName.replace("&amp;", " ");
                            // A category without a "products" array, or a product missing any of
                            // the keys below, throws; the outer catch then shows the no-data
                            // layout.
                            JSONArray product_list = explrObject.getJSONArray(productsKey);
                            for (int j = 0; j < product_list.length(); j++) {
                                StoreHomeProductModel product = new StoreHomeProductModel();
                                JSONObject productObject = product_list.getJSONObject(j);
                                String name = productObject.getString("name");
                                String price = productObject.getString("price");
                                String image = productObject.getString("image");
                                String product_id = productObject.getString("product_id");
                                String special = productObject.getString("special");
                                String option_available = productObject.getString("option_available");
                                String product_in_cart = productObject.getString("product_in_cart");
                                String quantity = productObject.getString("quantity");
                                String in_wishlist = productObject.getString("in_wishlist");
                                product.setName(name);
                                product.setPrice(price);
                                product.setImage(image);
                                product.setProduct_id(product_id);
                                product.setSpecial(special);
                                product.setOption_available(option_available);
                                // The "product_in_cart" value goes into the model's quantity, and
                                // the server's "quantity" goes into the stock status.
                                product.setQuantity(product_in_cart);
                                product.setStock_status(quantity);
                                product.setIsFavourite(in_wishlist);
                                listProducts.add(product);
                            }
                            storeHomeCategoryModel.setListProducts(listProducts);

                            storeHomeCategoryModel.setName(displayName);
                            storeHomeCategoryModel.setCategory_id(category_id);
                            storeHomeCategoriesList.add(storeHomeCategoryModel);
                            Log.d("CalberenTAGCategory", "Category added -> [" + displayName + " ---> " + category_id + "]");
                        }
                        Log.d("CalberenTAGCategory", "Category list size is now: " +
                                storeHomeCategoriesList.size());
                        // A fresh adapter over the whole accumulated list is installed for each
                        // page. With pages of 3, the adapter holds 3 categories after the first
                        // response and 6 after the second.
                        postAdpater = new StoreHomeCategoryAdapter(storeHomeCategoriesList, context);

                        idrvStroreHome.setLayoutManager(mLinearLayoutManager);
                        idrvStroreHome.setAdapter(postAdpater);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    idllNoDataError.setVisibility(View.VISIBLE);
                    idrvStroreHome.setVisibility(View.GONE);
                    idllNetworkError.setVisibility(View.GONE);
                    Log.d("CalberenTAGCategory", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                containerProgressBar.setVisibility(View.GONE);
                idllNetworkError.setVisibility(View.VISIBLE);
                idllNoDataError.setVisibility(View.GONE);
                idrvStroreHome.setVisibility(View.GONE);
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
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
                return new HashMap<String, String>();
            }
        };

        // 8000 ms first timeout and 2 retries with backoff 2.0, so the attempts wait 8000, 24000
        // and 72000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(8000, 2, 2.0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Returns true, and blocks further paging, when the first element of the page carries message
     * "fail". Otherwise it prepares the list for the page: a first page clears the list and
     * reinstalls the scroll listener, and a later page clears the in-flight flag and scrolls back
     * to mScrollTo.
     */
    private boolean isAllItemsFetched(JSONArray jsonArrayResponse) throws JSONException {
        // An empty array makes getJSONObject(0) throw JSONException, which reaches
        // getStoreHomeCategory's catch and shows the no-data layout.
        JSONObject firstElement = jsonArrayResponse.getJSONObject(0);

        if (firstElement.has("message") && firstElement.getString("message").equals("fail")) {
            // No more categories available.
            Log.d("CalberenTAGCategory", "---------No more categories! Reached till end--------->");
            mIsAllItemsFetched = true;
            return true;
        }

        // A limiter of 0 means a first page, as after onCreateView or a store update, so the old
        // categories are dropped before the new ones are added.
        if (mLimiter == 0) {
            storeHomeCategoriesList.clear();
            setPagination();
        } else {
            // Clearing the flag lets the next bottom-of-scroll event request the following page.
            mIsNextResponseSuccess = false;
            if (mLinearLayoutManager != null) {
                // Scrolls to the row saved by loadMoreItems before the caller installs the new
                // adapter.
                mLinearLayoutManager.scrollToPositionWithOffset(mScrollTo, 0);
            }
        }

        return false;
    }

    /**
     * Loads the next page when the nested scroll view is scrolled fully to the bottom and the last
     * category row is completely visible. The listener sits on the scroll view's ViewTreeObserver,
     * so it fires for every scroll change while the view exists. The listener an earlier first page
     * added is removed, so one listener is installed at a time.
     */
    private void setPagination() {
        // Detaches the listener from any earlier first page so that only one listener triggers
        // loads.
        mNestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        mNestedScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll view's last child holds all its content, so that child's bottom edge
                // marks the end of the scrollable area.
                View view = mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1);

                // The first term is zero only at the very bottom: a content bottom of 2400 px, a
                // view height of 800 and scrollY 1600 give 2400 − 2400 = 0. The last fully visible
                // row must also be the last category, and paging must not be finished.
                if ((view.getBottom() - (mNestedScrollView.getHeight() +
                        mNestedScrollView.getScrollY())) == 0 && mLinearLayoutManager != null
                        && storeHomeCategoriesList != null &&
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition() ==
                                (storeHomeCategoriesList.size() - 1) && !mIsAllItemsFetched) {
                    // The row just above the last visible one becomes the scroll target. With 6
                    // categories the last visible row is 5, so the list returns to row 4 once the
                    // next page loads.
                    loadMoreItems(mLinearLayoutManager.findLastCompletelyVisibleItemPosition() - 1);
                }
            }
        });
    }

    /**
     * Does nothing while a page request is in flight. Otherwise it records the scroll target,
     * advances the offset (0 to 3, 3 to 6) and requests the next page for the store saved in
     * preferences.
     */
    private void loadMoreItems(int position) {
        if (mIsNextResponseSuccess == false) {
            mScrollTo = position;
            mLimiter = mLimiter + mOffset;
            mIsNextResponseSuccess = true;
            String storeId = Utils.getPreferences("StoreID", context);
            getStoreHomeCategory(storeId);
        }
    }

    /**
     * Gathers the customer id, device id and language (defaulting to "1") from preferences and
     * passes them to getCart, which refreshes every cart badge.
     */
    public void callGetCart() {
        String fs_customer_id = Utils.getPreferences("fs_customer_id", context);
        String device_id = Utils.getPreferences("deviceID", context);
        String storeLang = Utils.getPreferences("language", context);
        if (storeLang.isEmpty()) {
            storeLang = "1";
        }
        Log.d("CalberenTAG", "CategoryFragment calling getCart()");
        getCart(storeLang, fs_customer_id, device_id, context);
    }

    /**
     * Opens the barcode scanner when the camera permission is already granted. Otherwise it picks
     * one of three paths: an explanation dialog that requests again, a dialog that sends the user
     * to the app settings when the permission was asked before and no explanation is due, or a
     * plain request the first time. The result of ActivityCompat.requestPermissions goes to the
     * host activity, not to this fragment.
     */
    void requestMultiplePermissionsCamera() {
        if (ActivityCompat.checkSelfPermission(context,
                permissionsRequiredCamera[0])
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    permissionsRequiredCamera[0])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission);
                builder.setMessage(R.string.camera_permission);
                builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions((Activity) context, permissionsRequiredCamera, PERMISSION_CALLBACK_CONSTANTCamera);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else if (permissionStatusCamera.getBoolean(permissionsRequiredCamera[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission);
                builder.setMessage(R.string.camera_permission);
                builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING_CAMERA);
                        Toast.makeText(context, "Go to App settings -> Permissions to allow Camera permission.", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions((Activity) context, permissionsRequiredCamera, PERMISSION_CALLBACK_CONSTANTCamera);
            }

            // Any path that did not find the permission granted marks it as asked. The next call
            // can then take the settings branch when Android stops offering the explanation.
            SharedPreferences.Editor editor = permissionStatusCamera.edit();
            editor.putBoolean(permissionsRequiredCamera[0], true);
            editor.commit();
        } else {
            //You already have the permission, just go ahead.
            Intent intent = new Intent(context, SimpleScannerActivity.class);
            // CONSTANTS.isCartResume is set once the scanner starts, the same as on older systems.
            startActivity(intent);
            CONSTANTS.isCartResume = true;
        }
    }
    /**
     * Opens the store map only when every entry in permissionsRequired is granted and GPSTracker
     * reports that a location can be obtained; if location is unavailable, it shows the tracker's
     * settings alert instead. Missing permissions follow the same three-way flow as the camera
     * check, using the location request codes and the permissionStatus preference file.
     */
    void requestMultiplePermissions() {
        if (ActivityCompat.checkSelfPermission(context,
                permissionsRequired[0])
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                permissionsRequired[1])
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                permissionsRequired[2])
                ==
                PackageManager.PERMISSION_GRANTED) {
            GPSTracker gpsTracker = new GPSTracker(context);
            if (gpsTracker.canGetLocation()) {
                Intent mIntent = new Intent(context, Stores.class);
                mIntent.putExtra("isFromStoreHome", true);
                startActivity(mIntent);
            } else {
                gpsTracker.showSettingsAlert();
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    permissionsRequired[2])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission);
                builder.setMessage(R.string.location_permission);
                builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions((Activity) context, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission);
                builder.setMessage(R.string.location_permission);
                builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(context, "Go to App settings -> Permissions to allow Location permission.", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions((Activity) context, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Records that location was requested, keyed by the first required permission, so a
            // later call can tell when to offer the settings page.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        }
    }

    /**
     * Counts every product across all seller objects in the cart response and writes the total to
     * this screen's badge, the drawer badge and the category-items badge, skipping any that is
     * null. Two sellers holding 2 and 3 products give 5. The context parameter hides the field of
     * the same name inside this method.
     */
    public void getCart(String storeLang, String fs_customer_id, String device_id, Context context) {
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/getCartV2&language=" + storeLang + "&customer_id=" + fs_customer_id + "&device_id=" + device_id;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    try {
                        // Any parse failure, such as a non-array response or a seller without
                        // "products", resets all three badges to 0 in the catch below.
                        JSONArray jsonArray = new JSONArray(response);
                        int totalProductCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject sellerObject = jsonArray.getJSONObject(i);
                            JSONArray product_List = sellerObject.getJSONArray("products");
                            for (int j = 0; j < product_List.length(); j++) {
                                totalProductCount += 1;
                            }
                        }
                        if (textCounter != null) {
                            textCounter.setText("" + totalProductCount);
                        }
                        if (MainDrawer.idtvCartCount != null) {
                            MainDrawer.idtvCartCount.setText("" + totalProductCount);
                        }
                        if (CategoryItems.textCounterSubCatPage != null) {
                            CategoryItems.textCounterSubCatPage.setText("" + totalProductCount);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        Log.d("CalberenTAG", "CategoryFragment -> getCart() = " + e.toString());
                        if (textCounter != null) {
                            textCounter.setText("" + 0);
                        }
                        if (MainDrawer.idtvCartCount != null) {
                            MainDrawer.idtvCartCount.setText("" + 0);
                        }
                        if (CategoryItems.textCounterSubCatPage != null) {
                            CategoryItems.textCounterSubCatPage.setText("" + 0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (isAdded() && activity != null) {
                    if (context != null) {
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The back stack entry is named after the fragment's class. If an entry with that name exists,
     * popBackStackImmediate with flag 0 pops everything above it and returns true, and nothing new
     * is added. Otherwise the fragment is added on top of the frame_container contents and
     * recorded under that name.
     */
    private void addFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.

            FragmentTransaction ft = manager.beginTransaction();

            ft.add(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Works the same way as addFragment, but a new fragment replaces whatever frame_container
     * holds instead of being layered over it, and the transaction is still recorded on the back
     * stack under the class name.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }
}
