package com.cyvenia.mintegrate.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs SDK callbacks on the main thread.
 */
public final class MainThreadRunner {

    private MainThreadRunner() {
    }

    /**
     * Always queues the task on the main looper, even when called from the main thread.
     */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Runs the task at once when already on the main thread, otherwise queues it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
