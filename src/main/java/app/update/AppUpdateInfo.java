package app.update;

import android.app.Activity;
import android.content.Context;

import app.cloud.AppUpdateChecker;

/**
 * The version check of the retail settings page: the new version at the address, compared with
 * the installed one; the screen (an activity) shows the answer.
 */
public class AppUpdateInfo extends AppUpdateChecker {

    public AppUpdateInfo(Context context, String updateUrl, String versionName) {
        super((Activity) context, updateUrl, versionName);
    }
}
