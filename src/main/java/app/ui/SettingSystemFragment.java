/*
 * Company and system settings screen. Its four preferences each open a management activity for the
 * company, users, staff types or role permissions. The company name is shown as a summary that is
 * refreshed on every resume. When access control reports restriction 10701, the user, staff-type
 * and permission entries are removed, so only the company entry remains.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.MgrRolePermissionActivity;
import com.dormevo.restpos.MgrUserActivity;
import com.dormevo.restpos.MgrUserTypeActivity;
import com.dormevo.restpos.CompanyActivity;
import com.dormevo.restpos.st.R;

public class SettingSystemFragment extends BasePreferenceFragment {

    private Preference companyPref;
    private Preference userPref;
    private Preference staffTypePref;
    private Preference permissionPref;

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);
        // Each branch starts its activity by explicit class, with no extras. A click on any other
        // preference starts nothing but still returns true.
        Intent intent;
        if (preference == companyPref) {
            intent = new Intent();
            intent.setClass(context, CompanyActivity.class);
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
        // The name is refreshed in onResume so that changes made in the company screen show up on
        // return.
        companyPref.setSummary(company.getName());
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preference_setting_company);
        super.onCreatePreferences(bundle, s);
        // Each key must exist in preference_setting_company, since the listener is set on the
        // lookup result right away.
        companyPref = findPreference("prefCompany");
        companyPref.setOnPreferenceClickListener(this);
        userPref = findPreference("prefUser");
        userPref.setOnPreferenceClickListener(this);
        staffTypePref = findPreference("prefStaffType");
        staffTypePref.setOnPreferenceClickListener(this);
        permissionPref = findPreference("prefUserPermission");
        permissionPref.setOnPreferenceClickListener(this);

        // The listeners are attached before removal. Removed preferences are never shown, so their
        // branches in onPreferenceTreeClick cannot be reached.
        if (accessControl.isRestricted(10701)) {
            prefScreen.removePreference(staffTypePref);
            prefScreen.removePreference(permissionPref);
            prefScreen.removePreference(userPref);
        }

    }
}
