/*
 * Turns a list of StoreModel entries into store rows for a list view and handles taps on them.
 * getView recycles rows and fills each one from the model: logo, banner, rating, open/closed
 * status, name in the chosen language, and minimum order. A tap writes the store's fields into
 * shared preferences through Utils, starts MainDrawer as a fresh task and finishes the hosting
 * activity. The preferences are the shared state that later screens read, and the saved "StoreID"
 * decides how much is rewritten on the next tap.
 */
package com.calberen.user.hyper_local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StoresAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StoreModel> items;
    private String city;
    private String area;
    private String staticAReaID;

    public StoresAdapter(Context context, ArrayList<StoreModel> items, String city, String area, String staticAReaID) {
        this.context = context;
        this.items = items;
        this.city = city;
        this.area = area;
        this.staticAReaID = staticAReaID;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position serves as the row id, so ids follow list order rather than store
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView keeps the texts, images and visibilities of an earlier store. For
        // that reason every field below is set again on each call, in both branches of each
        // condition.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.store_adapter_v2, parent, false);
        } else
            view = convertView;

        final StoreModel currentItem = (StoreModel) getItem(position);

        ImageView storeImage = view.findViewById(R.id.store_image);
        ImageView idivStoreImage1 = view.findViewById(R.id.store_image1);
        ImageView idivStoreBanner = view.findViewById(R.id.idivStoreBanner);
        CardView idCVLogoForBellowM = view.findViewById(R.id.idCVLogoForBellowM);
        LinearLayout idllLogoForAboveM = view.findViewById(R.id.idllLogoForAboveM);


        TextView idtvStoreName = view.findViewById(R.id.idtvStoreName);
        TextView idtvStoreStatus = view.findViewById(R.id.idtvStoreStatus);
        ImageView storeStatusImage = view.findViewById(R.id.idivStoreStatusIndecator);
        TextView idtvMinimumCharges = view.findViewById(R.id.idtvMinimumCharges);
        TextView idtvDeliveryCharges = view.findViewById(R.id.idtvDeliveryCharges);
        RatingBar ratingStar = view.findViewById(R.id.idRbStore);

        String status = currentItem.getStore_status();

        // An empty language preference falls back to "3". Only "1" selects English names, so "3"
        // and any other value show the Arabic name.
        String language = Utils.getPreferences("language", context);
        if (language.isEmpty()) {
            language = "3";
        }
        // On API 23 (M) and later the logo is shown in the LinearLayout container, otherwise in
        // the CardView. Exactly one of the two is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            idCVLogoForBellowM.setVisibility(View.GONE);
            idllLogoForAboveM.setVisibility(View.VISIBLE);
        } else {
            idCVLogoForBellowM.setVisibility(View.VISIBLE);
            idllLogoForAboveM.setVisibility(View.GONE);
        }

        // Both branches put the time_content text into the delivery-charges view. They differ only
        // in the status string and the indicator drawable.
        if (status.equalsIgnoreCase("Open")) {
            idtvStoreStatus.setText(context.getString(R.string.store_open));
            storeStatusImage.setBackgroundResource(R.drawable.store_open);
            String timeContent = currentItem.getTime_content();
            idtvDeliveryCharges.setText(timeContent);
        } else {
            idtvStoreStatus.setText(context.getString(R.string.store_close));
            String timeContent = currentItem.getTime_content();
            storeStatusImage.setBackgroundResource(R.drawable.store_closed);
            idtvDeliveryCharges.setText(timeContent);
        }

        if (language.equals("1")) {
            idtvStoreName.setText(currentItem.getStoreNameEnglish());
        } else {
            idtvStoreName.setText(currentItem.getStoreNameArabic());
        }


        // The minimum order is shown wrapped between the
        // Min_Limit and SAR strings.
        idtvMinimumCharges.setText(context.getString(R.string.Min_Limit) + Utils.convertPriceTwoDecimal(currentItem.getMinimum_order(), context) + context.getString(R.string.SAR));


        String imageUrl = currentItem.getStoreImage();
        // Parses the rating string. A null or non-numeric value throws here and stops the row from
        // being built.
        ratingStar.setRating(Float.parseFloat(currentItem.getRating()));
        String bannerImageUrl = currentItem.getBanner();

        // Only spaces are percent-encoded (for example "my logo.png" becomes "my%20logo.png").
        // Other characters are passed to Picasso unchanged.
        String encodedImageUrl = imageUrl.replace(" ", "%20");
        String encodedBannerUrl = bannerImageUrl.replace(" ", "%20");
        // The same logo is loaded into both logo image views so that whichever container the
        // version check made visible shows it. Placeholder and error images cover loading and
        // failure.
        Picasso.get().load(encodedImageUrl).fit().centerCrop()
                .placeholder(R.drawable.ic_store_placeholder)
                .error(R.drawable.ic_store_placeholder)
                .into(storeImage);
        Picasso.get().load(encodedImageUrl).fit().centerCrop()
                .placeholder(R.drawable.ic_store_placeholder)
                .error(R.drawable.ic_store_placeholder)
                .into(idivStoreImage1);
        Picasso.get().load(encodedBannerUrl).fit().centerCrop()
                .placeholder(R.drawable.ic_small_store_banner_placeholder)
                .error(R.drawable.ic_small_store_banner_placeholder)
                .into(idivStoreBanner);


        // The listener captures this row's currentItem, so a recycled view gets a new listener
        // bound to the store it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String storeId = Utils.getPreferences("StoreID", context);
                boolean isLogin = false;
                // Tapping the store that is already selected refreshes only the city, area and
                // status preferences. The other saved store details are left as they are.
                if (storeId.equalsIgnoreCase(currentItem.getStoreID())) {
                    Utils.savePreferences("MyCityID", currentItem.getCity_id(), context);
                    Intent i = new Intent(context, MainDrawer.class);
                    i.setAction(Intent.ACTION_MAIN);
                    Utils.savePreferences("areaId", currentItem.getAreaId(), context);
                    Utils.savePreferences("Store_status", currentItem.getStore_status(), context);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Each setFlags call replaces the previous value, so the intent is sent with
                    // NEW_TASK and CLEAR_TASK only.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The context passed to the constructor must be an Activity, because it is
                    // cast and finished right after the new screen starts.
                    context.startActivity(i);
                    ((Activity) context).finish();
                } else {
                    String deviceID = Utils.getPreferences("deviceID", context);
                    String customerId = Utils.getPreferences("fs_customer_id", context);

                    if (customerId.isEmpty()) {
                        isLogin = false;
                    } else {
                        isLogin = true;
                    }

                    // A different store: every display and ordering field is written to
                    // preferences, which makes it the selected store, and then MainDrawer is
                    // opened the same way.
                    storeId = currentItem.getStoreID();
                    String areaId = currentItem.getAreaId();
                    String storeName = currentItem.getStoreName();
                    String storeNameArabic = currentItem.getStoreNameArabic();
                    String storeNameEnglish = currentItem.getStoreNameEnglish();
                    String miniOrder = currentItem.getMinimum_order();
                    String deliver_charges = currentItem.getDelivery_charges();
                    String storeImage = currentItem.getStoreImage();
                    String rating = currentItem.getRating();
                    String banner = currentItem.getBanner();

                    Utils.savePreferences("MyCityID", currentItem.getCity_id(), context);
                    Utils.savePreferences("StoreID", storeId, context);
                    Utils.savePreferences("StoreName", storeName, context);
                    Utils.savePreferences("StoreNameArabic", storeNameArabic, context);
                    Utils.savePreferences("StoreNameEnglish", storeNameEnglish, context);
                    Utils.savePreferences("MinimumOrder", miniOrder, context);
                    Utils.savePreferences("StoreRating", rating, context);
                    Utils.savePreferences("DeliveryCharges", deliver_charges, context);
                    Utils.savePreferences("StoreImage", storeImage, context);
                    Utils.savePreferences("StoreBanner", banner, context);
                    Utils.savePreferences("areaId", areaId, context);

                    Utils.savePreferences("Store_status", currentItem.getStore_status(), context);
                    Intent i = new Intent(context, MainDrawer.class);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
            }
        });
        return view;
    }

}
