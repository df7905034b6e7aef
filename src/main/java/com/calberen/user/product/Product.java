/*
 * Shows one product's detail screen. onCreateView binds the views, reads the product ID from the
 * fragment arguments and calls loadProductdetail. That request's reply fills in the name,
 * description, prices and wishlist state, and wires up the cart and wishlist buttons. After the
 * reply is handled, it calls one of two related-product loaders, chosen by whether an area ID is
 * saved. Each loader fills the horizontal RecyclerView from a keyed JSON object. The fields
 * context, pd and isFavourat are shared by all these callbacks, so context must be set in
 * onCreateView before any request runs.
 */
package com.calberen.user.product;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.calberen.user.model.CatItems;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends Fragment {
    View v;

    TextView idItemName, idItemPrice, idAddtoCart, idItemSpecialPrice, idDescription, idItemQuanity;
    ImageView idAddtoWishList;
    Spinner idspQuantity;
    TextView idtvAddtoWishList;
    TextView idItemPriceWhenSpecial;
    EditText idetQuantity;
    LinearLayout idllSpecialPrice;
    /**
     * A single progress view for the detail request. It is shown before the request is queued and
     * dismissed in both of its callbacks, and the add-to-cart handler also passes it to
     * Utils.addToCart.
     */
    ProgressView pd;
    Context context;
    ArrayList<CatItems> ordersList = new ArrayList<>();
    RecyclerView idRVRelatedProducts;
    /**
     * Shared by both related-product loaders. Each loader clears it when its request starts and
     * appends one model per reply entry, and the adapter is built over this same list instance.
     */
    ArrayList<RelatedProductModel> relatedProductsList = new ArrayList<>();
    /**
     * Whether the product is on the wishlist. It starts from the server's in_wishlist flag and is
     * changed by the two wishlist controls, and it decides whether a heart tap adds or removes.
     */
    boolean isFavourat = false;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.product, container, false);
        idItemName = v.findViewById(R.id.idItemName);
        idItemPrice = v.findViewById(R.id.idItemPrice);
        idAddtoCart = v.findViewById(R.id.idAddtoCart);
        idtvAddtoWishList = v.findViewById(R.id.idtvAddtoWishList);
        idItemPriceWhenSpecial = v.findViewById(R.id.idItemPriceWhenSpecial);
        idetQuantity = v.findViewById(R.id.idetQuantity);
        idItemSpecialPrice = v.findViewById(R.id.idItemSpecialPrice);
        idDescription = v.findViewById(R.id.idDescription);
        idAddtoWishList = v.findViewById(R.id.idAddtoWishList);
        idspQuantity = v.findViewById(R.id.idspQuantity);
        idllSpecialPrice = v.findViewById(R.id.idllSpecialPrice);

        idRVRelatedProducts = v.findViewById(R.id.idRVRelatedProducts);
        final TextView idPlusItem, idMinusItem;

        idPlusItem=v.findViewById(R.id.idPlusItem);
        idMinusItem=v.findViewById(R.id.idMinusItem);
        idItemQuanity=v.findViewById(R.id.idItemQuanity);

        // Every request callback and preference read below uses this field, so it must be assigned
        // before loadProductdetail is called.
        context = getActivity();
        pd = new ProgressView(context);
        // The fragment must be created with an arguments Bundle holding the string key productID.
        // There is no null check, so without a Bundle the next line throws a NullPointerException.
        Bundle b = getArguments();
        final String product_id = b.getString("productID");

        String lang = Utils.getPreferences("language", context);
        // An empty saved language falls back to "1". The device ID is passed exactly as stored.
        if (lang.isEmpty()) lang = "1";

        String deviceId = Utils.getPreferences("deviceID", context);
        loadProductdetail(product_id, lang, deviceId);

        idMinusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerId = Utils.getPreferences("fs_customer_id", context);
                String deviceId = Utils.getPreferences("deviceID", context);
                final ProgressView pd = new ProgressView(context);

                // Parses the label shown between the minus and plus buttons, so it relies on that
                // text being an integer. The count never goes below 1: "3" becomes "2", while "1"
                // stays "1".
                int quantity = Integer.parseInt(idItemQuanity.getText().toString());
                if(quantity>1){
                    quantity--;
                    idItemQuanity.setText(quantity+"");

                    String itemQuantity=idItemQuanity.getText().toString();
                }
            }
        });

        idPlusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerId = Utils.getPreferences("fs_customer_id", context);
                String deviceId = Utils.getPreferences("deviceID", context);
                final ProgressView pd = new ProgressView(context);

                // No upper bound is applied, so "5" becomes "6". This label is the quantity the
                // add-to-cart handler later reads.
                int quantity = Integer.parseInt(idItemQuanity.getText().toString());
                quantity++;
                idItemQuanity.setText(quantity+"");

                String itemQuantity=idItemQuanity.getText().toString();
            }
        });

        return v;
    }

    public void loadProductdetail(final String product_id, String language, String deviceId) {
        pd.show();
        String strCurrentStore = Utils.getPreferences("StoreID", context);
        // Product, device, language and the saved StoreID seller are joined into the query string
        // exactly as given, with no encoding step here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getProductByDevice&product_id=" + product_id + "&device_id=" + deviceId + "&language=" + language + "&seller_id=" + strCurrentStore,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the progress view closes on every outcome, including
                        // a reply that fails to parse. A fragment the user has left shows nothing.
                        pd.dismiss();
                        if (!isAdded()) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any msg other than "success" (compared case-insensitively) shows a
                            // generic error toast. The related-product lookup further down still
                            // runs either way.
                            if (object.getString("msg").equalsIgnoreCase("success")) {
                                try {
                                    JSONObject objectResponse = object.getJSONObject("result");
                                    String productID = objectResponse.getString("product_id");
                                    String productName = objectResponse.getString("name");
                                    final String Price = objectResponse.getString("price");
                                    // org.json's getString returns the text "null" for a JSON
                                    // null, and the price branch below checks for exactly that
                                    // text. A missing key throws and skips everything after it in
                                    // this block, including the button wiring.
                                    final String specialPrice = objectResponse.getString("special");

                                    String descriptioan=objectResponse.getString("description");
                                    // Only the "&amp;" entity is unescaped in the name and the
                                    // description; any other entity stays as sent.
                                    String product_name = productName.replace("&amp;", "&");
                                    descriptioan = descriptioan.replace("&amp;", "&");

                                    String inWishlist = objectResponse.getString("in_wishlist");

                                    // Only "1" counts as wished: the heart gets the black icon and
                                    // isFavourat is set. For any other value, the layout's icon
                                    // and the false flag stay as they are.
                                    if (inWishlist.equals("1")) {
                                        idAddtoWishList.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
                                        isFavourat = true;
                                    }

                                    // Html.fromHtml renders the markup, and then the plain string
                                    // of that result is set back. Tags and entities are therefore
                                    // resolved, but styling such as bold or links is dropped from
                                    // what is shown.
                                    idDescription.setText(Html.fromHtml(descriptioan), TextView.BufferType.SPANNABLE);

                                    String mDescription = idDescription.getText().toString();
                                    idDescription.setText(mDescription);

                                    String stock_status=objectResponse.getString("stock_status");

                                    JSONArray imageGallary = objectResponse.getJSONArray("image");

                                    try {
                                        // Each image entry is only logged, not displayed. Entries
                                        // equal to the string "null" are skipped. A non-string
                                        // entry throws a ClassCastException, which the inner catch
                                        // swallows so the loop continues.
                                        for (int i = 0; i < imageGallary.length(); i++) {
                                            if (imageGallary.get(i).equals("null")) {
                                                Log.d("image url ", "do nothing");
                                            } else {
                                                try {
                                                    String imageStringurl = (String) imageGallary.get(i);
                                                    Log.d("image url ", imageStringurl);

                                                    imageStringurl.replace(" ", "%20");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // With no special price, the special-price row is hidden
                                        // and the regular price is shown at 20sp. Otherwise the
                                        // special price is shown, and the regular price, followed
                                        // by the SAR string, is struck through in
                                        // idItemPriceWhenSpecial.
                                        if (specialPrice.equals("null")) {
                                            idllSpecialPrice.setVisibility(View.GONE);
                                            idItemPrice.setText(Utils.convertPriceTwoDecimal(Price,context));
                                            idItemPrice.setTextSize(20);
                                        } else {
                                            idItemSpecialPrice.setText(Utils.convertPriceTwoDecimal(specialPrice,context));
                                            idItemPriceWhenSpecial.setText(Utils.convertPriceTwoDecimal(Price,context) + " " + getString(R.string.SAR));
                                            idItemPriceWhenSpecial.setPaintFlags(idItemPriceWhenSpecial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        idItemName.setText(product_name);
                                        // These handlers are attached only after the reply parses
                                        // this far. Until then, this fragment sets no listener on
                                        // the cart or wishlist controls.
                                        idAddtoCart.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The quantity is read at tap time from the
                                                // plus/minus label. A null or empty customer ID is
                                                // sent as "0".
                                                String itemQuantity=idItemQuanity.getText().toString();
                                                String strCustId = Utils.getPreferences("fs_customer_id", context);
                                                String deviceId = Utils.getPreferences("deviceID", context);
                                                if (strCustId == null || strCustId.isEmpty()) strCustId = "0";

                                                Utils.addToCart(product_id, itemQuantity, strCustId, deviceId, pd, context);
                                            }
                                        });
                                        idAddtoWishList.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String purchaseDigit = idspQuantity.getSelectedItem().toString();

                                                String strCustId = Utils.getPreferences("fs_customer_id", context);
                                                String deviceId = Utils.getPreferences("deviceID", context);
                                                if (strCustId == null || strCustId.isEmpty()) strCustId = "0";

                                                // A toggle driven by isFavourat. On removal, the
                                                // icon and flag change only when removeFromWishList
                                                // returns true. On adding, both change at once
                                                // without checking any result.
                                                if (isFavourat) {
                                                    boolean isRemoved = Utils.removeFromWishList(product_id, strCustId, deviceId, new ProgressView(context), context);
                                                    if (isRemoved) {
                                                        idAddtoWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
                                                        isFavourat = false;
                                                    }
                                                } else {
                                                    isFavourat = true;
                                                    Utils.addToWishList(product_id, strCustId, deviceId, new ProgressView(context), context);
                                                    idAddtoWishList.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
                                                }
                                            }
                                        });
                                        // The text label always adds and never removes. It sets
                                        // isFavourat without changing the heart icon, so the next
                                        // heart tap will attempt a removal.
                                        idtvAddtoWishList.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String purchaseDigit = idspQuantity.getSelectedItem().toString();

                                                String strCustId = Utils.getPreferences("fs_customer_id", context);
                                                String deviceId = Utils.getPreferences("deviceID", context);
                                                if (strCustId == null || strCustId.isEmpty()) strCustId = "0";

                                                Utils.addToWishList(product_id, strCustId, deviceId, new ProgressView(context), context);
                                                isFavourat = true;
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every handled reply, whether it succeeded or not, provided
                        // the fragment is still added. lang and language read the same preference
                        // with the same "1" default; one goes to each loader.
                        String lang = Utils.getPreferences("language", context);
                        if (lang.isEmpty()) lang = "1";

                        String language = Utils.getPreferences("language", context);
                        String sellerId = Utils.getPreferences("StoreID", context);

                        String areaId = Utils.getPreferences("areaId", context);
                        if(language.isEmpty())language="1";

                        // Without a saved area, related products are looked up by location
                        if (areaId.isEmpty()) {
                            String mLat = Utils.getPreferences("Lati", context);
                            String mLng = Utils.getPreferences("Longi", context);
                            loadRelatedProductsWithLocation(product_id, language, sellerId, mLat, mLng);
                        } else {
                            loadRelatedProducts(product_id, lang, sellerId, areaId);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (!isAdded()) return;
                // Order matters here. Volley's NoConnectionError is a subclass of NetworkError, so
                // testing it first gives it its own message instead of the generic network one.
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
            // The empty map means this POST sends no form fields; every input travels in the URL
            // built above.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches related products for a saved area (is_area=1) and rebuilds the horizontal list from
     * the reply. The list is cleared before the request is queued, so it stays empty until the
     * reply is parsed.
     */
    public void loadRelatedProducts(final String productID, String language, String sellerID, String areaID) {
        relatedProductsList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getSellerRelatedProducts&product_id=" + productID + "&language=" + language + "&seller=" + sellerID + "&area=" + areaID + "&is_area=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject object = new JSONObject(response);
                            // The reply is an object keyed by names, not an array. Its values are
                            // gathered into a JSONArray in key iteration order, so
                            // {"12":{...},"15":{...}} yields two entries.
                            Iterator<String> iter = object.keys();
                            JSONArray relatedArray = new JSONArray();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                relatedArray.put(object.get(key));
                            }

                            Log.d("hello", "" + relatedArray.length());

                            // Each value must be an object with name, price, image and product_id.
                            // A non-object value or a missing key throws, and the catch only logs
                            // it. Entries added before the failure remain in the list, and no new
                            // adapter is attached.
                            for (int i = 0; i < relatedArray.length(); i++) {
                                RelatedProductModel relatedProductModel = new RelatedProductModel();

                                JSONObject relatedObject = relatedArray.getJSONObject(i);

                                relatedProductModel.setName(relatedObject.getString("name"));
                                relatedProductModel.setPrice(relatedObject.getString("price"));
                                relatedProductModel.setImage(relatedObject.getString("image"));
                                relatedProductModel.setProduct_id(relatedObject.getString("product_id"));

                                relatedProductsList.add(relatedProductModel);
                            }

                            // Each reply sets a new adapter over the shared list, together with a
                            // horizontal, non-reversed LinearLayoutManager.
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
                // Uses the same error classification as the detail request, but there is no
                // progress view to dismiss.
                if (!isAdded()) return;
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
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The location variant (is_area=0). It sends latitude, longitude and a radius instead of an
     * area ID, and it parses the reply the same way loadRelatedProducts does.
     */
    public void loadRelatedProductsWithLocation(final String productID, final String language, final String sellerID, final String lat, final String lng) {
        relatedProductsList.clear();

        String savedRadius = Utils.getPreferences("radius", context);
        // The radius falls back to "10" when none is saved; any saved value is sent unchanged.
        if (savedRadius.isEmpty()) savedRadius = "10";
        final String radius = savedRadius;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=product/productapi/getSellerRelatedProducts&product_id=" + productID + "&language=" + language + "&seller=" + sellerID + "&lat=" + lat + "&lng=" + lng + "&radius=" + radius + "&is_area=0",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Same flattening of the keyed object and the same per-entry parsing
                            // as in loadRelatedProducts, so the same failure rules apply.
                            JSONObject object = new JSONObject(response);
                            Iterator<String> iter = object.keys();
                            JSONArray relatedArray = new JSONArray();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                relatedArray.put(object.get(key));
                            }

                            Log.d("hello", "" + relatedArray.length());

                            for (int i = 0; i < relatedArray.length(); i++) {
                                RelatedProductModel relatedProductModel = new RelatedProductModel();

                                JSONObject relatedObject = relatedArray.getJSONObject(i);

                                relatedProductModel.setName(relatedObject.getString("name"));
                                relatedProductModel.setPrice(relatedObject.getString("price"));
                                relatedProductModel.setImage(relatedObject.getString("image"));
                                relatedProductModel.setProduct_id(relatedObject.getString("product_id"));

                                relatedProductsList.add(relatedProductModel);
                            }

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
                if (!isAdded()) return;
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
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
