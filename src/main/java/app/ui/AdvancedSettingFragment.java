/*
 * Shows the advanced settings screen from a preference XML, removes entries that permission checks
 * or fixed rules exclude, and keeps the list summaries in step with stored values.
 * onCreatePreferences loads the XML, then bindPreferences caches the preferences, wires click
 * listeners and prunes entries. onResume registers this fragment for shared-preference changes,
 * which onPause undoes, and refreshes summaries from settings. onSharedPreferenceChanged updates
 * the changed list's summary and shows or hides the inventory-minus checkbox by module value.
 * onPreferenceTreeClick opens dialogs for auto clock-out, inventory minus and the credit-card
 * receipt count.
 */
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
import app.util.NumberFormatter;
import app.format.NumberParser;
import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import com.dormevo.restpos.st.R;
import app.helper.PermissionUtil;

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

    /**
     * Any stored value above zero fills the prefAutoClockOutOn format with the formatted number,
     * so 1.5 is shown through that format. Zero or a negative value shows the off text. It is
     * called from onResume and again whenever the auto clock-out dialog is dismissed.
     */
    private void updateAutoClockOutSummary() {
        String off = getString(R.string.prefAutoClockOutOff);
        float v = settings.getAutoClockOut();
        String on = v > 0f ? String.format(getString(R.string.prefAutoClockOutOn), NumberFormatter.format(v)) : off;
        autoClockOutPref.setSummary(on);
    }

    /**
     * Unregistering here pairs with registering in onResume, so value changes made while the
     * screen is paused neither update summaries nor open the inventory message dialog.
     */
    public void onPause() {
        super.onPause();
        preferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onResume() {
        super.onResume();
        preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Summaries are the display labels (getEntry) of the current values. They are re-read here
        // because the values may have changed while the fragment was paused.
        dateFormatPref.setSummary(dateFormatPref.getEntry());
        afterTakeOrderPref.setSummary(afterTakeOrderPref.getEntry());
        printReceiptPref.setSummary(printReceiptPref.getEntry());
        inventoryModulePref.setSummary(inventoryModulePref.getEntry());

        // Module value 2 hides the minus checkbox. Any other value shows it and resyncs its check
        // state from settings.isInventoryMinus().
        if (settings.getInventoryModule() == 2) {
            inventoryMinusPref.setVisible(false);
        } else {
            inventoryMinusPref.setVisible(true);
            inventoryMinusPref.setChecked(settings.isInventoryMinus());
        }

        // The summary is just the stored count as text, so a count of 2 shows "2". This runs even
        // though bindPreferences removes this entry from its category.
        creditCardReceiptPref.setSummary(settings.getCreditCardReceiptNum() + "");
        updateAutoClockOutSummary();
    }

    /**
     * Must run after addPreferencesFromResource, because every lookup and cast here assumes the
     * key exists in that XML with the matching preference type.
     */
    private void bindPreferences() {
        othersCategory = (PreferenceCategory) findPreference("categoryOthers");
        takingOrderCategory = (PreferenceCategory) findPreference(
                "categoryTakingOrder");
        paymentCategory = (PreferenceCategory) findPreference("categoryPayment");
        afterTakeOrderPref = (ListPreference) findPreference(
                "prefAfterTakeOrder");
        dateFormatPref = (ListPreference) findPreference(
                "prefDateFormat");
        printReceiptPref = (ListPreference) findPreference(
                "prefPrintReceiptOption");
        inventoryModulePref = (ListPreference) findPreference(
                "prefInventoryManageModule");
        inventoryMinusPref = (CheckBoxPreference) findPreference(
                "prefUseInventoryMinus");
        inventoryPrintPref = (CheckBoxPreference) findPreference(
                "prefUseInventoryPrint");
        partialPayPref = findPreference(
                "prefPartialPayPrint");
        creditCardReceiptPref = findPreference(
                "prefPrintCreditCardReceiptNum");
        creditCardReceiptPref.setOnPreferenceClickListener(this);
        inventoryModulePref.setOnPreferenceClickListener(this);
        inventoryMinusPref.setOnPreferenceClickListener(this);
        autoClockOutPref = findPreference("prefAutoClockOut");
        autoClockOutPref.setOnPreferenceClickListener(this);
        kdsHistoryPref = (CheckBoxPreference) findPreference("prefShowKDSHistory");
        // Each restriction check removes the related entries from the others category. The numeric
        // codes are passed to PermissionUtil as given, and code 10401 is checked twice for two
        // sets of entries.
        if (PermissionUtil.isRestricted(10501)) {
            othersCategory.removePreference(inventoryModulePref);
            othersCategory.removePreference(inventoryMinusPref);
            othersCategory.removePreference(inventoryPrintPref);
        }

        if (PermissionUtil.isRestricted(10401)) {
            othersCategory.removePreference(findPreference("prefIsOpenPunch"));
            othersCategory.removePreference(autoClockOutPref);
        }

        if (PermissionUtil.isRestricted(10301)) {
            othersCategory.removePreference(findPreference("prefUseCashInOutPrint"));
        }

        if (PermissionUtil.isRestricted(10201)) {
            othersCategory.removePreference(findPreference("prefUseExpensePrint"));
        }
        if (PermissionUtil.isRestricted(10401)) {
            othersCategory.removePreference(findPreference("prefUseClockPrint"));
        }
        if (PermissionUtil.isRestricted(10101)){
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        }else {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        }
        // Removes the whole others category once all of its children have been removed, so no
        // empty header is left on the screen.
        if (othersCategory.getPreferenceCount() == 0) {
            preferenceScreen.removePreference(othersCategory);
        }
        // These entries are removed unconditionally, but their fields stay set, so later code that
        // touches them still has a non-null reference.
        takingOrderCategory.removePreference(kdsHistoryPref);
        paymentCategory.removePreference(creditCardReceiptPref);
        paymentCategory.removePreference(partialPayPref);
        othersCategory.removePreference(findPreference("prefConnectionDrawer"));

    }

    /**
     * Only list preferences react, and only while activity.isBusy() is false. For the inventory
     * module list the value is parsed to an int: 0 shows the minus checkbox, 1 shows it and pops
     * the hintUseInventoryMinus message, 2 hides it, and any other value leaves visibility alone.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference && !activity.isBusy()) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == dateFormatPref) {
                dateFormatPref.setSummary(listPref.getEntry());
            } else if (listPref == afterTakeOrderPref) {
                afterTakeOrderPref.setSummary(listPref.getEntry());
            } else if (listPref == printReceiptPref) {
                printReceiptPref.setSummary(listPref.getEntry());
            } else if (listPref == inventoryModulePref) {
                int num = NumberParser.toInt(inventoryModulePref.getValue());
                if (num == 0) {
                    inventoryMinusPref.setVisible(true);
                } else if (num == 1) {
                    // For module 1 a non-cancelable message is shown. inventoryMinusPref.setVisible(true)
                    // is applied at once and again on confirm.
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.setCancelable(false);
                    messageDialog.setMessage(R.string.hintUseInventoryMinus);
                    messageDialog.setOnConfirmListener(new MessageDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            inventoryMinusPref.setVisible(true);
                        }
                    });
                    messageDialog.show();
                    inventoryMinusPref.setVisible(true);
                } else if (num == 2) {
                    inventoryMinusPref.setVisible(false);
                }
                // This sits after the branches, so the module summary is refreshed for every
                // value, including values outside 0 to 2.
                inventoryModulePref.setSummary(inventoryModulePref.getEntry());
            }
        } else {
            "prefCategoryOnlyModel".equals(key);
        }
    }

    /**
     * bindPreferences has to come after the XML is added, since it looks up keys from it.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_advanced);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindPreferences();
    }

    /**
     * When settingsHelper.getVersion() returns 0, the staff-salary entry is removed.
     * othersCategory is already bound here, because onCreatePreferences runs before
     * onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (settingsHelper.getVersion() == 0) {
            othersCategory.removePreference(findPreference("prefUseStaffSalary"));
        }
    }

    /**
     * Returns true for every preference, so each click is reported as handled. The auto clock-out
     * summary is refreshed on dismiss, however the dialog closes.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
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
            // A checked box only gets a cancelable notice. An unchecked box, when the module is
            // not 2, gets a non-cancelable confirm that checks it and refreshes settings.
            // posApp.refreshSettings() is also called at once in the unchecked branch, before any
            // confirm.
            if (inventoryMinusPref.isChecked()) {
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
                                    inventoryMinusPref.setChecked(true);
                                    posApp.refreshSettings();
                                }
                            });
                    confirmDialog.show();
                }
                posApp.refreshSettings();
            }

        } else if (preference == creditCardReceiptPref) {
            // The dialog is seeded with the current count as a string. onChoice casts the choice
            // to String, parses it, stores it under prefPrintCreditCardReceiptNum and re-reads it
            // through settings for the summary, so choosing "3" stores 3 and shows "3".
            CreditCardReceiptDialog creditCardReceiptDialog = new CreditCardReceiptDialog(
                    activity, settings.getCreditCardReceiptNum() + "");
            creditCardReceiptDialog
                    .setOnChoiceListener(new ChoiceDialog.ChoiceListener() {
                        public void onChoice(Object num) {
                            settings.putInt("prefPrintCreditCardReceiptNum", NumberParser.toInt((String) num));
                            creditCardReceiptPref.setSummary(settings.getCreditCardReceiptNum() + "");
                        }
                    });
            creditCardReceiptDialog.show();
        }
        return true;
    }
}
