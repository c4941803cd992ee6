// Stand-in for Sunmi's built-in printer service interface (com.sunmi.peripheral.printer, not
// served on Maven Central). The method names are the shortened ones the app calls.
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

public interface SunmiPrinterService {

    /** printerInit */
    void F(InnerResultCallback callback) throws RemoteException;

    /** cutPaper */
    void w(InnerResultCallback callback) throws RemoteException;

    /** connection / self check */
    void s0(InnerResultCallback callback) throws RemoteException;

    /** openDrawer */
    void W(InnerResultCallback callback) throws RemoteException;

    void lineWrap(int lines, InnerResultCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException;
}
