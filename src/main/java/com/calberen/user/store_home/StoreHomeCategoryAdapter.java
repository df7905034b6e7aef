/*
 * Binds each store category to a row showing its name, a horizontal list of its products through
 * StoreHomeProductsAdapter, and a view-more control. Tapping view-more opens SpecialProducts for
 * the special-offers category, which is matched by either of two fixed titles. Any other category
 * has its id and name saved in preferences and opens CategoryItems.
 */
package com.calberen.user.store_home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.category.CategoryItems;
import com.calberen.user.special_offers.SpecialProducts;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeCategoryAdapter extends RecyclerView.Adapter<StoreHomeCategoryAdapter.ViewHolder> {

    private List<StoreHomeCategoryModel> listCategories;
    private Context mCtx;

    public StoreHomeCategoryAdapter(List<StoreHomeCategoryModel> listCategories, Context mCtx) {
        this.listCategories = listCategories;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public StoreHomeCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_home_category_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreHomeCategoryAdapter.ViewHolder holder, final int position) {

        // Captured as final so the view-more listener uses the category bound at this position.
        final StoreHomeCategoryModel category = listCategories.get(position);

        holder.idtvCategoryName.setText(category.getName());
        ArrayList<StoreHomeProductModel> list = category.getListProducts();
        // A new product adapter and layout manager are built on every bind, so a recycled row
        // always shows the current category's products.
        StoreHomeProductsAdapter adapter = new StoreHomeProductsAdapter(mCtx, list);
        holder.idrvStoreCategories.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.HORIZONTAL, false));
        holder.idrvStoreCategories.setAdapter(adapter);
        holder.idllViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Category names arrive HTML-escaped, e.g. "Fruits &amp; Veg" becomes "Fruits
                    // & Veg" before matching and display.
                    String name = category.getName().replace("&amp;", "&");
                    // Matching ignores case and runs on the unescaped name, so either title opens
                    // the special offers screen instead of a normal category.
                    if (name.equalsIgnoreCase("Special Products") || name.equalsIgnoreCase("\u0639\u0631\u0648\u0636 \u062e\u0627\u0635\u0629")) {
                        Intent intent = new Intent(mCtx, SpecialProducts.class);
                        intent.putExtra("name", name);
                        mCtx.startActivity(intent);
                    } else {

                        String newName = name.replace("&amp;", "&");
                        // The id and name are also saved as the main category in preferences,
                        // besides being passed as extras.
                        Utils.savePreferences("mainCategoryID", category.getCategory_id(), mCtx);
                        Utils.savePreferences("mainCategoryName", newName, mCtx);
                        Intent intent = new Intent(mCtx, CategoryItems.class);
                        intent.putExtra("catID", category.getCategory_id());
                        intent.putExtra("name", newName);
                        // Tells CategoryItems to open on its first entry.
                        intent.putExtra("position", 0);
                        mCtx.startActivity(intent);
                    }

                } catch (Exception e) {
                    // Any exception thrown while handling the tap is logged, and nothing is
                    // opened.
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter; no stable ids are set up here.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // One row per category; the products of each are counted by their own nested adapter.
        return listCategories.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView idrvStoreCategories;
        TextView idtvCategoryName;
        LinearLayout idllViewMore;

        public ViewHolder(View itemView) {
            super(itemView);

            idrvStoreCategories = itemView.findViewById(R.id.idrvStoreCategories);
            idtvCategoryName = itemView.findViewById(R.id.idtvCategoryName);
            idllViewMore = itemView.findViewById(R.id.idllViewMore);

        }
    }
}
