/*
 * Keeps a background link to a Star printer and/or barcode reader and turns polled device state
 * into listener callbacks. connect runs openPort on a new thread, and openPort starts
 * PrinterStatusMonitor, BarcodeReaderMonitor or both depending on Type. Each monitor talks to the
 * port while holding the manager's lock and caches what it reads in the status fields. Each change
 * is wrapped in an EventNotifier and posted to the Handler, which drops it if connected has become
 * false. A failed poll or a USB detach calls stopConnection without clearing connected, passing
 * connectionCallback, whose onDisconnected starts ConnectRetryThread to reopen the port; only
 * disconnect clears connected and stops the retries.
 */
package com.starmicronics.starioextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

import com.starmicronics.stario.StarConnectionRejectedException;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.Locale;

public class StarIoExtManager {
    private static final String TCP_PREFIX = "tcp:";
    private static final String BT_PREFIX = "bt:";
    private static final String USB_PREFIX = "usb:";
    /**
     * This prefix also starts with USB_PREFIX, so serial-number port names pass every plain "usb:"
     * check too.
     */
    private static final String USB_SERIAL_PREFIX = "usb:sn:";
    /**
     * Matches names such as "usb:1-5": a "usb:" prefix followed by text, a dash and more text.
     */
    private static final String USB_NAME_PATTERN = "^usb:.+\\-.+";
    /**
     * Detach broadcasts from devices with any other vendor id are ignored by usbReceiver.
     */
    private static final int STAR_VENDOR_ID = 0x0519;

    public enum Type {
        Standard, WithBarcodeReader, OnlyBarcodeReader,
    }

    /**
     * Read by EventNotifier.run on the Handler's thread; while it is null, every event is dropped.
     */
    private StarIoListener listener;
    /**
     * Null while closed. openPort sets it and stopConnection releases it, both under the manager's
     * lock, which the monitors also hold while they use it.
     */
    private StarIOPort port;
    private Type type;
    private String portName;
    private String portSettings;
    private int timeout;
    private Context context;
    /**
     * True from startConnection until a user disconnect or a failed first open. It stays true
     * across automatic reconnects, and the monitor loops, the retry loop and EventNotifier all
     * check it.
     */
    private boolean connected;

    public enum PrinterStatus {
        Invalid, Impossible, Online, Offline,
    }

    public enum PrinterPaperStatus {
        Invalid, Impossible, Ready, NearEmpty, Empty,
    }

    public enum PrinterCoverStatus {
        Invalid, Impossible, Open, Close,
    }

    public enum CashDrawerStatus {
        Invalid, Impossible, Open, Close,
    }

    public enum BarcodeReaderStatus {
        Invalid, Impossible, Connect, Disconnect,
    }

    /**
     * Cached device state. Invalid means not yet polled or reset after a disconnect; Impossible
     * means the port could not be read.
     */
    private PrinterStatus printerOnlineStatus;
    private PrinterPaperStatus printerPaperStatus;
    private PrinterCoverStatus printerCoverStatus;
    private CashDrawerStatus cashDrawerStatus;
    private BarcodeReaderStatus barcodeReaderStatus;
    /**
     * Built after a successful open and cleared by stopConnection; usbReceiver reads it on Android
     * versions before API 24 to match a detached device.
     */
    private UsbDeviceInfo usbDeviceInfo;

    private Handler handler;
    /**
     * Chooses which value of the drawer switch counts as open; it starts as true.
     */
    private boolean cashDrawerOpenActiveHigh;

    private ConnectRetryThread connectRetryThread;
    private PrinterStatusMonitor statusMonitorThread;
    private BarcodeReaderMonitor barcodeReaderThread;
    private ReconnectThread reconnectThread;

    /**
     * Opens nothing; connect must be called before any monitoring or events begin.
     */
    public StarIoExtManager(Type type, String portName, String portSettings, int timeout, Context context) {
        this.listener = null;
        this.port = null;
        this.connected = false;

        this.printerOnlineStatus = PrinterStatus.Invalid;
        this.printerPaperStatus = PrinterPaperStatus.Invalid;
        this.printerCoverStatus = PrinterCoverStatus.Invalid;
        this.cashDrawerStatus = CashDrawerStatus.Invalid;
        this.barcodeReaderStatus = BarcodeReaderStatus.Invalid;

        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // that thread needs a Looper, and every EventNotifier and ConnectionEvent runs on it.
        this.handler = new Handler();
        this.cashDrawerOpenActiveHigh = true;

        this.connectRetryThread = null;
        this.statusMonitorThread = null;
        this.barcodeReaderThread = null;
        this.reconnectThread = null;

        this.type = type;
        this.portName = portName;
        this.portSettings = portSettings;
        this.timeout = timeout;
        this.context = context;
    }

