/*
 * Binds StoreHomeProductModel items to product rows of a RecyclerView list, showing name, image,
 * price with an optional discount tag, stock state, cart quantity controls and a wish-list heart.
 * onBindViewHolder works out each row's visibility from the model's string fields. The click
 * handlers it installs update the model, call the Utils cart or wish-list helpers with the
 * customer and device IDs read from preferences, then ask the adapter to rebind so the row is
 * redrawn from the changed model. For products whose option flag is "1", the cart buttons open
 * ProductPopup instead of changing the cart. The handlers share the items list and the context
 * given to the constructor.
 */
package com.calberen.user.store_home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.calberen.user.product.ProductPopup;
import com.calberen.user.util.Utils;

import java.util.ArrayList;

public class StoreHomeProductsAdapterVerticalView extends RecyclerView.Adapter<StoreHomeProductsAdapterVerticalView.ViewHolder>{
    /**
     * Backing list read by position in binding and clicks; the adapter keeps the caller's list
     * rather than copying it, so changes made through setQuantity or setIsFavourite are visible to
     * the caller too.
     */
    private ArrayList<StoreHomeProductModel> items;
    /**
     * Used to load strings, start ProductPopup, read preferences and drive Glide, so it must stay
     * valid as long as the adapter is attached.
     */
    private Context context;

