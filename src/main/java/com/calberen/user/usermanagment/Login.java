/*
 * Signs a customer in with e-mail and password, then moves on to the next screen. The button
 * checks that both fields are filled and calls login, which shows the progress view and posts the
 * credentials with the saved device id through the shared Volley queue. A successful reply stores
 * the customer's id, names, e-mail and a logged-in flag in preferences and calls goOn, which reads
 * the FromCart extra to pick the next screen; any failure leaves the user here with a toast.
 */
package com.calberen.user.usermanagment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calberen.user.R;
import com.calberen.user.cart.Cart;
import com.calberen.user.checkout.Checkout;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * E-mail and password login. On success the customer is saved in preferences, then the screen goes
 * on as Cart's FromCart extra says: "YES" to Checkout (coupon and totals forwarded), "NO" back to
 * the cart, none just closes.
 */
public class Login extends AppCompatActivity {

    Context context;
    EditText idetEmail, idetPassword;
    Button idbtnLogin;
    Toolbar toolbarLogin;
    ProgressView pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        context = this;
        pd = new ProgressView(context);

        idetEmail = (EditText) findViewById(R.id.idetEmail);
        idetPassword = (EditText) findViewById(R.id.idetPassword);
        idbtnLogin = (Button) findViewById(R.id.idbtnLogin);
        toolbarLogin = (Toolbar) findViewById(R.id.toolbarLogin);

        toolbarLogin.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        idbtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed but the password is sent as typed, so leading or trailing
                // spaces in it count.
                String email = idetEmail.getText().toString().trim();
                String password = idetPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(context, getString(R.string.screens_enter_email_password), Toast.LENGTH_SHORT).show();
                } else {
                    login(email, password);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The progress view is dismissed here too, so it is not left showing over a screen that is
        // gone while a request is still pending.
        pd.dismiss();
        super.onDestroy();
    }

    private void login(final String email, final String password) {
        // Shown before the request is queued; the success, parse-failure and network-error paths
        // each dismiss it.
        pd.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                CONSTANTS.domain + "index2.php?route=account/loginapi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String msg = obj.optString("msg");
                    // optString gives "" when msg is absent, which fails this test and falls to
                    // the generic failure toast; the check ignores case, so "SUCCESS" also passes.
                    if (msg.equalsIgnoreCase("success")) {
                        // Each field is read with a throwing getter, so a reply lacking result or
                        // any of its five keys jumps to the catch, shows the failure toast and
                        // never reaches goOn.
                        JSONObject result = obj.getJSONObject("result");
                        Utils.savePreferences("fs_customer_id", result.getString("customer_id"), context);
                        Utils.savePreferences("fs_loggedIn", "true", context);
                        Utils.savePreferences("fs_firstname", result.getString("firstname"), context);
                        Utils.savePreferences("fs_last_name", result.getString("lastname"), context);
                        Utils.savePreferences("fs_email", result.getString("email"), context);
                        goOn();
                    } else {
                        Toast.makeText(context, msg.isEmpty() ? getString(R.string.screens_login_failed) : msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.screens_login_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(context, getString(R.string.screens_network_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                // device_id comes from the preference AppController fills on first start.
                params.put("device_id", Utils.getPreferences("deviceID", context));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Where to go once logged in, from the FromCart extra Cart puts.
     */
    private void goOn() {
        Intent in = getIntent();
        // "YES" goes to Checkout, "NO" goes back to Cart, and a missing or other value starts
        // nothing; finish runs in every case, so Back does not return to this screen.
        String fromCart = in.getStringExtra("FromCart");
        if ("YES".equals(fromCart)) {
            Intent i = new Intent(context, Checkout.class);
            String coupnCode = in.getStringExtra("coupnCode");
            // A missing coupon becomes "" and a missing subtotal becomes 0, while TotalBill is
            // passed on as is, possibly null.
            i.putExtra("coupnCode", coupnCode == null ? "" : coupnCode);
            i.putExtra("TotalBill", in.getStringExtra("TotalBill"));
            i.putExtra("subTotalFinal", in.getFloatExtra("subTotalFinal", 0));
            startActivity(i);
        } else if ("NO".equals(fromCart)) {
            startActivity(new Intent(context, Cart.class));
        }
        finish();
    }
}
