package ui;

import android.os.Bundle;

import com.dormevo.restpos.st.R;

import app.ui.BasePreferenceFragment;

/**
 * The kitchen page of SettingActivity: how orders are printed in the kitchen and shown on the
 * kitchen display (preference_setting_kitchen). The switches save themselves.
 */
public class KitchenFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_kitchen);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
