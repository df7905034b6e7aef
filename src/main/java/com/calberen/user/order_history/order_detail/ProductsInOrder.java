/*
 * Turns an order's JSON item list into rows of a vertical RecyclerView. onCreateView restores the
 * item list, order ID and date from the arguments, then either shows the no-order text or calls
 * itemsInOrder. itemsInOrder parses each array element into a ProductsInOrderModel, appends it to
 * ordersList, and then passes the list, the order ID and the date to ProductsInOrdersAdapter,
 * which needs them for return requests.
 */
package com.calberen.user.order_history.order_detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.util.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the items of one order. The items arrive as a JSON array string through the constructor,
 * together with the order ID and date that a return request needs, and are kept as arguments.
 */
public class ProductsInOrder extends Fragment {


    View view;

    RecyclerView idOrdersProductListView;

    TextView idNoOrder;

    Context context;
    ProgressView pd;
    /**
     * New items are appended and the list is never cleared, so parsing the same string twice shows
     * each product twice.
     */
    ArrayList<ProductsInOrderModel> ordersList;
    String itemList, orderID, date;

    /**
     * With this constructor and no arguments, itemList stays null and the no-order text is shown.
     */
    public ProductsInOrder() {
        ordersList = new ArrayList<ProductsInOrderModel>();
    }

    /**
     * Stores the list in a field only; the system recreates fragments through the no-argument
     * constructor, so a recreated instance has no list.
     */
    public ProductsInOrder(String itemsList) {
        ordersList = new ArrayList<ProductsInOrderModel>();
        this.itemList = itemsList;

    }

    /**
     * The three values stay only in the arguments; the fields are filled when onCreateView reads
     * them back.
     */
    public ProductsInOrder(String itemsList, String orderId, String date) {
        ordersList = new ArrayList<ProductsInOrderModel>();
        // Kept as arguments, which the system hands back to the instance it recreates.
        Bundle args = new Bundle();
        args.putString("itemList", itemsList);
        args.putString("orderID", orderId);
        args.putString("date", date);
        setArguments(args);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.products_in_order, container, false);
        idOrdersProductListView = view.findViewById(R.id.idOrdersProductListView);

        idNoOrder = view.findViewById(R.id.idNoOrder);


        context = getActivity();
        pd = new ProgressView(context);
        // When arguments exist, their values replace the fields even if a key is missing, since
        // getString then returns null.
        if (getArguments() != null) {
            itemList = getArguments().getString("itemList");
            orderID = getArguments().getString("orderID");
            date = getArguments().getString("date");
        }
        // A null list (none handed in) shows the no-order text and builds no adapter.
        if (itemList == null) {
            idNoOrder.setVisibility(View.VISIBLE);
        } else {
            itemsInOrder(itemList);
        }
        return view;
    }

    /**
     * Each element must hold the string keys name, id, quantity, price, total, model, seller_id
     * and seller_name; a missing key throws JSONException, which stops the loop before the adapter
     * is set, so no rows appear.
     */
    public void itemsInOrder(String items) {
        try {

            JSONArray jsonArray = new JSONArray(items);
            Log.d("hello", "" + jsonArray.length());
            // For example, an array of two objects yields two models in the same order.
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductsInOrderModel product = new ProductsInOrderModel();
                JSONObject object = jsonArray.getJSONObject(i);
                product.setName(object.getString("name"));
                product.setProduct_id(object.getString("id"));
                product.setQuantity(object.getString("quantity"));
                product.setPrice(object.getString("price"));
                product.setTotal(object.getString("total"));
                product.setModel(object.getString("model"));
                product.setSeller_id(object.getString("seller_id"));
                product.setSeller_name(object.getString("seller_name"));

                ordersList.add(product);

            }
            // Rows are built only after every element has parsed.
            ProductsInOrdersAdapter itemsInOrderAdapter = new ProductsInOrdersAdapter(ordersList, orderID, date, context);
            idOrdersProductListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            idOrdersProductListView.setAdapter(itemsInOrderAdapter);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
