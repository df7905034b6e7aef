/*
 * Renders store products as RecyclerView cards, each showing name, image, price with an optional
 * struck-through original and discount percentage, stock state, wishlist heart and cart controls.
 * onCreateViewHolder inflates a card, the ViewHolder caches its views and opens ProductPopup when
 * the card is tapped, and onBindViewHolder fills the views and attaches click handlers. Those
 * handlers write quantity and favourite flags back into the shared model items, call the Utils
 * cart and wishlist helpers, and then ask RecyclerView to rebind so the card follows the model.
 * Products whose options flag is "1" always go to ProductPopup instead of changing the cart
 * directly.
 */
package com.calberen.user.store_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.product.ProductPopup;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;

/**
 * Each item is a StoreHomeProductModel whose fields are all read as strings, so every state check
 * below is a string comparison rather than a numeric one.
 */
public class StoreHomeProductsAdapter extends RecyclerView.Adapter<StoreHomeProductsAdapter.ViewHolder> {

    /**
     * Used for strings, Glide loading, preferences, ProgressView and starting activities;
     * inflation uses the parent's context instead.
     */
    private Context context;
    /**
     * Held by reference, not copied, so getItemCount and every handler read the caller's list
     * live; the caller must notify after changing it.
     */
    private ArrayList<StoreHomeProductModel> items;

