/*
 * Builds the dine-in settings screen from its preference XML and shows stored values as summaries
 * under five clickable entries. Each resume asks the presenter for the service fees. The list
 * comes back through setCourseSettings, which stores it and redraws the fee line. A fee picked in
 * the dialog goes to presenter.updateSetting with type 0, and onSettingChanged(0) redraws the line
 * again. Course names load on demand: a click asks the presenter, and setCourses opens the editor.
 * The person-number and minimum-charge dialogs write straight into settings and redraw the
 * summaries.
 */
package ui;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.common.ChoiceDialogs;
import app.dialog.CourseSettingDialog;
import app.dialog.MaxPersonNumberDialog;
import app.dialog.MinimumChargeDialog;
import app.dialog.PersonNumberDialog;
import app.dialog.ServiceFeeDialog2;
import app.format.NumberParser;
import app.ui.BasePreferenceFragment;
import app.util.NumberFormatter;

/**
 * The dine-in page of SettingActivity: the dine-in service fee, the courses and their names, the
 * numbers of persons at a table, the minimum charge, and the switches of preference_setting_dinein.
 * The service fees and the courses come from the presenter through the activity (setCourseSettings,
 * setCourses); a saved fee comes back through onSettingChanged with type 0.
 */
public class CourseFragment extends BasePreferenceFragment {

