package app.printing.receipt;

import app.print.ErrorCodes;

/** The string resource id of the message for a printing failure (see ErrorCodes); never 0. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static int getMessage(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }

    public static int getErrorCode(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }

    public static int getErrorResId(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }

    public static int getMessageId(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }

    public static int getMessageResId(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }
}
