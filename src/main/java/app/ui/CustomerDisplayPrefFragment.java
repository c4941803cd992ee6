/*
 * Preference screen for the customer display setting. Clicking its preference opens a dialog. The
 * chosen setting becomes the preference summary, and the hosting DeviceActivity is marked as
 * having updated settings. Each resume reloads the summary from stored settings.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.DeviceActivity;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import app.dialog.CustomerDisplayDialog;
import app.pos.helper.AppPreferences;

public class CustomerDisplayPrefFragment extends BaseAppFragment implements Preference.OnPreferenceClickListener {

	private DeviceActivity activity;
	private Preference customerDisplayPref;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (DeviceActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the summary from stored settings on every resume, so it matches even after
		// changes made elsewhere.
		customerDisplayPref.setSummary(helper.getCustomerDisplay());
		customerDisplayPref.setTitle(R.string.lbCustomerDisplayCFD);

	}

	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		// Load the preferences from an XML resource
		activity.setTitle(R.string.lbCustomerDisplayCFD);
		// The XML must be loaded before initPreferences looks up prefCustomerDisplay; otherwise
		// findPreference has nothing to find.
		addPreferencesFromResource(R.xml.preference_cds);
		super.onCreatePreferences(bundle,s);

		//init preference.
		initPreferences();
	}

	private void initPreferences() {
		//init preference.
		customerDisplayPref = findPreference("prefCustomerDisplay");
		customerDisplayPref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {

		if (preference == customerDisplayPref) {


			showCustomerDisplayDialog(helper);
		}
		// Every click is reported as handled, whichever preference it came from.
		return true;
	}

	private void showCustomerDisplayDialog(AppPreferences app_settings) {
		CustomerDisplayDialog customerDisplayDialog = new CustomerDisplayDialog(activity,
				app_settings);
		customerDisplayDialog.setTitle(getString(R.string.lbSetCustomerDisplay));
		customerDisplayDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {

			@Override
			public void onChoice(Object object) {
				// The dialog passes back the settings object. Its value becomes the summary, and
				// the activity is told the settings changed.
				AppPreferences	mSetting = (AppPreferences) object;
				customerDisplayPref.setSummary(mSetting.getCustomerDisplay());
				activity.setSettingUpdated(true);
			}
		});
		customerDisplayDialog.show();
	}
}