    private Preference serviceFeePref;
    private Preference courseNamePref;
    private Preference personNumberPref;
    private Preference maxPersonNumberPref;
    private Preference minimumChargePref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be added before the findPreference calls below, which would otherwise
        // return null and fail at setOnPreferenceClickListener.
        addPreferencesFromResource(R.xml.preference_setting_dinein);
        super.onCreatePreferences(savedInstanceState, rootKey);
        serviceFeePref = findPreference("prefDineInServiceFee");
        courseNamePref = findPreference("prefCourseName");
        personNumberPref = findPreference("prefTableDefaultPersonNumber");
        maxPersonNumberPref = findPreference("prefTableMaxPersonNumber");
        minimumChargePref = findPreference("prefMinimumCharge");
        // Every entry shares this fragment as listener, and onPreferenceClick tells them apart by
        // object identity against these fields.
        serviceFeePref.setOnPreferenceClickListener(this);
        courseNamePref.setOnPreferenceClickListener(this);
        personNumberPref.setOnPreferenceClickListener(this);
        maxPersonNumberPref.setOnPreferenceClickListener(this);
        minimumChargePref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fee summary is not drawn here; it waits for the fee list to arrive through
        // setCourseSettings.
        presenter.loadServiceFees();
        updateSummaries();
    }

    /**
     * Redraws only the three summaries read from settings; the fee summary has its own method
     * because it needs the loaded fee list.
     */
    private void updateSummaries() {
        personNumberPref.setSummary(String.valueOf(settings.getTableDefaultPersonNumber()));
        maxPersonNumberPref.setSummary(String.valueOf(settings.getTableMaxPersonNumber()));
        minimumChargePref.setSummary(amountFormat.format(settings.getMinimumCharge()));
    }

    /**
     * Auto or manual, followed by the chosen fee when there is one.
     */
    private void updateServiceFeeSummary() {
        String status = getString(company.isIncludeServiceFeeDineIn()
                ? R.string.surchargeAuto : R.string.surchargeManual);
        ServiceFee fee = null;
        if (serviceFees != null) {
            // There is no break, so if several fees share the chosen id, the last one in the list
            // is shown.
            for (ServiceFee item : serviceFees) {
                if (item.getId() == company.getServiceFeeIdDineIn()) {
                    fee = item;
                }
            }
        }
        // An id of 0 means no fee is chosen, so only the auto/manual text shows even if a fee with
        // id 0 is listed. Otherwise a percentage fee gets a "%" suffix and a fixed fee is shown in
        // the currency amount format.
        if (fee == null || company.getServiceFeeIdDineIn() == 0) {
            serviceFeePref.setSummary(status);
        } else if (fee.isPercentage()) {
            serviceFeePref.setSummary(status + ", " + NumberFormatter.format(fee.getAmount()) + "%");
        } else {
            serviceFeePref.setSummary(status + ", " + amountFormat.format(fee.getAmount()));
        }
    }

    /**
     * The service fees of the shop.
     */
    @SuppressWarnings("unchecked")
    public void setCourseSettings(Map<String, Object> map) {
        // If the map has no "serviceData" entry, serviceFees becomes null: the fee line then shows
        // only auto/manual, and clicking it opens nothing.
        serviceFees = (List<ServiceFee>) map.get("serviceData");
        updateServiceFeeSummary();
    }

    /**
     * The dine-in fee was saved (type 0).
     */
    public void onSettingChanged(int type) {
        // Other setting types are ignored by this page.
        if (type == 0) {
            updateServiceFeeSummary();
        }
    }

    /**
     * The courses arrived: their names are edited and saved back.
     */
    public void setCourses(final List<Course> courses) {
        // The same list passed to the dialog is the one handed to saveCourses when the dialog
        // saves.
        CourseSettingDialog dialog = new CourseSettingDialog(activity, courses);
        dialog.setOnSaveListener(new CourseSettingDialog.OnSaveListener() {
            @Override
            public void onSave() {
                presenter.saveCourses(courses);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == serviceFeePref) {
            // Until the fees have loaded, the click is consumed and no dialog opens.
            if (serviceFees == null) {
                return true;
            }
            // The 0 here matches the type later passed to updateSetting and checked in
            // onSettingChanged.
            ServiceFeeDialog2 dialog = new ServiceFeeDialog2(activity, company, 0, serviceFees);
            dialog.setTitle(R.string.dlgTitleServiceFree);
            dialog.setListener(new ServiceFeeDialog2.OnServiceFeeListener() {
                @Override
                public void onResult(Object result) {
                    presenter.updateSetting(result, 0);
                }
            });
            dialog.show();
        } else if (preference == courseNamePref) {
            // No dialog opens here; the editor appears only when the presenter delivers the
            // courses to setCourses.
            presenter.loadCourses();
        } else if (preference == personNumberPref) {
            PersonNumberDialog dialog = new PersonNumberDialog(activity,
                    String.valueOf(settings.getTableDefaultPersonNumber()));
            dialog.setListener(new app.dialog.BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String number) {
                    // The parsed count goes straight into settings under the preference key, and
                    // the summaries are then reread from settings.
                    settings.putInt("prefTableDefaultPersonNumber", NumberParser.parseCount(number));
                    updateSummaries();
                }
            });
            dialog.show();
        } else if (preference == maxPersonNumberPref) {
            // Unlike the default-count dialog, this one is not given the current value.
            MaxPersonNumberDialog dialog = new MaxPersonNumberDialog(activity);
            dialog.setListener(new ChoiceDialogs.ChoiceListener<String>() {
                @Override
                public void onChoose(String number) {
                    settings.putInt("prefTableMaxPersonNumber", NumberParser.parseCount(number));
                    updateSummaries();
                }
            });
            dialog.show();
        } else if (preference == minimumChargePref) {
            MinimumChargeDialog dialog = new MinimumChargeDialog(activity, company.getDecimalPlace());
            dialog.setOnSaveListener(new MinimumChargeDialog.OnSaveListener() {
                @Override
                public void onSave(String price, int chargeType, boolean autoMinimum) {
                    // The price is parsed as a double and narrowed to float. The charge type and
                    // auto flag are stored under their own keys, but only the amount appears in
                    // the summary.
                    settings.setMinimumCharge((float) NumberParser.parseDouble(price));
                    settings.putInt("prefMinimumChargeType", chargeType);
                    settings.putBoolean("prefIsAutoMinimumCharge", autoMinimum);
                    updateSummaries();
                }
            });
            dialog.show();
        }
        // Every click is reported as handled, including clicks that open nothing.
        return true;
    }
}
