package app.pos.helper;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;

/**
 * Start-up state of the license: whether the device has been recorded and whether the license
 * was checked for the app version that is running.
 */
public class StartupChecker {

    private final AppConfig config;

    public StartupChecker(Context context) {
        config = new AppConfig(context);
    }

    /**
     * Ready when the device is recorded and the license was last checked by this app version.
     * Otherwise the application runs the license task on start.
     */
    public boolean isReady() {
        return isInitialized()
                && TextUtils.equals(config.getRecordedVersion(), AppConfig.VERSION_NAME);
    }

    public boolean isInitialized() {
        return config.isInitialized();
    }

    /**
     * Records the device, its model and locale and the day of the first start.
     */
    public void initialize() {
        config.initialize();
    }

    /**
     * Records this start: the app version and the device locale the license was checked with.
     */
    public void check() {
        config.recordStart();
    }
}
