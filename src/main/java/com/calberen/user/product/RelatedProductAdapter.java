/*
 * Binds a list of related-product models to RecyclerView rows that show the name, image, regular
 * and special price, a computed discount tag, and the cart and wishlist controls. onBindViewHolder
 * reads one model, chooses which price and cart views show, and attaches click listeners. Those
 * listeners call the Utils cart and wishlist helpers, write the new quantity, stock flag or
 * favourite flag back into that same model, and call notifyDataSetChanged so the next bind redraws
 * from it. Row views are recycled, so each visibility is set in both branches of every check.
 * Tapping a row opens ProductPopup with the item's quantity and id, then finishes the host
 * activity.
 */
package com.calberen.user.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.text.ParseException;
import java.util.List;

import static com.calberen.user.util.Utils.convertPriceToInt;
import static com.calberen.user.util.Utils.convertPriceTwoDecimal;

public class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.ViewHolder> {

    /**
     * Backs getItemCount and the row click lookup; the click handlers change the models in it in
     * place.
     */
    private List<RelatedProductModel> list;


    /**
     * Written by the row click listener just before the lookup, so it holds the last tapped
     * adapter position.
     */
    int myPosition;
    /**
     * Used for preferences, string resources, Glide, ProgressView and starting activities; the row
     * click also casts it to Activity.
     */
    private Context mCtx;


    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list appear
     * after a notify call.
     */
    public RelatedProductAdapter(List<RelatedProductModel> products, Context mCtx) {
        list = products;
        this.mCtx = mCtx;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_product_adapter_v2,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Declared final so the listeners below capture this model, which is the item bound at
        // this moment.
        final RelatedProductModel currentItem = list.get(position);

        holder.idProductname.setText(currentItem.getName());



        // The special-price branch below sets this text again.
        holder.idPrductPrice.setText(convertPriceTwoDecimal(currentItem.getPrice(), mCtx));

        // Strips spaces, commas and the SAR and SR markers so the rest parses. SAR goes before SR,
        // so "1,250.00 SAR" becomes "1,250.00SAR", then "1,250.00", then "1250.00".
        String newPricee = currentItem.getPrice();
        newPricee = newPricee.replace(" ", "");
        newPricee = newPricee.replace("SAR", "");
        newPricee = newPricee.replace(",", "");
        newPricee = newPricee.replace("SR", "");

        // Same stripping for the special price; a missing special arrives as the text "null", so
        // getSpecial must not return null itself.
        String newSpecialPrice = currentItem.getSpecial();
        newSpecialPrice = newSpecialPrice.replace(" ", "");
        newSpecialPrice = newSpecialPrice.replace("SAR", "");
        newSpecialPrice = newSpecialPrice.replace(",", "");
        newSpecialPrice = newSpecialPrice.replace("SR", "");

        // The text "null" means no special: one price shows with the SAR label, and the regular
        // price view and the discount tag are hidden.
        if (newSpecialPrice.equals("null")) {
            holder.idtvSpecialPrice.setText(convertPriceTwoDecimal(newPricee, mCtx)+" "+mCtx.getString(R.string.SAR));
            holder.idPrductPrice.setVisibility(View.GONE);
            holder.idtvDiscountTag.setVisibility(View.GONE);
        } else {

            try {
                holder.idtvDiscountTag.setVisibility(View.VISIBLE);
                // This parses the stripped strings; text that is still no number throws here and
                // the catch hides the tag.
                double regularPrice = Double.parseDouble(newPricee);
                double specialPrice = Double.parseDouble(newSpecialPrice);
                // Regular 200 and special 150 give 100 - 75 = 25. The int cast truncates, so 200
                // and 133 give 33.5, shown as 33 between the minusSign and modulasSign strings.
                double discountPercent = 100 - ((specialPrice / regularPrice) * 100);
                int discountPercentInt = (int) discountPercent;
                holder.idtvDiscountTag.setText(mCtx.getString(R.string.minusSign)+convertPriceToInt(discountPercentInt+"", mCtx)+mCtx.getString(R.string.modulasSign));

            }
            catch (Exception e){
                // A parse failure only hides the tag; both prices are still set below.
                e.printStackTrace();
                holder.idtvDiscountTag.setVisibility(View.GONE);
            }

            holder.idtvSpecialPrice.setText(convertPriceTwoDecimal(newSpecialPrice, mCtx)+" "+mCtx.getString(R.string.SAR));
            holder.idPrductPrice.setVisibility(View.VISIBLE);
            holder.idPrductPrice.setText(convertPriceTwoDecimal(newPricee, mCtx));
            // OR-ing the strike flag keeps the view's other paint flags.
            holder.idPrductPrice.setPaintFlags(holder.idPrductPrice.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);

        }

        String image = currentItem.getImage();
        // Only spaces are encoded as %20; the URL's other characters are passed to Glide as they
        // are.
        image = image.replace(" ", "%20");

        // The minus and plus handlers compare this text with the model quantity to decide what to
        // send.
        holder.idItemQuanityy.setText(currentItem.getQuantity());

        // photo_icon shows while the image loads and when loading fails.
        Glide.with(mCtx)
                .load(image)
                .apply(new RequestOptions().placeholder(R.drawable.photo_icon).error(R.drawable.photo_icon))
                .into(holder.idProductImage);


        //////Hide Add to cart Button
        if (currentItem.getStock_status().equals("0")) {
            // Stock status "0" shows the add button; any other value shows the plus/minus
            // controls. Add-to-cart sets it to "1", and a minus click that reaches zero sets it
            // back to "0".
            holder.idAddtoCart.setVisibility(View.VISIBLE);
            holder.idllPlusMinusButtons.setVisibility(View.GONE);
        } else {
            holder.idAddtoCart.setVisibility(View.GONE);
            holder.idllPlusMinusButtons.setVisibility(View.VISIBLE);

        }

        //////Show White or Green Like
        if (currentItem.getIsFavourite().equals("null") || currentItem.getIsFavourite().equals("0")) {
            // Any value other than "null" or "0" draws the green icon.
            holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
        } else {
            holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);

        }



