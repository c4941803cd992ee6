/*
 * Keeps a static map from each registered activity to whether it is currently resumed, plus one
 * application lifecycle listener that updates that map. register adds an activity as resumed and
 * installs the listener on first use. The listener flips the flag on resume and pause, and
 * unregisters the activity when it is destroyed. unregister removes the listener once the map is
 * empty. All access to the map goes through the class lock.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks whether the activities running a reader update are in the foreground. Each registered
 * activity is followed until it is unregistered or destroyed.
 */
public final class ActivityLifecycle {

    private static final Map<Activity, Boolean> resumed = new HashMap<Activity, Boolean>();
    private static Application.ActivityLifecycleCallbacks callbacks;

    private ActivityLifecycle() {
    }

    public static synchronized void register(Activity activity) {
        // A repeat registration is ignored, so it cannot reset a paused activity to resumed.
        if (activity == null || resumed.containsKey(activity)) {
            return;
        }
        // A new activity counts as resumed until a pause callback says otherwise.
        resumed.put(activity, Boolean.TRUE);
        if (callbacks == null) {
            callbacks = new Tracker();
            activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static synchronized void unregister(Activity activity) {
        if (activity == null) {
            return;
        }
        resumed.remove(activity);
        if (resumed.isEmpty() && callbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
    }

    /**
     * True while every registered activity is paused.
     */
    public static synchronized boolean isInBackground() {
        // With no activity registered it also returns true.
        return !resumed.containsValue(Boolean.TRUE);
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (ActivityLifecycle.class) {
                // Only registered activities are tracked; callbacks for any other activity of the
                // app are ignored.
                if (resumed.containsKey(activity)) {
                    resumed.put(activity, Boolean.TRUE);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (ActivityLifecycle.class) {
                if (resumed.containsKey(activity)) {
                    resumed.put(activity, Boolean.FALSE);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            unregister(activity);
        }
    }
}
