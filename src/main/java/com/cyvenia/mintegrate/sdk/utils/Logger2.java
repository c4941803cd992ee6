/*
 * Thin wrapper over android.util.Log. Verbose, debug and info lines pass through only when
 * ApiConstants.IS_LOGGING_ENABLED is true, while error lines are written in every build. Each
 * message goes through String.valueOf, so a null message is logged as the text "null".
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.util.Log;

import com.cyvenia.mintegrate.sdk.dto.ApiConstants;

/**
 * SDK logging; debug, info and log lines are written only when logging is enabled in the build,
 * errors always.
 */
public final class Logger2 {

    /**
     * Only the one-argument log uses this tag; the other methods take the caller's tag.
     */
    private static final String TAG = "Mintegrate";

    private Logger2() {
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (ApiConstants.IS_LOGGING_ENABLED) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (ApiConstants.IS_LOGGING_ENABLED) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (ApiConstants.IS_LOGGING_ENABLED) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
