/*
 * Builds the miscellaneous settings screen of a preference fragment: it inflates the preference
 * XML, binds the preferences it handles, and shows each current value from posSettings as a
 * summary. Clicks on most of these preferences open a dialog whose result listener writes the new
 * value to posSettings and then rewrites that preference's summary. Some clicks open an external
 * page, an email, a folder chooser or an update check instead. While the fragment is resumed it
 * listens for shared-preference changes, so that edits to language, session timeout and after-send
 * action take effect at once.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.dialog.BaseDialog3;
import app.dialog.FolderPickerDialog;
import app.dialog.FontSizeDialog;
import app.dialog.ScreenRatioDialog;
import app.dialog.TableColumnsDialog;
import app.format.EmailSender;
import app.format.LanguageCodes;
import app.format.NumberParser;
import app.helper.ActivityUtils;
import app.locale.ArrayUtils;
import app.locale.FileUtils;
import app.update.AppUpdateInfo;
import app.task.UpdateTask;
import dialog.DialogCallbacks;
import app.picker.ThemePickerDialog;

import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

public class SettingsOtherFragment extends BasePreferenceFragment implements
        OnSharedPreferenceChangeListener {

	/**
	 * Summary preferences bound in bindPreferences; they stay referenced here even after being
	 * removed from their category, so the setSummary calls in onResume still have a target.
	 */
	private Preference prefDisplayPaymentWeight;
	private Preference prefDisplayTakeOrderWeight;
	private Preference prefItemFontSize;
	private Preference prefDisplayTableColumns;
	private Preference prefDisplayItemColumns;
	private Preference prefExportFolder;
	private ListPreference prefLang;
	private ListPreference prefSessionAutoLogout;
	private Preference prefTheme;
	private Preference prefUpdateVersion;
	private Preference prefCheckVersion;
	private ListPreference prefActionAfterSendOrder;
	private Preference prefReceiptAdvertise;
	private Preference prefInvoicePath;
	private Preference prefHelpTranslate;
	private Preference prefTranslateError;
	private Preference prefSuggestion;
	/**
	 * Parallel arrays read from resources in onCreatePreferences: themeNames[i] is the label for
	 * the theme value themeValues[i].
	 */
	private String[] themeNames;
	private int[] themeValues;

	/**
	 * Finds the position of the stored timeout among the sessionPeriodValue strings and shows the
	 * matching sessionPeriodKey label. Index 7 serves both as the "not found" default and as a
	 * match at position 7, and both cases show the "never" text. For example, if the stored value
	 * equals values[2], the summary is prefSessionPeriodSummary formatted with keys[2].
	 */
	private void updateSessionSummary() {

		int sessionPeriod = posSettings.getSessionAutoLogout();
		String[] values = resources.getStringArray(R.array.sessionPeriodValue);
		String[] keys = resources.getStringArray(R.array.sessionPeriodKey);

		int index = 7;
		for (int i = 0; i < values.length; i++) {
			// Compares as strings because the resource array holds text, so the int is turned into
			// its decimal form first.
			if (values[i].equals("" + sessionPeriod)) {
				index = i;
				break;
			}
		}

		if (index == 7) {
			prefSessionAutoLogout.setSummary(getString(R.string.sessionTimeValueNever));
		} else {
			prefSessionAutoLogout.setSummary(String.format(
					getString(R.string.prefSessionPeriodSummary), keys[index]));
		}
	}

	/**
	 * bind Preference UI.
	 */
	private void bindPreferences() {

		// The list preferences here get no click listener; their changes arrive through
		// onSharedPreferenceChanged.
		prefActionAfterSendOrder = (ListPreference) findPreference("prefActionAfterSendOrder");

		prefTheme = findPreference("prefTheme");
		prefTheme.setOnPreferenceClickListener(this);

		prefItemFontSize = findPreference("prefItemFontSize");
		prefItemFontSize.setOnPreferenceClickListener(this);
		prefDisplayTableColumns = findPreference("prefDisplayTableColumns");
		prefDisplayTableColumns.setOnPreferenceClickListener(this);
		prefDisplayItemColumns = findPreference("prefDisplayItemColumns");
		prefDisplayItemColumns.setOnPreferenceClickListener(this);
		prefDisplayTakeOrderWeight = findPreference("prefDisplayTakeOrderWeight");
		prefDisplayTakeOrderWeight.setOnPreferenceClickListener(this);
		prefDisplayPaymentWeight = findPreference("prefDisplayPaymentWeight");
		prefDisplayPaymentWeight.setOnPreferenceClickListener(this);

		prefExportFolder = findPreference("prefExportFolder");
		prefExportFolder.setOnPreferenceClickListener(this);
		prefInvoicePath = findPreference("prefInvoicePath");
		prefInvoicePath.setOnPreferenceClickListener(this);

		prefHelpTranslate = findPreference("prefHelpTranslate");
		prefHelpTranslate.setOnPreferenceClickListener(this);
		prefTranslateError = findPreference("prefTranslateError");
		prefTranslateError.setOnPreferenceClickListener(this);
		prefSuggestion = findPreference("prefSuggestion");
		prefSuggestion.setOnPreferenceClickListener(this);
		prefLang = (ListPreference) findPreference("prefLang");
		prefSessionAutoLogout = (ListPreference) findPreference("prefSessionAutoLogout");
		prefUpdateVersion = findPreference("prefUpdateVersion");
		prefUpdateVersion.setOnPreferenceClickListener(this);

		prefCheckVersion = findPreference("prefCheckVersion");
		prefCheckVersion.setOnPreferenceClickListener(this);

		prefReceiptAdvertise = findPreference("prefReceiptAdvertise");

		// prepare prefCategoryOther
		PreferenceCategory pcatOth = (PreferenceCategory) findPreference("prefCategoryOther");

		// Removal only detaches these preferences from the visible category; the fields keep their
		// objects, and their click branches in onPreferenceTreeClick are left in place.
		pcatOth.removePreference(prefInvoicePath);

		// Only users whose role is 0 see the receipt advertise switch; for any other role it is
		// hidden and its default is set to false.
		if (accessControl.getCurrentUser().getRole() != 0) {
			prefReceiptAdvertise.setVisible(false);
			prefReceiptAdvertise.setDefaultValue(false);
		} else {
			prefReceiptAdvertise.setVisible(true);
		}

		pcatOth.removePreference(prefUpdateVersion);
		pcatOth.removePreference(prefCheckVersion);
		pcatOth.removePreference(prefTheme);

	}

	/**
	 * Dispatches on object identity against the bound fields, so it only reacts to the exact
	 * Preference instances found in bindPreferences. It always returns true, whatever super
	 * returns and even for preferences it does not handle. Each dialog branch saves the value in
	 * its result listener, not here, so closing a dialog without a result leaves settings
	 * untouched.
	 */
	@Override
	public boolean onPreferenceTreeClick(final Preference preference) {
		super.onPreferenceTreeClick(preference);

		if (preference == prefItemFontSize) {
			FontSizeDialog fontSizeDialog = new FontSizeDialog(context,
					posSettings.getItemFontSize());
			fontSizeDialog.setListener(new BaseDialog3.ResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    // The value is saved before the summary is built, and the summary shows the
                    // value the dialog returned.
                    posSettings.put("prefItemFontSize", result);
                    String summary = String.format(getString(R.string.prefItemFontSizeSummary),
                            "" + result);
                    prefItemFontSize.setSummary(summary);
                }
            });
			fontSizeDialog.show();
		} else if (preference == prefDisplayTableColumns) {
			int numbers = posSettings.getDisplayTableColumns();
			TableColumnsDialog tableColumnsDialog = new TableColumnsDialog(
					activity, numbers);
			tableColumnsDialog
					.setListener(new BaseDialog3.ResultListener<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            posSettings.put("prefDisplayTableColumns", result);
                            // A column count of 0 means the columns fit the screen width, so it
                            // gets a label instead of a number.
                            if (result == 0) {
                                prefDisplayTableColumns
                                        .setSummary(getString(R.string.lbColumnsFitScreenWidth));
                            } else {
                                String summary = String.format(
                                        getString(R.string.msgCurrentNumber), "" + result);
                                prefDisplayTableColumns.setSummary(summary);
                            }
                        }
                    });
			tableColumnsDialog.show();
		} else if (preference == prefDisplayItemColumns) {
			int numbers = posSettings.getDisplayItemColumns();
			TableColumnsDialog itemColumnsDialog = new TableColumnsDialog(
					activity, numbers);
			// The same dialog class as for table columns, with its title changed so it edits the
			// item column count instead.
			itemColumnsDialog.setTitle(R.string.prefDisplayItemColumns);
			itemColumnsDialog
					.setListener(new BaseDialog3.ResultListener<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            posSettings.put("prefDisplayItemColumns", result);
                            if (result == 0) {
                                prefDisplayItemColumns
                                        .setSummary(getString(R.string.lbColumnsFitScreenWidth));
                            } else {
                                String summary = String.format(
                                        getString(R.string.msgCurrentNumber), "" + result);
                                prefDisplayItemColumns.setSummary(summary);
                            }
                        }
                    });
			itemColumnsDialog.show();
		} else if (preference == prefDisplayTakeOrderWeight) {
			// The current ratio is handed to the dialog as "left:right", for example "3:2".
			String weight = posSettings.getTakeOrderLeftWeight() + ":"
					+ posSettings.getTakeOrderRightWeight();
			ScreenRatioDialog weightDialog = new ScreenRatioDialog(context, weight);
			weightDialog.setTitle(R.string.prefDisplayTakeOrderWeight);
			weightDialog.setListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String result) {
                    String[] weights = result.split(":");
                    // Only a result that splits into exactly two parts is saved. For example "3:2"
                    // stores left 3 and right 2, while "3" or "3:2:1" changes nothing. The summary
                    // is then read back from posSettings, so it shows the stored values and not
                    // the raw text.
                    if (weights.length == 2) {
                        posSettings.put("prefDisplayTakeOrderLeftWeight",
                                NumberParser.parseInt(weights[0]));
                        posSettings.put(
                                "prefDisplayTakeOrderRightWeight",
                                NumberParser.parseInt(weights[1]));
                        prefDisplayTakeOrderWeight.setSummary(String.format(
                                getString(R.string.ratio), posSettings.getTakeOrderLeftWeight(),
                                posSettings.getTakeOrderRightWeight()));
                    }
                }
            });
			weightDialog.show();
		} else if (preference == prefDisplayPaymentWeight) {
			String weight = posSettings.getPaymentLeftWeight() + ":"
					+ posSettings.getPaymentRightWeight();
			ScreenRatioDialog weightDialog = new ScreenRatioDialog(context, weight);
			weightDialog.setTitle(R.string.prefDisplayPaymentWeight);
			weightDialog.setListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String result) {
                    // Same "left:right" handling as the take-order ratio, but for the payment
                    // screen keys.
                    String[] weights = result.split(":");
                    if (weights.length == 2) {
                        posSettings.put("prefDisplayPaymentLeftWeight",
                                NumberParser.parseInt(weights[0]));
                        posSettings.put("prefDisplayPaymentRightWeight",
                                NumberParser.parseInt(weights[1]));
                        prefDisplayPaymentWeight.setSummary(String.format(
                                getString(R.string.ratio), posSettings.getPaymentLeftWeight(),
                                posSettings.getPaymentRightWeight()));
                    }
                }
            });
			weightDialog.show();
		} else if (preference == prefCheckVersion) {
			AppUpdateInfo appInfo = new AppUpdateInfo(context, "15.4.18",
					"com.example.restpos.apk");
			UpdateTask task = new UpdateTask(appInfo, context);
			// Runs on the thread-pool executor so the update check can run alongside other
			// AsyncTasks instead of waiting in the default serial queue.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else if (preference == prefHelpTranslate) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://translate.example/collaboration/project?id=PROJECT_ID"));
			context.startActivity(i);
		} else if (preference == prefTranslateError) {
			String subject = getString(R.string.dormevo_app_name) + " - "
					+ getString(R.string.prefTranslatorErrorTitle);
			EmailSender.sendEmail(context, subject);
		} else if (preference == prefSuggestion) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://support.example/pos-restaurant/"));
			context.startActivity(i);
		} else if (preference == prefInvoicePath) {
			FolderPickerDialog folderPickDialog = new FolderPickerDialog(context,
					posSettings.getInvoicePath(), false);
			folderPickDialog.setTitle(R.string.prefInvoicePath);
			folderPickDialog
					.setListener(new BaseDialog3.ResultListener<String>() {
                        @Override
                        public void onResult(String result) {
                            // The summary is not refreshed here, unlike the other dialog branches.
                            posSettings.setInvoicePath(result);
                        }
                    });
			folderPickDialog.show();
		} else if (preference == prefExportFolder) {
			// Launches an external folder chooser; its answer comes back in onActivityResult,
			// which saves the choice and updates the summary.
			EmailSender.chooseFolder(getActivity(), posSettings.getExportFolder());
		} else if (preference == prefTheme) {
			// Turns the stored theme value into its position in themeValues, so the picker can
			// mark the current entry.
			int themePosition = ArrayUtils.indexOf(themeValues, posSettings.getTheme());
			ThemePickerDialog themeDialog = new ThemePickerDialog(context,
					themeNames, themePosition);
			themeDialog.setTitle(R.string.theme);
			themeDialog
					.setOnSelectListener(new DialogCallbacks.SelectionListener<Integer>() {
						@Override
						public void onSelected(Integer position) {
							// The selected list position is mapped back through themeValues before
							// saving, and the saved value is then passed straight to
							// setDefaultNightMode, so the stored theme value doubles as a
							// night-mode constant.
							posSettings.put("prefTheme", themeValues[position]);
							androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(posSettings
									.getTheme());
							String theme = ArrayUtils.getName(themeNames, themeValues,
									posSettings.getTheme());
							prefTheme.setSummary(theme);
						}
					});
			themeDialog.show();
		}

		return true;
	}

	/**
	 * Sets the font size and session summaries once here; the other summaries are refreshed in
	 * onResume each time the screen comes back.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String summary = String.format(
				getString(R.string.prefItemFontSizeSummary), ""
						+ posSettings.getItemFontSize());
		prefItemFontSize.setSummary(summary);

		updateSessionSummary();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 202 is the folder-chooser result. The data is only read when the result is
		// OK, and the summary is rebuilt from posSettings after ActivityUtils has stored the
		// folder.
		if (requestCode == 202) {
			if (resultCode == Activity.RESULT_OK && data.getData() != null) {
				ActivityUtils.saveFolderUri(context, data, posSettings);
				// update export folder preference.
				String expFolder = FileUtils.getDisplayPath(posSettings
						.getExportFolder());
				prefExportFolder.setSummary(expFolder);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// Paired with the registration in onResume, so change callbacks only arrive while the
		// fragment is resumed.
		super.onPause();
		// unregister the listener whenever a key changes
		preferenceUtil.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
				this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// set up a listener whenever a key changes
		preferenceUtil.getSharedPreferences().registerOnSharedPreferenceChangeListener(
				this);

		// Shows the entry label, not the stored value, of the selected after-send action.
		prefActionAfterSendOrder.setSummary(prefActionAfterSendOrder.getEntry());

		int columns = posSettings.getDisplayTableColumns();
		if (columns == 0) {
			prefDisplayTableColumns.setSummary(getString(R.string.lbColumnsFitScreenWidth));
		} else {
			String summary = String.format(
					getString(R.string.msgCurrentNumber), "" + columns);
			prefDisplayTableColumns.setSummary(summary);
		}

		int column2 = posSettings.getDisplayItemColumns();
		if (column2 == 0) {
			prefDisplayItemColumns.setSummary(getString(R.string.lbColumnsFitScreenWidth));
		} else {
			String summary = String.format(
					getString(R.string.msgCurrentNumber), "" + column2);
			prefDisplayItemColumns.setSummary(summary);
		}

		// Summaries are rebuilt from posSettings on every resume, so values changed elsewhere show
		// up when the user comes back.
		String lang = LanguageCodes.getDisplayName(context, posSettings.getLanguage());
		prefLang.setSummary(lang);

		prefDisplayTakeOrderWeight.setSummary(String.format(getString(R.string.ratio),
				posSettings.getTakeOrderLeftWeight(), posSettings.getTakeOrderRightWeight()));

		prefDisplayPaymentWeight.setSummary(String.format(getString(R.string.ratio),
				posSettings.getPaymentLeftWeight(), posSettings.getPaymentRightWeight()));

		// update export folder preference.
		String expFolder = FileUtils.getDisplayPath(posSettings
				.getExportFolder());
		prefExportFolder.setSummary(expFolder);

		// update theme preference.
		String theme = ArrayUtils.getName(themeNames, themeValues,
				posSettings.getTheme());
		prefTheme.setSummary(theme);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// findPreference gives null for keys that are not on this screen, and instanceof is false
		// for null, so those keys are ignored.
		Preference pref = findPreference(key);
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			if (listPref == prefLang) {
				localeManager.refreshLocale();
			} else if (listPref == prefSessionAutoLogout) {
				updateSessionSummary();
				((POSApp)context.getApplication()).restartSessionTimer();
			} else if (listPref == prefActionAfterSendOrder) {
				prefActionAfterSendOrder.setSummary(listPref.getEntry());
			}
		}

	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The XML must be inflated before bindPreferences runs, because findPreference can only
		// see preferences that are already in the hierarchy.
		addPreferencesFromResource(R.xml.preference_setting_other);
		super.onCreatePreferences(savedInstanceState, rootKey);

		// Loaded before bindPreferences and well before onResume, which needs both arrays to build
		// the theme summary.
		themeNames = resources.getStringArray(R.array.themeName);
		themeValues = resources.getIntArray(R.array.themeValue);

		bindPreferences();
	}

}
