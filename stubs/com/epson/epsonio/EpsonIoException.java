// Stand-in for Epson epsonio's com.epson.epsonio.EpsonIoException (Epson SDK, not served).
package com.epson.epsonio;

public class EpsonIoException extends Exception {

    public static final int ERR_PARAM = 1;
    public static final int ERR_ILLEGAL = 6;
    public static final int ERR_PROCESSING = 7;

    private final int status;

    public EpsonIoException(int status) {
        super("EpsonIoException status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
