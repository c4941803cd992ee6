/*
 * Shows the customer display setting as one preference whose summary is the stored display name
 * read through dbHelper. Clicking it opens CustomerDisplayDialog. When the dialog reports a
 * result, the summary is read again and the host SettingDeviceActivity is told to update its
 * customer display. The preference is looked up in onCreatePreferences, and both onResume and the
 * click handler rely on that lookup.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog3;
import app.dialog.CustomerDisplayDialog;

import com.dormevo.restpos.SettingDeviceActivity;
import com.dormevo.restpos.st.R;

public class CustomerDisplaySettingFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {

    private SettingDeviceActivity activity;

    private Preference customerDisplayPref;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingDeviceActivity; any other activity makes this cast throw.
        this.activity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the name again on each resume, so the summary follows changes made elsewhere.
        customerDisplayPref.setSummary(dbHelper.getCustomerDisplayName());
        customerDisplayPref.setTitle(R.string.lbCustomerDisplayCFD);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        activity.setTitle(R.string.lbCustomerDisplayCFD);
        addPreferencesFromResource(R.xml.preference_cds);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Must come after addPreferencesFromResource, since the "prefCustomerDisplay" key is only
        // found once the XML has been added.
        bindCustomerDisplayPref();
    }

    private void bindCustomerDisplayPref() {
        customerDisplayPref = findPreference("prefCustomerDisplay");
        customerDisplayPref.setOnPreferenceClickListener(this);
    }

    private void showCustomerDisplayDialog() {
        CustomerDisplayDialog sDialog = new CustomerDisplayDialog(activity, new app.pos.helper.AppPreferences(activity));
        sDialog.setTitle(getString(R.string.lbSetCustomerDisplay));
        sDialog.setListener(new BaseDialog3.ResultListener() {
            @Override
            public void onResult(Object result) {
                customerDisplayPref.setSummary(dbHelper.getCustomerDisplayName());
                activity.updateCustomerDisplay(true);
            }
        });
        sDialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == customerDisplayPref) {
            showCustomerDisplayDialog();
        }
        return true;
    }

}
