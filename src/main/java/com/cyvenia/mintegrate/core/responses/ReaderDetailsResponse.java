/*
 * Carries the reader's battery status, serial number, model, hardware name and contactless
 * support, and lets Android pass it between components as a Parcelable. writeToParcel writes the
 * five fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of the connected card reader.
 */
public class ReaderDetailsResponse implements Parcelable {
    private String batteryStatus;
    private String serialNumber;
    private String readerModel;
    private String hardwareName;
    private boolean contactlessSupported;

    public ReaderDetailsResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field in one place
     * without the other shifts every later value.
     */
    public ReaderDetailsResponse(Parcel in) {
        batteryStatus = in.readString();
        serialNumber = in.readString();
        readerModel = in.readString();
        hardwareName = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any other byte reads as false.
        contactlessSupported = in.readByte() == 1;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getReaderModel() {
        return readerModel;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public boolean isContactlessSupported() {
        return contactlessSupported;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setReaderModel(String readerModel) {
        this.readerModel = readerModel;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public void setContactlessSupported(boolean contactlessSupported) {
        this.contactlessSupported = contactlessSupported;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects, such as file descriptors, are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batteryStatus);
        dest.writeString(serialNumber);
        dest.writeString(readerModel);
        dest.writeString(hardwareName);
        dest.writeByte((byte) (contactlessSupported ? 1 : 0));
    }

    public static final Parcelable.Creator<ReaderDetailsResponse> CREATOR = new ReaderDetailsResponseCreator();
}
