/*
 * Shows and edits two bar-tab settings on a preference screen: the tab name, kept in the inherited
 * session, and the bar-tab service fee, kept on the inherited company object. onCreatePreferences
 * makes this fragment the click listener for both preferences. onResume asks the presenter for the
 * fee list, and the fee summary is rebuilt when loadServiceData receives it. A fee change goes
 * from ServiceFeeDialog2 to presenter.updateSetting with setting id 3, and onSettingChanged with
 * that same id redraws the summary before pushing the company back to posApp.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import app.dialog.EditFieldDialog;
import app.dialog.ServiceFeeDialog2;
import app.util.NumberFormatter;

import java.util.List;
import java.util.Map;

public class BarTabSettingFragment extends BasePreferenceFragment {

    private Preference serviceFreePref;
    private Preference tabNamePref;

    /**
     * Update setting display information to UI.
     */
    private void updateSummary() {

        // service fee
        String status;
        if (company.isIncludeServiceFeeBarTab()) {
            status = getString(R.string.surchargeAuto);
        } else {
            status = getString(R.string.surchargeManual);
        }
        // Fee id 0 shows only the auto or manual mode text. Any other id is looked up, and if it
        // is not in the loaded list the summary is left as it was.
        if (company.getServiceFeeIdBarTab() == 0) {
            serviceFreePref.setSummary(status);
        } else {
            ServiceFee sf = this.findFeeById(company.getServiceFeeIdBarTab());
            if (sf != null) {
                // A percentage fee is formatted with NumberFormatter followed by a percent sign. A
                // fixed fee uses the inherited amountFormat. Either way the summary reads as the
                // mode text, a comma, then the amount.
                if (sf.isPercentage()) {
                    serviceFreePref.setSummary(
                            status + ", " + NumberFormatter.format(sf.getAmount()) + "%");
                } else {
                    serviceFreePref.setSummary(
                            status + ", " + amountFormat.format(sf.getAmount()));
                }
            }
        }

    }


    /**
     * The loaded service fee with this id, or null.
     */
    private ServiceFee findFeeById(int id) {
        // serviceFees stays null until loadServiceData runs, so a lookup made before that returns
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

    private void showServiceFreeDialog() {
        ServiceFeeDialog2 dialog =
                new ServiceFeeDialog2(activity, company, 3,
                        serviceFees);
        dialog.setTitle(R.string.dlgTitleServiceFree);
        dialog.setListener(new ServiceFeeDialog2.OnServiceFeeListener() {
            @Override
            public void onResult(Object result) {
                // Id 3 has to match the check in onSettingChanged, otherwise the summary is not
                // redrawn after the change.
                presenter.updateSetting(result, 3);
            }
        });
        dialog.show();
    }

    public void loadServiceData(Map<String, Object> result) {
        // Unchecked cast of the serviceData entry. A missing entry sets serviceFees to null, so
        // findFeeById finds nothing.
        serviceFees = (List<ServiceFee>) result.get("serviceData");
        updateSummary();
    }

    public void onSettingChanged(int settingId) {
        if (settingId == 3) {
            updateSummary();
        }
        // This runs for every setting id, not only 3, so posApp gets the edited company after any
        // change.
        posApp.setCompany(company);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == tabNamePref) {
            EditFieldDialog dialog = new EditFieldDialog(activity, session.getTabName());
            dialog.setTitle(R.string.menuBarTab);
            dialog.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onResult(Object result) {
                    String tabName = String.valueOf(result);
                    // Saved under the same key as the preference. The summary is set straight from
                    // the result rather than read back from session.
                    session.save("prefTabName", tabName);
                    tabNamePref.setSummary(tabName);
                }
            });
            dialog.show();
        } else if (preference == serviceFreePref) {
            this.showServiceFreeDialog();
        }
        // Returning true reports every click as handled, including preferences not matched above.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadServiceFees();
        tabNamePref.setSummary(session.getTabName());
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The XML has to be added before findPreference, which otherwise returns null, so the
        // listener calls below would throw.
        addPreferencesFromResource(R.xml.preference_setting_bartab);
        super.onCreatePreferences(bundle, rootKey);

        tabNamePref = findPreference("prefTabName");
        tabNamePref.setOnPreferenceClickListener(this);
        serviceFreePref = findPreference("prefBarTabServiceFree");
        serviceFreePref.setOnPreferenceClickListener(this);
    }

}
