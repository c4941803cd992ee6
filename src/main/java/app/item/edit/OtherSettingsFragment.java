/*
 * Settings screen for display, language, session timeout, export folder and help links. It looks
 * up preferences from an XML resource, shows current values as summaries, and opens dialogs or
 * intents on click. Clicks go through onPreferenceClick, which writes the chosen value into
 * settings and refreshes that preference's summary. List preferences are saved by the framework
 * and handled in onSharedPreferenceChanged. onCreatePreferences must run first because it fills
 * the preference fields and theme arrays that later callbacks read.
 */
package app.item.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dormevo.restpos.AboutActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.dialog.FontSizeDialog;
import app.dialog.TableColumnsDialog;
import app.dialog.ScreenRatioDialog;
import app.cloud.AppUpdateChecker;
import app.pos.helper.PosHelper;
import app.helper.ActivityUtils;
import app.helper.PosSettings;
import app.ui.ServiceFeeFragment;
import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;
import app.format.NumberParser;
import app.util.FileChooser;
import app.util.LanguageUtils;
import app.share.ShareUtils;
import app.locale.ArrayUtils;
import app.locale.FileUtils;
import app.task.UpgradeTask;

public class OtherSettingsFragment extends ServiceFeeFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference themePref;
    private Preference itemFontSizePref;

    private ListPreference langPref;
    private ListPreference sessionLogoutPref;

    private Preference updateVersionPref;
    private Preference aboutPref;

    private Preference helpTranslatePref;
    private Preference translateErrorPref;
    private Preference suggestionPref;
    private Preference receiptAdvertisePref;

    private Preference itemColumnsPref;
    private Preference takeOrderWeightPref;
    private Preference paymentWeightPref;

    private Preference exportFolderPref;

    /**
     * Parallel arrays from resources: themeNames[i] labels theme mode themeValues[i]. Both are
     * loaded in onCreatePreferences.
     */
    private String[] themeNames;
    private int[] themeValues;


    /**
     * Finds the stored minute count in the value array and shows the label at the same index of
     * the key array. For example, if minutes is 15 and "15" sits at index 2, the label at index 2
     * is formatted into the summary. With no match, the never text is shown.
     */
    private void updateSessionSummary() {

        int minutes = settings.getSessionPeriod();
        // Auto session period on Sharedpreference
        // 7 marks a period that is not in the list
        int number = 7;
        String[] valueArr = resources.getStringArray(R.array.sessionPeriodValue);
        String[] keyArr = resources.getStringArray(R.array.sessionPeriodKey);
        for (int i = 0; i < valueArr.length; i++) {
            // Values are compared as strings, so the minute count is turned into text first.
            if (valueArr[i].equals("" + minutes)) {
                number = i;
                break;
            }
        }

        if (number == 7) {
            sessionLogoutPref.setSummary(getString(R.string.sessionTimeValueNever));
        } else {
            String summary = String.format(getString(R.string.prefSessionPeriodSummary),
                    keyArr[number]);
            sessionLogoutPref.setSummary(summary);
        }
    }

    /**
     * Looks up each preference by key and routes clicks to this fragment. The XML must already be
     * added, and every key must exist there, since results are used without a null check. langPref
     * and sessionLogoutPref get no click listener; their changes arrive through
     * onSharedPreferenceChanged.
     */
    private void initPreferences() {

        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);

        itemFontSizePref = findPreference("prefItemFontSize");
        itemFontSizePref.setOnPreferenceClickListener(this);

        langPref = findPreference("prefLang");
        sessionLogoutPref = findPreference("prefSessionAutoLogout");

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

        itemColumnsPref = findPreference("prefDisplayItemColumns");
        itemColumnsPref.setOnPreferenceClickListener(this);

        takeOrderWeightPref = findPreference("prefDisplayTakeOrderWeight");
        takeOrderWeightPref.setOnPreferenceClickListener(this);

        paymentWeightPref = findPreference("prefDisplayPaymentWeight");
        paymentWeightPref.setOnPreferenceClickListener(this);

        // Export data
        exportFolderPref = findPreference("prefExportFolder");
        exportFolderPref.setOnPreferenceClickListener(this);

        // Receipt Advertise
        receiptAdvertisePref = findPreference("prefReceiptAdvertise");
        // Only users with role 0 see the receipt-advertise option; for anyone else it is hidden
        // and its default set to false.
        if (posApp.getCurrentUser().getRole() != 0) {
            receiptAdvertisePref.setVisible(false);
            receiptAdvertisePref.setDefaultValue(false);
        } else {
            receiptAdvertisePref.setVisible(true);
        }

        // These three are taken off the screen but their fields stay set, so later summary updates
        // still reach the detached objects.
        preferenceUtils.removePreference(aboutPref);
        preferenceUtils.removePreference(updateVersionPref);
        preferenceUtils.removePreference(themePref);
    }

    /**
     * Dispatches by identity on the clicked preference and always returns true, marking the click
     * handled even for preferences not listed.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == itemFontSizePref) {
            // The dialog opens on the current size; the choice is stored as an int and the summary
            // shows the new value.
            FontSizeDialog dialog = new FontSizeDialog(activity, settings.getItemFontSize());
            dialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object selectedValue) {
                    settings.putInt("prefItemFontSize", (Integer) selectedValue);
                    String sizeString = String.format(getString(R.string.prefItemFontSizeSummaryRetail),
                            "" + selectedValue);
                    itemFontSizePref.setSummary(sizeString);
                }
            });
            dialog.show();
        } else if (preference == updateVersionPref) {
            // Builds an update checker and runs the upgrade task on the shared thread pool with a
            // null argument array, keeping the work off the UI thread.
            AppUpdateChecker versionUpdateChecker = new AppUpdateChecker(activity,
                    "13.4.5", "com.example.restpos.apk");
            new UpgradeTask(versionUpdateChecker, activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (preference == aboutPref) {

            Intent intent = new Intent();
            intent.setClass(activity, AboutActivity.class);
            startActivity(intent);

        } else if (preference == helpTranslatePref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri
                    .parse("https://translation.example/collaboration/project?id=100001");
            intent.setData(content_url);
            activity.startActivity(intent);
        } else if (preference == translateErrorPref) {
            String subject =
                    getString(R.string.dormevo_app_name) + " - " + getString(R.string.prefTranslatorErrorTitle);
            ShareUtils.share(activity, subject);
        } else if (preference == suggestionPref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://feedback.example/forums/100002-retail");
            intent.setData(content_url);
            activity.startActivity(intent);
        } else if (preference == itemColumnsPref) {
            TableColumnsDialog columnDialog = new TableColumnsDialog(context, settings.getItemColumns());
            columnDialog.setTitle(R.string.prefDisplayItemColumns);
            columnDialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object selectedValue) {
                    int value = (Integer) selectedValue;
                    settings.putInt("prefDisplayItemColumns", value);
                    // Zero columns means the grid fits the screen width, so it gets its own
                    // summary text instead of a number.
                    if (value == 0) {
                        itemColumnsPref.setSummary(getString(R.string.columnsFitScreenWidth));
                    } else {
                        String sizeString = String.format(getString(R.string.msgCurrentNumber), "" + value);
                        itemColumnsPref.setSummary(sizeString);
                    }

                }
            });
            columnDialog.show();
        } else if (preference == takeOrderWeightPref) {
            // The dialog starts from the current ratio written as left:right, for example "3:2".
            ScreenRatioDialog ratioDialog = new ScreenRatioDialog(activity,
                    settings.getTakeOrderLeftWeight() + ":" + settings.getTakeOrderRightWeight());
            ratioDialog.setTitle(R.string.prefDisplayTakeOrderWeight);
            ratioDialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object selectedValue) {
                    // The choice is split on the colon, and only exactly two parts are stored. So
                    // "3:2" saves left 3 and right 2, while "3" is ignored. The summary then
                    // re-reads the saved weights, not the parsed text.
                    String[] ratios = ((String) selectedValue).split(":");
                    if (ratios.length == 2) {
                        settings.putInt("prefDisplayTakeOrderLeftWeight",
                                NumberParser.toInt(ratios[0]));
                        settings.putInt("prefDisplayTakeOrderRightWeight",
                                NumberParser.toInt(ratios[1]));

                        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
                    }
                }
            });

            ratioDialog.show();
        } else if (preference == paymentWeightPref) {
            ScreenRatioDialog dialog = new ScreenRatioDialog(activity,
                    settings.getPaymentLeftWeight() + ":" + settings.getPaymentRightWeight());
            dialog.setTitle(R.string.prefDisplayPaymentWeight);
            dialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object selectedValue) {
                    // Same parsing as the take-order ratio, applied to the payment screen weights.
                    String[] ratios = ((String) selectedValue).split(":");
                    if (ratios.length == 2) {
                        settings.putInt("prefDisplayPaymentLeftWeight",
                                NumberParser.toInt(ratios[0]));
                        settings.putInt("prefDisplayPaymentRightWeight",
                                NumberParser.toInt(ratios[1]));
                        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
                    }
                }
            });
            dialog.show();
        } else if (preference == exportFolderPref) {
            // Opens a folder picker; the result comes back through onActivityResult with
            // REQUEST_PICK_FOLDER.
            FileChooser.pickFolder(activity, settings.getExportFolder());

        } else if (preference == themePref) {
            // The dialog works in list positions. The stored mode is mapped to its index in
            // themeValues, and the chosen index is mapped back to a mode before saving.
            int selectedPos = ArrayUtils.indexOf(themeValues, settings.getThemeMode());
            ChoiceDialog2 dialog = new ChoiceDialog2(activity, themeNames, selectedPos);
            dialog.setTitle(R.string.theme);
            dialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object selectedValue) {
                    int checkedPosition = (Integer) selectedValue;
                    settings.putInt("prefTheme", themeValues[checkedPosition]);
                    // Applies the saved mode at once; AppCompat recreates running activities to
                    // show it.
                    AppCompatDelegate.setDefaultNightMode(settings.getThemeMode());
                    themePref.setSummary(ArrayUtils.nameOf(themeNames, themeValues, settings.getThemeMode()));
                }
            });
            dialog.show();

        }
        return true;
    }

    /**
     * Font size and session summaries are set once here; the other summaries are rebuilt on every
     * resume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String sizeString = String.format(getString(R.string.prefItemFontSizeSummaryRetail),
                "" + settings.getItemFontSize());
        itemFontSizePref.setSummary(sizeString);

        updateSessionSummary();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 202: export folder picked
        if (requestCode == FileChooser.REQUEST_PICK_FOLDER && resultCode == Activity.RESULT_OK) {
            if (data.getData() != null) {
                ActivityUtils.saveExportFolder(activity, data, new PosSettings(activity));
                exportFolderPref.setSummary(FileUtils.toDisplayPath(settings.getExportFolder()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so preference changes are handled
        // only while the fragment is resumed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Summaries are rebuilt from settings on each resume, so values changed elsewhere show up.
        langPref.setSummary(LanguageUtils.getDisplayName(activity, settings.getLanguage()));

        int columns = settings.getItemColumns();
        if (columns == 0) {
            itemColumnsPref.setSummary(getString(R.string.columnsFitScreenWidth));
        } else {
            String sizeString = String.format(getString(R.string.msgCurrentNumber), "" + columns);
            itemColumnsPref.setSummary(sizeString);
        }

        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
        exportFolderPref.setSummary(FileUtils.toDisplayPath(settings.getExportFolder()));
        themePref.setSummary(ArrayUtils.nameOf(themeNames, themeValues, settings.getThemeMode()));
    }

    /**
     * Reacts only to list preferences. A language change is passed to the host activity; a new
     * session period refreshes its summary and restarts the app's idle timer.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            if (listPref == langPref) {
                hostActivity.onLanguageChanged();
            } else if (listPref == sessionLogoutPref) {
                updateSessionSummary();
                ((POSApp) (activity.getApplication())).updateIdleTimer();
            }
        }
    }

    /**
     * Order matters. The XML must be added before initPreferences looks preferences up, and the
     * theme arrays must be loaded before onResume or a theme click reads them.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preference_setting_retail_others);
        super.onCreatePreferences(bundle,s);

        themeNames = resources.getStringArray(R.array.themeName);
        themeValues = resources.getIntArray(R.array.themeValue);
        initPreferences();
    }

}
