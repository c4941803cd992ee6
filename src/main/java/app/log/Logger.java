package app.log;

import android.util.Log;

/** Debug trace of user actions (button clicks) to the Android log. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logEvent(String event, String detail) {
        Log.i("Event", event + ": " + detail);
    }
}
