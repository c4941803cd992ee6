/*
 * Runs the "other settings" preference screen: it inflates the preference XML, binds each entry to
 * a field, and fills summaries from the settings object. Clickable entries route through
 * onPreferenceTreeClick, which opens a dialog, a browser, an email or a folder picker. Each dialog
 * result is saved through settings and the summary is rewritten at once. The language and
 * session-timeout list entries are watched through a SharedPreferences listener that is registered
 * only between onResume and onPause. onCreatePreferences fills the fields that the other callbacks
 * use, so it has to run first.
 */
package app.itemedit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.dialog.BaseDialog3;
import app.dialog.FontSizeDialog;
import app.dialog.ScreenRatioDialog;
import app.dialog.TableColumnsDialog;

import app.ui.BasePreferenceFragment;

import com.dormevo.restpos.AboutActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.helper.ActivityUtils;

import app.format.LanguageCodes;
import app.format.NumberParser;
import app.format.EmailSender;

import app.locale.ArrayUtils;
import app.locale.FileUtils;

import app.task.UpdateTask;
import app.update.AppUpdateInfo;
import dialog.DialogCallbacks;
import app.picker.ThemePickerDialog;

public class OtherSettingsFragment extends BasePreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference themePref;
    private Preference fontSizePref;
    private ListPreference languagePref;
    private ListPreference sessionTimeoutPref;

    private Preference updateVersionPref;
    private Preference aboutPref;
    private Preference displayColumnsPref;
    private Preference takeOrderWeightPref;
    private Preference paymentWeightPref;
    private Preference exportFolderPref;
    private Preference helpTranslatePref;
    private Preference translateErrorPref;
    private Preference suggestionPref;
    private Preference receiptAdvertisePref;
    /**
     * Parallel arrays loaded from resources: themeNames[i] labels themeValues[i]. They are filled
     * in onCreatePreferences and read by onResume and the theme picker.
     */
    private String[] themeNames;
    private int[] themeValues;

    /**
     * Finds the index whose value string equals the stored period and shows the key at that index;
     * e.g. if the period equals sessionPeriodValues[2], the summary uses sessionPeriodKeys[2].
     * Position starts at 7 as the not-found marker, so both no match and a match at index 7 show
     * the never text.
     */
    private void updateSessionTimeoutSummary() {
        int selected = settings.getSessionPeriod();
        String[] sessionPeriodValues = resources.getStringArray(R.array.sessionPeriodValue);
        String[] sessionPeriodKeys = resources.getStringArray(R.array.sessionPeriodKey);
        int position = 7;
        for (int i = 0; i < sessionPeriodValues.length; i++) {
            // The values are compared as strings, so the int is first turned into its decimal
            // text.
            if (sessionPeriodValues[i].equals(selected + "")) {
                position = i;
                break;
            }
        }
        if (position == 7) {
            sessionTimeoutPref.setSummary(getString(R.string.sessionTimeValueNever));
        } else {
            sessionTimeoutPref.setSummary(
                    String.format(getString(R.string.prefSessionPeriodSummary), sessionPeriodKeys[position]));
        }
    }

    /**
     * Must run after the XML is added, because findPreference returns null for keys that are not
     * on the screen, and the listener calls on the result would then throw.
     */
    private void bindPreferences() {
        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);

        fontSizePref = findPreference("prefItemFontSize");
        fontSizePref.setOnPreferenceClickListener(this);
        // These two list entries get no click listener; their changes arrive through
        // onSharedPreferenceChanged instead.
        languagePref = (ListPreference) findPreference("prefLang");
        sessionTimeoutPref = (ListPreference) findPreference("prefSessionAutoLogout");

        updateVersionPref = findPreference("prefUpdateVersion");
        updateVersionPref.setOnPreferenceClickListener(this);
        aboutPref = findPreference("prefAbout");
        aboutPref.setOnPreferenceClickListener(this);
        helpTranslatePref = findPreference("prefHelpTranslate");
        helpTranslatePref.setOnPreferenceClickListener(this);
        translateErrorPref = findPreference("prefTranslateError");
        translateErrorPref.setOnPreferenceClickListener(this);
        suggestionPref = findPreference("prefSuggestion");
        suggestionPref.setOnPreferenceClickListener(this);

        displayColumnsPref = findPreference("prefDisplayItemColumns");
        displayColumnsPref.setOnPreferenceClickListener(this);
        takeOrderWeightPref = findPreference("prefDisplayTakeOrderWeight");
        takeOrderWeightPref.setOnPreferenceClickListener(this);
        paymentWeightPref = findPreference("prefDisplayPaymentWeight");
        paymentWeightPref.setOnPreferenceClickListener(this);
        exportFolderPref = findPreference("prefExportFolder");
        exportFolderPref.setOnPreferenceClickListener(this);

        receiptAdvertisePref = findPreference("prefReceiptAdvertise");
        //the receipt advertisement option depends on the current user's role
        if(posApp.getCurrentUser().getRole()!= 0){
            receiptAdvertisePref.setVisible(false);
            receiptAdvertisePref.setDefaultValue(false);
        }else{
            receiptAdvertisePref.setVisible(true);
        }

        // The about, update and theme entries are taken off the screen. The fields still hold
        // these objects, so onResume can set their summaries without a null check.
        PreferenceCategory prefCategoryOther = (PreferenceCategory) findPreference("prefCategoryOther");
        prefCategoryOther.removePreference(aboutPref);
        prefCategoryOther.removePreference(updateVersionPref);
        prefCategoryOther.removePreference(themePref);

    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The base handling runs first. The method then matches the clicked entry by identity
        // against the bound fields and always returns true, reporting the click as handled.
        super.onPreferenceTreeClick(preference);
        if (preference == fontSizePref) {
            // The dialog opens with the current size. Its listener saves the chosen size and
            // rewrites the summary in the same step.
            FontSizeDialog fontSizeDialog = new FontSizeDialog(context, settings.getItemFontSize());
            fontSizeDialog.setOnResultListener(new BaseDialog3.ResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    settings.save("prefItemFontSize", result);
                    String size = String.format(getString(R.string.prefItemFontSizeSummaryRetail), result + "");
                    fontSizePref.setSummary(size);
                }
            });
            fontSizeDialog.show();
        } else if (preference == updateVersionPref) {
            AppUpdateInfo info = new AppUpdateInfo(context,
                    "15.4.18", "com.dormevo.restpos.apk");
            // Runs the update task on the shared thread pool rather than the serial default
            // executor, so it does not queue behind other AsyncTasks.
            new UpdateTask(info,context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (preference == aboutPref) {
            Intent intent = new Intent();
            intent.setClass(context, AboutActivity.class);
            startActivity(intent);
        } else if (preference == helpTranslatePref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://translate.example/collaboration/project?id=PROJECT_ID"));
            context.startActivity(intent);
        } else if (preference == translateErrorPref) {
            String subject = getString(R.string.dormevo_app_name) + " - " + getString(R.string.prefTranslatorErrorTitle);
            EmailSender.sendEmail(context, subject);
        } else if (preference == suggestionPref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://support.example/pos-retail/"));
            context.startActivity(intent);
        } else if (preference == displayColumnsPref) {
            TableColumnsDialog tableColumnsDialog = new TableColumnsDialog(activity, settings.getItemColumns());
            tableColumnsDialog.setTitle(R.string.prefDisplayItemColumns);
            tableColumnsDialog.setOnResultListener(new BaseDialog3.ResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    settings.save("prefDisplayItemColumns", result);
                    // A result of 0 stands for fitting the columns to the screen width; any other
                    // value is shown as a number. onResume applies the same rule.
                    if (result == 0) {
                        displayColumnsPref.setSummary(getString(R.string.lbColumnsFitScreenWidth));
                    } else {
                        String column = String.format(getString(R.string.msgCurrentNumber), result + "");
                        displayColumnsPref.setSummary(column);
                    }
                }
            });
            tableColumnsDialog.show();
        } else if (preference == takeOrderWeightPref) {
            // The dialog receives the current weights as a single "left:right" string, e.g. "2:1".
            ScreenRatioDialog screenRatioDialog = new ScreenRatioDialog(context,
                    settings.getTakeOrderLeftWeight() + ":" + settings.getTakeOrderRightWeight());
            screenRatioDialog.setTitle(R.string.prefDisplayTakeOrderWeight);
            screenRatioDialog.setOnResultListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String result) {
                    String[] weight = result.split(":");
                    // Only a result that splits into exactly two parts is saved: "2:1" stores 2
                    // and 1, while a result with no ":" or with three parts is ignored. The
                    // summary reads the values back from settings, so it shows what was stored.
                    if (weight.length == 2) {
                        settings.save("prefDisplayTakeOrderLeftWeight", NumberParser.parseInt(weight[0]));
                        settings.save("prefDisplayTakeOrderRightWeight", NumberParser.parseInt(weight[1]));
                        takeOrderWeightPref.setSummary(
                                String.format(getString(R.string.ratio),
                                        settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
                    }
                }
            });
            screenRatioDialog.show();
        } else if (preference == paymentWeightPref) {
            ScreenRatioDialog screenRatioDialog = new ScreenRatioDialog(context,
                    settings.getPaymentLeftWeight() + ":" + settings.getPaymentRightWeight());
            screenRatioDialog.setTitle(R.string.prefDisplayPaymentWeight);
            screenRatioDialog.setOnResultListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String result) {
                    String[] weight = result.split(":");
                    // Same two-part check as the take-order ratio, but it writes the payment
                    // weight keys.
                    if (weight.length == 2) {
                        settings.save("prefDisplayPaymentLeftWeight", NumberParser.parseInt(weight[0]));
                        settings.save("prefDisplayPaymentRightWeight", NumberParser.parseInt(weight[1]));
                        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
                    }
                }
            });
            screenRatioDialog.show();

        } else if (preference == exportFolderPref) {
            // Opens a folder picker from the host activity, starting at the saved export folder.
            EmailSender.selectFolder(getActivity(),
                    settings.getExportFolder());
        } else if (preference == themePref) {
            // The picker opens at the index of the stored theme value. The callback gets an index,
            // which is turned back into a value through themeValues before it is saved.
            int initialIndex = ArrayUtils.indexOfIntValue(themeValues, settings.getTheme());
            ThemePickerDialog d = new ThemePickerDialog(context, themeNames, initialIndex);
            d.setTitleRes(R.string.theme);
            d.setOnSelectedListener(new DialogCallbacks.SelectionListener<Integer>() {
                @Override
                public void onSelected(Integer index) {
                    settings.save("prefTheme", themeValues[index]);
                    // Reads the theme back from settings and applies it as AppCompat's default
                    // night mode, so the change takes effect without a restart of the screen
                    // logic.
                    AppCompatDelegate.setDefaultNightMode(settings.getTheme());

                    //update the summary to the name of the theme
                    themePref.setSummary(ArrayUtils
                            .lookupString(themeNames, themeValues, settings.getTheme()));
                }
            });
            d.showDialog();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreatePreferences, so fontSizePref is already bound. Only the font size and
        // session summaries are set here; the other summaries are set in onResume.
        String size = String.format(getString(R.string.prefItemFontSizeSummaryRetail), settings.getItemFontSize() + "");
        fontSizePref.setSummary(size);
        updateSessionTimeoutSummary();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 202 marks the folder picker result. The chosen URI is stored through
        // ActivityUtils, and then the summary is refreshed from settings. All results, handled or
        // not, are also passed to the base class.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK && data.getData() != null) {
            ActivityUtils.saveExportFolder(context, data, settings);
            exportFolderPref.setSummary(FileUtils.getDisplayName(
                    settings.getExportFolder()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening while the screen is paused. onResume registers the listener again and
        // refreshes the summaries, which covers changes made in between.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Shows the name for the stored language id, e.g. id 4 shows the German name from
        // LanguageCodes.
        languagePref.setSummary(LanguageCodes.getLanguageName(context, settings.getLanguage()));

        int columns = settings.getItemColumns();
        if (columns == 0) {
            displayColumnsPref.setSummary(getString(R.string.lbColumnsFitScreenWidth));
        } else {
            String column = String.format(getString(R.string.msgCurrentNumber), columns + "");
            displayColumnsPref.setSummary(column);
        }

        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
        exportFolderPref.setSummary(FileUtils.getDisplayName(
                settings.getExportFolder()));
        themePref.setSummary(ArrayUtils.lookupString(themeNames, themeValues, settings.getTheme()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Looks up the preference by the changed key, and only the two list preferences act. A
        // language change is handed to the host activity. A session-timeout change rewrites its
        // summary and tells the application to update auto-logout. Any other key is ignored here.
        Preference pref = findPreference(s);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == languagePref) {
                hostActivity.onLanguageChanged();
            } else if (listPref == sessionTimeoutPref) {
                //the session timeout period changed
                updateSessionTimeoutSummary();
                ((POSApp) activity.getApplication()).updateAutoLogout();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is added before the base call and before bindPreferences, so every
        // findPreference lookup can find its key. The theme arrays are loaded here so they are
        // ready for onResume and the theme picker.
        addPreferencesFromResource(R.xml.preference_setting_retail_others);
        super.onCreatePreferences(savedInstanceState, rootKey);
        themeNames = this.resources.getStringArray(R.array.themeName);
        themeValues = this.resources.getIntArray(R.array.themeValue);
        // look up the preferences and register the click listeners
        bindPreferences();
    }
}
