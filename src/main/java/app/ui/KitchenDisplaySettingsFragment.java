/*
 * Shows six kitchen display slots as preferences and lets the user edit each one. onResume asks
 * the presenter, taken from the host activity, to load the displays. The loaded list arrives
 * through onKitchenDisplaysLoaded, which titles each slot with its display's name and address. A
 * click on slot n opens an edit dialog for list entry n-1 if the matching feature is allowed, and
 * the chosen display goes to the presenter. applyKitchenDisplay updates a single slot, reloads
 * settings and connects an enabled display.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.restpos.DeviceActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.dialog.KitchenDisplayDialog;
import app.pos.helper.LoginHelper;
import app.presenter.DevicePresenter;
import ui.ChoiceDialog;

public class KitchenDisplaySettingsFragment extends BaseAppFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * Slots 1 to 6 map to list indexes 0 to 5 and to feature keys ending in kds1 to kds6.
     */
    private Preference kitchen1Pref;
    private Preference kitchen2Pref;
    private Preference kitchen3Pref;
    private Preference kitchen4Pref;
    private Preference kitchen5Pref;
    private Preference kitchen6Pref;

    private DevicePresenter kdsService;
    private DeviceActivity activity;
    /**
     * Null until onKitchenDisplaysLoaded runs; it must hold at least six entries.
     */
    private List<KitchenDisplay> kitchenDisplays;

    /**
     * Must run after the preference XML is added. Settings ids 10908 to 10913 decide, in order,
     * whether slots 1 to 6 are removed from the screen, and removed slots keep their listeners.
     */
    private void initKitchenPrefs() {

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

        if (settingsManager.isHidden(10908)) {
            preferenceScreen.removePreference(kitchen1Pref);
        }
        if (settingsManager.isHidden(10909)) {
            preferenceScreen.removePreference(kitchen2Pref);
        }
        if (settingsManager.isHidden(10910)) {
            preferenceScreen.removePreference(kitchen3Pref);
        }
        if (settingsManager.isHidden(10911)) {
            preferenceScreen.removePreference(kitchen4Pref);
        }
        if (settingsManager.isHidden(10912)) {
            preferenceScreen.removePreference(kitchen5Pref);
        }
        if (settingsManager.isHidden(10913)) {
            preferenceScreen.removePreference(kitchen6Pref);
        }
    }

    /**
     * Throws IndexOutOfBoundsException if fewer than six displays are loaded.
     */
    private void updateKitchenPrefs() {
        KitchenDisplay kd;

        kd = kitchenDisplays.get(0);
        kitchen1Pref.setTitle(kd.getName());
        kitchen1Pref.setSummary(kd.getAddress());

        kd = kitchenDisplays.get(1);
        kitchen2Pref.setTitle(kd.getName());
        kitchen2Pref.setSummary(kd.getAddress());

        kd = kitchenDisplays.get(2);
        kitchen3Pref.setTitle(kd.getName());
        kitchen3Pref.setSummary(kd.getAddress());

        kd = kitchenDisplays.get(3);
        kitchen4Pref.setTitle(kd.getName());
        kitchen4Pref.setSummary(kd.getAddress());

        kd = kitchenDisplays.get(4);
        kitchen5Pref.setTitle(kd.getName());
        kitchen5Pref.setSummary(kd.getAddress());

        kd = kitchenDisplays.get(5);
        kitchen6Pref.setTitle(kd.getName());
        kitchen6Pref.setSummary(kd.getAddress());

    }

    private void configureKitchen(final Preference preference, final KitchenDisplay kd, final String feature) {

        // The dialog edits kd and also receives the full list; the display it returns is saved by
        // the presenter together with the clicked preference. Without the feature, an upgrade
        // dialog is shown instead.
        if (LoginHelper.isFeatureAllowed(feature, activity, null)) {
            // show dialog screen to set kitchen display
            KitchenDisplayDialog kpd = new KitchenDisplayDialog(activity, kd, kitchenDisplays);
            kpd.setTitle(getString(R.string.lbSetKitchenDisplay));
            kpd.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoose(Object value) {
                    kdsService.saveKitchenDisplay((KitchenDisplay) value, preference);
                }
            });
            kpd.show();
        } else {
            // feature is not allowed, show upgrade dialog.
            LoginHelper.showUpgradeDialog(activity, feature);
        }
    }

    public void onKitchenDisplaysLoaded(List<KitchenDisplay> displays) {
        kitchenDisplays = displays;
        updateKitchenPrefs();
    }

    /**
     * Updates the slot's title and summary at once, reloads the cached kitchen displays and
     * settings, and connects to the display only when it is enabled.
     */
    public void applyKitchenDisplay(Preference preference, KitchenDisplay kd) {
        preference.setTitle(kd.getName());
        preference.setSummary(kd.getAddress());

        settingsManager.reloadKitchenDisplays();
        settingsManager.reloadSettings();
        if(kd.isEnable()){
            LoginHelper.connectKitchenDisplay(activity, kd);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == kitchen1Pref) {
            configureKitchen(preference, kitchenDisplays.get(0), "com.dormevo.restpos.feature.kds1");
        } else if (preference == kitchen2Pref) {
            configureKitchen(preference, kitchenDisplays.get(1), "com.dormevo.restpos.feature.kds2");
        } else if (preference == kitchen3Pref) {
            configureKitchen(preference, kitchenDisplays.get(2), "com.dormevo.restpos.feature.kds3");
        } else if (preference == kitchen4Pref) {
            configureKitchen(preference, kitchenDisplays.get(3), "com.dormevo.restpos.feature.kds4");
        } else if (preference == kitchen5Pref) {
            configureKitchen(preference, kitchenDisplays.get(4), "com.dormevo.restpos.feature.kds5");
        } else if (preference == kitchen6Pref) {
            configureKitchen(preference, kitchenDisplays.get(5), "com.dormevo.restpos.feature.kds6");
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is taken here, and onActivityCreated runs before onResume uses it.
        kdsService = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DeviceActivity; the field is set before super.onAttach.
        this.activity = (DeviceActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads the displays on every resume, including a return from another screen.
        this.kdsService.loadKitchenDisplays();
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // initKitchenPrefs comes after addPreferencesFromResource because its findPreference calls
        // need the inflated items.
        activity.setTitle(R.string.lbSetKitchenDisplay);
        addPreferencesFromResource(R.xml.preference_kds);
        super.onCreatePreferences(savedInstanceState, rootKey);
        initKitchenPrefs();
    }

    }
