package app.upgrade;

import android.content.Context;

import app.pos.helper.StartupChecker;

/**
 * Start-up job when no activation key is stored: there is nothing to upgrade, so it only records
 * the device for the trial license.
 */
public class NoUpgradeHelper extends UpgradeCallbackHolder {

    private final StartupChecker checker;

    public NoUpgradeHelper(Context context) {
        checker = new StartupChecker(context);
    }

    @Override
    public void runInBackground() {
        if (!checker.isInitialized()) {
            checker.initialize();
        }
    }
}
