/*
 * Shows the shopping cart and its bill, and is the place where a coupon is applied, the barcode
 * scanner is opened and checkout is started. getCart posts to the cart API and rebuilds cartItems
 * as a flat list: one header entry per seller, followed by that seller's products. That list goes
 * to RecyclerViewAdapter, with a KmHeaderItemDecoration over it, and the same response drives the
 * totals, VAT, store credit, delivery fee and minimum-order panels. The coupon lives in the
 * "fs_Coupon" and "fs_Coupon_name" preferences. applyCoupon fills them and then reloads the cart
 * through callGetCart. The flags CONSTANTS.isCartResume and isCartResumeCouponExpires tell
 * onResume whether to clear the coupon and fetch the cart again.
 */
package com.calberen.user.cart;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.calberen.user.R;
import com.calberen.user.barcode.SimpleScannerActivity;
import com.calberen.user.cart.kmrecyclerview.ItemType;
import com.calberen.user.cart.kmrecyclerview.KmHeaderItemDecoration;
import com.calberen.user.checkout.Checkout;
import com.calberen.user.model.CartModel;
import com.calberen.user.store_home.CategoryFragment;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.usermanagment.Login;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart extends AppCompatActivity
{

    /**
     * Set to this activity in onCreate. Used for preferences, toasts, intents and as the Activity
     * for permission calls.
     */
    Context context;
    ExpandableHeightListView myList;
    RecyclerViewAdapter adapter;
    RecyclerView idrvMulticart;
    /**
     * Kept as a field so a reload can remove the previous decoration before adding a new one;
     * otherwise each reload would stack another header decoration on the list.
     */
    private KmHeaderItemDecoration kmHeaderItemDecoration;
    private LinearLayoutManager layoutManager;
    TextView idTotal, idVAT, idCouponValue, idBack, idBarCodeReader,idbtnApplyCoupon, idGrandTotal, idllDeliveryNotFree, idLowOrderFee, idCreditValue, idDiscountedValue;
    LinearLayout idllStoreCredit, idllCoupon, idllDiscounted;
    String  storeCredit;
    /**
     * VAT from the latest cart response, kept as the text of a float (for example "15.0"), in a
     * static field other classes can read.
     */
    public static String vatAmountTotal;
    EditText idCouponCode;
    /**
     * Public static so other classes can reach the comments box and checkout views of the current
     * cart screen.
     */
    public static EditText idetComments;
    public static TextView idbtnCheckOut;
    ProgressBar idProgressBar;
    LinearLayout idllDeliveryFree, idlLoworderFee;
    public static LinearLayout idllCheckOut;
    /**
     * Request code passed to requestPermissions for the camera permission.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code used when opening the app's system settings page.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Private preference file whose boolean entry, keyed by the permission name, records that the
     * camera permission has been requested before.
     */
    private SharedPreferences permissionStatus;
    /**
     * Set to true when the user is sent to the app settings screen from the permission dialog.
     */
    private boolean sentToSettings = false;
    /**
     * Flat list in display order: a seller header (ItemType.Header) followed by that seller's
     * products (ItemType.Post). It is cleared and refilled on each successful cart response.
     */
    private ArrayList<CartModel> cartItems = new ArrayList<>();

    /**
     * Running sums rebuilt by each cart response. total starts as the sum of seller_total and is
     * then reduced in place to the payable amount, which is copied into TotalBill.
     */
    float subTotal = 0.0f, total = 0.0f, grand_total = 0.0f, TotalBill = 0.0f, sCredit = 0.0f;
    float subTotalFinal;

    public static int cartPosition;

    /**
     * Coupon discount as a float, 0 when no coupon is stored. Only the branch where the minimum
     * order is met subtracts it from the bill.
     */
    float fcoupenValue;
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA};

    List<String> people = new ArrayList<>();
    
    /**
     * Binds the views, fills the store header from preferences, restores any stored coupon and
     * wires the checkout, scanner, back and coupon buttons. The first cart load starts here unless
     * onResume is going to do it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart);
        context = this;

        myList = findViewById(R.id.listView);
        idrvMulticart = findViewById(R.id.idrvMulticart);
        idTotal = findViewById(R.id.idTotal);
        idVAT = findViewById(R.id.idVAT);
        idCouponValue = findViewById(R.id.idCouponValue);
        idBack = findViewById(R.id.idBack);
        idBarCodeReader = findViewById(R.id.idBarCodeReader);
        idbtnApplyCoupon = findViewById(R.id.idbtnApplyCoupon);
        idCouponCode = findViewById(R.id.idCouponCode);
        idetComments = findViewById(R.id.idetComments);
        idGrandTotal = findViewById(R.id.idGrandTotal);
        idllDeliveryNotFree = findViewById(R.id.idllDeliveryNotFree);
        idbtnCheckOut = findViewById(R.id.idbtnCheckOut);
        idLowOrderFee = findViewById(R.id.idLowOrderFee);
        idCreditValue = findViewById(R.id.idCreditValue);
        idDiscountedValue = findViewById(R.id.idDiscountedValue);
        idProgressBar = findViewById(R.id.idProgressBar);
        idllDeliveryFree = findViewById(R.id.idllDeliveryFree);
        idlLoworderFee = findViewById(R.id.idlLoworderFee);
        idllStoreCredit = findViewById(R.id.idllStoreCredit);
        idllCoupon = findViewById(R.id.idllCoupon);
        idllCheckOut = findViewById(R.id.idllCheckOut);
        idllDiscounted = findViewById(R.id.idllDiscounted);

        TextView idtvStoreName = findViewById(R.id.idtvStoreName);
        TextView idtvMinimumCharges = findViewById(R.id.idtvMinimumCharges);
        TextView idtvDeliveryCharges = findViewById(R.id.idtvDeliveryCharges);

        // Let the comments box scroll inside the page while it is touched
        idetComments.setOnTouchListener(new View.OnTouchListener() {
            // Asks the scrolling parent not to intercept touches while a finger is on the comments
            // box, so the box scrolls its own text; returning false lets the EditText still handle
            // the event.
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.idetComments) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Hands touch interception back to the parent when the finger lifts, so the
                    // page scrolls normally again afterwards.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Private preference file behind requestMultiplePermissions' "asked before" check.
        permissionStatus = context.getSharedPreferences("CameraPermissionStatus", MODE_PRIVATE);

        Utils.getPreferences("StoreName",context);
        String minimumOrder = Utils.getPreferences("MinimumOrder",context);
        String deliveryCharges = Utils.getPreferences("DeliveryCharges",context);

        String language = Utils.getPreferences("language",context);
        String storeNameArabic = Utils.getPreferences("StoreNameArabic",context);
        String storeNameEnglish = Utils.getPreferences("StoreNameEnglish",context);
        // A language value of "1" shows the English store name; any other value shows the Arabic
        // one.
        if(language.equals("1")){
            idtvStoreName.setText(storeNameEnglish);
        }else{
            idtvStoreName.setText(storeNameArabic);
        }
        // Minimum order and delivery charges are shown as stored strings appended to their labels,
        // with no number formatting.
        idtvMinimumCharges.setText(getString(R.string.Minimum_Order_Limit)+minimumOrder);
        idtvDeliveryCharges.setText(getString(R.string.Delivery_Charges)+deliveryCharges);

        // Restores a coupon applied earlier in this session. A non-empty value is parsed as the
        // discount and shown as a negative amount; an empty value means no coupon, so the discount
        // is 0.
        String scoupen = Utils.getPreferences("fs_Coupon",context);
        if (!scoupen.isEmpty()){
            idllCoupon.setVisibility(View.VISIBLE);
            fcoupenValue = Float.parseFloat(scoupen);
            Log.d("coupon",""+scoupen);
            Log.d("fcoupenValue coupon",""+fcoupenValue);
            idCouponValue.setText("-" + Utils.convertPriceTwoDecimal(fcoupenValue + "", context) + " " + context.getString(R.string.SAR));
        }
        else
        {
            fcoupenValue = Float.parseFloat("0");
        }

        // When isCartResume is already set, onResume (which runs right after onCreate) clears the
        // flag and loads the cart, so loading here as well would send the request twice.
        if(!CONSTANTS.isCartResume)
            callGetCart();

        idbtnCheckOut.setOnClickListener(new View.OnClickListener() // Checkout button
        {
            @Override
            public void onClick(View v)
            {
                // Only the exact string "true" counts as logged in.
                String fs_loggedIn = Utils.getPreferences("fs_loggedIn",context);
                String couponName = Utils.getPreferences("fs_Coupon_name",context);
                Intent i;

                if(fs_loggedIn.equals("true")){
                    // Checkout receives the coupon code from preferences rather than from the text
                    // box, the payable bill as a string and subTotalFinal as a float extra.
                    i = new Intent(context, Checkout.class);
                    String couponCode = idCouponCode.getText().toString();
                    i.putExtra("coupnCode", couponName);
                    i.putExtra("TotalBill", TotalBill + "");
                    i.putExtra("subTotalFinal", subTotalFinal);
                    startActivity(i);
                }else{
                    // A guest goes to Login with FromCart "YES" and this screen closes; the same
                    // coupon and bill extras are sent along.
                    i = new Intent(context, Login.class);
                    String couponCode = idCouponCode.getText().toString();
                    i.putExtra("FromCart", "YES");
                    i.putExtra("coupnCode", couponName);
                    i.putExtra("TotalBill", TotalBill + "");
                    i.putExtra("subTotalFinal", subTotalFinal);
                    startActivity(i);
                    finish();
                }
            }
        });

        idBarCodeReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices above API 22 use runtime permissions, so the camera permission is
                // checked first; older devices open the scanner at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestMultiplePermissions();
                }else {
                    Intent intent = new Intent(context, SimpleScannerActivity.class);
                    startActivity(intent);
                    // Makes onResume reload the cart when the user returns from the scanner.
                    CONSTANTS.isCartResume=true;
                }
            }
        });

        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        idbtnApplyCoupon.setOnClickListener(new View.OnClickListener() // Apply coupon button
        {
            @Override
            public void onClick(View v)
            {
                // Coupon flow: a guest is sent to log in, an empty box shows a hint, a coupon
                // already stored shows a notice, and otherwise the code is posted through
                // applyCoupon.
                String customer_id = Utils.getPreferences("fs_customer_id",context);
                String coupenApplied = Utils.getPreferences("fs_Coupon",context);
                // An empty customer id or "0" marks a guest, who must log in before a coupon can be
                // applied.
                if(customer_id.isEmpty() || customer_id.equalsIgnoreCase("0")) {
                    Intent i = new Intent(context, Login.class);
                    i.putExtra("FromCart", "NO");
                    startActivity(i);
                    finish();
                } else if (coupenApplied.isEmpty() || coupenApplied.equalsIgnoreCase("0")) {
                    if (idCouponCode.getText().toString().isEmpty()) { // check weather edit text is empty or not
                        Toast.makeText(context, context.getString(R.string.please_enter_coupon_code), Toast.LENGTH_SHORT).show();
                    } else {
                        String coupon = idCouponCode.getText().toString();
                        String device_id = Utils.getPreferences("deviceID",context);
                        String language_id = Utils.getPreferences("language",context);
                        String storeID = Utils.getPreferences("StoreID",context);
                        // An empty language preference falls back to "1", the same default
                        // callGetCart uses.
                        if (language_id.isEmpty()) {language_id = "1";}
                        applyCoupon(coupon, customer_id, device_id, language_id, storeID);
                    }
                }else{
                    Toast.makeText(context, context.getString(R.string.Coupon_already_applied),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reloads the cart when another screen has set one of the CONSTANTS flags. Each flag is
     * cleared before its reload so that the reload runs only once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(CONSTANTS.isCartResume) {
            context = this;
            CONSTANTS.isCartResume = false;
            callGetCart();
        }

        // A coupon reported as expired is wiped from the view, the field and both preferences
        // before the reload, so the new totals no longer subtract it.
        if(CONSTANTS.isCartResumeCouponExpires) {
            CONSTANTS.isCartResumeCouponExpires = false;
            idllCoupon.setVisibility(View.GONE);
            idCouponCode.setText("");
            fcoupenValue = Float.parseFloat("0");
            Utils.savePreferences("fs_Coupon","",context);
            Utils.savePreferences("fs_Coupon_name","",context);
            callGetCart();
        }
    }

    /**
     * Reads the request identifiers from preferences and starts getCart. Missing values get
     * defaults: language "1" and customer "0" for a guest.
     */
    private void callGetCart() {
        String language_id = Utils.getPreferences("language",context);
        if (language_id.isEmpty()) {
            language_id = "1";
        }
        String customer_id = Utils.getPreferences("fs_customer_id",context);
        String device_id = Utils.getPreferences("deviceID",context);
        String storeID = Utils.getPreferences("StoreID",context);
        if (customer_id == null || customer_id.isEmpty())
            customer_id = "0";
        getCart(language_id, customer_id, device_id, storeID);
    }

    @Override
    public void onBackPressed()
    {
        if (getIntent().getStringExtra("FromCart") != null){
            startActivity(new Intent(context, MainDrawer.class));
            finish();
        }else{
            finish();
        }
    }

    /**
     * Fetches the cart and rebuilds the whole screen from the response. All parameters travel in
     * the URL query, and getParams returns an empty map, so the POST body is empty.
     */
    public void getCart(final String language_id, String customer_id, String device_id, String storeID) // GET CART FROM SERVER
    {
        idProgressBar.setVisibility(View.VISIBLE);
        String myCityId = Utils.getPreferences("MyCityID",context);
        String cartAPI = CONSTANTS.domain + "index2.php?route=product/productapi/getCartNew&customer_id=" + customer_id + "&language=" + language_id + "&device_id=" + device_id + "&city_id=" + myCityId;
        StringRequest asyncAPI = new StringRequest(Request.Method.POST, cartAPI, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The sums and the item list are fields that outlive a response, so they are reset
                // first; otherwise each reload would add the totals again on top of the old ones.
                idProgressBar.setVisibility(View.GONE);
                total = 0f;
                grand_total = 0f;
                subTotal = 0; sCredit = 0;
                cartItems.clear();
                float deliveryChargesTotal = 0, minimumOrderTotal = 0;
                JSONArray jsonArray;
                try
                {
                    JSONObject jsonResponse = new JSONObject(response);
                    String msgResponse = jsonResponse.getString("msg");
                    // "Success" with a non-empty result fills the screen. "Success" with an empty
                    // result, or "Failed", clears the coupon and returns to the main drawer. Any
                    // other msg only hides the progress bar.
                    if (msgResponse.equalsIgnoreCase("Success")){
                        jsonArray = jsonResponse.getJSONArray("result");
                        if (jsonArray.length() > 0) {
                            // One header item per seller, followed by its products
                            for (int m = 0; m < jsonArray.length(); m++)
                            {
                                CartModel data = new CartModel();
                                JSONObject object = jsonArray.getJSONObject(m);
                                data.setSeller_nameen(object.getString("seller_nameen"));
                                data.setSeller_namear(object.getString("seller_namear"));
                                data.setDelivery_charges(object.getString("delivery_charges"));
                                data.setMinimum_order(object.getString("minimum_order"));
                                data.setSeller_total(object.getString("seller_total"));
                                data.setStore_credit(object.getString("store_credit"));
                                data.setType(ItemType.Header);

                                JSONArray productsArray = object.getJSONArray("products");

                                int nOfprods = productsArray.length();
                                // A header shows its seller's product count, for example "Items 3"
                                // when the products array has three entries.
                                data.setTotal_items(getString(R.string.Items) + " " + nOfprods);
                                cartItems.add(data);

                                // Each seller adds its seller_total to total and its
                                // seller_grand_total to grand_total. Comparing the two sums later
                                // shows whether there is a discount.
                                float storetotal = Float.parseFloat(object.getString("seller_total"));
                                total = total + storetotal; // Total seller amount

                                float grandtotal = Float.parseFloat(object.getString("seller_grand_total"));
                                grand_total = grand_total + grandtotal;

                                storeCredit = object.getString("store_credit");

                                float delChrgs = Float.parseFloat(object.getString("delivery_charges"));
                                deliveryChargesTotal += delChrgs; // Delivery Charges
                                // Rewritten on every pass with the running sum, so after the loop
                                // it shows the delivery charges of all sellers combined.
                                idLowOrderFee.setText(Utils.convertPriceTwoDecimal(deliveryChargesTotal + "", context)+ " " + context.getString(R.string.SAR));

                                float minOrder = Float.parseFloat(object.getString("minimum_order"));
                                // The minimum-order figures of all sellers are summed. With two
                                // sellers at 30 and 20, the cart needs a total of 50 before
                                // checkout is enabled.
                                minimumOrderTotal += minOrder; // Minimum Order charges

                                try
                                {
                                    if (storeCredit.isEmpty()){
                                        idllStoreCredit.setVisibility(View.GONE);
                                    }else{
                                        // Strips the currency labels, thousands commas and spaces
                                        // before parsing. For example "SAR 1,250.00" becomes
                                        // "1250.00" and adds 1250 to sCredit. A value that still
                                        // fails to parse is caught below and skipped for this
                                        // seller.
                                        storeCredit = storeCredit.replace("SAR", "");
                                        storeCredit = storeCredit.replace("SR", "");
                                        storeCredit = storeCredit.replace(",", "");
                                        storeCredit = storeCredit.replace(" ", "");
                                        idCreditValue.setText("-" + Utils.convertPriceTwoDecimal(storeCredit + "", context) + " " + context.getString(R.string.SAR));
                                        sCredit = sCredit + Float.parseFloat(storeCredit);
                                        // The credit row is shown only while the running credit is
                                        // non-zero. It is decided again after the loop using the
                                        // capped amount.
                                        if (sCredit == 0) {
                                            idllStoreCredit.setVisibility(View.GONE);
                                        } else {
                                            idllStoreCredit.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (int n = 0; n < productsArray.length(); n++)
                                {
                                    CartModel product = new CartModel();
                                    JSONObject productObject = productsArray.getJSONObject(n);
                                    product.setCart_id(productObject.getString("cart_id"));
                                    product.setProduct_id(productObject.getString("product_id"));
                                    product.setName(productObject.getString("name"));
                                    product.setImage(productObject.getString("image"));
                                    product.setQuantity(productObject.getString("quantity"));
                                    product.setStock(productObject.getBoolean("stock"));
                                    product.setPrice(productObject.getString("price"));
                                    product.setSpecial(productObject.getString("special"));
                                    product.setTotal(productObject.getString("total"));
                                    product.setGrand_total(productObject.getString("grand_total"));
                                    product.setWeight(productObject.getString("weight"));
                                    product.setWeight_class(productObject.getString("weight_class"));
                                    product.setWeight_class_id(productObject.getString("weight_class_id"));
                                    product.setType(ItemType.Post);
                                    cartItems.add(product);
                                }
                            }

                            // Keeps the untouched sum of seller totals as the subtotal before
                            // total is reduced by coupon and credit.
                            subTotal = total; //seller total value
                            JSONObject vatObject;
                            float vat_value = 0;
                            // VAT is optional in the response; a missing object or an empty
                            // vat_value leaves it at 0.
                            if (jsonResponse.has("vat")){
                                vatObject = jsonResponse.getJSONObject("vat");
                                if (vatObject != null) {
                                    String vatValue = vatObject.getString("vat_value");
                                    if (vatValue != null && !vatValue.isEmpty()) {
                                        vat_value = Float.parseFloat(vatValue);
                                    }
                                }
                            }

                            vatAmountTotal = vat_value + "";
                            // Equal sums mean no discount, so the savings row is hidden. Otherwise
                            // it shows grand_total minus subTotal; for example 120 minus 100 shows
                            // a saving of 20.00.
                            if(total == grand_total){
                                idllDiscounted.setVisibility(View.GONE);
                            }else{
                                idllDiscounted.setVisibility(View.VISIBLE);
                                float dis = grand_total-subTotal;
                                idDiscountedValue.setText(getString(R.string.you_saved_sr)+" "+Utils.convertPriceTwoDecimal(dis + "", context));
                            }
                            idTotal.setText(Utils.convertPriceTwoDecimal(subTotal+"", context)+ " " + context.getString(R.string.SAR));
                            idVAT.setText(Utils.convertPriceTwoDecimal(vat_value+"", context)+ " " + context.getString(R.string.SAR));

                            idrvMulticart.setVisibility(View.VISIBLE);
                            // The adapter receives the number of sellers, which is also the number
                            // of header entries in cartItems.
                            adapter =  new RecyclerViewAdapter(context,Cart.this,jsonArray.length());
                            adapter.submitList(cartItems);
                            // set linear layout manager to our recycler view
                            layoutManager = new LinearLayoutManager(context);
                            idrvMulticart.setLayoutManager(layoutManager);
                            // Removes the old sticky-header decoration so that only one decoration
                            // stays attached to the list across reloads.
                            if (kmHeaderItemDecoration != null) idrvMulticart.removeItemDecoration(kmHeaderItemDecoration);
                            kmHeaderItemDecoration = new KmHeaderItemDecoration(adapter);
                            idrvMulticart.addItemDecoration(kmHeaderItemDecoration);
                            idrvMulticart.setAdapter(adapter);

                            // Below the combined minimum order, checkout is made unclickable and
                            // recoloured, and a prompt shows how much more to buy. This branch
                            // does not subtract the coupon from the bill.
                            if(total < minimumOrderTotal) {
                                idbtnCheckOut.setClickable(false);
                                idllCheckOut.setBackgroundColor(Color.parseColor("#b5b6b5"));

                                String scoupen = Utils.getPreferences("fs_Coupon",context);
                                if (!scoupen.isEmpty()){
                                    idllCoupon.setVisibility(View.VISIBLE);
                                    fcoupenValue = Float.parseFloat(scoupen);
                                    Log.d("coupon",""+scoupen);
                                    Log.d("fcoupenValue coupon",""+fcoupenValue);
                                    idCouponValue.setText("-" + Utils.convertPriceTwoDecimal(fcoupenValue + "", context) + " " + context.getString(R.string.SAR));
                                }
                                else
                                {
                                    fcoupenValue = Float.parseFloat("0");
                                }

                                // Clears the prompt before appending to it, because append would
                                // otherwise extend the text left from an earlier response.
                                idllDeliveryNotFree.setText("");
                                idllDeliveryFree.setVisibility(View.GONE);
                                idlLoworderFee.setVisibility(View.VISIBLE);
                                idllDeliveryNotFree.setVisibility(View.VISIBLE);
                                // The missing amount is minimumOrderTotal minus total, shown in
                                // bold. For example, a minimum of 50 and a total of 40 give "Buy
                                // 10.00 SAR more…" with the string resources filling in the words.
                                String amount = (Utils.convertPriceTwoDecimal(minimumOrderTotal-total + "",context))+ " " + context.getString(R.string.SAR);
                                String unlockText = " " + context.getString(R.string.more_and_unlock);
                                String buyText = " " + context.getString(R.string.Buy) + " ";
                                SpannableString amountString = new SpannableString(amount);
                                amountString.setSpan(new StyleSpan(Typeface.BOLD), 0, amountString.length(), 0);
                                idllDeliveryNotFree.append(buyText);
                                idllDeliveryNotFree.append(amountString);
                                idllDeliveryNotFree.append(unlockText);

                                // Credit is clamped to the range from 0 to total, so it can never
                                // push the bill below the delivery charges. For example, total 40,
                                // credit 30 and delivery 5 give 40 − 30 + 5 = 15.
                                float cappedCredit = sCredit;
                                if (cappedCredit>total) {cappedCredit=total;}
                                if (cappedCredit<0) {cappedCredit=0;}
                                total = total - cappedCredit;
                                total=total+deliveryChargesTotal;
                                if(total<0) {total=0;}

                                if (cappedCredit == 0) {
                                    idllStoreCredit.setVisibility(View.GONE);
                                } else {
                                    idllStoreCredit.setVisibility(View.VISIBLE);
                                    idCreditValue.setText("-" + Utils.convertPriceTwoDecimal(cappedCredit + "", context) + " " + context.getString(R.string.SAR));
                                }

                                // The payable amount is shown without the currency suffix the
                                // other rows use, and TotalBill keeps it for the checkout intent.
                                idGrandTotal.setText(""+Utils.convertPriceTwoDecimal(total + "", context));
                                TotalBill=total;
                            }
                            else {
                                // Subtracts the coupon value held before this response, set in
                                // onCreate, applyCoupon or an earlier response; the preference
                                // read just below only refreshes the coupon row and the field. For
                                // example, total 100 with coupon 10, credit 30 and delivery 5
                                // gives 100 − 10 − 30 + 5 = 65.
                                total = total - fcoupenValue;
                                String scoupen = Utils.getPreferences("fs_Coupon",context);
                                // The minimum is met, so checkout becomes clickable again with its
                                // normal background colour.
                                idbtnCheckOut.setClickable(true);
                                idllCheckOut.setBackgroundColor(Color.parseColor("#71b263"));

                                if (!scoupen.isEmpty()){
                                    idllCoupon.setVisibility(View.VISIBLE);
                                    fcoupenValue = Float.parseFloat(scoupen);
                                    Log.d("coupon",""+scoupen);
                                    Log.d("fcoupenValue coupon",""+fcoupenValue);
                                    idCouponValue.setText("-" + Utils.convertPriceTwoDecimal(fcoupenValue + "", context) + " " + context.getString(R.string.SAR));
                                }
                                else
                                {
                                    fcoupenValue = Float.parseFloat("0");
                                }

                                // The same clamp as in the other branch, but applied after the
                                // coupon, so credit is capped at the amount left after the
                                // discount.
                                float cappedCredit = sCredit;
                                if (cappedCredit>total) {cappedCredit=total;}
                                if (cappedCredit<0) {cappedCredit=0;}
                                total = total - cappedCredit;
                                total=total+deliveryChargesTotal;
                                if(total<0) {total=0;}

                                if (cappedCredit == 0) {
                                    idllStoreCredit.setVisibility(View.GONE);
                                } else {
                                    idllStoreCredit.setVisibility(View.VISIBLE);
                                    idCreditValue.setText("-" + Utils.convertPriceTwoDecimal(cappedCredit + "", context) + " " + context.getString(R.string.SAR));
                                }

                                idGrandTotal.setText("" + Utils.convertPriceTwoDecimal(total + "", context));
                                TotalBill=total;

                                // With the minimum met, the "buy more" prompt is hidden and the
                                // delivery-fee row stays visible.
                                idllDeliveryFree.setVisibility(View.GONE);
                                idlLoworderFee.setVisibility(View.VISIBLE);
                                idllDeliveryNotFree.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty result array means the cart has no sellers: the coupon is
                            // dropped, the user is told the cart is empty, and the screen hands
                            // over to the main drawer.
                            fcoupenValue = Float.parseFloat("0");
                            Utils.savePreferences("fs_Coupon","",context);
                            Utils.savePreferences("fs_Coupon_name","",context);
                            Toast.makeText(context,getString(R.string.Your_Cart_is_empty), Toast.LENGTH_SHORT).show();
                            Cart.this.startActivity(new Intent(Cart.this, MainDrawer.class));
                            finish();
                        }
                    } else if (msgResponse.equalsIgnoreCase("Failed")){
                        // Resets the cart-count badges held in static fields of CategoryFragment
                        // and MainDrawer. Since the text was just set to "0", the visibility check
                        // that follows hides the badge.
                        if (CategoryFragment.textCounter != null) {
                            CategoryFragment.textCounter.setText("0");
                            if (MainDrawer.idtvCartCount != null){
                                MainDrawer.idtvCartCount.setText("0");
                            }
                            String textC = CategoryFragment.textCounter.getText().toString();
                            if ((!textC.isEmpty()) && (!textC.equalsIgnoreCase("0"))) {
                                CategoryFragment.textCounter.setVisibility(View.VISIBLE);
                            } else {
                                CategoryFragment.textCounter.setVisibility(View.GONE);
                            }
                        }
                        fcoupenValue = Float.parseFloat("0");
                        Utils.savePreferences("fs_Coupon","",context);
                        Utils.savePreferences("fs_Coupon_name","",context);
                        Toast.makeText(context,getString(R.string.Your_Cart_is_empty), Toast.LENGTH_SHORT).show();
                        Cart.this.startActivity(new Intent(Cart.this, MainDrawer.class));
                        finish();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } // <--- end response listener
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                idProgressBar.setVisibility(View.GONE);
                // NoConnectionError is a subclass of Volley's NetworkError, so it has to be tested
                // first to get its own message.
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
                    Toast.makeText(context,  getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }

        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        }; // end string request

        AppController.getInstance().addToRequestQueue(asyncAPI);
    }

    /**
     * Posts the typed coupon for the current customer and seller. On success it stores the
     * discount and the code in preferences, then reloads the cart so the totals are worked out
     * again with the coupon.
     */
    public void applyCoupon(final String coupon, final String customer_id, final String device_id, final  String language_id, final String storeID)
    {
        idProgressBar.setVisibility(View.VISIBLE);
        String url = CONSTANTS.domain + "index2.php?route=product/productapi/couponDiscount";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    // A successful reply is a JSON array whose first object holds title, value and
                    // code; a reply in any other shape throws here and falls through to the
                    // error-message handling below.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    String coupen_name = object.getString("title");
                    String discount = object.getString("value");

                    // The server can send the text "null" as the value, which is treated as a 0
                    // discount so that parseFloat does not fail.
                    if(discount.equalsIgnoreCase("null")) {
                        discount = "0";
                    }

                    // Remember the applied coupon
                    Utils.savePreferences("fs_Coupon",discount,context);
                    // The stored coupon name is the code the user typed, which checkout later
                    // receives as coupnCode.
                    Utils.savePreferences("fs_Coupon_name",coupon,context);

                    String coupencode = object.getString("code");
                    fcoupenValue = Float.parseFloat(discount);
                    idCouponValue.setText("-" + Utils.convertPriceTwoDecimal(discount + "", context) + " " + context.getString(R.string.SAR));
                    idllCoupon.setVisibility(View.VISIBLE);
                    // Reloading makes getCart apply the new fcoupenValue and update the bill and
                    // the checkout state.
                    callGetCart();

                }catch (JSONException e)
                {
                    // Check error message
                    try {
                        // A reply that is not an array is read as an object with a msg field,
                        // which is shown to the user and hides the coupon row; if even that fails,
                        // a generic JSON error message is shown.
                        JSONObject jsonObject = new JSONObject(response);
                        String error = jsonObject.getString("msg");
                        idllCoupon.setVisibility(View.GONE);
                        Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(context,getString(R.string.Something_went_wrong_json), Toast.LENGTH_SHORT).show();
                    }

                    e.printStackTrace();
                }
                // Runs after either path, so the progress bar is hidden whether the coupon was
                // accepted or not.
                idProgressBar.setVisibility(View.GONE);

            } // end onResponse method
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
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
                    Toast.makeText(context,  getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }) // end error listener
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Unlike getCart, this request sends its values as form fields in the POST body;
                // the store id is sent under the key seller_id.
                Map<String, String> params = new HashMap<>();
                params.put("coupon", coupon);
                params.put("customer_id", customer_id);
                params.put("device_id", device_id);
                params.put("language_id", language_id);
                params.put("seller_id", storeID);
                Utils.logPostParams(url, params);
                return params;
            }
        }; // end String Request

        // Waits 15 seconds at first, retries up to 2 times, and doubles the timeout on each retry
        // (backoff multiplier 2.0).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    //Request multiple permissions
    void requestMultiplePermissions(){
        if (ActivityCompat.checkSelfPermission(context, permissionsRequired[0])
                != PackageManager.PERMISSION_GRANTED) {

            // The system asks for a rationale after one earlier denial; the dialog then offers to
            // request the permission again.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permissionsRequired[0]))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission);
                builder.setMessage(R.string.camera_permission);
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
            } else if (permissionStatus.getBoolean(permissionsRequired[0],false)) {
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
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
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
                ActivityCompat.requestPermissions((Activity)context, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Records that the camera permission has been asked for, whichever branch ran, so the
            // next call can tell a first request from a permanent refusal.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0],true);
            editor.commit();
        } else {
            // With the permission already granted, the scanner opens, and the flag makes onResume
            // reload the cart on return.
            Intent intent = new Intent(context, SimpleScannerActivity.class);
            startActivity(intent);
            CONSTANTS.isCartResume=true;
        }
    }

}
