/*
 * Order fields travel as fragment arguments. The argument constructor packs them into a Bundle,
 * onCreate copies them back into the fields, and onCreateView writes them into the text views of
 * order_detail_page. Because the values live in the arguments, an instance rebuilt through the
 * empty constructor still reaches onCreate with them.
 */
package com.calberen.user.order_history.order_detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.util.Utils;

/**
 * Shows one order's info tab: id, dates, status, payment and shipping method, address and total.
 * All values come in through the argument constructor, which keeps them as arguments.
 */
public class OrderDetailMain extends Fragment {

    /**
     * Filled only in onCreate from the arguments and null before that. onCreateView overwrites
     * payment_address and total in place.
     */
    String order_id, date_added, payment_address, payment_method, shipping_method, status, deliveryTime, deliveryDate, data, total;
    View view;

    /**
     * Leaves every field null; the system uses it to recreate the fragment, and onCreate then
     * reads the order data back from the arguments.
     */
    public OrderDetailMain() {
    }

    /**
     * Parameter order must match the call in OrderDetailsTabs.setupViewPager. There the address
     * slot gets the shipping address, and status and total come from the launching intent.
     */
    @SuppressLint("ValidFragment")
    public OrderDetailMain(String order_id, String date_added, String payment_address, String payment_method, String shipping_method,
                           String status, String deliveryTime, String deliveryDate, String total) {
        // Kept as arguments, which the system hands back to the instance it recreates.
        Bundle args = new Bundle();
        args.putString("order_id", order_id);
        args.putString("date_added", date_added);
        args.putString("payment_address", payment_address);
        args.putString("payment_method", payment_method);
        args.putString("shipping_method", shipping_method);
        args.putString("status", status);
        args.putString("deliveryTime", deliveryTime);
        args.putString("deliveryDate", deliveryDate);
        args.putString("total", total);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field stays null. Null text shows as empty, but the address step
        // in onCreateView then throws, so the total line is never set.
        if (getArguments() != null) {
            order_id = getArguments().getString("order_id");
            date_added = getArguments().getString("date_added");
            payment_address = getArguments().getString("payment_address");
            payment_method = getArguments().getString("payment_method");
            shipping_method = getArguments().getString("shipping_method");
            status = getArguments().getString("status");
            deliveryTime = getArguments().getString("deliveryTime");
            deliveryDate = getArguments().getString("deliveryDate");
            total = getArguments().getString("total");
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.order_detail_page, container, false);
        TextView order_id_tv = (TextView) view.findViewById(R.id.idOrderIDS);
        TextView deliveryDateAndTime = (TextView) view.findViewById(R.id.idOrderDeliveryDateTime);
        TextView orderDate_tv = (TextView) view.findViewById(R.id.idOrderDate);
        TextView status_tv = (TextView) view.findViewById(R.id.idStatuss);
        TextView paymentMethd_tv = (TextView) view.findViewById(R.id.idPaymentMethod);
        TextView shippingMtd_tv = (TextView) view.findViewById(R.id.idShippingMethod);
        TextView payment_address_tv = (TextView) view.findViewById(R.id.idDeliveryAddress);
        TextView tvtotal = (TextView) view.findViewById(R.id.idtvTotal);

        try{
            order_id_tv.setText(order_id);
            // Passes both patterns, dd-MM-yyyy and dd/MM/yyyy, with the raw delivery date to the
            // helper. Its result is joined to the delivery time with one space.
            String dateDelvInNewFormat = Utils.getFormattedDateTimeString("dd-MM-yyyy", "dd/MM/yyyy",deliveryDate);
            deliveryDateAndTime.setText(dateDelvInNewFormat+" "+deliveryTime);
            orderDate_tv.setText(date_added);
            status_tv.setText(status);
            paymentMethd_tv.setText(payment_method);
            shippingMtd_tv.setText(shipping_method);
            // Turns the HTML line breaks in the address into spaces, so "Street<br />City" becomes
            // "Street City". A null address throws here, and every later step is skipped.
            payment_address = payment_address.replace("<br />", " ");
            payment_address_tv.setText(payment_address);
            // The literal text "null" counts as missing, like null and the empty string. All three
            // become "0", so the line reads "<total label> = 0 <SAR label>".
            if(total == null || total.equalsIgnoreCase("null") || total.isEmpty()) {
                total = "0";
            }
            tvtotal.setText(getString(R.string.total)+" = "+ total + " " + getString(R.string.SAR));
        }
        catch(Exception e){
            // Any failure while binding is logged only. The view is still returned, with whatever
            // fields were set before the throw.
            e.printStackTrace();
            Log.d("CalberenTAG", "onCreateView: "+e.toString());
        }

        return view;
    }

}
