/*
 * Shows one product's detail screen. onCreate reads the product id and an optional starting
 * quantity from the launching intent, then posts a request for the product's details. When that
 * request returns "success", its handler fills in the name, description, prices, discount tag,
 * stock state, wishlist heart, option groups and image slider. After the detail response is
 * handled, including when msg is not "success" or the JSON fails to parse, a second request loads
 * related products: by saved area id, or by saved latitude, longitude and radius when no area is
 * saved. The quantity, add-to-cart and wishlist handlers read the quantity text view and the
 * static option lists on RadioButtonAdapter and CheckBoxAdapter, which onCreate resets, and they
 * write the static CategoryFragment.isQuantityChanged flag.
 */
package com.calberen.user.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.calberen.user.store_home.CategoryFragment;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.MainSliderAdapter;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * A title-less Activity whose views are all looked up in onCreate; everything else it shows
 * arrives in Volley callbacks on the main thread.
 */
public class ProductPopup extends Activity {

    /**
     * Holds this activity once onCreate sets it; toasts, preference reads, adapters and the Utils
     * cart and wishlist calls use it, including from inside callbacks.
     */
    private Context context;
    Slider slider;
    ImageView idtvBack;
    TextView idItemPrice, idItemName, idItemQuanity;
    TextView idDescription;
    ProgressBar idProgressBar;
    TextView idtvAddtoWishList;
    TextView idtvDiscountTag;
    ImageView idAddtoWishList;
    LinearLayout idAddtoCart;
    /**
     * Static, so it points at the view of the most recently created instance. It shows the price
     * the customer pays: the special price when one is sent, otherwise the regular price.
     */
    public static TextView idItemPriceWhenSpecial;
    /**
     * The related-products list is laid out horizontally once that response arrives; the options
     * list is vertical and is hidden when the product has no options.
     */
    RecyclerView idRVRelatedProducts, idrvOptions;
    /**
     * Made visible, and the add-to-cart button hidden, only when the product's quantity string is
     * exactly "0".
     */
    LinearLayout idtvOutOfStock;
    String TAG = "TAG";
    /**
     * Wishlist state, seeded from in_wishlist in the detail response; the heart click reads it to
     * choose between removing and adding.
     */
    boolean isFavourat = false;
    /**
     * Shared by both related-product loaders; each response clears it and refills it before a new
     * adapter is built over it.
     */
    ArrayList<RelatedProductModel> relatedProductsList = new ArrayList<>();
    /**
     * Starts false and is set from option_available; while it is false, which includes the time
     * before the detail response arrives, add-to-cart takes the broadcast path and sends no
     * options.
     */
    boolean isOptionAvailable = false;
    WebView wv;
    /**
     * Static price string: the special price when present, else the regular price. It is set only
     * by a successful detail response and stays "" until then.
     */
    public static String mainPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this line has to stay above the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.product_popup);
        // Reset on every open; the quantity buttons, add-to-cart and the heart button set it back
        // to true.
        CategoryFragment.isQuantityChanged = false ;
        context = this ;
        // Nulling both static lists keeps selections made on an earlier product out of this
        // product's cart request; add-to-cart reads a null radio list as "no radio choice needed".
        RadioButtonAdapter.mRadioOptions = null;
        CheckBoxAdapter.mCBOptions = null;

        idRVRelatedProducts =  findViewById(R.id.idRVRelatedProducts);
        idtvAddtoWishList =  findViewById(R.id.idtvAddtoWishList);
        idAddtoCart =  findViewById(R.id.idAddtoCart);
        idItemQuanity =  findViewById(R.id.idItemQuanity);
        idDescription =  findViewById(R.id.idDescription);
        idItemPrice =  findViewById(R.id.idItemPrice);
        idItemName =  findViewById(R.id.idItemName);
        idtvOutOfStock =  findViewById(R.id.idtvOutOfStock);
        idrvOptions =  findViewById(R.id.idrvOptions);
        idtvDiscountTag =  findViewById(R.id.idtvDiscountTag);
        idItemPriceWhenSpecial =  findViewById(R.id.idItemPriceWhenSpecial);
        idAddtoWishList =  findViewById(R.id.idAddtoWishList);
        slider =  findViewById(R.id.slider_products_images);
        idtvBack =  findViewById(R.id.idtvBack);
        wv =  findViewById(R.id.myWebView);
        idProgressBar =  findViewById(R.id.idProgressBar);
        // Held only as locals, because each is needed just once to attach its click listener.
        TextView idPlusItem =  findViewById(R.id.idPlusItem);
        TextView idMinusItem =  findViewById(R.id.idMinusItem);

        Intent intent = getIntent();
        // Final because the add-to-cart listener captures it, and the same id is passed to the
        // detail and related-product loaders.
        final String productID = intent.getStringExtra("productID");
        String languageID = Utils.getPreferences("language", context);
        String deviceID = Utils.getPreferences("deviceID", context);
        // The extra may be absent or the literal text "null"; in both cases the quantity view
        // keeps its layout text. The value must be an integer string because parseInt is applied
        // to it.
        String quantityFromProductListingActivity = intent.getStringExtra("quantity");
        if (quantityFromProductListingActivity != null && !quantityFromProductListingActivity.equalsIgnoreCase("null")){
            // A positive value is shown as given, and zero or a negative value is shown as 1. For
            // example, "3" shows 3 and "0" shows 1.
            if (Integer.parseInt(quantityFromProductListingActivity) > 0){
                idItemQuanity.setText(quantityFromProductListingActivity);
            }else {
                idItemQuanity.setText("1");
            }
        }

        // Asynchronous: the call only queues the request, and the views are filled later when the
        // response listener runs.
        loadProductdetail(productID, languageID, deviceID);


        // Decrements the shown quantity but stops at 1. For example, 2 becomes 1, and pressing
        // again leaves 1.
        idMinusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getPreferences("fs_customer_id", context);
                Utils.getPreferences("deviceID", context);
                CategoryFragment.isQuantityChanged = true;
                // The text view is the only place the quantity is stored, so its text must stay a
                // plain integer for this parse and for the cart call.
                int itemquantity = Integer.parseInt(idItemQuanity.getText().toString());
                if (itemquantity > 1) {
                    itemquantity -= 1;
                    idItemQuanity.setText("" + itemquantity);
                    idItemQuanity.getText().toString();
                }
            }
        });

        // Increments with no upper bound. For example, 5 becomes 6; any stock limit is left to the
        // cart request.
        idPlusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getPreferences("fs_customer_id", context);
                Utils.getPreferences("deviceID", context);
                CategoryFragment.isQuantityChanged = true;

                int quantity = Integer.parseInt(idItemQuanity.getText().toString());
                quantity = quantity + 1;
                idItemQuanity.setText("" + quantity);
            }
        });

        // Only closes the screen; nothing is sent or broadcast on this path.
        idtvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two paths: with options, it builds an option map and checks that a choice was made
        // before calling addToCart; without options, it broadcasts the new quantity to the
        // launching screen and calls the overload that takes no map.
        idAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null on the no-options path, which does not use it.
                Map<String, String> options = null;
                // radio options count as chosen when the product offers none
                boolean status = RadioButtonAdapter.mRadioOptions == null || RadioButtonAdapter.mRadioOptions.isEmpty();
                // checkbox options count as chosen when the product offers none
                boolean cbStatus = true;
                // Sent exactly as the text view shows it, as a string.
                String quanity = idItemQuanity.getText().toString();
                CategoryFragment.isQuantityChanged = true;
                String customer_id = Utils.getPreferences("fs_customer_id", context);
                String deviceID = Utils.getPreferences("deviceID", context);
                // A missing or empty stored customer id is sent as "0"; the device id is sent
                // alongside it either way.
                if (customer_id == null || customer_id.isEmpty()) {
                    customer_id = "0";
                }
                // Set by the detail response. A product with option_available "1" takes this path
                // even if its options array is empty; the lists are then still null from onCreate,
                // both checks stay true, and an empty map is sent.
                if (isOptionAvailable) {
                    options = new HashMap<>();

                    // Radio and checkbox selections live in static lists on the adapters, not in
                    // this activity; onCreate clears them, so they hold this product's options.
                    if (RadioButtonAdapter.mRadioOptions != null && !RadioButtonAdapter.mRadioOptions.isEmpty()) {
                        // Each checked radio entry stores option[<group id>] = its
                        // product_option_value_id. If two checked entries share a group id, the
                        // later one overwrites the earlier. For example, value 12 in group 4 gives
                        // option[4] = 12.
                        for (int i = 0; i < RadioButtonAdapter.mRadioOptions.size(); i++) {
                            if (RadioButtonAdapter.mRadioOptions.get(i).isChecked()) {
                                options.put("option["+ RadioButtonAdapter.mRadioOptions.get(i).getOption_index_id()+"]", RadioButtonAdapter.mRadioOptions.get(i).getProduct_option_value_id());
                                // Turns true as soon as any one radio entry in any group is
                                // checked; it does not count choices per group.
                                status = true;
                            }
                        }
                    }
                    // Running comma-separated id list for the current checkbox group; it is reset
                    // at each group boundary below.
                    String sid = "";
                    if (CheckBoxAdapter.mCBOptions != null && !CheckBoxAdapter.mCBOptions.isEmpty()) {
                        // Once any checkbox options exist, at least one box, in any group, must be
                        // checked before the cart call goes ahead.
                        cbStatus = false;
                        for (int i = 0; i < CheckBoxAdapter.mCBOptions.size(); i++) {
                            // The list holds the groups one after another; each group starts its own list.
                            if (i > 0 && !CheckBoxAdapter.mCBOptions.get(i).getOption_index_id().equals(CheckBoxAdapter.mCBOptions.get(i - 1).getOption_index_id()))
                                sid = "";
                            if (CheckBoxAdapter.mCBOptions.get(i).isChecked()) {
                                sid += CheckBoxAdapter.mCBOptions.get(i).getProduct_option_value_id() + ",";
                                // The value stored is the running id list with its trailing comma
                                // cut off, and sid grows across the group's checked boxes in list
                                // order. For example, if boxes with value ids 5 and 9 are checked,
                                // sid becomes "5,9," and the key gets "5,9". A later put under the
                                // same option key overwrites the earlier, shorter list.
                                options.put("option["+ CheckBoxAdapter.mCBOptions.get(i).getOption_index_id()+"]", removeLastChar(sid));
                                cbStatus = true;
                            }

                        }
                    }
                    // status and cbStatus stay true when there are no radio or checkbox
                    // options, but each needs a choice when there are some.
                    if (cbStatus && status) {
                        // Options-aware overload of addToCart; unlike the other path, this one
                        // sends no broadcast.
                        Utils.addToCart(productID,quanity, customer_id, deviceID, null, options, context);
                    } else {
                        // Shown when radio options exist with none checked, or checkbox options
                        // exist with none checked.
                        Toast.makeText(context, getString(R.string.please_choose_available_option), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The action name comes from the "flag" extra and the row position from
                    // "position", default 0. A receiver registered for that action gets position,
                    // quantity and flag back.
                    Intent intent = getIntent();
                    int position = intent.getIntExtra("position", 0);
                    String action = intent.getStringExtra("flag");
                    Intent broadcastIntent = new Intent(action);
                    broadcastIntent.putExtra("position", position);
                    broadcastIntent.putExtra("quantity", quanity);
                    broadcastIntent.putExtra("flag", action);
                    sendBroadcast(broadcastIntent);
                    // addToCart overload without an option map, used for products with no options.
                    Utils.addToCart(productID, quanity, customer_id, deviceID, null, context);
                }
            }
        });
    }

    /**
     * Drops the final character. Callers pass sid right after appending ",", so it always has at
     * least one character here. For example, "5,9," becomes "5,9".
     */
    private static String removeLastChar(String sid) {
        return sid.substring(0, sid.length() - 1);
    }

    /**
     * Shows the spinner and POSTs to the product API. Every input travels in the query string:
     * product, device, language, store as seller_id, and saved city id. The request body is empty
     * because getParams returns an empty map.
     */
    public void loadProductdetail(final String ProductId, final String languageId,final String deviceID) {

        idProgressBar.setVisibility(View.VISIBLE);
        final String cityid = Utils.getPreferences("MyCityID", context);
        final String store = Utils.getPreferences("StoreID", context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getProductByDevice&product_id=" + ProductId + "&device_id=" + deviceID + "&language=" + languageId + "&seller_id=" + store+"&city_id="+cityid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden as soon as any response arrives, before parsing, so a parse
                        // failure does not leave the spinner showing.
                        idProgressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            String msg = jsonobject.getString("msg");
                            // Case-insensitive match; any other msg value gets the generic error
                            // toast, and the related-products load below still runs.
                            if(msg.equalsIgnoreCase("success")){
                                JSONObject result = jsonobject.getJSONObject("result");
                                final String product_id = result.getString("product_id");
                                String name = result.getString("name");
                                String price = result.getString("price");
                                String special = result.getString("special");
                                String option_available = result.getString("option_available");
                                result.getString("description");
                                String html_description = result.getString("html_description");
                                // Only "&amp;" is unescaped in the name; other HTML entities stay
                                // as sent.
                                name = name.replace("&amp;", "&");
                                // Only "1" marks the product as wishlisted (green heart,
                                // isFavourat true); any other value leaves the layout's default
                                // icon and false.
                                String isFavourite = result.getString("in_wishlist");
                                if (isFavourite.equals("1")) {
                                    idAddtoWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
                                    isFavourat = true;
                                }
                                // The two-argument Html.fromHtml only exists from Android N (API
                                // 24); older versions use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    idDescription.setText(Html.fromHtml(html_description, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    idDescription.setText(Html.fromHtml(html_description));
                                }
                                // Only the exact string "0" counts as out of stock. Any other
                                // value, such as "5" or "0.00", keeps the add-to-cart button
                                // visible.
                                String quantity = result.getString("quantity");
                                if (quantity.equalsIgnoreCase("0")) {
                                    idtvOutOfStock.setVisibility(View.VISIBLE);
                                    idAddtoCart.setVisibility(View.GONE);
                                } else {
                                    idtvOutOfStock.setVisibility(View.GONE);
                                    idAddtoCart.setVisibility(View.VISIBLE);
                                }
                                // Each JSON option becomes an OptionModel, and its values become
                                // ProductOptionModels. Every value is tagged with its group's
                                // product_option_id as option_index_id, which becomes the
                                // option[...] key in the cart request and marks group boundaries
                                // in the checkbox loop.
                                if (option_available.equalsIgnoreCase("1")) {
                                    isOptionAvailable = true;
                                    JSONArray options = result.getJSONArray("options");
                                    if (options.length() > 0) {
                                        ArrayList<OptionModel> optionArrayList = new ArrayList<>();
                                        for (int j = 0; j < options.length(); j++) {
                                            String optionName = "", type = "", require = "", optionId = "";
                                            OptionModel optionModel = new OptionModel();
                                            JSONObject optionObj = options.getJSONObject(j);
                                            optionName = optionObj.getString("name");
                                            type = optionObj.getString("type");
                                            require = optionObj.getString("required");
                                            optionId = optionObj.getString("product_option_id");
                                            optionModel.setHeadingName(optionName);
                                            optionModel.setOptionID(optionObj.getString("product_option_id"));
                                            optionModel.setRequire(require);
                                            optionModel.setType(type);
                                            JSONArray options_array = optionObj.getJSONArray("product_option_value");
                                            ArrayList<ProductOptionModel> productOptionModelArrayList = new ArrayList<>();
                                            for (int k = 0; k < options_array.length(); k++) {
                                                ProductOptionModel objProductOptionModel = new ProductOptionModel();
                                                JSONObject options_obj = options_array.getJSONObject(k);
                                                objProductOptionModel.setProduct_option_value_id(options_obj.getString("product_option_value_id"));
                                                objProductOptionModel.setOption_value_id(options_obj.getString("option_value_id"));
                                                objProductOptionModel.setName(options_obj.getString("name"));
                                                // Copies the group id onto each value so a selection
                                                // stored in the adapters' flat static lists still
                                                // knows which group it belongs to.
                                                objProductOptionModel.setOption_index_id(optionId);
                                                objProductOptionModel.setImage(options_obj.getString("image"));
                                                objProductOptionModel.setPrice(options_obj.getString("price"));
                                                objProductOptionModel.setPrice_prefix(options_obj.getString("price_prefix"));
                                                productOptionModelArrayList.add(objProductOptionModel);
                                            }
                                            optionModel.setOptionItemModelArrayList(productOptionModelArrayList);
                                            optionArrayList.add(optionModel);
                                        }
                                        // Only reached when the options array is non-empty; with
                                        // an empty array no adapter is set on the list.
                                        initRVOptions(optionArrayList);
                                    }

                                } else {
                                    isOptionAvailable = false;
                                    // The list stays hidden and add-to-cart takes the broadcast
                                    // path.
                                    idrvOptions.setVisibility(View.GONE);
                                }

                                JSONArray imagesArray = null;
                                List<String> imagesURL = new ArrayList<>();

                                // Entries equal to the string "null" are skipped. An entry that is
                                // not a String fails the cast, and the catch skips it. Every other
                                // entry is kept.
                                imagesArray = result.getJSONArray("image");
                                for (int m = 0; m < imagesArray.length(); m++) {
                                    String imagePath = "";
                                    if (imagesArray.get(m).equals("null"))
                                    {
                                        Log.d("image url ", "do nothing");
                                    }
                                    else {
                                        try {
                                            imagePath = (String) imagesArray.get(m);
                                            Log.d("image url ", imagePath);
                                            // Only spaces are encoded. For example, "red shoe.jpg"
                                            // becomes "red%20shoe.jpg", and other characters pass
                                            // through unchanged.
                                            imagesURL.add(imagePath.replace(" ", "%20"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Looks up the same view as the slider field and sets a new
                                // adapter over the collected URLs, which may be an empty list.
                                Slider slider = findViewById(R.id.slider_products_images);
                                MainSliderAdapter mainSliderAdapter = new MainSliderAdapter(imagesURL, context);
                                slider.setAdapter(mainSliderAdapter);
                                // A special value of the string "null" means no discount: the
                                // regular price goes into the main price view, and the struck-out
                                // price and discount tag are hidden.
                                if (special.equals("null")) {
                                    idItemPriceWhenSpecial.setText(Utils.convertPriceTwoDecimal(price, context) + " "+getString(R.string.SAR));
                                    idItemPrice.setVisibility(View.GONE);
                                    idtvDiscountTag.setVisibility(View.GONE);
                                    mainPrice = price;
                                } else {
                                    try {
                                        idtvDiscountTag.setVisibility(View.VISIBLE);
                                        // The discount is what remains of 100 after the special's
                                        // share of the price, truncated to an int. For example,
                                        // price 200 and special 150 give 75, then 25, so the tag
                                        // shows 25 between the minusSign and modulasSign strings;
                                        // 33.9 would show 33. A non-numeric price or special
                                        // throws, and the catch hides the tag.
                                        double percentage = (Double.parseDouble(special) / Double.parseDouble(price)) * 100;
                                        Log.d("discount ", "" + percentage);
                                        double actualDiscount = 100 - percentage;
                                        Log.d("actualDiscount ", "" + actualDiscount);
                                        int discountPercentInt = (int) actualDiscount;
                                        idtvDiscountTag.setText(context.getString(R.string.minusSign)+Utils.convertPriceToInt(""+discountPercentInt, context)+context.getString(R.string.modulasSign));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        idtvDiscountTag.setVisibility(View.GONE);
                                    }
                                    // The special price becomes the payable price, and the regular
                                    // price is shown struck through next to it.
                                    mainPrice = special;
                                    idItemPriceWhenSpecial.setText(Utils.convertPriceTwoDecimal(special, context) + " "+getString(R.string.SAR));
                                    idItemPrice.setText(Utils.convertPriceTwoDecimal(price, context));
                                    // OR-ing the flag keeps the view's other paint flags.
                                    idItemPrice.setPaintFlags(idItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    idItemPrice.setVisibility(View.VISIBLE);
                                }
                                idItemName.setText(name);
                                // Attached only here because it needs product_id from the
                                // response, so the heart does nothing until details load. Removing
                                // updates the icon and state only when removeFromWishList returns
                                // true; adding flips both at once, whatever the call's outcome.
                                idAddtoWishList.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CategoryFragment.isQuantityChanged = true;
                                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                                        String deviceID = Utils.getPreferences("deviceID", context);
                                        if (customer_id == null || customer_id.isEmpty()) {
                                            customer_id = "0";
                                        }
                                        if (isFavourat) {
                                            boolean response = Utils.removeFromWishList(product_id, deviceID, customer_id, null, context);
                                            if (response) {
                                                idAddtoWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
                                                isFavourat = false;
                                            }
                                        } else {
                                            isFavourat = true;
                                            Utils.addToWishList(product_id, customer_id, deviceID, null, context);
                                            idAddtoWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
                                        }
                                    }
                                });
                                // Always adds and sets isFavourat true, but leaves the heart icon
                                // as it is and does not touch isQuantityChanged.
                                idtvAddtoWishList.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                                        String deviceID = Utils.getPreferences("deviceID", context);
                                        if (customer_id == null || customer_id.isEmpty()) {
                                            customer_id = "0";
                                        }
                                        Utils.addToWishList(product_id, customer_id, deviceID, null, context);
                                        isFavourat = true;
                                    }
                                });
                            } else {
                                Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty saved language falls back to "1". Both reads below use the same
                        // preference key, so the two language values always match.
                        String languageId = Utils.getPreferences("language", context);
                        if (languageId.isEmpty()) {
                            languageId = "1";
                        }

                        String locationLanguageId = Utils.getPreferences("language", context);
                        String store = Utils.getPreferences("StoreID", context);
                        String areaId = Utils.getPreferences("areaId", context);
                        if (locationLanguageId.isEmpty()){
                            locationLanguageId = "1";
                        }
                        // With no saved area id, the location loader is used with saved latitude,
                        // longitude and radius; otherwise related products are looked up by area.
                        // This step sits outside the try, so it runs whether or not the JSON
                        // parsed.
                        if (areaId.isEmpty()) {
                            String lati = Utils.getPreferences("Lati", context);
                            String longi = Utils.getPreferences("Longi", context);
                            loadRelatedProductsWithLocation(ProductId, locationLanguageId, store, lati, longi);
                        } else {
                            loadRelatedProducts(ProductId, languageId, store, areaId);
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed detail request only hides the spinner and shows a toast; related products
            // are not loaded on this path. In Volley, NoConnectionError is a subclass of
            // NetworkError, so it must be tested first to get its own message.
            @Override
            public void onErrorResponse(VolleyError error) {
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
                }else {
                    Toast.makeText(context,getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Returning an empty map leaves the POST with no form fields; all values are already
            // in the URL.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        // Each attempt waits up to 10000 ms, so a stalled network ends in the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue; responses come back on the main thread, which is
        // why the listeners can touch views.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Lays the option groups out vertically and hands them to OptionsAdapter, which fills the
     * static radio and checkbox lists that add-to-cart reads.
     */
    private void initRVOptions(ArrayList<OptionModel> optionArrayList) {
        Log.d(TAG, "initRVWeight: init recyclerview");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        idrvOptions.setLayoutManager(linearLayoutManager);
        OptionsAdapter adapter = new OptionsAdapter(optionArrayList, context);
        idrvOptions.setAdapter(adapter);
    }

    /**
     * Area-based related-products lookup, with is_area=1 and the store sent as seller. City id is
     * read from preferences again here rather than passed in.
     */
    public void loadRelatedProducts(final String productID, final String languageId, final String store, final String areaId) {
        final String cityid = Utils.getPreferences("MyCityID", context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getSellerRelatedProducts&product_id=" + productID + "&language=" + languageId + "&seller=" + store + "&area=" + areaId+"&city_id="+ cityid +"&is_area=1",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing so a repeated load replaces the list instead of
                        // appending to it; a parse failure therefore leaves it empty.
                        relatedProductsList.clear();
                        try {
                            // The body must be a top-level JSON array. Otherwise JSONException is
                            // caught, and the list stays cleared with no new adapter set.
                            JSONArray relatedArray = new JSONArray(response);
                            for (int i = 0; i < relatedArray.length(); i++) {

                                RelatedProductModel relatedProductModel = new RelatedProductModel();
                                JSONObject jsonobj = relatedArray.getJSONObject(i);
                                relatedProductModel.setName(jsonobj.getString("name"));
                                relatedProductModel.setPrice(jsonobj.getString("price"));
                                relatedProductModel.setImage(jsonobj.getString("image"));
                                relatedProductModel.setProduct_id(jsonobj.getString("product_id"));
                                // Favourite, quantity and stock status are fixed to "0" rather
                                // than read from the response; only name, price, image, id and
                                // special come from the JSON.
                                relatedProductModel.setIsFavourite("0");
                                relatedProductModel.setQuantity("0");
                                relatedProductModel.setStock_status("0");
                                relatedProductModel.setSpecial(jsonobj.getString("special"));
                                relatedProductsList.add(relatedProductModel);
                            }
                            // A new adapter and a horizontal layout manager are set on every
                            // successful response.
                            RelatedProductAdapter relatedProductAdapter = new RelatedProductAdapter(relatedProductsList, context);
                            idRVRelatedProducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                            idRVRelatedProducts.setAdapter(relatedProductAdapter);
                            relatedProductAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                }else {
                    Toast.makeText(context,getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        // Unlike the detail request's 10000 ms, the initial timeout here is 0, with the default
        // retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Location-based variant of loadRelatedProducts, with is_area=0. It sends latitude, longitude
     * and a radius; the radius falls back to "10" when none is saved. For example, a saved "25" is
     * sent as radius=25.
     */
    public void loadRelatedProductsWithLocation(final String productID, final String languageId, final String storeId, final String lati, final String longi) {
        String savedRadius = Utils.getPreferences("radius", context);
        final String cityid = Utils.getPreferences("MyCityID", context);
        final String radius;

        if (savedRadius.isEmpty()) {
            radius = "10";
        } else {
            radius = savedRadius;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getSellerRelatedProducts&product_id=" + productID + "&language=" + languageId + "&seller=" + storeId + "&lat=" + lati + "&lng=" + longi + "&radius=" + radius+"&city_id="+cityid+"&is_area=0",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Same handling as the area variant: clear, parse a top-level array, fix
                        // favourite, quantity and stock status to "0", then attach a new
                        // horizontal adapter.
                        relatedProductsList.clear();
                        try {
                            JSONArray relatedArray = new JSONArray(response);
                            for (int i = 0; i < relatedArray.length(); i++) {

                                RelatedProductModel relatedProductModel = new RelatedProductModel();
                                JSONObject jsonobj = relatedArray.getJSONObject(i);
                                relatedProductModel.setName(jsonobj.getString("name"));
                                relatedProductModel.setPrice(jsonobj.getString("price"));
                                relatedProductModel.setImage(jsonobj.getString("image"));
                                relatedProductModel.setProduct_id(jsonobj.getString("product_id"));
                                relatedProductModel.setIsFavourite("0");
                                relatedProductModel.setQuantity("0");
                                relatedProductModel.setStock_status("0");
                                relatedProductModel.setSpecial(jsonobj.getString("special"));
                                relatedProductsList.add(relatedProductModel);
                            }

                            RelatedProductAdapter relatedProductAdapter = new RelatedProductAdapter(relatedProductsList, context);
                            idRVRelatedProducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                            idRVRelatedProducts.setAdapter(relatedProductAdapter);
                            // Called right after setAdapter over the freshly filled list.
                            relatedProductAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Same error-to-toast mapping as the other requests, with NoConnectionError tested
            // before its parent class NetworkError.
            @Override
            public void onErrorResponse(VolleyError error) {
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
                }else {
                    Toast.makeText(context,getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        // Same zero initial timeout as the area-based related-products request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
