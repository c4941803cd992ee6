package tool;

import app.log.ErrorLogger;

/** Logs a caught exception (see ErrorLogger). */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(Throwable e) {
        ErrorLogger.log(e);
    }
}
