/*
 * Bar-tab settings screen with two preferences: a tab name and a service-fee choice. The tab name
 * is edited in a text dialog and written straight to preferences. The service fee is chosen in a
 * ServiceFeeDialog, and the result goes to the presenter with the value 3; onSettingChanged uses
 * the same value to refresh the summary and then saves the company settings. Each onResume reloads
 * the service fees, and the list arrives through onDataReceived, which also rebuilds the fee
 * summary.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog3;
import app.dialog.DialogListeners;
import app.dialog.ServiceFeeDialog;
import app.dialog.TextSettingDialog;
import app.format.QuantityFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class SettingBarTabFragment extends BasePreferenceFragment {


    /**
     * Looked up by the key "prefTabName", which is also the key used to store the edited name.
     */
    private Preference tabNamePref;
    private Preference serviceFeePref;

    /**
     * The summary starts as the automatic or manual label, chosen by settings. With a fee id of 0
     * only that label is shown. Otherwise the fee is appended as a percentage or as money, for
     * example "<auto label>, 10%". If no fee is found for the id, the summary is left unchanged.
     */
    private void updateServiceFeeSummary() {

        String summary = null;
        if (settings.isIncludeServiceFeeBarTab()) {
            summary = getString(R.string.lbSurchargeAuto);
        } else {
            summary = getString(R.string.lbSurchargeManual);
        }

        if (settings.getServiceFeeIdBarTab() == 0) {
            serviceFeePref.setSummary(summary);
        } else {
            ServiceFee serviceFee = findServiceFee(settings.getServiceFeeIdBarTab());
            if (serviceFee != null) {
                if (serviceFee.isPercentage()) {
                    summary += ", " + QuantityFormatter.format(serviceFee.getAmount()) + "%";
                    serviceFeePref.setSummary(summary);
                } else {
                    summary += ", " + moneyFormat.format(serviceFee.getAmount());
                    serviceFeePref.setSummary(summary);
                }
            }

        }

    }


    private void showCompanyDialog() {
        // The dialog receives the current settings and the company list loaded through
        // onDataReceived. The chosen result is passed on to the presenter, not applied here.
        ServiceFeeDialog serviceFeeDialog = new ServiceFeeDialog(context, settings, 3, companies);
        serviceFeeDialog.setListener(new BaseDialog3.ResultListener<Company>() {
            @Override
            public void onResult(Company company) {
                presenter.updateCompany(company, 3);
            }
        });
        serviceFeeDialog.show();
    }

    /**
     * @param data the map returned from the service
     */
    @SuppressWarnings("unchecked")
    public void onDataReceived(Map<String, Object> data) {
        // Replaces the list that showCompanyDialog passes to the dialog. The cast is to a raw
        // List, so the element type is not checked.
        companies = (List) data.get("serviceData");
        updateServiceFeeSummary();
    }

    public void onSettingChanged(int lbl) {
        // Only the value 3 refreshes the summary. The company settings are saved for every value.
        switch (lbl) {
            case 3:
                updateServiceFeeSummary();
                break;
            default:
                break;
        }
        accessControl.saveCompany(settings);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);
        // Find the field to update according which preference is clicked
        if (preference == tabNamePref) {
            // The dialog opens with the stored tab name. On confirm, the new name is stored and
            // shown as the summary at once, without waiting for onResume.
            TextSettingDialog textDialog = new TextSettingDialog(context, preferences.getTabName());
            textDialog.setTitle(R.string.menuBarTab);
            textDialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<String>() {
                @Override
                public void onConfirm(String item) {
                    preferences.putString("prefTabName", item);
                    tabNamePref.setSummary(item);
                }
            });
            textDialog.show();

        } else if (preference == serviceFeePref) {
            showCompanyDialog();
        }
        // Always returns true, so every click counts as handled, including clicks on other
        // preferences.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fees are reloaded each time the screen becomes visible, so the fee summary is
        // rebuilt once the data arrives.
        presenter.loadServiceFees();
        tabNamePref.setSummary(preferences.getTabName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        // The XML is inflated before the lookups below, so both keys must exist in
        // preference_setting_bartab or the listener calls will fail.
        addPreferencesFromResource(R.xml.preference_setting_bartab);
        super.onCreatePreferences(savedInstanceState, s);
        tabNamePref = findPreference("prefTabName");
        tabNamePref.setOnPreferenceClickListener(this);
        serviceFeePref = findPreference("prefBarTabServiceFree");
        serviceFeePref.setOnPreferenceClickListener(this);

    }
}
