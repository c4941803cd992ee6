/*
 * Shows the delivery service-fee setting as a preference summary, and opens a fee dialog or the
 * zip-code screen when a preference is tapped. onResume asks the presenter for service fees, and
 * handleServiceData stores the returned list and rebuilds the summary. The dialog hands its result
 * to presenter.updateSetting with type 2, and handleSettingResult(2) rebuilds the summary and
 * hands company to posApp. onCreatePreferences binds both preferences, so it must run before any
 * summary update.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.MgrZipCodeActivity;
import com.dormevo.restpos.st.R;

import app.dialog.ServiceFeeDialog2;
import app.util.NumberFormatter;

import java.util.List;
import java.util.Map;

public class DeliverySettingsFragment extends BasePreferenceFragment {

    private Preference zipCodePreference;
    private Preference serviceFreePreference;

    /**
     * The summary is the mode label (auto or manual surcharge) plus the selected fee: a percentage
     * fee of 10 gives "label, 10%", and a fixed fee is formatted with amountFormat.
     */
    private void updateDeliveryFeeSummary() {
        String method;
        if (company.isIncludeServiceFeeDelivery()) {
            method = context.getString(R.string.surchargeAuto);
        } else {
            method = context.getString(R.string.surchargeManual);
        }
        // An id of 0 means no delivery fee is chosen, so only the mode label is shown.
        if (company.getServiceFeeIdDelivery() == 0) {
            serviceFreePreference.setSummary(method);
        } else {
            ServiceFee serviceFee = findServiceFee(company.getServiceFeeIdDelivery());
            // When the id is not in the loaded list, for example before the first fetch returns,
            // the summary is left as it was.
            if (serviceFee != null) {
                if (serviceFee.isPercentage()) {
                    serviceFreePreference.setSummary(method + ", " + NumberFormatter.formatNumber(
                            serviceFee.getAmount()) + "%");
                } else {
                    serviceFreePreference.setSummary(method + ", " + amountFormat.format(serviceFee.getAmount()));
                }
            }
        }
    }



    /**
     * The loaded service fee with this id, or null.
     */
    private ServiceFee findServiceFee(int id) {
        // serviceFees stays null until handleServiceData has run, and then every lookup returns
        // null.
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
        // The 2 passed here is the same type code that updateSetting receives below and that
        // handleSettingResult checks.
        ServiceFeeDialog2 dialog = new ServiceFeeDialog2(activity, company, 2, serviceFees);
        dialog.setTitle(R.string.dlgTitleServiceFree);
        dialog.setListener(new ServiceFeeDialog2.OnServiceFeeListener() {
            @Override
            public void onResult(Object object) {
                presenter.updateSetting(object, 2);
            }
        });
        dialog.show();
    }


    /**
     * The unchecked cast assumes "serviceData" holds a List of ServiceFee; a missing value leaves
     * the list null.
     */
    @SuppressWarnings("unchecked")
    public void handleServiceData(Map<String, Object> result) {
        serviceFees = (List<ServiceFee>) result.get("serviceData");
        updateDeliveryFeeSummary();
    }


    /**
     * Only type 2 rebuilds the delivery summary, but company is passed to posApp for every type.
     */
    public void handleSettingResult(int type) {
        if (type == 2) {
            updateDeliveryFeeSummary();
        }
        posApp.setCompany(company);
    }



    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == serviceFreePreference) {
            showServiceFeeDialog();
        } else if (preference == zipCodePreference) {
            Intent intent = new Intent();
            intent.setClass(activity, MgrZipCodeActivity.class);
            startActivity(intent);
        }
        // Returns true for every preference, so each click counts as handled.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The fee list is fetched again each time the screen resumes; the summary changes only
        // when handleServiceData is called with the result.
        presenter.fetchServiceFees();
    }


    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The XML must be added before findPreference below, and it must define both keys, or the
        // listener calls would run on null.
        addPreferencesFromResource(R.xml.preference_setting_delivery);
        super.onCreatePreferences(bundle, rootKey);

        // Initialize
        serviceFreePreference = findPreference("prefDeliveryServiceFree");
        serviceFreePreference.setOnPreferenceClickListener(this);

        zipCodePreference = findPreference("prefManageDeliveryAddress");
        zipCodePreference.setOnPreferenceClickListener(this);
    }

}