    /**
     * Returns 0 on success, -100 when StarIOPort rejects the connection and -1 for any other port
     * error. The retry thread passes true so that Bluetooth and USB ports also report accessory
     * connect success or failure.
     */
    private int openPort(boolean fromRetryThread) {
        synchronized (this) {
            // A port that is already open counts as success, and no monitor thread is started in
            // that case.
            if (port != null)
                return 0;

            try {
                port = StarIOPort.getPort(portName, portSettings, timeout, context);

                // The status read is only a check that the link works; a reply with zero length is
                // treated as a failed open.
                StarPrinterStatus status = port.retreiveStatus();
                if (status.rawLength == 0)
                    throw new StarIOPortException("Status Length is 0.");

                // Only reader types get this four-byte command, written once at open time before
                // the monitors start.
                if (type == Type.WithBarcodeReader || type == Type.OnlyBarcodeReader) {
                    byte[] enableReader = {0x1b, 0x1d, 0x42, 0x33};
                    port.writePort(enableReader, 0, enableReader.length);
                }
            } catch (StarIOPortException e) {
                // The half-opened port is released and cleared, so the next attempt starts fresh
                // and openPort's early return does not mistake it for an open port.
                if (port != null) {
                    try {
                        StarIOPort.releasePort(port);
                    } catch (StarIOPortException ex) {
                        // Ignore
                    }

                    port = null;
                }

                if (fromRetryThread && (portName.toLowerCase(Locale.ENGLISH).startsWith(BT_PREFIX) || portName.toLowerCase(Locale.ENGLISH).startsWith(USB_PREFIX))) {
                    EventNotifier notifier = new EventNotifier(EventType.AccessoryConnectFailure);
                    handler.post(notifier);
                }

                // startConnection reports -100 as ConnectFailureInUse.
                if (e instanceof StarConnectionRejectedException)
                    return -100;

                return -1;
            }
        }

        if (fromRetryThread && (portName.toLowerCase(Locale.ENGLISH).startsWith(BT_PREFIX) || portName.toLowerCase(Locale.ENGLISH).startsWith(USB_PREFIX))) {
            EventNotifier notifier = new EventNotifier(EventType.AccessoryConnectSuccess);
            handler.post(notifier);
        }

        // Monitors are started after the lock is released, and only when none is running.
        // isRunning also reads connected, so a thread left from an earlier connection is replaced.
        if (type == Type.Standard || type == Type.WithBarcodeReader) {
            if (statusMonitorThread == null || !statusMonitorThread.isRunning()) {
                statusMonitorThread = new PrinterStatusMonitor();
                statusMonitorThread.start();
            }
        }

        if (type == Type.WithBarcodeReader || type == Type.OnlyBarcodeReader) {
            if (barcodeReaderThread == null || !barcodeReaderThread.isRunning()) {
                barcodeReaderThread = new BarcodeReaderMonitor();
                barcodeReaderThread.start();
            }
        }

        usbDeviceInfo = new UsbDeviceInfo(portName);

        return 0;
    }

    /**
     * Packs the cached status into one int bit mask and posts it as eight lowercase hex digits.
     * Example: Offline with NearEmpty paper and an open cover gives 0x08000000 | 0x4 | 0x20000000
     * = 0x28000004, posted as "28000004".
     */
    private void postStatusUpdate() {
        int status = 0x00000000;

        if (printerOnlineStatus != PrinterStatus.Impossible) {
            if (printerOnlineStatus == PrinterStatus.Offline) {
                status |= (0x00000000 | 0x08000000);
            }

            // Empty paper sets 0x8 as well as the near-empty bit 0x4, so an empty printer reports
            // 0xc in the low bits.
            if (printerPaperStatus == PrinterPaperStatus.Empty) {
                status |= (0x00000000 | 0x00000008 | 0x00000004);
            } else if (printerPaperStatus == PrinterPaperStatus.NearEmpty) {
                status |= (0x00000000 | 0x00000004);
            }

            if (printerCoverStatus == PrinterCoverStatus.Open) {
                status |= (0x00000000 | 0x20000000);
            }

            if (cashDrawerStatus == CashDrawerStatus.Open) {
                status |= (0x00000000 | 0x04000000);
            }
        } else {
            // An unreachable printer is reported with the offline bit only
            status |= (0x00000000 | 0x08000000);
        }

        // The string is built here on the calling thread, so later changes to the fields do not
        // alter an update that has already been posted.
        String statusStr = String.format("%08x", status);

        EventNotifier notifier = new EventNotifier(EventType.Updated);
        notifier.setStatus(statusStr);

        handler.post(notifier);
    }

    private enum EventType {
        PrinterImpossible, AccessoryConnectSuccess, AccessoryConnectFailure, AccessoryDisconnect, PrinterOnline, PrinterOffline,
        PrinterPaperReady, PrinterPaperNearEmpty, PrinterPaperEmpty, PrinterCoverOpen, PrinterCoverClose,
        CashDrawerOpen, CashDrawerClose, BarcodeReaderImpossible, BarcodeReaderConnect, BarcodeReaderDisconnect,
        BarcodeDataReceive, Updated,
    }

    /**
     * One posted event. Its payload is set before handler.post, and the synchronized accessors
     * make the writing thread's values visible to the Handler's thread.
     */
    private class EventNotifier implements Runnable {
        private String status;
        private byte[] barcodeData = null;
        private EventType eventType;

        EventNotifier(EventType eventType) {
            this.eventType = eventType;
        }

        synchronized void setStatus(String status) {
            this.status = status;
        }

        synchronized void setBarcodeData(byte[] barcodeData) {
            // Cloning keeps the posted data apart from the monitor's buffer, which is reused on
            // the next poll.
            this.barcodeData = barcodeData.clone();
        }

