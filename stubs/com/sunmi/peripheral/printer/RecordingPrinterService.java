// Part of the stand-in for Sunmi's built-in printer service (not served on Maven Central): records
// each call in order ("printerInit", "cutPaper", "printerSelfChecking", "openDrawer",
// "lineWrap:n", "printBitmap:WxH") and keeps the bitmaps; setFailing(true) makes every call throw
// RemoteException.
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method ignores its callback and prints nothing; the real Sunmi service prints on the
 * device and reports each outcome to the callback.
 */
public class RecordingPrinterService implements SunmiPrinterService {

    private final List<String> calls = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private boolean failing;

    private synchronized void record(String call) throws RemoteException {
        if (failing) {
            throw new RemoteException(call + " failed");
        }
        calls.add(call);
    }

    @Override
    public void printerInit(InnerResultCallback callback) throws RemoteException {
        record("printerInit");
    }

    @Override
    public void cutPaper(InnerResultCallback callback) throws RemoteException {
        record("cutPaper");
    }

    @Override
    public void printerSelfChecking(InnerResultCallback callback) throws RemoteException {
        record("printerSelfChecking");
    }

    @Override
    public void openDrawer(InnerResultCallback callback) throws RemoteException {
        record("openDrawer");
    }

    @Override
    public void lineWrap(int lines, InnerResultCallback callback) throws RemoteException {
        record("lineWrap:" + lines);
    }

    @Override
    public synchronized void printBitmap(Bitmap bitmap, InnerResultCallback callback)
            throws RemoteException {
        record("printBitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());
        bitmaps.add(bitmap);
    }

    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public synchronized List<Bitmap> getBitmaps() {
        return new ArrayList<>(bitmaps);
    }

    public synchronized void clear() {
        calls.clear();
        bitmaps.clear();
    }

    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }
}
