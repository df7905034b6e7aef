/*
 * Runs the checkout screen. It loads the customer's saved addresses and the store's delivery days
 * and time slots from the server, lets the user pick an as-soon-as-possible or scheduled time and
 * a payment method, and submits the order. Cash and bank-transfer orders are posted, then the cart
 * is emptied before moving to MainDrawer. Card orders get a card token from GetCardToken, post the
 * order to obtain an order id, charge the card, open Payment_details for the result, and then
 * report the payment to the server. The m-prefixed fields carry order data between these
 * asynchronous steps.
 */
package com.calberen.user.checkout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.calberen.user.R;
import com.calberen.user.cart.Cart;
import com.calberen.user.chechout_payment.GetCardToken;
import com.calberen.user.chechout_payment.Payment_details;
import com.calberen.user.order_history.Orders;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.CustomDateTimePicker;
import com.calberen.user.util.GPSTracker;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields fall into three groups: view references bound once in onCreate, selections changed by
 * listeners (payment code, delivery mode, chosen address via DeliveryAddressesAdapter), and
 * m-prefixed values captured while placing an order. The last group exists because card payment
 * finishes in later callbacks (onActivityResult, network responses) that no longer have the
 * original local variables.
 */
public class Checkout extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * idspDates gets its day list from getDays. idspPaymentMethod holds the three fixed payment
     * options, whose positions the selection listener maps to payment codes.
     */
    Spinner idspDates, idspTimes, idspPaymentMethod;
    LinearLayout idllTimeSpinner, idllAccountInfo, idllOrderPlace,idllDeliveryPopup;
    TextView idbtnPlaceOrder, idtvAddress, idtvScheduleTime , idtvAddnewAddress,idtvSelectDeliverySlot , idtvCurrentTime,idtvAsSoonAsPossible;
    RadioButton radioSchedule,radioNow;
    ExpandableHeightListView idllDelevieryAddress;

    ExpandableHeightListView idllDelevieryDates;
    List dates = new ArrayList();
    /**
     * Read from the coupnCode intent extra each time an order is placed. An empty string is turned
     * into null, and postOrder sends a null coupon as the literal text "null".
     */
    String coupon = null;
    Context context;
    ProgressBar idProgressBar;
    /**
     * Filled in onCreate in a fixed order (cash, card, bank transfer). The spinner listener relies
     * on positions 0, 1 and 2 matching that order.
     */
    List paymentMethodList = new ArrayList();
    List times = new ArrayList();
    /**
     * True only while the card option (position 1) is selected. onClickPlaceOrder uses it to
     * choose between opening the card-token screen and posting the order directly.
     */
    boolean debitORCredit = false;
    TextInputEditText idAddress;
    TextInputEditText idCity;
    RelativeLayout containerProgressBar , idOrderPlacedPopup;
    /**
     * listDayNames and listDayValues are parallel: index i of the names spinner maps to index i of
     * the values, which the idspDates listener sends as the day parameter of getDeliverylots.
     */
    List<String> listDayNames = new ArrayList<>();
    List<String> listDayValues = new ArrayList<>();

    /**
     * Rebuilt from scratch on each successful getAddress response and handed to a new
     * DeliveryAddressesAdapter.
     */
    private ArrayList<ModelAddress> listAddress = new ArrayList<>();
    /**
     * onCreate passes this same list instance to DeliverySlotsAdapter. getDays clears and refills
     * it in place rather than replacing it, so the adapter's reference stays pointed at the
     * current data.
     */
    private ArrayList<DeliverySlotModel> deliverySlotsArrayList = new ArrayList<>();
    /**
     * Static so that other classes and the static getDeliverylotsV2 can reach it without an
     * instance. updateOrderStatus and emptyCart read its text into the selected_delivery_time
     * extra.
     */
    public static TextView idtvSelectedDeliverySlot;
    /**
     * Static list view for the slot popup. Both getDeliverylots and getDeliverylotsV2 set a fresh
     * DeliveryDatesAdapter on it after each slot response.
     */
    public static ListView idllDelevieryDatesPopup;
    /**
     * Each slot from the server adds one raw entry here, with a closed store recorded as the
     * localized store-closed text. listDaysWithoutDates receives the display ranges, and gets an
     * entry only when a range could be cut or the store is closed, so its size can differ from
     * this list.
     */
    public static List<String> listDatess = new ArrayList<>();
    public static List<String> listDaysWithoutDates = new ArrayList<>();
    /**
     * -1 means no slot is selected. onCreate resets it on every launch because the static value
     * would otherwise survive from an earlier checkout.
     */
    public static int selectedPositionForDeliverySlot = -1;
    /**
     * Replaced by a new adapter on every slot response, built over listDaysWithoutDates.
     */
    public static DeliveryDatesAdapter deliveryDateAdapter;
    /**
     * Sent as the successUrl and failUrl fields of both card charge requests.
     */
    public static String successURL = "https://facebook.com";
    public static String failURL = "https://google.com.pk";
    /**
     * Set from the card-token result in onActivityResult. callPayment unboxes it to choose between
     * the MADA and the standard charge, so callPayment must run only after this has been stored; a
     * null here would throw on unboxing.
     */
    private Boolean mIsMADACard;
    /**
     * mCustomerId, mDeliveryTime and mSubTotalFinal are captured by postOrder and later passed to
     * updateOrderStatus by goToSuccess.
     */
    private String mCustomerId;
    private String mDeliveryTime;
    private float mSubTotalFinal;
    /**
     * Set from the TotalBill extra in openCardUI. The charge requests parse it as a float, and the
     * pay-later path falls back to "0" when it is null.
     */
    private String mTotalBill;
    /**
     * mUserID, mEmailID, mFs_last_name and mFirstname are refreshed from preferences in
     * onClickPlaceOrder. openCardUI forwards them, and the retry dialog reuses mUserID.
     */
    private String mUserID;
    private String mEmailID;
    private String mFs_last_name;
    private String mFirstname;
    private String mCardToken;

    /**
     * Identifies the GetCardToken result in onActivityResult. Payment_details uses the separate
     * request code 2700.
     */
    private final int REQUEST_CODE_GET_CARD_TOKEN = 782;

    /**
     * Becomes true when either delivery radio button is tapped. onClickPlaceOrder refuses to
     * proceed until it is set; placeOrderCreditCard does not check it.
     */
    boolean isDeliverySlotChecked = false;

    public static boolean isCheckoutPaymentProceeded = false;
    /**
     * Filled by getgps from the first geocoder match and used to prefill the add-address dialog.
     * They stay null when no location or address was found.
     */
    String cityFromLatLong, addressFromLatLong;
    /**
     * Both payment messages are resolved once in onCreate so the network callbacks can use them
     * without looking up resources.
     */
    private String unsuccessfulPaymentMsg;
    private String paymentMadeSuccessfulMsg;

    /**
     * Binds the views, resets the static selection state, reads store and language preferences,
     * and wires the listeners. It then starts the loading chain with getAddress, whose response
     * calls getDays, which in turn loads slots for the first day.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout);
        context = this;
        unsuccessfulPaymentMsg = getString(R.string.payment_unsuccessful_msg);
        paymentMadeSuccessfulMsg = getString(R.string.payment_made_successful);
        // Clears the static selected-address field that onClickPlaceOrder checks, so an address
        // picked on an earlier checkout screen does not count for this one.
        DeliveryAddressesAdapter.address1 = null;
        // Clears a cancellation flag left from earlier, so onResume does not show the
        // payment-failed dialog when the screen first appears.
        IsCardTokenVerificationCancelled = false;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        idspDates = (Spinner) findViewById(R.id.idspDates);
        idspTimes = (Spinner) findViewById(R.id.idspTimes);
        idspPaymentMethod = (Spinner) findViewById(R.id.idspPaymentMethod);
        idllTimeSpinner = (LinearLayout) findViewById(R.id.idllTimeSpinner);
        idllAccountInfo = (LinearLayout) findViewById(R.id.idllAccountInfo);
        idllOrderPlace = (LinearLayout) findViewById(R.id.idllOrderPlace);
        idbtnPlaceOrder = (TextView) findViewById(R.id.idbtnPlaceOrder);
        idllDeliveryPopup = (LinearLayout) findViewById(R.id.idllDeliveryPopup);
        idtvAddress = (TextView) findViewById(R.id.idtvAddress);
        idtvScheduleTime = (TextView) findViewById(R.id.idtvScheduleTime);
        radioSchedule = (RadioButton) findViewById(R.id.radioSchedule);
        radioNow = (RadioButton) findViewById(R.id.radioNow);
        idtvAddnewAddress = (TextView) findViewById(R.id.idtvAddnewAddress);
        idtvSelectDeliverySlot = (TextView) findViewById(R.id.idtvSelectDeliverySlot);
        idtvCurrentTime = (TextView) findViewById(R.id.idtvCurrentTime);
        idtvAsSoonAsPossible = (TextView) findViewById(R.id.idtvAsSoonAsPossible);
        idtvSelectedDeliverySlot = (TextView) findViewById(R.id.idtvSelectedDeliverySlot);
        idllDelevieryDates = (ExpandableHeightListView) findViewById(R.id.idllDelevieryDates);
        idllDelevieryDates.setFocusable(false);
        ImageView idtvClose = (ImageView) findViewById(R.id.idtvClose);
        TextView idtvCloseYes = (TextView) findViewById(R.id.idtvCloseYes);
        RecyclerView idlvDays = (RecyclerView) findViewById(R.id.idlvDays);
        idllDelevieryDatesPopup = (ListView) findViewById(R.id.idllDelevieryDatesNew);
        TextView idtvStoreName = (TextView) findViewById(R.id.idtvStoreName);
        idProgressBar = (ProgressBar) findViewById(R.id.idProgressBar);
        containerProgressBar = (RelativeLayout) findViewById(R.id.containerProgressBar);
        idOrderPlacedPopup = (RelativeLayout) findViewById(R.id.idOrderPlacedPopup);
        TextView idtvMinimumCharges = (TextView) findViewById(R.id.idtvMinimumCharges);
        TextView idtvDeliveryCharges = (TextView) findViewById(R.id.idtvDeliveryCharges);

        // getgps runs synchronously here, before the listeners exist. It fills the location-based
        // address and city fields or shows the location settings prompt.
        getgps();

        selectedPositionForDeliverySlot = -1;
        String storeName = Utils.getPreferences("StoreName", context);
        String MinimumOrder = Utils.getPreferences("MinimumOrder", context);
        String DeliveryCharges = Utils.getPreferences("DeliveryCharges", context);
        String language = Utils.getPreferences("language", context);
        isDeliverySlotChecked = false;
        String StoreNameArabic = Utils.getPreferences("StoreNameArabic", context);
        String StoreNameEnglish = Utils.getPreferences("StoreNameEnglish", context);
        // A language preference of "1" shows the English store name; any other value shows the
        // Arabic one.
        if(language.equals("1")) {
            idtvStoreName.setText(StoreNameEnglish);
        }
        else {
            idtvStoreName.setText(StoreNameArabic);
        }


        // The now option asks the server for the next delivery slot. getDeliverySlot writes the
        // answer into idtvCurrentTime, which onClickPlaceOrder reads while this button is checked,
        // and hides the scheduled time text.
        radioNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeliverySlotChecked = true;
                String customerID = Utils.getPreferences("fs_customer_id", context);
                idtvScheduleTime.setVisibility(View.INVISIBLE);
                getDeliverySlot(customerID);
            }
        });

        // The schedule option opens the date-time picker. Its chosen value lands in
        // idtvScheduleTime, which onClickPlaceOrder reads when radioNow is not checked.
        radioSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeliverySlotChecked = true;
                idtvAsSoonAsPossible.setVisibility(View.INVISIBLE);
                CustomDateTimePicker dateTimePicker = new CustomDateTimePicker(context,
                        new CustomDateTimePicker.ICustomDateTimeListener() {

                            @Override
                            public void onSet(Dialog dialog, Calendar calendarSelected,
                                              Date dateSelected, int year, String monthFullName,
                                              String monthShortName, int monthNumber, int date,
                                              String weekDayFullName, String weekDayShortName,
                                              int hourOfDay, int minute, int seconds, String AM_PM) {
                                idtvScheduleTime.setVisibility(View.VISIBLE);
                                // The picker's month is zero-based, so 1 is added. For example,
                                // monthNumber 2 becomes 3 and is then padded to "03".
                                int month = monthNumber + 1;
                                String dateFormat = "";
                                String monthFormat = "";
                                String hourFormat = "";
                                String minuteFormat = "";
                                // Each part under 10 gets a leading zero so the text has a fixed
                                // width. For example, date 5 gives "05", hour 9 gives "09" and
                                // minute 7 gives "07".
                                if (date < 10) {
                                    dateFormat = "0" + date;
                                } else {
                                    dateFormat = "" + date;
                                }
                                if (month < 10) {
                                    monthFormat = "0" + month;
                                } else {
                                    monthFormat = "" + month;
                                }
                                if (hourOfDay < 10) {
                                    hourFormat = "0" + hourOfDay;
                                } else {
                                    hourFormat = "" + hourOfDay;
                                }
                                if (minute < 10) {
                                    minuteFormat = "0" + minute;
                                } else {
                                    minuteFormat = "" + minute;
                                }
                                // Produces day-month-year, a space, hour:minute, and the AM/PM
                                // marker, for example "05-03-" followed by the year, then " 09:07
                                // PM". The hour is in 12-hour form because set24HourFormat(false)
                                // is applied below.
                                String selectDate = dateFormat + "-" + monthFormat + "-" + year + " " + hourFormat + ":" + minuteFormat + " " + AM_PM;
                                idtvScheduleTime.setText(selectDate);
                            }

                            @Override
                            public void onCancel() {
                                // On cancel the schedule text is hidden.
                                idtvScheduleTime.setVisibility(View.GONE);
                            }
                        });

                // The picker opens on the current moment in 12-hour mode, which is why onSet
                // receives an AM_PM marker.
                dateTimePicker.set24HourFormat(false);
                dateTimePicker.setDate(Calendar.getInstance());
                dateTimePicker.showDialog();

            }
        });

        idtvMinimumCharges.setText(getString(R.string.Minimum_Order_Limit) + MinimumOrder);
        idtvDeliveryCharges.setText(getString(R.string.Delivery_Charges) + DeliveryCharges);

        idllDelevieryAddress = (ExpandableHeightListView) findViewById(R.id.idllDelevieryAddress);
        idllDelevieryAddress.setFocusable(false);

        toolbar.setTitle(getString(R.string.Checkout));
        toolbar.setTitleTextColor(Color.WHITE);

        // Tapping anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clearing first keeps the three entries from being appended again, so spinner positions 0
        // to 2 stay mapped to cash, card and bank transfer.
        paymentMethodList.clear();
        paymentMethodList.add(getString(R.string.Cash_On_Delivery));
        paymentMethodList.add(getString(R.string.Credit_Debit_Card));
        paymentMethodList.add(getString(R.string.Bank_Transfer));
        // Seeds idtvCurrentTime with the device time. getDeliverySlot replaces it with the
        // server's slot once the now option is tapped.
        getCurrentTime();

        // Shows the inline delivery popup layout. Both close controls registered at the end of
        // onCreate hide it again.
        idtvSelectDeliverySlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idllDeliveryPopup.setVisibility(View.VISIBLE);
            }
        });

// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, paymentMethodList);
// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// attaching data adapter to spinner
        idspPaymentMethod.setAdapter(dataAdapter);
        // Defaults used before the spinner reports any selection, so an order can be posted as
        // cash on delivery even if the listener has not run. Position 0 later sets payment_method
        // to the localized label instead of this English text.
        payment_code = "cod";
        payment_method = "Cash On Delivery";

        // Maps the spinner position to the payment_code and payment_method sent to the server and
        // to debitORCredit. The bank-account info block is shown only for position 2.
        idspPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    if (position == 0) {
                        idllAccountInfo.setVisibility(View.GONE);
                        payment_code = "cod";
                        payment_method = getString(R.string.Cash_On_Delivery);
                        debitORCredit = false;
                    } else if(position == 1){
                        idllAccountInfo.setVisibility(View.GONE);
                        payment_code = "credit_or_debit_card";
                        payment_method = getString(R.string.Credit_Debit_Card);
                        debitORCredit = true;
                    } else{
                        idllAccountInfo.setVisibility(View.VISIBLE);
                        payment_code = "bank_transfer";
                        payment_method = getString(R.string.Bank_Transfer);
                        debitORCredit = false;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String default_address = Utils.getPreferences("fs_default_address", context);
        // Captured as final so the place-order click listener can use the customer id read at
        // creation time.
        final String userID = Utils.getPreferences("fs_customer_id", context);
        String device_id = Utils.getPreferences("deviceID", context);
        // Starts the loading chain: the address response triggers getDays, which loads slots for
        // the first day returned.
        getAddress(userID);

        idtvAddnewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNewAddressDialog(context);
            }
        });

        idbtnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPlaceOrder(userID);
            }
        });

        // The adapter holds deliverySlotsArrayList itself, so getDays must keep refilling that
        // same list rather than assign a new one.
        DeliverySlotsAdapter adapter = new DeliverySlotsAdapter(deliverySlotsArrayList, context);
        idlvDays.setHasFixedSize(true);
        idlvDays.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        idlvDays.setItemAnimator(new DefaultItemAnimator());
        idlvDays.setAdapter(adapter);

        idtvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idllDeliveryPopup.setVisibility(View.GONE);
            }
        });

        idtvCloseYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idllDeliveryPopup.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Set to cash defaults in onCreate and updated by the payment spinner. postOrder receives them
     * as parameters.
     */
    String payment_method, payment_code;

    /**
     * Remembers the last payment-failed message so onResume can show the same dialog again after
     * the card-token screen reports a cancellation.
     */
    private String mPaymentErrorDialogMsg = "";
    /**
     * Validates the delivery time and address, then either opens the card-token screen for card
     * payments or posts the order directly. Any exception thrown along the way is logged and shown
     * as a generic error toast instead of crashing.
     */
    private void onClickPlaceOrder(String userID) {
        try {
            String delivery_time = "";
            // The time text comes from the now field or the scheduled field depending on which
            // radio is checked. Both hold display strings that are later sent to the server as
            // delivery_time.
            if (radioNow.isChecked()) {
                delivery_time = idtvCurrentTime.getText().toString();
            } else {
                delivery_time = idtvScheduleTime.getText().toString();
            }
            String zoneId = Utils.getPreferences("fs_default_address", context);
            mUserID = Utils.getPreferences("fs_customer_id", context);
            // Reads the order comments from the static text field exposed by Cart.
            String comments = Cart.idetComments.getText().toString();
            String device_id = Utils.getPreferences("deviceID", context);
            mFirstname = Utils.getPreferences("fs_firstname", context);
            mFs_last_name = Utils.getPreferences("fs_last_name", context);
            mEmailID = Utils.getPreferences("fs_email", context);

            // Rejects an empty time, the select-time placeholder, the store-closed text, or a
            // delivery mode that was never tapped. The comparisons ignore case.
            if (delivery_time.equalsIgnoreCase("") ||
                    delivery_time.equalsIgnoreCase(getString(R.string.Select_Delivery_Time)) ||
                    delivery_time.equalsIgnoreCase(getString(R.string.StoreClosed))
                    || !isDeliverySlotChecked) {

                Toast.makeText(context, getString(R.string.Please_Select_delivery_slot), Toast.LENGTH_SHORT).show();

            } else if(DeliveryAddressesAdapter.address1 == null){
                Toast.makeText(context, getString(R.string.address_not_found), Toast.LENGTH_SHORT).show();
                showAddNewAddressDialog(context);
            } else {
                coupon = getIntent().getStringExtra("coupnCode");

                if (coupon.isEmpty()) {
                    coupon = null;
                }

                // A card payment does not post the order here. openCardUI starts GetCardToken, and
                // the order is posted from placeOrderCreditCard once the token comes back.
                if (debitORCredit) {
                    openCardUI(false);
                } else {
                    //Get values from Intent
                    Intent i = getIntent();
                    // TotalBill is forwarded as text. subTotalFinal defaults to 0 when the extra
                    // is missing, which later keeps the over-100 coupon clearing from running.
                    String TotalBill = i.getStringExtra("TotalBill");
                    float subTotalFinal = i.getFloatExtra("subTotalFinal", 0);

                    // The zone from DeliveryAddressesAdapter fills both zone parameters, and the
                    // final false selects the non-card endpoint, whose success path empties the
                    // cart.
                    postOrder(userID, device_id, zoneId, payment_code, payment_method, DeliveryAddressesAdapter.zoneID,
                            mFirstname, mFs_last_name, DeliveryAddressesAdapter.address1, DeliveryAddressesAdapter.city, DeliveryAddressesAdapter.zoneID,
                            delivery_time, coupon, TotalBill, subTotalFinal, comments,false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CalberenTAG" , e.toString());
            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the bill total for the charge requests and launches GetCardToken with the customer
     * details and a retry flag. The result comes back to onActivityResult under
     * REQUEST_CODE_GET_CARD_TOKEN.
     */
    private void openCardUI(boolean isRetry) {

        mTotalBill = getIntent().getStringExtra("TotalBill");

        Intent intent = new Intent(context, GetCardToken.class);
        intent.putExtra("userID", mUserID);
        intent.putExtra("TotalBill", mTotalBill);
        intent.putExtra("emailID", mEmailID);
        intent.putExtra("fullName", mFirstname + " " + mFs_last_name);
        intent.putExtra("isRetry", isRetry);
        startActivityForResult(intent, REQUEST_CODE_GET_CARD_TOKEN);
    }

    /**
     * Handles two results: the card token from GetCardToken, and the 3-D payment outcome from
     * Payment_details under request code 2700.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled card-token screen falls
        // through without placing an order.
        if (requestCode == REQUEST_CODE_GET_CARD_TOKEN && resultCode == RESULT_OK) {
            if (data != null ) {
                mCardToken = data.getStringExtra("cardToken");
                mIsMADACard = data.getBooleanExtra("isMADACard", false);
                boolean isPaymentRetry = data.getBooleanExtra("fromRetry", false);

                Log.d("CalberenTAG", "Card token received");

                // A retry already has an order id in mOrderId from the first post, so it only
                // charges again. A first attempt posts the order before charging.
                if(isPaymentRetry){
                    callPayment();
                }else {
                    placeOrderCreditCard();
                }
            }
        }

        // result of the Payment_details screen
        if (requestCode == 2700) {
            // RESULT_OK leads to goToSuccess, which reports the payment through updateOrderStatus.
            // RESULT_CANCELED only hides the progress view and shows a toast.
            if (resultCode == RESULT_OK) {
                goToSuccess(paymentMadeSuccessfulMsg);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("CalberenTAG", "back from AddCard class result Cancel");
                goToError();
            }
        }
    }

    /**
     * Static so another screen can set it. When onResume finds it true, it clears the flag first,
     * so the dialog appears once per cancellation.
     */
    public static boolean IsCardTokenVerificationCancelled = false;
    @Override
    protected void onResume() {
        super.onResume();
        if(IsCardTokenVerificationCancelled){
            IsCardTokenVerificationCancelled = false;
            goToErrorFromPayment(mPaymentErrorDialogMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Called after a card token arrives. It rebuilds the order data from preferences and views and
     * posts it with isDebitOrCredit true, so postOrder uses the card endpoint and calls
     * callPayment on success. Unlike onClickPlaceOrder, it does not check isDeliverySlotChecked or
     * the address.
     */
    private void placeOrderCreditCard() {
        try {
            String zoneId = Utils.getPreferences("fs_default_address", context);
            String customerID = Utils.getPreferences("fs_customer_id", context);
            String comments = Cart.idetComments.getText().toString();
            String device_id = Utils.getPreferences("deviceID", context);
            String firstname = Utils.getPreferences("fs_firstname", context);
            String fs_last_name = Utils.getPreferences("fs_last_name", context);
            String delivery_time = "";

            if (radioNow.isChecked()) {
                delivery_time = idtvCurrentTime.getText().toString();
            } else {
                delivery_time = idtvScheduleTime.getText().toString();
            }

            // Same time-text checks as onClickPlaceOrder, repeated because the views may have
            // changed while GetCardToken was open.
            if (delivery_time.equalsIgnoreCase("") ||
                    delivery_time.equalsIgnoreCase(getString(R.string.Select_Delivery_Time)) ||
                    delivery_time.equalsIgnoreCase(getString(R.string.StoreClosed))) {

                Toast.makeText(context, getString(R.string.Please_Select_delivery_slot), Toast.LENGTH_SHORT).show();

            } else {
                coupon = getIntent().getStringExtra("coupnCode");

                if (coupon.isEmpty()) {
                    coupon = null;
                }

                Intent i = getIntent();
                String TotalBill = i.getStringExtra("TotalBill");
                float subTotalFinal = i.getFloatExtra("subTotalFinal", 0);


                    // The final true makes postOrder read orders_id from the response and start
                    // the card charge instead of emptying the cart.
                    postOrder(customerID, device_id, zoneId, payment_code, payment_method, DeliveryAddressesAdapter.zoneID,
                            firstname, fs_last_name, DeliveryAddressesAdapter.address1, DeliveryAddressesAdapter.city, DeliveryAddressesAdapter.zoneID,
                            delivery_time, coupon, TotalBill, subTotalFinal, comments,true);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CalberenTAG" , e.toString());
            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Writes the device time as two-digit day-month-four-digit-year, a 12-hour hour and minute,
     * then a colon and the AM/PM marker. Locale.US keeps digits and the marker in English
     * regardless of device language.
     */
    public void getCurrentTime(){

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:a", Locale.US);
        String currentTime = sdf.format(cal.getTime());
        idtvCurrentTime.setText(currentTime);

    }

    /**
     * Loads the store's delivery days for the stored language (defaulting to "1" when unset). It
     * fills the day spinner and the horizontal day list, and requests slots for the first day. All
     * request data goes in the URL query; the POST body is empty.
     */
    public void getDays(){

        String language = Utils.getPreferences("language", context);
        if(language.isEmpty()){
            language = "1";
        }
        String store_id = Utils.getPreferences("StoreID", context);
        String url = CONSTANTS.domain +"index2.php?route=checkout/datetimeslot/daysSlots&seller_id=" + store_id + "&language_id=" + language;
        final String finalLanguage = language;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hides the progress overlay that getAddress or getDeliverySlot showed, since both
                // call this method from their responses.
                containerProgressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);

                    String msg = jsonRootObject.getString("msg");

                    // Lists are cleared and rebuilt only on a success message, matched ignoring
                    // case; any other message leaves the previous days in place.
                    if (msg.equalsIgnoreCase("success")) {

                        listDayNames.clear();
                        listDayValues.clear();
                        deliverySlotsArrayList.clear();
                        JSONArray jsonArray = jsonRootObject.getJSONArray("slots");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            DeliverySlotModel slotModel = new DeliverySlotModel();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String dayName = jsonObject.getString("name");
                            String dayValue = jsonObject.getString("value");
                            String dateTemp = jsonObject.getString("date");
                            // Spaces are encoded because the value is appended raw to the slots
                            // URL. For example, "a b" becomes "a%20b". The encoded value is also
                            // what listDayValues and the slot model store.
                            dayValue = dayValue.replace(" ", "%20");
                            // The first day's slots are requested immediately, so the popup has
                            // times before the user chooses a day.
                            if(i == 0){
                                getDeliverylots(dayValue,context);
                            }
                            // Each English weekday maps to a three-letter code, and any
                            // unrecognised name falls to SAT.
                            String shortDayName = "MON";
                            if(finalLanguage.equalsIgnoreCase("1")) {
                                listDayNames.add(dayName);
                                if (dayName.equalsIgnoreCase("Sunday")) {
                                    shortDayName = "SUN";
                                } else if (dayName.equalsIgnoreCase("Monday")) {
                                    shortDayName = "MON";
                                } else if (dayName.equalsIgnoreCase("Tuesday")) {
                                    shortDayName = "TUE";
                                } else if (dayName.equalsIgnoreCase("Wednesday")) {
                                    shortDayName = "WED";
                                } else if (dayName.equalsIgnoreCase("Thursday")) {
                                    shortDayName = "THU";
                                } else if (dayName.equalsIgnoreCase("Friday")) {
                                    shortDayName = "FRI";
                                }else {
                                    shortDayName = "SAT";
                                }
                                slotModel.setDate(dateTemp);
                                slotModel.setDayName(shortDayName);
                                slotModel.setValue(dayValue);
                                deliverySlotsArrayList.add(slotModel);
                            } else {
                                if (dayName.equalsIgnoreCase("Sunday")) {
                                    shortDayName = "SUN";
                                    listDayNames.add("الأحد");
                                } else if (dayName.equalsIgnoreCase("Monday")) {
                                    listDayNames.add("الأثنين");
                                } else if (dayName.equalsIgnoreCase("Tuesday")) {
                                    shortDayName = "TUE";
                                    listDayNames.add("الثلاثاء");
                                } else if (dayName.equalsIgnoreCase("Wednesday")) {
                                    shortDayName = "WED";
                                    listDayNames.add("الأربعاء");
                                } else if (dayName.equalsIgnoreCase("Thursday")) {
                                    shortDayName = "THU";
                                    listDayNames.add("الخميس");
                                } else if (dayName.equalsIgnoreCase("Friday")) {
                                    shortDayName = "FRI";
                                    listDayNames.add("جمعة");
                                }  else {
                                    shortDayName = "SAT";
                                    listDayNames.add("يوم السبت");
                                }
                                slotModel.setDate(dateTemp);
                                slotModel.setDayName(shortDayName);
                                slotModel.setValue(dayValue);
                                deliverySlotsArrayList.add(slotModel);


                            }
                            // Added for every day in both language branches, keeping listDayValues
                            // index-aligned with listDayNames.
                            listDayValues.add(dayValue);

                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listDayNames);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        idspDates.setAdapter(dataAdapter);

                        // Picking a day sends the matching encoded value from listDayValues to
                        // getDeliverylots, which reloads the slot popup.
                        idspDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                String dayValue = listDayValues.get(position);
                                getDeliverylots(dayValue, context);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            // Returns an empty body because the store, language and route are already in the URL.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Fetches the time slots for one encoded day value and rebuilds the static slot lists and the
     * popup adapter with no selected day. The response's slots array is read without checking a
     * message field.
     */
    public void getDeliverylots(final String day, final Context context){

        String language = Utils.getPreferences("language", context);
        if(language.isEmpty()){
            language = "1";
        }
        String store_id = Utils.getPreferences("StoreID", context);

        String url = CONSTANTS.domain +"index2.php?route=checkout/datetimeslot/timeSlots&seller_id=" + store_id + "&language_id=" + language+"&day="+day;
        final String finalLanguage = language;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(response);

                        // The static lists are cleared before refilling, so they hold only the
                        // latest day's slots.
                        listDatess.clear();
                        listDaysWithoutDates.clear();
                        JSONArray jsonArray = jsonRootObject.getJSONArray("slots");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String slot = jsonArray.get(i).toString();
                            String startTime = "";
                            String endTime = "";
                            // A slot containing the store-closed marker is replaced by the
                            // localized store-closed text in both lists.
                            if(slot.contains("text_store_closed")){
                                slot = getString(R.string.StoreClosed);
                                listDatess.add(slot);
                                listDaysWithoutDates.add(getString(R.string.StoreClosed));
                            } else {
                                listDatess.add(slot);
                            }
                            try {
                                // start and end time are cut from fixed positions of the slot text
                                String timeRange ="";
                                // If the slot text is shorter than 19 characters, substring
                                // throws, the inner catch swallows it, and no range is added for
                                // that slot. A closed store then shows only the store-closed entry
                                // added above.
                                startTime = slot.substring(11, 19);
                                endTime = slot.substring(33, slot.length());
                                // For language "3", the am and pm markers in both times are
                                // replaced with localized single-character markers.
                                if (finalLanguage.equals("3")) {
                                    if (startTime.contains("pm")) {
                                        startTime = startTime.replace("pm", "م");
                                    }

                                    if (startTime.contains("am")) {
                                        startTime = startTime.replace("am", "ص");
                                    }

                                    if (endTime.contains("am")) {
                                        endTime = endTime.replace("am", "ص");
                                    }

                                    if (endTime.contains("pm")) {
                                        endTime = endTime.replace("pm", "م");
                                    }
                                }
                                    timeRange = startTime + " - " + endTime;
                                listDaysWithoutDates.add(timeRange);

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    // Passing null means no day is marked as selected in the popup adapter.
                    deliveryDateAdapter = new DeliveryDatesAdapter(context, listDaysWithoutDates,null);
                    idllDelevieryDatesPopup.setAdapter(deliveryDateAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Static variant of getDeliverylots that can run without an activity instance and passes the
     * chosen day model to the adapter. It writes the same static lists and popup view, uses the
     * fixed English store-closed text, and reaches string resources through the given context.
     */
    public static void getDeliverylotsV2(final String day, final Context context, final DeliverySlotModel selectedDay){

        String language = Utils.getPreferences("language", context);
        if(language.isEmpty()){
            language = "1";
        }
        String store_id = Utils.getPreferences("StoreID", context);

        String url = CONSTANTS.domain +"index2.php?route=checkout/datetimeslot/timeSlots&seller_id=" + store_id + "&language_id=" + language+"&day="+day;
        final String finalLanguage = language;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(response);

                    listDatess.clear();
                    listDaysWithoutDates.clear();
                    JSONArray jsonArray = jsonRootObject.getJSONArray("slots");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String slot = jsonArray.get(i).toString();
                        String startTime = "";
                        String endTime = "";
                        if(slot.contains("text_store_closed")){
                            // Unlike the instance version, the closed text here is the fixed
                            // English "Store Closed". At 12 characters it is shorter than 19, so
                            // the substring below throws, the catch skips it, and the closed day
                            // shows a single entry.
                            slot = "Store Closed";
                            listDatess.add(slot);
                            listDaysWithoutDates.add("Store Closed");
                        } else {
                            listDatess.add(slot);
                        }
                        try {
                            // start and end time are cut from fixed positions of the slot text
                            String timeRange ="";
                            startTime = slot.substring(11, 19);
                            endTime = slot.substring(33, slot.length());
                            if (finalLanguage.equals("3")) {
                                if (startTime.contains("pm")) {
                                    startTime = startTime.replace("pm", "م");
                                }

                                if (startTime.contains("am")) {
                                    startTime = startTime.replace("am", "ص");
                                }

                                if (endTime.contains("am")) {
                                    endTime = endTime.replace("am", "ص");
                                }

                                if (endTime.contains("pm")) {
                                    endTime = endTime.replace("pm", "م");
                                }
                            }
                            timeRange = startTime + " - " + endTime;
                            listDaysWithoutDates.add(timeRange);

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                   // Building the adapter is wrapped separately so that a failure, such as a null
                   // static list view when this runs without the screen set up, is logged instead
                   // of thrown.
                   try {
                       deliveryDateAdapter = new DeliveryDatesAdapter(context, listDaysWithoutDates, selectedDay);
                       idllDelevieryDatesPopup.setAdapter(deliveryDateAdapter);
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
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

                        }else {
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
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Shows the progress overlay and loads the customer's saved addresses into the address list.
     * Its success response also starts getDays, which hides the overlay.
     */
    public void getAddress(final String userID){

        String url = CONSTANTS.domain +"index2.php?route=checkout/checkoutapi/getAllAddress&customer_id=" + userID;
        containerProgressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // getDays runs before the body is parsed, so days load even when the address
                    // response is malformed. Its response then takes care of hiding the progress
                    // overlay.
                    getDays();
                    JSONObject jsonRootObject = new JSONObject(response);

                    String msg = jsonRootObject.getString("msg");

                    // The match is case-sensitive here, unlike getDays, and on any other message
                    // the previous address adapter stays in place.
                    if (msg.equals("success")) {

                        listAddress.clear();
                        JSONArray jsonArray = jsonRootObject.getJSONArray("result");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ModelAddress address = new ModelAddress();

                            String address_1 = jsonObject.getString("address_1");
                            String zone_id = jsonObject.getString("zone_id");
                            String city = jsonObject.getString("city");

                            address.setAddress_1(address_1);
                            address.setZone_id(zone_id);
                            address.setCity(city);

                            listAddress.add(address);

                        }

                        // setExpanded makes the list take its full height so it can sit inside the
                        // scrolling checkout layout.
                        DeliveryAddressesAdapter adapter = new DeliveryAddressesAdapter(context, listAddress);
                        idllDelevieryAddress.setAdapter(adapter);
                        idllDelevieryAddress.setExpanded(true);
                        idllDelevieryAddress.setFocusable(false);

                    }

                } catch (JSONException e) {
                    // On a parse failure the overlay is hidden here, while getDays, already
                    // started above, loads independently.
                    e.printStackTrace();
                    containerProgressBar.setVisibility(View.GONE);
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Asks for the next delivery slot for this customer's cart, always with language 1. It shows
     * the answer as the as-soon-as-possible text and puts it into idtvCurrentTime, and also
     * reloads the days.
     */
    public void getDeliverySlot(final String userID){

        String url = CONSTANTS.domain +"index2.php?route=product/productapi/getNextDeliverySlotByCartSeller&customer_id=" + userID + "&language=1";
        containerProgressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                containerProgressBar.setVisibility(View.GONE);
                try {
                    getDays();
                    JSONObject jsonRootObject = new JSONObject(response);

                    String timeSlot = jsonRootObject.getString("timeSlot");
                        idtvAsSoonAsPossible.setVisibility(View.VISIBLE);
                        idtvAsSoonAsPossible.setText(timeSlot);
                        // Overwriting idtvCurrentTime makes the server's slot text, not the device
                        // time from getCurrentTime, the delivery_time sent when the now option is
                        // used.
                        idtvCurrentTime.setText(timeSlot);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the two text views keep their previous values, while the
                    // getDays call above still runs.
                    containerProgressBar.setVisibility(View.GONE);
                }

            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Posts the order as form fields. On success it either starts the card charge (card orders) or
     * empties the cart (other orders). A coupon failure returns to the cart, and any other failure
     * offers a retry dialog. It stores the customer, time and subtotal for the later payment
     * confirmation.
     */
    public void postOrder(final String customer_id, final String device_id, final String addressId, final String payment_code, final String
            payment_method, final String input_shipping_zone, final String fName, final String lName, final String address1, final String city, final String zoneId,
                          final String delivery_time, final String couponCode, final String TotalBill, final float subTotalFinal, final String comments,final Boolean isDebitOrCredit) {

        // A null coupon is sent as the text "null" because the form parameter map needs a string
        // value.
        final String coupon = couponCode == null ? "null" : couponCode;

        containerProgressBar.setVisibility(View.VISIBLE);
        String store_id = Utils.getPreferences("StoreID", context);
        final String DeliveryCharges = Utils.getPreferences("DeliveryCharges", context);
        final String areaId = Utils.getPreferences("areaId", context);

        // Kept for goToSuccess, which runs after the card charge and 3-D result, long after this
        // call returns.
        mCustomerId =customer_id;
        mDeliveryTime = delivery_time;
        mSubTotalFinal = subTotalFinal;


        // Removes the "Next Delivery" prefix that the server's slot text can carry. For example,
        // "Next Delivery X" is sent as "X". The unstripped time is still passed on to emptyCart
        // and stored in mDeliveryTime.
        final String finalDelivery_time = delivery_time.replace("Next Delivery", "").trim();

        // Card orders use the endpoint whose response carries orders_id for the charge's trackId;
        // other orders use the endpoint whose success leads to emptyCart.
        final String url = isDebitOrCredit
                ? CONSTANTS.domain + "index2.php?route=checkout/confirmapinewtesting/confirmOrderV4"
                : CONSTANTS.domain + "index2.php?route=checkout/confirmapinewtesting/confirmOrderV3New";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                containerProgressBar.setVisibility(View.GONE);

                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    Log.d("CalberenTAG" , "postOrder Response --> " + jsonRootObject);
                    String message = jsonRootObject.getString("message");

                    // orders_id is read for card orders unless the message mentions a coupon. If
                    // it is missing, getString throws, and the catch below shows the place-order
                    // error dialog.
                    if(isDebitOrCredit && !message.contains("Coupon")){
                        mOrderId = jsonRootObject.getString("orders_id");
                    }

                    // Success is the exact string "true". Any other message counts as a failure.
                    if (message.equals("true")) {

                        if(isDebitOrCredit){
                            callPayment();
                        }else {
                            // Non-card orders pass the fixed order id "1" to emptyCart, which
                            // forwards it to MainDrawer.
                            emptyCart(customer_id, device_id, delivery_time, TotalBill, subTotalFinal, "1");
                        }

                    } else {

                        // A coupon-related message sends the user back to the cart rather than
                        // offering a retry.
                        if(message.contains("Coupon")){
                            goToCartOnCouponExpires(message);
                        }
                        else{
                            goToErrorFromPlaceOrder(message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON is shown to the user through the retry
                    // dialog, using the parser's message.
                    goToErrorFromPlaceOrder(e.getMessage());
                }

            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                        // After the typed toast, the retry dialog also opens so the user can
                        // resubmit the whole order.
                        goToErrorFromPlaceOrder("Your order could not be processed due to some error occurred.");
                    }
                }) {

            // Most shipping fields are fixed literals; only the zone, names, address line, city,
            // time, coupon, comments, VAT value from Cart, delivery charge and area id vary per
            // order.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                params.put("device_id", device_id);
                params.put("payment_method", payment_method);
                params.put("payment_code", payment_code);
                params.put("gift_wrapping", "");
                params.put("input-shipping-zone", input_shipping_zone);
                params.put("input-shipping-country", "184");
                params.put("input-shipping-firstname", fName);
                params.put("input-shipping-lastname", lName);
                params.put("input-shipping-company", "");
                params.put("input-shipping-address-1", address1);
                params.put("input-shipping-address-2", "");
                params.put("input-shipping-city", city);
                params.put("input-shipping-postcode", "");
                params.put("shipping_method", "Delivery time upto 24-48 hrs.");
                params.put("shipping_code", "flat.flat");
                params.put("input-default-address", "undefined");
                params.put("delivery_time", finalDelivery_time);
                params.put("coupon", coupon);
                params.put("order_comments", comments);
                params.put("vat_text", "Value Added Tax (15%)");
                params.put("vat_value", Cart.vatAmountTotal);
                params.put("language_id", "1");
                params.put("dc_text", "Delivery Charges");
                params.put("dc_value", DeliveryCharges);
                params.put("store_area_id", areaId);
                // Logs the URL and the full parameter map before sending.
                Utils.logPostParams(url, params);
                return params;
            }
        };
        // The same zero-initial-timeout policy is applied to both charge requests and to
        // updateOrderStatus, the other calls that create or settle an order.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Chooses the charge request by card type, using the token and MADA flag stored in
     * onActivityResult. Both variants use mOrderId as the trackId.
     */
    private void callPayment() {
        if (mIsMADACard) {
            proceedPaymentWithMADA(mCardToken);
        } else {
            proceedPayment(mCardToken);
        }
    }


    /**
     * Stores the message for onResume and shows a non-cancelable dialog. Retry reopens the card
     * screen in retry mode, which charges the existing order again. Pay later shows the
     * order-placed popup after a one-second delay and then leads to Orders.
     */
    private void goToErrorFromPayment(String errorMsg) {
        mPaymentErrorDialogMsg = errorMsg;
        containerProgressBar.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.oops_payment_failed);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.setPositiveButton(R.string.retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        openCardUI(true);
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.pay_later,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The progress overlay covers the screen during the one-second delay
                        // before the popup is filled in.
                        containerProgressBar.setVisibility(View.VISIBLE);

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    containerProgressBar.setVisibility(View.GONE);
                                    String firstName = Utils.getPreferences("fs_firstname", context);
                                    AppController.getInstance().trackEvent("Checkout", "Order placed " + mTotalBill + " SR", "" + firstName + " placed order" + " of amount" + mTotalBill + " SR");
                                    // Both stored coupon preferences are cleared, the same as on a
                                    // successful order, because pay later still counts as placed.
                                    Utils.savePreferences("fs_Coupon_name", "", context);
                                    Utils.savePreferences("fs_Coupon", "", context);

                                    // Guards the price formatting when the card screen was never
                                    // opened; for example, a null total shows as 0 formatted to
                                    // two decimals plus the currency label.
                                    if (mTotalBill == null)
                                        mTotalBill = "0";

                                    String orderValue = Utils.convertPriceTwoDecimal(mTotalBill + "", context);
                                    orderValue = orderValue + " " + getString(R.string.SAR);

                                    idOrderPlacedPopup.setVisibility(View.VISIBLE);

                                    TextView idtvGoodNew = (TextView) findViewById(R.id.idtvGoodNew);
                                    idtvGoodNew.setText(getString(R.string.Good_news) + " " + firstName);

                                    TextView idtvMessage = (TextView) findViewById(R.id.idtvMessage);
                                    idtvMessage.setText(getString(R.string.your_order) + " " + getString(R.string.has_been_placed));

                                    TextView idtvTotal = (TextView) findViewById(R.id.idtvTotal);
                                    idtvTotal.setText(orderValue);
                                    String slotText = mDeliveryTime;
                                    String message = mDeliveryTime.replace("NEXT DELIVERY", "");
                                    // The displayed slot drops the "Next Delivery" prefix,
                                    // matching what postOrder sent.
                                    slotText = mDeliveryTime.replace("Next Delivery", "");
                                    TextView idtvSectedSlot = (TextView) findViewById(R.id.idtvSectedSlot);
                                    idtvSectedSlot.setText(slotText);

                                    TextView idtvThanksOK = (TextView) findViewById(R.id.idtvThanksOK);
                                    idtvThanksOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            idOrderPlacedPopup.setVisibility(View.GONE);

                                            // The fromPayLater extra lets Orders know the order
                                            // arrived through the pay-later choice, and finish
                                            // removes checkout from the back stack.
                                            Intent myIntent = new Intent(context, Orders.class);
                                            myIntent.putExtra("fromPayLater",true);
                                            startActivity(myIntent);
                                            finish();

                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("CalberenTAG" , e.toString());
                                }
                            }
                        }, 1000);
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Non-cancelable dialog for order-post failures. Retry calls onClickPlaceOrder again with the
     * stored user id, so validation, and for card payments the card-token screen, run again from
     * the start.
     */
    private void goToErrorFromPlaceOrder(String errorMsg) {
        containerProgressBar.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.couldnt_place_order);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.setPositiveButton(R.string.retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onClickPlaceOrder(mUserID);
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Its only button sets the shared cart flag before finishing, so the cart screen can react to
     * the expired coupon when it resumes.
     */
    private void goToCartOnCouponExpires(String errorMsg) {
        containerProgressBar.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.couldnt_place_order);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.setPositiveButton(R.string.back_to_cart,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CONSTANTS.isCartResumeCouponExpires = true;
                        dialog.cancel();
                        Checkout.this.finish();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Empty until a card order response supplies orders_id. It is sent as the charge trackId and
     * passed to updateOrderStatus.
     */
    private String mOrderId = "";
    /**
     * Hides the progress overlay and shows the payment-cancelled toast. It does not reset any
     * order state, so a retry can reuse mOrderId.
     */
    private void goToError() {
        containerProgressBar.setVisibility(View.GONE);
        Toast.makeText(context, getString(R.string.payment_cancel_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message when it is non-null and non-empty, then confirms the payment with the
     * server using the values stored by postOrder and openCardUI.
     */
    private void goToSuccess(String msg) {
        containerProgressBar.setVisibility(View.GONE);
        if(msg!=null) {

            if(!msg.isEmpty()) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
        updateOrderStatus(mCustomerId, mDeliveryTime, mTotalBill, mSubTotalFinal, mOrderId);
    }

    /**
     * Builds a JSON charge for the card token and posts it to the card payment service. A success
     * code opens Payment_details with the returned id and redirect URL for the 3-D step, whose
     * result returns as request code 2700.
     */
    private void proceedPayment(String cardToken) {
        JSONObject chargeRequest = new JSONObject();
        try {
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddhhmmssMs");
            String dateString = formatter.format(date);

            System.out.println(dateString);

            // The bill text is parsed as a float and converted to minor units. For example,
            // "25.75" gives 2575.0, which Math.round turns into the integer 2575 sent as value.
            float total = Float.parseFloat(mTotalBill);

            int finalAmount = Math.round(total * 100);

            // Auto-capture and the success and fail URLs are fixed; email and trackId link the
            // charge to this customer and order.
            chargeRequest.put("autoCapTime", "0");
            chargeRequest.put("autoCapture", "Y");
            chargeRequest.put("email", mEmailID);
            chargeRequest.put("value", finalAmount); /* payment amount (billing amount * 100) */
            chargeRequest.put("chargeMode", 2);
            chargeRequest.put("attemptN3D", true);
            chargeRequest.put("failUrl",failURL);
            chargeRequest.put("successUrl",successURL);
            chargeRequest.put("currency", "SAR");
            chargeRequest.put("trackId", "" + mOrderId);
            chargeRequest.put("cardToken", cardToken);

        } catch (JSONException e) {
            e.printStackTrace();
            goToError();
        }
        containerProgressBar.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api2.checkout.com/v2/charges/token", chargeRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                containerProgressBar.setVisibility(View.GONE);
                Log.d("TAG", response.toString());

                try {
                    String statusCode = response.getString("responseCode");
                    // Only a responseCode equal to this literal opens the 3-D screen; any other
                    // code shows the payment-failed dialog with retry.
                    if (statusCode.equalsIgnoreCase("10000")) {
                        String payment_token = response.getString("id");
                        String redirectUrl = response.getString("redirectUrl");

                        Intent intent = new Intent(context, Payment_details.class);
                        intent.putExtra("payment_token", payment_token);
                        intent.putExtra("redirectUrl", redirectUrl);
                        startActivityForResult(intent, 2700);

                    } else {
                        goToErrorFromPayment("Error");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    goToError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("TAG", error.getMessage(), error);

                // The cancel toast is shown first, then the body is inspected for a more specific
                // message.
                goToError();


                try {
                    // When the error carries a body, its message field decides: text containing
                    // "Validation error" opens the payment-failed dialog with retry, and anything
                    // else is shown as a toast. Without a body, the error type picks the toast.
                    if (error.networkResponse.data != null) {
                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            Log.d("body", body);
                            JSONObject errorJson = new JSONObject(body);
                            String err_message = errorJson.getString("message");
                            if(err_message.contains("Validation error")){
                                goToErrorFromPayment(unsuccessfulPaymentMsg);
                            } else {
                                Toast.makeText(context, err_message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (error instanceof NoConnectionError) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }) {
            // The Authorization header carries the secretKey field, and the body is sent as JSON.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", secretKey);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same charge as proceedPayment, with udf1 set to "mada" to mark the card type. Its error
     * handler uses only the error type and does not read the response body.
     */
    private void proceedPaymentWithMADA(String cardToken) {
        JSONObject chargeRequest = new JSONObject();
        try {
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddhhmmssMs");
            String dateString = formatter.format(date);

            System.out.println(dateString);

            float total = Float.parseFloat(mTotalBill);

            int finalAmount = Math.round(total * 100);
            chargeRequest.put("autoCapTime", "0");
            chargeRequest.put("autoCapture", "Y");
            chargeRequest.put("email", mEmailID);
            chargeRequest.put("value", finalAmount); /* payment amount (billing amount * 100) */
            chargeRequest.put("chargeMode", 2);
            chargeRequest.put("attemptN3D", true);
            // This udf1 value is the only request-body difference from proceedPayment.
            chargeRequest.put("udf1","mada");
            chargeRequest.put("currency", "SAR");
            chargeRequest.put("failUrl",failURL);
            chargeRequest.put("successUrl",successURL);
            chargeRequest.put("trackId", "" + mOrderId);
            chargeRequest.put("cardToken", cardToken);

        } catch (JSONException e) {
            e.printStackTrace();
            goToError();
        }
        containerProgressBar.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api2.checkout.com/v2/charges/token", chargeRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                containerProgressBar.setVisibility(View.GONE);
                Log.d("TAG", response.toString());

                try {
                    String statusCode = response.getString("responseCode");
                    if (statusCode.equalsIgnoreCase("10000")) {
                        String payment_token = response.getString("id");
                        String redirectUrl = response.getString("redirectUrl");

                        Intent intent = new Intent(context, Payment_details.class);
                        intent.putExtra("payment_token", payment_token);
                        intent.putExtra("redirectUrl", redirectUrl);
                        startActivityForResult(intent, 2700);

                    } else {
                        goToErrorFromPayment("Error");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    goToError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("TAG", error.getMessage(), error);

                goToError();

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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", secretKey);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private String publicKey = "YOUR_CHECKOUT_PUBLIC_KEY";
    private String secretKey = "YOUR_CHECKOUT_SECRET_KEY";


    /**
     * Tells the server that the card order's payment went through. On any response it clears the
     * coupon preferences, logs an analytics event, and opens MainDrawer with the order details,
     * finishing checkout.
     */
    public void updateOrderStatus(final String customer_id, final String delivery_time, final String TotalBill, final float subTotalFinal, final String orderID){
        containerProgressBar.setVisibility(View.VISIBLE);
        final String language = Utils.getPreferences("language", context);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                CONSTANTS.domain + "index2.php?route=checkout/confirmapinew/confirmPaymentNotification", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                containerProgressBar.setVisibility(View.GONE);
                try {

                    // Subtotals above 100 clear the stored coupon here, and the lines below clear
                    // both coupon preferences for every order as well.
                    if (subTotalFinal > 100) {
                        Utils.savePreferences("fs_Coupon", "", context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String firstName = Utils.getPreferences("fs_firstname", context);
                AppController.getInstance().trackEvent("Checkout", "Order placed " + TotalBill + " SR", "" + firstName + " placed order" + " of amount" + TotalBill + " SR");
                Utils.savePreferences("fs_Coupon_name", "", context);
                Utils.savePreferences("fs_Coupon", "", context);

                // MainDrawer receives the unstripped delivery time, the popup's selected slot
                // text, the bill, the order id and a placed flag.
                Intent intent = new Intent(context, MainDrawer.class);
                intent.putExtra("delivery_time", delivery_time);
                intent.putExtra("selected_delivery_time", idtvSelectedDeliverySlot.getText().toString());
                intent.putExtra("TotalBill", TotalBill);
                intent.putExtra("isOrderPlaced", true);
                intent.putExtra("orderID",orderID);
                startActivity(intent);
                finish();
            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                params.put("orders_id", orderID);
                params.put("language_id", language);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Used after a non-card order succeeds. It asks the server to empty this customer's cart for
     * the device, then runs the same coupon clearing, analytics and MainDrawer navigation as
     * updateOrderStatus.
     */
    public void emptyCart(final String customer_id, final String device_id, final String delivery_time, final String TotalBill, final float
            subTotalFinal, final String orderID) {

        containerProgressBar.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                CONSTANTS.domain + "index2.php?route=product/productapi/emptyCartV2", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                containerProgressBar.setVisibility(View.GONE);
                try {

                    // subTotalFinal defaults to 0 when the intent lacked it, so this clear is then
                    // skipped; the unconditional clears below still run.
                    if (subTotalFinal > 100) {
                        Utils.savePreferences("fs_Coupon", "", context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String firstName = Utils.getPreferences("fs_firstname", context);
                AppController.getInstance().trackEvent("Checkout", "Order placed " + TotalBill + " SR", "" + firstName + " placed order" + " of amount" + TotalBill + " SR");
                Utils.savePreferences("fs_Coupon_name", "", context);
                Utils.savePreferences("fs_Coupon", "", context);

                Intent intent = new Intent(context, MainDrawer.class);
                intent.putExtra("delivery_time", delivery_time);
                intent.putExtra("selected_delivery_time", idtvSelectedDeliverySlot.getText().toString());
                intent.putExtra("TotalBill", TotalBill);
                intent.putExtra("isOrderPlaced", true);
                intent.putExtra("orderID",orderID);
                startActivity(intent);
                finish();
            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                params.put("device_id", device_id);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Posts a new address with the given fields. Any response counts as success: it shows a toast
     * and reloads the address list, which also reloads the delivery days.
     */
    public void addNewAddress(final String firstname, final String lastname, final String address, final String city, final String country_id,
                              final String customerid, final Context context) {

        containerProgressBar.setVisibility(View.VISIBLE);

        final String url = CONSTANTS.domain + "index2.php?route=api/newAddress/add";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                containerProgressBar.setVisibility(View.GONE);
                try {
                    // The response body is not checked, so a server-side rejection still shows the
                    // success toast and refreshes the list.
                    Toast.makeText(context, "New Address Added Successfully", Toast.LENGTH_SHORT).show();
                    String customer_id = Utils.getPreferences("fs_customer_id", context);
                    getAddress(customer_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerProgressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, getString(R.string.Server_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("firstname", firstname);
                params.put("lastname", lastname);
                params.put("address", address);
                params.put("city", city);
                params.put("country_id", country_id);
                params.put("customerid", customerid);

                Utils.logPostParams(url, params);

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);


    }

    /**
     * Shows a progress view, reads the current position, and reverse-geocodes it into
     * addressFromLatLong and cityFromLatLong for prefilling the add-address dialog. If location is
     * unavailable, it shows the settings prompt instead.
     */
    private void getgps() {
        ProgressView progressView = new ProgressView(context);
        progressView.show();
        GPSTracker gps;
        gps = new GPSTracker(context);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            String address_line = null;
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // At most one result is requested. The geocoder performs a blocking lookup, and an
                // IOException leaves both fields as they were.
                List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                Log.d("address line 10", "" + listAddresses);
                if (null != listAddresses && listAddresses.size() > 0) {
                    System.out.println(listAddresses.get(0).getAddressLine(0));
                    addressFromLatLong = listAddresses.get(0).getAddressLine(0);
                    // The locality fills both the city field and the state used in the logged
                    // address line.
                    cityFromLatLong = listAddresses.get(0).getLocality();
                    String state = listAddresses.get(0).getLocality();
                    String country = listAddresses.get(0).getCountryName();

                    address_line = state + ", " + country;
                }

                Log.d("address line 0", address_line + "");
                progressView.dismiss();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("address line 1", "ex");
                progressView.dismiss();

            }

        } else {
            // The progress view is dismissed before the settings prompt so they do not overlap.
            progressView.dismiss();
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    /**
     * Opens a borderless dialog prefilled with the geocoded address and city. Saving needs
     * non-empty first name, last name and address, while the city may be empty. The request uses a
     * fixed country id, and the dialog closes right after the request is queued.
     */
    public void showAddNewAddressDialog(final Context context) {

        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.add_new_address);
        final TextInputEditText idfName = (TextInputEditText) finalDialog.findViewById(R.id.idfName);
        final TextInputEditText idlName = (TextInputEditText) finalDialog.findViewById(R.id.idlName);
        idCity = (TextInputEditText) finalDialog.findViewById(R.id.idCity);
        idAddress = (TextInputEditText) finalDialog.findViewById(R.id.idAddress);
        TextView idbtnUpdateProfile = (TextView) finalDialog.findViewById(R.id.idbtnUpdateProfile);
        Toolbar toolbarAddNewAddress = (Toolbar) finalDialog.findViewById(R.id.toolbarAddNewAddress);
        idCity.setText(cityFromLatLong);
        idAddress.setText(addressFromLatLong);

        finalDialog.setCanceledOnTouchOutside(false);

        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        finalDialog.show();

        idbtnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstName = idfName.getText().toString();
                String lastName = idlName.getText().toString();
                String address = idAddress.getText().toString();
                String city = idCity.getText().toString();
                if (!firstName.isEmpty() && !lastName.isEmpty() && !address.isEmpty()) {
                    String customerid = Utils.getPreferences("fs_customer_id", context);
                    addNewAddress(firstName, lastName, address, city, "184", customerid, context);

                    // The dialog closes immediately instead of waiting for the response, so any
                    // network error only appears as a toast.
                    finalDialog.cancel();

                } else {
                    Toast.makeText(context, getString(R.string.Please_fill_all_fields), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Tapping the dialog's toolbar dismisses it without saving.
        toolbarAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();
            }
        });
    }

}
