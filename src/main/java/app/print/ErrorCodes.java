package app.print;

import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Has no members; the print tasks import ErrorCodes from app.print.receipt instead.
 * <p>
 * (Now they import this class.) Turns a failure of printing (or of the work around it) into the string resource id of the
 * message shown to the user in a Toast. Never 0, since 0 means success to the callers.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static int getErrorCode(Throwable e) {
        String msg = messageOf(e).toLowerCase(Locale.US);
        if (e instanceof ConnectException || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException) {
            return R.string.msgNotConnected;
        }
        if (e instanceof PrinterException || msg.contains("printer")) {
            if (msg.contains("adapter") || msg.contains("not found")) {
                return R.string.msgNotFoundPrinterAdapter;
            }
            if (msg.contains("service name")) {
                return R.string.errorServiceName;
            }
            if (msg.contains("usb")) {
                return R.string.errorUsbPrinter;
            }
            if (msg.contains("drawer")) {
                return R.string.errorUsbCashDrawer;
            }
            if (msg.contains("bluetooth") || msg.contains(" bt")) {
                return R.string.msgPrinterConnTypeBtError;
            }
            return R.string.msgNotConnected;
        }
        if (e instanceof IOException) {
            return R.string.msgIOError;
        }
        return R.string.errorServerException;
    }

    /** The message of the exception or, when it has none, of its causes. */
    private static String messageOf(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = e; t != null && sb.length() < 1000; t = t.getCause()) {
            if (t.getMessage() != null) {
                sb.append(t.getMessage()).append(' ');
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return sb.toString();
    }

    public static int fromException(Throwable e) {
        return getErrorCode(e);
    }

    public static int getMessageId(Throwable e) {
        return getErrorCode(e);
    }

    public static int toMessageRes(Throwable e) {
        return getErrorCode(e);
    }

    public static int toMessageId(Throwable e) {
        return getErrorCode(e);
    }

    public static int getMessage(Throwable e) {
        return getErrorCode(e);
    }
}
