/*
 * Shows one group of product options as checkboxes, each row bound to one ProductOptionModel whose
 * checked flag it reads and writes. The constructor also registers the group's models in the
 * static mCBOptions list, which all instances share, so checked state set through any adapter can
 * be read from one place. On each bind a row shows the model's name and state, then gets a fresh
 * listener that stores the new state in that model and redraws the whole list.
 */
package com.calberen.user.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calberen.user.R;

import java.util.ArrayList;

public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";



    /** Every checkbox group's models, group by group, for ProductPopup to read on add to cart. */
    public static ArrayList<ProductOptionModel> mCBOptions;
    /**
     * The group's models; the ones the constructor adds to mCBOptions are these same objects, so
     * checking a box here changes what mCBOptions holds.
     */
    private ArrayList<ProductOptionModel> mOptions;
    private Context mContext;


    public CheckBoxAdapter(Context mContext,ArrayList<ProductOptionModel> productOptionModels) {
        this.mOptions = productOptionModels;
        if (mCBOptions == null) mCBOptions = new ArrayList<>();
        // Models already present by equals are skipped, so building an adapter for the same group
        // again, as happens each time its OptionsAdapter row is rebound, adds no duplicates.
        for (ProductOptionModel m : productOptionModels) if (!mCBOptions.contains(m)) mCBOptions.add(m);
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_box, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position) {

        Log.d(TAG, "onBindViewHolder: called.");

        holder.itcbOption.setText(mOptions.get(position).getName());
        // The old listener is dropped first, so setting the state below writes to no model.
        holder.itcbOption.setOnCheckedChangeListener(null);
        if (mOptions.get(position).isChecked())
            holder.itcbOption.setChecked(true);
        else
            holder.itcbOption.setChecked(false);

       holder.itcbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    mOptions.get(position).setChecked(true);
                else
                    mOptions.get(position).setChecked(false);
               // Rebinds every row, which re-reads each model's flag through the listener-free
               // path above.
               notifyDataSetChanged();
            }
        });




    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox itcbOption;

        public ViewHolder(View itemView) {
            super(itemView);

            itcbOption = itemView.findViewById(R.id.itcbOption);
        }
    }

}
