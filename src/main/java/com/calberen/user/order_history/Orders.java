/*
 * Shows the signed-in customer's order history. onCreate reads the customer id from preferences
 * and calls loadOrders, which posts a Volley request, parses the JSON array into OrderModel rows,
 * sums their totals and hands the list to an OrdersAdapter with this activity as its
 * OrderClickListener. A pay tap in a row comes back through onClickPay, which starts GetCardToken
 * for a result. A result carrying fromCardUI reloads the list. The fromPayLater and fromCardUI
 * flags decide whether leaving the screen opens MainDrawer or just closes.
 */
package com.calberen.user.order_history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.calberen.user.chechout_payment.GetCardToken;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders extends AppCompatActivity implements OrderClickListener {

    RecyclerView idOrdersListView;
    TextView idNoOrders;
    TextView idtvTotal;
    RelativeLayout rlDataView;
    Toolbar toolbarOrders;
    private String mUserId;
    Context context;
    ProgressView pd;
    /**
     * Cleared and refilled on every loadOrders call, then passed to the adapter, which stores this
     * same list reference.
     */
    ArrayList<OrderModel> ordersList = new ArrayList<>();
    /**
     * Running sum of every parsed order total; reset at the start of each load so a reload does
     * not add onto the previous sum.
     */
    private double mTotal = 0.0;
    /**
     * Read from the launching intent's "fromPayLater" extra; when true, back navigation opens
     * MainDrawer instead of only closing.
     */
    boolean fromPayLater = false;

    /**
     * Set from the GetCardToken result; besides triggering a reload, it also makes back navigation
     * open MainDrawer.
     */
    boolean fromCardUI = false;

    /**
     * Compared in onActivityResult so that only the GetCardToken result is acted on there.
     */
    private final int REQUEST_CODE_GET_CARD_TOKEN = 578;


    public Orders() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders);

        idOrdersListView = (RecyclerView) findViewById(R.id.idOrdersListView);
        idNoOrders = (TextView) findViewById(R.id.idNoOrders);
        idtvTotal = (TextView) findViewById(R.id.idtvTotal);
        rlDataView = (RelativeLayout) findViewById(R.id.rlDataView);
        toolbarOrders = (Toolbar) findViewById(R.id.toolbarOrders);

        context = this;
        // The progress view must exist before loadOrders runs, because loadOrders shows it at
        // once.
        pd = new ProgressView(context);
        // Kept in a field because reloads and the "userID" extra in onClickPay reuse it.
        mUserId = Utils.getPreferences("fs_customer_id", context);
        loadOrders(mUserId);

        if (getIntent() != null) {
            fromPayLater = getIntent().getBooleanExtra("fromPayLater", false);
        }

        toolbarOrders.setTitle(getString(R.string.Orders));
        toolbarOrders.setTitleTextColor(Color.WHITE);
        // A tap anywhere on the toolbar acts as back.
        toolbarOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        Log.d("called", "called onDestroy");
        // The orders request may still be pending, so the progress view can still be showing when
        // the activity goes away.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Screens reached from the pay-later or card flow go to MainDrawer rather than back to
        // whatever was below.
        if (fromPayLater || fromCardUI) {
            startActivity(new Intent(context, MainDrawer.class));
            finish();
        } else {
            finish();
        }
    }

    public void loadOrders(String customer_id) {
        pd.show();
        // Both the list and the sum start empty so that a reload after payment does not duplicate
        // rows or double the total.
        ordersList.clear();
        mTotal = 0.0;

        String language_id = Utils.getPreferences("language", getApplicationContext());
        // An unset language preference falls back to id "1".
        if (language_id.isEmpty()) {
            language_id = "1";
        }

        // Customer and language travel as URL query parameters, and getParams adds no body fields,
        // so the POST body carries no form data.
        StringRequest postRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=account/orderapi&customer_id=" + customer_id + "&language_id=" + language_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the spinner closes whether or not parsing succeeds.
                pd.dismiss();
                try {
                    // The body must be a JSON array of order objects. A non-array body or any
                    // missing key makes the JSON calls throw, which lands in the outer catch and
                    // shows the generic error toast.
                    JSONArray ordersArray = new JSONArray(response);
                    Log.d("hello", "" + ordersArray.length());
                    String total;
                    for (int i = 0; i < ordersArray.length(); i++) {
                        OrderModel orderModel = new OrderModel();
                        JSONObject obj = ordersArray.getJSONObject(i);
                        orderModel.setOrder_id(obj.getString("order_id"));
                        orderModel.setName(obj.getString("name"));
                        orderModel.setStatus(obj.getString("status"));
                        orderModel.setOrder_status(obj.getString("order_status_id"));
                        orderModel.setDate_added(obj.getString("date_added"));
                        orderModel.setDelivery_date_time(obj.getString("delivery_date_time"));
                        orderModel.setProducts(obj.getString("products"));

                        total = obj.getString("total");
                        // A missing amount can arrive as the text "null" or as an empty string;
                        // both count as 0 so that parseDouble below does not throw.
                        if (total == null || total.equalsIgnoreCase("null") || total.isEmpty())
                            total = "0";
                        // Thousands separators are stripped, e.g. "1,250.75" becomes "1250.75",
                        // which parseDouble needs and which is also what gets stored in the model.
                        total = total.replaceAll(",", "");
                        orderModel.setTotal(total);

                        ordersList.add(orderModel);

                        mTotal += Double.parseDouble(total);

                    }

                    // No rows hides the list panel and shows the empty message; otherwise the
                    // reverse.
                    if (ordersList.isEmpty()) {
                        idNoOrders.setVisibility(View.VISIBLE);
                        rlDataView.setVisibility(View.GONE);
                    } else {
                        idNoOrders.setVisibility(View.GONE);
                        rlDataView.setVisibility(View.VISIBLE);
                        try {
                            // A new adapter is built on each load and replaces any earlier one,
                            // with this activity as the pay listener.
                            OrdersAdapter adapter = new OrdersAdapter(ordersList, context, Orders.this);
                            idOrdersListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            idOrdersListView.setAdapter(adapter);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d("CalberenTAG", "OrdersUI Ex: " + ex.toString());
                        }

                        // "#.##" keeps at most two decimals and drops trailing zeros: 1250.75 +
                        // 99.5 = 1350.25 shows as "1350.25", while 1350.0 shows as "1350".
                        DecimalFormat decim = new DecimalFormat("#.##");
                        String value = decim.format(mTotal);
                        idtvTotal.setText(getString(R.string.total) + " = " + value + " " + getString(R.string.SAR));

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it must
                        // be tested before NetworkError to get its own message.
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, so nothing beyond the URL query is sent.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and the
        // backoff multiplier. Here the timeout is 0, and Volley's default count and multiplier are
        // used.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue; Volley delivers the listeners above on the main
        // thread, which lets them touch the views.
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    @Override
    public void onClickPay(OrderModel orderModel) {
        // Payer details come from stored preferences, not from the order.
        String firstName = Utils.getPreferences("fs_firstname", context);
        String lastName = Utils.getPreferences("fs_last_name", context);
        String emailAddress = Utils.getPreferences("fs_email", context);

        Intent upgradeCardIntent = new Intent(context, GetCardToken.class);
        upgradeCardIntent.putExtra("userID", mUserId);
        upgradeCardIntent.putExtra("TotalBill", orderModel.getTotal());
        upgradeCardIntent.putExtra("emailID", emailAddress);
        // First and last name are joined with a single space.
        upgradeCardIntent.putExtra("fullName", firstName + " " + lastName);
        upgradeCardIntent.putExtra("orderID", orderModel.getOrder_id());
        // Started for a result so that onActivityResult can reload the list once the card screen
        // reports back.
        startActivityForResult(upgradeCardIntent, REQUEST_CODE_GET_CARD_TOKEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_CARD_TOKEN) {
            // Only a successful result with data is considered; a cancel leaves fromCardUI and the
            // list as they were.
            if (resultCode == Activity.RESULT_OK && data != null) {
                fromCardUI = data.getBooleanExtra("fromCardUI", false);
                if (fromCardUI) {
                    // Reloading fetches the orders again so the rows show the server's current
                    // state after payment.
                    loadOrders(mUserId);
                }
            }
        }
    }
}
