package helper;

import android.app.Activity;

/**
 * Helper each screen (AppBaseActivity) makes for itself; the screens use none of its members yet.
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
