/*
 * Reports whether the app's manifest declares AutoUpdateService by asking the PackageManager for
 * that component's service info.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the app's manifest for components the SDK starts.
 */
public final class ManifestChecker {

    private ManifestChecker() {
    }

    public static boolean isAutoUpdateServiceRegistered(Context context) {
        try {
            // Throws NameNotFoundException when the service is not declared, which becomes false.
            context.getPackageManager().getServiceInfo(new ComponentName(context, AutoUpdateService.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
