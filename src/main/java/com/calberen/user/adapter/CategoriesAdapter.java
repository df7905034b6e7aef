package com.calberen.user.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.category.CategoryItems;
import com.calberen.user.model.CategoryModel;
import com.calberen.user.util.Utils;

import java.io.Serializable;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private List<CategoryModel> list;
    private Context mCtx;
    /**
     * Starts at 0, so the first row shows the marker before any tap.
     */
    private int selectedCatPosition = 0;

    public CategoriesAdapter(List<CategoryModel> list, Context mCtx) {
        this.list = list;
        this.mCtx = mCtx;
    }
    /**
     * Holder for all views of the single item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView idCatName,idtvSelectedCategory;
        public ImageView idCatImage;

        /**
         * Method for init all widgets
         * @param view object of view class
         */
        public ViewHolder(final View view) {
            super(view);
            /**
             * All widgets these are defined according to their own ID and xml.
             * [R.id.idCatName]->[it is ID of category Name (to show Category Name)]
             * [R.id.idCatImage]->[it is ID of category Image (to show Category Image)]
             * [R.id.idtvSelectedCategory]->[it is ID of selected category title (to show selected Category Title)]
             */
            idCatName = (TextView) view.findViewById(R.id.idCatName);
            idtvSelectedCategory = (TextView) view.findViewById(R.id.idtvSelectedCategory);
            idCatImage = (ImageView) view.findViewById(R.id.idCatImage);
            /**
             * This method is implemented for particular single category view click (Means clicked category data should be show)
            */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = getAdapterPosition();
                        // Position 0 only moves the selection marker and never opens a screen.
                        // getAdapterPosition can return NO_POSITION (-1); that passes this check,
                        // list.get(-1) then throws, and the catch below ends the click.
                        if(position!=0) {
                            selectedCatPosition = position;
                            String name = list.get(position).getName();
                            // Only the "&amp;" entity is decoded, so "Fruits &amp; Veg" becomes
                            // "Fruits & Veg". The decoded name is both saved and sent on.
                            name = name.replace("&amp;", "&");
                            final String catID = list.get(position).getCategory_id();
                            /**
                             * For save category ID and category Name in preference
                             */
                            Utils.savePreferences("mainCategoryID", list.get(position).getCategory_id(), mCtx);
                            Utils.savePreferences("mainCategoryName", name, mCtx);
                            /**
                             * For passing or send category ID and category Name in finally list means whole category list in next screen
                             */
                            Intent intent = new Intent(mCtx, CategoryItems.class);
                            intent.putExtra("catID", catID);
                            intent.putExtra("name", name);
                            // The next screen always receives position 0, whatever row was tapped.
                            intent.putExtra("position", 0);
                            // The cast succeeds only when the list's runtime class implements
                            // Serializable. Otherwise it throws before startActivity, and the
                            // catch stops the navigation.
                            intent.putExtra("LIST", (Serializable) list);
                            mCtx.startActivity(intent);
                            // Redraws the rows so the marker moves to the tapped row.
                            notifyDataSetChanged();
                        }else {
                            selectedCatPosition = position;
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * This method create our category view with specific single category itme. it is called by recycle view.
     * @param parent object of view-group
     * @param viewType
     * @return it will be <category as single view>.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // passed only for layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_adapter, parent, false);

        return new ViewHolder(v);
    }

    /**
     * This method is responsible for helping our category view holder for binding value and adding the behavior to widgets.
     * @param holder
     * @param position is index number of every category.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // If getName or getImage returns null, replace throws and the recycled holder keeps the
        // previous row's text and image.
        try {
            /**
             * To get particular category data using index of [list] and position of the item being bound.
             */
            CategoryModel category = list.get(position);
            /**
             * To get category name and image from particular [category] object. and set value to widgets
             */
            String category_name = category.getName();
            category_name =category_name.replace("&amp;","&");
            holder.idCatName.setText(category_name);
            String image = category.getImage();
            // Only spaces are escaped, so a name such as "a b.png" loads as "a%20b.png". The
            // sentinel names below contain no spaces and pass through unchanged.
            image =image.replace(" ","%20");
            // Both branches are needed because holders are recycled, so exactly one row shows the
            // marker. INVISIBLE keeps the label's space so row height does not change.
            if(selectedCatPosition == position){
                holder.idtvSelectedCategory.setVisibility(View.VISIBLE);
            }else {
                holder.idtvSelectedCategory.setVisibility(View.INVISIBLE);
            }
            /**
             * IF image name is AllImage means I have "ALL" category here and show different image of “All Category”.
             */
            if(image.equalsIgnoreCase("AllImage")){
                holder.idCatImage.setImageResource(R.drawable.ic_all);
            }/**
             * IF image name is OffersImage means I have "Offer" category here and show different image of “Offers Category”.
             */
            else if(image.equalsIgnoreCase("OffersImage")){
                holder.idCatImage.setImageResource(R.drawable.ic_offers1);
            }/**
             * ELSE image name is a URL, load image according to that particular Category
             */
            else {
                /*set Image data in image-view*/
                Glide.with(mCtx)
                        .load(image)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.photo_icon)
                        .error(R.drawable.photo_icon))
                        .into(holder.idCatImage);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * To get list size
     * @return list count
     */
    @Override
    public int getItemCount() {
        return list.size();
    }
    /*=====================replace fragment=============================*/

    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        Log.d("Class ",backStateName);
        // Titles match on fully qualified class names, so moving or renaming one of these classes
        // leaves the title unchanged.
        if (backStateName.equals("com.calberen.user.drawer.CategoryFragment")){
            ((FragmentActivity)mCtx).setTitle("Category");
        }else if (backStateName.equals("com.order.accepted.OrderHistoryAccepted")){
            ((FragmentActivity)mCtx).setTitle("Accepted Orders");
        }else if (backStateName.equals("com.order.OrderHistoryPanding")){
            ((FragmentActivity)mCtx).setTitle("Pending Orders");
        }else if (backStateName.equals("com.order.deliverd.OrderHistoryDelivered")){
            ((FragmentActivity)mCtx).setTitle("Delivered Orders");
        }else if (backStateName.equals("com.order.rejected.OrderHistoryRejected")){
            ((FragmentActivity)mCtx).setTitle("Rejected Orders");
        }
        FragmentManager manager = ((FragmentActivity) mCtx).getSupportFragmentManager();
        // With flag 0, entries above the one named backStateName are popped and that entry stays
        // on top. When it is found, the passed fragment is not used.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            // The class name becomes the back stack name, so a later call with the same class pops
            // back to this entry.
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }
    /*=====================add fragment=============================*/
    private void addFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = ((FragmentActivity) mCtx).getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            FragmentTransaction ft = manager.beginTransaction();
            // With add, the current fragment stays in the container underneath the new one.
            ft.add(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

}