        synchronized byte[] getBarcodeData() {
            return barcodeData;
        }

        synchronized String getStatus() {
            return status;
        }

        @Override
        public void run() {
            // Events queued before a user disconnect but run after it are dropped here.
            if (!connected)
                return;

            if (listener == null)
                return;

            switch (eventType) {
                case PrinterImpossible:
                    listener.onPrinterImpossible();
                    break;
                case AccessoryConnectSuccess:
                    listener.onAccessoryConnectSuccess();
                    break;
                case AccessoryConnectFailure:
                    listener.onAccessoryConnectFailure();
                    break;
                case AccessoryDisconnect:
                    listener.onAccessoryDisconnect();
                    break;
                case PrinterOnline:
                    listener.onPrinterOnline();
                    break;
                case PrinterOffline:
                    listener.onPrinterOffline();
                    break;
                case PrinterPaperReady:
                    listener.onPrinterPaperReady();
                    break;
                case PrinterPaperNearEmpty:
                    listener.onPrinterPaperNearEmpty();
                    break;
                case PrinterPaperEmpty:
                    listener.onPrinterPaperEmpty();
                    break;
                case PrinterCoverOpen:
                    listener.onPrinterCoverOpen();
                    break;
                case PrinterCoverClose:
                    listener.onPrinterCoverClose();
                    break;
                case CashDrawerOpen:
                    listener.onCashDrawerOpen();
                    break;
                case CashDrawerClose:
                    listener.onCashDrawerClose();
                    break;
                case BarcodeReaderImpossible:
                    listener.onBarcodeReaderImpossible();
                    break;
                case BarcodeReaderConnect:
                    listener.onBarcodeReaderConnect();
                    break;
                case BarcodeReaderDisconnect:
                    listener.onBarcodeReaderDisconnect();
                    break;
                case BarcodeDataReceive:
                    // An event of this type that was posted without a payload calls nothing.
                    if (barcodeData != null)
                        listener.onBarcodeDataReceive(getBarcodeData());
                    break;
                case Updated:
                    if (status != null)
                        listener.onStatusUpdate(getStatus());
                    break;
            }
        }
    }

    /**
     * Marks the reader Impossible once per outage. The status stays Impossible until the monitor
     * reads a Connect or Disconnect, or stopConnection resets it, so repeated failures post only
     * one event.
     */
    private void handleBarcodeReaderFailure(BarcodeReaderMonitor context) {
        if (context.isRunning() && barcodeReaderStatus != BarcodeReaderStatus.Impossible) {
            barcodeReaderStatus = BarcodeReaderStatus.Impossible;

            EventNotifier notifier = new EventNotifier(EventType.BarcodeReaderImpossible);
            handler.post(notifier);

            // For the other types PrinterStatusMonitor is also running, and its own failure path
            // starts the reconnect.
            if (type != Type.OnlyBarcodeReader)
                return;

            // Only TCP and Bluetooth ports reconnect from here; USB ports are torn down by
            // usbReceiver when the device is detached.
            if (port.getPortName().toLowerCase(Locale.ENGLISH).startsWith(TCP_PREFIX) || port.getPortName().toLowerCase(Locale.ENGLISH).startsWith(BT_PREFIX)) {
                // The isAlive check keeps a second ReconnectThread from starting while one is
                // still tearing the connection down.
                if (reconnectThread == null || !reconnectThread.isAlive()) {
                    reconnectThread = new ReconnectThread();
                    reconnectThread.start();
                }
            }
        }
    }

    /**
     * Polls the printer status once a second and posts an event only when a cached value changes,
     * so each listener call marks an edge rather than a level.
     */
    private class PrinterStatusMonitor extends Thread {
        private final int POLL_INTERVAL_MS = 1000;
        /**
         * 300000 ms is five minutes; a status update is forced this often even when nothing has
         * changed.
         */
        private final int STATUS_REFRESH_MS = 300000;
        private boolean running;

        private PrinterStatusMonitor() {
            running = true;
        }

        synchronized void setRunning(boolean value) {
            running = value;
        }

        synchronized boolean isRunning() {
            // The loop ends either after setRunning(false) or once a user disconnect has cleared
            // connected.
            return running && connected;
        }

