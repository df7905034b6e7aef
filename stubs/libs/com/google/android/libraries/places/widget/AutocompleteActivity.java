// Stand-in for Google Places SDK 1.x AutocompleteActivity: only its error result code. No search screen exists;
// the intent Autocomplete.IntentBuilder builds names this class and nothing answers it.
package com.google.android.libraries.places.widget;

import android.app.Activity;

public final class AutocompleteActivity {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    private AutocompleteActivity() {
    }
}
