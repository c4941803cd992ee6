package app.license;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import app.task.SearchCallback;

/**
 * A request to the license server, run by CallbackTask. The answer is reported on the main thread
 * to one of the callbacks: onUpgraded when the server accepted it, onError with the server's
 * status otherwise, onStart when it could not be sent because the network is down.
 */
public abstract class ServerRequest implements SearchCallback {

    protected final Context context;
    private UpgradeCallback callback;
    private UpgradeErrorCallback errorCallback;
    private UpgradeStartCallback startCallback;
    private boolean connected;
    private Map<String, Object> answer;

    protected ServerRequest(Context context) {
        this.context = context;
    }

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    public void setErrorCallback(UpgradeErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setStartCallback(UpgradeStartCallback startCallback) {
        this.startCallback = startCallback;
    }

    /**
     * Sends the request and returns the server's answer ("serviceStatus", "serviceData").
     */
    protected abstract Map<String, Object> send();

    /**
     * Keeps what an accepted answer grants.
     */
    protected abstract void accept(Map<String, Object> answer);

    @Override
    public void doInBackground() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        if (connected) {
            answer = send();
        }
    }

    @Override
    public void onPostExecute() {
        if (!connected) {
            if (startCallback != null) {
                startCallback.onStart();
            }
            return;
        }
        String status = answer == null ? null : (String) answer.get("serviceStatus");
        if ("1".equals(status)) {
            accept(answer);
            if (callback != null) {
                callback.onUpgraded();
            }
        } else if (errorCallback != null) {
            errorCallback.onError(status);
        }
    }

    public interface UpgradeCallback {
        void onUpgraded();
    }

    public interface UpgradeErrorCallback {
        void onError(String msg);
    }

    public interface UpgradeStartCallback {
        void onStart();
    }
}
