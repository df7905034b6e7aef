/*
 * Lists a product's option groups, each row showing the group heading above its own nested list of
 * choices. The group's type text, compared ignoring case, picks the inner adapter: Select or Radio
 * gives a RadioButtonAdapter, checkbox gives a CheckBoxAdapter, each over the group's choice
 * models. Each bind builds a new inner adapter and a vertical layout manager for the row's nested
 * RecyclerView.
 */
package com.calberen.user.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberen.user.R;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {

    private ArrayList<OptionModel> listOptions;
    private Context mCtx;

    public OptionsAdapter(ArrayList<OptionModel> listOptions, Context mCtx) {
        this.listOptions = listOptions;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.options_adapter, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        OptionModel optionsModel = listOptions.get(position);

        holder.idtvOptionHeading.setText(optionsModel.getHeadingName());

        // A null type leaves the nested list as it is; a type matching none of the three names
        // sets no adapter either.
        if( optionsModel.getType()!=null){
        if (optionsModel.getType().equalsIgnoreCase("Select") || optionsModel.getType().equalsIgnoreCase("Radio")){

            ArrayList<ProductOptionModel> optionItemModelArrayList = optionsModel.getOptionItemModelArrayList();

            RadioButtonAdapter radioButtonAdapter = new RadioButtonAdapter(mCtx, optionItemModelArrayList);
            holder.idrvOptions.setLayoutManager(new LinearLayoutManager(mCtx, RecyclerView.VERTICAL, false));
            holder.idrvOptions.setAdapter(radioButtonAdapter);

        }else if (optionsModel.getType().equalsIgnoreCase("checkbox")){
            ArrayList<ProductOptionModel> optionItemModelArrayList = optionsModel.getOptionItemModelArrayList();

            // Creating this adapter also adds the group's models to CheckBoxAdapter.mCBOptions,
            // skipping ones already there.
            CheckBoxAdapter checkBoxAdapter =new CheckBoxAdapter(mCtx,optionItemModelArrayList);
            holder.idrvOptions.setLayoutManager(new LinearLayoutManager(mCtx, RecyclerView.VERTICAL, false));
            holder.idrvOptions.setAdapter(checkBoxAdapter);

        }
        // Turns off the inner list's own nested scrolling so scroll gestures go to the outer list.
        ViewCompat.setNestedScrollingEnabled(holder.idrvOptions, false);

    }

    }

    @Override
    public int getItemCount() {
        return listOptions.size();
    }

    @Override
    public long getItemId(int position) {

        // Defers to RecyclerView's default, which reports no stable ids.
        return super.getItemId(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView idrvOptions;
        TextView idtvOptionHeading;

        public ViewHolder(View itemView) {
            super(itemView);

            // Both views come from the options_adapter layout inflated in onCreateViewHolder.
            idrvOptions = itemView.findViewById(R.id.idrvOptions);
            idtvOptionHeading = (TextView) itemView.findViewById(R.id.idtvOptionHeading);


        }
    }

}
