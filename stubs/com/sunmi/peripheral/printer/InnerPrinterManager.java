// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer, not served on Maven Central).
// bindService connects the callback at once to a RecordingPrinterService, which records every call
// it gets; hasPrinter answers the configurable setHasPrinter value (true by default).
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private final RecordingPrinterService service = new RecordingPrinterService();
    private boolean hasPrinter = true;

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback)
            throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("context and callback are required");
        }
        callback.onConnected(service);
        return true;
    }

    public boolean hasPrinter(SunmiPrinterService service) throws InnerPrinterException {
        if (service == null) {
            throw new InnerPrinterException("service is not connected");
        }
        return hasPrinter;
    }

    public void setHasPrinter(boolean hasPrinter) {
        this.hasPrinter = hasPrinter;
    }

    public RecordingPrinterService getService() {
        return service;
    }
}
