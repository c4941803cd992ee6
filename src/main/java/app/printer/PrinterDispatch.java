/*
 * Routes printer work to the matching backend class according to the integer printer type in a
 * PrinterSetting: a connection test, a drawer or beep command, or a bitmap receipt. testConnection
 * and printBitmap ignore a null setting, do nothing for types they do not list, and attach the
 * setting to any PrinterException before rethrowing it. Image bytes are prepared per backend:
 * buildBitmapData for the socket, USB and Bluetooth paths and buildStarBitmap for the Star types,
 * while the Epson, server and Sunmi backends receive the Bitmap itself. findUsbDevice is separate;
 * it picks a USB device and requests access to it.
 */
package app.printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PrinterDispatch {


    /**
     * A type that no branch lists falls through, so the method returns normally just as if the
     * test had passed.
     */
    public static void testConnection(Context context, PrinterSetting setting)
            throws PrinterException {
        if (setting == null) {
            return;
        }

        try {
            // Type 35 is tested like type 31 over a TCP socket, and types 32 and 60 share the
            // Bluetooth test. The last argument to EpsonPrinter.testConnection goes with the
            // connection field used: 0 with the IP, 2 with the USB name, 1 with the Bluetooth
            // name.
            if (setting.getPrinterType() == 31
                    || setting.getPrinterType() == 35) {
                NetworkPrinter.testConnection(setting.getIp(), setting.getPort());
            } else if (setting.getPrinterType() == 33) {
                UsbPrinter.openPrinter(context, setting.getUsbName());
            } else if (setting.getPrinterType() == 20) {
                EpsonPrinter.testConnection(context, setting.getModel(), setting.getIp(), 0);
            } else if (setting.getPrinterType() == 21) {
                EpsonPrinter.testConnection(context, setting.getModel(), setting.getUsbName(), 2);
            } else if (setting.getPrinterType() == 22) {
                EpsonPrinter.testConnection(context, setting.getModel(), setting.getBtName(), 1);
            } else if (setting.getPrinterType() == 30) {
                ServerPrinter.testConnection(setting.getHostingIp(), setting.getServiceName());
            } else if (setting.getPrinterType() == 10
                    || setting.getPrinterType() == 11
                    || setting.getPrinterType() == 12
                    || setting.getPrinterType() == 13
                    || setting.getPrinterType() == 50
                    || setting.getPrinterType() == 51) {
                StarPrinterUtil.checkConnection(context, setting);
            } else if (setting.getPrinterType() == 61) {
                SunmiPrinter.getInstance().checkPrinter();
            } else if (setting.getPrinterType() == 32
                    || setting.getPrinterType() == 60) {
                BluetoothPrinter.testConnection(setting.getBtName());
            }
        } catch (PrinterException e) {
            // Only PrinterException is tagged; any other runtime exception from a backend passes
            // through without the setting.
            e.setSetting(setting);
            throw e;
        }
    }

    /**
     * Builds the drawer or beep bytes for sendCommands. Star types get EscPosCommands.beep, types
     * 20 to 22 get the fixed PrinterCommands.drawerKick, and types 30, 31 and 33 get the drawer
     * hex string from the setting. Types 32 and 60 get the initial string followed by the drawer
     * string. Any other type, such as 35 or 61, adds nothing, so an empty list is concatenated.
     */
    private static byte[] buildCommands(PrinterSetting setting) {
        ArrayList<byte[]> dataList = new ArrayList<>();

        if (setting.getPrinterType() == 10
                || setting.getPrinterType() == 11
                || setting.getPrinterType() == 12
                || setting.getPrinterType() == 13
                || setting.getPrinterType() == 50
                || setting.getPrinterType() == 51) {
            dataList.add(EscPosCommands.beep);
        } else if (setting.getPrinterType() == 20
                || setting.getPrinterType() == 21
                || setting.getPrinterType() == 22) {
            dataList.add(PrinterCommands.drawerKick);
        } else if (setting.getPrinterType() == 30) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        } else if (setting.getPrinterType() == 33) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        } else if (setting.getPrinterType() == 32) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommInitial()));
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        } else if (setting.getPrinterType() == 60) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommInitial()));
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        } else if (setting.getPrinterType() == 31) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        }

        return RasterPrinterUtil.concatBytes(dataList);
    }

    /**
     * isRasterImage chooses between two encodings of the same bitmap, and either way the list
     * holds one array. An IOException is only printed and the list comes back empty, so
     * NetworkPrinter.printWithCopies would still send its initial, drawer or beep, line feed and
     * cut bytes with no image between them.
     */
    public static ArrayList<byte[]> buildBitmapData(PrinterSetting setting, Bitmap bitmap) {
        ArrayList<byte[]> data = new ArrayList<>();

        try {
            if (setting.isRasterImage()) {
                data.add(RasterPrinterUtil.bitmapToBytes(bitmap));
            } else {
                data.add(RasterPrinterUtil.buildRasterData(BitmapConverter.toRaster(bitmap)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Types 13, 50 and 51 are encoded with the StarPRNT emulation. The other Star types (10, 11,
     * 12) use StarGraphic, which always ends with a partial cut with feed. Each path wraps a
     * single bitmap in beginDocument and endDocument and returns a one-element list of the
     * builder's bytes.
     */
    private static ArrayList<byte[]> buildStarBitmap(PrinterSetting setting, Bitmap bitmap) {
        ArrayList<byte[]> commands = new ArrayList<>();
        if (setting.getPrinterType() == 13 ||
                setting.getPrinterType() == 50 ||
                setting.getPrinterType() == 51) {
            ICommandBuilder builder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarPRNT);
            builder.beginDocument();
            builder.appendBitmap(bitmap, false);
            // Type 13 gets no paper cut
            if (setting.getPrinterType() != 13) {
                builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
            }
            builder.endDocument();
            commands.add(builder.getCommands());
        } else {
            ICommandBuilder builder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarGraphic);
            builder.beginDocument();
            builder.appendBitmap(bitmap, false);
            builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
            builder.endDocument();
            commands.add(builder.getCommands());
        }

        return commands;
    }


    public static String[] fetchServiceNames(String ip) throws PrinterException {
        return ServerPrinter.fetchServiceNames(ip);
    }

    /**
     * There is no null check here, so a null setting fails in buildCommands. Exceptions are not
     * tagged with the setting, unlike testConnection and printBitmap.
     */
    public static void sendCommands(Context context, PrinterSetting setting)
            throws PrinterException {

        // Type 35 matches no branch below, so nothing is sent for it. Type 61 ignores the built
        // bytes and asks the Sunmi singleton to open its drawer.
        byte[] data = buildCommands(setting);

        if (setting.getPrinterType() == 31) {
            NetworkPrinter.sendRaw(setting.getIp(), setting.getPort(), data);
        } else if (setting.getPrinterType() == 33) {
            UsbPrinter.printBytes(context, setting.getUsbName(), data);
        } else if (setting.getPrinterType() == 10
                || setting.getPrinterType() == 11
                || setting.getPrinterType() == 12
                || setting.getPrinterType() == 13
                || setting.getPrinterType() == 50
                || setting.getPrinterType() == 51) {
            StarPrinterUtil.printBytes(context, setting, data);
        } else if (setting.getPrinterType() == 20) {
            // The last argument pairs with the connection field in the same way as in
            // testConnection: 0 with the IP, 2 with the USB name, 1 with the Bluetooth name.
            EpsonPrinter.sendDrawerCommand(context, setting.getModel(), setting.getIp(), 0, data);
        } else if (setting.getPrinterType() == 21) {
            EpsonPrinter.sendDrawerCommand(context, setting.getModel(), setting.getUsbName(), 2, data);
        } else if (setting.getPrinterType() == 22) {
            EpsonPrinter.sendDrawerCommand(context, setting.getModel(), setting.getBtName(), 1, data);
        } else if (setting.getPrinterType() == 32) {
            BluetoothPrinter.printBytes(setting.getBtName(), data);
        } else if (setting.getPrinterType() == 60) {
            BluetoothPrinter.printBytes(setting.getBtName(), data);
        } else if (setting.getPrinterType() == 61) {
            SunmiPrinter.getInstance().openDrawer();
        } else if (setting.getPrinterType() == 30) {
            boolean result = ServerPrinter.openDrawer(setting.getHostingIp(), setting.getServiceName(), data);
            "print result:".concat(String.valueOf(result));
            // A false result from the server becomes a PrinterException, so a refused drawer
            // request reaches the caller as an error and is not silently dropped.
            if (!result)
                throw new PrinterException("printer adapter error");
        }

    }


    /**
     * Copies are handled per backend: the socket path repeats the image printNum times by itself,
     * EpsonPrinter receives printNum explicitly, and the USB, Star and Bluetooth paths receive the
     * whole setting.
     */
    public static void printBitmap(Context context, PrinterSetting setting, Bitmap bitmap)
            throws PrinterException {

        if (setting == null) {
            return;
        }

        try {
            if (setting.getPrinterType() == 31
                    || setting.getPrinterType() == 35) {
                NetworkPrinter.printWithCopies(setting, buildBitmapData(setting, bitmap));
            } else if (setting.getPrinterType() == 33) {
                UsbPrinter.printData(context, setting, buildBitmapData(setting, bitmap));
            } else if (setting.getPrinterType() == 10
                    || setting.getPrinterType() == 11
                    || setting.getPrinterType() == 12
                    || setting.getPrinterType() == 13
                    || setting.getPrinterType() == 50
                    || setting.getPrinterType() == 51) {
                StarPrinterUtil.printData(context, setting, buildStarBitmap(setting, bitmap));
            } else if (setting.getPrinterType() == 20
                    || setting.getPrinterType() == 25
                    || setting.getPrinterType() == 21
                    || setting.getPrinterType() == 22) {
                // Type 25 prints through EpsonPrinter here, though testConnection and sendCommands
                // have no branch for it.
                EpsonPrinter.printBitmap(context, setting, bitmap, setting.getPrintNum());
            } else if (setting.getPrinterType() == 30) {
                ServerPrinter.printBitmap(bitmap, setting);
            } else if (setting.getPrinterType() == 32
                    || setting.getPrinterType() == 60) {
                BluetoothPrinter.printReceipt(setting, buildBitmapData(setting, bitmap));
            } else if (setting.getPrinterType() == 61) {
                // The Sunmi order is image, cut, reset, then the drawer only when it is enabled;
                // this path reads neither the beep flag nor printNum.
                SunmiPrinter.getInstance().printBitmap(bitmap);
                SunmiPrinter.getInstance().cutPaper();
                SunmiPrinter.getInstance().reset();
                if (setting.isEnableDrawer())
                    SunmiPrinter.getInstance().openDrawer();
            }

        } catch (PrinterException e) {
            e.setSetting(setting);
            throw e;
        }
    }

    /**
     * Returns the first device from UsbManager's device map, or null when none is attached. The
     * map is a HashMap, so when several devices are attached this code does not fix which one
     * comes first, and any kind of device is accepted.
     */
    public static UsbDevice findUsbDevice(Context context) {

        UsbDevice usbPrinter = null;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        if (deviceIterator.hasNext()) {

            usbPrinter = deviceIterator.next();

            // The device is returned even while permission is still being requested
            if (!usbManager.hasPermission(usbPrinter)) {

                // Setting the package limits the permission broadcast to this app. With request
                // code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
                // refresh its extras.
                Intent intent = new Intent("com.dormevo.restpos.USB_PERMISSION");
                intent.setPackage(context.getPackageName());

                // The PendingIntent is mutable so the system can add the device and granted
                // extras on Android 12 and later. The
                // permission result arrives as a broadcast with this action string, so a receiver
                // must listen for exactly that action.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                usbManager.requestPermission(usbPrinter, pi);

            }
        }

        return usbPrinter;

    }
}
