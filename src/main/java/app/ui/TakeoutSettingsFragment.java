/*
 * Lets the user edit two takeout settings: a display name and a service fee. onCreatePreferences
 * binds both preferences, so it must run before the click and resume handlers use them. On resume,
 * the stored name is shown and the presenter is asked to load fees. When the fee list arrives
 * through onServiceData, it is stored and the fee summary is rebuilt from the company's takeout
 * fee id.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import app.dialog.EditFieldDialog;
import app.dialog.ServiceFeeDialog2;
import ui.ChoiceDialog;
import app.util.NumberFormatter;

import java.util.List;
import java.util.Map;

public class TakeoutSettingsFragment extends BasePreferenceFragment {

    private Preference takeOutNamePref;
    private Preference takeOutFeePref;

    private void updateSurchargeSummary() {
        String includeString;
        boolean isSurchargeIncluded = company.isIncludeServiceFeeTakeOut();
        if (isSurchargeIncluded) {
            includeString = getString(R.string.surchargeAuto);
        } else {
            includeString = getString(R.string.surchargeManual);
        }
        // A fee id of 0 means no fee is selected, so the summary shows only the automatic or
        // manual label.
        if (company.getServiceFeeIdTakeOut() == 0) {
            takeOutFeePref.setSummary(includeString);
        } else {
            ServiceFee serviceFee = findFeeById(company.getServiceFeeIdTakeOut());
            // If the id is not in the loaded list, or no list has arrived yet, the previous
            // summary stays unchanged.
            if (serviceFee != null) {
                if (serviceFee.isPercentage()) {
                    // A percentage fee gets a "%" suffix; a fixed fee is shown with the currency
                    // formatter instead.
                    takeOutFeePref.setSummary(includeString + ", " + NumberFormatter.format(serviceFee.getAmount()) + "%");
                } else {
                    takeOutFeePref.setSummary(includeString + ", " + currencyFormatter.format(serviceFee.getAmount()));
                }
            }
        }
    }


    /**
     * The loaded service fee with this id, or null.
     */
    private ServiceFee findFeeById(int id) {
        // serviceFees stays null until onServiceData stores a list, so every lookup returns null
        // before that.
        if (serviceFees != null) {
            for (ServiceFee fee : serviceFees) {
                if (fee.getId() == id) {
                    return fee;
                }
            }
        }
        return null;
    }

    private void showServiceFeeDialog() {
        // The current fee list is passed through, and it may still be null if loading has not
        // finished.
        ServiceFeeDialog2 serviceFeeDialog = new ServiceFeeDialog2(activity, company, 1, serviceFees);
        serviceFeeDialog.setTitle(R.string.dlgTitleServiceFree);
        serviceFeeDialog.setListener(new ServiceFeeDialog2.OnServiceFeeListener() {
            @Override
            public void onResult(Object object) {
                presenter.updateServiceFee(object, 1);
            }
        });
        serviceFeeDialog.show();
    }

    public void onServiceData(Map<String, Object> map) {
        // This unchecked cast expects the map to hold a List of ServiceFee under "serviceData".
        serviceFees = (List<ServiceFee>) map.get("serviceData");
        updateSurchargeSummary();
    }

    public void onSettingChanged(int action) {
        // Only action 1 refreshes the fee summary, but every action hands the company object to
        // posApp.
        if (action == 1) {
            updateSurchargeSummary();
        }
        posApp.setCompany(company);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == takeOutNamePref) {
            EditFieldDialog dialog = new EditFieldDialog(activity, prefs.getTakeoutName());
            dialog.setTitle(R.string.lbTakeout);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object object) {
                    String value = String.valueOf(object);
                    // The value is saved under the same key that onCreatePreferences uses to find
                    // the name preference.
                    prefs.putString("prefTakeoutName", value);
                    takeOutNamePref.setSummary(value);
                }
            });
            dialog.show();
        } else if (preference == takeOutFeePref) {
            showServiceFeeDialog();
        }
        // The method returns true for any preference, so every click counts as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fee summary is refreshed only once onServiceData receives the loaded list.
        presenter.loadServiceFees();
        takeOutNamePref.setSummary(prefs.getTakeoutName());
    }

    @Override
    public void onCreatePreferences(Bundle arg0, String arg1) {
        addPreferencesFromResource(R.xml.preference_setting_takeout);
        super.onCreatePreferences(arg0, arg1);

        // Both keys must exist in the XML resource; otherwise findPreference returns null and the
        // next line throws.
        takeOutNamePref = findPreference("prefTakeoutName");
        takeOutNamePref.setOnPreferenceClickListener(this);
        takeOutFeePref = findPreference("prefTakeOutServiceFree");
        takeOutFeePref.setOnPreferenceClickListener(this);
    }
}