    public StoreHomeProductsAdapter(Context context, ArrayList<StoreHomeProductModel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_offer_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Captured as final so every listener below acts on the model bound here; they read and
        // write its quantity and favourite fields directly.
        final StoreHomeProductModel currentItem = items.get(position);

        holder.idProductname.setText(currentItem.getName());

        // Strips spaces, currency suffixes and thousands separators so the strings parse as
        // numbers, e.g. "1,250.00 SAR" becomes "1250.00".
        String price = currentItem.getPrice().replace(" ", "").replace("SAR", "").replace(",", "").replace("SR", "");
        String special = currentItem.getSpecial().replace(" ", "").replace("SAR", "").replace(",", "").replace("SR", "");

        // Only the exact string "0" counts as no offer; the plain price is then shown alone and
        // the strike-through and discount views are hidden.
        if (special.equals("0")) {
            holder.idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(price, context) + " " + context.getString(R.string.SAR));
            holder.idPrductPrice.setVisibility(View.GONE);
            holder.idtvDiscountTag.setVisibility(View.GONE);
        } else {
            // Discount is 100 minus special as a percentage of price: price 200, special 150 gives
            // 75, then 25, shown as the minus sign, 25 and the percent sign. A parse failure only
            // hides the tag; the prices below are still set.
            try {
                holder.idtvDiscountTag.setVisibility(View.VISIBLE);
                double actualPrice = Double.parseDouble(price);
                double discount = ((Double.parseDouble(special)) / actualPrice) * 100;
                Log.d("discount ", "" + discount);
                discount = 100 - discount;
                Log.d("actualDiscount ", "" + discount);
                // The int cast truncates, so 33.9 is shown as 33.
                holder.idtvDiscountTag.setText(context.getString(R.string.minusSign) + Utils.convertPriceToInt("" + (int) discount, context) + context.getString(R.string.modulasSign));
            } catch (Exception ex) {
                ex.printStackTrace();
                holder.idtvDiscountTag.setVisibility(View.GONE);
            }
            // With an offer the special price becomes the main price and the original is shown
            // beside it, struck through.
            holder.idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(special, context) + " " + context.getString(R.string.SAR));
            holder.idPrductPrice.setVisibility(View.VISIBLE);
            holder.idPrductPrice.setText(Utils.convertPriceTwoDecimal(price, context));
            // The strike flag is added but never removed; this does no harm because the no-offer
            // branch hides this view, and this branch sets the flag again whenever it shows it.
            holder.idPrductPrice.setPaintFlags(holder.idPrductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Only spaces are encoded as %20; other characters in the image path are passed through
        // unchanged.
        String imageUrl = CONSTANTS.domainImage + currentItem.getImage();
        imageUrl = imageUrl.replace(" ", "%20");

        holder.idItemQuanityy.setText(currentItem.getQuantity());
        // The same drawable serves as placeholder and error image, so a failed load looks like a
        // pending one.
        Glide.with(context).load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.photo_icon).error(R.drawable.photo_icon)).into(holder.idProductImage);

        // Out of stock ("0") hides both cart controls. In stock, a quantity of "0" shows the add
        // button; any other quantity shows the plus/minus stepper.
        if (currentItem.getStock_status().equalsIgnoreCase("0")) {
            holder.idtvOutOfStock.setVisibility(View.VISIBLE);
            holder.idAddtoCart.setVisibility(View.GONE);
            holder.idllPlusMinusButtons.setVisibility(View.GONE);
        } else {
            holder.idtvOutOfStock.setVisibility(View.GONE);
            if (currentItem.getQuantity().equals("0")) {
                holder.idAddtoCart.setVisibility(View.VISIBLE);
                holder.idllPlusMinusButtons.setVisibility(View.GONE);
            } else {
                holder.idAddtoCart.setVisibility(View.GONE);
                holder.idllPlusMinusButtons.setVisibility(View.VISIBLE);
            }
        }

        // The literal text "null" and "0" both mean not in the wishlist; any other value shows the
        // green heart.
        if (currentItem.getIsFavourite().equals("null") || currentItem.getIsFavourite().equals("0")) {
            holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
        } else {
            holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
        }

        holder.idMinusItemm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For products with options, the popup receives the product id, its cart quantity
                // and the "StoreHome" flag; position is the one captured at bind time.
                if (currentItem.getOption_available().equalsIgnoreCase("1")) {
                    StoreHomeProductModel item = items.get(position);
                    Intent i = new Intent(context, ProductPopup.class);
                    i.putExtra("productID", item.getProduct_id());
                    i.putExtra("quantity", item.getQuantity());
                    i.putExtra("flag", "StoreHome");
                    context.startActivity(i);
                } else {
                    String customer_ID = Utils.getPreferences("fs_customer_id", context);
                    String device_ID = Utils.getPreferences("deviceID", context);
                    // The displayed quantity equals the model only when the view is in sync; then
                    // 3 becomes 2 and minusFromCart is sent "2", and the model is updated to
                    // match.
                    String quantity = holder.idItemQuanityy.getText().toString();

                    if (currentItem.getQuantity().equals(quantity)) {
                        int intQuaintity = Integer.parseInt(quantity);
                        if (intQuaintity > 0) {
                            intQuaintity = intQuaintity - 1;

                            holder.idItemQuanityy.setText("" + intQuaintity);

                            String currentQuantity = holder.idItemQuanityy.getText().toString();

                            Utils.minusFromCart(currentItem.getProduct_id(), currentQuantity, customer_ID, device_ID, new ProgressView(context), context);
                            currentItem.setQuantity(currentQuantity);

                            // At zero the model holds "0" but the hidden stepper text is reset to
                            // "1", so the next add-to-cart starts from 1; the full rebind then
                            // shows the add button.
                            if (intQuaintity == 0) {
                                holder.idAddtoCart.setVisibility(View.VISIBLE);
                                holder.idllPlusMinusButtons.setVisibility(View.GONE);
                                holder.idItemQuanityy.setText("1");
                            }
                            notifyDataSetChanged();

                        }
                    } else {
                        // When display and model differ, the displayed quantity is resent through
                        // addToCart, but only if it is above 1; a quantity of 0 or 1 does nothing
                        // here.
                        int intQuaintity = Integer.parseInt(quantity);
                        if (intQuaintity > 1) {

                            String currentQuantity = holder.idItemQuanityy.getText().toString();

                            Utils.addToCart(currentItem.getProduct_id(), currentQuantity, customer_ID, device_ID, new ProgressView(context), context);
                            currentItem.setQuantity(currentQuantity);
                            notifyItemChanged(position);
                        }
                    }
                }
            }
        });

        // An empty listener still makes the quantity text clickable, so taps on it are consumed
        // and never reach the card listener that opens the popup.
        holder.idItemQuanityy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        holder.idPlusItemm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentItem.getOption_available().equalsIgnoreCase("1")) {
                    StoreHomeProductModel item = items.get(position);
                    Intent i = new Intent(context, ProductPopup.class);
                    i.putExtra("productID", item.getProduct_id());
                    i.putExtra("quantity", item.getQuantity());
                    i.putExtra("flag", "StoreHome");
                    context.startActivity(i);
                } else {
                    String customer_ID = Utils.getPreferences("fs_customer_id", context);
                    String device_ID = Utils.getPreferences("deviceID", context);
                    String quantity = holder.idItemQuanityy.getText().toString();

                    // In sync, 2 becomes 3 and addToCart is sent "3" as the new total; no upper
                    // limit is checked here.
                    if (currentItem.getQuantity().equals(quantity)) {
                        int intQuaintity = Integer.parseInt(quantity);
                        intQuaintity = intQuaintity + 1;

                        holder.idItemQuanityy.setText("" + intQuaintity);

                        String currentQuantity = holder.idItemQuanityy.getText().toString();

                        Utils.addToCart(currentItem.getProduct_id(), currentQuantity, customer_ID, device_ID, new ProgressView(context), context);
                        currentItem.setQuantity(currentQuantity);
                        notifyDataSetChanged();

                    } else {

                        // Out of sync, the displayed quantity is resent unchanged and the model
                        // adopts it.
                        String currentQuantity = holder.idItemQuanityy.getText().toString();

                        Utils.addToCart(currentItem.getProduct_id(), currentQuantity, customer_ID, device_ID, new ProgressView(context), context);
                        currentItem.setQuantity(currentQuantity);
                        notifyItemChanged(position);
                    }
                }
            }
        });

        holder.addTOWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal clears the model flag only when removeFromWishList returns true; the
                // full rebind then redraws the heart from the model. Note that the remove helper
                // takes the device ID before the customer ID, while the add helper takes them the
                // other way round.
                if (currentItem.getIsFavourite().equals("1")) {
                    String customer_ID = Utils.getPreferences("fs_customer_id", context);
                    String device_ID = Utils.getPreferences("deviceID", context);
                    // A missing customer ID is sent as "0".
                    if (customer_ID == null || customer_ID.isEmpty())
                        customer_ID = "0";

                    if (Utils.removeFromWishList(currentItem.getProduct_id(), device_ID, customer_ID, new ProgressView(context), context))
                        currentItem.setIsFavourite("0");
                    notifyDataSetChanged();
                } else {

                    String customer_ID = Utils.getPreferences("fs_customer_id", context);
                    String device_ID = Utils.getPreferences("deviceID", context);
                    if (customer_ID == null || customer_ID.isEmpty())
                        customer_ID = "0";
                    // Adding sets the green heart and the model flag to "1" right away, without
                    // checking the result of addToWishList.
                    holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
                    Utils.addToWishList(currentItem.getProduct_id(), customer_ID, device_ID, new ProgressView(context), context);
                    currentItem.setIsFavourite("1");
                    notifyItemChanged(position);
                }
            }
        });

        holder.idAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentItem.getOption_available().equalsIgnoreCase("1")) {
                    StoreHomeProductModel item = items.get(position);
                    Intent i = new Intent(context, ProductPopup.class);
                    i.putExtra("productID", item.getProduct_id());
                    i.putExtra("quantity", item.getQuantity());
                    i.putExtra("flag", "StoreHome");
                    context.startActivity(i);
                } else {
                    String customer_ID = Utils.getPreferences("fs_customer_id", context);
                    String device_ID = Utils.getPreferences("deviceID", context);
                    if (customer_ID == null || customer_ID.isEmpty())
                        customer_ID = "0";
                    // A plain add always sends quantity "1"; setting the model to "1" keeps later
                    // plus and minus taps in sync with the displayed quantity.
                    Utils.addToCart(currentItem.getProduct_id(), "1", customer_ID, device_ID, new ProgressView(context), context);
                    holder.idAddtoCart.setVisibility(View.GONE);
                    holder.idllPlusMinusButtons.setVisibility(View.VISIBLE);
                    holder.idItemQuanityy.setText("1");
                    currentItem.setQuantity("1");
                    notifyItemChanged(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it reflects the caller's list at the moment RecyclerView
        // asks.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items move or are removed.
        return position;
    }

    /**
     * An inner class rather than a static one, so the card click listener can reach the adapter's
     * items and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView idProductImage, addTOWishList;
        TextView idProductname, idPrductPrice, idtvSpecialPrice, idtvDiscountTag, idtvOutOfStock, idItemQuanityy;
        LinearLayout idPlusItemm, idMinusItemm, idAddtoCart, idllPlusMinusButtons;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            idProductImage = itemView.findViewById(R.id.idProductImage);
            addTOWishList = itemView.findViewById(R.id.addTOWishList);
            idProductname = itemView.findViewById(R.id.idProductname);
            idPrductPrice = itemView.findViewById(R.id.idPrductPrice);
            idtvSpecialPrice = itemView.findViewById(R.id.idtvSpecialPrice);
            idtvDiscountTag = itemView.findViewById(R.id.idtvDiscountTag);
            idtvOutOfStock = itemView.findViewById(R.id.idtvOutOfStock);
            idPlusItemm = itemView.findViewById(R.id.idPlusItemm);
            idItemQuanityy = itemView.findViewById(R.id.idItemQuanityy);
            idMinusItemm = itemView.findViewById(R.id.idMinusItemm);
            idAddtoCart = itemView.findViewById(R.id.idAddtoCart);
            idllPlusMinusButtons = itemView.findViewById(R.id.idllPlusMinusButtons);

            // A tap anywhere else on the card opens the product popup, as for products with
            // options.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time; NO_POSITION occurs
                    // while the holder is being removed or laid out, and the click is then
                    // ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    StoreHomeProductModel item = items.get(position);
                    Intent i = new Intent(context, ProductPopup.class);
                    i.putExtra("productID", item.getProduct_id());
                    i.putExtra("quantity", item.getQuantity());
                    i.putExtra("flag", "StoreHome");
                    context.startActivity(i);
                }
            });
        }
    }
}
