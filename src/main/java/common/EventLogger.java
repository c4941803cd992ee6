package common;

import android.content.Context;
import android.util.Log;

/** Records screen and action events of the app to the Android log, tagged with the package. */
public final class EventLogger {

    private static String tag = "EventLogger";

    private EventLogger() {
    }

    public static void init(Context context) {
        tag = context.getPackageName();
    }

    public static void logEvent(String screen, String event) {
        Log.i(tag, screen + ": " + event);
    }
}
