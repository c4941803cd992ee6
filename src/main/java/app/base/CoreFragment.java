package app.base;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Root of the app's fragments. It is a preference fragment, so the settings pages below it can add
 * preferences from XML; the other fragments supply their own view in onCreateView and add none.
 */
public abstract class CoreFragment extends PreferenceFragmentCompat {

    /**
     * Adds nothing; settings pages add their preferences here.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
