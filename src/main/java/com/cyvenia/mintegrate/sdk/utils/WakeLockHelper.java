/*
 * Turns the keep-screen-on window flag on and off for an activity, posting each change to that
 * activity's UI thread. A null activity is ignored.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while a card transaction runs in the given activity.
 */
public final class WakeLockHelper {

    private WakeLockHelper() {
    }

    public static void acquire(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Window flags are changed on the UI thread, so callers on reader or network threads can
        // use this method directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static void release(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
