/*
 * Turns a seller-grouped list of CartModel rows into a RecyclerView of seller header rows and
 * product rows, and feeds the same header data to a sticky-header listener. Each row's view type
 * comes from the model's type field. Header rows show seller totals and how far the seller total
 * falls short of its minimum order; product rows show price, weight, image and quantity controls.
 * Quantity and remove taps post to the cart API through the shared Volley queue and, on success,
 * ask the owning Cart screen to reload through getCart. The isCheckoutBtnActive flag links header
 * binding to onBindViewHolder, which disables Cart's static checkout controls once a header
 * reports a shortfall.
 */
package com.calberen.user.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.cart.kmrecyclerview.ItemType;
import com.calberen.user.cart.kmrecyclerview.KmStickyListener;
import com.calberen.user.model.CartModel;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A ListAdapter, so the displayed list is replaced through submitList and diffed with
 * ModelDiffUtilCallback; it also implements KmStickyListener, so a sticky-header decoration can
 * ask which row heads each section and how to draw it.
 */
public class RecyclerViewAdapter extends ListAdapter<CartModel, RecyclerView.ViewHolder> implements KmStickyListener {

    private Context context;
    /**
     * Starts true and is set to false by either header binding path when a seller's total is below
     * its minimum order; onBindViewHolder reads it after binding a header to decide whether to
     * disable checkout.
     */
    public boolean isCheckoutBtnActive = true;

    /**
     * Screen that owns the list; passed to updateCart and removeItemFromCart so their success
     * callbacks can reload the cart through getCart.
     */
    Cart cart;

    public RecyclerViewAdapter(Context context, Cart cart, int size) {
        super(ModelDiffUtilCallback);
        this.context = context;
        this.cart = cart;
        // Stored from the constructor argument; the list itself is not passed here and arrives
        // through the ListAdapter.
        listSize = size;
    }

    int listSize = 0;

