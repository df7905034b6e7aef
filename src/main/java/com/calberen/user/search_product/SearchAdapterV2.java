/*
 * Binds a list of searched products into grid cards that show the name, price and discount, image,
 * stock state, wishlist heart and cart quantity controls. onBindViewHolder fills each card from
 * its SearchedproductModel and attaches click listeners. Those listeners call Utils cart and
 * wishlist methods, write the new quantity or favourite flag back into the same model, and then
 * call notifyItemChanged so the next bind redraws the card from that model. Products whose option
 * flag is "1" open ProductPopup instead of changing the cart here.
 */
package com.calberen.user.search_product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.calberen.user.category.CategoryItems;
import com.calberen.user.product.ProductPopup;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchAdapterV2 extends RecyclerView.Adapter<SearchAdapterV2.ViewHolder>{

    /**
     * Index of the last item, reset to size minus one on every bind and every holder creation.
     */
    int lastPosition=0;
    private Context mCtx;
    /**
     * Stored by reference, not copied, so getItemCount and every listener read the caller's list,
     * and the listeners change its models in place.
     */
    private ArrayList<SearchedproductModel> items;
    CategoryItems categoryItemss;

    public SearchAdapterV2(Context mCtx, ArrayList<SearchedproductModel> listOfProducts) {
        this.mCtx = mCtx;
        this.items = listOfProducts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Every card inflates the same vertical product layout, whatever viewType is.
        View view = inflater.inflate(R.layout.store_home_product_vertical_adapter,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // An exception while binding, such as a null field reaching a replace call, is logged at
        // the end and the card keeps whatever was set before the throw.
        try {
            lastPosition = items.size()-1;
            final SearchedproductModel currentItem = items.get(i);

            viewHolder.idProductname.setText(currentItem.getName());

            // Strips spaces, commas and the "SAR" and "SR" labels so the text can be parsed; for
            // example "1,200 SAR" becomes "1200".
            String price = currentItem.getPrice().replace(" ","").replace("SAR","").replace(",","").replace("SR","");
            String spl = currentItem.getSpecial().replace(" ","").replace("SAR","").replace(",","").replace("SR","");
            // A special of the text "null" means there is none, so only the regular price is shown
            // and the struck-through price and the discount tag are hidden.
            if (spl.equals("null")) {
                viewHolder.idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(price,mCtx) + " " + mCtx.getString(R.string.SAR));
                viewHolder.idPrductPrice.setVisibility(View.GONE);
                viewHolder.idtvDiscountTag.setVisibility(View.GONE);
            } else {
                try{
                    viewHolder.idtvDiscountTag.setVisibility(View.VISIBLE);
                    // These parse the stripped values; text that is still no number throws and
                    // is caught below, which hides the tag.
                    double p = Double.parseDouble(price);
                    double s = Double.parseDouble(spl);
                    // Example: price 200 and special 150 give 75 here, so the tag shows 25; with
                    // price 199.99 the result is about 24.996, which the int cast below cuts to 24
                    // rather than rounding.
                    double discount =  (s/p)*100;
                    Log.d("discount ", ""+discount);
                    double actualDiscount = 100 - discount;
                    int discountInt = (int)actualDiscount;
                    Log.d("actualDiscount ", ""+actualDiscount);

                    // Tag text is the minusSign string, then the whole-number percent, then the
                    // modulasSign string.
                    viewHolder.idtvDiscountTag.setText(mCtx.getString(R.string.minusSign)+ Utils.convertPriceToInt(""+discountInt,mCtx)+mCtx.getString(R.string.modulasSign));

                }catch (Exception ex){
                    ex.printStackTrace();
                    viewHolder.idtvDiscountTag.setVisibility(View.GONE);
                }

                // When there is a special, it becomes the main price and the regular price moves
                // to the second view.
                viewHolder.idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(spl,mCtx) + " " + mCtx.getString(R.string.SAR));
                viewHolder.idPrductPrice.setVisibility(View.VISIBLE);

                // Original price shown struck through next to the special price
                viewHolder.idPrductPrice.setText(Utils.convertPriceTwoDecimal(price,mCtx));
                // OR-ing keeps the view's other paint flags; the flag is never cleared on a
                // recycled view, but a card without a special hides this view anyway.
                viewHolder.idPrductPrice.setPaintFlags(viewHolder.idPrductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Only spaces are percent-encoded; all other characters go to Glide as they are.
            String imageUrl = currentItem.getImage().replace(" ","%20");

            // The shown count starts equal to the model quantity, which the plus and minus
            // listeners compare against.
            viewHolder.idItemQuanityy.setText(currentItem.getQuantity());

            // The same icon stands in while the image loads and when the load fails.
            Glide.with(mCtx).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.photo_icon).error(R.drawable.photo_icon)).into(viewHolder.idProductImage);
            // Stock status "0" hides both cart controls behind the out-of-stock label; otherwise a
            // quantity of "0" shows the add button and any other quantity shows the plus and minus
            // row.
            if (currentItem.getStock_status().equalsIgnoreCase("0")) {
                viewHolder.idtvOutOfStock.setVisibility(View.VISIBLE);
                viewHolder.idAddtoCart.setVisibility(View.GONE);
                viewHolder.idllPlusMinusButtons.setVisibility(View.GONE);
            } else {
                viewHolder.idtvOutOfStock.setVisibility(View.GONE);
                if (currentItem.getQuantity().equals("0")) {
                    viewHolder.idAddtoCart.setVisibility(View.VISIBLE);
                    viewHolder.idllPlusMinusButtons.setVisibility(View.GONE);
                } else {
                    viewHolder.idAddtoCart.setVisibility(View.GONE);
                    viewHolder.idllPlusMinusButtons.setVisibility(View.VISIBLE);
                }
            }

            // A flag of "null" or "0" shows the plain heart; any other value shows the green one.
            if (currentItem.getIsFavourite().equals("null") || currentItem.getIsFavourite().equals("0")) {
                viewHolder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
            } else {
                viewHolder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
            }

            // Listeners are set again on every bind and capture this bind's item and position i,
            // so they act on the item most recently bound to this holder.
            viewHolder.idMinusItemm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Products with option flag "1" open ProductPopup with the product ID, current
                    // quantity and the "StoreHome" flag, and the cart is not changed here.
                    if (currentItem.getOption_available().equalsIgnoreCase("1")){
                        int position = i;
                        SearchedproductModel searchedproductModel = items.get(position);
                        Intent intent = new Intent(mCtx, ProductPopup.class);
                        intent.putExtra("productID", searchedproductModel.getProduct_id());
                        intent.putExtra("quantity", searchedproductModel.getQuantity());
                        intent.putExtra("flag", "StoreHome");
                        mCtx.startActivity(intent);
                    }else {
                        String customerID = Utils.getPreferences("fs_customer_id",mCtx);
                        String uniqueID = Utils.getPreferences("deviceID",mCtx);
                        // After a bind the shown count and the model quantity match; the else
                        // branch covers a shown count that differs from the model.
                        String currentQ = viewHolder.idItemQuanityy.getText().toString();
                        if(currentItem.getQuantity().equals(currentQ)){
                            // Example: "3" becomes "2", minusFromCart receives "2", and the model
                            // is set to "2"; a count of 0 is left unchanged.
                            int q = Integer.parseInt(currentQ);
                            if(q>0){
                                int update = q-1;
                                viewHolder.idItemQuanityy.setText(""+update);
                                String customerQuanityString = viewHolder.idItemQuanityy.getText().toString();
                                Utils.minusFromCart(currentItem.getProduct_id(),customerQuanityString,customerID,uniqueID,new ProgressView(mCtx),mCtx);
                                currentItem.setQuantity(customerQuanityString);
                                // At zero the add button replaces the plus and minus row at once;
                                // the model keeps "0", which the rebind uses to pick the same
                                // controls.
                                if(update==0){
                                    viewHolder.idAddtoCart.setVisibility(View.VISIBLE);
                                    viewHolder.idllPlusMinusButtons.setVisibility(View.GONE);
                                    viewHolder.idItemQuanityy.setText("1");
                                }
                                // The rebind redraws the card from the model that was just
                                // updated.
                                notifyItemChanged(i);
                            }
                        }else{
                            // When the shown count differs from the model, a value above 1 is sent
                            // through addToCart and copied into the model.
                            if(Integer.parseInt(currentQ)>1){
                                String customerQuantity = viewHolder.idItemQuanityy.getText().toString();
                                Utils.addToCart(currentItem.getProduct_id(),customerQuantity,customerID,uniqueID,new ProgressView(mCtx),mCtx);
                                currentItem.setQuantity(customerQuantity);
                                notifyItemChanged(i);
                            }

                        }

                    }
                }
            });

            // An empty listener makes the count clickable, so a tap on it stops there and does not
            // reach the card listener that opens ProductPopup.
            viewHolder.idItemQuanityy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            viewHolder.idPlusItemm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same option check as the minus button, opening ProductPopup for products
                    // with options.
                    if (currentItem.getOption_available().equalsIgnoreCase("1")){
                        int position = i;
                        SearchedproductModel searchedproductModel = items.get(position);
                        Intent intent = new Intent(mCtx, ProductPopup.class);
                        intent.putExtra("productID", searchedproductModel.getProduct_id());
                        intent.putExtra("quantity", searchedproductModel.getQuantity());
                        intent.putExtra("flag", "StoreHome");
                        mCtx.startActivity(intent);
                    }else {
                        String customerID = Utils.getPreferences("fs_customer_id",mCtx);
                        String uniqueID = Utils.getPreferences("deviceID",mCtx);

                        String currentQ = viewHolder.idItemQuanityy.getText().toString();
                        // Example: shown and model "2" become "3", and addToCart receives "3"
                        // before the model is set to match.
                        if(currentItem.getQuantity().equals(currentQ)){
                            int q = Integer.parseInt(currentQ);
                            int update = q+1;
                            viewHolder.idItemQuanityy.setText(""+update);
                            String customerQuantity = viewHolder.idItemQuanityy.getText().toString();
                            Utils.addToCart(currentItem.getProduct_id(),customerQuantity,customerID,uniqueID,new ProgressView(mCtx),mCtx);
                            currentItem.setQuantity(customerQuantity);
                            notifyItemChanged(i);
                        }else{
                            // A shown count that differs from the model is sent unchanged and
                            // becomes the model's quantity.
                            String customerQuantity = viewHolder.idItemQuanityy.getText().toString();
                            Utils.addToCart(currentItem.getProduct_id(),customerQuantity,customerID,uniqueID,new ProgressView(mCtx),mCtx);
                            currentItem.setQuantity(customerQuantity);
                            notifyItemChanged(i);
                        }

                    }
                }
            });

            viewHolder.addTOWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A flag of "1" removes the product from the wishlist; any other value adds
                    // it.
                    if (currentItem.getIsFavourite().equals("1")) {
                        String customerID = Utils.getPreferences("fs_customer_id",mCtx);
                        String deviceID = Utils.getPreferences("deviceID",mCtx);
                        // A null or empty customer ID is replaced by "0" before the wishlist call.
                        if(customerID == null || customerID.isEmpty()){
                            customerID="0";
                        }
                        // The flag is cleared only when the removal reports success; the rebind
                        // then draws the heart for whatever flag the model holds.
                        boolean success = Utils.removeFromWishList(currentItem.getProduct_id(),deviceID,customerID,new ProgressView(mCtx),mCtx);
                        if(success){
                            currentItem.setIsFavourite("0");
                        }
                        notifyItemChanged(i);
                    } else {
                        String customerID = Utils.getPreferences("fs_customer_id",mCtx);
                        String deviceID = Utils.getPreferences("deviceID",mCtx);
                        if(customerID == null || customerID.isEmpty()){
                            customerID="0";
                        }
                        // The green heart and the "1" flag are set without checking the result of
                        // the add call.
                        viewHolder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
                        // Customer ID is passed before device ID here, the reverse of the order
                        // used in the removal call.
                        Utils.addToWishList(currentItem.getProduct_id(),customerID,deviceID,new ProgressView(mCtx),mCtx);
                        currentItem.setIsFavourite("1");
                        notifyItemChanged(i);
                    }
                }
            });

            viewHolder.idAddtoCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same option check as the plus and minus buttons.
                    if (currentItem.getOption_available().equalsIgnoreCase("1")){
                        int position = i;
                        SearchedproductModel searchedproductModel = items.get(position);
                        Intent intent = new Intent(mCtx, ProductPopup.class);
                        intent.putExtra("productID", searchedproductModel.getProduct_id());
                        intent.putExtra("quantity", searchedproductModel.getQuantity());
                        intent.putExtra("flag", "StoreHome");
                        mCtx.startActivity(intent);
                    }else {

                        String customerID = Utils.getPreferences("fs_customer_id",mCtx);
                        String uniqueID = Utils.getPreferences("deviceID",mCtx);
                        if(customerID == null || customerID.isEmpty()){
                            customerID="0";
                        }
                        // A first add always sends quantity "1", and the model is set to match, so
                        // the rebind shows the plus and minus row with a count of 1.
                        Utils.addToCart(currentItem.getProduct_id(),"1",customerID,uniqueID,new ProgressView(mCtx),mCtx);

                        viewHolder.idAddtoCart.setVisibility(View.GONE);
                        viewHolder.idllPlusMinusButtons.setVisibility(View.VISIBLE);
                        viewHolder.idItemQuanityy.setText("1");
                        currentItem.setQuantity("1");

                        notifyItemChanged(i);
                    }

                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("CalberenTAG", "SearchAdapterV2 - OnBind() Ex: "+ex.toString());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows a fragment in frame_container and names its back-stack entry after the fragment's
     * class; mCtx must be a FragmentActivity or the casts throw.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName =  fragment.getClass().getName();
        Log.d("Class ", backStateName);

        // Known class names set a matching activity title; any other fragment leaves the title as
        // it is.
        if(backStateName.equals("com.calberen.user.drawer.CategoryFragment")){
            ((FragmentActivity) mCtx).setTitle("Category");
        }else if(backStateName.equals("com.order.accepted.OrderHistoryAccepted")){
            ((FragmentActivity) mCtx).setTitle("Accepted Orders");
        }
        else if(backStateName.equals("com.order.OrderHistoryPanding")){
            ((FragmentActivity) mCtx).setTitle("Pending Orders");
        }
        else if(backStateName.equals("com.order.deliverd.OrderHistoryDelivered")){
            ((FragmentActivity) mCtx).setTitle("Delivered Orders");
        }
        else if(backStateName.equals("com.order.rejected.OrderHistoryRejected")){
            ((FragmentActivity) mCtx).setTitle("Rejected Orders");
        }

        FragmentManager manager = ((FragmentActivity) mCtx).getSupportFragmentManager();
        // With flags 0, popBackStackImmediate pops the entries above the named one, leaving it on
        // top, and returns false when no entry has that name.
        boolean fragmentPopped = manager.popBackStackImmediate (backStateName, 0);

        if (!fragmentPopped){ //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            // The class name used as the entry name lets a later call for the same class find this
            // entry and reuse it.
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Holds the card's views, found once by ID when the holder is created, so binding does no
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView idProductImage,addTOWishList;
        TextView idProductname,idPrductPrice,idtvSpecialPrice;
        final TextView idItemQuanityy;
        final LinearLayout idllPlusMinusButtons,idAddtoCart;
        LinearLayout idMinusItemm,idPlusItemm;
        public TextView idFooter;
        TextView idtvOutOfStock,idtvDiscountTag;

        public ViewHolder(final View itemView) {
            super(itemView);
            lastPosition = items.size()-1;

            idProductImage = itemView.findViewById(R.id.idProductImage);
            addTOWishList = itemView.findViewById(R.id.addTOWishList);
            idProductname = itemView.findViewById(R.id.idProductname);
            idPrductPrice = itemView.findViewById(R.id.idPrductPrice);
            idtvSpecialPrice = itemView.findViewById(R.id.idtvSpecialPrice);
            idPlusItemm = itemView.findViewById(R.id.idPlusItemm);
            idItemQuanityy = itemView.findViewById(R.id.idItemQuanityy);
            idtvOutOfStock = itemView.findViewById(R.id.idtvOutOfStock);
            idMinusItemm = itemView.findViewById(R.id.idMinusItemm);
            idtvDiscountTag = itemView.findViewById(R.id.idtvDiscountTag);
            idAddtoCart = itemView.findViewById(R.id.idAddtoCart);
            idllPlusMinusButtons = itemView.findViewById(R.id.idllPlusMinusButtons);

            // Tapping the card opens ProductPopup without the "StoreHome" flag; getAdapterPosition
            // gives the holder's current position, unlike the i captured by the bind listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    SearchedproductModel searchedproductModel = items.get(position);
                    Intent intent = new Intent(mCtx, ProductPopup.class);
                    intent.putExtra("productID", searchedproductModel.getProduct_id());
                    intent.putExtra("quantity", searchedproductModel.getQuantity());
                    mCtx.startActivity(intent);
                }
            });

        }

    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp as day-month-year with a 12-hour clock; KK
     * counts hours from 0 to 11, so 12:30 prints as 00:30 with the PM marker of the default
     * locale.
     */
    private String timeFormat(String orderDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy KK:mm a");
        Date orderOnDate = null;
        try {
            orderOnDate = inputFormat.parse(orderDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(orderOnDate);
    }
}
