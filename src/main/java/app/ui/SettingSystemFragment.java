package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.MgrRolePermissionActivity;
import com.dormevo.restpos.MgrUserActivity;
import com.dormevo.restpos.MgrUserTypeActivity;
import com.dormevo.restpos.SettingCompanyActivity;
import com.dormevo.restpos.st.R;

/**
 * Settings screen with entries that open the company, user, staff type and permission activities.
 */
public class SettingSystemFragment extends BasePreferenceFragment {

    private Preference companyPref;
    private Preference userPref;
    private Preference staffTypePref;
    private Preference permissionPref;

    @Override
    public boolean b(Preference preference) {
        super.b(preference);
        Intent intent;
        // Each of the four preferences starts its own activity. Any other preference starts
        // nothing, and true is still returned.
        if (preference == companyPref) {
            intent = new Intent();
            intent.setClass(context, SettingCompanyActivity.class);
            startActivity(intent);
        } else if (preference == userPref) {
            intent = new Intent();
            intent.setClass(context, MgrUserActivity.class);
            startActivity(intent);
        } else if (preference == staffTypePref) {
            intent = new Intent();
            intent.setClass(context, MgrUserTypeActivity.class);
            startActivity(intent);
        } else if (preference == permissionPref) {
            intent = new Intent();
            intent.setClass(context, MgrRolePermissionActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so a name changed in the company settings shows on return.
        companyPref.x0(settings.getName());
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preference_setting_company);
        super.onCreatePreferences(bundle, s);
        // These keys must match the ones in preference_setting_company.
        companyPref = findPreference("prefCompany");
        companyPref.u0(this);
        userPref = findPreference("prefUser");
        userPref.u0(this);
        staffTypePref = findPreference("prefStaffType");
        staffTypePref.u0(this);
        permissionPref = findPreference("prefUserPermission");
        permissionPref.u0(this);

        // When access 10701 is restricted, the user, staff type and permission entries are taken
        // off the screen; the company entry stays.
        if (accessControl.isRestricted(10701)) {
            prefScreen.Q0(staffTypePref);
            prefScreen.Q0(permissionPref);
            prefScreen.Q0(userPref);
        }

    }
}
