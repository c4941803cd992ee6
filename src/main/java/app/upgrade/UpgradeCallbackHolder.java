package app.upgrade;

import app.task.SearchCallback;

/**
 * A license or version job run by LoginTask, UpgradeTask or CallbackTask, with the callback told
 * how it ended.
 */
public abstract class UpgradeCallbackHolder implements SearchCallback {

    protected UpgradeCallback callback;

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * onComplete: the license was upgraded. onUpgrade: the check passed and the app may go on.
     */
    public interface UpgradeCallback {
        default void onComplete() {
        }

        default void onUpgrade() {
        }
    }

    public interface NetworkCallback {
        void onNetworkError();
    }
}
