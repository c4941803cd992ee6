/*
 * The caller runs search, then onResult. search fills the connected and response fields that
 * onResult reads, so calling onResult first takes the network-error branch. A status of "1" goes
 * to the upgrade callback and "90" goes to the APK callback. Every other outcome, including no
 * network or no reply, goes to the network-error callback. A callback left unset is skipped.
 */
package app.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import api.UpdateClient;
import app.config.AppConfig;
import app.task.SearchCallback;

/**
 * Check made before the login screen shows: the network must be up and the update service must
 * accept this build. Exactly one of the callbacks is told the outcome.
 */
public class UpgradeChecker implements SearchCallback {

    /**
     * Sent with the installed version name so the service can judge this build.
     */
    static final String APK_NAME = "com.dormevo.restpos.apk";

    private final Context context;
    private UpgradeCallbackHolder.UpgradeCallback upgradeCallback;
    private UpgradeCallbackHolder.NetworkCallback networkErrorCallback;
    private ApkCallback apkCallback;
    private boolean connected;
    private Map<String, Object> response;

    public UpgradeChecker(Context context) {
        this.context = context;
    }

    public void setUpgradeCallback(UpgradeCallbackHolder.UpgradeCallback upgradeCallback) {
        this.upgradeCallback = upgradeCallback;
    }

    public void setNetworkErrorCallback(UpgradeCallbackHolder.NetworkCallback networkErrorCallback) {
        this.networkErrorCallback = networkErrorCallback;
    }

    public void setApkCallback(ApkCallback apkCallback) {
        this.apkCallback = apkCallback;
    }

    @Override
    public void search() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        if (connected) {
            response = new UpdateClient().checkUpdate(AppConfig.VERSION_NAME, APK_NAME);
        }
    }

    @Override
    public void onResult() {
        // A missing reply or missing status gives null, which matches neither code. A reply with
        // status "9", for example, also reaches the network-error callback.
        String status = response == null ? null : (String) response.get("serviceStatus");
        if (connected && "1".equals(status)) {
            if (upgradeCallback != null) {
                upgradeCallback.onUpgrade();
            }
        } else if (connected && "90".equals(status)) {
            // the service does not accept this build
            if (apkCallback != null) {
                apkCallback.onApkError();
            }
        } else if (networkErrorCallback != null) {
            networkErrorCallback.onNetworkError();
        }
    }

    public interface ApkCallback {
        void onApkError();
    }
}
