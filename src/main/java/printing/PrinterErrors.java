package printing;

import app.print.ErrorCodes;

/** The string resource id of the message for a printing failure (see ErrorCodes). */
public final class PrinterErrors {

    private PrinterErrors() {
    }

    public static int getMessageRes(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }
}
