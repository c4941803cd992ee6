/*
 * Drives the customer app settings screen, with a login/logout preference and an upload-menu
 * preference. Clicking login first checks the network, then opens a credentials dialog whose
 * result goes to the presenter as a login, or as a logout when an account is already bound.
 * onLoginDone and logout update the login summary and the upload preference. The upload preference
 * is enabled only while settings report a bound account. Confirming the upload dialog asks the
 * presenter to upload the menu.
 */
package app.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import app.dialog.BindAccountDialog;
import app.dialog.UploadMenuDialog;
import app.format.NetworkUtils;
import com.dormevo.restpos.st.R;

public class CustomerAppSettingsFragment extends BasePreferenceFragment {
    private Preference loginPreference;
    private Preference uploadPreference;

    /**
     * Called after login, after logout and once the activity is created, so the upload switch
     * always follows the stored bound flag.
     */
    private void updateUploadState() {
        if (settings.isBindCustomerApp()) {
            uploadPreference.setEnabled(true);
        } else {
            uploadPreference.setEnabled(false);
        }
    }

    /**
     * The password is passed to bindAccount unchanged and loginName is only shown as the summary;
     * the upload state is refreshed before the presenter is called.
     */
    public void onLoginDone(String loginName, long accountId, String password) {
        loginPreference.setSummary(loginName);
        updateUploadState();
        presenter.bindAccount(accountId, password);
    }

    public void logout() {
        // The settings are written before updateUploadState reads settings.isBindCustomerApp, so
        // the new value is what decides the upload preference.
        settings.putBoolean("isBindCustomerApp", false);
        settings.putString("customerAccount", null);
        settings.putString("customerPassword", null);
        updateUploadState();
        loginPreference.setSummary(null);
        appSession.clearPermissions();
        presenter.clearAccount();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == loginPreference) {
            // With no network, only a toast is shown and no dialog opens.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
            } else {
                BindAccountDialog dialog = new BindAccountDialog(activity);
                dialog.setTitle(getString(R.string.login));
                dialog.setCredentialListener(new BindAccountDialog.CredentialListener() {
                    @Override
                    public void onCredentials(String loginName, String password) {
                        // When an account is already bound, the entered credentials are ignored
                        // and the current user's id is passed to logout instead.
                        if (settings.isBindCustomerApp()) {
                            presenter.logout(appSession.getCurrentUser().getId());
                        } else {
                            presenter.login(loginName, password);
                        }
                    }
                });
                dialog.show();
            }
        } else if (preference == uploadPreference) {
            UploadMenuDialog confirmDialog = new UploadMenuDialog(activity);
            confirmDialog.setTitle(getString(R.string.prefUploadMenu));
            confirmDialog.setListener(new UploadMenuDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.uploadMenu();
                }
            });
            confirmDialog.show();
        }
        // Returns true for every preference, marking the click as handled.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both preferences were looked up in onCreatePreferences, which runs during onCreate, so
        // uploadPreference is set by the time this runs.
        updateUploadState();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is loaded before findPreference runs; if either key is missing, findPreference
        // returns null and the listener call throws.
        addPreferencesFromResource(R.xml.preference_setting_app_customer);
        super.onCreatePreferences(savedInstanceState, rootKey);
        loginPreference = findPreference("prefAppLogInOut");
        loginPreference.setOnPreferenceClickListener(this);
        uploadPreference = findPreference("prefUploadMenu");
        uploadPreference.setOnPreferenceClickListener(this);
    }
}
