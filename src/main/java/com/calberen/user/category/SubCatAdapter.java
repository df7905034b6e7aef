/*
 * Shows SubcatModel entries in a RecyclerView, each with a name, a Glide-loaded image and a footer
 * that marks the selected entry. selectedCatPosition starts from the constructor argument and
 * changes on each tap; binding shows the footer only on the row at that position. Tapping row 0
 * only moves the marker. Tapping any other row sets CategoryItems.sIsBroadcast and broadcasts an
 * "update_products" intent carrying that entry's category id, decoded name, position and child
 * count.
 */
package com.calberen.user.category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.model.SubcatModel;

import java.util.ArrayList;

public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.ViewHolder> {
    private Context mCtx;
    private ArrayList<SubcatModel> list;
    CategoryItems categoryItemss;
    /**
     * Adapter position of the row whose footer is shown; onBindViewHolder reads it and each row's
     * click listener writes it.
     */
    private int selectedCatPosition = 0;

    public SubCatAdapter(ArrayList<SubcatModel> list, Context mCtx, CategoryItems categoryItemss, int position) {
        this.list = list;
        this.mCtx = mCtx;
        this.categoryItemss = categoryItemss;
        this.selectedCatPosition = position;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcat_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        SubcatModel subcat = list.get(pos);
        holder.idProductname.setText(subcat.getName());

        // For the literal "AllImage" the error image is ic_all instead of photo_icon, and the
        // string is loaded without space escaping.
        if (subcat.getImage().equalsIgnoreCase("AllImage")) {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.photo_icon);
            requestOptions.error(R.drawable.ic_all);
            Glide.with(mCtx).load(subcat.getImage()).apply(requestOptions).into(holder.idProductImage);

        } else {

            String image = subcat.getImage();
            String imageUrl = image.replace(" ", "%20");

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.photo_icon);
            requestOptions.error(R.drawable.photo_icon);
            Glide.with(mCtx).load(imageUrl).apply(requestOptions).into(holder.idProductImage);
        }

        // Both branches set visibility because holders are recycled. INVISIBLE, unlike GONE, keeps
        // the footer's space, so row height does not change when the selection moves.
        if (selectedCatPosition == pos)
            holder.idFooter.setVisibility(View.VISIBLE);
        else
            holder.idFooter.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView idProductImage;
        public TextView idProductname, idFooter;


        public ViewHolder(View itemView) {
            super(itemView);

            idProductImage = itemView.findViewById(R.id.idProductImagee);
            idProductname = itemView.findViewById(R.id.idProductname);
            idFooter = itemView.findViewById(R.id.idFooter);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after rows shift.
                    int position = getAdapterPosition();

                    selectedCatPosition = position;
                    // Row 0 only moves the footer and rebinds; it sends no broadcast.
                    if (selectedCatPosition == 0) {
                        selectedCatPosition = 0;
                        notifyDataSetChanged();
                    } else {
                        try {


                            SubcatModel subcat = list.get(position);
                            String title = subcat.getName();
                            String totalChilds = subcat.getTotal_child();

                            // Decodes the &amp; entity, e.g. "Fruit &amp; Veg" becomes "Fruit &
                            // Veg".
                            String decodedTitle = title.replace("&amp;", "&");
                            // The second pass matters only for double-encoded text, e.g.
                            // "&amp;amp;" becomes "&amp;" after the first pass and "&" after this
                            // one.
                            String categoryName = decodedTitle.replace("&amp;", "&");

                            // Set before sending, so the flag is already true when the broadcast
                            // goes out.
                            CategoryItems.sIsBroadcast = true;

                            String catid_sub = subcat.getCategory_id();

                            Intent it = new Intent("update_products");
                            it.putExtra("category_id", catid_sub);
                            it.putExtra("category_name", categoryName);
                            // The position travels as a String, e.g. 3 becomes "3", so it must be
                            // read back with getStringExtra.
                            it.putExtra("position", "" + position + "");
                            it.putExtra("totalChilds", totalChilds);

                            mCtx.sendBroadcast(it);
                            // Rebinds every row so the old footer hides and the tapped row's
                            // footer shows.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }


    }


}
