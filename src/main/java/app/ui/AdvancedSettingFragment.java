package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.dialog.AutoClockOutDialog;
import app.dialog.CreditCardReceiptDialog;
import app.format.NumberFormatter;
import app.format.NumberParser;
import app.widget.ChoiceDialog;
import app.widget.ConfirmDialog;
import app.widget.MessageDialog;

import com.dormevo.restpos.st.R;

/**
 * Advanced settings screen. It listens for shared preference changes only while resumed.
 */
public class AdvancedSettingFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferenceCategory othersCategory;
    private PreferenceCategory takingOrderCategory;
    private PreferenceCategory paymentCategory; 
    private Preference autoClockOutPref;
    private ListPreference dateFormatPref;
    private ListPreference printReceiptPref;
    private ListPreference inventoryModulePref;
    private ListPreference afterTakeOrderPref;
    private CheckBoxPreference inventoryMinusPref;
    private CheckBoxPreference kdsHistoryPref;
    private CheckBoxPreference inventoryPrintPref;
    private Preference creditCardReceiptPref;
    private Preference partialPayPref;

    private void updateAutoClockOutSummary() {
        String off = getString(R.string.prefAutoClockOutOff);
        float v = settings.getAutoClockOut();
        // A value of 0 or less shows the "off" text; a positive value is formatted into the "on"
        // text.
        String on = v > 0f ? String.format(getString(R.string.prefAutoClockOutOn), NumberFormatter.format(v)) : off;
        autoClockOutPref.A0(on);
    }

    public void onPause() {
        super.onPause();
        // Registration is paired with onResume, so changes are handled only between resume and
        // pause.
        preferenceScreen.B().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onResume() {
        super.onResume();
        preferenceScreen.B().registerOnSharedPreferenceChangeListener(this);
        // These are refreshed on every resume, because changes made while paused reach no
        // listener.
        dateFormatPref.A0(dateFormatPref.S0());
        afterTakeOrderPref.A0(afterTakeOrderPref.S0());
        printReceiptPref.A0(printReceiptPref.S0());
        inventoryModulePref.A0(inventoryModulePref.S0());

        // Module 2 and every other module treat inventoryMinusPref differently. Only the other
        // modules apply the stored minus setting.
        if (settings.getInventoryModule() == 2) {
            inventoryMinusPref.E0(false);
        } else {
            inventoryMinusPref.E0(true);
            inventoryMinusPref.L0(settings.isInventoryMinus());
        }

        creditCardReceiptPref.A0(settings.getCreditCardReceiptNum() + "");
        updateAutoClockOutSummary();
    }

    /**
     * Each key must exist in the preference XML given in onCreatePreferences, and each cast
     * assumes that XML's types.
     */
    private void bindPreferences() {
        othersCategory = (PreferenceCategory) d("categoryOthers");
        takingOrderCategory = (PreferenceCategory) d(
                "categoryTakingOrder");
        paymentCategory = (PreferenceCategory) d("categoryPayment");
        afterTakeOrderPref = (ListPreference) d(
                "prefAfterTakeOrder");
        dateFormatPref = (ListPreference) d(
                "prefDateFormat");
        printReceiptPref = (ListPreference) d(
                "prefPrintReceiptOption");
        inventoryModulePref = (ListPreference) d(
                "prefInventoryManageModule");
        inventoryMinusPref = (CheckBoxPreference) d(
                "prefUseInventoryMinus");
        inventoryPrintPref = (CheckBoxPreference) d(
                "prefUseInventoryPrint");
        partialPayPref = d(
                "prefPartialPayPrint");
        creditCardReceiptPref = d(
                "prefPrintCreditCardReceiptNum");
        creditCardReceiptPref.x0(this);
        inventoryModulePref.x0(this);
        inventoryMinusPref.x0(this);
        autoClockOutPref = d("prefAutoClockOut");
        autoClockOutPref.x0(this);
        kdsHistoryPref = (CheckBoxPreference) d("prefShowKDSHistory");
        // Code 10401 is checked twice: once for the punch and auto clock-out group and once for
        // prefUseClockPrint.
        if (Permissions.isRestricted(10501)) {
            othersCategory.T0(inventoryModulePref);
            othersCategory.T0(inventoryMinusPref);
            othersCategory.T0(inventoryPrintPref);
        }

        if (Permissions.isRestricted(10401)) {
            othersCategory.T0(d("prefIsOpenPunch"));
            othersCategory.T0(autoClockOutPref);
        }

        if (Permissions.isRestricted(10301)) {
            othersCategory.T0(d("prefUseCashInOutPrint"));
        }

        if (Permissions.isRestricted(10201)) {
            othersCategory.T0(d("prefUseExpensePrint"));
        }
        if (Permissions.isRestricted(10401)) {
            othersCategory.T0(d("prefUseClockPrint"));
        }
        if (Permissions.isRestricted(10101)){
            othersCategory.T0(d("prefUseDeliveryCallId"));
        }else {
            othersCategory.T0(d("prefUseDeliveryCallId"));
        }
        // This test on othersCategory runs before the later T0 calls on it below and in
        // onActivityCreated.
        if (othersCategory.Q0() == 0) {
            preferenceScreen.T0(othersCategory);
        }
        takingOrderCategory.T0(kdsHistoryPref);
        paymentCategory.T0(creditCardReceiptPref);
        paymentCategory.T0(partialPayPref);
        othersCategory.T0(d("prefConnectionDrawer"));

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = d(key);
        // List changes are skipped while the activity reports busy. Other keys are not acted on.
        if (pref instanceof ListPreference && !activity.isBusy()) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == dateFormatPref) {
                dateFormatPref.A0(listPref.S0());
            } else if (listPref == afterTakeOrderPref) {
                afterTakeOrderPref.A0(listPref.S0());
            } else if (listPref == printReceiptPref) {
                printReceiptPref.A0(listPref.S0());
            } else if (listPref == inventoryModulePref) {
                // Module values 0, 1 and 2 have branches. Any other value only gets the summary
                // refresh below, which runs for every module value.
                int num = NumberParser.toInt(inventoryModulePref.U0());
                if (num == 0) {
                    inventoryMinusPref.E0(true);
                } else if (num == 1) {
                    // For module 1 a non-cancelable message is shown. inventoryMinusPref.E0(true)
                    // is applied at once and again on confirm.
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.setCancelable(false);
                    messageDialog.setMessage(R.string.hintUseInventoryMinus);
                    messageDialog.setOnConfirmListener(new MessageDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            inventoryMinusPref.E0(true);
                        }
                    });
                    messageDialog.show();
                    inventoryMinusPref.E0(true);
                } else if (num == 2) {
                    inventoryMinusPref.E0(false);
                }
                inventoryModulePref.A0(inventoryModulePref.S0());
            }
        } else {
            "prefCategoryOnlyModel".equals(key);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        l(R.xml.preference_setting_advanced);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreatePreferences runs before onActivityCreated, so othersCategory is already bound
        // here.
        if (staffSettings.getStaffSalaryMode() == 0) {
            othersCategory.T0(d("prefUseStaffSalary"));
        }
    }

    @Override
    public boolean b(Preference preference) {
        if (preference == autoClockOutPref) {
            AutoClockOutDialog d = new AutoClockOutDialog(activity);
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateAutoClockOutSummary();
                }
            });
            d.show();
        } else if (preference == inventoryMinusPref) {
            // When K0 is true, only a cancelable informational message is shown. Otherwise,
            // outside module 2, a non-cancelable confirm applies L0(true).
            if (inventoryMinusPref.K0()) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setCancelable(true);
                messageDialog.setMessage(R.string.hintWithoutInventory);
                messageDialog.show();
            } else {
                if (settings.getInventoryModule() != 2) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.setCancelable(false);
                    confirmDialog.setMessage(R.string.hintAllowMinus);
                    confirmDialog
                            .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                                public void onConfirm() {
                                    inventoryMinusPref.L0(true);
                                }
                            });
                    confirmDialog.show();
                }
                // This runs right after the dialog is shown, without waiting for the confirm.
                helper.update();
            }

        } else if (preference == creditCardReceiptPref) {
            CreditCardReceiptDialog creditCardReceiptDialog = new CreditCardReceiptDialog(
                    activity, settings.getCreditCardReceiptNum() + "");
            creditCardReceiptDialog
                    .setOnChoiceListener(new ChoiceDialog.ChoiceListener() {
                        public void onChoice(Object num) {
                            // The choice arrives as a String and is stored as an int. The summary
                            // is then read back from settings.
                            settings.putInt("prefPrintCreditCardReceiptNum", NumberParser.toInt((String) num));
                            creditCardReceiptPref.A0(settings.getCreditCardReceiptNum() + "");
                        }
                    });
            creditCardReceiptDialog.show();
        }
        return true;
    }
}