    /**
     * Shared, stateless diff rules; static so it can be handed to the super constructor before any
     * instance fields exist.
     */
    public static final DiffUtil.ItemCallback<CartModel> ModelDiffUtilCallback = new DiffUtil.ItemCallback<CartModel>() {
        @Override
        public boolean areItemsTheSame(CartModel oldItem, CartModel newItem) {
            // Row identity is the title string, so two rows with equal titles are treated as the
            // same item and only their contents are compared.
            return oldItem.title.equals(newItem.title);
        }

        @Override
        public boolean areContentsTheSame(CartModel oldItem, CartModel newItem) {
            // Contents are compared with CartModel.equals; if it is not overridden, this is
            // reference equality and every rebuilt model counts as changed and is rebound.
            return oldItem.equals(newItem);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header rows use the same view_header layout that getHeaderLayout returns for the sticky
        // header, so both binding paths find the same view ids; every other type gets the product
        // layout.
        if (viewType == ItemType.Header.intValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_adapter, parent, false);
            return new PostViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The header's bind runs before the flag check below, so a shortfall found while binding
        // this header disables checkout in the same pass.
        if (getItemViewType(position) == ItemType.Header.intValue()) {
            ((HeaderViewHolder) holder).bind(getItem(position));

            if (!isCheckoutBtnActive) {
                // Touches static views on Cart, so Cart must have created them before any header
                // is bound; only disabling happens here.
                Cart.idbtnCheckOut.setClickable(false);
                Cart.idllCheckOut.setBackgroundColor(Color.parseColor("#b5b6b5"));
            }
        } else
            ((PostViewHolder) holder).bind(getItem(position));
    }


    /**
     * Holds the views of a seller header row; all fields are looked up once in the constructor and
     * reused when the holder is recycled.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView idtvItems;
        TextView idtvTotal, idtvMinLimit, idtvdeliveryFee, idllDeliveryNotFree;

        public HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.idtvStoreName);
            idtvItems = view.findViewById(R.id.idtvItems);
            idtvTotal = view.findViewById(R.id.idtvTotal);
            idtvMinLimit = view.findViewById(R.id.idtvMinLimit);
            idtvdeliveryFee = view.findViewById(R.id.idtvdeliveryFee);
            idllDeliveryNotFree = view.findViewById(R.id.idllDeliveryNotFree);
        }

        /**
         * Fills the header from one header model; the number parsing below is not inside a try
         * block, so a non-numeric minimum order or seller total throws a NumberFormatException
         * from here.
         */
        public void bind(CartModel post) {

            // An empty stored language falls back to "1", which the code treats as English and
            // shows the English seller name; any other value shows the Arabic name.
            String languageID = Utils.getPreferences("language", context);
            if (languageID.isEmpty())
                languageID = "1";
            //Check the Language id for English
            if (languageID.equalsIgnoreCase("1")) {
                title.setText(post.getSeller_nameen());
            } else {
                title.setText(post.getSeller_namear());
            }

            // Strips the literal word "Items" from the server's count and prefixes the localized
            // label, e.g. "3 Items" becomes "3 " and is shown after the label as "3 ".
            String items = post.getTotal_items().replace("Items", "");
            idtvItems.setText(context.getString(R.string.Items) + " " + items);

            idtvTotal.setText(context.getString(R.string.Total) + " "
                    + post.getSeller_total()
                    + context.getString(R.string.SAR)
            );

            idtvMinLimit.setText(context.getString(R.string.Min_Limit) + " " + post.getMinimum_order());
            idtvdeliveryFee.setText(context.getString(R.string.Delivery_Charges) + " " + post.getDelivery_charges());

            float minOrderLimit = Float.parseFloat(post.getMinimum_order());
            float totalOfSeller = Float.parseFloat(post.getSeller_total());

            // Cleared first because the holder may be recycled and the shortfall text below is
            // built with append.
            idllDeliveryNotFree.setText("");
            // Example: minimum 50 and seller total 35.5 gives a shortfall of 14.5, which is
            // formatted by convertPriceTwoDecimal, followed by the SAR label, bolded, and placed
            // between the Buy and more_and_unlock strings.
            if (minOrderLimit > totalOfSeller) {
                idllDeliveryNotFree.setVisibility(View.VISIBLE);
                String amount = "" + (minOrderLimit - totalOfSeller);
                amount = Utils.convertPriceTwoDecimal(amount, context) + " " + context.getString(R.string.SAR);
                String buy = " " + context.getString(R.string.Buy) + " ";
                String more = " " + context.getString(R.string.more_and_unlock);

                SpannableString boldAmount = new SpannableString(amount);
                boldAmount.setSpan(new StyleSpan(Typeface.BOLD), 0, boldAmount.length(), 0);

                idllDeliveryNotFree.append(buy);
                idllDeliveryNotFree.append(boldAmount);
                idllDeliveryNotFree.append(more);
                // Lowers the shared flag so onBindViewHolder disables checkout right after this
                // bind returns.
                isCheckoutBtnActive = false;
            } else {
                idllDeliveryNotFree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of one product row; quantity controls are rewired on every bind so their
     * listeners capture the current model.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView title, unitPrice, actualUnitPrice, idItemQuanityy;
        public ImageView idItemImage;
        public LinearLayout idMinusItemm, idPlusItemm;
        ImageView idRemoveItemFromCart;
        TextView idtvWeight;

        public PostViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.idItemN);
            unitPrice = view.findViewById(R.id.unitPrice);
            actualUnitPrice = view.findViewById(R.id.actualUnitPrice);
            idItemQuanityy = view.findViewById(R.id.idItemQuanityy);
            idItemImage = view.findViewById(R.id.idItemImage);
            idMinusItemm = view.findViewById(R.id.idMinusItemm);
            idPlusItemm = view.findViewById(R.id.idPlusItemm);
            idRemoveItemFromCart = view.findViewById(R.id.idRemoveItemFromCart);
            idtvWeight = view.findViewById(R.id.idtvWeight);
        }

        public void bind(CartModel post) {

            title.setText(post.getName());

            // Visibility and text are reset on each bind because recycled holders keep the
            // previous row's state; a weight class matching no branch leaves an empty line.
            idtvWeight.setVisibility(View.VISIBLE);
            idtvWeight.setText("");
            // Each unit matches either by class name, ignoring case, or by class id, so a row with
            // only one of the two still gets its suffix.
            if (post.getWeight_class().equalsIgnoreCase("Kilogram") || post.getWeight_class_id().equals("1")) {
                idtvWeight.setText(post.getWeight() + context.getString(R.string.kg));
            } else if (post.getWeight_class().equalsIgnoreCase("Gram") || post.getWeight_class_id().equals("2")) {
                idtvWeight.setText(post.getWeight() + context.getString(R.string.Gram));
            } else if (post.getWeight_class().equalsIgnoreCase("Litter") || post.getWeight_class_id().equals("7")) {
                idtvWeight.setText(post.getWeight() + context.getString(R.string.Litter));
            } else if (post.getWeight_class().equalsIgnoreCase("Ounce") || post.getWeight_class_id().equals("8")) {
                idtvWeight.setText(post.getWeight() + context.getString(R.string.Ounce));
                // Ounce rows get text but are hidden with INVISIBLE, so the line keeps its space
                // in the layout.
                idtvWeight.setVisibility(View.INVISIBLE);
            } else if (post.getWeight_class().equalsIgnoreCase("Milliliter") || post.getWeight_class_id().equals("6")) {
                idtvWeight.setText(post.getWeight() + context.getString(R.string.Milliliter));
            }

            // Price formatting is guarded so a formatting failure still shows the raw values with
            // a SAR prefix instead of crashing the bind.
            try {
                //unit price
                String special = post.getTotal();
                unitPrice.setText(Utils.convertPriceTwoDecimal(special, context) + " " +
                        context.getString(R.string.SAR));

                //actualUnitPrice
                if (post.getSpecial().equalsIgnoreCase("0")) {
                    actualUnitPrice.setVisibility(View.GONE);
                } else {
                    special = post.getGrand_total();
                    actualUnitPrice.setVisibility(View.VISIBLE);
                    actualUnitPrice.setText(Utils.convertPriceTwoDecimal("" + special, context));
                    actualUnitPrice.setPaintFlags(actualUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } catch (Exception x) {
                unitPrice.setText(context.getString(R.string.SAR) + " " + post.getTotal());
                actualUnitPrice.setText(context.getString(R.string.SAR) + " " + post.getGrand_total());
                x.printStackTrace();
            }

            // The quantity text is the working value for the plus and minus buttons below, which
            // parse it back to an int on each tap.
            idItemQuanityy.setText(post.getQuantity());

            String imgUrL = post.getImage();
            // Spaces are percent-encoded so Glide requests a valid URL; the photo_icon drawable
            // shows while loading and if the load fails.
            imgUrL = imgUrL.replace(" ", "%20");
            Glide.with(context).load(imgUrL)
                    .apply((new RequestOptions()
                            .placeholder(R.drawable.photo_icon)
                            .error(R.drawable.photo_icon)))
                    .into(idItemImage);

            idMinusItemm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fsCustomerId = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);
                    // Decrements only while the shown quantity is above 1, so the minimum is 1 and
                    // removing a row goes through the remove button instead.
                    if (Integer.parseInt(idItemQuanityy.getText().toString()) > 1) {
                        int value = Integer.parseInt(idItemQuanityy.getText().toString());
                        // The text is updated before the request so the row shows the new quantity
                        // at once; the server value replaces it when getCart reloads the list.
                        idItemQuanityy.setText("" + (value - 1));
                        String quantity = idItemQuanityy.getText().toString();
                        updateCart(post.getCart_id(), quantity, fsCustomerId, deviceID, context, cart);
                    }
                }
            });

