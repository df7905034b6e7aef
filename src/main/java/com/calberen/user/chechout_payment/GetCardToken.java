/*
 * Collects card details, turns them into a card token through the CheckoutKit library, and then
 * either hands the token back to the calling screen or charges it directly. onCreate prefills the
 * form from saved preferences and intent extras. The button's getCardToken calls fetchToken, which
 * classifies the card by its first six digits and runs ConnectionTask off the UI thread.
 * ConnectionTask validates and tokenizes the card; its onPostExecute then either returns the token
 * through setResult when no order ID was passed, or calls callPayment to charge it. A successful
 * charge opens Payment_details under request code 2700, and its OK result leads through
 * goToSuccess to updateOrderStatus and a final RESULT_OK, while the progress view pd and the
 * button's enabled state are shared by every step.
 */
package com.calberen.user.chechout_payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.checkout.CardValidator;
import com.checkout.CheckoutKit;
import com.checkout.exceptions.CardException;
import com.checkout.exceptions.CheckoutException;
import com.checkout.models.Card;
import com.checkout.models.CardTokenResponse;
import com.calberen.user.R;
import com.calberen.user.checkout.Checkout;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCardToken extends AppCompatActivity {
    /**
     * Assigned to this activity in onCreate; every toast, dialog and preference call below uses
     * it.
     */
    Context context;
    EditText name, cardNumber;
    ProgressView pd;
    Toolbar toolbarCheckoutPayment;
    /**
     * Taken from the "orderID" extra. When null or empty, the token is returned to the caller
     * instead of being charged; otherwise it is sent as trackId in the charge and as orders_id in
     * the confirmation.
     */
    String orderID;
    /**
     * Decimal amount text from the "TotalBill" extra; both charge builders parse it with
     * Float.valueOf, and updateOrderStatus puts it into the analytics event.
     */
    String mTotalBill;
    String mEmailID;
    Spinner spinnerY;
    Spinner spinnerM;
    Button buttonMain;
    private EditText cvvField;
    CheckBox idcbSaveCardIfo;
    /**
     * Passed to CheckoutKit.getInstance in doInBackground to create the card token from the
     * device.
     */
    private String publicKey = "pk_YOUR_PUBLIC_KEY";
    /**
     * Sent unchanged as the Authorization header of both charge requests.
     */
    private String secretKey = "sk_YOUR_SECRET_KEY";
    private final String TAG_REQUEST = "MY_TAG";
    /**
     * Sent as successUrl in both charge bodies, with failURL as failUrl; both are static, so a
     * change made anywhere applies to every instance.
     */
    public static String successURL = "https://facebook.com";
    public static String failURL = "https://google.com.pk";
    private String unsuccessfulPaymentMsg;
    private String paymentFailed;
    private String paymentMadeSuccessfulMsg;
    /**
     * Set by fetchToken before each tokenization and read afterwards by callPayment to pick the
     * charge request; it is also returned to the caller as the "isMADACard" extra.
     */
    boolean isMADACard = false;
    /**
     * Read from the "isRetry" extra; echoed back as "fromRetry" with the token and copied into
     * Checkout.IsCardTokenVerificationCancelled on back press.
     */
    boolean isRetry = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_card_token);

        context = this;
        // Messages are resolved once here because the network callbacks and dialogs below use
        // these fields directly.
        unsuccessfulPaymentMsg = getString(R.string.payment_wasnt_successful);
        paymentFailed = getString(R.string.oops_payment_failed);

        paymentMadeSuccessfulMsg = getString(R.string.payment_made_successful);

        name = (EditText) findViewById(R.id.name);
        spinnerM = (Spinner) findViewById(R.id.spinnerMonth);
        spinnerY = (Spinner) findViewById(R.id.spinnerYear);
        cardNumber = (EditText) findViewById(R.id.number);
        toolbarCheckoutPayment = (Toolbar) findViewById(R.id.toolbarCheckoutPayment);

        buttonMain = (Button) findViewById(R.id.buttonMain);
        idcbSaveCardIfo = (CheckBox) findViewById(R.id.idcbSaveCardIfo);
        cvvField = (EditText) findViewById(R.id.cvv);

        // Both spinners show string arrays from resources; the selected item text, not its
        // position, is what later goes into validation, the Card object and the saved preferences.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.months, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerM.setAdapter(adapter);

        pd = new ProgressView(context);


        ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(this, R.array.years, android.R.layout.simple_spinner_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerY.setAdapter(yearAdapter);

        buttonMain.setEnabled(true);
        Intent intent = getIntent();
        // The name from the intent is only a fallback; a saved name from an earlier checked "save
        // card" wins.
        String fullName = intent.getStringExtra("fullName");
        orderID = intent.getStringExtra("orderID");
        mTotalBill = intent.getStringExtra("TotalBill");
        mEmailID = intent.getStringExtra("emailID");
        isRetry = intent.getBooleanExtra("isRetry", false);

        // These preference keys are the ones onPostExecute writes when the save box is checked. It
        // writes the CVV key as an empty string, so the CVV field normally starts blank.
        String mFullName = Utils.getPreferences("fullName", context);
        String mCardNumber = Utils.getPreferences("mCardNumber", context);
        String mCVV = Utils.getPreferences("mCvv", context);
        String ccMonth = Utils.getPreferences("calberen_expiry_month", context);
        String ccYear = Utils.getPreferences("calberen_expiry_year", context);

        if (mFullName.isEmpty()) {
            name.setText(fullName);
        } else {
            name.setText(mFullName);
        }

        cardNumber.setText(mCardNumber);
        cvvField.setText(mCVV);


        // An unsaved month defaults to "01". The stored text is parsed and used directly as the
        // spinner position, so "05" selects position 5, and a non-numeric value would throw here.
        if (ccMonth.isEmpty()) {
            ccMonth = "01";
        }
        spinnerM.setSelection(Integer.parseInt(ccMonth));

        int spnPos;
        // Years 2019 to 2026 map to fixed positions 1 to 8. Any other year is looked up in the
        // adapter, and Math.max turns a miss (-1) into position 0, so an empty saved year selects
        // the first entry.
        switch (ccYear) {
            case "2019":
                spnPos = 1;
                break;

            case "2020":
                spnPos = 2;
                break;

            case "2021":
                spnPos = 3;
                break;

            case "2022":
                spnPos = 4;
                break;

            case "2023":
                spnPos = 5;
                break;
            case "2024":
                spnPos = 6;
                break;

            case "2025":
                spnPos = 7;
                break;
            case "2026":
                spnPos = 8;
                break;
            default:
                spnPos = Math.max(0, yearAdapter.getPosition(ccYear));
                break;
        }

        spinnerY.setSelection(spnPos);

        // The title shows the total exactly as passed; for example, "12.50" gives the
        // proceed_payment text, then " (12.50) ", then the SAR text.
        String toolbarTotal = getIntent().getStringExtra("TotalBill");
        toolbarCheckoutPayment.setTitle(getString(R.string.proceed_payment) + " (" + toolbarTotal + ") " + getString(R.string.SAR));
        toolbarCheckoutPayment.setTitleTextColor(Color.WHITE);

        // A tap anywhere on the toolbar behaves like the back button.
        toolbarCheckoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the progress view so it does not stay on screen, and stores isRetry in Checkout's
        // static flag before the activity finishes.
        super.onBackPressed();

        if (pd != null) {
            pd.dismiss();
        }

        Checkout.IsCardTokenVerificationCancelled = isRetry;

        finish();
    }

    /**
     * Takes a View so it can serve as a click handler, and only delegates to fetchToken.
     */
    public void getCardToken(View view) {
        fetchToken();
    }

    private void fetchToken() {
        try {
            // Spaces are stripped only for the prefix check; ConnectionTask reads the raw field
            // text again for validation and tokenization.
            String cardNoStr = cardNumber.getText().toString().replace(" ", "");

            // A number of seven or fewer digits does nothing at all: no progress view, no message
            // and no request.
            if (cardNoStr.length() > 7) {
                // The first six characters are parsed as an int. A non-digit among them throws
                // NumberFormatException, which the catch below turns into goToError. For example,
                // "5888 4500 ..." becomes "588845", which is in the list, so isMADACard becomes
                // true.
                String madaKey = cardNoStr.substring(0, 6);

                Log.d("madaKey", madaKey);

                // listOfMadaBINS builds a new list on each call, and contains scans it in order.
                if (listOfMadaBINS().contains(Integer.parseInt(madaKey))) {
                    isMADACard = true;
                } else {
                    isMADACard = false;
                }

                // The progress view is shown and the button disabled before the task starts, so a
                // second tap cannot launch another tokenization. Every failure path turns the
                // button back on.
                if (pd != null) {
                    pd.show();
                }
                buttonMain.setEnabled(false);
                // The string argument is ignored by doInBackground.
                new ConnectionTask().execute("");
            }
        } catch (Exception e) {
            e.printStackTrace();

            goToError();
        }
    }

    /**
     * Handles failures generically: it hides the progress view, shows the payment-failed toast and
     * re-enables the button, leaving the entered data in place for another attempt.
     */
    private void goToError() {
        //hide loading indicator
        if (pd != null) {
            pd.dismiss();
        }
        //display error message
        Toast.makeText(context, paymentFailed, Toast.LENGTH_SHORT).show();

        buttonMain.setEnabled(true);
    }

    /**
     * Shows payment-stage failures in a dialog that cannot be cancelled by touching outside, so
     * the user must pick retry or cancel.
     */
    private void goToErrorFromPayment(String msg) {
        //hide loading indicator
        if (pd != null) {
            pd.dismiss();
        }

        buttonMain.setEnabled(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.oops_payment_failed);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int buttonId) {
                dialog.cancel();

                // Retry runs the whole flow again from fetchToken, so a new card token is
                // requested instead of reusing the previous one.
                fetchToken();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int buttonId) {
                dialog.cancel();
                // Cancel finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });

        builder.show();


    }

    /**
     * Reached only from onActivityResult when Payment_details returns RESULT_OK. The toast is
     * shown and then the order is confirmed with the backend.
     */
    private void goToSuccess(String msg) {
        //hide loading indicator
        if (pd != null) {
            pd.dismiss();
        }
        //display success message
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

        updateOrderStatus();
    }

    /**
     * Posts the order confirmation to the backend's confirmPaymentNotification route as form
     * parameters. Its success callback clears the coupon preferences and shows a dialog whose OK
     * button finishes the activity with RESULT_OK and "fromCardUI" set to true.
     */
    public void updateOrderStatus() {

        if (pd != null) {
            pd.show();
        }
        // The customer ID and the language setting come from preferences, not from the intent;
        // they are captured as finals for getParams.
        final String customer_id = Utils.getPreferences("fs_customer_id", context);
        final String selectedLocale = Utils.getPreferences("language", context);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.domain + "index2.php?route=checkout/confirmapinew/confirmPaymentNotification",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {
                            if (pd != null) {
                                pd.dismiss();
                            }

                            // The saved first name appears both in the analytics event and in the
                            // success dialog text.
                            String mUserName = Utils.getPreferences("fs_firstname", context);

                            AppController.getInstance().trackEvent("Checkout", "Order placed " + mTotalBill + " SR", mUserName + " placed order of amount" + mTotalBill + " SR");

                            // Both coupon preferences are reset to empty only after the backend
                            // answers successfully.
                            Utils.savePreferences("fs_Coupon_name", "", context);
                            Utils.savePreferences("fs_Coupon", "", context);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.payment_made_successful);
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.Good_news) + " " + mUserName + ". " + getString(R.string.your_payment_for_order) + " " + orderID + " " + getString(R.string.has_been_made_successful));
                            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int buttonId) {
                                    dialog.cancel();

                                    Intent intent = new Intent();
                                    intent.putExtra("fromCardUI", true);
                                    // This is the one place where the activity finishes with
                                    // RESULT_OK after a charge. The no-order path in onPostExecute
                                    // sets its own RESULT_OK with the token.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                            builder.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();

                            Log.d("CalberenTAG", "Get card token: updateOrderStatus -> ex: " + ex.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (pd != null) {
                    pd.dismiss();
                }

                // The order of these checks matters: in Volley, NoConnectionError is a subclass of
                // NetworkError, so it must be tested first to get its own message.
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
                } else {
                    Toast.makeText(context, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            /**
             * Passing some request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends this map form-encoded as the POST body.
                Map<String, String> params = new HashMap<>();


                params.put("customer_id", customer_id);
                params.put("orders_id", orderID);
                params.put("language_id", selectedLocale);
                return params;
            }
        };

        // Set the timeout in milliseconds
        int timeout = 0;
        // Number of retry
        int retry = 1;
        //Backoff multiplier
        float backoffMultiplier = 1;

        // Volley retry policy with an initial timeout of 0 ms, one retry and a backoff multiplier
        // of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, retry, backoffMultiplier));

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 2700: result of the Payment_details screen
        if (requestCode == 2700) {
            if (resultCode == RESULT_OK) {
                goToSuccess(paymentMadeSuccessfulMsg);
            } else if (resultCode == RESULT_CANCELED) {

                Log.d("called", "back from AddCard class result Cancel");

                goToError();
            }
        }
    }

    /**
     * Validates and tokenizes on AsyncTask's background thread. The view fields are looked up when
     * the task is constructed in fetchToken, on the UI thread, and every view change inside
     * doInBackground is posted through runOnUiThread.
     */
    class ConnectionTask extends AsyncTask<String, Void, String> {
        final EditText numberField = (EditText) findViewById(R.id.number);
        final Spinner spinMonth = (Spinner) findViewById(R.id.spinnerMonth);
        final Spinner spinYear = (Spinner) findViewById(R.id.spinnerYear);

        /**
         * This tint is applied with SRC_ATOP to the background of an invalid field;
         * clearFieldsError removes it.
         */
        final int errorColor = Color.rgb(204, 0, 51);

        /**
         * Tests all three conditions without stopping at the first failure, so every bad field is
         * tinted in one pass. For the CVV only emptiness is checked; format problems surface later
         * as a CardException from the Card constructor.
         */
        private boolean validateCardFields(String number, String expMonth, String expYear, String cvv) {
            boolean valid = true;
            // Old tints are cleared first, so a field the user has since corrected loses its mark.
            clearFieldsError();

            if (!CardValidator.validateCardNumber(number)) {
                valid = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        numberField.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }

            if (!CardValidator.validateExpiryDate(expMonth, expYear)) {
                valid = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinMonth.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                        spinYear.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }

            if (cvv.equals("")) {
                valid = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvvField.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }

            return valid;
        }

        private void clearFieldsError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cvvField.getBackground().clearColorFilter();
                    spinMonth.getBackground().clearColorFilter();
                    spinYear.getBackground().clearColorFilter();
                    numberField.getBackground().clearColorFilter();
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            Card ccard;
            final String[] authToken = {""};

            // The expiry month and year are passed as the spinners' item text, exactly as the
            // resource arrays hold them.
            if (validateCardFields(numberField.getText().toString(), spinMonth.getSelectedItem().toString(), spinYear.getSelectedItem().toString(), cvvField.getText().toString())) {
                clearFieldsError();
                try {
                    ccard = new Card(numberField.getText().toString(), name.getText().toString(), spinMonth.getSelectedItem().toString(), spinYear.getSelectedItem().toString(), cvvField.getText().toString());

                    // This is a blocking network call with the public key. It is allowed here only
                    // because doInBackground is off the main thread, where Android would reject
                    // network access.
                    com.checkout.httpconnector.Response response = CheckoutKit.getInstance(publicKey).createCardToken(ccard);
                    if (!response.hasError) {
                        // The model is cast to CardTokenResponse only when hasError is false.
                        authToken[0] = ((CardTokenResponse) response.model).getCardToken();
                        Log.d("CalberenTAG", "Auth token received");
                    } else {
                        // On a service error, goToError runs on the UI thread while authToken
                        // stays empty, so onPostExecute also shows the Card_not_valid toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToError();
                            }
                        });

                    }
                } catch (final CardException e) {
                    // Only the field named by the exception type is tinted; any other type marks
                    // nothing, but the empty token still triggers the Card_not_valid toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (e.getType().equals(CardException.CardExceptionType.INVALID_CVV)) {
                                cvvField.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                            } else if (e.getType().equals(CardException.CardExceptionType.INVALID_EXPIRY_DATE)) {
                                spinMonth.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                                spinYear.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);

                            } else if (e.getType().equals(CardException.CardExceptionType.INVALID_NUMBER)) {
                                numberField.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    });
                } catch (CheckoutException | IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToError();
                        }
                    });
                }
            }

            // An empty string signals failure on every path: invalid fields, a service error or a
            // caught exception.
            return authToken[0];
        }

        @Override
        protected void onPostExecute(String cardToken) {
            super.onPostExecute(cardToken);
            // onPostExecute runs on the UI thread. An empty token undoes the progress and button
            // state set in fetchToken and stops here.
            if (cardToken.isEmpty()) {

                if (pd != null) {
                    pd.dismiss();
                }
                buttonMain.setEnabled(true);

                Toast.makeText(context, getString(R.string.Card_not_valid), Toast.LENGTH_SHORT).show();

                return;

            }
            // Card details are saved only after a token was issued, so a card the service rejects
            // is never stored. The raw number text, spaces included, and the spinner texts are
            // stored for onCreate to read back.
            if (idcbSaveCardIfo.isChecked()) {
                String mFullName = name.getText().toString();
                String mCardNumber = cardNumber.getText().toString();
                String ccMonth = spinnerM.getSelectedItem().toString();
                String ccYear = spinnerY.getSelectedItem().toString();

                Utils.savePreferences("fullName", mFullName, context);
                Utils.savePreferences("mCardNumber", mCardNumber, context);
                // the CVV is never stored: a saved card is prefilled without it
                Utils.savePreferences("mCvv", "", context);
                Utils.savePreferences("calberen_expiry_month", ccMonth, context);
                Utils.savePreferences("calberen_expiry_year", ccYear, context);
            }

            // With no order, the caller receives the token, the card type and the retry flag, and
            // does its own charging.
            if (orderID == null || orderID.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("cardToken", cardToken);
                intent.putExtra("isMADACard", isMADACard);
                intent.putExtra("fromRetry", isRetry);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The progress view stays visible here; each later outcome in the charge and
                // confirmation steps dismisses it.
                callPayment(cardToken);
            }
        }
    }

    /**
     * Builds the JSON charge body and POSTs it with the secret key as Authorization. A
     * responseCode of "10000" opens Payment_details with the returned id and redirectUrl under
     * code 2700, and onActivityResult handles the outcome.
     */
    private void proceedPayment(String cardToken) {
        JSONObject object = new JSONObject();

        try {
            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");

            String timeStamp = sdf.format(date);

            System.out.println(timeStamp);

            float val = Float.valueOf(mTotalBill);

            // Converts the decimal total to the smallest currency unit: "12.50" gives 12.5 * 100 =
            // 1250.0, rounded to 1250. Math.round absorbs small float error from the
            // multiplication.
            int amountInHalalas = Math.round(val * 100.0f);

            object.put("autoCapTime", "0");
            object.put("autoCapture", "Y");

            object.put("email", mEmailID);
            object.put("value", amountInHalalas);

            object.put("chargeMode", 2);
            object.put("attemptN3D", true);
            object.put("failUrl", GetCardToken.failURL);
            object.put("successUrl", GetCardToken.successURL);
            object.put("currency", "SAR");
            // Concatenating with "" turns the order ID into the trackId string; onPostExecute
            // routes here only when orderID is non-empty.
            object.put("trackId", "" + orderID);
            object.put("cardToken", cardToken);
        } catch (JSONException e) {
            e.printStackTrace();

            goToError();
        }

        int method = Request.Method.POST;
        String url = "https://api2.checkout.com/v2/charges/token";

        JsonObjectRequest request = new JsonObjectRequest(method, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("TAG", response.toString());

                try {
                    // Only the code "10000" counts as success. Any other code opens the retry
                    // dialog with the fixed text "Error".
                    if (response.getString("responseCode").equalsIgnoreCase("10000")) {
                        //successful
                        final String payment_token = response.getString("id");
                        String redirectUrl = response.getString("redirectUrl");

                        Intent sendIntent = new Intent(context, Payment_details.class);
                        sendIntent.putExtra("payment_token", payment_token);
                        sendIntent.putExtra("redirectUrl", redirectUrl);
                        // 2700 must stay equal to the code checked in onActivityResult.
                        startActivityForResult(sendIntent, 2700);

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

                // goToError runs first, hiding progress, showing the generic toast and re-enabling
                // the button. A response body is then parsed for its "message": "Validation error"
                // opens the retry dialog, and any other message is shown as a toast.
                goToError();

                try {
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");

                            Log.d("body", body);

                            JSONObject serverResponse = new JSONObject(body);
                            String msg = serverResponse.getString("message");

                            if (msg.contains("Validation error")) {
                                goToErrorFromPayment(unsuccessfulPaymentMsg);
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                // Supplies the secret key as the raw Authorization header value; this path sends
                // no other headers.
                map.put("Authorization", secretKey);

                return map;
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSONObject body as JSON for the charge request.
                return "application/json";
            }
        };

        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the same charge as proceedPayment with an extra udf1 field set to "mada". Its success
     * handler dismisses the progress view before reading the response, and its error handler
     * chooses a toast only by Volley error type, without reading the response body.
     */
    private void proceedPaymentWithMADA(String cardToken) {
        JSONObject object = new JSONObject();

        try {
            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");

            String timeStamp = sdf.format(date);

            System.out.println(timeStamp);

            float val = Float.valueOf(mTotalBill);

            int amountInHalalas = Math.round(val * 100.0f);

            object.put("autoCapTime", "0");
            object.put("autoCapture", "Y");

            object.put("email", mEmailID);
            object.put("value", amountInHalalas);

            object.put("chargeMode", 2);
            object.put("attemptN3D", true);
            object.put("udf1", "mada");
            object.put("currency", "SAR");

            object.put("failUrl", GetCardToken.failURL);
            object.put("successUrl", GetCardToken.successURL);
            object.put("trackId", "" + orderID);
            object.put("cardToken", cardToken);
        } catch (JSONException e) {
            e.printStackTrace();

            goToError();
        }

        int method = Request.Method.POST;
        String url = "https://api2.checkout.com/v2/charges/token";

        JsonObjectRequest request = new JsonObjectRequest(method, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //hide loading indicator
                if (pd != null) {
                    pd.dismiss();
                }


                Log.d("TAG", response.toString());

                try {
                    // As in proceedPayment, only "10000" leads to Payment_details; anything else
                    // opens the retry dialog.
                    if (response.getString("responseCode").equalsIgnoreCase("10000")) {
                        //successful
                        final String payment_token = response.getString("id");
                        String redirectUrl = response.getString("redirectUrl");

                        Intent sendIntent = new Intent(context, Payment_details.class);
                        sendIntent.putExtra("payment_token", payment_token);
                        sendIntent.putExtra("redirectUrl", redirectUrl);
                        startActivityForResult(sendIntent, 2700);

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

                // goToError already shows a toast and re-enables the button; the type-specific
                // toast below appears in addition.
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

                Map<String, String> map = new HashMap<>();

                map.put("Authorization", secretKey);

                return map;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Chooses the charge request by the isMADACard value that fetchToken set for the current card
     * number.
     */
    private void callPayment(String cardToken) {
        if (isMADACard) {
            proceedPaymentWithMADA(cardToken);
        } else {
            proceedPayment(cardToken);
        }
    }

    /**
     * Returns a fresh list of six-digit integers that fetchToken compares with the card's first
     * six digits. Order does not affect contains, and a repeated entry does not change the result.
     */
    public List<Integer> listOfMadaBINS() {

        List<Integer> madaBins = new ArrayList<Integer>();


        madaBins.add(588845);
        madaBins.add(588846);
        madaBins.add(636120);
        madaBins.add(968201);
        madaBins.add(484783);
        madaBins.add(968203);
        madaBins.add(489317);
        madaBins.add(410685);
        madaBins.add(446672);

        madaBins.add(588850);
        madaBins.add(554180);
        madaBins.add(537767);
        madaBins.add(588982);
        madaBins.add(588851);

        madaBins.add(428331);
        madaBins.add(419593);
        madaBins.add(440647);
        madaBins.add(493428);
        madaBins.add(417633);
        madaBins.add(446393);
        madaBins.add(968205);
        madaBins.add(486094);
        madaBins.add(489318);
        madaBins.add(432328);
        madaBins.add(543357);
        madaBins.add(968202);
        madaBins.add(549760);

        madaBins.add(535989);
        madaBins.add(589005);
        madaBins.add(605141);
        madaBins.add(483010);
        madaBins.add(439956);
        madaBins.add(440795);
        madaBins.add(539931);
        madaBins.add(468540);
        madaBins.add(588847);
        madaBins.add(462220);
        madaBins.add(486095);
        madaBins.add(489319);
        madaBins.add(489319);

        madaBins.add(434107);
        madaBins.add(529415);
        madaBins.add(588849);
        madaBins.add(536023);
        madaBins.add(508160);
        madaBins.add(968204);
        madaBins.add(483011);
        madaBins.add(439954);
        madaBins.add(446404);
        madaBins.add(558848);
        madaBins.add(468541);
        madaBins.add(400861);
        madaBins.add(455708);
        madaBins.add(486096);
        madaBins.add(445564);
        madaBins.add(428672);
        madaBins.add(431361);
        madaBins.add(535825);
        madaBins.add(968209);

        madaBins.add(513213);
        madaBins.add(531095);
        madaBins.add(422817);
        madaBins.add(483012);
        madaBins.add(457865);
        madaBins.add(557606);
        madaBins.add(468542);
        madaBins.add(409201);
        madaBins.add(588848);
        madaBins.add(504300);
        madaBins.add(968211);
        madaBins.add(428673);

        madaBins.add(604906);
        madaBins.add(543085);
        madaBins.add(524514);
        madaBins.add(585265);
        madaBins.add(530906);
        madaBins.add(422818);
        madaBins.add(589206);
        madaBins.add(968208);
        madaBins.add(968210);
        madaBins.add(468543);

        madaBins.add(458456);
        madaBins.add(455036);
        madaBins.add(440533);
        madaBins.add(401757);

        madaBins.add(968206);
        madaBins.add(521076);
        madaBins.add(524130);
        madaBins.add(529741);
        madaBins.add(588983);
        madaBins.add(532013);
        madaBins.add(422819);
        madaBins.add(968207);

        return madaBins;
    }


}
