/*
 * Builds the advanced settings screen from an XML preference resource, removes items according to
 * hidden module ids and the settings type, and keeps summaries and the inventory-minus checkbox in
 * step with stored values. onCreatePreferences inflates and binds the preferences. onResume
 * refreshes summaries from dbHelper and registers for shared-preference changes, and onPause
 * removes that registration. Clicks on the clock-out, inventory-minus and card-receipt items open
 * dialogs whose results go back through dbHelper or the checkbox state. Changes to list values
 * arrive through onSharedPreferenceChanged, which rewrites summaries and shows or hides the
 * inventory-minus checkbox.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.dialog.AutoClockOutDialog;
import app.dialog.BaseDialog3;
import app.dialog.CreditCardReceiptCopyDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;

import com.dormevo.restpos.st.R;

public class AdvancedSettingsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Preference fields are bound in initPreferences, and the other methods use them without null
     * checks, so those methods must run only after onCreatePreferences has finished.
     */
    private ListPreference dateFormatPreference;
    private ListPreference printReceiptOptionPreference;
    private ListPreference inventoryManagePreference;
    private Preference autoClockOutPreference;
    private Preference creditCardReceiptNumPreference;
    private Preference partialPayPrintPreference;
    private CheckBoxPreference useInventoryMinusPreference;
    private CheckBoxPreference showKdsHistoryPreference;
    private CheckBoxPreference kitchenItemSortCategoryPreference;
    private CheckBoxPreference useInventoryPrintPreference;
    private PreferenceCategory othersCategory;
    private PreferenceCategory takingOrderCategory;
    private PreferenceCategory paymentCategory;

    /**
     * Reads the hours from dbHelper on every call, so it also serves as the refresh after the
     * clock-out dialog closes. Zero or a negative value shows the off text. A value of 1.5, for
     * example, is passed through QuantityFormatter and placed into the format placeholder of the
     * on text.
     */
    private void updateAutoClockOutSummary() {
        float hour = dbHelper.getAutoClockOutHours();
        String summaryText = getString(R.string.prefAutoClockOutOff);
        if (hour > 0) {
            String temp = getString(R.string.prefAutoClockOutOn);
            summaryText = String.format(temp, QuantityFormatter.format(hour));
        }

        autoClockOutPreference.setSummary(summaryText);
    }

    /**
     * Looks up each preference by key and wires the click listeners, then removes items from their
     * categories. The lookups need the hierarchy that addPreferencesFromResource added. Removed
     * items stay referenced by the fields, so later summary and visibility calls on them do not
     * hit null.
     */
    private void initPreferences() {
        othersCategory = (PreferenceCategory) findPreference("categoryOthers");
        takingOrderCategory = (PreferenceCategory) findPreference("categoryTakingOrder");
        paymentCategory = (PreferenceCategory) findPreference("categoryPayment");

        dateFormatPreference = (ListPreference) findPreference("prefDateFormat");
        printReceiptOptionPreference = (ListPreference) findPreference("prefPrintReceiptOption");
        inventoryManagePreference = (ListPreference) findPreference("prefInventoryManageModule");
        useInventoryMinusPreference = (CheckBoxPreference) findPreference("prefUseInventoryMinus");
        useInventoryPrintPreference = (CheckBoxPreference) findPreference("prefUseInventoryPrint");
        kitchenItemSortCategoryPreference = (CheckBoxPreference) findPreference("prefKitchenItemSortCategory");
        partialPayPrintPreference = findPreference("prefPartialPayPrint");

        creditCardReceiptNumPreference = findPreference("prefPrintCreditCardReceiptNum");
        // The inventory-manage list is registered as well, but onPreferenceClick has no branch for
        // it beyond the base call.
        creditCardReceiptNumPreference.setOnPreferenceClickListener(this);

        inventoryManagePreference.setOnPreferenceClickListener(this);
        useInventoryMinusPreference.setOnPreferenceClickListener(this);
        autoClockOutPreference = findPreference("prefAutoClockOut");
        autoClockOutPreference.setOnPreferenceClickListener(this);

        showKdsHistoryPreference = (CheckBoxPreference) findPreference("prefShowKDSHistory");

        // Each check removes the items tied to one hidden module id from the others category.
        if (app.isModuleHidden(10501)) {
            othersCategory.removePreference(inventoryManagePreference);
            othersCategory.removePreference(useInventoryMinusPreference);
            othersCategory.removePreference(useInventoryPrintPreference);
        }
        if (app.isModuleHidden(10401)) {
            othersCategory.removePreference(findPreference("prefIsOpenPunch"));
            othersCategory.removePreference(findPreference("prefAutoClockOut"));
        }
        if (app.isModuleHidden(10301)) {
            othersCategory.removePreference(findPreference("prefUseCashInOutPrint"));
        }
        if (app.isModuleHidden(10201)) {
            othersCategory.removePreference(findPreference("prefUseExpensePrint"));
        }
        if (app.isModuleHidden(10401)) {
            othersCategory.removePreference(findPreference("prefUseClockPrint"));
        }
        // Both branches remove the delivery call-id item, so it is absent whichever way the 10101
        // check goes.
        if (app.isModuleHidden(10101)) {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        } else {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        }
        // Runs after the module removals so that the whole category is dropped from the screen
        // only when none of its items are left.
        if (othersCategory.getPreferenceCount() == 0) {
            screen.removePreference(othersCategory);
        }
        // The KDS history, card receipt copies, partial pay print and connection drawer items are
        // removed regardless of modules or settings type.
        takingOrderCategory.removePreference(showKdsHistoryPreference);

        paymentCategory.removePreference(creditCardReceiptNumPreference);
        paymentCategory.removePreference(partialPayPrintPreference);
        Preference connectionDrawer = findPreference("prefConnectionDrawer");
        othersCategory.removePreference(connectionDrawer);

    }

    /**
     * Acts only when kitchen printing is in use. When the box is checked, the on summary becomes
     * two strings joined by a newline. When it is unchecked, only the off summary is set and the
     * other summary is left as it was.
     */
    private void updateKitchenItemSortSummary() {

        if (dbHelper.isUseKitchenPrint()) {
            if (kitchenItemSortCategoryPreference.isChecked()) {
                String summary = resources.getString(R.string.prefKitchenItemSortCategoryOn);
                summary = summary
                        + '\n'
                        + resources.getString(R.string.prefKitchenItemSortOff2);
                kitchenItemSortCategoryPreference.setSummaryOn(summary);
            } else {
                String summary = resources.getString(R.string.prefKitchenItemSortCategoryOff);
                kitchenItemSortCategoryPreference.setSummaryOff(summary);
            }
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base handler runs first on every click. This method returns true whichever item was
        // clicked.
        super.onPreferenceClick(preference);
        if (preference == autoClockOutPreference) {
            AutoClockOutDialog dialog = new AutoClockOutDialog(context);
            // The summary is rebuilt on dismiss whether or not the dialog saved a new value,
            // because the stored hours are read again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateAutoClockOutSummary();
                }
            });
            dialog.show();
        } else if (preference == useInventoryMinusPreference) {
            // The checked state is read as the checkbox stands when this listener runs. If it is
            // checked, only a one-button notice appears. If it is unchecked, a confirm dialog
            // appears, and the box is checked again only when the user confirms.
            if (useInventoryMinusPreference.isChecked()) {
                MessageDialog dialog = new AlertDialogBuilder(context);
                dialog.setSingleButton(true);
                dialog.setMessage(R.string.hintWithoutInventory);
                dialog.showDialog();
            } else {
                // Inventory mode 2 is excluded from this path; onResume and the list-change
                // handler also keep the preference at setVisible(false) in that mode.
                if (dbHelper.getInventoryManageModule() != 2) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setSingleButton(false);
                    dialog.setMessage(R.string.hintAllowMinus);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            useInventoryMinusPreference.setChecked(true);
                        }
                    });
                    dialog.showDialog();
                }
                // The presenter is refreshed at once in the unchecked path: before the confirm
                // dialog is answered, and also in mode 2, where no dialog appears.
                settingPresenter.refresh();

            }
        } else if (preference == creditCardReceiptNumPreference) {
            // The dialog is seeded with the current copy count as text. The result is parsed with
            // NumberParser and stored under the same key, and the summary is then read back from
            // dbHelper instead of being taken from the input.
            CreditCardReceiptCopyDialog dialog =
                    new CreditCardReceiptCopyDialog(context, dbHelper.getCreditCardReceiptNum() + "");

            dialog.setListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String ret) {
                    dbHelper.putInt("prefPrintCreditCardReceiptNum", NumberParser.toInt(ret));
                    creditCardReceiptNumPreference.setSummary(dbHelper.getCreditCardReceiptNum() + "");
                }
            });
            dialog.show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Settings type 0 drops the staff salary item. This runs after onCreatePreferences has
        // bound othersCategory.
        if (settingsHelper.getType() == 0) {
            Preference staffSalaryPreference = findPreference("prefUseStaffSalary");
            othersCategory.removePreference(staffSalaryPreference);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes made while the fragment is paused do
        // not reach this listener.
        screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries come from each list's current entry. The inventory-minus checkbox and the
        // receipt count come from dbHelper.
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        dateFormatPreference.setSummary(dateFormatPreference.getEntry());
        printReceiptOptionPreference.setSummary(printReceiptOptionPreference.getEntry());
        inventoryManagePreference.setSummary(inventoryManagePreference.getEntry());

        // Mode 2 hides the inventory-minus checkbox. Any other mode shows it and resyncs its
        // checked state with the stored flag.
        if (dbHelper.getInventoryManageModule() == 2) {
            useInventoryMinusPreference.setVisible(false);
        } else {
            useInventoryMinusPreference.setVisible(true);
            useInventoryMinusPreference.setChecked(dbHelper.isInventoryMinusAllowed());
        }

        creditCardReceiptNumPreference.setSummary(dbHelper.getCreditCardReceiptNum() + "");

        updateAutoClockOutSummary();
        updateKitchenItemSortSummary();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // findPreference returns null for keys that are not on this screen, and null fails both
        // branches, so such changes are ignored. List changes are also skipped while the context
        // reports that it is loading.
        Preference preference = findPreference(key);
        if ((preference instanceof ListPreference) && (!context.isLoading())) {

            ListPreference listPreference = (ListPreference) preference;
            if (listPreference == dateFormatPreference) {
                dateFormatPreference.setSummary(listPreference.getEntry());
            } else if (listPreference == printReceiptOptionPreference) {
                printReceiptOptionPreference.setSummary(listPreference.getEntry());
            } else if (listPreference == inventoryManagePreference) {

                // The list value is parsed to an int. A value of 0 shows the checkbox. A value of
                // 1 shows it at once and also opens an alert whose confirm makes it visible again.
                // A value of 2 hides it. Any other value leaves visibility unchanged.
                int value = NumberParser.toInt(inventoryManagePreference.getValue());
                if (value == 0) {
                    useInventoryMinusPreference.setVisible(true);
                } else if (value == 1) {
                    //show alert
                    AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                    dialog.setSingleButton(false);
                    dialog.setMessage(R.string.hintUseInventoryMinus);
                    dialog.setOnConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            useInventoryMinusPreference.setVisible(true);
                        }
                    });
                    dialog.showDialog();
                    useInventoryMinusPreference.setVisible(true);
                } else if (value == 2) {
                    useInventoryMinusPreference.setVisible(false);
                }
                // The summary is refreshed after the visibility step for every inventory value.
                inventoryManagePreference.setSummary(inventoryManagePreference.getEntry());

            }

        } else if (preference == kitchenItemSortCategoryPreference) {
            updateKitchenItemSortSummary();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is added before the base call and before initPreferences, so that the
        // lookups there find the items.
        addPreferencesFromResource(R.xml.preference_setting_advanced);
        super.onCreatePreferences(savedInstanceState, rootKey);

        initPreferences();

    }
}
