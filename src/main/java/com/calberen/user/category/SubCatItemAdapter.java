/*
 * Binds a list of catalogue items to product rows, each showing the price with an optional special
 * price and discount tag, a quantity stepper, a wishlist heart, an add-to-cart button and a row
 * tap that opens a product popup. Row state lives in string fields of each CatItems: quantity,
 * stock_status (decides between the add button and the stepper) and isFavourite (decides the heart
 * icon). Click handlers call the Utils cart and wishlist helpers, write the new value back into
 * the item and call notifyDataSetChanged, so getView redraws every row from the model. The class
 * also holds Volley POST helpers for removing a wishlist entry or a cart item, and a fragment swap
 * helper.
 */
package com.calberen.user.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.cart.Cart;
import com.calberen.user.model.CatItems;
import com.calberen.user.product.ProductPopup;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubCatItemAdapter extends BaseAdapter
{
    /**
     * Used for inflation, preference reads, strings, toasts and starting the popup activity;
     * replaceFragment casts it to FragmentActivity.
     */
    private Context context;
    /**
     * The adapter reads and mutates these CatItems in place, and the same list is handed to the
     * popup, so changes made there to the same objects show up here on the next redraw.
     */
    private ArrayList<CatItems> items;

    public SubCatItemAdapter(Context context, ArrayList<CatItems> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position, so ids are not stable across list changes.
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // inflate the layout
        if (view == null)
        {
            LayoutInflater inflater =LayoutInflater.from(context);
            // A recycled row keeps its previous visibility, icons and listeners, which is why each
            // branch below sets every visibility explicitly and every listener is attached again
            // for the current item.
            view = inflater.inflate(R.layout.cat_products_adapter, parent, false);
        }

        // Captured as final so each listener below acts on the item bound at this position, not on
        // whatever the recycled view showed before.
        final CatItems currentItem = (CatItems) getItem(position);
// get the references of the row views

        ImageView picture = view.findViewById(R.id.idProductImage);
        final TextView addTOWishList = view.findViewById(R.id.addTOWishList);
        TextView name = view.findViewById(R.id.idProductname);
        TextView price = view.findViewById(R.id.idPrductPrice);
        final TextView idPlusItem = view.findViewById(R.id.idPlusItemm);
        final EditText idItemQuanity = view.findViewById(R.id.idItemQuanityy);
        TextView idtvSpecialPrice = view.findViewById(R.id.idtvSpecialPrice);
        final TextView idMinusItem = view.findViewById(R.id.idMinusItemm);
        LinearLayout llRealPrice = view.findViewById(R.id.idllRealPrice);
        final LinearLayout idAddtoCart = view.findViewById(R.id.idAddtoCart);
        final LinearLayout idllPlusMinusButtons = view.findViewById(R.id.idllPlusMinusButtons);

        // set the text on the TextView
        name.setText(currentItem.getName());
        // This text is overwritten at the end of the special-price branch, where the plain price
        // gets the SAR suffix and a strike-through.
        price.setText(Utils.convertPriceTwoDecimal(currentItem.getPrice(),context));
        TextView tvDiscountTag = view.findViewById(R.id.idtvDiscountTag);

        // Spaces and the SAR suffix are stripped before formatting and before the discount maths
        // below.
        String plainPrice = currentItem.getPrice().replace(" ","").replace("SAR","");
        String plainSpecial = currentItem.getSpecial().replace(" ","").replace("SAR","");
        // A special price is treated as absent only when the stripped text is the literal string
        // "null"; then the regular price is shown as the selling price and the struck-through
        // price and discount tag are hidden.
        if(plainSpecial.equals("null")){
            idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(plainPrice,context));
            llRealPrice.setVisibility(View.INVISIBLE);
            tvDiscountTag.setVisibility(View.GONE);
        } else {
            try{
            tvDiscountTag.setVisibility(View.VISIBLE);
            double priceValue = Double.parseDouble(plainPrice);
            double specialValue = Double.parseDouble(plainSpecial);
            // Example: price 30, special 20 gives specialPercent 66.67, a discount of 33.33, shown as 33.
            // A price of 0 does not throw: the division gives Infinity or NaN and the int cast
            // turns that into Integer.MIN_VALUE or 0.
            double specialPercent = (specialValue / priceValue) * 100;
            Log.d("discount ",""+specialPercent);
            double actualDiscount = 100.0 - specialPercent;

            Log.d("actualDiscount ",""+actualDiscount);
            // The int cast truncates toward zero, so 33.9 would also show as 33.
            String discountText = ""+(int) actualDiscount;

            tvDiscountTag.setText(context.getString(R.string.minusSign)
                    +Utils.convertPriceToInt(discountText,context)
                    +context.getString(R.string.modulasSign));
            }
            catch (Exception e){
                e.printStackTrace();

                // Only the tag is hidden on a parse failure; the special and struck-through prices
                // below are still set from the unparsed strings.
                tvDiscountTag.setVisibility(View.GONE);
            }

            idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(plainSpecial,context));
            llRealPrice.setVisibility(View.VISIBLE);

            price.setText(Utils.convertPriceTwoDecimal(plainPrice,context)
                    +" "+context.getString(R.string.SAR));
            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // Spaces are percent-encoded so the URL stays loadable; no other characters are escaped.
        String imageURL = currentItem.getImage().replace(" ","%20");
        idItemQuanity.setText(currentItem.getQuantity());
        // Glide for showing image
        Glide.with(context)
                .load(imageURL)
                .apply(new RequestOptions().placeholder(R.drawable.photo_icon)
                .error(R.drawable.photo_icon))
               .into(picture);

        // In this adapter a stock_status of "0" shows the add-to-cart button, and any other value
        // shows the plus and minus stepper; the add and minus handlers flip this field to keep
        // that pairing.
        if (currentItem.getStock_status().equals("0")) {
            idAddtoCart.setVisibility(View.VISIBLE);
            idllPlusMinusButtons.setVisibility(View.GONE);

        } else {
            idAddtoCart.setVisibility(View.GONE);
            idllPlusMinusButtons.setVisibility(View.VISIBLE);

        }
        // Both "null" and "0" mean not favourite here, and any other value shows the green heart,
        // while the wishlist click handler treats only "1" as favourite.
        if(!currentItem.getIsFavourite().equals("null")&&
                !currentItem.getIsFavourite().equals("0")){
            addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);

        } else {
            addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);

        }

        // Minus is decremented only when the field still shows the stored quantity; otherwise the
        // typed value is taken as the new quantity.
        idMinusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer ID is passed as read here, without the "0" default the wishlist and
                // add-to-cart handlers apply.
                String customerID = Utils.getPreferences("fs_customer_id",context);

                String deviceID = Utils.getPreferences("deviceID",context);
                String qtyString = idItemQuanity.getText().toString();

                if(currentItem.getQuantity().equals(qtyString)) {
                    int qty = Integer.parseInt(qtyString);

                    // Example: stored and shown "1" becomes 0, so "0" is sent to minusFromCart and
                    // stored, then the row falls back to the add button.
                    if (qty > 0) {
                        qty = qty - 1;
                        idItemQuanity.setText("" + qty);
                        qtyString = idItemQuanity.getText().toString();

                        Utils.minusFromCart(currentItem.getProduct_id(),
                                qtyString,
                                customerID,
                                deviceID,
                                new ProgressView(context),
                                context);

                        currentItem.setQuantity(qtyString);
                        if (qty == 0) {
                            idAddtoCart.setVisibility(View.VISIBLE);
                            idllPlusMinusButtons.setVisibility(View.GONE);
                            // Resetting stock_status to "0" keeps the add button on the next
                            // redraw; the field shows "1" ready for a later add while the stored
                            // quantity stays "0".
                            currentItem.setStock_status("0");
                            idItemQuanity.setText("1");
                        }

                        notifyDataSetChanged();
                    }
                } else {
                    // A typed whole number is sent only when it is above 1.
                    if (qtyString.matches("\\d{1,9}") && Integer.parseInt(qtyString)>1) {

                        // The typed text is sent unchanged, not reduced by one: typing 5 and
                        // pressing minus sends 5 and stores it as the quantity.
                        qtyString = idItemQuanity.getText().toString();

                        Utils.minusFromCart(currentItem.getProduct_id(),
                                qtyString,
                                customerID,
                                deviceID,
                                new ProgressView(context),
                                context);

                        currentItem.setQuantity(qtyString);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        idItemQuanity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Plus follows the same rule as minus: an untouched field is incremented, an edited field
        // is sent as typed.
        idPlusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerID = Utils.getPreferences("fs_customer_id",context);

                String deviceID = Utils.getPreferences("deviceID",context);
                String qtyString = idItemQuanity.getText().toString();

                if(currentItem.getQuantity().equals(qtyString)) {
                    int qty = Integer.parseInt(qtyString);
                    // Example: stored and shown "3" becomes 4, and "4" is sent to addToCart and
                    // then stored.
                    qty = qty + 1;

                    idItemQuanity.setText("" + qty);
                    qtyString = idItemQuanity.getText().toString();

                    Utils.addToCart(currentItem.getProduct_id(),
                            qtyString,
                            customerID,
                            deviceID,
                            new ProgressView(context),
                            context);

                    currentItem.setQuantity(qtyString);
                    notifyDataSetChanged();
                } else{
                    // No increment here: if the user typed 7, pressing plus sends 7 and stores it.
                    qtyString = idItemQuanity.getText().toString();

                    Utils.addToCart(currentItem.getProduct_id(),
                            qtyString,
                            customerID,
                            deviceID,
                            new ProgressView(context),
                            context);

                    currentItem.setQuantity(qtyString);
                    notifyDataSetChanged();
                }
            }
        });

        addTOWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" takes the remove path; "0", "null" or any other value goes to the add
                // path.
                if (currentItem.getIsFavourite().equals("1")) {
                    String customerID = Utils.getPreferences("fs_customer_id",context);

                    String deviceID = Utils.getPreferences("deviceID",context);



                    // A missing or empty customer ID is sent as "0".
                    if(customerID == null || customerID.isEmpty()){
                        customerID = "0";
                    }
                    // The item is marked not favourite only when the helper reports success; the
                    // redraw then picks the icon from the model either way.
                    boolean success = Utils.removeFromWishList(currentItem.getProduct_id(),deviceID,customerID,
                            new ProgressView(context),context);

                    if(success){
                        currentItem.setIsFavourite("0");
                    }
                    notifyDataSetChanged();

                } else {
                    String customerID = Utils.getPreferences("fs_customer_id",context);

                    String deviceID = Utils.getPreferences("deviceID",context);


                    if(customerID == null || customerID.isEmpty()){
                        customerID = "0";
                    }
                    // The icon and model are switched to favourite before and regardless of the
                    // addToWishList outcome.
                    addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);

                    Utils.addToWishList(currentItem.getProduct_id(),
                            customerID,
                            deviceID,
                            new ProgressView(context),
                            context);

                    currentItem.setIsFavourite("1");
                    notifyDataSetChanged();
                }
            }
        });

        idAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerID = Utils.getPreferences("fs_customer_id",context);

                String deviceID = Utils.getPreferences("deviceID",context);


                if(customerID == null || customerID.isEmpty()){
                    customerID = "0";
                }
                Utils.addToCart(currentItem.getProduct_id(),
                        "1",
                        customerID,
                        deviceID,
                        new ProgressView(context),
                        context);

                // The row switches to the stepper at quantity 1 straight away; stock_status "1"
                // keeps it there when notifyDataSetChanged redraws.
                idAddtoCart.setVisibility(View.GONE);
                idllPlusMinusButtons.setVisibility(View.VISIBLE);
                idItemQuanity.setText("1");
                currentItem.setQuantity("1");
                currentItem.setStock_status("1");

                notifyDataSetChanged();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current quantity, product ID, favourite flag, the whole item
                // list and this row's position as extras.
                Intent intent = new Intent(context, ProductPopup.class);
                intent.putExtra("quantity",currentItem.getQuantity());
                intent.putExtra("productID",currentItem.getProduct_id());
                intent.putExtra("isFavourite",currentItem.getIsFavourite());
                intent.putExtra("list", items);
                intent.putExtra("position",position);

                context.startActivity(intent);
            }
        });
        // returns the view for the current row
        return view;
    }

    /**
     * Passes the product ID and a special price of "0" as arguments, sets the activity title for a
     * few known fragment class names, then reuses an existing back-stack entry if one exists. The
     * context must be a FragmentActivity or the casts throw ClassCastException.
     */
    private void replaceFragment(Fragment fragment, String productID) {
        String backStateName = fragment.getClass().getName();
        Bundle arguments = new Bundle();
        arguments.putString("productID", productID);
        arguments.putString("specialPrice", "0");

        fragment.setArguments(arguments);

        Log.d("Class ", backStateName);

        if (backStateName.equals("com.calberen.user.drawer.CategoryFragment")) {
            ((FragmentActivity) context).setTitle("Category");
        } else if (backStateName.equals("com.order.accepted.OrderHistoryAccepted")) {
            ((FragmentActivity) context).setTitle("Accepted Orders");
        } else if (backStateName.equals("com.order.OrderHistoryPanding")) {
            ((FragmentActivity) context).setTitle("Pending Orders");
        } else if (backStateName.equals("com.order.deliverd.OrderHistoryDelivered")) {
            ((FragmentActivity) context).setTitle("Delivered Orders");
        } else if (backStateName.equals("com.order.rejected.OrderHistoryRejected")) {
            ((FragmentActivity) context).setTitle("Rejected Orders");
        }

        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        // The back-stack entry name is the fragment's class name, so flag 0 pops back to that
        // entry and leaves it on top. Only when no such entry exists is a new transaction built.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) {

            FragmentTransaction ft = manager.beginTransaction();

            // The fragment goes into frame_container and is recorded under its class name, which
            // lets a later call for the same class pop back to it instead of stacking a duplicate.
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    public  void removeFromWishList(final String product_id, final String device_id
            , final String customer_id, final ProgressView progressView,
                                          final Context context, final CatItems currentItem){
        // A new ProgressView is created and shown here, and the dismiss calls in both callbacks
        // act on this one.
        final ProgressView pd =new ProgressView(context);
        pd.show();

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, CONSTANTS.domain+"index2.php?route=product/productapi/removeItemFromWishlistV2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pd.dismiss();
                // Only a body that is exactly "success" updates the item and refreshes the list;
                // any other body just dismisses the dialog and leaves the item as it was.
                if(response.equals("success")) {

                    Toast.makeText(context,context.getString(R.string.Deleted_successfully),Toast.LENGTH_SHORT).show();
                    currentItem.setIsFavourite("0");
                    notifyDataSetChanged();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();

                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // before NetworkError or a missing connection would get the generic network
                // message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context,context.getString(R.string.Connection_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ServerError) {
                    Toast.makeText(context,context.getString(R.string.Server_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof AuthFailureError) {
                    Toast.makeText(context,context.getString(R.string.Auth_Failure_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ParseError) {

                    Toast.makeText(context,context.getString(R.string.Parse_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof NetworkError) {
                    Toast.makeText(context,context.getString(R.string.Network_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError) {
                    Toast.makeText(context,context.getString(R.string.Timeout_error),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,context.getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Sent as POST form fields, which Volley takes from getParams.
                Map<String, String> params = new HashMap<String, String>();

                params.put("product_id",product_id);
                params.put("device_id",device_id);
                params.put("customer_id",customer_id);
                return params;

            }
        };
        // The request runs asynchronously on the app-wide queue, so the method returns before
        // either callback has run.
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Static, so it takes the progress dialog from the caller. It shows that dialog and posts only
     * the cart ID.
     */
    public static void removeItemFromCart(final String cart_id, final String extra1, final String extra2, final ProgressView pd,
                                          final Context context, final Cart cart){
        pd.show();

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, CONSTANTS.domain+"index2.php?route=product/productapi/removeItemFromCartV2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A successful response only dismisses the dialog; the body is not read and no
                // list or cart state is changed here.
                pd.dismiss();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd.dismiss();

                // Same error-to-message mapping as the wishlist removal, with NoConnectionError
                // again checked ahead of its parent NetworkError.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context,context.getString(R.string.Connection_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ServerError) {
                    Toast.makeText(context,context.getString(R.string.Server_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof AuthFailureError) {
                    Toast.makeText(context,context.getString(R.string.Auth_Failure_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ParseError) {

                    Toast.makeText(context,context.getString(R.string.Parse_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof NetworkError) {
                    Toast.makeText(context,context.getString(R.string.Network_error),Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError) {
                    Toast.makeText(context,context.getString(R.string.Timeout_error),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,context.getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Only cart_id is sent as a POST field.
                params.put("cart_id",cart_id);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(request);

    }

}