            idPlusItemm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fsCustomerId = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);
                    // No upper bound is checked here; the incremented text is sent as the new
                    // quantity.
                    int value = Integer.parseInt(idItemQuanityy.getText().toString());
                    idItemQuanityy.setText("" + (value + 1));
                    String quantity = idItemQuanityy.getText().toString();
                    updateCart(post.getCart_id(), quantity, fsCustomerId, deviceID, context, cart);
                }
            });


            idRemoveItemFromCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fsCustomerId = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);
                    // The request is asynchronous, so the row stays in the list until the success
                    // callback's getCart reload replaces the data.
                    removeItemFromCart(post.getCart_id(), fsCustomerId, deviceID, context, cart);

                    // Rebinds only this row straight away; it is not removed from the adapter
                    // here.
                    RecyclerViewAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Static so it needs only the passed context and cart; posts cart_id and product_quantity as
     * form fields and reloads the cart on success.
     */
    public static void updateCart(final String cart_id, final String product_quantity, final String customer_id,
                                  final String device_id, final Context context, final Cart cart) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                CONSTANTS.domain + "index2.php?route=product/productapi/updateCartQuantityV2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String fsCustomerId = Utils.getPreferences("fs_customer_id", context);
                        String deviceID = Utils.getPreferences("deviceID", context);
                        // customerID is computed but not passed on; the reload below uses the
                        // customer_id and device_id captured when the request was made.
                        String customerID = "0";
                        if (fsCustomerId != null) {
                            if (fsCustomerId.isEmpty()) {
                                customerID = fsCustomerId;
                            }
                        }
                        String languageID = Utils.getPreferences("language", context);
                        if (languageID.isEmpty())
                            languageID = "1";

                        String StoreID = Utils.getPreferences("StoreID", context);
                        // Triggers Cart to fetch the cart again with the current language (default
                        // "1") and the StoreID from preferences.
                        cart.getCart(languageID, customer_id, device_id, StoreID);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // In Volley NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first or the connection message would never be shown.
                        if (volleyError instanceof NoConnectionError) {
                            Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NetworkError) {
                            Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof TimeoutError) {
                            Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // Volley calls getParams to build the POST body, so these two fields are sent
            // form-encoded.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cart_id", cart_id);
                params.put("product_quantity", product_quantity);
                return params;
            }
        };

        // Queued on the app-wide Volley queue; callbacks arrive later on the main thread, after
        // the optimistic UI change has already been shown.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same flow as updateCart but posts only cart_id to the remove route; the success reload is
     * what drops the row from the list.
     */
    public static void removeItemFromCart(final String cart_id, final String customer_id, final String device_id,
                                          final Context context, final Cart cart) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                CONSTANTS.domain + "index2.php?route=product/productapi/removeItemFromCartV2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String fsCustomerId = Utils.getPreferences("fs_customer_id", context);
                        String deviceID = Utils.getPreferences("deviceID", context);
                        String customerID = "0";
                        if (fsCustomerId != null) {
                            if (fsCustomerId.isEmpty()) {
                                customerID = fsCustomerId;
                            }
                        }
                        String languageID = Utils.getPreferences("language", context);
                        if (languageID.isEmpty())
                            languageID = "1";

                        String StoreID = Utils.getPreferences("StoreID", context);
                        cart.getCart(languageID, customer_id, device_id, StoreID);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError instanceof NoConnectionError) {
                            Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NetworkError) {
                            Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof TimeoutError) {
                            Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cart_id", cart_id);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type field is used directly as the view type, which onCreateViewHolder and
        // onBindViewHolder compare with ItemType.Header.
        return getItem(position).type;
    }

    @NonNull
    @Override
    public Integer getHeaderPositionForItem(@NonNull Integer itemPosition) {

        Log.d("CalberenTAG", "isHeader to be call from getHeaderPositionForItem()");

        int headerPosition = 0;

        int currentPosition = itemPosition;

        while (currentPosition > 0) {
            if (isHeader(currentPosition)) {
                headerPosition = currentPosition;
                break;
            }

            currentPosition--;
        }

        return headerPosition;
    }

    @NonNull
    @Override
    public Integer getHeaderLayout(@NonNull Integer headerPosition) {
        // Every section uses the same header layout, regardless of position.
        return R.layout.view_header;
    }

    @Override
    public void bindHeaderData(@NonNull View header, @NonNull Integer headerPosition) {

        final TextView title;
        final TextView idtvItems, idtvTotal, idtvMinLimit, idtvdeliveryFee, idllDeliveryNotFree;

        title = header.findViewById(R.id.idtvStoreName);
        idtvItems = header.findViewById(R.id.idtvItems);
        idtvTotal = header.findViewById(R.id.idtvTotal);
        idtvMinLimit = header.findViewById(R.id.idtvMinLimit);
        idtvdeliveryFee = header.findViewById(R.id.idtvdeliveryFee);
        idllDeliveryNotFree = header.findViewById(R.id.idllDeliveryNotFree);

        // Unlike the holder bind, parsing and lookup failures here are caught and only printed, so
        // a bad value leaves the sticky header partly filled.
        try {
            String languageID = Utils.getPreferences("language", context);
            if (languageID.isEmpty())
                languageID = "1";
            //Check the Language id for English
            if (languageID.equalsIgnoreCase("1")) {
                title.setText(getItem(headerPosition).getSeller_nameen());
            } else {
                title.setText(getItem(headerPosition).getSeller_namear());
            }

            String items = getItem(headerPosition).getTotal_items().replace("Items", "");
            idtvItems.setText(context.getString(R.string.Items) + " " + items);

            idtvTotal.setText(context.getString(R.string.Total) + " "
                    + getItem(headerPosition).getSeller_total()
                    + context.getString(R.string.SAR)
            );

            idtvMinLimit.setText(context.getString(R.string.Min_Limit) + " " + getItem(headerPosition).getMinimum_order());
            idtvdeliveryFee.setText(context.getString(R.string.Delivery_Charges) + " " + getItem(headerPosition).getDelivery_charges());

            float minOrderLimit = Float.parseFloat(getItem(headerPosition).getMinimum_order());
            float totalOfSeller = Float.parseFloat(getItem(headerPosition).getSeller_total());

            idllDeliveryNotFree.setText("");
            // Same shortfall message as the holder bind, e.g. minimum 50 and total 35.5 shows 14.5
            // formatted and bolded; this path also clears the shared checkout flag.
            if (minOrderLimit > totalOfSeller) {
                String amount = "" + (minOrderLimit - totalOfSeller);
                amount = Utils.convertPriceTwoDecimal(amount, context) + " " + context.getString(R.string.SAR);
                String buy = " " + context.getString(R.string.Buy) + " ";
                String more = " " + context.getString(R.string.more_and_unlock);

                SpannableString boldAmount = new SpannableString(amount);
                boldAmount.setSpan(new StyleSpan(Typeface.BOLD), 0, boldAmount.length(), 0);

                idllDeliveryNotFree.append(buy);
                idllDeliveryNotFree.append(boldAmount);
                idllDeliveryNotFree.append(more);
                idllDeliveryNotFree.setVisibility(View.VISIBLE);
                isCheckoutBtnActive = false;
            } else {
                idllDeliveryNotFree.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Boolean isHeader(@NonNull Integer itemPosition) {

        Boolean isHeader = false;

        try {
            CartModel item = getItem(itemPosition);

            // Compares the model's type object with the ItemType.Header constant using equals, so
            // the two must be the same boxed type for a match.
            if (item.type.equals(ItemType.Header))
                isHeader = true;

            Log.d("CalberenTAG", "isHeader = " + isHeader + ". No crash!");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CalberenTAG", "isHeader ex: " + e.toString());
        }

        return isHeader;
    }
}
