/*
 * Settings screen with links to the company, user, staff type and role permission screens. A click
 * on one of these opens the matching activity. When restriction 10701 is active, only the company
 * entry stays. The company summary shows the current company name and is set again on every
 * resume.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.CompanyActivity;
import com.dormevo.restpos.MgrRolePermissionActivity;
import com.dormevo.restpos.UserActivity;
import com.dormevo.restpos.UserTypeActivity;
import com.dormevo.restpos.st.R;

public class ProfileSettingFragment extends BasePreferenceFragment {

	private Preference staffTypePref;
	private Preference userPref;
	private Preference permissionPref;
	private Preference companyPref;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the name is current after returning from the company screen.
		companyPref.setSummary(company.getName());
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preference_setting_profile);
		// Runs after the XML is added. The keys below must exist in preference_setting_profile, or
		// findPreference returns null and setting the listener throws.
		super.onCreatePreferences(savedInstanceState, rootKey);
		companyPref = findPreference("prefCompany");
		companyPref.setOnPreferenceClickListener(this);
		userPref = findPreference("prefUser");
		userPref.setOnPreferenceClickListener(this);
		staffTypePref = findPreference("prefStaffType");
		staffTypePref.setOnPreferenceClickListener(this);
		permissionPref = findPreference("prefUserPermission");
		permissionPref.setOnPreferenceClickListener(this);

		// Removes three entries from the screen while the company entry remains. Their listeners
		// were already set, but they no longer appear on the screen.
		if (posApp.isRestricted(10701)) {
			preferenceScreen.removePreference(staffTypePref);
			preferenceScreen.removePreference(permissionPref);
			preferenceScreen.removePreference(userPref);
		}
	}


	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		// Matches by object identity against the stored preferences; any other preference opens
		// nothing.
		if (preference == companyPref) {
			Intent intent = new Intent();
			intent.setClass(context, CompanyActivity.class);
			startActivity(intent);
		} else if (preference == userPref) {
			Intent intent = new Intent();
			intent.setClass(context, UserActivity.class);
			startActivity(intent);
		} else if (preference == staffTypePref) {
			Intent intent = new Intent();
			intent.setClass(context, UserTypeActivity.class);
			startActivity(intent);
		} else if (preference == permissionPref) {
			Intent intent = new Intent();
			intent.setClass(context, MgrRolePermissionActivity.class);
			startActivity(intent);
		}
		// Returns true for every preference, so the click counts as handled even when nothing was
		// started.
		return true;

	}
}
