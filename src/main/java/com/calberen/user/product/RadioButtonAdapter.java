/*
 * Renders one product option group as a RecyclerView of radio buttons, keeping a single choice
 * checked both on screen and in the models' checked flags. Each click also writes the chosen
 * option's price into ProductPopup's static price label. The constructor registers every model in
 * the shared static mRadioOptions list.
 */
package com.calberen.user.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calberen.user.R;
import com.calberen.user.util.Utils;

import java.util.ArrayList;

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    //vars
    /** Every radio group's models, for ProductPopup to read on add to cart. */
    public static ArrayList<ProductOptionModel> mRadioOptions;
    private ArrayList<ProductOptionModel> mOptions;
    private Context mContext;
    /**
     * The last checked RadioButton view, kept so the next click can uncheck it. It is set in
     * onBindViewHolder for a model that is already checked, and again on each click.
     */
    private RadioButton selected = null;

    public RadioButtonAdapter(Context context, ArrayList<ProductOptionModel> radioOptions) {
        mOptions = radioOptions;
        if (mRadioOptions == null) mRadioOptions = new ArrayList<>();
        // Each model is added only if no equal model is already present, across every adapter
        // instance. Nothing here clears the list, so it keeps growing as new groups are created.
        for (ProductOptionModel m : radioOptions) if (!mRadioOptions.contains(m)) mRadioOptions.add(m);
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_button, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        holder.idRadioButton.setText(mOptions.get(position).getName());
        holder.idRadioButton.setChecked(mOptions.get(position).isChecked());
        if (mOptions.get(position).isChecked()) selected = holder.idRadioButton;

        holder.idRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected != null) {
                    selected.setChecked(false);
                }
                holder.idRadioButton.setChecked(true);
                selected = holder.idRadioButton;

                if (!mOptions.isEmpty()) {
                    // Rewrites every model's flag so that only the clicked position stays checked;
                    // position is the value captured when this holder was bound. Index 0 shows
                    // ProductPopup.mainPrice formatted with SAR appended, while any other index
                    // shows the option's price string as is.
                    for (int i = 0; i < mOptions.size(); i++) {
                        if (i == position) {
                            mOptions.get(i).setChecked(true);
                            if(i==0){
                                ProductPopup.idItemPriceWhenSpecial.setText(Utils.convertPriceTwoDecimal(ProductPopup.mainPrice,mContext)+" "+mContext.getString(R.string.SAR));
                            }else {
                                ProductPopup.idItemPriceWhenSpecial.setText(mOptions.get(i).getPrice());
                            }
                        } else {
                            mOptions.get(i).setChecked(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton idRadioButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            idRadioButton = itemView.findViewById(R.id.idRadioButton);

        }
    }
}
