/*
 * Shows the kiosk preference screen and, on each click of its checkbox, stores the checkbox state
 * in dbHelper under prefKiosk.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.restpos.st.R;

public class KioskSettingFragment extends BasePreferenceFragment {

    private CheckBoxPreference kioskPref;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);
        if (preference == kioskPref) {
            dbHelper.setBoolean("prefKiosk", kioskPref.isChecked());
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_kiosk);
        super.onCreatePreferences(savedInstanceState, rootKey);
        settingActivity.setTitle(R.string.kiosk);
        kioskPref = (CheckBoxPreference) findPreference("prefKiosk");
        kioskPref.setOnPreferenceClickListener(this);
    }
}
