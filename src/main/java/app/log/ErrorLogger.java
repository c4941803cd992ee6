package app.log;

import android.util.Log;

/**
 * Writes caught exceptions to the Android log, together with optional label/value pairs that
 * describe what was being done. The serial number of the licence, once known, tags every entry.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";
    private static String serialNumber;

    private ErrorLogger() {
    }

    public static void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    /**
     * @param data pairs such as {"debug item", item.toString()}; each row is written on its own line
     */
    public static void log(Throwable e, String[]... data) {
        StringBuilder sb = new StringBuilder();
        if (serialNumber != null) {
            sb.append("[").append(serialNumber).append("] ");
        }
        sb.append(e == null ? "null" : e.toString());
        if (data != null) {
            for (String[] row : data) {
                if (row == null) {
                    continue;
                }
                sb.append('\n');
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) {
                        sb.append(' ');
                    }
                    sb.append(row[i]);
                }
            }
        }
        Log.e(TAG, sb.toString(), e);
    }

    public static void log(Throwable e, String label, String value) {
        log(e, new String[]{label, value});
    }

    public static void log(String message) {
        log(new Exception(message));
    }

    public static void logError(Throwable e, String[]... data) {
        log(e, data);
    }

    public static void error(Throwable e) {
        log(e);
    }

    public static void errorWithData(Throwable e, String[]... data) {
        log(e, data);
    }

    public static void logErrorWithData(Throwable e, String[]... data) {
        log(e, data);
    }

    public static void logException(Throwable e, String[]... data) {
        log(e, data);
    }

    public static void logWithInfo(Throwable e, String[]... data) {
        log(e, data);
    }

    public static void logWithValue(Throwable e, String label, Object value) {
        log(e, new String[]{label, String.valueOf(value)});
    }
}
