/*
 * Sends raw bytes to a USB printer. Each public call builds a fresh instance, connects, writes,
 * and closes in a finally block, so an exception from connect or write still releases the device.
 * connect fills the instance fields that write and close then use. The static methods are
 * synchronized on the class, so openPrinter, printBytes and printData never overlap.
 */
package app.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.util.ArrayList;

/**
 * Generic ESC/POS printer on the Android USB host API (printer type 33). The device is looked up by
 * its device name; an empty or unknown name takes the first attached device, as
 * PrinterDispatch.findUsbDevice does. Like NetworkPrinter, one job runs at a time.
 */
public class UsbPrinter {

    /**
     * Milliseconds each bulk transfer may take before it reports failure.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Bytes per bulk transfer; a 25000-byte job goes out as 10240, 10240 and 4520.
     */
    private static final int CHUNK_SIZE = 10240;

    private UsbManager usbManager;
    /**
     * Set by connect and cleared by close; write does nothing while it is null.
     */
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;

    /**
     * Opens and closes the device; nothing is written.
     */
    public synchronized static void openPrinter(Context context, String usbName)
            throws PrinterException {
        UsbPrinter printer = new UsbPrinter();
        try {
            // Only tests that the device can be found, permitted and claimed; any PrinterException
            // reaches the caller after close.
            printer.connect(context, usbName);
        } finally {
            printer.close();
        }
    }

    public synchronized static void printBytes(Context context, String usbName, byte[] data)
            throws PrinterException {
        UsbPrinter printer = new UsbPrinter();
        try {
            printer.connect(context, usbName);
            printer.write(data);
        } finally {
            printer.close();
        }
    }

    /**
     * Same layout as NetworkPrinter.printWithCopies: the first copy carries the drawer (or beep)
     * command, the following copies only the image, each ended by a line feed and the cut command.
     */
    public synchronized static void printData(Context context, PrinterSetting setting,
                                              ArrayList<byte[]> bitmapData) throws PrinterException {
        // The first copy holds the initial command, then the drawer or beep command (the drawer
        // wins if both are on), then the image, a line feed and the cut.
        ArrayList<byte[]> dataList = new ArrayList<>();
        dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommInitial()));
        if (setting.isEnableDrawer()) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        } else if (setting.isEnableBeep()) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommBeep()));
        }
        dataList.addAll(bitmapData);
        dataList.add(PrinterCommands.lineFeed);
        dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommCut()));

        UsbPrinter printer = new UsbPrinter();
        try {
            printer.connect(context, setting.getUsbName());
            printer.write(RasterPrinterUtil.concatBytes(dataList));
            // A printNum of 3 prints the first copy and two plain copies; 0 or 1 prints only the
            // first.
            if (setting.getPrintNum() > 1) {
                ArrayList<byte[]> copyList = new ArrayList<>();
                copyList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommInitial()));
                copyList.addAll(bitmapData);
                copyList.add(PrinterCommands.lineFeed);
                copyList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommCut()));
                // Built once and written again for each extra copy, so only the first copy opens
                // the drawer or beeps.
                byte[] copy = RasterPrinterUtil.concatBytes(copyList);
                for (int i = 1; i < setting.getPrintNum(); i++) {
                    printer.write(copy);
                }
            }
        } finally {
            printer.close();
        }
    }

    private UsbDevice findDevice(String usbName) {
        if (!TextUtils.isEmpty(usbName)) {
            // getDeviceList is keyed by device name, so this is a direct lookup.
            UsbDevice device = usbManager.getDeviceList().get(usbName);
            if (device != null) {
                return device;
            }
        }
        // Falls back to whichever device the map yields first; with none attached the caller gets
        // null.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            return device;
        }
        return null;
    }

    private void connect(Context context, String usbName) throws PrinterException {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            throw new PrinterException("Open printer error: no USB host");
        }
        UsbDevice device = findDevice(usbName);
        if (device == null) {
            throw new PrinterException("Open printer error: USB printer not found");
        }
        if (!usbManager.hasPermission(device)) {
            // Asks for the permission; the job fails now and can be repeated once it is granted.
            PrinterDispatch.findUsbDevice(context);
            throw new PrinterException("Open printer error: no permission for " + device.getDeviceName());
        }

        // Prefer an interface of the printer class; any interface with a bulk OUT endpoint will do.
        for (int i = 0; i < device.getInterfaceCount() && endpointOut == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            if (candidate.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                takeBulkOut(candidate);
            }
        }
        // Second pass over all interfaces; the loop condition checks endpointOut, so it is skipped
        // when the printer-class pass already found an endpoint.
        for (int i = 0; i < device.getInterfaceCount() && endpointOut == null; i++) {
            takeBulkOut(device.getInterface(i));
        }
        if (endpointOut == null) {
            throw new PrinterException("Open printer error: no bulk out endpoint");
        }

        // connection is stored before the claim, so if the claim fails the caller's finally still
        // closes it.
        connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new PrinterException("Open printer error: cannot open " + device.getDeviceName());
        }
        // Passing true detaches any kernel driver that holds the interface.
        if (!connection.claimInterface(usbInterface, true)) {
            throw new PrinterException("Open printer error: interface busy");
        }
    }

    private void takeBulkOut(UsbInterface candidate) {
        for (int j = 0; j < candidate.getEndpointCount(); j++) {
            UsbEndpoint endpoint = candidate.getEndpoint(j);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                // The interface and endpoint are set together, so claimInterface always claims the
                // interface that owns endpointOut.
                usbInterface = candidate;
                endpointOut = endpoint;
                return;
            }
        }
    }

    private void write(byte[] data) throws PrinterException {
        if (connection == null || data == null) {
            // A closed printer or null data is ignored without an error.
            return;
        }
        int offset = 0;
        while (offset < data.length) {
            int length = Math.min(CHUNK_SIZE, data.length - offset);
            // bulkTransfer with this signature sends from the start of the buffer, so each slice
            // is copied into its own array.
            byte[] chunk = new byte[length];
            System.arraycopy(data, offset, chunk, 0, length);
            int sent = connection.bulkTransfer(endpointOut, chunk, length, TIMEOUT);
            // Only a negative result counts as failure; the offset then advances by the whole
            // chunk length.
            if (sent < 0) {
                throw new PrinterException("Printing error");
            }
            offset += length;
        }
    }

    private void close() {
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
            // Clearing the field makes a second close do nothing and stops any later write on this
            // instance.
            connection = null;
        }
    }
}
