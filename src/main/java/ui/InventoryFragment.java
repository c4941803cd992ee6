package ui;

import android.os.Bundle;

import com.dormevo.restpos.st.R;

import app.ui.BasePreferenceFragment;

/**
 * The inventory page of SettingActivity: negative stock and inventory slips
 * (preference_setting_inventory). The switches save themselves.
 */
public class InventoryFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_inventory);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
