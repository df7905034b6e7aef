/*
 * Lists stores around a location, taken from the launching intent's lat/lng, else the device fix,
 * else the location saved by an earlier load. loadStores saves the location and radius, sends one
 * request, and both its callbacks rebuild storesList and call showStores, which picks between the
 * list and the empty text. Location permission is requested only on Android 6 and later, and only
 * when neither fine nor coarse is held; the answer, granted or not, leads to loadFromGps.
 */
package com.calberen.user.hyper_local;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calberen.user.R;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.GPSTracker;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Stores near a location: the extras lat/lng (from StoresMap) or else the GPS fix. The location and
 * radius are saved in preferences; a tap on a row (StoresAdapter) chooses the store. "Change" opens
 * StoresMap to pick another place.
 */
public class Stores extends AppCompatActivity {

    /**
     * Request code that ties onRequestPermissionsResult to the location request made in onCreate.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for StoresMap opened for a result; onActivityResult acts on this code only with
     * RESULT_OK and data.
     */
    private static final int REQUEST_CODE_MAP = 300;

    Context context;
    Toolbar toolbarStores;
    ListView idlvStores;
    TextView idtvNoStores, idtvSelectedAddress, idtvChangeLocation;
    ProgressView pd;
    /**
     * Shared by both request callbacks and showStores; each response clears it before filling, so
     * stores from an older load never stay mixed in.
     */
    ArrayList<StoreModel> storesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stores);
        // context must be set before ProgressView is built from it.
        context = this;
        pd = new ProgressView(context);

        toolbarStores = (Toolbar) findViewById(R.id.toolbarStores);
        idlvStores = (ListView) findViewById(R.id.idlvStores);
        idtvNoStores = (TextView) findViewById(R.id.idtvNoStores);
        idtvSelectedAddress = (TextView) findViewById(R.id.idtvSelectedAddress);
        idtvChangeLocation = (TextView) findViewById(R.id.idtvChangeLocation);

        // Opened from the store home there is a store to go back to.
        if (getIntent().getBooleanExtra("isFromStoreHome", false)) {
            toolbarStores.setNavigationIcon(R.drawable.ic_back);
            toolbarStores.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        idtvChangeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the store home StoresMap opens a fresh Stores itself (this one closes);
                // otherwise it returns the place as this request's result.
                boolean fromHome = getIntent().getBooleanExtra("isFromStoreHome", false);
                Intent map = new Intent(context, StoresMap.class).putExtra("isFromStoreHome", fromHome);
                if (fromHome) {
                    startActivity(map);
                    finish();
                } else {
                    startActivityForResult(map, REQUEST_CODE_MAP);
                }
            }
        });

        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        showAddress(getIntent().getStringExtra("SelectedAddess"));
        // Both extras must be present and non-empty; a lat of "24.7" with an empty lng falls
        // through to the device location.
        if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
            loadStores(lat, lng);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when neither permission is held, so holding coarse alone
            // goes straight to loadFromGps.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_CALLBACK_CONSTANT);
        } else {
            loadFromGps();
        }
    }

    @Override
    protected void onDestroy() {
        // A request may still be pending when the screen closes, so the progress view is dismissed
        // here as well as in the callbacks.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // Runs whether or not permission was granted; without a fix, loadFromGps falls back to
            // the saved location or the settings prompt.
            loadFromGps();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the current address and list as they are.
        if (requestCode == REQUEST_CODE_MAP && resultCode == RESULT_OK && data != null) {
            showAddress(data.getStringExtra("SelectedAddess"));
            loadStores(data.getStringExtra("lat"), data.getStringExtra("lng"));
        }
    }

    private void showAddress(String address) {
        // A null or empty address leaves the previous text showing.
        if (address != null && !address.isEmpty()) {
            idtvSelectedAddress.setText(address);
        }
    }

    /**
     * GPS fix, else the last saved location, else the settings prompt and the empty-list text.
     */
    private void loadFromGps() {
        GPSTracker gps = new GPSTracker(context);
        if (gps.canGetLocation()) {
            // Concatenating with "" turns each double into text, so 24.7 becomes "24.7".
            loadStores("" + gps.getLatitude(), "" + gps.getLongitude());
        } else if (!Utils.getPreferences("Lati", context).isEmpty()) {
            loadStores(Utils.getPreferences("Lati", context), Utils.getPreferences("Longi", context));
        } else {
            // With no location at all, the list is still shown empty so the no-stores text
            // appears.
            showStores();
            Toast.makeText(context, getString(R.string.screens_no_location), Toast.LENGTH_SHORT).show();
            gps.showSettingsAlert();
        }
    }

    /**
     * URL-encodes one query value, so "a b" becomes "a+b"; every Java platform must support UTF-8,
     * so the catch branch only satisfies the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Saves the location and radius first, so loadFromGps can reuse them even when this request
     * fails, then queues the request on the shared AppController queue.
     */
    public void loadStores(String lat, String lng) {
        String radius = Utils.getPreferences("radius", context);
        // An unset radius becomes "10" and is saved back, so later calls read it from preferences.
        if (radius.isEmpty()) {
            radius = "10";
        }
        Utils.savePreferences("Lati", lat, context);
        Utils.savePreferences("Longi", lng, context);
        Utils.savePreferences("radius", radius, context);
        String language = Utils.getPreferences("language", context);
        // An unset language becomes "1" for the request only; it is not saved.
        if (language.isEmpty()) {
            language = "1";
        }

        pd.show();
        // Every parameter travels in the URL query; no request body fields are set here even
        // though the method is POST.
        StringRequest strReq = new StringRequest(Request.Method.POST, CONSTANTS.domain
                + "index2.php?route=api/localisation/getStores&lat=" + encode(lat) + "&lng=" + encode(lng)
                + "&radius=" + encode(radius) + "&language=" + encode(language), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                // Cleared before parsing, so a reload replaces the list rather than appending to
                // it.
                storesList.clear();
                // Each store is added as soon as it is parsed, so stores read before a
                // JSONException stay in the list while the rest are dropped.
                try {
                    JSONObject obj = new JSONObject(response);
                    // When "result" is missing this throws at once, leaving the list empty so the
                    // no-stores text shows.
                    JSONArray result = obj.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject store = result.getJSONObject(i);
                        StoreModel model = new StoreModel();
                        model.setStoreID(store.getString("store_id"));
                        model.setStoreImage(store.getString("store_image"));
                        model.setStoreName(store.getString("store_name"));
                        model.setStoreNameEnglish(store.getString("store_name_en"));
                        model.setStoreNameArabic(store.getString("store_name_ar"));
                        model.setRating(store.getString("rating"));
                        model.setTime_content(store.getString("time_content"));
                        model.setStore_status(store.getString("store_status"));
                        model.setMinimum_order(store.getString("minimum_order"));
                        model.setDelivery_charges(store.getString("delivery_charges"));
                        model.setBanner(store.getString("banner"));
                        model.setAreaId(store.getString("area_id"));
                        model.setCity_id(store.getString("city_id"));
                        storesList.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether it succeeded or not.
                showStores();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // A failed request empties the list, so stores from an earlier location are not
                // left on screen.
                storesList.clear();
                showStores();
                Toast.makeText(context, getString(R.string.screens_network_error), Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void showStores() {
        // The last three arguments are not used by the adapter.
        idlvStores.setAdapter(new StoresAdapter(context, storesList, "", "", ""));
        // Exactly one of the list and the no-stores text is visible after each call.
        if (storesList.isEmpty()) {
            idlvStores.setVisibility(View.GONE);
            idtvNoStores.setVisibility(View.VISIBLE);
        } else {
            idtvNoStores.setVisibility(View.GONE);
            idlvStores.setVisibility(View.VISIBLE);
        }
    }
}
