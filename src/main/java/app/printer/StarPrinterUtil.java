/*
 * Sends lists of byte commands to Star printers through StarIOPort and checks that a printer
 * answers. getPortName turns a PrinterSetting into a port name. printData and printBytes pass
 * lists of byte arrays to sendToPort, which opens the port, checks the status before and after the
 * write, and releases the port in a finally block. checkConnection takes the same open, status and
 * release path but writes nothing. Every public method is static synchronized, so their calls are
 * serialized on the class and only one of them holds a port at a time; StarIO failures come back
 * as PrinterException.
 */
package app.printer;

import android.content.Context;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;

public class StarPrinterUtil {

    /**
     * Opens the port to the printer, checks that it is online and releases the port
     *
     * @param printerSetting printerSetting
     * @throws PrinterException PrinterException
     */
    public static synchronized void checkConnection(Context context, PrinterSetting printerSetting) throws PrinterException {
        String portName = getPortName(printerSetting);
        String portSettings = "";
        StarIOPort port = null;
        try {
            // Opens the port with empty port settings and a 10000 timeout, then pauses 500 before
            // reading the status. An interrupt during that pause becomes a StarIOPortException, so
            // the catch below reports it as a connect error.
            port = StarIOPort.getPort(portName, portSettings, 10000, context);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new StarIOPortException("A printer is offline");
            }
            StarPrinterStatus status = port.retreiveStatus();

            // An offline status fails the check; if the printer is online the method returns
            // normally once the port is released.
            if (status.offline) {
                throw new PrinterException("Printer connect error offline");
            }
        } catch (StarIOPortException e) {
            throw new PrinterException("Printer connect error", e);
        } finally {
            // port stays null when getPort failed, so release is only tried on a port that was
            // opened. The method waits 500 after releasing, and an interrupt during that wait is
            // only printed.
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                    Thread.sleep(500);
                } catch (StarIOPortException e) {
                    throw new PrinterException("Printer close error", e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get Port name base on PrinterType
     *
     * @param printerSetting printerSetting
     * @return portName
     */
    private static String getPortName(PrinterSetting printerSetting) {
        String portName = "";
        // Type 10 gives TCP: plus the IP, types 11 and 51 give a USB port, and types 12, 13 and 50
        // give BT: plus the Bluetooth name. Any other type falls through and returns the empty
        // string.
        if (printerSetting.getPrinterType() == 10) {
            portName = "TCP:" + printerSetting.getIp();
        } else if (printerSetting.getPrinterType() == 11 || printerSetting.getPrinterType() == 51) {
            // A name that already contains USB, such as USB:ABC, is used as it is; a name like ABC
            // becomes USB:ABC.
            if(printerSetting.getUsbName().contains("USB")){
                // direct type Port name already contain USB:
                portName = printerSetting.getUsbName();
            } else {
                // driver type cover USB:
                portName = "USB:" + printerSetting.getUsbName();
            }
        } else if (printerSetting.getPrinterType() == 12
                || printerSetting.getPrinterType() == 13 || printerSetting.getPrinterType() == 50) {
            portName = "BT:" + printerSetting.getBtName();
        }
        return portName;
    }

    /**
     * Print the data
     *
     * @param printerSetting printerSetting
     * @param list list
     * @throws PrinterException PrinterException
     */
    public static synchronized void printData(Context context,
                                              PrinterSetting printerSetting, ArrayList<byte[]> list)
            throws PrinterException {
        String portSettings = "";
        // Only type 13 opens its port with the Portable setting; every other type, and every
        // printBytes call, uses empty settings.
        if (printerSetting.getPrinterType() == 13) {
            portSettings = "Portable";
        }
        String portName = getPortName(printerSetting);
        // Copies the list so that adding the beep command leaves the caller's list unchanged,
        // because that list is sent again for the extra copies.
        ArrayList<byte[]> printByte = new ArrayList<byte[]>(list);
        if (printerSetting.isEnableDrawer() || printerSetting.isEnableBeep()) {
            printByte.add(EscPosCommands.beep);
        }
        sendToPort(context, portName, portSettings, printByte);
        // The loop starts at 1 because the first copy was already sent. With getPrintNum of 3 it
        // sends two more copies, and with 0 or 1 it sends none. Extra copies go out without the
        // beep bytes.
        for (int i = 1; i < printerSetting.getPrintNum(); i++) {
            sendToPort(context, portName, portSettings, list);
        }

    }

    /**
     * send byte to printer directly
     *
     * @param context context
     * @param printerSetting printerSetting
     * @param data data
     * @throws PrinterException PrinterException
     */
    public static synchronized void printBytes(Context context,
                                                PrinterSetting printerSetting, byte[] data) throws PrinterException {
        String portName = getPortName(printerSetting);
        String portSettings = "";
        // Wraps the single array in a list so it goes through the same checked send as printData,
        // with no copies and no beep.
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        list.add(data);
        sendToPort(context, portName, portSettings, list);
    }

    /**
     * Send multiple bytes to printer
     *
     * @param context context
     * @param portName portName
     * @param portSettings portSettings
     * @param list list
     * @throws PrinterException PrinterException
     */
    private static void sendToPort(Context context, String portName, String portSettings, ArrayList<byte[]> list)
            throws PrinterException {
        StarIOPort port = null;
        try {
            // Each send opens and releases its own port, so every copy in printData waits through
            // its own open and release delays.
            port = StarIOPort.getPort(portName, portSettings, 10000, context);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new StarIOPortException("Printer is offline");
            }

            // beginCheckedBlock reads the status before any data is written, so the job is never
            // sent to a printer that reports offline.
            StarPrinterStatus status = port.beginCheckedBlock();

            if (true == status.offline) {
                throw new StarIOPortException("Printer is offline");
            }

            // Joins all arrays in list order into one buffer and writes it with a single writePort
            // call.
            byte[] commandData2Send = RasterPrinterUtil.concatBytes(list);
            port.writePort(commandData2Send, 0, commandData2Send.length);

            port.setEndCheckedBlockTimeoutMillis(30000);// Change the timeout time of endCheckedBlock method.
            // endCheckedBlock returns the status after the written block, and the checks below use
            // that status.
            status = port.endCheckedBlock();

            // Only the first matching condition is reported, in the order cover open, paper empty,
            // offline. Each becomes a StarIOPortException so the catch wraps it.
            if (status.coverOpen) {
                throw new StarIOPortException("Printer cover is open");
            } else if (status.receiptPaperEmpty) {
                throw new StarIOPortException("Receipt paper is empty");
            } else if (status.offline) {
                throw new StarIOPortException("Printer is offline");
            }
        } catch (StarIOPortException e) {
            // Keeps the StarIO error as the cause of the PrinterException.
            throw new PrinterException("Printing error", e);
        } finally {
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                    Thread.sleep(500);
                } catch (StarIOPortException e) {
                    throw new PrinterException("Printer close error", e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
