/*
 * Runs a settings screen of miscellaneous options; most of them open a dialog whose choice is
 * written to settings and shown as the preference summary. Preferences are looked up once from the
 * XML in onCreatePreferences, and onPreferenceClick matches clicks by identity. Summaries are
 * refreshed in onResume. Between onResume and onPause the fragment also listens for shared
 * preference changes, so the language and session logout lists, which have no click handler, can
 * react. A folder picked in the chooser comes back through onActivityResult.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.cloud.AppUpdateChecker;
import app.locale.ArrayUtils;
import app.locale.FileUtils;
import app.dialog.EditDialog;
import app.dialog.FontSizeDialog;
import app.dialog.ScreenRatioDialog;
import app.dialog.TableColumnsDialog;
import app.pos.helper.LoginHelper;
import app.pos.helper.PosHelper;
import app.share.ShareUtils;
import app.task.UpgradeTask;
import app.util.FileChooser;
import app.util.LanguageUtils;
import app.format.NumberParser;
import app.dialog.BaseDialog;
import app.widget.ChoiceDialog2;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

public class SettingOthersFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference langPref, sessionAutoLogoutPref;
    private Preference updateVersionPref, checkVersionPref, receiptAdvertisePref, invoicePathPref, themePref;
    private Preference helpTranslatePref, translateErrorPref, suggestionPref;
    private Preference itemFontSizePref, exportFolderPref;
    private Preference tableColumnsPref, itemColumnsPref;
    private Preference takeOrderWeightPref, paymentWeightPref;
    /**
     * themeValues and themeNames are parallel: the name at an index labels the value at the same
     * index.
     */
    private int[] themeValues;
    private String[] themeNames;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences must exist before bindPreferences looks them up by key.
        addPreferencesFromResource(R.xml.preference_setting_others);
        super.onCreatePreferences(savedInstanceState, rootKey);

        themeNames = resources.getStringArray(R.array.themeName);
        themeValues = resources.getIntArray(R.array.themeValue);

        bindPreferences();
    }

    /**
     * Looks up the preferences and registers this fragment as their click listener.
     */
    private void bindPreferences() {
        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);

        itemFontSizePref = findPreference("prefItemFontSize");
        itemFontSizePref.setOnPreferenceClickListener(this);

        tableColumnsPref = findPreference("prefDisplayTableColumns");
        tableColumnsPref.setOnPreferenceClickListener(this);

        itemColumnsPref = findPreference("prefDisplayItemColumns");
        itemColumnsPref.setOnPreferenceClickListener(this);

        takeOrderWeightPref = findPreference("prefDisplayTakeOrderWeight");
        takeOrderWeightPref.setOnPreferenceClickListener(this);

        paymentWeightPref = findPreference("prefDisplayPaymentWeight");
        paymentWeightPref.setOnPreferenceClickListener(this);

        exportFolderPref = findPreference("prefExportFolder");
        exportFolderPref.setOnPreferenceClickListener(this);

        invoicePathPref = findPreference("prefInvoicePath");
        invoicePathPref.setOnPreferenceClickListener(this);

        helpTranslatePref = findPreference("prefHelpTranslate");
        helpTranslatePref.setOnPreferenceClickListener(this);

        translateErrorPref = findPreference("prefTranslateError");
        translateErrorPref.setOnPreferenceClickListener(this);

        suggestionPref = findPreference("prefSuggestion");
        suggestionPref.setOnPreferenceClickListener(this);

        // The two list preferences get no click listener; their changes are handled in
        // onSharedPreferenceChanged.
        langPref = (ListPreference) findPreference("prefLang");

        sessionAutoLogoutPref = (ListPreference) findPreference("prefSessionAutoLogout");

        updateVersionPref = findPreference("prefUpdateVersion");
        updateVersionPref.setOnPreferenceClickListener(this);

        checkVersionPref = findPreference("prefCheckVersion");
        checkVersionPref.setOnPreferenceClickListener(this);

        // Only its visibility is set below; it has no click listener.
        receiptAdvertisePref = findPreference("prefReceiptAdvertise");

        bindSummary(invoicePathPref);
        // Role 0 sees the receipt advertise option; for any other role it is hidden and its
        // default is set to false.
        if (permissions.currentUser().getRole() != 0) {
            receiptAdvertisePref.setVisible(false);
            receiptAdvertisePref.setDefaultValue(false);
        } else {
            receiptAdvertisePref.setVisible(true);
        }

        bindSummary(updateVersionPref);
        bindSummary(checkVersionPref);

        bindSummary(themePref);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Compares against the fields bound in bindPreferences; each branch opens a dialog whose
        // listener writes the result and refreshes the summary.
        if (preference == itemFontSizePref) {
            FontSizeDialog settingItemDialog = new FontSizeDialog(activity, settings.getItemFontSize());
            settingItemDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    // Stores the chosen size and shows it in the summary; e.g. 16 fills the
                    // summary format with "16".
                    settings.putValue("prefItemFontSize", (Integer) value);
                    String summary = String.format(getString(R.string.prefItemFontSizeSummary), value + "");
                    itemFontSizePref.setSummary(summary);
                }
            });
            settingItemDialog.show();
        } else if (preference == tableColumnsPref) {
            TableColumnsDialog columnsDialog = new TableColumnsDialog(context, settings.getTableColumns());
            columnsDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    int v = (int) value;
                    settings.putValue("prefDisplayTableColumns", v);
                    // 0 shows the fit-to-screen-width text; any other count is shown as a number,
                    // e.g. 4 fills msgCurrentNumber with "4".
                    if (v == 0) {
                        tableColumnsPref.setSummary(getString(R.string.columnsFitScreenWidth));
                    } else {
                        String summary = String.format(getString(R.string.msgCurrentNumber), v + "");
                        tableColumnsPref.setSummary(summary);
                    }
                }
            });
            columnsDialog.show();
        } else if (preference == itemColumnsPref) {
            TableColumnsDialog columnsDialog = new TableColumnsDialog(context, settings.getItemColumns());
            columnsDialog.setTitle(R.string.prefDisplayItemColumns);
            columnsDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    int v = (int) value;
                    settings.putValue("prefDisplayItemColumns", v);
                    // Same rule as table columns: 0 shows the fit-to-width text.
                    if (v == 0) {
                        itemColumnsPref.setSummary(getString(R.string.columnsFitScreenWidth));
                    } else {
                        String summary = String.format(getString(R.string.msgCurrentNumber), v + "");
                        itemColumnsPref.setSummary(summary);
                    }
                }
            });
            columnsDialog.show();
        } else if (preference == takeOrderWeightPref) {
            // The current weights are passed as "left:right"; e.g. 3 and 2 give "3:2".
            String ratio = settings.getTakeOrderLeftWeight() + ":" + settings.getTakeOrderRightWeight();
            ScreenRatioDialog screenRatioDialog = new ScreenRatioDialog(activity, ratio);
            screenRatioDialog.setTitle(R.string.prefDisplayTakeOrderWeight);
            screenRatioDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    String res = (String) value;
                    // Only a result with exactly one colon is stored; e.g. "3:2" saves 3 and 2,
                    // while "3" or "1:2:3" changes nothing.
                    String[] ratio = res.split(":");
                    if (ratio.length == 2) {
                        settings.putValue("prefDisplayTakeOrderLeftWeight", NumberParser.parseInt(ratio[0]));
                        settings.putValue("prefDisplayTakeOrderRightWeight", NumberParser.parseInt(ratio[1]));
                        // The summary reads the weights back from settings, so it shows what was
                        // stored.
                        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
                    }
                }
            });
            screenRatioDialog.show();
        } else if (preference == paymentWeightPref) {
            String ratio = settings.getPaymentLeftWeight() + ":" + settings.getPaymentRightWeight();
            ScreenRatioDialog screenRatioDialog = new ScreenRatioDialog(activity, ratio);
            screenRatioDialog.setTitle(R.string.prefDisplayPaymentWeight);
            screenRatioDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    String res = (String) value;
                    // Same parsing as the take-order ratio, stored under the payment keys.
                    String[] ratio = res.split(":");
                    if (ratio.length == 2) {
                        settings.putValue("prefDisplayPaymentLeftWeight", NumberParser.parseInt(ratio[0]));
                        settings.putValue("prefDisplayPaymentRightWeight", NumberParser.parseInt(ratio[1]));
                        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
                    }
                }
            });
            screenRatioDialog.show();
        } else if (preference == checkVersionPref) {
            // Builds the checker from a fixed version string and package file name, then runs
            // UpgradeTask on the shared thread pool executor, so it does not wait behind
            // AsyncTasks queued on the default serial executor.
            AppUpdateChecker versionChecker = new AppUpdateChecker(activity, "13.4.5",
                    "com.dormevo.restpos.apk");
            UpgradeTask task = new UpgradeTask(versionChecker, activity);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (preference == helpTranslatePref) {
            // Opens the translation project page in whatever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://translate.example/collaboration/project?id=PROJECT_ID"));
            activity.startActivity(intent);
        } else if (preference == translateErrorPref) {
            // The subject joins the app name and the translation error title with " - ".
            String subject = getString(R.string.dormevo_app_name) + " - " + getString(R.string.prefTranslatorErrorTitle);
            ShareUtils.share(activity, subject);
        } else if (preference == suggestionPref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://feedback.example/forums/FORUM_ID"));
            activity.startActivity(intent);
        } else if (preference == invoicePathPref) {
            // The dialog starts with the current invoice path as its text.
            EditDialog editDialog = new EditDialog(activity, R.layout.dialog_text_field, settings.getInvoicePath(), false);
            editDialog.setTitle(R.string.prefInvoicePath);
            editDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    // The summary is read back from settings after saving, not taken from the
                    // dialog value.
                    settings.setInvoicePath((String) value);
                    invoicePathPref.setSummary(settings.getInvoicePath());
                }
            });
            editDialog.show();
        } else if (preference == exportFolderPref) {
            // The chosen folder arrives later in onActivityResult, which refreshes this summary.
            FileChooser.open(activity, settings.getExportFolder());
        } else if (preference == themePref) {
            // Preselects the position of the current theme value in themeValues.
            int index = ArrayUtils.indexOf(themeValues, settings.getTheme());
            ChoiceDialog2 choiceDialog = new ChoiceDialog2(activity, themeNames, index);
            choiceDialog.setTitle(R.string.theme);
            choiceDialog.setListener(new BaseDialog.ChoiceListener() {
                @Override
                public void onChoice(Object value) {
                    int v = (int) value;
                    // The value is stored first because setDefaultNightMode and the summary both
                    // read it back through settings.getTheme().
                    settings.putValue("prefTheme", themeValues[v]);
                    AppCompatDelegate.setDefaultNightMode(settings.getTheme());
                    themePref.setSummary(ArrayUtils.labelFor(themeNames, themeValues, settings.getTheme()));
                    LoginHelper.restartActivity(activity);
                }
            });
            choiceDialog.show();
        }
        // Returns true for every preference, so the click counts as handled even when no branch
        // matched, as for updateVersionPref.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This summary is set only here and in the dialog listener, not in onResume.
        String summary = String.format(getString(R.string.prefItemFontSizeSummary), settings.getItemFontSize() + "");
        // set summary
        itemFontSizePref.setSummary(summary);
        // Fills the session summary once at start; later changes update it through
        // onSharedPreferenceChanged.
        updateSessionSummary();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The && chain reads data only after the request code and the OK result match, so any
        // other result goes straight to super.
        if (requestCode == FileChooser.REQUEST_PICK_FOLDER && resultCode == Activity.RESULT_OK && data.getData() != null) {
            PosHelper.takePersistableUri(activity, data, new app.pos.helper.AppPreferences(activity));
            // The summary is read from settings after PosHelper.takePersistableUri runs with the
            // picker result.
            exportFolderPref.setSummary(FileUtils.displayPath(settings.getExportFolder()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes are handled only while the fragment
        // is resumed.
        preferenceUtils.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Column summaries are recomputed on every resume: 0 shows the fit-to-screen-width text
        // and any other count is shown as a number.
        int tableColumns = settings.getTableColumns();
        if (tableColumns == 0) {
            tableColumnsPref.setSummary(getString(R.string.columnsFitScreenWidth));
        } else {
            String columnsText = String.format(getString(R.string.msgCurrentNumber), tableColumns + "");
            tableColumnsPref.setSummary(columnsText);
        }
        int itemColumns = settings.getItemColumns();
        if (itemColumns == 0) {
            itemColumnsPref.setSummary(getString(R.string.columnsFitScreenWidth));
        } else {
            String columnsText = String.format(getString(R.string.msgCurrentNumber), itemColumns + "");
            itemColumnsPref.setSummary(columnsText);
        }
        preferenceUtils.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // The language summary comes from the stored language, not from the ListPreference entry.
        String languageTag = LanguageUtils.getLanguageName(activity, settings.getLang());
        langPref.setSummary(languageTag);

        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));

        exportFolderPref.setSummary(FileUtils.displayPath(settings.getExportFolder()));

        // ArrayUtils.labelFor maps the stored theme value to its name through the parallel arrays.
        themePref.setSummary(ArrayUtils.labelFor(themeNames, themeValues, settings.getTheme()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys not on this screen, and instanceof is false for
        // null, so changes to those keys are ignored.
        Preference preference = findPreference(key);

        if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            if (listPref == langPref) {
                // Language changes are handed to the hosting settings activity.
                settingActivity.onLanguageChanged();
            } else if (listPref == sessionAutoLogoutPref) {
                // update summary text when session period has been changed
                updateSessionSummary();
                // After the summary is refreshed, the application's idle timer is updated for the
                // new period.
                POSApp application = (POSApp) activity.getApplication();
                application.updateIdleTimer();
            }
        }
    }

    /**
     * update session auto logout summary.
     */
    private void updateSessionSummary() {
        // Finds the stored period among the value strings and shows the label at the same index of
        // the key array; e.g. a period equal to the text at index 2 shows sessionPeriodKeys[2].
        int key = settings.getSessionPeriod();

        // The values are compared as text, so the stored number is turned into a string before
        // comparing.
        String[] sessionPeriodValues = resources.getStringArray(R.array.sessionPeriodValue);
        String[] sessionPeriodKeys = resources.getStringArray(R.array.sessionPeriodKey);
        // Index 7 is the default: with no match, or with a match at index 7, the summary shows the
        // never text.
        int index = 7;
        for (int i = 0; i < sessionPeriodValues.length; i++) {
            if (sessionPeriodValues[i].equals(key + "")) {
                index = i;
                break;
            }
        }
        if (index == 7) {
            sessionAutoLogoutPref.setSummary(getString(R.string.sessionTimeValueNever));
        } else {
            String summary = String.format(getString(R.string.prefSessionPeriodSummary), sessionPeriodKeys[index]);
            sessionAutoLogoutPref.setSummary(summary);
        }
    }

    /**
     * Shows the stored value of the preference as its summary: the chosen entry of a list, else
     * the stored text.
     */
    private void bindSummary(Preference preference) {
        if (preference instanceof ListPreference) {
            preference.setSummary(((ListPreference) preference).getEntry());
        } else {
            // Reads the raw stored value by key; a missing key or a non-string value leaves the
            // summary as it was.
            Object value = preferenceUtils.getSharedPreferences().getAll().get(preference.getKey());
            if (value instanceof String) {
                preference.setSummary((String) value);
            }
        }
    }
}
