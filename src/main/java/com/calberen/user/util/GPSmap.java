/*
 * An Activity that shows the device's latitude and longitude. onCreate reads a single fix from
 * GPSTracker and shows it only if canGetLocation is true. The locationListener callbacks route any
 * later update through updateWithNewLocation, which rewrites the same TextView and dismisses the
 * progress view. Both fields must be set in onCreate before any listener event arrives.
 */
package com.calberen.user.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.TextView;

import com.calberen.user.R;

public class GPSmap extends Activity {
    Context context;
    TextView myLocationText;
    /**
     * Created in onCreate and dismissed on every location update, including the no-location case.
     */
    ProgressView pd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.main_lacation);
         pd = new ProgressView(this);

        myLocationText = (TextView) findViewById(R.id.text);
        GPSTracker gps = new GPSTracker(context);

        // When this is false, the TextView keeps whatever text the layout gives it.
        if(gps.canGetLocation()){ // Can you get my location?
            String text = "Lat:" + gps.getLatitude() + "\nLong:" + gps.getLongitude();
            myLocationText.setText("Your Current Position is:" + "\n" + text);
        }
    }

    /**
     * A null location shows "No location found" instead of coordinates.
     */
    private void updateWithNewLocation(Location location) {
        String latLongString = "";
        if (location != null) {
            latLongString = "Lat:" + location.getLatitude() + "\nLong:" + location.getLongitude();
        } else {
            latLongString = "No location found";
        }
        myLocationText.setText("Your Current Position is:" + "\n" + latLongString);
        pd.dismiss();
    }

    public LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        // A disabled provider is treated like a missing fix, so the screen shows the no-location
        // message.
        public void onProviderDisabled(String provider){
            updateWithNewLocation(null);
        }

        // Enabling a provider and status changes leave the display as it is.
        public void onProviderEnabled(String provider){}

        public void onStatusChanged(String provider, int status, Bundle extras){}
    };
}
