/*
 * Fills each list row with one special-offer product: name, struck-through old price, special
 * price, a percentage discount tag, an image, the stock state, the cart quantity and a wishlist
 * heart. The rows share one list of models, and every click handler edits the model behind its
 * row. It then calls notifyDataSetChanged so getView rebinds the row from the model, which keeps
 * the widgets and the list in step. Cart and wishlist changes go through Utils calls that read the
 * customer id and device token from preferences. Products whose option flag is "1" open
 * ProductPopup instead of changing the cart directly.
 */
package com.calberen.user.special_offers;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.product.ProductPopup;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;

public class SpecialOfferAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list the caller passed in. Position i of this list is row i, and the click handlers
     * change its entries' quantity and favourite fields in place.
     */
    private ArrayList<SpecialOfferModel> items;

    /**
     * Only the reference is stored, so changes made here show up in the caller's list and changes
     * made there show up here after notifyDataSetChanged.
     */
    public SpecialOfferAdapter(Context context, ArrayList<SpecialOfferModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are only stable while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row keeps the listeners and visibility of its earlier product, so every
        // widget state and listener below is set again on each bind rather than only at inflation.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.store_home_product_vertical_adapter, viewGroup, false);
        }

        // Declared final so the anonymous listeners below act on the model of this bind, not of
        // whatever product the recycled view showed before.
        final SpecialOfferModel currentItem = (SpecialOfferModel) getItem(position);

        ImageView ProductImage = (ImageView) view.findViewById(R.id.idProductImage);
        final ImageView addTOWishList = (ImageView) view.findViewById(R.id.addTOWishList);

        TextView ProductName = (TextView) view.findViewById(R.id.idProductname);
        TextView ProductrProce = (TextView) view.findViewById(R.id.idPrductPrice);
        TextView SpecialPrice = (TextView) view.findViewById(R.id.idtvSpecialPrice);
        final TextView outOfStock = (TextView) view.findViewById(R.id.idtvOutOfStock);

        final LinearLayout PlusItem = (LinearLayout) view.findViewById(R.id.idPlusItemm);
        final TextView QuanityItem = (TextView) view.findViewById(R.id.idItemQuanityy);
        final LinearLayout MinusItem = (LinearLayout) view.findViewById(R.id.idMinusItemm);
        final LinearLayout addtoCart = (LinearLayout) view.findViewById(R.id.idAddtoCart);
        final LinearLayout idllPlusMinusButtons = (LinearLayout) view.findViewById(R.id.idllPlusMinusButtons);


        ProductName.setText(currentItem.getName());
        SpecialPrice.setText(Utils.convertPriceTwoDecimal(currentItem.getSpecial(),context) + " " + context.getString(R.string.SAR));

        TextView DiscountUpTo = (TextView) view.findViewById(R.id.idtvDiscountTag);
        //old price is shown struck through
        ProductrProce.setText(Utils.convertPriceTwoDecimal(currentItem.getPrice(),context));
        // OR-ing the flag keeps the text's existing paint flags and adds only the strike-through.
        ProductrProce.setPaintFlags(ProductrProce.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        try {

            // Set visible first because a recycled row may have had the tag hidden by an earlier
            // product whose prices failed to parse.
            DiscountUpTo.setVisibility(View.VISIBLE);
            // A null or non-numeric price or special throws here, and the catch hides the tag. A
            // zero old price, whose division would yield Infinity or NaN, is sent there too.
            double oldPrice = Double.parseDouble(currentItem.getPrice());
            if (oldPrice == 0) throw new NumberFormatException("old price 0");

            double newPrice = Double.parseDouble(currentItem.getSpecial());

            // The special price as a percentage of the old one; for price "200" and special "150"
            // this gives 75.0.
            double disc = (newPrice / oldPrice) * 100;
            Log.d("discount ", disc + "");

            double actualDisc = 100 - disc;
            Log.d("actualDiscount ", actualDisc + "");
            // The cast truncates toward zero: price 300 and special 200 give disc 66.67 and
            // actualDisc 33.33, so the tag shows the minus sign, 33 and the percent sign. A
            // special above the price gives a negative number here.
            DiscountUpTo.setText(context.getString(R.string.minusSign)+Utils.convertPriceToInt((int) actualDisc + "", context) + context.getString(R.string.modulasSign));

        } catch (Exception e) {
            e.printStackTrace();
            DiscountUpTo.setVisibility(View.GONE);
        }

        String image = currentItem.getImage();

        // Spaces are percent-encoded so the string can be loaded as a URL; other characters are
        // passed through as they are.
        image = image.replace(" ", "%20");



        String stock_status = currentItem.getStock_status();

        // The model's quantity is this product's count in the cart, and it is what the plus and
        // minus handlers compare against.
        QuanityItem.setText(currentItem.getQuantity());

        // The same icon is shown while the image loads and when loading fails.
        Glide.with(context).load(image)
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.photo_icon)
                                .error(R.drawable.photo_icon))
                .into(ProductImage);

        //storehome product element visibility
        if (stock_status.equalsIgnoreCase("0")) {
            // Stock status "0" hides both cart controls, whatever the cart quantity is.
            outOfStock.setVisibility(View.VISIBLE);
            addtoCart.setVisibility(View.GONE);
            idllPlusMinusButtons.setVisibility(View.GONE);
        } else {

            outOfStock.setVisibility(View.GONE);
            // A cart quantity of "0" means the product is not in the cart yet, so the single add
            // button replaces the plus and minus pair.
            if (currentItem.getQuantity().equals("0")) {
                addtoCart.setVisibility(View.VISIBLE);
                idllPlusMinusButtons.setVisibility(View.GONE);
            } else {
                addtoCart.setVisibility(View.GONE);
                idllPlusMinusButtons.setVisibility(View.VISIBLE);
            }
        }

        //images  wishList
        if (currentItem.getIsFavourite().equals("null") || currentItem.getIsFavourite().equals("0")) {
            // The literal text "null", as well as "0", counts as not favourite and gets the white
            // outline.
            addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);

        } else {
            addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
        }


        MinusItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // A product with options cannot be changed from the row, so its id and current
                    // quantity are handed to the popup, tagged with the "StoreHome" flag.
                    if (currentItem.getOption_available().equalsIgnoreCase("1")) {
                        SpecialOfferModel offer = items.get(position);
                        Intent intent = new Intent(context, ProductPopup.class);
                        intent.putExtra("productID", offer.getProduct_id());
                        intent.putExtra("quantity", offer.getQuantity());
                        intent.putExtra("flag", "StoreHome");
                        context.startActivity(intent);
                    } else {
                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                        String deviceToken = Utils.getPreferences("deviceID", context);
                        String shownQuantity = QuanityItem.getText().toString();
                        // The shown text and the model normally agree after a rebind; only when
                        // they match is the count decremented here.
                        if (currentItem.getQuantity().equals(shownQuantity)) {
                            int qtys = Integer.parseInt(shownQuantity);
                            if (qtys > 0) {

                                // With 3 shown, 2 is written to the text and sent to
                                // minusFromCart, and the model becomes "2".
                                int decreased = qtys - 1;
                                QuanityItem.setText(decreased + "");
                                String newQuantity = QuanityItem.getText().toString();
                                ProgressView progressView = new ProgressView(context);
                                Utils.minusFromCart(currentItem.getProduct_id(), newQuantity, customer_id, deviceToken, progressView, context);
                                //change in model list
                                currentItem.setQuantity(newQuantity);
                                // Reaching zero brings back the add button. The text is set to
                                // "1", but the rebind that follows replaces it with the model's
                                // "0".
                                if (decreased == 0) {
                                    addtoCart.setVisibility(View.VISIBLE);
                                    idllPlusMinusButtons.setVisibility(View.GONE);
                                    //change in model list
                                    currentItem.setQuantity("0");
                                    QuanityItem.setText("1");
                                }
                                // Triggers getView for every visible row, which redraws this row
                                // from the updated model.
                                notifyDataSetChanged();
                            }
                        } else {
                            // When text and model differ, a shown count above 1 is sent to
                            // addToCart unchanged and copied into the model, so the two agree
                            // again.
                            if (Integer.parseInt(shownQuantity) > 1) {
                                String newQuantity = QuanityItem.getText().toString();
                                ProgressView progressView = new ProgressView(context);
                                Utils.addToCart(currentItem.getProduct_id(), newQuantity, customer_id, deviceToken, progressView, context);
                                //change in model list
                                currentItem.setQuantity(newQuantity);
                                notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The quantity label takes clicks but does nothing with them.
        QuanityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Mirrors the minus handler: options go to the popup, otherwise the count is raised and
        // sent to addToCart.
        PlusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItem.getOption_available().equalsIgnoreCase("1")) {
                        SpecialOfferModel offer = items.get(position);
                        Intent intent = new Intent(context, ProductPopup.class);
                        intent.putExtra("productID", offer.getProduct_id());
                        intent.putExtra("quantity", offer.getQuantity());
                        intent.putExtra("flag", "StoreHome");
                        context.startActivity(intent);
                    } else {
                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                        String deviceToken = Utils.getPreferences("deviceID", context);

                        String shownQuantity = QuanityItem.getText().toString();
                        if (currentItem.getQuantity().equals(shownQuantity)) {
                            // With 2 shown, 3 is written back, sent to the cart and stored in the
                            // model. Text that is not a number throws and is caught below.
                            int finalQty = Integer.parseInt(shownQuantity) + 1;
                            QuanityItem.setText(finalQty + "");
                            String newQuantity = QuanityItem.getText().toString();
                            ProgressView progressView = new ProgressView(context);
                            Utils.addToCart(currentItem.getProduct_id(), newQuantity, customer_id, deviceToken, progressView, context);
                            //change in model list
                            currentItem.setQuantity(newQuantity);
                            notifyDataSetChanged();


                        } else {
                            // When text and model differ, the shown count is sent as is without
                            // incrementing, which puts the model back in line with the screen.
                            String newQuantity = QuanityItem.getText().toString();
                            ProgressView progressView = new ProgressView(context);
                            Utils.addToCart(currentItem.getProduct_id(), newQuantity, customer_id, deviceToken, progressView, context);
                            //change in model list
                            currentItem.setQuantity(newQuantity);
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Toggles the favourite state, using the model's flag rather than the icon to decide the
        // direction.
        addTOWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentItem.getIsFavourite().equals("1")) {
                        //remove from WishList

                        ProgressView progressView = new ProgressView(context);

                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                        String deviceToken = Utils.getPreferences("deviceID", context);
                        // An empty or missing customer id is sent as "0".
                        if(customer_id==null || customer_id.isEmpty()){
                            customer_id="0";
                        }
                        boolean isRemoved = Utils.removeFromWishList(currentItem.getProduct_id(), deviceToken, customer_id, progressView, context);
                        // The flag is cleared only if the removal call returns true, so the heart
                        // stays green after a failed removal.
                        if (isRemoved)
                        {
                            currentItem.setIsFavourite("0");
                        }
                        notifyDataSetChanged();
                    } else {
                        //add To WishList  array
                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                        String deviceToken = Utils.getPreferences("deviceID", context);
                        if(customer_id==null || customer_id.isEmpty()){
                            customer_id="0";
                        }
                        // The green icon is set right away, and the model flag becomes "1" without
                        // a result from addToWishList being checked.
                        addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);
                        ProgressView progressView = new ProgressView(context);
                        Utils.addToWishList(currentItem.getProduct_id(),customer_id, deviceToken,progressView,context);
                        //setIsFavourite to 1
                        currentItem.setIsFavourite("1");
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same option rule as plus and minus: a product with options is added through
                    // the popup, not here.
                    if (currentItem.getOption_available().equalsIgnoreCase("1")) {
                        SpecialOfferModel offer = items.get(position);
                        Intent intent = new Intent(context, ProductPopup.class);
                        intent.putExtra("productID", offer.getProduct_id());
                        intent.putExtra("quantity", offer.getQuantity());
                        intent.putExtra("flag", "StoreHome");
                        context.startActivity(intent);
                    } else {
                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                        String deviceToken = Utils.getPreferences("deviceID", context);

                        if(customer_id==null || customer_id.isEmpty()){
                            customer_id="0";
                        }
                        // The first add always puts exactly one item in the cart, and later
                        // changes go through the plus and minus buttons.
                        String Quantity = "1";
                        ProgressView progressView = new ProgressView(context);

                        Utils.addToCart(currentItem.getProduct_id(), Quantity, customer_id, deviceToken, progressView, context);

                        // The buttons are switched at once for feedback. The rebind gives the same
                        // result because the model quantity becomes "1", which is not "0".
                        addtoCart.setVisibility(View.GONE);
                        idllPlusMinusButtons.setVisibility(View.VISIBLE);
                        QuanityItem.setText(Quantity);


                        currentItem.setQuantity(Quantity);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //open the product popup on row click
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row click always opens the popup with the product id and cart quantity,
                // whatever the option flag, and without the "StoreHome" flag the buttons send.
                Intent intent = new Intent(context, ProductPopup.class);
                intent.putExtra("productID", currentItem.getProduct_id());
                intent.putExtra("quantity", currentItem.getQuantity());
                context.startActivity(intent);


            }
        });

        // The same view that came in is returned when it was recycled, or the new one otherwise.
        return view;

    }

    /**
     * Shows a fragment in the frame container, passing the product id and special price as
     * arguments. The context must be a FragmentActivity, or the casts throw ClassCastException.
     */
    private void replaceFragment(Fragment fragment, String PID, String spPrice) {
        // The fragment's class name is both the back stack entry name and the key for choosing the
        // title.
        String backStateName = fragment.getClass().getName();
        Bundle bundle = new Bundle();
        bundle.putString("productID", PID);
        bundle.putString("specialPrice", spPrice);
        fragment.setArguments(bundle);
        Log.d("Class ", backStateName);
        // Only these five class names set a title; any other fragment keeps the current one.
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
        // With flags 0, this pops entries above the one named backStateName and leaves that entry
        // itself on the stack. It returns false when no entry has that name.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // A new transaction is added under the class name, so a later call with the same class
        // finds it on the back stack.
        if (!fragmentPopped) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        } else {
            // After the pop, the fragment is removed and put in again, and another back stack
            // entry with the same name is added.
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }
}
