/*
 * Wraps a bound Sunmi printer service in one shared instance that callers get through getInstance.
 * bindService registers connectionCallback. When the service connects, the callback stores it and
 * sets state to READY if the device reports a printer, or UNAVAILABLE if not; a disconnect clears
 * the service and sets DISCONNECTED. Every reset, cut, check, drawer, feed and bitmap method needs
 * a stored service and throws PrinterException while it is null, so bindService must be called and
 * the connection must complete before any of them.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import app.log.ErrorLogger;

import com.dormevo.printer.PrinterException;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

public class SunmiPrinter {

    /**
     * state holds one of these four values. It starts as INITIAL and is changed only by
     * bindService and the connection callback.
     */
    public static int STATE_UNAVAILABLE = 0;
    public static int STATE_INITIAL = 1;
    public static int STATE_READY = 2;
    public static int STATE_DISCONNECTED = 3;
    private static SunmiPrinter INSTANCE = new SunmiPrinter();
    private SunmiPrinterService service;
    public int state = STATE_INITIAL;

    /**
     * Runs when the binding changes. It sets or clears service, and the null checks in every
     * printer method depend on that.
     */
    private InnerPrinterCallback connectionCallback = new InnerPrinterCallback() {

        @Override
        protected void onConnected(SunmiPrinterService service) {
            SunmiPrinter.this.service = service;
            updateState(service);
        }

        @Override
        protected void onDisconnected() {
            SunmiPrinter.this.service = null;
            state = STATE_DISCONNECTED;
        }
    };

    private void updateState(SunmiPrinterService service) {
        boolean isUpdated = false;
        try {
            isUpdated = InnerPrinterManager.getInstance().hasPrinter(service);
        } catch (InnerPrinterException e) {
            ErrorLogger.log(e);
        }
        // If hasPrinter throws, the error is logged and isUpdated stays false, so the state
        // becomes UNAVAILABLE.
        state = isUpdated ? STATE_READY : STATE_UNAVAILABLE;
    }

    private SunmiPrinter() {
    }

    public static SunmiPrinter getInstance() {
        return INSTANCE;
    }

    public void reset() throws PrinterException {
        if (service == null) {
            throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
        }
        try {
            // Each service call here and below passes null as its callback argument, and each
            // RemoteException becomes a PrinterException, except in cutPaper.
            service.printerInit(null);
        } catch (RemoteException e) {
            throw new PrinterException(e);
        }
    }

    public void cutPaper() throws PrinterException {
        if (service == null) {
            throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
        }
        try {
            service.cutPaper(null);
        } catch (RemoteException e) {
            // A RemoteException from cutting is not rethrown; the method feeds paper instead, and
            // that feed can throw on its own failure.
            feedPaper();
        }
    }

    public void checkPrinter() throws PrinterException {
        if (service == null) {
            throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
        }
        try {
            service.printerSelfChecking(null);
        } catch (RemoteException e) {
            throw new PrinterException(e);
        }
    }

    public void bindService(Context context) {
        try {
            boolean result = InnerPrinterManager.getInstance().bindService(context, connectionCallback);
            // A false result marks the printer unavailable at once. An InnerPrinterException is
            // only logged and leaves state unchanged.
            if (!result) {
                state = STATE_UNAVAILABLE;
            }
        } catch (InnerPrinterException e) {
            ErrorLogger.log(e);
        }
    }

    public void openDrawer() throws PrinterException {
        if (service == null) {
            throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
        }
        try {
            service.openDrawer(null);
        } catch (RemoteException e) {
            throw new PrinterException(e);
        }
    }

    public void feedPaper() throws PrinterException {
        if (service == null) {
            throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
        }
        try {
            // Feeds three lines of paper.
            service.lineWrap(3, null);
        } catch (RemoteException e) {
            throw new PrinterException(e);
        }
    }

    public void printBitmap(Bitmap bitmap) throws PrinterException {
        if (service == null) {
            throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
        }
        try {
            service.printBitmap(bitmap, null);
        } catch (RemoteException e) {
            throw new PrinterException(e);
        }
    }


}
