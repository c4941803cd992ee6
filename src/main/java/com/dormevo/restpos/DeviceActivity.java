/*
 * Hosts one device-settings screen, chosen by the "printerType" intent extra. onCreate creates
 * exactly one fragment and places it as the whole content view. The presenter's data reaches that
 * fragment through the public setters, which only forward. Fragments for types not launched stay
 * null, so each forwarder works only when its screen is the active one. The settingUpdated flag is
 * handed back to the launching activity when the user leaves by back or the home button.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

import y1.GeneralPrinterFragment;
import y1.KitchenDisplayFragment;
import y1.KitchenPrinterFragment;
import y1.LabelPrinterFragment;
import y1.ReceiptPrinterFragment;

import z1.DevicePresenter;

public class DeviceActivity extends AppBaseActivity<DeviceActivity, DevicePresenter> {

    private ReceiptPrinterFragment receiptFragment;
    private KitchenPrinterFragment kitchenFragment;
    private LabelPrinterFragment labelFragment;
    private GeneralPrinterFragment generalFragment;
    private KitchenDisplayFragment kitchenDisplayFragment;
    /**
     * Returned to the caller as "bundleSettingUpdate"; it stays false unless setSettingUpdated is
     * called.
     */
    private boolean settingUpdated;

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(this);
    }


    /**
     * Requires launch type 1, 7 or 8, because generalFragment is created only for those.
     */
    public void setPrinterType(int printType) {
        generalFragment.setPrinterType(printType);
    }

    /**
     * Requires launch type 4; kitchenDisplayFragment is null for every other type.
     */
    public void setKitchenDisplays(List<KitchenDisplay> kitchenDisplays){
        kitchenDisplayFragment.setKitchenDisplays(kitchenDisplays);
    }

    /**
     * The null check makes this a no-op unless the activity was launched with type 2.
     */
    public void setReceiptPrinters(List<POSPrinterSetting> printerList) {
        if (receiptFragment != null) {
            receiptFragment.setPrinters(printerList);
        }
    }

    /**
     * Requires launch type 1, 7 or 8; there is no null check here, unlike the receipt and kitchen
     * setters.
     */
    public void setGeneralPrinters(List<POSPrinterSetting> printerList) {
        generalFragment.setPrinters(printerList);
    }

    /**
     * A no-op unless the activity was launched with type 9, the only case that creates
     * kitchenFragment.
     */
    public void setKitchenPrinters(List<POSPrinterSetting> printerList) {
        if (kitchenFragment != null) {
            kitchenFragment.setPrinters(printerList);
        }
    }

    public void setSettingUpdated(boolean settingUpdated) {
        this.settingUpdated = settingUpdated;
    }


    /**
     * Requires launch type 4, like setKitchenDisplays.
     */
    public void bindKitchenDisplay(Preference preference, KitchenDisplay displayUrl) {
        kitchenDisplayFragment.bindKitchenDisplay(preference, displayUrl);
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, so the caller tells whether settings changed only from
        // the boolean extra, not from the result code.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundleSettingUpdate", settingUpdated);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to 1, the general printer screen. A type matching no branch,
        // such as 3 or 6, adds no fragment and leaves every fragment field null.
        int printerType = getIntent().getIntExtra("printerType", 1);
        // types 1, 7 and 8 share the general printer screen
        if (printerType == 1
                || printerType == 7
                || printerType == 8) {
            generalFragment = new GeneralPrinterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", printerType);
            // Only the shared general fragment receives the type as an argument, since one class
            // serves three types; the other fragments are created without arguments.
            generalFragment.setArguments(bundle);
            // Replacing android.R.id.content makes the fragment the entire screen, so no layout is
            // inflated by this activity.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    generalFragment).commit();
        } else if (printerType == 2) {
            receiptFragment = new ReceiptPrinterFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    receiptFragment).commit();
        } else if (printerType == 9) {
            kitchenFragment = new KitchenPrinterFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    kitchenFragment).commit();
        } else if (printerType == 4) {
            kitchenDisplayFragment = new KitchenDisplayFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    kitchenDisplayFragment).commit();
        } else if (printerType == 5) {
            labelFragment = new LabelPrinterFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    labelFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is routed through onBackPressed so it returns the same result and flag as
                // the back key, after which the call still reaches super.onOptionsItemSelected.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
