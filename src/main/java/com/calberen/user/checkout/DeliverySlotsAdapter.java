/*
 * Lists delivery days as rows of day name and date, with a marker visible only on the selected
 * day. Tapping a row stores its position, calls Checkout.getDeliverylotsV2 with the day's value,
 * the context and the day model, and redraws all rows so the marker moves. The first day is marked
 * before any tap.
 */
package com.calberen.user.checkout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberen.user.R;

import java.util.ArrayList;

public class DeliverySlotsAdapter extends RecyclerView.Adapter<DeliverySlotsAdapter.ViewHolder> {
    private ArrayList<DeliverySlotModel> list;
    private Context mCtx;
    /**
     * Starts at 0 so the first day shows the marker; this alone loads no slots for it.
     */
    private int selectedDayPosition = 0;

    public DeliverySlotsAdapter(ArrayList<DeliverySlotModel> list, Context mContext) {
        this.list = list;
        this.mCtx = mContext;
    }

    @Override
    public DeliverySlotsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_adapter, parent, false);
        return new DeliverySlotsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliverySlotsAdapter.ViewHolder holder, int position) {
        // Any exception while binding is only printed, leaving the row as far as it got instead of
        // stopping the list.
        try {
            final DeliverySlotModel day = list.get(position);
            String dayName = day.getDayName();
            String dayDate = day.getDate();
            holder.idtvDayName.setText(dayName);
            holder.idtvDate.setText(dayDate);


            if (selectedDayPosition == position) {
                holder.idtvSelectedSlot.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected
                // rows line up.
                holder.idtvSelectedSlot.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView idtvDayName, idtvSelectedSlot, idtvDate;


        public ViewHolder(final View view) {
            super(view);
            idtvDayName = (TextView) view.findViewById(R.id.idtvDayName);
            idtvSelectedSlot = (TextView) view.findViewById(R.id.idtvSelectedSlot);
            idtvDate = (TextView) view.findViewById(R.id.idtvDate);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set once per holder, so the position is read at click time
                    // rather than captured at bind time.
                    int position = getAdapterPosition();
                    selectedDayPosition = position;
                    DeliverySlotModel day = list.get(position);
                    Checkout.getDeliverylotsV2(day.getValue(), mCtx, day);
                    notifyDataSetChanged();
                }
            });


        }
    }
}
