package app.print;

/** The string resource id of the message for a printing failure (see ErrorCodes); never 0. */
public final class ExceptionCodes {

    private ExceptionCodes() {
    }

    public static int codeOf(Throwable e) {
        return ErrorCodes.getErrorCode(e);
    }
}
