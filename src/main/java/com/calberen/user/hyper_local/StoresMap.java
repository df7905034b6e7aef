/*
 * Shows a map on which the user picks a location by panning; a fixed marker and a reverse-geocoded
 * address follow the map centre. Once the map is ready and location permission is granted, the
 * camera jumps to the GPS fix. Camera-change callbacks then keep currentLatitude and
 * currentLongitude set to the camera target, and idle callbacks redraw the marker and address from
 * them. Searching through Places autocomplete or pressing the location icon only moves the camera,
 * and the same callbacks do the rest. The select button sends the coordinates and the address text
 * onward, either to Stores or back to the caller.
 */
package com.calberen.user.hyper_local;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.calberen.user.R;
import com.calberen.user.util.GPSTracker;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StoresMap extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    View mapView;
    /**
     * With currentLongitude, this is the single source of the chosen point. It is written by
     * getgps and the camera-change listener and read by the idle listener and the select button.
     */
    private double currentLatitude;
    private double currentLongitude;
    Button idbtnSelectLocation;
    Context context;
    GPSTracker gps;
    TextView idtvAddess;
    ArrayList<StoreModel> storesList = new ArrayList<>();
    ImageView idBack, locationButton;
    String TAG = "TAG";
    /**
     * Tags the autocomplete request so that onActivityResult handles only its own result.
     */
    int AUTOCOMPLETE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_styores_map);
        context = this;
        gps = new GPSTracker(context);
        idbtnSelectLocation = (Button) findViewById(R.id.idbtnSelectLocation);
        idtvAddess = (TextView) findViewById(R.id.idtvAddess);
        idBack = (ImageView) findViewById(R.id.idBack);
        locationButton = findViewById(R.id.ic_location);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMap stays null until onMapReady runs, so taps before then do nothing.
                if (mMap != null)
                    getMyLocation();

            }
        });

        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reports cancellation with an empty intent, so a caller waiting for a result
                // receives no coordinates.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        // The map arrives asynchronously in onMapReady. mapView is captured first so onMapReady
        // can adjust the built-in controls.
        mapFragment.getMapAsync(this);
        idbtnSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isFromStoreHome true, Stores is started directly. Otherwise the same intent
                // is returned as this activity's result. The activity finishes in both cases.
                boolean isFromStoreHome = getIntent().getBooleanExtra("isFromStoreHome", false);
                Intent i = new Intent(context, Stores.class);
                // Coordinates are sent as strings made by concatenation, for example 24.7136
                // becomes "24.7136", so the receiver must parse them back.
                i.putExtra("lat", "" + currentLatitude);
                i.putExtra("lng", "" + currentLongitude);
                i.putExtra("isFromStoreHome", isFromStoreHome);
                i.putExtra("SelectedAddess", idtvAddess.getText().toString());

                if (isFromStoreHome) {
                    startActivity(i);
                } else {
                    setResult(RESULT_OK, i);
                }
                finish();
            }
        });

        // Places must be initialized before the autocomplete intent below is built.
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        idtvAddess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the coordinates and name are requested. The coordinates move the camera,
                // and the name is only logged.
                List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.NAME);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(context);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Animating the camera to the place at zoom 16 fires the camera listeners,
                    // which update the saved point, marker and address. Any exception here, for
                    // example from a missing result or a null map, is logged and nothing moves.
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                            place.getLatLng(), 16);
                    mMap.animateCamera(cu);
                    Log.i(TAG, "Place: " + place.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("CalberenTAG", "Stores Map Search Result Returned Exception: " + e.toString());
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "RESULT_CANCELED error occurred: " + RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // If neither fine nor coarse location is granted, the settings alert is shown and the
        // method returns early. In that case the camera listeners below are never registered, so
        // panning changes no point or address.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            gps.showSettingsAlert();
            return;
        }
        mMap.setMyLocationEnabled(true);
        // Setting the start position here comes before the listeners exist, so they react only to
        // later camera moves.
        getgps();
        // Looks up the view with id 1 inside the map fragment's view, then takes the view with id
        // 2 from its parent. That view is hidden and its layout rules are changed to anchor it at
        // the bottom with 30px right and bottom margins.
        if (mapView != null && mapView.findViewById(Integer.parseInt("1")) != null) {
            View mapLocationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            mapLocationButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapLocationButton.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 30, 30);
        }
        // Runs when the camera stops moving. It clears every overlay, places one marker at the
        // saved centre and reverse-geocodes that point on the calling thread.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mMap.clear();
                LatLng storeLocation = new LatLng(currentLatitude, currentLongitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(storeLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                mMap.addMarker(markerOptions);
                String address = getCompleteAddressString(currentLatitude, currentLongitude);
                idtvAddess.setText(address);
            }
        });

        // Tracks the camera target during every move, so the select button always sends the
        // current map centre.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                currentLatitude = cameraPosition.target.latitude;
                currentLongitude = cameraPosition.target.longitude;
            }
        });

    }

    private void getMyLocation() {
        try {
            // getMyLocation can return null before a fix exists. The resulting exception is caught
            // and the camera stays where it is.
            Location myLocation = mMap.getMyLocation();
            LatLng myLatLng = new LatLng(myLocation.getLatitude(),
                    myLocation.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    myLatLng, 16);
            mMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        // An empty language preference means "1", which uses an English locale; any other value
        // uses Arabic (Saudi Arabia) for geocoder results.
        String language = Utils.getPreferences("language", context);
        if (language.isEmpty()) {
            language = "1";
        }

        Locale locale;
        if (language.equalsIgnoreCase("1")) {
            locale = new Locale("en", "PK");
        } else {
            locale = new Locale("ar", "SA");
        }
        Geocoder geocoder = new Geocoder(context, locale);
        try {
            // Asks for at most one result. A null list leaves the address empty. An empty list
            // makes get(0) throw, which the catch below turns into an empty address.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                strAdd = returnedAddress.getFeatureName() + ", " + returnedAddress.getSubLocality() + ", " + returnedAddress.getSubAdminArea();
                Log.w("My Current", "" + returnedAddress.getFeatureName());
            } else {
                strAdd = "";
                Log.w("My Current loction", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current", "Canont get Address!");
        }
        // Missing address parts are concatenated as the text "null", so ", null" is removed. For
        // example "A, null, C" becomes "A, C".
        strAdd = strAdd.replace(", null", "");
        return strAdd;
    }

    private void getgps() {
        // When GPS cannot give a location, the settings alert is shown and the camera and address
        // stay unchanged.
        if (gps.canGetLocation()) {
            double lat = gps.getLatitude();
            double lng = gps.getLongitude();
            currentLatitude = lat;
            currentLongitude = lng;
            String address = getCompleteAddressString(currentLatitude, currentLongitude);
            idtvAddess.setText(address);
            LatLng latLng = new LatLng(currentLatitude, currentLongitude);
            // Centres on the fix immediately, then animates to zoom 16 around the same point. This
            // avoids a zoom animation that starts from a distant default position.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(16).build();
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } else {
            gps.showSettingsAlert();
        }
    }
}
