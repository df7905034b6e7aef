/*
 * Binds wishlist products to rows showing name, price and image, plus a heart button and an
 * add-to-cart button. Prices are stripped of currency text before Utils formats them. A heart tap
 * calls Utils.removeFromWishList and drops the row from the shared list at once, without waiting
 * for the server's answer. Add to cart sets that product's cart line to 1 through Utils.addToCart,
 * using the seller overload when the item names a seller. Customer and device ids are read from
 * preferences at tap time, and each tap builds its own ProgressView.
 */
package com.calberen.user.wishlist;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.model.WishListModel;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;

/**
 * Wishlist rows: image, name, price (special price with the old one struck through), a heart that
 * removes the product from the wishlist and an "Add to cart" that puts one of it in the cart.
 */
public class WishListAdpter extends RecyclerView.Adapter<WishListAdpter.ViewHolder> {
    /**
     * The caller's list itself; a heart tap removes entries from it directly.
     */
    private final ArrayList<WishListModel> list;
    private final Context context;

    public WishListAdpter(ArrayList<WishListModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final WishListModel item = list.get(position);
        holder.name.setText(item.getName());

        // plain removes currency text so BigDecimal can parse the amount; "1,250 SAR" becomes
        // "1250".
        String price = plain(item.getPrice());
        String special = plain(item.getSpecial());
        String sar = " " + context.getString(R.string.SAR);
        // An empty, "null" or "0" special means no offer: the regular price is shown alone and the
        // old-price view is hidden.
        if (special.isEmpty() || special.equals("null") || special.equals("0")) {
            holder.special.setText(Utils.convertPriceTwoDecimal(price, context) + sar);
            holder.price.setVisibility(View.GONE);
        } else {
            holder.special.setText(Utils.convertPriceTwoDecimal(special, context) + sar);
            holder.price.setVisibility(View.VISIBLE);
            // The struck-through old price is shown without the currency suffix.
            holder.price.setText(Utils.convertPriceTwoDecimal(price, context));
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Spaces become %20 and relative paths get the image domain in front: "catalog/a b.png"
        // becomes domainImage + "catalog/a%20b.png". Values starting with "http" and empty values
        // are left as they are.
        String image = item.getImage() == null ? "" : item.getImage().replace(" ", "%20");
        if (!image.isEmpty() && !image.startsWith("http")) image = CONSTANTS.domainImage + image;
        Glide.with(context).load(image)
                .apply(new RequestOptions().placeholder(R.drawable.photo_icon).error(R.drawable.photo_icon))
                .into(holder.image);

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, not the bound one, because earlier removals
                // shift rows; NO_POSITION during a layout change is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The device id comes before the customer id here, matching removeFromWishList's
                // parameter order.
                if (Utils.removeFromWishList(list.get(pos).getProduct_id(), deviceId(), customerId(),
                        new ProgressView(context), context)) {
                    // The row goes as soon as the request is issued; if the server then refuses,
                    // only a toast appears and the row stays gone.
                    list.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        });
        holder.addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured when the row was bound; the literal text "null" counts as
                // no seller.
                String seller = item.getSeller_id();
                if (seller == null || seller.isEmpty() || seller.equals("null")) {
                    // "1" is an absolute quantity, so a product already in the cart is set to one
                    // rather than increased.
                    Utils.addToCart(item.getProduct_id(), "1", customerId(), deviceId(), new ProgressView(context), context);
                } else {
                    Utils.addToCart(item.getProduct_id(), "1", customerId(), deviceId(), new ProgressView(context), context, seller);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static String plain(String amount) {
        if (amount == null) return "";
        // Removes spaces, "SAR", commas and then "SR": "SAR 1,200.5" becomes "1200.5", which the
        // formatter shows as "1200.50".
        return amount.replace(" ", "").replace("SAR", "").replace(",", "").replace("SR", "");
    }

    private String customerId() {
        String id = Utils.getPreferences("fs_customer_id", context);
        // An empty customer preference is sent as "0".
        return id.isEmpty() ? "0" : id;
    }

    private String deviceId() {
        // May be "" when no device id has been stored; it is sent as is.
        return Utils.getPreferences("deviceID", context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, remove;
        final TextView name, price, special, addToCart;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.idWishImage);
            remove = view.findViewById(R.id.idWishRemove);
            name = view.findViewById(R.id.idWishName);
            price = view.findViewById(R.id.idWishPrice);
            special = view.findViewById(R.id.idWishSpecial);
            addToCart = view.findViewById(R.id.idWishAddToCart);
        }
    }
}
