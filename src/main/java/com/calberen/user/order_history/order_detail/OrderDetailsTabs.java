/*
 * Loads one order's details and shows them as pager tabs, and also serves the invoice menu action.
 * onCreate reads the order id, status and total from the intent and calls loadOrders. Its Volley
 * response fills the shared orderDetails list and only then calls setupViewPager to build the
 * tabs. For the invoice, onClickInvoice reuses an already downloaded file if one is found.
 * Otherwise it asks for storage permission where needed, gets the file name from the server,
 * downloads it with PRDownloader and opens OrderInvoice. Invoice failures end in goToError's
 * dialog, while order-loading failures end in a toast.
 */
package com.calberen.user.order_history.order_detail;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.calberen.user.R;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsTabs extends AppCompatActivity {

    /**
     * userID comes from the "fs_customer_id" preference, and orderID and orderStatus from intent
     * extras. All three feed the request URLs or the tab data.
     */
    String userID, orderStatus, orderID;
    Context context;
    /**
     * Spinner for loadOrders only: shown before the request, dismissed in both listeners and again
     * in onDestroy. The invoice flow uses its own ProgressDialog.
     */
    ProgressView pd;
    String mOrderTotal = "";
    /**
     * Filled by the order response in a fixed order: 0 id, 1 date added, 2 shipping address, 3
     * payment method, 4 shipping method, 5 status, 6 products as JSON text, 7 product count, 8
     * delivery time, 9 delivery date. setupViewPager reads these positions.
     */
    ArrayList<String> orderDetails = new ArrayList<>();
    /**
     * Holds the same list object that loadOrders returns, so it sees the entries added later by
     * the response.
     */
    ArrayList<String> returnedOrderDetails;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;

    /**
     * Lets onRequestPermissionsResult tell this storage request apart from others.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 826;
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        context = OrderDetailsTabs.this;
        toolbar = (Toolbar) findViewById(R.id.toolbarrrrrr);

        toolbar.setTitle(getString(R.string.Orders_Details));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must be created before loadOrders runs, because loadOrders calls pd.show() at once.
        pd = new ProgressView(context);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linked before any adapter exists. The tabs appear once setupViewPager sets the adapter,
        // since TabLayout follows adapter changes by default.
        tabLayout.setupWithViewPager(viewPager);
        Intent intent = getIntent();
        orderID = intent.getStringExtra("orderID");
        orderStatus = intent.getStringExtra("orderStatus");
        mOrderTotal = intent.getStringExtra("orderTotal");
        userID = Utils.getPreferences("fs_customer_id", context);

        // the list is filled asynchronously once the order info arrives
        returnedOrderDetails = loadOrders(orderID, userID);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_detail, menu);
        // Returning true shows the menu, which holds the invoice action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_invoice:
                onClickInvoice();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answer to the request in checkStoragePermission. If it is denied or the result array is
        // empty, nothing happens and no message is shown.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if the permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // storage permission granted
                getInvoiceFromServer();
            }
        }
    }

    private void onClickInvoice() {
        // The key "InvoiceUrl" plus the order id is saved by getInvoiceFromServer. A later tap can
        // then find a file that was already downloaded. A null path from the helper means the file
        // has to be fetched.
        String invoiceUrl = Utils.getPreferences("InvoiceUrl" + orderID, context);
        String invoicePath = Utils.getInvoicePathIfExist(context, orderID, invoiceUrl);
        if (invoicePath != null) {
            navigateToInvoice(invoicePath);
        } else {
            fetchInvoice();
        }
    }

    private void fetchInvoice() {

        // Storage permission is asked at runtime only above LOLLIPOP_MR1 (API 22). Older versions
        // grant it at install, so the download starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkStoragePermission();
        } else {
            getInvoiceFromServer();       // Permission granted
        }

    }

    private void checkStoragePermission() {
        // The permission request is asynchronous, and its answer arrives in
        // onRequestPermissionsResult, which goes on to getInvoiceFromServer.
        if (ActivityCompat.checkSelfPermission(context, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED){
            //And finally ask for the permission
            ActivityCompat.requestPermissions((Activity) context, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
        }else{
            getInvoiceFromServer();                         //Permission granted already
        }
    }

    private void getInvoiceFromServer() {
        // This local dialog hides the field pd inside the method. It cannot be cancelled, so the
        // user waits. It is handed to goToError or downloadInvoice, and whichever runs dismisses
        // it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.downloading_invoice));
        pd.setMessage(getString(R.string.please_wait_a_moment));
        pd.setCancelable(false);
        pd.show();

        // Order and customer ids travel in the query string of a GET request.
        String invoiceUrl = CONSTANTS.domain + "index.php?route=account/order/invoice&order_id=" + orderID + "&customer_id=" + userID;

        StringRequest invoiceReq = new StringRequest(Request.Method.GET,
                invoiceUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("CalberenTAG", response);

                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws when a key is missing, including "error", and the catch
                    // then shows the generic message. An empty fileName shows the server's own
                    // error text instead.
                    String invoiceUrl = object.getString("fileName");
                    String error = object.getString("error");
                    if (invoiceUrl == null || invoiceUrl.isEmpty()) {

                        goToError(error, pd);
                        return;
                    }

                    if (!invoiceUrl.startsWith("http") && !invoiceUrl.startsWith("https")) {
                        invoiceUrl = "https://" + invoiceUrl;
                    }

                    // Stored before the download starts, so onClickInvoice later decides from the
                    // stored URL whether a file is present.
                    Utils.savePreferences("InvoiceUrl" + orderID, invoiceUrl, context);

                    // Takes the text after the last '/', so a URL ending in "/a.pdf" is saved as
                    // "a.pdf".
                    String fileNameWithExt = invoiceUrl.substring(invoiceUrl.lastIndexOf('/') + 1);
                    downloadInvoice(invoiceUrl, fileNameWithExt, pd);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("CalberenTAG", e.toString());
                    goToError(context.getString(R.string.Something_went_wrong), pd);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog always shows, with either Volley's message or the generic text. A
                // toast for the error type is shown on top of it.
                if (error == null || error.getMessage() == null) {
                    goToError(context.getString(R.string.Something_went_wrong), pd);
                } else {
                    Log.d("CalberenTAG", error.getMessage() + "");
                    goToError(error.getMessage(), pd);
                }

                // In Volley, NoConnectionError is a subclass of NetworkError. It is tested first,
                // so a missing connection gets its own message and not the network one.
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
        });
        AppController.getInstance().addToRequestQueue(invoiceReq);
    }

    /**
     * Shared end point for every invoice failure. It dismisses the progress dialog if it is still
     * up, then shows an alert that cannot be cancelled, with the given message. Only OK closes it.
     */
    private void goToError(String error, ProgressDialog pd) {
        if(pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.couldnt_download_invoice);
        builder.setCancelable(false);
        builder.setMessage(error);

        builder.setPositiveButton(R.string.OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    private void downloadInvoice(String invoiceUrl, String fileName, ProgressDialog pd) {
        // Saves the file under the app's invoice directory with the given name. Both callbacks
        // dismiss the progress dialog.
        PRDownloader.download(invoiceUrl, Utils.getInvoiceStorageDirPath(context), fileName)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.d("CalberenTAG", "Invoice url: " + invoiceUrl);
                        if(pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Looks the path up with the same helper as onClickInvoice, so this first
                        // open and later cached opens point at the same file.
                        String invoicePath = Utils.getInvoicePathIfExist(context, orderID, invoiceUrl);
                        navigateToInvoice(invoicePath);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.d("CalberenTAG", "downloadInvoice() = getServerErrorMessage() -> " + error.getServerErrorMessage());
                        Log.d("CalberenTAG", "downloadInvoice() = getConnectionException() -> " + error.getConnectionException());
                        Log.d("CalberenTAG", "downloadInvoice() = getResponseCode() -> " + error.getResponseCode());
                        goToError(getString(R.string.Something_went_wrong), pd);
                    }

                });
    }

    /**
     * OrderInvoice receives the order id and the local file path.
     */
    private void navigateToInvoice(String invoicePath) {
        Intent invoiceIntent = new Intent(context, OrderInvoice.class);
        invoiceIntent.putExtra("orderID", orderID);
        invoiceIntent.putExtra("invoicePath", invoicePath);
        startActivity(invoiceIntent);
    }

    @Override
    protected void onDestroy() {
        Log.d("called", "called onDestroy");
        // Closes the loading spinner so it cannot outlive the activity.
        pd.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the tabs from the list positions. A null list gives a single products tab built with
     * null. Otherwise it builds an info tab and a products tab. Any exception, such as a list
     * shorter than ten entries, is logged and the pager keeps no adapter.
     */
    private void setupViewPager(final ViewPager viewPager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            if (returnedOrderDetails == null) {
                adapter.addFragment(new ProductsInOrder(null), getString(R.string.Product_in_Cart_0));
                viewPager.setAdapter(adapter);
            } else {
                String orderid = getIntent().getStringExtra("orderID");
                // Status and total come from the intent (orderStatus, mOrderTotal), and the
                // address slot gets entry 2, the shipping address.
                adapter.addFragment(new OrderDetailMain(returnedOrderDetails.get(0), returnedOrderDetails.get(1), returnedOrderDetails.get(2), returnedOrderDetails.get(3), returnedOrderDetails.get(4), orderStatus, returnedOrderDetails.get(8), returnedOrderDetails.get(9), mOrderTotal), getString(R.string.Order_Info));
                // The products tab receives the products JSON text, the order id taken again from
                // the intent, and the date added. Its title appends the count from entry 7, for
                // example "(3)" for three products.
                adapter.addFragment(new ProductsInOrder(returnedOrderDetails.get(6), orderid, returnedOrderDetails.get(1)), getString(R.string.Product_in_Cart) + "(" + returnedOrderDetails.get(7) + ")");
                viewPager.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CalberenTAG", "setupViewPager: " + e.toString());
        }
    }

    /**
     * addFragment keeps the two lists the same length, so one position picks both the fragment and
     * its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Puts orderID under "productID" in the fragment's arguments and sets the activity title from
     * the fragment's class name. It then shows the fragment in frame_container, using the class
     * name as the back stack entry name.
     */
    private void replaceFragment(Fragment fragment, String orderID) {
        String backStateName = fragment.getClass().getName();
        Bundle bundle = new Bundle();
        bundle.putString("productID", orderID);
        fragment.setArguments(bundle);
        Log.d("Class ", backStateName);
        if (backStateName.equals("com.calberen.user.drawer.CategoryFragment")) {
            ((FragmentActivity) context).setTitle("Category");
        } else if (backStateName.equals("com.order.accepted.OrderHistoryAccepted")) {
            ((FragmentActivity) context).setTitle("Accepted Orders");

        } else if (backStateName.equals("com.order.OrderHistoryPanding")) {
            ((FragmentActivity) context).setTitle("Pending Orders");

        } else if (backStateName.equals("com.order.deliverd.OrderHistoryDelivered")) {
            ((FragmentActivity) context).setTitle("Delivered Orders");

        } else if (backStateName.equals("com.order.rejected.OrderHistoryRejected")) {
            ((FragmentActivity) context).setTitle("Rejected Orders");

        }

        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        // Pops everything above an existing entry with this name and returns true when one was
        // found. Only when none exists is a new replace transaction pushed.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    public ArrayList<String> loadOrders(final String orderID, final String customerID) {
        // Shown before the request is queued and dismissed in each listener.
        pd.show();
        String lanID = Utils.getPreferences("language", getApplicationContext());
        // An empty language preference falls back to "1".
        if (lanID.isEmpty()) {
            lanID = "1";
        }
        // Ids and language travel in the query string. The request is a POST whose form body, from
        // getParams, is empty.
        String url = CONSTANTS.domain + "index2.php?route=account/orderapi/info&order_id=" + orderID + "&customer_id=" + customerID + "&language_id=" + lanID;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the spinner also goes away when parsing fails.
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String order_id = jsonObject.getString("order_id");
                    String date_added = jsonObject.getString("date_added");
                    // A missing key or a wrongly typed value throws here, and the catch below
                    // shows the generic toast.
                    JSONObject deliveryDateTime = jsonObject.getJSONObject("delivery_date_time");
                    String shipping_address = jsonObject.getString("shipping_address");
                    String payment_method = jsonObject.getString("payment_method");
                    String shipping_method = jsonObject.getString("shipping_method");
                    String deliveryTime = deliveryDateTime.getString("time");
                    String deliveryDate = deliveryDateTime.getString("date");
                    JSONArray histories = jsonObject.getJSONArray("histories");
                    // Status is taken from the first history entry. An empty histories array
                    // throws, no tabs are built and the generic error shows.
                    JSONObject firstHistory = histories.getJSONObject(0);
                    String status = firstHistory.getString("status");

                    orderDetails.add(order_id);
                    orderDetails.add(date_added);
                    orderDetails.add(shipping_address);
                    orderDetails.add(payment_method);
                    orderDetails.add(shipping_method);
                    orderDetails.add(status);
                    JSONArray productsArray = jsonObject.getJSONArray("products");
                    // The products array is kept as JSON text so it can be passed to
                    // ProductsInOrder as a plain string.
                    orderDetails.add(productsArray.toString());
                    Log.d("hello", productsArray.length() + "");
                    orderDetails.add(productsArray.length() + "");
                    orderDetails.add(deliveryTime);
                    orderDetails.add(deliveryDate);
                    // Runs only after all ten entries are added. Any earlier exception leaves a
                    // partial list, no tabs and only the generic error message.
                    setupViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("CalberenTAG", "loadOrders: " + e.toString());
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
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

            // Returns an empty map, so the POST sends no form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
        // Returns the list right away, still empty. The response later adds its entries to this
        // same object.
        return orderDetails;
    }
}
