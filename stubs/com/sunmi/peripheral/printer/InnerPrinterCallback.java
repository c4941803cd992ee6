// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer, not served on Maven Central):
// told when the built-in printer service connects or disconnects.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
