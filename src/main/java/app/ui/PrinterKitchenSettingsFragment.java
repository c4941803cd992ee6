/*
 * Preference screen for six kitchen printer slots, hosted by DeviceActivity. On attach it keeps
 * the host. While preferences are created it sets the title, inflates the XML, looks up the six
 * entries and removes some of them according to appSession.isAllowed checks. On every resume it
 * asks the host's presenter to load devices of type 2. The public updatePrinterNames stores a list
 * of printer settings and titles the slots from it. A click on a slot then opens PrinterActivity,
 * using that stored list for the kitchen name.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.presenter.DevicePresenter;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.DeviceActivity;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class PrinterKitchenSettingsFragment extends BaseAppFragment implements Preference.OnPreferenceClickListener {

    /**
     * Host activity, cast and stored in onAttach. It supplies the screen title, the launch context
     * for PrinterActivity and the presenter.
     */
    private DeviceActivity deviceActivity;
    /**
     * Slots 1 to 6, looked up by key in initPrinterPreferences. Slot n pairs with printerSettings
     * index n-1 and with printerId 20+n.
     */
    private Preference kitchenPrinter1Pref, kitchenPrinter2Pref, kitchenPrinter3Pref;
    private Preference kitchenPrinter4Pref, kitchenPrinter5Pref, kitchenPrinter6Pref;
    /**
     * Last list passed to updatePrinterNames and null until then, so slot clicks depend on that
     * call having happened. It must hold at least six entries.
     */
    private List<POSPrinterSetting> printerSettings;
    /**
     * Taken from the host in onActivityCreated and used on each onResume.
     */
    private DevicePresenter printerService;

    /**
     * Must run after the XML has been added: findPreference returns null for a key that is not
     * inflated, and the listener calls below would then throw. Slot 1 is always kept. Slots 2 to 6
     * are each removed when isAllowed returns true for that slot's own code.
     */
    private void initPrinterPreferences() {
        kitchenPrinter1Pref = findPreference("prefPrinterKitchen1");
        kitchenPrinter2Pref = findPreference("prefPrinterKitchen2");
        kitchenPrinter3Pref = findPreference("prefPrinterKitchen3");
        kitchenPrinter4Pref = findPreference("prefPrinterKitchen4");
        kitchenPrinter5Pref = findPreference("prefPrinterKitchen5");
        kitchenPrinter6Pref = findPreference("prefPrinterKitchen6");
        kitchenPrinter1Pref.setOnPreferenceClickListener(this);
        kitchenPrinter2Pref.setOnPreferenceClickListener(this);
        kitchenPrinter3Pref.setOnPreferenceClickListener(this);
        kitchenPrinter4Pref.setOnPreferenceClickListener(this);
        kitchenPrinter5Pref.setOnPreferenceClickListener(this);
        kitchenPrinter6Pref.setOnPreferenceClickListener(this);

        if (appSession.isAllowed(10903)) {
            prefHelper.removePreference(kitchenPrinter2Pref);
        }
        if (appSession.isAllowed(10904)) {
            prefHelper.removePreference(kitchenPrinter3Pref);
        }
        if (appSession.isAllowed(10905)) {
            prefHelper.removePreference(kitchenPrinter4Pref);
        }
        if (appSession.isAllowed(10906)) {
            prefHelper.removePreference(kitchenPrinter5Pref);
        }
        if (appSession.isAllowed(10907)) {
            prefHelper.removePreference(kitchenPrinter6Pref);
        }
    }

    /**
     * Keeps the list for later clicks and titles slot n from index n-1. A list shorter than six
     * throws IndexOutOfBoundsException partway through, after the earlier titles are already set.
     * Removed slots are still titled, because the fields keep their references.
     */
    public void updatePrinterNames(List<POSPrinterSetting> printerSettings) {
        this.printerSettings = printerSettings;
        kitchenPrinter1Pref.setTitle(printerSettings.get(0).getPrinterName());
        kitchenPrinter2Pref.setTitle(printerSettings.get(1).getPrinterName());
        kitchenPrinter3Pref.setTitle(printerSettings.get(2).getPrinterName());
        kitchenPrinter4Pref.setTitle(printerSettings.get(3).getPrinterName());
        kitchenPrinter5Pref.setTitle(printerSettings.get(4).getPrinterName());
        kitchenPrinter6Pref.setTitle(printerSettings.get(5).getPrinterName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // deviceActivity is already set here, because onAttach runs before preferences are
        // created.
        deviceActivity.setTitle(R.string.prefPrinterKitchenTitle);
        addPreferencesFromResource(R.xml.preference_printer_kitchen);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The lookups need the inflated XML, so this call comes last.
        initPrinterPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every slot starts PrinterActivity with printerType 2. The printerId is 20 plus the slot
        // number, and the kitchen name comes from the matching list index: slot 3 sends printerId
        // 23 and the name at index 2.
        if (preference == kitchenPrinter1Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 21);
            bundle.putString("kitchen", printerSettings.get(0).getPrinterName());
            intent.putExtras(bundle);
            intent.setClass(deviceActivity, PrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter2Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 22);
            bundle.putString("kitchen", printerSettings.get(1).getPrinterName());
            intent.putExtras(bundle);
            intent.setClass(deviceActivity, PrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter3Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 23);
            bundle.putString("kitchen", printerSettings.get(2).getPrinterName());
            intent.putExtras(bundle);
            intent.setClass(deviceActivity, PrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter4Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 24);
            bundle.putString("kitchen", printerSettings.get(3).getPrinterName());
            intent.putExtras(bundle);
            intent.setClass(deviceActivity, PrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter5Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 25);
            bundle.putString("kitchen", printerSettings.get(4).getPrinterName());
            intent.putExtras(bundle);
            intent.setClass(deviceActivity, PrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter6Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 26);
            bundle.putString("kitchen", printerSettings.get(5).getPrinterName());
            intent.putExtras(bundle);
            intent.setClass(deviceActivity, PrinterActivity.class);
            startActivity(intent);
        }
        // Returns true for any preference, so the click counts as handled even when it matched no
        // slot.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume calls this presenter, and the fragment lifecycle runs onActivityCreated before
        // onResume, so the field is set by then.
        printerService = deviceActivity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The field is assigned before super.onAttach. A host that is not a DeviceActivity throws
        // ClassCastException here.
        deviceActivity = (DeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from PrinterActivity. The 2 is the same value
        // the click handler sends as printerType.
        printerService.loadDevicesWithProgress(2);
    }
}
