/*
 * Feeds a list or grid with one ingredient row per IngredientsModel in the supplied list. getView
 * inflates the ingredients_adpater layout only when no recycled row is offered. It then fills in
 * the name and quantity text. Glide loads the image from CONSTANTS.domainImage plus the item's
 * image path, showing the same placeholder icon while loading and on failure.
 */
package com.calberen.user.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.util.CONSTANTS;

import java.util.ArrayList;

public class IngredientsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as the given reference; getCount and getItem read it on each call.
     */
    private ArrayList<IngredientsModel> items;

    public IngredientsAdapter(Context context,ArrayList<IngredientsModel> items) {
        this.context = context;
        this.items=items;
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
        // The position doubles as the id, so ids stay stable only while the list order stays
        // fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        if (convertView == null) {
            grid = LayoutInflater.from(context).inflate(R.layout.ingredients_adpater, parent, false);
        } else {
            grid = convertView;
        }
        // Views are looked up again on every call, because no holder is kept on the recycled row.
        IngredientsModel item = (IngredientsModel) getItem(position);
        ImageView imageView = (ImageView) grid.findViewById(R.id.idivProductImage);
        TextView textView = (TextView) grid.findViewById(R.id.idtvproductName);
        TextView idtvProductQuantity = (TextView) grid.findViewById(R.id.idtvProductQuantity);
        textView.setText(item.getName());
        idtvProductQuantity.setText(item.getQty());
        // Spaces in image file names are URL-encoded before loading
        String uri = item.getImage().replace(" ","%20");
        Glide.with(context)
                .load(CONSTANTS.domainImage+uri)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.photo_icon)
                        .error(R.drawable.photo_icon))
                .into(imageView);

        return grid;
    }

}
