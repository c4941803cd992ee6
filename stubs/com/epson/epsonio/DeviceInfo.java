// Stand-in for Epson epsonio's com.epson.epsonio.DeviceInfo (Epson SDK, not served): one printer
// found by Finder.
package com.epson.epsonio;

public class DeviceInfo {

    private final int deviceType;
    private final String printerName;
    private final String deviceName;
    private final String ipAddress;

    /**
     * macAddress is dropped, with no getter, unlike the SDK's DeviceInfo.
     */
    public DeviceInfo(int deviceType, String printerName, String deviceName, String ipAddress,
            String macAddress) {
        this.deviceType = deviceType;
        this.printerName = printerName;
        this.deviceName = deviceName;
        this.ipAddress = ipAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
