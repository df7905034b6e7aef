/*
 * Binds ModelAddress entries to rows of a radio button and the address line, keeping one address
 * selected at a time. selectedPosition decides which row is checked whenever a row is bound, and
 * selected holds the RadioButton checked last so it can be cleared on the next pick. On each
 * change, the choice's city, first address line and zone id are copied into the static fields
 * city, address1 and zoneID, which other code reads without a reference to the adapter. Tapping
 * the row and tapping its radio button run the same update.
 */
package com.calberen.user.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calberen.user.R;

import java.util.ArrayList;

public class DeliveryAddressesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ModelAddress> listAddress = new ArrayList<>();

    private Context context;
    private RadioButton selected = null;
    private int selectedPosition = 0;
    /**
     * Static, so shared by every instance; the latest selection in any adapter overwrites them.
     */
    public static String address1;
    public static String city,zoneID;

    public DeliveryAddressesAdapter(Context context, ArrayList<ModelAddress> listAddress) {
        this.context = context;
        this.listAddress = listAddress;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return listAddress.size();
    }

    @Override
    public Object getItem(int position) {
        return listAddress.get(position);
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
            view = inflater.inflate(R.layout.adress_adapter, null);
            holder.radioButton = (RadioButton) view.findViewById(R.id.idrbDate);
            holder.textViewAddress = (TextView) view.findViewById(R.id.idtvDatee);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }


        holder.textViewAddress.setText(listAddress.get(position).getAddress_1());

        // Fills the statics from the first address the first time row 0 is bound, so a value
        // exists even if the user never taps; it runs only once because selected is then non-null.
        if (position == 0 && selected == null) {
            holder.radioButton.setChecked(true);
            selected = holder.radioButton;
            city = listAddress.get(position).getCity();
            address1 = listAddress.get(position).getAddress_1();
            zoneID = listAddress.get(position).getZone_id();
        }
        // Recycled rows keep their old check state, so it is reset from selectedPosition on every
        // bind; a view that showed checked row 0 and is reused for row 5 is unchecked here.
        holder.radioButton.setChecked(position == selectedPosition);
        if (position == selectedPosition) selected = holder.radioButton;

        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the previous button first keeps at most one visible radio checked, and
                // storing the position keeps the choice after scrolling.
                if (selected != null) {
                    selected.setChecked(false);
                }
                holder.radioButton.setChecked(true);
                selected = holder.radioButton;
                selectedPosition = position;
                city = listAddress.get(position).getCity();
                address1 = listAddress.get(position).getAddress_1();
                zoneID = listAddress.get(position).getZone_id();



            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selected != null) {
                    selected.setChecked(false);
                }
                holder.radioButton.setChecked(true);
                selected = holder.radioButton;
                selectedPosition = position;
                city = listAddress.get(position).getCity();
                address1 = listAddress.get(position).getAddress_1();
                zoneID = listAddress.get(position).getZone_id();


            }
        });

        return view;
    }

    private class Holder {

        private Button btnMore;
        private TextView textViewAddress;
        private RadioButton radioButton;
    }


}