        // Decrements only when the shown quantity matches the model. From 3 it sends "2" through
        // minusFromCart. From 1 it sends "0", brings back the add button, sets stock to "0" and
        // shows "1", while the model keeps "0".
        holder.idMinusItemm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerID = Utils.getPreferences("fs_customer_id", mCtx);
                String deviceID = Utils.getPreferences("deviceID", mCtx);
                String quantityy = holder.idItemQuanityy.getText().toString();

                if (currentItem.getQuantity().equals(quantityy)) {
                    int quantityInt = Integer.parseInt(quantityy);

                    if (quantityInt > 0) {
                        quantityInt = quantityInt - 1;
                        holder.idItemQuanityy.setText("" + quantityInt);
                        String newQTy = holder.idItemQuanityy.getText().toString();
                        Utils.minusFromCart(currentItem.getProduct_id(), newQTy, customerID, deviceID, new ProgressView(mCtx), mCtx);
                        currentItem.setQuantity(newQTy);
                        if (quantityInt == 0) {
                            holder.idAddtoCart.setVisibility(View.VISIBLE);
                            holder.idllPlusMinusButtons.setVisibility(View.GONE);
                            currentItem.setStock_status("0");
                            holder.idItemQuanityy.setText("1");
                        }
                        // notifyDataSetChanged rebinds every row from the models, so the model is
                        // updated before this call.
                        notifyDataSetChanged();
                    }
                } else {
                    // When the text and the model differ, nothing is decremented; a shown value
                    // above 1 is re-sent through addToCart.
                    if (Integer.parseInt(quantityy) > 1) {
                        String newQTy = holder.idItemQuanityy.getText().toString();
                        Utils.addToCart(currentItem.getProduct_id(), newQTy, customerID, deviceID, new ProgressView(mCtx), mCtx);
                        currentItem.setQuantity(newQTy);
                        notifyDataSetChanged();
                    }
                }
            }
        });


        holder.idItemQuanityy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // When the text matches the model, increments and sends the new total, for example "2"
        // becomes "3" through addToCart. Otherwise the shown value is sent unchanged.
        holder.idPlusItemm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerID = Utils.getPreferences("fs_customer_id", mCtx);
                String deviceID = Utils.getPreferences("deviceID", mCtx);
                String quantityy = holder.idItemQuanityy.getText().toString();


                if (currentItem.getQuantity().equals(quantityy)) {
                    int quantityInt = Integer.parseInt(quantityy);

                    quantityInt = quantityInt + 1;

                    holder.idItemQuanityy.setText("" + quantityInt);

                    String newQTy = holder.idItemQuanityy.getText().toString();

                    Utils.addToCart(currentItem.getProduct_id(), newQTy, customerID, deviceID, new ProgressView(mCtx), mCtx);
                    currentItem.setQuantity(newQTy);
                    notifyDataSetChanged();

                } else {
                    String newQTy = holder.idItemQuanityy.getText().toString();
                    Utils.addToCart(currentItem.getProduct_id(), newQTy, customerID, deviceID, new ProgressView(mCtx), mCtx);
                    currentItem.setQuantity(newQTy);
                    notifyDataSetChanged();
                }
            }
        });


        /////////Add or Remove WishList
        holder.addTOWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal runs only when the flag is exactly "1". The flag is cleared only if
                // removeFromWishList returns true; otherwise the rebind keeps the green icon.
                if (currentItem.getIsFavourite().equals("1")) {
                    String customerId = Utils.getPreferences("fs_customer_id", mCtx);
                    String deviceID = Utils.getPreferences("deviceID", mCtx);
                    // A missing or empty customer id is sent as "0".
                    if (customerId == null || customerId.isEmpty()) {
                        customerId = "0";
                    }
                    // Here the device id comes before the customer id; addToWishList below takes
                    // the customer id first.
                    if (Utils.removeFromWishList(currentItem.getProduct_id(), deviceID, customerId, new ProgressView(mCtx), mCtx)) {
                        currentItem.setIsFavourite("0");
                    }
                    notifyDataSetChanged();
                } else {
                    String customerId = Utils.getPreferences("fs_customer_id", mCtx);
                    String deviceID = Utils.getPreferences("deviceID", mCtx);
                    if (customerId == null || customerId.isEmpty()) {
                        customerId = "0";
                    }
                    // Turns the icon green at once. The flag is then set to "1" after
                    // addToWishList is called.
                    holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);

                    Utils.addToWishList(currentItem.getProduct_id(), customerId, deviceID, new ProgressView(mCtx), mCtx);
                    currentItem.setIsFavourite("1");
                    notifyDataSetChanged();
                }
            }
        });


        ////////Add To cart
        holder.idAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerId = Utils.getPreferences("fs_customer_id", mCtx);
                String deviceID = Utils.getPreferences("deviceID", mCtx);
                if (customerId == null || customerId.isEmpty()) {
                    customerId = "0";
                }
                // Always sends quantity "1", then marks the model as in the cart (stock "1",
                // quantity "1") so the rebind keeps the plus/minus controls.
                Utils.addToCart(currentItem.getProduct_id(), "1", customerId, deviceID, new ProgressView(mCtx), mCtx);
                holder.idAddtoCart.setVisibility(View.GONE);
                holder.idllPlusMinusButtons.setVisibility(View.VISIBLE);
                holder.idItemQuanityy.setText("1");
                currentItem.setQuantity("1");
                currentItem.setStock_status("1");
                notifyDataSetChanged();
            }
        });

    }

    /**
     * An inner class, not static, so its click listener can reach list, mCtx and myPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView idProductImage, addTOWishList;
        TextView idProductname, idPrductPrice,  idtvSpecialPrice, idItemQuanityy, idtvDiscountTag;
        LinearLayout idPlusItemm, idMinusItemm, idAddtoCart, idllPlusMinusButtons;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            idProductImage = itemView.findViewById(R.id.idProductImage);
            addTOWishList = itemView.findViewById(R.id.addTOWishList);
            idProductname = itemView.findViewById(R.id.idProductname);
            idPrductPrice = itemView.findViewById(R.id.idPrductPrice);
            idtvSpecialPrice = itemView.findViewById(R.id.idtvSpecialPrice);
            idPlusItemm = itemView.findViewById(R.id.idPlusItemm);
            idItemQuanityy = itemView.findViewById(R.id.idItemQuanityy);
            idtvDiscountTag = itemView.findViewById(R.id.idtvDiscountTag);
            idMinusItemm = itemView.findViewById(R.id.idMinusItemm);
            idAddtoCart = itemView.findViewById(R.id.idAddtoCart);
            idllPlusMinusButtons = itemView.findViewById(R.id.idllPlusMinusButtons);


            // Set once per holder. It looks the item up by getAdapterPosition at click time, so it
            // follows whatever item the recycled row now shows. A position of -1 makes list.get
            // throw, and the catch prints that.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                         myPosition = getAdapterPosition();
                         RelatedProductModel currentItem = list.get(myPosition);

                        Intent intent = new Intent(mCtx, ProductPopup.class);
                        intent.putExtra("quantity", currentItem.getQuantity());
                        intent.putExtra("productID", currentItem.getProduct_id());
                        // The popup starts first; the Activity cast and finish run after it, and a
                        // non-Activity context throws into the catch.
                        mCtx.startActivity(intent);
                        ((Activity) mCtx).finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Reads the size straight from the shared list.
        return list.size();
    }


    /**
     * Reparses "yyyy-MM-dd HH:mm:ss" text as "dd-MM-yyyy KK:mm a". KK counts hours 0–11, so 13:05
     * becomes 01:05 with the default locale's PM marker.
     */
    private String timeFormat(String time) {

        java.text.SimpleDateFormat inputFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.text.SimpleDateFormat outputFormat = new java.text.SimpleDateFormat("dd-MM-yyyy KK:mm a");
        java.util.Date dt = null;
        try {
            dt = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(dt);


    }


    /**
     * Puts productID and a specialPrice of "0" into the fragment's arguments. It titles the
     * activity for the class names it knows, then reuses or adds a back-stack entry named after
     * the fragment's class.
     */
    private void replaceFragment(Fragment fragment, String productID) {
        String backStateName = fragment.getClass().getName();
        Bundle args = new Bundle();
        args.putString("productID", productID);
        args.putString("specialPrice", "0");
        fragment.setArguments(args);
        Log.d("Class ", backStateName);

        // Matches on the full class name; any other class leaves the current title.
        if (backStateName.equals("com.calberen.user.drawer.CategoryFragment")) {
            ((FragmentActivity) mCtx).setTitle("Category");
        } else if (backStateName.equals("com.order.accepted.OrderHistoryAccepted")) {
            ((FragmentActivity) mCtx).setTitle("Accepted Orders");
        } else if (backStateName.equals("com.order.OrderHistoryPanding")) {
            ((FragmentActivity) mCtx).setTitle("Pending Orders");
        } else if (backStateName.equals("com.order.deliverd.OrderHistoryDelivered")) {
            ((FragmentActivity) mCtx).setTitle("Delivered Orders");
        } else if (backStateName.equals("com.order.rejected.OrderHistoryRejected")) {
            ((FragmentActivity) mCtx).setTitle("Rejected Orders");
        }

        FragmentManager manager = ((FragmentActivity) mCtx).getSupportFragmentManager();
        // With flags 0 this pops down to the named entry and leaves it on top. It returns false
        // when there is no such entry, and then the fragment replaces frame_container and is added
        // to the back stack under that name.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped){ //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }


    }

}
