package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.alert.AlertDialogBuilder;
import app.alert.ConfirmDialog;
import app.alert.MessageDialog;
import app.dialog.AutoClockOutDialog;
import app.dialog.BaseDialog3;
import app.dialog.CreditCardReceiptCopyDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;

import com.dormevo.restpos.st.R;

public class AdvancedSettingsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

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

    private void updateAutoClockOutSummary() {
        // Zero or a negative value means auto clock-out is off. For example, 8 hours is passed
        // through QuantityFormatter into the prefAutoClockOutOn text.
        float hour = dbHelper.getAutoClockOutHours();
        String summaryText = getString(R.string.prefAutoClockOutOff);
        if (hour > 0) {
            String temp = getString(R.string.prefAutoClockOutOn);
            summaryText = String.format(temp, QuantityFormatter.format(hour));
        }

        autoClockOutPreference.x0(summaryText);
    }

    private void initPreferences() {
        othersCategory = (PreferenceCategory) d("categoryOthers");
        takingOrderCategory = (PreferenceCategory) d("categoryTakingOrder");
        paymentCategory = (PreferenceCategory) d("categoryPayment");

        dateFormatPreference = (ListPreference) d("prefDateFormat");
        printReceiptOptionPreference = (ListPreference) d("prefPrintReceiptOption");
        inventoryManagePreference = (ListPreference) d("prefInventoryManageModule");
        useInventoryMinusPreference = (CheckBoxPreference) d("prefUseInventoryMinus");
        useInventoryPrintPreference = (CheckBoxPreference) d("prefUseInventoryPrint");
        kitchenItemSortCategoryPreference = (CheckBoxPreference) d("prefKitchenItemSortCategory");
        partialPayPrintPreference = d("prefPartialPayPrint");

        creditCardReceiptNumPreference = d("prefPrintCreditCardReceiptNum");
        creditCardReceiptNumPreference.setOnPreferenceClickListener(this);

        inventoryManagePreference.setOnPreferenceClickListener(this);
        useInventoryMinusPreference.setOnPreferenceClickListener(this);
        autoClockOutPreference = d("prefAutoClockOut");
        autoClockOutPreference.setOnPreferenceClickListener(this);

        showKdsHistoryPreference = (CheckBoxPreference) d("prefShowKDSHistory");

        // Each module id gates its own group of keys; 10401 is checked twice, once for the punch
        // and clock-out keys and once for the clock print key.
        if (app.isModuleHidden(10501)) {
            othersCategory.Q0(inventoryManagePreference);
            othersCategory.Q0(useInventoryMinusPreference);
            othersCategory.Q0(useInventoryPrintPreference);
        }
        if (app.isModuleHidden(10401)) {
            othersCategory.Q0(d("prefIsOpenPunch"));
            othersCategory.Q0(d("prefAutoClockOut"));
        }
        if (app.isModuleHidden(10301)) {
            othersCategory.Q0(d("prefUseCashInOutPrint"));
        }
        if (app.isModuleHidden(10201)) {
            othersCategory.Q0(d("prefUseExpensePrint"));
        }
        if (app.isModuleHidden(10401)) {
            othersCategory.Q0(d("prefUseClockPrint"));
        }
        if (app.isModuleHidden(10101)) {
            othersCategory.Q0(d("prefUseDeliveryCallId"));
        } else {
            othersCategory.Q0(d("prefUseDeliveryCallId"));
        }
        // othersCategory is dropped from the screen once N0() reports 0.
        if (othersCategory.N0() == 0) {
            screen.Q0(othersCategory);
        }
        takingOrderCategory.Q0(showKdsHistoryPreference);

        paymentCategory.Q0(creditCardReceiptNumPreference);
        paymentCategory.Q0(partialPayPrintPreference);
        Preference connectionDrawer = d("prefConnectionDrawer");
        othersCategory.Q0(connectionDrawer);

    }

    private void updateKitchenItemSortSummary() {

        // The summary is changed only while kitchen printing is in use; otherwise whatever summary
        // was already shown stays.
        if (dbHelper.isUseKitchenPrint()) {
            if (kitchenItemSortCategoryPreference.H0()) {
                String summary = resources.getString(R.string.prefKitchenItemSortCategoryOn);
                // In the on state, two strings are joined with a newline so the summary shows both
                // lines.
                summary = summary
                        + '\n'
                        + resources.getString(R.string.prefKitchenItemSortOff2);
                kitchenItemSortCategoryPreference.L0(summary);
            } else {
                String summary = resources.getString(R.string.prefKitchenItemSortCategoryOff);
                kitchenItemSortCategoryPreference.K0(summary);
            }
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base handler runs first for every click, before the checks below.
        super.onPreferenceClick(preference);
        if (preference == autoClockOutPreference) {
            AutoClockOutDialog dialog = new AutoClockOutDialog(context);
            // The summary is refreshed on every dismissal, whether or not the dialog changed the
            // hours.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateAutoClockOutSummary();
                }
            });
            dialog.show();
        } else if (preference == useInventoryMinusPreference) {
            if (useInventoryMinusPreference.H0()) {
                MessageDialog dialog = new AlertDialogBuilder(context);
                dialog.setSingleButton(true);
                dialog.setMessage(R.string.hintWithoutInventory);
                dialog.showDialog();
            } else {
                // Inventory mode 2 is excluded from this path; onResume and the list-change
                // handler also keep the preference at B0(false) in that mode.
                if (dbHelper.getInventoryManageModule() != 2) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setSingleButton(false);
                    dialog.setMessage(R.string.hintAllowMinus);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            useInventoryMinusPreference.I0(true);
                        }
                    });
                    dialog.showDialog();
                }
                // Runs right after the dialog is shown, so it does not wait for the user to
                // confirm.
                settingPresenter.refresh();

            }
        } else if (preference == creditCardReceiptNumPreference) {
            CreditCardReceiptCopyDialog dialog =
                    new CreditCardReceiptCopyDialog(context, dbHelper.getCreditCardReceiptNum() + "");

            dialog.setListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String ret) {
                    // The result is parsed with NumberParser.toInt, and the summary is re-read
                    // from dbHelper so it shows the value actually stored.
                    dbHelper.putInt("prefPrintCreditCardReceiptNum", NumberParser.toInt(ret));
                    creditCardReceiptNumPreference.x0(dbHelper.getCreditCardReceiptNum() + "");
                }
            });
            dialog.show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Type 0 never shows the staff salary option.
        if (settingsHelper.getType() == 0) {
            Preference staffSalaryPreference = d("prefUseStaffSalary");
            othersCategory.Q0(staffSalaryPreference);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so change callbacks arrive only while the
        // fragment is resumed.
        screen.y().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        screen.y().registerOnSharedPreferenceChangeListener(this);
        // Changes made while paused were not observed, so every summary and enabled state is
        // recomputed here.
        dateFormatPreference.x0(dateFormatPreference.P0());
        printReceiptOptionPreference.x0(printReceiptOptionPreference.P0());
        inventoryManagePreference.x0(inventoryManagePreference.P0());

        if (dbHelper.getInventoryManageModule() == 2) {
            useInventoryMinusPreference.B0(false);
        } else {
            useInventoryMinusPreference.B0(true);
            useInventoryMinusPreference.I0(dbHelper.isInventoryMinusAllowed());
        }

        creditCardReceiptNumPreference.x0(dbHelper.getCreditCardReceiptNum() + "");

        updateAutoClockOutSummary();
        updateKitchenItemSortSummary();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only ListPreference changes are handled, and only while the context is not loading; the
        // kitchen sort checkbox has its own branch.
        Preference preference = d(key);
        if ((preference instanceof ListPreference) && (!context.isLoading())) {

            ListPreference listPreference = (ListPreference) preference;
            if (listPreference == dateFormatPreference) {
                dateFormatPreference.x0(listPreference.P0());
            } else if (listPreference == printReceiptOptionPreference) {
                printReceiptOptionPreference.x0(listPreference.P0());
            } else if (listPreference == inventoryManagePreference) {

                // Modes 0 and 1 enable the allow-minus preference and mode 2 disables it; any
                // other value leaves it unchanged but still refreshes the summary.
                int value = NumberParser.toInt(inventoryManagePreference.R0());
                if (value == 0) {
                    useInventoryMinusPreference.B0(true);
                } else if (value == 1) {
                    //show alert
                    AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                    dialog.setSingleButton(false);
                    dialog.setMessage(R.string.hintUseInventoryMinus);
                    dialog.setOnConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            useInventoryMinusPreference.B0(true);
                        }
                    });
                    dialog.showDialog();
                    useInventoryMinusPreference.B0(true);
                } else if (value == 2) {
                    useInventoryMinusPreference.B0(false);
                }
                inventoryManagePreference.x0(inventoryManagePreference.P0());

            }

        } else if (preference == kitchenItemSortCategoryPreference) {
            updateKitchenItemSortSummary();
        }
    }

    @Override
    public void q(Bundle savedInstanceState, String rootKey) {
        i(R.xml.preference_setting_advanced);
        // initPreferences runs after this because it looks up keys defined in
        // R.xml.preference_setting_advanced.
        super.q(savedInstanceState, rootKey);

        initPreferences();

    }
}
