// Stand-in for Epson epsonio's com.epson.epsonio.Finder (Epson SDK, not served; the real one
// searches through native code). It answers from a configurable list of devices, empty by
// default: start(devType) picks the entries of that type (257 TCP, 258 Bluetooth, 259 USB).
package com.epson.epsonio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Finder {

    public static final int DEV_TYPE_TCP = 257;
    public static final int DEV_TYPE_BLUETOOTH = 258;
    public static final int DEV_TYPE_USB = 259;

    private static final List<DeviceInfo> DEVICES = new ArrayList<>();
    private static List<DeviceInfo> found;

    /** Sets the devices a search finds. */
    public static synchronized void setDeviceList(DeviceInfo... devices) {
        DEVICES.clear();
        DEVICES.addAll(Arrays.asList(devices));
    }

    public static synchronized void start(Context context, int devType, String filter)
            throws EpsonIoException {
        if (context == null
                || (devType != DEV_TYPE_TCP && devType != DEV_TYPE_BLUETOOTH && devType != DEV_TYPE_USB)) {
            throw new EpsonIoException(EpsonIoException.ERR_PARAM);
        }
        if (found != null) {
            throw new EpsonIoException(EpsonIoException.ERR_ILLEGAL);
        }
        found = new ArrayList<>();
        for (DeviceInfo device : DEVICES) {
            // For TCP the filter is the broadcast address or one printer's address.
            if (device.getDeviceType() == devType && (devType != DEV_TYPE_TCP || filter == null
                    || filter.equals("255.255.255.255") || filter.equals(device.getIpAddress()))) {
                found.add(device);
            }
        }
    }

    public static synchronized DeviceInfo[] getDeviceInfoList(int timeout) throws EpsonIoException {
        if (found == null) {
            throw new EpsonIoException(EpsonIoException.ERR_ILLEGAL);
        }
        return found.toArray(new DeviceInfo[0]);
    }

    public static synchronized void stop() throws EpsonIoException {
        found = null;
    }
}
