/*
 * Reads the "printerType" extra in onCreate and shows one fragment in the content area. Types 1,
 * 2, 7 and 8 get PrinterListFragment, with the type passed as an argument. Type 9 gets
 * KitchenPrinterFragment, type 4 gets KitchenDisplaySettingFragment, and any other type shows
 * nothing. The PrinterController presenter calls the public methods, which forward to the fragment
 * that exists and do nothing when it is null. resetPrinter and bindDisplay set settingUpdated,
 * updateCustomerDisplay sets it to the value given, and onBackPressed hands it back to the caller.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

import app.presenter.PrinterController;
import app.ui.KitchenDisplaySettingFragment;
import app.ui.KitchenPrinterFragment;
import app.ui.PrinterListFragment;

/**
 * Hosts one device settings screen, picked by the "printerType" extra as in DeviceActivity: the
 * printers of print type 1, 2 (kitchen), 7 or 8, the wristband printers (9) or the kitchen displays (4).
 * The presenter's results are passed on to the fragment shown.
 */
public class SettingDeviceActivity extends AppBaseActivity<SettingDeviceActivity, PrinterController> {

    private int printerType;
    private PrinterListFragment printerListFragment;
    private KitchenPrinterFragment kitchenPrinterFragment;
    /**
     * At most one of the three fragment fields is set for each instance; the rest stay null, which
     * every forwarding method checks.
     */
    private KitchenDisplaySettingFragment kitchenDisplayFragment;
    /**
     * Reported back to the caller on exit so it knows whether settings changed.
     */
    private boolean settingUpdated;

    @Override
    protected PrinterController createPresenter() {
        return new PrinterController(this);
    }

    public PrinterController getPrinterController() {
        return presenter;
    }

    /**
     * Returns the same presenter as getPrinterController; both names reach one controller.
     */
    public PrinterController getDisplayManager() {
        return presenter;
    }

    public int getPrinterType() {
        return printerType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the type is 1, which opens the printer list for print type 1.
        printerType = getIntent().getIntExtra("printerType", 1);
        if (printerType == 1 || printerType == 2 || printerType == 7 || printerType == 8) {
            printerListFragment = new PrinterListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", printerType);
            printerListFragment.setArguments(bundle);
            // The fragment replaces the whole content view, so this activity sets no layout of its
            // own.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    printerListFragment).commit();
        } else if (printerType == 9) {
            kitchenPrinterFragment = new KitchenPrinterFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    kitchenPrinterFragment).commit();
        } else if (printerType == 4) {
            kitchenDisplayFragment = new KitchenDisplaySettingFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    kitchenDisplayFragment).commit();
        }
    }

    public void setPrinters(List<POSPrinterSetting> printers) {
        if (printerListFragment != null) {
            printerListFragment.setPrinters(printers);
        }
    }

    /**
     * The flag is set before the null check, so a reset counts as a change even when no printer
     * list is shown.
     */
    public void resetPrinter(int printType) {
        settingUpdated = true;
        if (printerListFragment != null) {
            printerListFragment.resetPrinter(printType);
        }
    }

    public void showPrinterNames(List<POSPrinterSetting> printers) {
        if (kitchenPrinterFragment != null) {
            kitchenPrinterFragment.showPrinterNames(printers);
        }
    }

    public void setDisplays(List<KitchenDisplay> displays) {
        if (kitchenDisplayFragment != null) {
            kitchenDisplayFragment.setDisplays(displays);
        }
    }

    public void bindDisplay(Preference preference, KitchenDisplay display) {
        settingUpdated = true;
        if (kitchenDisplayFragment != null) {
            kitchenDisplayFragment.bindDisplay(preference, display);
        }
    }

    /**
     * Unlike resetPrinter and bindDisplay, this can also clear the flag: passing false after an
     * earlier change makes onBackPressed report no change.
     */
    public void updateCustomerDisplay(boolean updated) {
        settingUpdated = updated;
    }

    /**
     * Always finishes with RESULT_OK; the caller reads the change flag from "bundleSettingUpdate".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("bundleSettingUpdate", settingUpdated);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
