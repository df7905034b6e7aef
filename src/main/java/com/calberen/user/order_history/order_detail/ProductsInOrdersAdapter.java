/*
 * Binds each ordered product to a row showing its name, model, quantity, total and unit price,
 * with two actions per row. Add to cart sends a validation request for the product, seller and
 * area and, if both the store and the product exist, adds one unit through Utils.addToCart using
 * the seller ID from the response. Return opens a comments dialog; a non-empty comment sends a
 * return request with the customer ID from preferences, the adapter's order ID and date, and the
 * row's quantity, and the reply appears in a message dialog. Failures in both requests map Volley
 * error types to toasts.
 */
package com.calberen.user.order_history.order_detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calberen.user.R;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsInOrdersAdapter extends RecyclerView.Adapter<ProductsInOrdersAdapter.ViewHolder> {

    private Context mCtx;
    private List<ProductsInOrderModel> list;

    /**
     * Both values are shared by every row, because all products in this list belong to one order.
     */
    String orderID, date;

    /**
     * Holds the adapter position of the last tapped row.
     */
    int myPosition;


    public ProductsInOrdersAdapter(List<ProductsInOrderModel> list, String orderID, String date, Context mCtx) {
        this.list = list;
        this.orderID = orderID;
        this.date = date;
        this.mCtx = mCtx;

    }

    @Override
    public ProductsInOrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.products_in_order_adapter, parent, false);
        return new ProductsInOrdersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductsInOrdersAdapter.ViewHolder holder, int position) {
        try {
            // Any exception while binding, such as a null price, is caught and printed, and the
            // row keeps the values its recycled views already had.
            final ProductsInOrderModel product = list.get(position);

            holder.idProductnameee.setText(product.getName());
            holder.idModel.setText(product.getModel());
            holder.idtvQuantity.setText(product.getQuantity());

            // Currency text and thousands separators are removed before formatting, so
            // "1,250.00SAR" becomes "1250.00".
            String total = product.getTotal().replace("SAR", "");
            total = total.replace("SR", "");
            total = total.replace(",", "");

            // The total is shown without a currency suffix, while the unit price below gets the
            // localized SAR string appended.
            holder.idtvTotall.setText(Utils.convertPriceTwoDecimal(total, mCtx));
            String price = product.getPrice().replace("SAR", "");
            price = price.replace("SR", "");
            price = price.replace(",", "");
            holder.idtvPrice.setText(Utils.convertPriceTwoDecimal(price, mCtx) + mCtx.getString(R.string.SAR));


            holder.idtvAddtoCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A JSON null seller_id arrives as the text "null", because
                    // JSONObject.getString turns the null value into that string.
                    if (product.getSeller_id().equals("null")) {
                        Toast.makeText(mCtx, mCtx.getString(R.string.Product_not_found_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        // The area ID is read from preferences at click time, so it follows the
                        // user's current area.
                        String areaId = Utils.getPreferences("areaId", mCtx);
                        validateOrderProduct(product.getProduct_id(), product.getSeller_id(), areaId, mCtx);
                    }
                }
            });

            holder.idtvReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //get quantity
                    showWarningDialogWithInput(mCtx, product.getQuantity());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once so that binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView idProductnameee, idModel, idtvQuantity, idtvTotall, idtvPrice, idtvAddtoCart;


        public TextView idtvReturn;

        public ViewHolder(View view) {
            super(view);
            idProductnameee = view.findViewById(R.id.idProductnameee);
            idModel = view.findViewById(R.id.idModel);
            idtvQuantity = view.findViewById(R.id.idtvQuantity);
            idtvTotall = view.findViewById(R.id.idtvTotall);
            idtvPrice = view.findViewById(R.id.idtvPrice);
            idtvAddtoCart = view.findViewById(R.id.idtvAddtoCart);
            idtvReturn = view.findViewById(R.id.idtvReturn);

            itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // getAdapterPosition gives the row's current
                                                // position in the adapter, which can differ from the
                                                // position it had when it was bound.
                                                final int pos = getAdapterPosition();
                                                myPosition = pos;

                                                final ProductsInOrderModel product = list.get(pos);


                                            }
                                        }
            );


        }


    }


    /**
     * Shows a dialog whose close button also submits: an empty comment keeps the dialog open with
     * a toast, and any other text closes it and starts the return request. Touching outside
     * dismisses it without sending anything.
     */
    public void showWarningDialogWithInput(final Context context, final String order_quantity) {

        final Dialog dialogWithInput = new Dialog(context);
        dialogWithInput.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWithInput.setContentView(R.layout.warning_dialog_input_comments);
        final TextView closeButton = (TextView) dialogWithInput.findViewById(R.id.idtvClose);
        final TextView warningMessage = (TextView) dialogWithInput.findViewById(R.id.idtvWarningMessage);

        final EditText idComments = (EditText) dialogWithInput.findViewById(R.id.idComments);
        dialogWithInput.setCanceledOnTouchOutside(true);
        dialogWithInput.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        Color.TRANSPARENT));
        dialogWithInput.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comments = idComments.getText().toString();
                if (comments.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.Please_enter_your_comments), Toast.LENGTH_SHORT).show();

                } else {
                    dialogWithInput.cancel();
                    // The customer ID is read from the "fs_customer_id" preference when the
                    // comment is submitted.
                    String customer_id = Utils.getPreferences("fs_customer_id", mCtx);
                    returnOrder(customer_id, orderID, comments, date, order_quantity, mCtx);
                }

            }
        });
    }

    /**
     * Sends the return as form fields in a POST body, with a progress view shown until a reply or
     * error arrives. The reason_id is always "1". The reply must be JSON with a "msg" key;
     * "success" in any letter case shows the success dialog and any other value shows the problem
     * dialog.
     */
    private void returnOrder(final String customer_id, final String order_id, final String comment, final String date_ordered, final String order_quantity, final Context context) {
        final ProgressView pd = new ProgressView(context);
        pd.show();
        final StringRequest strReq = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=api/returnorder/add",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress view is dismissed before parsing, so it closes even when
                        // the reply is not valid JSON; that case only prints the exception and
                        // shows no dialog.
                        pd.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String msg = object.getString("msg");
                            if (msg.equalsIgnoreCase("success")) {
                                showWarningDialog(context, context.getString(R.string.Return_order_successfuly_submitted));

                            } else {
                                showWarningDialog(context, context.getString(R.string.Problem_in_order_returning));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // In Volley, NoConnectionError extends NetworkError, so it has to be tested first;
                // otherwise an offline device would get the general network message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customer_id", customer_id);
                params.put("order_id", order_id);
                params.put("reason_id", "1");
                params.put("comment", comment);
                params.put("date_ordered", date_ordered);
                params.put("order_quantity", order_quantity);
                return params;
            }


        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Shows a fixed message that only the close button can dismiss, since touches outside are
     * ignored.
     */
    public void showWarningDialog(Context context, String message) {


        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.warning_dialog);
        final TextView closeButton = (TextView) finalDialog.findViewById(R.id.idtvClose);
        final TextView warningMessage = (TextView) finalDialog.findViewById(R.id.idtvWarningMessage);

        finalDialog.setCanceledOnTouchOutside(false);
        warningMessage.setText(message);
        finalDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        Color.TRANSPARENT));
        finalDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalDialog.cancel();

            }
        });

    }

    /**
     * Sends all inputs in the URL query string, and getParams returns an empty map, so the POST
     * body is empty. is_area is always 1.
     */
    private void validateOrderProduct(final String product_id, String sellerId, final String areaId, final Context context) {
        final ProgressView pd = new ProgressView(context);
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=account/orderapi/validateOrderProduct&product_id=" + product_id + "&seller_req=" + sellerId + "&is_area=1&area_id=" + areaId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both flags must be the text "true"; getString also turns a JSON
                            // boolean true into "true". A missing key throws JSONException, which
                            // is printed, and no toast appears.
                            String storeExist = jsonObject.getString("storeExist");
                            String productExist = jsonObject.getString("productExist");
                            if (storeExist.equals("true") && productExist.equals("true")) {

                                // The seller ID used for the cart comes from this response, not
                                // from the row.
                                String seller_id = jsonObject.getJSONObject("seller").getString("seller_id");
                                String customer_id = Utils.getPreferences("fs_customer_id", mCtx);
                                String deviceId = Utils.getPreferences("deviceID", mCtx);
                                ProgressView progressView = new ProgressView(mCtx);
                                // Adds one unit, with its own progress view passed to the helper.
                                Utils.addToCart(product_id, "1", customer_id, deviceId, progressView, mCtx, seller_id);
                            } else {
                                Toast.makeText(context, context.getString(R.string.Product_not_found_toast), Toast.LENGTH_SHORT).show();


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(request);
    }



    /**
     * Reformats "yyyy-MM-dd HH:mm:ss" text as day-month-year with a 12-hour clock and an AM/PM
     * marker. Both formats use the default locale.
     */
    private String timeFormat(String dtStart) {

        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // KK counts hours 0 to 11, so half past noon prints as 00:30 PM rather than 12:30 PM.
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy KK:mm a");
        Date parsedDate = null;
        try {
            parsedDate = originalFormat.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return targetFormat.format(parsedDate);

    }

    /**
     * Shows the product-not-found message, and both buttons only close the dialog.
     */
    public void showDialogProductNotFound(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_exit_dialog);
        final TextView closeYesButton = (TextView) dialog.findViewById(R.id.idtvCloseYes);
        final TextView closeNoButton = (TextView) dialog.findViewById(R.id.idtvCloseNo);
        final TextView warningMessage = (TextView) dialog.findViewById(R.id.idtvWarningMessage);
        warningMessage.setText(R.string.Product_not_found);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        Color.TRANSPARENT));
        dialog.show();

        closeYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();

            }
        });
        closeNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();

            }
        });
    }

}
