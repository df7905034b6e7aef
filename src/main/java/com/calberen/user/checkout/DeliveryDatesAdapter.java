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
    List<String> version = new ArrayList<>();
    private Context context;
    private RadioButton selected = null;
    public static String delivery_date_time;
    private int selectedPosition = -1;
    DeliverySlotModel myList;
    public DeliveryDatesAdapter(Context context, List<String> version, DeliverySlotModel dayName) {
        this.context = context;
        this.version = version;
        this.myList = dayName;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return version.size();
    }

    @Override
    public Object getItem(int position) {
        return version.get(position);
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
            holder.textViewVersion = (TextView) view.findViewById(R.id.idtvDatee);
            holder.idTimerIcon = (ImageView) view.findViewById(R.id.idTimerIcon);


            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }


        if (selectedPosition == position) {
            holder.idTimerIcon.setBackgroundResource(R.drawable.time_active);
        } else {
            holder.idTimerIcon.setBackgroundResource(R.drawable.time_inactive);
        }

        holder.textViewVersion.setText(version.get(position));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (version.get(position).equalsIgnoreCase("Store Closed")) {
                    selectedPosition = -1;
                    delivery_date_time = version.get(position);
                    Checkout.idtvSelectedDeliverySlot.setText(version.get(position));

                    notifyDataSetChanged();
                } else {
                    delivery_date_time = version.get(position);
                    selectedPosition = position;

                    if (myList == null) {
                        Checkout.idtvSelectedDeliverySlot.setText(context.getString(R.string.today) + " " + version.get(position));
                    } else {
                        Checkout.idtvSelectedDeliverySlot.setText(myList.getDayName() + " " + version.get(position));
                    }

                    Checkout.selectedPositionForDeliverySlot = position;
                    notifyDataSetChanged();

                }


            }
        });

        return view;
    }

    private class Holder {

        private ImageView idTimerIcon;
        private TextView textViewVersion;
        private RadioButton radioButton;
    }
}
