/*
 * Collects device details: battery level, serial number, name, key serial number, OS and MPI
 * versions, an error string, a free key/value map and a list of config-file entries. Every field
 * starts unset (null, or 0 for the battery level) and is filled in by its setter.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import java.util.ArrayList;
import java.util.HashMap;

public class MIURAGetDeviceInfoResponse {
    /**
     * addDeviceInfo puts into this map, so a repeated key replaces the earlier value.
     * getDeviceInfo returns this same map, so changes the caller makes show up here.
     */
    private HashMap<String, String> deviceInfo = new HashMap<>();
    private int batteryLevel;
    private String deviceKsn;
    private String deviceName;
    private String deviceSerialNumber;
    private String errorString;
    private String mpiVersion;
    private String osVersion;

    /**
     * There is no adder, so callers fill this list through the reference returned by
     * getConfigFileArray.
     */
    private ArrayList<ConfigFileEntry> configFileArray = new ArrayList<>();

    /**
     * A name/value pair whose fields are public and also reachable through accessors.
     */
    public static class ConfigFileEntry {
        public String name;
        public String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public MIURAGetDeviceInfoResponse(){

    }

    public void addDeviceInfo(String key, String value){
        deviceInfo.put(key, value);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public ArrayList<ConfigFileEntry> getConfigFileArray() {
        return configFileArray;
    }

    public HashMap<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceKSN() {
        return deviceKsn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getMPIVersion() {
        return mpiVersion;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDeviceKSN(String deviceKsn) {
        this.deviceKsn = deviceKsn;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setMPIVersion(String mpiVersion) {
        this.mpiVersion = mpiVersion;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