        public void run() {
            long lastPostTime = System.currentTimeMillis();

            while (isRunning()) {
                // The manager's lock keeps this status exchange from interleaving with the barcode
                // monitor's commands and with a port release in stopConnection.
                synchronized (StarIoExtManager.this) {
                    boolean statusChanged = false;

                    try {
                        if (port != null) {
                            StarPrinterStatus status = new StarPrinterStatus();
                            status.offline = true;

                            status = port.retreiveStatus();

                            // A zero-length reply goes to the catch below, like any other port
                            // error.
                            if (status.rawLength == 0)
                                throw new StarIOPortException("Status Length is 0.");

                            if (!status.offline) {
                                if (printerOnlineStatus != PrinterStatus.Online) {
                                    printerOnlineStatus = PrinterStatus.Online;

                                    EventNotifier notifier = new EventNotifier(EventType.PrinterOnline);
                                    handler.post(notifier);

                                    statusChanged = true;
                                }
                            } else {
                                if (printerOnlineStatus != PrinterStatus.Offline) {
                                    printerOnlineStatus = PrinterStatus.Offline;

                                    EventNotifier notifier = new EventNotifier(EventType.PrinterOffline);
                                    handler.post(notifier);

                                    statusChanged = true;
                                }
                            }

                            if (status.rawLength != 0) {
                                // Empty takes priority over near-empty, and either the inner or
                                // the outer near-empty flag is enough for NearEmpty.
                                if (status.receiptPaperEmpty) {
                                    if (printerPaperStatus != PrinterPaperStatus.Empty) {
                                        printerPaperStatus = PrinterPaperStatus.Empty;

                                        EventNotifier notifier = new EventNotifier(EventType.PrinterPaperEmpty);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                } else if (status.receiptPaperNearEmptyInner || status.receiptPaperNearEmptyOuter) {
                                    if (printerPaperStatus != PrinterPaperStatus.NearEmpty) {
                                        printerPaperStatus = PrinterPaperStatus.NearEmpty;

                                        EventNotifier notifier = new EventNotifier(EventType.PrinterPaperNearEmpty);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                } else {
                                    if (printerPaperStatus != PrinterPaperStatus.Ready) {
                                        printerPaperStatus = PrinterPaperStatus.Ready;

                                        EventNotifier notifier = new EventNotifier(EventType.PrinterPaperReady);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                }

                                if (status.coverOpen) {
                                    if (printerCoverStatus != PrinterCoverStatus.Open) {
                                        printerCoverStatus = PrinterCoverStatus.Open;

                                        EventNotifier notifier = new EventNotifier(EventType.PrinterCoverOpen);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                } else {
                                    if (printerCoverStatus != PrinterCoverStatus.Close) {
                                        printerCoverStatus = PrinterCoverStatus.Close;

                                        EventNotifier notifier = new EventNotifier(EventType.PrinterCoverClose);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                }

                                // Open means the switch equals the configured level. With
                                // active-high set to false, a switch reading of false means Open
                                // and true means Close.
                                if (status.compulsionSwitch == cashDrawerOpenActiveHigh) {
                                    if (cashDrawerStatus != CashDrawerStatus.Open) {
                                        cashDrawerStatus = CashDrawerStatus.Open;

                                        EventNotifier notifier = new EventNotifier(EventType.CashDrawerOpen);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                } else {
                                    if (cashDrawerStatus != CashDrawerStatus.Close) {
                                        cashDrawerStatus = CashDrawerStatus.Close;

                                        EventNotifier notifier = new EventNotifier(EventType.CashDrawerClose);
                                        handler.post(notifier);

                                        statusChanged = true;
                                    }
                                }
                            }
                        }
                    } catch (StarIOPortException e) {
                        // Only the first failure while running takes effect: all four printer
                        // fields become Impossible, and the update below posts "08000000".
                        if (isRunning() && printerOnlineStatus != PrinterStatus.Impossible) {
                            printerOnlineStatus = PrinterStatus.Impossible;
                            printerPaperStatus = PrinterPaperStatus.Impossible;
                            printerCoverStatus = PrinterCoverStatus.Impossible;
                            cashDrawerStatus = CashDrawerStatus.Impossible;

                            EventNotifier notifier = new EventNotifier(EventType.PrinterImpossible);
                            handler.post(notifier);

                            // Reconnection runs on a separate thread because stopConnection joins
                            // this monitor; calling it from here would wait for this very thread
                            // to end.
                            if (port.getPortName().toLowerCase(Locale.ENGLISH).startsWith(TCP_PREFIX) || port.getPortName().toLowerCase(Locale.ENGLISH).startsWith(BT_PREFIX)) {
                                if (reconnectThread == null || !reconnectThread.isAlive()) {
                                    reconnectThread = new ReconnectThread();
                                    reconnectThread.start();
                                }
                            }

                            statusChanged = true;
                        }
                    }

                    // Example: with no changes, the update posted at lastPostTime is repeated
                    // 300000 ms later.
                    if (System.currentTimeMillis() - lastPostTime >= STATUS_REFRESH_MS)
                        statusChanged = true;

                    if (statusChanged) {
                        postStatusUpdate();
                        lastPostTime = System.currentTimeMillis();
                    }
                }

                // The sleep happens outside the lock, so other threads can use the port between
                // polls.
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException ex) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Every 200 ms, under the manager's lock, it asks the reader for its state, posts connect and
     * disconnect changes, and fetches a barcode when the reply's flags show one is waiting.
     */
    private class BarcodeReaderMonitor extends Thread {
        private final int POLL_INTERVAL_MS = 200;
        private final int RESPONSE_TIMEOUT_MS = 1000;
        /**
         * The largest barcode length that is accepted; the declared length in a reply is checked
         * against it before the data is read.
         */
        private final int BUFFER_SIZE = 64 * 1024;
        private boolean running;

        private BarcodeReaderMonitor() {
            running = true;
        }

        synchronized void setRunning(boolean value) {
            running = value;
        }

        synchronized boolean isRunning() {
            return running && connected;
        }

        public void run() {
            // After a port error the outer loop runs again with a fresh buffer of 64 KiB plus 8
            // bytes, so polling resumes for as long as the monitor is running.
            while (isRunning()) {
                byte[] buffer = new byte[1024 * 64 + 4 * 2];

                try {
                    while (isRunning()) {
                        Thread.sleep(POLL_INTERVAL_MS);

                        synchronized (StarIoExtManager.this) {
                            // With no open port the inner loop ends, and the outer loop starts it
                            // again, checking every 200 ms until the port is reopened.
                            if (port == null) {
                                break;
                            }

                            long startTime = System.currentTimeMillis();

                            // On USB, drain the input until it stays quiet
                            if (port.getPortName().toLowerCase(Locale.ENGLISH).startsWith(USB_PREFIX)) {
                                byte[] reset = new byte[]{0x1b, 0x1e, 0x61, 0x00};
                                port.writePort(reset, 0, reset.length);

                                long pauseTime = System.currentTimeMillis();
                                // Each read that returns data resets the quiet timer. Example: if
                                // data keeps coming until 300 ms, the loop ends at about 400 ms.
                                // After 5000 ms in total it throws, which is handled as a reader
                                // failure.
                                while (true) {
                                    if (port.readPort(buffer, 0, buffer.length) != 0) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            // Ignore
                                        }

                                        pauseTime = System.currentTimeMillis();
                                    }

                                    if (100 < System.currentTimeMillis() - pauseTime) // quiet period
                                        break;

                                    if (5000 < System.currentTimeMillis() - startTime) // problem
                                        throw new StarIOPortException("Error");
                                }
                            }

                            // Discard any pending data
                            port.readPort(buffer, 0, buffer.length);

                            // Query the barcode reader state
                            byte[] state = new byte[]{0x1b, 0x1d, 0x42, 0x31};
                            port.writePort(state, 0, state.length);

                            long responseStart = System.currentTimeMillis();
                            // Reads accumulate into the buffer, because the reply can arrive split
                            // across several reads.
                            int responseLength = 0;

                            boolean responseFound = false;
                            byte responseFlags = 0;

                            while (isRunning()) {
                                responseLength += port.readPort(buffer, responseLength, buffer.length - responseLength);

                                // A reply needs at least 5 bytes: the four-byte echo of the query
                                // followed by a flags byte. Every offset is scanned because other
                                // bytes may come first.
                                if (4 + 1 <= responseLength) {
                                    for (int i = 0; i <= responseLength - (4 + 1); ++i) {
                                        if (buffer[i] == 0x1b && buffer[i + 1] == 0x1d && buffer[i + 2] == 0x42 &&
                                                buffer[i + 3] == 0x31) {
                                            responseFlags = buffer[i + 4];
                                            responseFound = true;
                                            break;
                                        }
                                    }
                                }

                                if (responseFound) {
                                    break;
                                }

                                // If no reply arrives within one second, responseFound stays false
                                // and the cycle is reported as a reader failure.
                                if (RESPONSE_TIMEOUT_MS < System.currentTimeMillis() - responseStart) {
                                    break;
                                }
                            }

                            if (responseFound) {
                                if ((responseFlags & 2) != 0) { // Barcode reader is connected
                                    if (barcodeReaderStatus != BarcodeReaderStatus.Connect) {
                                        barcodeReaderStatus = BarcodeReaderStatus.Connect;

                                        EventNotifier notifier = new EventNotifier(EventType.BarcodeReaderConnect);
                                        handler.post(notifier);
                                    }
                                } else { // not connected
                                    if (barcodeReaderStatus != BarcodeReaderStatus.Disconnect) {
                                        barcodeReaderStatus = BarcodeReaderStatus.Disconnect;
                                        EventNotifier notifier = new EventNotifier(EventType.BarcodeReaderDisconnect);
                                        handler.post(notifier);
                                    }
                                }

                                if ((responseFlags & 1) != 0) { // we have a barcode
                                    // Consume leftover barcode response
                                    port.readPort(buffer, 0, buffer.length);

                                    // Device is ready and we have a barcode waiting to read.
                                    byte[] cmd = new byte[]{0x1b, 0x1d, 0x42, 0x32};
                                    port.writePort(cmd, 0, cmd.length);

                                    // rawLength counts the bytes held in the buffer; barcodeLength
                                    // is the length the reply declares.
                                    int rawLength = 0;
                                    int barcodeLength = 0;

                                    boolean barcodeResponse = false;
                                    long barcodeStart = System.currentTimeMillis();

                                    while (isRunning()) {
                                        rawLength += port.readPort(buffer, rawLength, buffer.length - rawLength);

                                        // A barcode reply needs 6 bytes before the data: a
                                        // four-byte header and a two-byte length.
                                        if (2 + 4 <= rawLength) {
                                            for (int i = 0; i <= rawLength - (2 + 4); ++i) {
                                                if (buffer[i] == 0x1b && buffer[i + 1] == 0x1d && buffer[i + 2] == 0x42 &&
                                                        buffer[i + 3] == 0x32) {
                                                    // The length is little-endian. Example: bytes 0x10
                                                    // then 0x02 give 16 + 2 * 256 = 528.
                                                    barcodeLength = ByteUtils.toUnsigned(buffer[i + 4 + 0]) + ByteUtils.toUnsigned(buffer[i + 4 + 1]) * 256;
                                                    i += 2 + 4;

                                                    // This moves the bytes after the header to the
                                                    // front. Example: with the header at offset 3, i
                                                    // becomes 9, and 20 bytes read leave 11 data bytes
                                                    // at buffer[0..10].
                                                    rawLength -= i;
                                                    System.arraycopy(buffer, i, buffer, 0, rawLength);

                                                    barcodeResponse = true;
                                                    break;
                                                }
                                            }

                                            if (barcodeResponse) {
                                                break;
                                            }
                                        }

                                        if (RESPONSE_TIMEOUT_MS < System.currentTimeMillis() - barcodeStart) {
                                            break;
                                        }
                                    }

                                    if (barcodeResponse && barcodeLength <= BUFFER_SIZE) {
                                        long pauseTime = System.currentTimeMillis();

                                        // pauseTime is set only once before the loop, so the wait
                                        // for the rest of the data is capped at one second in
                                        // total.
                                        while (!isInterrupted() && barcodeLength > rawLength) {
                                            rawLength += port.readPort(buffer, rawLength,
                                                    buffer.length - rawLength);

                                            if (1000 < System.currentTimeMillis() - pauseTime) {
                                                break;
                                            }
                                        }

                                        // Data is posted when no more bytes than declared have
                                        // arrived. After a timeout this can be fewer bytes than
                                        // the declared length; when more bytes than declared
                                        // arrived, nothing is posted.
                                        if (rawLength <= barcodeLength) {
                                            byte[] data = new byte[rawLength];
                                            System.arraycopy(buffer, 0, data, 0, data.length);

                                            EventNotifier notifier = new EventNotifier(EventType.BarcodeDataReceive);
                                            notifier.setBarcodeData(data);
                                            handler.post(notifier);
                                        }
                                    }
                                }
                            } else {
                                // A missing state reply is treated the same as a port error.
                                handleBarcodeReaderFailure(this);
                            }
                        }
                    }
                } catch (StarIOPortException e) {
                    // Port errors, including the 5 s USB drain timeout, end this cycle; the outer
                    // loop then keeps polling while the monitor is running.
                    handleBarcodeReaderFailure(this);
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Runs the automatic teardown off the monitor threads, passing connectionCallback so that its
     * onDisconnected starts ConnectRetryThread afterwards.
     */
    private class ReconnectThread extends Thread {
        public void run() {
            // Does nothing if the user has disconnected in the meantime.
            if (!connected)
                return;

            stopConnection(false, connectionCallback);
        }
    }

    /**
     * Calls openPort(true) again and again until it succeeds or the connection is stopped.
     */
    private class ConnectRetryThread extends Thread {
        private final int RETRY_DELAY_MS = 100;
        /**
         * Attempts are 50 * 100 ms = 5 s apart, and isRunning is checked every 100 ms, so a stop
         * takes effect within about one sleep.
         */
        private final int RETRY_COUNT = 50;
        private boolean running = true;

        synchronized void setRunning(boolean value) {
            running = value;
        }

        synchronized boolean isRunning() {
            return running && connected;
        }

        public void run() {
            while (isRunning()) {
                int openPortResult;

                synchronized (StarIoExtManager.this) {
                    // openPort takes the same lock again; Java monitors are reentrant, so this
                    // does not block.
                    openPortResult = openPort(true);
                }

                if (openPortResult == 0) {
                    // Clearing running makes isRunning false, so the next onDisconnected starts a
                    // fresh retry thread instead of relying on this finished one.
                    setRunning(false);
                    break;
                }

                for (int i = 0; i < RETRY_COUNT; ++i) {
                    if (!isRunning()) {
                        break;
                    }

                    try {
                        Thread.sleep(RETRY_DELAY_MS, 0);
                    } catch (InterruptedException e) {
                        // Ignore
                    }
                }
            }
        }
    }

    /**
     * Tears the connection down when the Star USB device behind portName is detached. How it
     * matches the device depends on the port name form and the Android API level.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        private void disconnectIfOpen() {
            if (StarIoExtManager.this.connected)
                stopConnection(false, connectionCallback);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ports other than USB ignore every USB broadcast.
            if (!portName.toLowerCase(Locale.ENGLISH).startsWith(USB_PREFIX))
                return;

            // Only detach events are handled
            if (!UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction()))
                return;

            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            // Ignore devices from other vendors
            if (device.getVendorId() != STAR_VENDOR_ID)
                return;

            // UsbDevice.getSerialNumber exists from API 21. Example: for "usb:sn:ABC", the text
            // after the prefix, "ABC", is compared with the device's serial number.
            if (Build.VERSION.SDK_INT >= 21 && portName.toLowerCase(Locale.ENGLISH).startsWith(USB_SERIAL_PREFIX)) {
                String serialNumber = device.getSerialNumber();

                if (portName.substring(USB_SERIAL_PREFIX.length()).equals(serialNumber))
                    disconnectIfOpen();

            } else if (Build.VERSION.SDK_INT >= 24 && portName.toLowerCase(Locale.ENGLISH).matches(USB_NAME_PATTERN)) {
                // On API 24 and later, the device name is turned into an address and compared with
                // the text after "usb:", for example "1-5".
                String name = UsbDeviceInfo.toUsbAddress(device.getDeviceName());

                if (portName.substring(USB_PREFIX.length()).equals(name))
                    disconnectIfOpen();

            } else if (Build.VERSION.SDK_INT < 24 && (portName.toLowerCase(Locale.ENGLISH).startsWith(USB_SERIAL_PREFIX) || portName.toLowerCase(Locale.ENGLISH).matches(USB_NAME_PATTERN))) {
                if (usbDeviceInfo == null)
                    return; // assume the unit wasn't opened (or is already disconnected)

                // Before API 24, the bus and device numbers come from the device that was opened,
                // through usbDeviceInfo.
                String busnum = usbDeviceInfo.readProperty("busnum");
                String devnum = usbDeviceInfo.readProperty("devnum");

                busnum = busnum.replaceFirst("^0+", ""); // leading zeros interfere with comparisons
                devnum = devnum.replaceFirst("^0+", ""); // leading zeros interfere with comparisons

                // Example: busnum "001" and devnum "005" become "1" and "5", giving the address
                // "1-5".
                String usbAddr = "";
                if (busnum != null && devnum != null) {
                    usbAddr = busnum + '-' + devnum;
                }

                if (usbAddr.equals(UsbDeviceInfo.toUsbAddress(device.getDeviceName())))
                    disconnectIfOpen();

            } else {
                // Any other USB name, such as one that only has the prefix, disconnects on the
                // detach of any device with this vendor id.
                disconnectIfOpen();
            }
        }
    };

    /**
     * Callback for automatic teardowns; it starts a retry thread unless one is already running.
     */
    private ConnectionCallbackHolder connectionCallback = new ConnectionCallbackHolder(new ConnectionCallback() {
        @Override
        public void onDisconnected() {
            if (connectRetryThread == null || !connectRetryThread.isRunning()) {
                connectRetryThread = new ConnectRetryThread();
                connectRetryThread.start();
            }
        }
    });

    /**
     * Sets up the connection and returns at once; the result arrives later as a ConnectionEvent on
     * the Handler.
     */
    private void startConnection(final ConnectionCallbackHolder callback) {
        // A second connect while connected only reports ConnectFailureInProcess and changes no
        // state.
        if (connected) {
            ConnectionEvent event = new ConnectionEvent(ConnectionEvent.EventType.ConnectFailureInProcess, callback);
            handler.post(event);
            return;
        }

        IntentFilter filter = new IntentFilter();

        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The receiver is registered before the port opens, so a detach during the open is still
        // seen; it is removed again if the open fails or the user disconnects.
        context.registerReceiver(usbReceiver, filter);

        // connected is set before the opener thread starts, so monitors started by openPort see
        // isRunning as true.
        connected = true;

        Thread thread = new Thread() {
            public void run() {
                // The open runs off the caller's thread because it can block for up to the port
                // timeout.
                int openPortResult = openPort(false);

                if (openPortResult == 0) {
                    ConnectionEvent event = new ConnectionEvent(ConnectionEvent.EventType.ConnectSuccess, callback);
                    handler.post(event);
                } else if (openPortResult == -100) {
                    ConnectionEvent event = new ConnectionEvent(ConnectionEvent.EventType.ConnectFailureInUse, callback);
                    handler.post(event);

                    // Context.unregisterReceiver throws IllegalArgumentException when the receiver
                    // is not registered, which is why the exception is caught and ignored.
                    try {
                        context.unregisterReceiver(usbReceiver);
                    } catch (IllegalArgumentException ex) {
                        // Already unregistered
                    }

                    connected = false;
                } else {
                    ConnectionEvent event = new ConnectionEvent(ConnectionEvent.EventType.ConnectFailure, callback);
                    handler.post(event);

                    try {
                        context.unregisterReceiver(usbReceiver);
                    } catch (IllegalArgumentException ex) {
                        // Already unregistered
                    }

                    connected = false;
                }
            }
        };

        thread.start();
    }

    /**
     * Only a call with fromUser set clears connected and unregisters the receiver. An automatic
     * call keeps both, so events and detach handling continue and the retry thread can run.
     */
    private void stopConnection(final boolean fromUser, final ConnectionCallbackHolder callback) {
        if (fromUser) {
            connected = false;

            try {
                context.unregisterReceiver(usbReceiver);
            } catch (IllegalArgumentException ex) {
                // Already unregistered
            }
        }

        Thread thread = new Thread() {
            public void run() {
                // Only a user disconnect stops the retry thread; an automatic teardown leaves
                // retrying to connectionCallback.
                boolean connectRetryThreadRunning = fromUser && connectRetryThread != null;
                boolean barcodeReaderThreadRunning = barcodeReaderThread != null;
                boolean statusMonitorThreadRunning = statusMonitorThread != null;

                // All threads are flagged to stop first and then joined, so they wind down in
                // parallel rather than one after another.
                if (connectRetryThreadRunning)
                    connectRetryThread.setRunning(false);

                if (barcodeReaderThreadRunning)
                    barcodeReaderThread.setRunning(false);

                if (statusMonitorThreadRunning)
                    statusMonitorThread.setRunning(false);

                // Every monitor is joined before the port is released, so no thread can be using
                // the port when it goes away.
                if (connectRetryThreadRunning) {
                    try {
                        connectRetryThread.join();
                    } catch (InterruptedException ex) {
                        // Ignore
                    }

                    connectRetryThread = null;
                }

                if (barcodeReaderThreadRunning) {
                    try {
                        barcodeReaderThread.join();
                    } catch (InterruptedException ex) {
                        // Ignore
                    }

                    barcodeReaderThread = null;
                }

                if (statusMonitorThreadRunning) {
                    statusMonitorThread.setRunning(false);

                    try {
                        statusMonitorThread.join();
                    } catch (InterruptedException ex) {
                        // Ignore
                    }

                    statusMonitorThread = null;
                }

                synchronized (StarIoExtManager.this) {
                    if (port != null) {
                        try {
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException e) {
                            // Ignore
                        }

                        port = null;
                    }
                }

                if (type == Type.Standard || type == Type.WithBarcodeReader) {
                    // An automatic teardown reports Impossible before the reset below.
                    // postStatusUpdate builds its string now, so it still sends "08000000" even
                    // though the fields become Invalid right after.
                    if (!fromUser && printerOnlineStatus != PrinterStatus.Impossible) {
                        printerOnlineStatus = PrinterStatus.Impossible;
                        printerPaperStatus = PrinterPaperStatus.Impossible;
                        printerCoverStatus = PrinterCoverStatus.Impossible;
                        cashDrawerStatus = CashDrawerStatus.Impossible;

                        EventNotifier notifier = new EventNotifier(EventType.PrinterImpossible);
                        handler.post(notifier);

                        postStatusUpdate();
                    }
                }

                if (type == Type.WithBarcodeReader || type == Type.OnlyBarcodeReader) {
                    if (!fromUser && barcodeReaderStatus != BarcodeReaderStatus.Impossible) {
                        barcodeReaderStatus = BarcodeReaderStatus.Impossible;

                        EventNotifier notifier = new EventNotifier(EventType.BarcodeReaderImpossible);
                        handler.post(notifier);
                    }
                }

                // All status returns to Invalid, so the next open reports every value as a change.
                printerOnlineStatus = PrinterStatus.Invalid;
                printerPaperStatus = PrinterPaperStatus.Invalid;
                printerCoverStatus = PrinterCoverStatus.Invalid;
                cashDrawerStatus = CashDrawerStatus.Invalid;
                barcodeReaderStatus = BarcodeReaderStatus.Invalid;

                // After a user disconnect nothing is posted here, since EventNotifier would drop
                // it anyway with connected cleared.
                if ((portName.toLowerCase(Locale.ENGLISH).startsWith(BT_PREFIX) || portName.toLowerCase(Locale.ENGLISH).startsWith(USB_PREFIX)) && !fromUser) {
                    EventNotifier notifier = new EventNotifier(EventType.AccessoryDisconnect);
                    handler.post(notifier);
                }

                usbDeviceInfo = null;

                // For automatic teardowns this callback is connectionCallback, which ties the
                // teardown to a reconnect.
                ConnectionEvent event = new ConnectionEvent(ConnectionEvent.EventType.Disconnect, callback);
                handler.post(event);
            }
        };

        thread.start();
    }

    /**
     * Both connect overloads wrap their callback the same way; the result is posted later on the
     * Handler's thread.
     */
    public void connect(ConnectionCallback callback) {
        startConnection(new ConnectionCallbackHolder(callback));
    }

    public void connect(IConnectionCallback callback) {
        startConnection(new ConnectionCallbackHolder(callback));
    }

    /**
     * Stops retries and monitors and releases the port on a background thread; the callback is
     * notified once the port is released.
     */
    public void disconnect(ConnectionCallback callback) {
        stopConnection(true, new ConnectionCallbackHolder(callback));
    }

    public void disconnect(IConnectionCallback callback) {
        stopConnection(true, new ConnectionCallbackHolder(callback));
    }

    /**
     * The getters return the monitors' cached values and do no I/O, so the result is Invalid
     * before the first poll and after a disconnect.
     */
    public BarcodeReaderStatus getBarcodeReaderConnectStatus() {
        return barcodeReaderStatus;
    }

    public boolean getCashDrawerOpenActiveHigh() {
        return cashDrawerOpenActiveHigh;
    }

    public CashDrawerStatus getCashDrawerOpenStatus() {
        return cashDrawerStatus;
    }

    /**
     * The live port shared with the monitor threads; it is null while not connected or between
     * reconnect attempts.
     */
    public StarIOPort getPort() {
        return port;
    }

    public PrinterCoverStatus getPrinterCoverOpenStatus() {
        return printerCoverStatus;
    }

    public PrinterStatus getPrinterOnlineStatus() {
        return printerOnlineStatus;
    }

    public PrinterPaperStatus getPrinterPaperReadyStatus() {
        return printerPaperStatus;
    }


    /**
     * Read on the next status poll; a change that flips the drawer's state posts an open or close
     * event then.
     */
    public void setCashDrawerOpenActiveHigh(boolean isActiveHigh) {
        cashDrawerOpenActiveHigh = isActiveHigh;
    }

    /**
     * This method locks the same monitor that the pollers hold during port I/O, so it can wait
     * until a poll finishes.
     */
    public synchronized void setListener(StarIoExtManagerListener newListener) {
        this.listener = newListener;
    }
}
