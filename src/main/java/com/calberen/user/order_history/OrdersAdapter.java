/*
 * Binds each OrderModel into an order row showing the id, dates, name, a two-decimal total, the
 * status text, a five-step progress strip and a pay button. Tapping a row opens OrderDetailsTabs
 * with the order's id, status and total. Tapping pay calls the OrderClickListener given to the
 * constructor. The strip is drawn through the shared imgView and textViewAcceptedOrCanceled
 * fields, which onBindViewHolder points at the bound holder's views before it calls
 * setStatusChecks, so that order of steps must hold.
 */
package com.calberen.user.order_history;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.order_history.order_detail.OrderDetailsTabs;
import com.calberen.user.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

    ImageView step1;
    ImageView step2;
    ImageView Step3;
    ImageView step4;
    ImageView step5;
    /**
     * Ids of the five step images in order; ViewHolder looks them up by index, so imgView[0] is
     * the first step.
     */
    int[] res = {R.id.order_step_1, R.id.order_step_2,
            R.id.order_step_3, R.id.order_step_4, R.id.order_step_5};
    /**
     * Starts out holding the five unassigned step fields; onBindViewHolder replaces it with the
     * bound holder's array before any check is drawn.
     */
    ImageView[] imgView = {step1, step2, Step3, step4, step5};
    TextView textViewAcceptedOrCanceled;

    // Whether the status steps were already drawn for each position
    boolean[] statusPositions;

    /**
     * Records the adapter position of the most recently tapped row.
     */
    int myPosition;
    private List<OrderModel> list;
    private Context mCtx;
    private OrderClickListener mOrderClickListener;

    public OrdersAdapter(List<OrderModel> list, Context ctx, OrderClickListener orderClickListener) {
        this.list = list;
        this.mCtx = ctx;
        this.mOrderClickListener = orderClickListener;
        // Sized from the list at construction, with one flag per order.
        fillStatusPositionArray(list);
    }

    private void fillStatusPositionArray(List<OrderModel> list) {
        // A new boolean array already holds false in every slot; the loop sets the same value
        // explicitly.
        statusPositions = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            statusPositions[i] = false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.orders_adapter_v2, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            OrderModel order = list.get(position);
            viewHolder.idtvOrderID.setText(order.getOrder_id());
            viewHolder.idtvDate.setText(order.getDate_added());


            String originalFormat = "yy-MM-dd HH:mm:ss";
            String targetFormat = "dd/MM/yyyy HH:mm:ss";
            // The stored value can be a range joined by " - ". Only the part before the separator,
            // the start, is reformatted, e.g. "A - B" keeps A.
            String deliveryDateToBeFormatted = order.getDelivery_date_time().split(" - ")[0];
            String deliveryDateTime = Utils.getFormattedDateTimeString(originalFormat, targetFormat, deliveryDateToBeFormatted);
            viewHolder.idtvDeliverySlot.setText(deliveryDateTime);

            viewHolder.idtvName.setText(order.getName());

            String totalValue = order.getTotal();
            totalValue = totalValue.replace(",", "");
            // Commas are removed so that Utils.convertPriceTwoDecimal receives a plain number.
            viewHolder.idtvTotall.setText(Utils.convertPriceTwoDecimal(totalValue, mCtx));

            viewHolder.idtvStatus.setText(order.getStatus());

            // A non-numeric status throws here. The outer catch then logs it, leaving the strip
            // and the pay button unset for this row while the text fields above are already
            // filled.
            int status = Integer.parseInt(list.get(position).getOrder_status());

            // Once a position's strip has been drawn, later binds of that same position skip
            // setStatusChecks.
            if (!statusPositions[position]) {
                statusPositions[position] = true;
                // The checks are drawn into the bound row's own status views.
                imgView = viewHolder.imgView;
                textViewAcceptedOrCanceled = viewHolder.textViewAcceptedOrCanceled;
                setStatusChecks(status);
            }

            // The pay button is shown only for order status 27
            if (status == 27) {
                viewHolder.idtvPay.setVisibility(View.VISIBLE);
                viewHolder.idtvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOrderClickListener != null) {
                            // The bound order is captured, so the listener receives this row's
                            // model.
                            mOrderClickListener.onClickPay(order);
                        }
                    }
                });
            } else {
                viewHolder.idtvPay.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("CalberenTAG", "OrdersAdapter - OnBind() Ex: " + ex.toString());
        }

    }

    // Maps an order status id to the number of steps marked as done
    private void setStatusChecks(int status) {
        // For example, status 18 checks steps 1–2 and leaves steps 3–5 as laid out; status 7 keeps
        // step 1 checked and marks steps 2–5 canceled; an id not listed here checks all five.
        if (status == 1 || status == 2) {
            showChecks(1);
        } else if (status == 3) {
            showChecks(3);
        } else if (status == 7) {
            showChecksCanceled(imgView.length);
        } else if (status == 20 || status == 17) {
            showChecks(4);
        } else if (status == 18) {
            showChecks(2);
        } else if (status == 27) {
            showChecks(1);
        } else if (status == 28) {
            showChecks(3);
        } else {
            showChecks(imgView.length);
        }
    }

    /**
     * Sets the label to Accepted and marks the first countOfCheckImages steps active. The count
     * must not exceed imgView.length (5), which every caller here keeps. Steps past the count are
     * not touched.
     */
    private void showChecks(int countOfCheckImages) {
        textViewAcceptedOrCanceled.setText(R.string.Accepted);
        for (int i = 0; i < countOfCheckImages; i++) {
            imgView[i].setImageResource(R.drawable.ic_check_mark_active);
        }
    }

    /**
     * Step 1 stays checked and every later step up to the count gets the cancel icon; called with
     * the full length, this cancels steps 2–5.
     */
    private void showChecksCanceled(int countOfCheckImages) {
        textViewAcceptedOrCanceled.setText(R.string.Canceled);
        imgView[0].setImageResource(R.drawable.ic_check_mark_active);
        for (int i = 1; i < countOfCheckImages; i++) {
            imgView[i].setImageResource(R.drawable.ic_order_status_cancel);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder created for one position at that same position.
        return position;
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to day-first order with a KK clock (hours 0–11) plus
     * an AM/PM marker, e.g. 14:05:00 becomes 02:05 PM.
     */
    private String timeFormat(String time) {


        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy KK:mm a");

        Date date = null;
        try {
            date = originalFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetFormat.format(date);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView idtvName, idtvOrderID, idtvDate, idtvTotall, idtvStatus, idtvPay;
        public TextView idtvDeliverySlot;
        TextView textViewAcceptedOrCanceled;
        /**
         * Filled in res order, so index i holds step i+1 of this row.
         */
        ImageView[] imgView = new ImageView[5];

        public ViewHolder(View view) {
            super(view);
            idtvName = (TextView) view.findViewById(R.id.idtvName);
            idtvOrderID = (TextView) view.findViewById(R.id.idtvOrderID);
            idtvDate = (TextView) view.findViewById(R.id.idtvDate);
            idtvDeliverySlot = (TextView) view.findViewById(R.id.idtvDeliverySlot);
            idtvTotall = (TextView) view.findViewById(R.id.idtvTotall);
            idtvStatus = (TextView) view.findViewById(R.id.idtvStatus);
            idtvPay = (TextView) view.findViewById(R.id.idtvPay);
            textViewAcceptedOrCanceled = (TextView) view.findViewById(R.id.text_view_accepted_canceled);

            for (int i = 0; i < 5; i++)
                imgView[i] = (ImageView) view.findViewById(res[i]);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the tap maps to the row's current
                    // place in the list.
                    int i = getAdapterPosition();
                    myPosition = i;
                    OrderModel order = list.get(i);
                    // The details screen receives the order's id, status text and comma-bearing
                    // total exactly as stored in the model.
                    Intent gotoDetails = new Intent(mCtx, OrderDetailsTabs.class);
                    gotoDetails.putExtra("orderID", order.getOrder_id());
                    gotoDetails.putExtra("orderStatus", order.getStatus());
                    gotoDetails.putExtra("orderTotal", order.getTotal());
                    mCtx.startActivity(gotoDetails);

                }
            });


        }
    }
}
