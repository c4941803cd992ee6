/*
 * Wires each item of the support preference screen to an action: feedback, opening a remote-help
 * app by package name, or e-mailing the database, the crash log or a picked image. Items are bound
 * in onCreatePreferences and given this fragment as click listener there. onPreferenceClick
 * chooses the action by comparing the clicked item with each field. The image path takes two
 * steps: the click starts a picker, and onActivityResult sends the chosen image.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import app.format.EmailSender;
import app.helper.ActivityNavigator;
import app.locale.FileUtils;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.helper.ActivityUtils;

import com.dormevo.restpos.SupportActivity;
import com.dormevo.restpos.st.R;

import java.io.File;

/**
 * Support settings: feedback, remote help apps and e-mailing the database, log or an image.
 */
public class SupportFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {

    /**
     * Set in onAttach, and used as the context by every click action.
     */
    private SupportActivity activity;

    private Preference userVoicePreference;
    private Preference skypePreference;
    private Preference teamViewPreference;
    private Preference emailDatabasePreference;
    private Preference emailLogPreference;
    private Preference emailImagePreference;

    private String companyEmail;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == userVoicePreference) {
            ActivityUtils.showFeedback(activity, true);
        } else if (preference == skypePreference) {
            ActivityNavigator.openApp(activity, "com.skype.android.verizon");
        } else if (preference == teamViewPreference) {
            ActivityNavigator.openApp(activity, "com.teamviewer.quicksupport.market");
        } else if (preference == emailDatabasePreference) {
            // The database is copied into the cache dir under a timestamp-prefixed name, and the
            // copy is attached. The mail therefore carries a snapshot, and each export gets its
            // own file. Any failure while copying or starting the mail is logged and shown as a
            // long toast with the exception text.
            try {
                File oldFile = activity.getDatabasePath("restpos.db");
                String dbPath = oldFile.getAbsolutePath();
                String attachPath =
                        activity.getCacheDir().getPath() + "/" + DateUtil.getCurrentTimestamp() + "_restpos.db";
                FileUtils.copyFile(dbPath, attachPath);
                ActivityNavigator.sendEmail(activity, "", attachPath);
            } catch (Exception e) {
                ErrorLogger.log(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (preference == emailLogPreference) {
            String subject = getString(R.string.dormevo_app_name) + "log file";

            // The log is read from crash.log in the cache dir and sent to the company address as a
            // generic binary attachment.
            String logPath = activity.getCacheDir().getPath() + "/crash.log";
            EmailSender.sendFile(activity, "application/octet-stream", companyEmail, subject, logPath);
        } else if (preference == emailImagePreference) {
            EmailSender.pickImage(activity);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only a successful result for the image request is handled. Cancelled picks and other
        // request codes are ignored.
        if (requestCode == EmailSender.REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = resultData.getData();
            String subject = getString(R.string.dormevo_app_name) + "image";

            EmailSender.sendUri(activity, "application/octet-stream", companyEmail, subject, uri);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to an activity other than
        // SupportActivity.
        this.activity = (SupportActivity) activity;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is added before the base call so that the findPreference calls below find
        // the items.
        addPreferencesFromResource(R.xml.support);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // bind preference
        userVoicePreference = findPreference("userVoice");
        skypePreference = findPreference("skype");
        teamViewPreference = findPreference("teamView");
        emailDatabasePreference = findPreference("emailDatabase");
        emailLogPreference = findPreference("emailLog");
        emailImagePreference = findPreference("emailImage");

        userVoicePreference.setOnPreferenceClickListener(this);
        skypePreference.setOnPreferenceClickListener(this);
        teamViewPreference.setOnPreferenceClickListener(this);
        emailDatabasePreference.setOnPreferenceClickListener(this);
        emailLogPreference.setOnPreferenceClickListener(this);
        emailImagePreference.setOnPreferenceClickListener(this);

        // Loaded once here and reused for both the log mail and the image mail.
        companyEmail = getString(R.string.companyEmail);

    }

}
