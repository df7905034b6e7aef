/*
 * Shows the time slots of one delivery day as rows with a timer icon and the slot text. Tapping a
 * row stores the slot text in the static delivery_date_time and writes a label into
 * Checkout.idtvSelectedDeliverySlot. For a regular slot it also records the position in
 * selectedPosition and Checkout.selectedPositionForDeliverySlot, then redraws so only that row has
 * the active icon. A "Store Closed" entry sets selectedPosition to -1, so no icon is active, yet
 * its text still becomes delivery_date_time.
 */
package com.calberen.user.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calberen.user.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDatesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<String> slots = new ArrayList<>();
    private Context context;
    private RadioButton selected = null;
    public static String delivery_date_time;
    /**
     * -1 matches no row, so every icon starts inactive until a slot is tapped.
     */
    private int selectedPosition = -1;
    /**
     * The day whose slots are listed; null is treated as today when building the label.
     */
    DeliverySlotModel selectedDay;
    public DeliveryDatesAdapter(Context context, List<String> slots, DeliverySlotModel selectedDay) {
        this.context = context;
        this.slots = slots;
        this.selectedDay = selectedDay;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View view;
        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.delivery_dates_adapter, null);
            holder.radioButton = (RadioButton) view.findViewById(R.id.idrbDate);
            holder.textViewSlot = (TextView) view.findViewById(R.id.idtvDatee);
            holder.idTimerIcon = (ImageView) view.findViewById(R.id.idTimerIcon);


            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }


        // The icon is reset on every bind because a recycled row would otherwise keep another
        // row's active icon.
        if (selectedPosition == position) {
            holder.idTimerIcon.setBackgroundResource(R.drawable.time_active);
        } else {
            holder.idTimerIcon.setBackgroundResource(R.drawable.time_inactive);
        }

        holder.textViewSlot.setText(slots.get(position));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A "Store Closed" entry, in any letter case, clears the selection and is shown
                // without a day prefix, while still being stored as delivery_date_time.
                if (slots.get(position).equalsIgnoreCase("Store Closed")) {
                    selectedPosition = -1;
                    delivery_date_time = slots.get(position);
                    Checkout.idtvSelectedDeliverySlot.setText(slots.get(position));

                    notifyDataSetChanged();
                } else {
                    delivery_date_time = slots.get(position);
                    selectedPosition = position;

                    // A null selectedDay gives the localized today string as prefix; otherwise the
                    // day name is used, so day "X" and slot "S" give the label "X S".
                    if (selectedDay == null) {
                        Checkout.idtvSelectedDeliverySlot.setText(context.getString(R.string.today) + " " + slots.get(position));
                    } else {
                        Checkout.idtvSelectedDeliverySlot.setText(selectedDay.getDayName() + " " + slots.get(position));
                    }

                    Checkout.selectedPositionForDeliverySlot = position;
                    // Redrawing all rows moves the active icon from the old row to this one.
                    notifyDataSetChanged();

                }


            }
        });

        return view;
    }

    private class Holder {

        private ImageView idTimerIcon;
        private TextView textViewSlot;
        private RadioButton radioButton;
    }
}
