// Stand-in for Google Places SDK 1.x Autocomplete. A result intent carries the EXTRA_* values below
// (a test plays the search screen by returning such an intent).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The place and the status travel as plain extras under the EXTRA_* keys, which the Places SDK
 * class does not expose.
 */
public final class Autocomplete {
    public static final String EXTRA_MODE = "places_mode";
    public static final String EXTRA_FIELDS = "places_fields";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    private Autocomplete() {
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) throw new IllegalStateException("Places must be initialized first");
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field f : fields) names.add(f.name());
            return new Intent().setClassName(context, AutocompleteActivity.class.getName())
                    .putExtra(EXTRA_MODE, mode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, names);
        }
    }

    /** Throws IllegalArgumentException when the intent carries no place coordinates. */
    public static Place getPlaceFromIntent(Intent intent) {
        // A null intent throws here too.
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LAT) || !intent.hasExtra(EXTRA_PLACE_LNG)) {
            throw new IllegalArgumentException("Intent carries no place");
        }
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0));
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), latLng);
    }

    public static Status getStatusFromIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        int code = intent == null ? 13 : intent.getIntExtra(EXTRA_STATUS_CODE, 13);
        return new Status(code, message != null ? message : "Place search failed");
    }
}
