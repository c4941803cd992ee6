// Stand-in for Epson ePOS-Print SDK's com.epson.eposprint.EposException (the SDK is not served by
// any public repository and needs the native libepos2.so).
package com.epson.eposprint;

public class EposException extends Exception {

    public static final int ERR_PARAM = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_TIMEOUT = 3;
    public static final int ERR_MEMORY = 4;
    public static final int ERR_ILLEGAL = 5;
    public static final int ERR_PROCESSING = 6;
    public static final int ERR_FAILURE = 255;

    private final int errorStatus;

    public EposException(int errorStatus) {
        super("EposException status " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public EposException(int errorStatus, Throwable cause) {
        this(errorStatus);
        initCause(cause);
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
