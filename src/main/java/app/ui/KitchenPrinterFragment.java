/*
 * Shows a settings screen with two kitchen printer entries. Tapping either entry opens
 * SettingPrinterActivity with a printer type and id in the extras. Each entry's summary shows a
 * printer name passed in through showPrinterNames. The host activity, captured in onAttach,
 * supplies the screen title, the launch context and the PrinterController, and that controller is
 * told to refresh on every resume.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingDeviceActivity;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

import app.presenter.PrinterController;

import java.util.List;

public class KitchenPrinterFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {

    /**
     * Host activity, cast in onAttach; it is used for the title, as the intent context and as the
     * source of the printer controller.
     */
    private SettingDeviceActivity settingsActivity;
    private PrinterController printerController;

    private Preference kitchen1Preference;
    private Preference kitchen2Preference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Android calls onAttach before this, so settingsActivity is already set here.
        settingsActivity.setTitle(R.string.prefPrinterWristbandTitle);
        addPreferencesFromResource(R.xml.preference_printer_wristband);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The keys must match those in preference_printer_wristband; if one is missing,
        // findPreference gives null and setting the listener throws.
        bindKitchenPreferences();
    }

    private void bindKitchenPreferences() {
        kitchen1Preference = findPreference("prefPrinterKitchen1");
        kitchen1Preference.setOnPreferenceClickListener(this);
        kitchen2Preference = findPreference("prefPrinterKitchen2");
        kitchen2Preference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The two entries build the same intent and differ only in printerId, 201 or 202;
        // printerType is 9 for both.
        if (preference == kitchen1Preference) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 9);
            bundle.putInt("printerId", 201);
            intent.putExtras(bundle);
            intent.setClass(settingsActivity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchen2Preference) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 9);
            bundle.putInt("printerId", 202);
            intent.putExtras(bundle);
            intent.setClass(settingsActivity, SettingPrinterActivity.class);
            startActivity(intent);
        }
        // Returning true marks every click as handled, including clicks on any other preference
        // that reaches this listener.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here because onResume, which runs later, calls refresh on it.
        printerController = settingsActivity.getPrinterController();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingsActivity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        printerController.refresh();
    }

    public void showPrinterNames(List<POSPrinterSetting> printers) {
        // Needs at least two settings: index 0 fills the first entry and index 1 the second, and a
        // shorter list throws IndexOutOfBoundsException.
        kitchen1Preference.setSummary(printers.get(0).getPrinterName());
        kitchen2Preference.setSummary(printers.get(1).getPrinterName());
    }

}