    public StoreHomeProductsAdapterVerticalView(Context context, ArrayList<StoreHomeProductModel> item_list) {
        this.context = context;
        this.items = item_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because the RecyclerView attaches row views itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.store_home_product_vertical_adapter, viewGroup, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

          // currentItem and position are captured by every click listener below, so each handler
          // acts on the model this row was bound to.
          final StoreHomeProductModel currentItem = items.get(position);
        holder.idProductname.setText(currentItem.getName());

        // Strips spaces, currency text and thousands commas so the price can be parsed as a
        // number, for example "1,250.00 SAR" becomes "1250.00".
        String price = currentItem.getPrice().replace(" ", "").replace("SAR", "")
                .replace(",", "").replace("SR", "").replace(",", "");

         // Same cleanup for the special price; a literal "null" string survives it and marks a
         // product with no special price.
         String special = currentItem.getSpecial().replace(" ", "").replace("SAR", "")
                .replace(",", "").replace("SR", "").replace(",", "");

        double cutPrice = 0;
        double discount=0,actualDiscount;
        if (!special.equals("null"))
        {
            try
            {
                holder.idtvDiscountTag.setVisibility(View.VISIBLE);
                // The discount is parsed from the stripped strings, so currency text or a comma
                // does not hide the tag; other text throws and the catch hides it.
                cutPrice = Double.parseDouble(price);
                // Special price as a percentage of the regular price, for example special 100 over
                // price 150 gives 66.67.
                discount  = (Double.parseDouble(special)/cutPrice)*100;
                Log.d("discount ",""+discount);

                // Percentage saved: 100 minus 66.67 gives 33.33, and the cast below truncates it
                // to 33 rather than rounding.
                actualDiscount=100-discount;
                Log.d("actualDiscount ",""+actualDiscount);

                // Tag text is the minusSign resource, then the whole-number percentage passed
                // through Utils.convertPriceToInt, then the modulasSign resource.
                holder.idtvDiscountTag.setText(context.getString(R.string.minusSign)+Utils.convertPriceToInt(""+(int)actualDiscount,context)+context.getString(R.string.modulasSign));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any parse failure, or any other exception in the block, leaves the row without a
                // discount tag, but the prices below are still shown.
                holder.idtvDiscountTag.setVisibility(View.GONE);
            }
            // The special price is shown as its cleaned string, without the two-decimal formatting
            // used when there is no special price.
            holder.idtvSpecialPrice.setText(special+" "+context.getString(R.string.SAR));
            holder.idPrductPrice.setVisibility(View.VISIBLE);
            holder.idPrductPrice.setText(price);
            // The regular price stays visible but struck through; the flag is OR-ed in so other
            // paint flags are kept.
            holder.idPrductPrice.setPaintFlags(holder.idPrductPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

        } else
        {
            holder.idtvDiscountTag.setVisibility(View.GONE);

            // With no special price, the regular price goes into the special-price view and the
            // second price view is hidden.
            holder.idtvSpecialPrice.setText(Utils.convertPriceTwoDecimal(price,context)+" "+context.getString(R.string.SAR));
            holder.idPrductPrice.setVisibility(View.GONE);
        }

        // Spaces in the image URL are percent-encoded before loading.
        String replacedUrl = currentItem.getImage().replace(" ", "%20");
            holder.idItemQuanityy.setText(currentItem.getQuantity());
            // photo_icon is shown while loading and also if the load fails.
            Glide.with(context).load(replacedUrl).apply(new RequestOptions().placeholder( R.drawable.photo_icon).error( R.drawable.photo_icon)).into(holder.idProductImage);



        // Stock status "0" hides both cart controls, so an out-of-stock row offers no way to add
        // it.
        if (currentItem.getStock_status().equalsIgnoreCase("0"))
        {
            holder.idtvOutOfStock.setVisibility(View.VISIBLE);
            holder.idAddtoCart.setVisibility(View.GONE);
            holder.idllPlusMinusButtons.setVisibility(View.GONE);

        } else
        {
            holder.idtvOutOfStock.setVisibility(View.GONE);


            // A cart quantity of "0" shows the add button; any other value shows the plus/minus
            // controls with the quantity set above.
            if (currentItem.getQuantity().equals("0"))
            {
                holder.idAddtoCart.setVisibility(View.VISIBLE);
                holder.idllPlusMinusButtons.setVisibility(View.GONE);

            } else
            {
                holder.idAddtoCart.setVisibility(View.GONE);
                holder.idllPlusMinusButtons.setVisibility(View.VISIBLE);

            }

        }


        // Both "null" and "0" count as not in the wish list and get the white heart; any other
        // value gets the green one.
        if (currentItem.getIsFavourite().equals("null")||currentItem.getIsFavourite().equals("0"))
            holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
        else
            holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);


        holder.idMinusItemm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Products with options are changed only through ProductPopup, which receives the
                // current quantity, product ID, row position and the "subcategory" flag.
                if (currentItem.getOption_available().equalsIgnoreCase("1"))
                {
                    try
                    {
                        StoreHomeProductModel productModel = items.get(position);
                        Intent productIntent = new Intent(context, ProductPopup.class);
                        productIntent.putExtra("quantity", productModel.getQuantity());
                        productIntent.putExtra("productID", productModel.getProduct_id());
                        productIntent.putExtra("position", position);
                        productIntent.putExtra("flag", "subcategory");
                        context.startActivity(productIntent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else
                {

                    String customerID = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);

                    // The on-screen quantity is compared with the model below to tell whether the
                    // two are in step.
                    String totalQuantity = holder.idItemQuanityy.getText().toString();

                    // When screen and model agree, the decrement is applied, for example "2"
                    // becomes 1 and minusFromCart is sent quantity "1".
                    if (currentItem.getQuantity().equals(totalQuantity))
                    {
                        int quanity = Integer.parseInt(totalQuantity);

                        // A shown quantity of 0 or less is left unchanged, so the count never goes
                        // negative.
                        if (quanity > 0)
                        {

                            quanity = quanity - 1;
                            holder.idItemQuanityy.setText("" + quanity);
                            totalQuantity = holder.idItemQuanityy.getText().toString();
                            Utils.minusFromCart(currentItem.getProduct_id(), totalQuantity, customerID, deviceID, null, context);
                            currentItem.setQuantity(totalQuantity);


                            // Reaching zero swaps the row back to the add button and stores "0" in
                            // the model.
                            if (quanity == 0)
                            {
                                holder.idAddtoCart.setVisibility(View.VISIBLE);
                                holder.idllPlusMinusButtons.setVisibility(View.GONE);

                                currentItem.setQuantity("0");
                                // The text is reset to "1", but the rebind requested next sets it
                                // again from the model's quantity.
                                holder.idItemQuanityy.setText("1");
                            }
                            // Rebinding every row redraws this one from the updated model, so
                            // visibility and text follow the stored quantity.
                            notifyDataSetChanged();
                        }

                    } else
                    {
                        // When screen and model differ, the shown count is sent with addToCart,
                        // and only if it is above 1.
                        int finalQuantity = Integer.parseInt(holder.idItemQuanityy.getText().toString());
                        if (finalQuantity > 1)
                        {

                            totalQuantity = holder.idItemQuanityy.getText().toString();
                            Utils.addToCart(currentItem.getProduct_id(), totalQuantity, customerID, deviceID, null, context);
                            currentItem.setQuantity(totalQuantity);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });


        // tapping the quantity itself does nothing
        holder.idItemQuanityy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        //FOR PLUS ITEM
        holder.idPlusItemm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same options rule as the minus button: products with options open ProductPopup
                // instead.
                if (currentItem.getOption_available().equalsIgnoreCase("1"))
                {
                    try
                    {
                        StoreHomeProductModel productModel = items.get(position);
                        Intent productIntent = new Intent(context, ProductPopup.class);
                        productIntent.putExtra("quantity", productModel.getQuantity());
                        productIntent.putExtra("productID", productModel.getProduct_id());
                        productIntent.putExtra("position", position);
                        productIntent.putExtra("flag", "subcategory");
                        context.startActivity(productIntent);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    String customerID = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);

                    String totalQuantity = holder.idItemQuanityy.getText().toString();
                    if (currentItem.getQuantity().equals(totalQuantity))
                    {
                        int quanity = Integer.parseInt(totalQuantity);
                        // Example: shown and model quantity "3" become 4, and addToCart is sent
                        // "4" as the new total.
                        quanity = quanity + 1;
                        holder.idItemQuanityy.setText("" + quanity);
                        totalQuantity = holder.idItemQuanityy.getText().toString();
                        Utils.addToCart(currentItem.getProduct_id(), totalQuantity, customerID, deviceID, null, context);
                        currentItem.setQuantity(totalQuantity);
                        notifyDataSetChanged();

                    } else
                    {
                        // If the screen and model differ, the shown count is sent unchanged and
                        // stored in the model.
                        totalQuantity = holder.idItemQuanityy.getText().toString();
                        Utils.addToCart(currentItem.getProduct_id(), totalQuantity, customerID, deviceID, null, context);
                        currentItem.setQuantity(totalQuantity);
                        notifyDataSetChanged();
                    }

                }
            }
        });

        //FOR ADDING ITEM TO THE WISHLIST
        holder.addTOWishList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only "1" counts as in the wish list here, so "null" and "0" both take the add
                // branch.
                if (currentItem.getIsFavourite().equals("1"))
                {
                    //product is already in wishlist then remove from wishlist
                    String customerID = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);
                    // An empty or missing customer ID is sent as "0".
                    if (customerID == null || customerID.isEmpty())
                        customerID="0";
                    //now delete that item from wishlist
                    if(Utils.removeFromWishList(currentItem.getProduct_id(),deviceID,customerID,null,context))
                        currentItem.setIsFavourite("0");
                    // The flag is set to "0" only when removeFromWishList returns true, so after a
                    // failed removal the heart stays green on rebind.
                    notifyDataSetChanged();

                } else
                {
                    String customerID = Utils.getPreferences("fs_customer_id",context);
                    String deviceID = Utils.getPreferences("deviceID",context);

                    if (customerID == null || customerID.isEmpty())
                        customerID = "0";
                    // The green heart is set at once, before the add call, and the flag is set to
                    // "1" whatever addToWishList does.
                    holder.addTOWishList.setBackgroundResource(R.drawable.ic_favorite_border_green_24dp);

                    Utils.addToWishList(currentItem.getProduct_id(),customerID,deviceID,null,context);
                    currentItem.setIsFavourite("1");
                    notifyDataSetChanged();
                }
            }
        });

        holder.idAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Products with options open ProductPopup instead of being added directly.
                if (currentItem.getOption_available().equalsIgnoreCase("1"))
                {
                    try
                    {
                        StoreHomeProductModel productModel = items.get(position);
                        Intent productIntent = new Intent(context, ProductPopup.class);
                        productIntent.putExtra("quantity", productModel.getQuantity());
                        productIntent.putExtra("productID", productModel.getProduct_id());
                        productIntent.putExtra("position", position);
                        productIntent.putExtra("flag", "subcategory");
                        context.startActivity(productIntent);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    //ADD PRODUCT TO CART
                    String customerID = Utils.getPreferences("fs_customer_id", context);
                    String deviceID = Utils.getPreferences("deviceID", context);

                    if (customerID == null || customerID.isEmpty())
                        customerID = "0";

                    // The first add always sends quantity "1" and switches the row to the
                    // plus/minus controls.
                    Utils.addToCart(currentItem.getProduct_id(), "1", customerID, deviceID, null, context);
                    holder.idAddtoCart.setVisibility(View.GONE);
                    holder.idllPlusMinusButtons.setVisibility(View.VISIBLE);
                    holder.idItemQuanityy.setText("1");
                    currentItem.setQuantity("1");
                    // Only this row is rebound, unlike the other handlers, which rebind the whole
                    // list.
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are just positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list; callers must notify the adapter after changing it.
        return items.size();
    }

    // a click on the item opens the product popup
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * View references are looked up once per holder and reused each time the holder is bound
         * to another position.
         */
        ImageView idProductImage, addTOWishList;
        TextView idProductname, idPrductPrice, idtvSpecialPrice, idItemQuanityy, idtvDiscountTag , idtvOutOfStock;
        LinearLayout idPlusItemm, idMinusItemm, idAddtoCart, idllPlusMinusButtons;

        public ViewHolder(View itemView) {
            super(itemView);

            idProductImage = itemView.findViewById(R.id.idProductImage);
            addTOWishList =  itemView.findViewById(R.id.addTOWishList);
            idProductname =  itemView.findViewById(R.id.idProductname);
            idPrductPrice =  itemView.findViewById(R.id.idPrductPrice);
            idtvSpecialPrice =  itemView.findViewById(R.id.idtvSpecialPrice);
            idPlusItemm =  itemView.findViewById(R.id.idPlusItemm);
            idItemQuanityy =  itemView.findViewById(R.id.idItemQuanityy);
            idtvOutOfStock =  itemView.findViewById(R.id.idtvOutOfStock);
            idMinusItemm =  itemView.findViewById(R.id.idMinusItemm);
            idAddtoCart =  itemView.findViewById(R.id.idAddtoCart);
            idllPlusMinusButtons =  itemView.findViewById(R.id.idllPlusMinusButtons);
            idtvDiscountTag =  itemView.findViewById(R.id.idtvDiscountTag);

            // Installed once per holder, so the click reads the position when it happens instead
            // of capturing it at bind time.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // getAdapterPosition returns NO_POSITION (-1) for a row being removed;
                        // items.get then throws and the catch drops the click.
                        int position = getAdapterPosition();
                        StoreHomeProductModel productModel = items.get(position);
                        Intent productIntent = new Intent(context, ProductPopup.class);
                        productIntent.putExtra("quantity", productModel.getQuantity());
                        productIntent.putExtra("productID", productModel.getProduct_id());
                        productIntent.putExtra("position",position);
                        productIntent.putExtra("flag", "subcategory");
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is
                        // not an Activity.
                        productIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(productIntent);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    //THIS FUNCTION IS USED JUST REPLACE THE FRAGMENT
    private void replaceFragment(Fragment fragment, String categoryID, String categoryName) {

        // The fragment's class name is both the back-stack entry name and the key for choosing the
        // title.
        String backStateName = fragment.getClass().getName();
        Bundle bundle = new Bundle();
        // The categoryID argument is stored under "productID" and categoryName under
        // "specialPrice".
        bundle.putString("productID", categoryID);
        bundle.putString("specialPrice",categoryName);
        fragment.setArguments(bundle);
        Log.d("Class ", backStateName);
        // Titles are set only for the listed class names; any other fragment keeps the current
        // title. Each branch casts context to FragmentActivity, which fails for any other kind of
        // context.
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
        // With flags 0 this pops the entries above the named one and keeps it, returning true only
        // if an entry with that name was found.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        } else {
            // Even after a pop, the fragment is removed, put back in frame_container and pushed
            // again under the same name, so it is always the one shown on return.
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }


}
