/*
 * Manages six kitchen display rows on a preference screen. onCreatePreferences inflates the rows,
 * wires their clicks to this fragment and removes each row whose code gets true from
 * app.hasAccess; setDisplays then copies name and address from a list of displays into the rows. A
 * click opens a KitchenDisplayDialog when the row's feature package is installed, or prompts its
 * install, and the dialog's choice goes to the host's displayManager, which the fragment takes in
 * onActivityCreated and refreshes on each resume.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.presenter.PrinterController;
import app.dialog.BaseDialog3;
import app.dialog.KitchenDisplayDialog;
import app.helper.ActivityNavigator;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.restpos.SettingDeviceActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class KitchenDisplaySettingFragment extends BaseSettingFragment
        implements Preference.OnPreferenceClickListener {

    private Preference kitchen1Pref;
    private Preference kitchen2Pref;
    private Preference kitchen3Pref;
    private Preference kitchen4Pref;
    private Preference kitchen5Pref;
    private Preference kitchen6Pref;
    private List<KitchenDisplay> displays;
    private PrinterController displayManager;
    private SettingDeviceActivity settingActivity;

    /**
     * The keys prefKitchen1 to prefKitchen6 must exist in the inflated XML; a missing key gives
     * null and the listener call throws NullPointerException.
     */
    private void bindKitchenPreferences() {
        kitchen1Pref = findPreference("prefKitchen1");
        kitchen1Pref.setOnPreferenceClickListener(this);
        kitchen2Pref = findPreference("prefKitchen2");
        kitchen2Pref.setOnPreferenceClickListener(this);
        kitchen3Pref = findPreference("prefKitchen3");
        kitchen3Pref.setOnPreferenceClickListener(this);
        kitchen4Pref = findPreference("prefKitchen4");
        kitchen4Pref.setOnPreferenceClickListener(this);
        kitchen5Pref = findPreference("prefKitchen5");
        kitchen5Pref.setOnPreferenceClickListener(this);
        kitchen6Pref = findPreference("prefKitchen6");
        kitchen6Pref.setOnPreferenceClickListener(this);
        // Rows are removed from the screen but the fields keep them, so a removed row can still be
        // filled by setDisplays.
        if (app.hasAccess(10908)) {
            screen.removePreference(kitchen1Pref);
        }
        if (app.hasAccess(10909)) {
            screen.removePreference(kitchen2Pref);
        }
        if (app.hasAccess(10910)) {
            screen.removePreference(kitchen3Pref);
        }
        if (app.hasAccess(10911)) {
            screen.removePreference(kitchen4Pref);
        }
        if (app.hasAccess(10912)) {
            screen.removePreference(kitchen5Pref);
        }
        if (app.hasAccess(10913)) {
            screen.removePreference(kitchen6Pref);
        }
    }

    /**
     * Row N takes displays.get(N-1), so the list must hold at least six entries in row order;
     * fewer throws IndexOutOfBoundsException.
     */
    private void fillKitchenPreferences() {
        KitchenDisplay kitchen;
        kitchen = displays.get(0);
        kitchen1Pref.setTitle(kitchen.getName());
        kitchen1Pref.setSummary(kitchen.getAddress());

        kitchen = displays.get(1);
        kitchen2Pref.setTitle(kitchen.getName());
        kitchen2Pref.setSummary(kitchen.getAddress());

        kitchen = displays.get(2);
        kitchen3Pref.setTitle(kitchen.getName());
        kitchen3Pref.setSummary(kitchen.getAddress());

        kitchen = displays.get(3);
        kitchen4Pref.setTitle(kitchen.getName());
        kitchen4Pref.setSummary(kitchen.getAddress());

        kitchen = displays.get(4);
        kitchen5Pref.setTitle(kitchen.getName());
        kitchen5Pref.setSummary(kitchen.getAddress());

        kitchen = displays.get(5);
        kitchen6Pref.setTitle(kitchen.getName());
        kitchen6Pref.setSummary(kitchen.getAddress());
    }

    /**
     * preference is final so the anonymous listener can hand the same row back with the chosen
     * display; the dialog gets the whole list along with the tapped display.
     */
    private void openKitchenSettings(final Preference preference,
                                     KitchenDisplay display,
                                     String packageName) {
        // When the package is missing no dialog opens and the user is sent to install it instead.
        if (ActivityNavigator.isAppInstalled(packageName, settingActivity, null)) {
            final KitchenDisplayDialog dialog =
                    new KitchenDisplayDialog(settingActivity, display, displays);
            dialog.setTitle(getString(R.string.lbSetKitchenDisplay));
            dialog.setListener(new BaseDialog3.ResultListener<KitchenDisplay>() {
                @Override
                public void onResult(KitchenDisplay selected) {
                    displayManager.setDisplay(selected, preference);
                }
            });
            dialog.show();
        } else {
            ActivityNavigator.promptInstall(settingActivity, packageName);
        }
    }

    /**
     * Must run after onCreatePreferences has bound the rows, since it writes to them directly.
     */
    public void setDisplays(List<KitchenDisplay> displays) {
        this.displays = displays;
        fillKitchenPreferences();
    }

    /**
     * Updates one row, then reloads the kitchen displays and printer settings. The display is
     * launched only when it is enabled.
     */
    public void bindDisplay(Preference preference, KitchenDisplay display) {
        preference.setTitle(display.getName());
        preference.setSummary(display.getAddress());
        app.refreshSettings();
        app.reloadPrinterSettings();
        if (display.isEnable()) {
            ActivityNavigator.launchKitchenDisplay(settingActivity, display);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == kitchen1Pref) {
            openKitchenSettings(kitchen1Pref, displays.get(0),
                    "com.dormevo.restpos.feature.kds1");
        } else if (preference == kitchen2Pref) {
            openKitchenSettings(kitchen2Pref, displays.get(1),
                    "com.dormevo.restpos.feature.kds2");
        } else if (preference == kitchen3Pref) {
            openKitchenSettings(kitchen3Pref, displays.get(2),
                    "com.dormevo.restpos.feature.kds3");
        } else if (preference == kitchen4Pref) {
            openKitchenSettings(kitchen4Pref, displays.get(3),
                    "com.dormevo.restpos.feature.kds4");
        } else if (preference == kitchen5Pref) {
            openKitchenSettings(kitchen5Pref, displays.get(4),
                    "com.dormevo.restpos.feature.kds5");
        } else if (preference == kitchen6Pref) {
            openKitchenSettings(kitchen6Pref, displays.get(5),
                    "com.dormevo.restpos.feature.kds6");
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // displayManager is only set here, and onResume below calls it, relying on
        // onActivityCreated running before onResume.
        displayManager = settingActivity.getDisplayManager();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SettingDeviceActivity; any other host throws ClassCastException here.
        settingActivity = (SettingDeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        displayManager.refresh();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // settingActivity is used here, so onAttach must have run first. The XML is added before
        // super so the base class reads a non-null preference screen, which bindKitchenPreferences
        // then edits.
        settingActivity.setTitle(R.string.lbSetKitchenDisplay);
        // Add xml preferences
        addPreferencesFromResource(R.xml.preference_kds);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindKitchenPreferences();
    }

}
