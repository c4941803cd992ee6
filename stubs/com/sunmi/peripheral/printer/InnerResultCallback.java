// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer, not served on Maven Central):
// the callback the printer service reports a result to.
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {
}
